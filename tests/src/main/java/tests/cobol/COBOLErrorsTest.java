package tests.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenrenix.tde.ui.handler.COBOLErrorsHandler;
import com.fenrenix.tde.ui.utils.COBOLRulesEngine;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import tests.UI;

/** 001 COBOL Errors: the style rules on the active COBOL editor, listed in the COBOL Errors view. */
public class COBOLErrorsTest {

	static final String EACH_RULE = String.join("\n", "000010 IDENTIFICATION DIVISION.", "000020 PROGRAM-ID. RULES.",
			"000030 PROCEDURE DIVISION.", "000040 MAIN-LOGIC SECTION.", "000050     PERFORM EMPTY-PARA.",
			"000060     GO TO DONE-PARA.", "000070     OPEN INPUT IN-FILE.", "000080     IF A = B",
			"000090        MOVE 1 TO C", "000100       ELSE", "000110        MOVE 2 TO C", "000120     END-IF.",
			"000130     MOVE FILE-OPEN TO C.", "000140 EMPTY-PARA.", "000150 DONE-PARA.", "000160     STOP RUN.",
			"000170 DONE-PARA.", "000180     EXIT.", "000190 UNUSED SECTION.", "000200     EXIT.") + "\n";

	private IProject project;
	private COBOLEditor editor;

	@Before
	public void project() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("cobolErrors");
		project.create(null);
		project.open(null);
	}

	@After
	public void close() throws Exception {
		UI.sync(() -> UI.page().closeAllEditors(false));
		project.delete(true, null);
	}

	@Test
	public void viewListsEachRuleAndClickRevealsLine() throws Exception {
		open("RULES.cbl", EACH_RULE);
		COBOLErrorsView view = UI.sync(() -> {
			PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("com.fenrenix.tde.ui.commands.cobolErrors", null);
			return (COBOLErrorsView) UI.page().findView(COBOLErrorsHandler.COBOLErrorsViewID);
		});
		TreeItem[] rules = UI.sync(() -> {
			runViewAction(view, "com.fenrenix.tde.ui.actions.ExpandAllCOBOLErrorsViewAction");
			return COBOLErrorsView.treeViewer.getTree().getItems()[0].getItems();
		});
		List<String> labels = new ArrayList<>();
		for (TreeItem rule : rules)
			labels.add(UI.sync(() -> rule.getText() + " " + rule.getItemCount() + " " + rule.getExpanded()));
		assertTrue(labels.toString(), labels.contains("Discouraged GO TOs : Priority - 2 1 true"));
		int offset = UI.sync(() -> {
			for (TreeItem rule : rules)
				for (TreeItem error : rule.getItems())
					if (error.getText().startsWith("6::")) {
						COBOLErrorsView.treeViewer.setSelection(new StructuredSelection(error.getData()));
						Event event = new Event();
						event.item = error;
						COBOLErrorsView.treeViewer.getTree().notifyListeners(SWT.Selection, event);
					}
			return ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset();
		});
		assertEquals(EACH_RULE.indexOf("000060"), offset);
	}

	@Test
	public void eachRuleReportsItsLines() throws Exception {
		open("RULES.cbl", EACH_RULE);
		assertEquals("{0=[16], 1=[5], 2=[4], 3=[9], 4=[6], 5=[3, 18]}", errors());
	}

	@Test
	public void linesAtTheEndOfTheTextAndOfALine() throws Exception {
		open("END.cbl", String.join("\n", "000010 PROCEDURE DIVISION.", "000020     PERFORM LAST-PARA.", "000030     PERFORM",
				"000040         LAST-PARA.", "000050     GO TO LAST-PARA.", "000060 LAST-PARA.", "000070"));
		assertEquals("{1=[4], 2=[1]}", errors());
	}

	@Test
	public void emptyFileHasNoErrors() throws Exception {
		open("EMPTY.cbl", "");
		assertEquals("{}", errors());
	}

	private void open(String name, String text) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		editor = (COBOLEditor) UI.sync(() -> IDE.openEditor(UI.page(), file));
	}

	/** The rules engine's findings on the active editor, rule by rule, lines sorted. */
	private String errors() throws Exception {
		return UI.sync(() -> {
			COBOLRulesEngine engine = new COBOLRulesEngine();
			engine.beginRulesEngine();
			Map<Integer, TreeSet<Integer>> sorted = new TreeMap<>();
			for (Map.Entry<Integer, List<Integer>> entry : engine.getErrorData().entrySet())
				sorted.put(entry.getKey(), new TreeSet<>(entry.getValue()));
			return sorted.toString();
		});
	}

	private static void runViewAction(COBOLErrorsView view, String id) throws Exception {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.viewActions"))
			for (IConfigurationElement action : element.getChildren("action"))
				if (id.equals(action.getAttribute("id"))) {
					IViewActionDelegate delegate = (IViewActionDelegate) action.createExecutableExtension("class");
					delegate.init(view);
					delegate.run(new Action() {
					});
					return;
				}
		throw new AssertionError(id + " not registered");
	}
}
