/*
 * Tests three workbench actions. The copy-path command puts an element's OS 2200 name on the
 * system clipboard, the untitled-file action opens a UDT editor named UNTITLED, and About shows
 * the version. Action delegates are built from the action-set registry and initialised on the
 * first workbench window. Each test starts the core first, and cleanUp runs once after the class.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.os2200.editor.editors.UDTEditor;

import tests.UI;

/** 001: Copy OS 2200 Path, New Untitled Data File and About. */
public class EditorActionsTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	/** The delegate of an action of the OS 2200 action set, made from its registry entry. */
	public static IWorkbenchWindowActionDelegate action(String id) throws Exception {
		// Scans every actionSets contribution for the OS 2200 set, then for the action id. It
		// returns null when neither matches, which the tests assert against.
		for (IConfigurationElement set : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.actionSets"))
			if ("com.fenrenix.tde.ui.OS2200Actions".equals(set.getAttribute("id")))
				for (IConfigurationElement action : set.getChildren("action"))
					if (id.equals(action.getAttribute("id"))) {
						// createExecutableExtension instantiates the action's class attribute. The
						// delegate must be initialised with a window before run is called.
						IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) action
								.createExecutableExtension("class");
						delegate.init(PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
						return delegate;
					}
		return null;
	}

	@Test
	public void copyPathPutsTheElementsOs2200NameOnTheClipboard() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("CP1");
		IFile file = Os2200Ui.project("COPYPATH", "CP1");
		UI.sync(() -> IDE.openEditor(UI.page(), file));
		Os2200Ui.execute("com.fenrenix.tde.ui.commands.copyOS2200Path");
		// The project built for account CP1 maps its file to this qualifier, file, element and
		// type.
		assertEquals("QUAL*FILE.PROG/COB",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void untitledDataFileOpensInTheUdtEditor() throws Exception {
		Os2200Ui.startCore();
		IWorkbenchWindowActionDelegate untitled = action("com.fenrenix.tde.ui.actions.UntitledTextFileAction");
		assertNotNull(untitled);
		IEditorPart editor = UI.sync(() -> {
			// The delegate is run without an action proxy; the editor it opens becomes the active
			// one.
			untitled.run(null);
			return UI.page().getActiveEditor();
		});
		assertTrue(String.valueOf(editor), editor instanceof UDTEditor);
		assertEquals("UNTITLED", editor.getEditorInput().getName());
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void aboutShowsTheCoreBlurb() throws Exception {
		Os2200Ui.startCore();
		IWorkbenchWindowActionDelegate about = action("com.fenrenix.tde.ui.actions.PluginVersionAction");
		assertNotNull(about);
		// About opens a modal dialog, so it is queued with asyncExec and the shell is then found
		// by title.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> about.run(null));
		Shell shell = UI.waitForShell("About");
		assertNotNull(shell);
		// The labels are read before OK closes the shell. The assertion comes afterwards, so the
		// dialog is closed even when it fails.
		String text = Os2200Ui.labels(shell);
		Os2200Ui.press(shell, "OK");
		assertTrue(text, text.contains("Version: 1.0.0"));
	}
}
