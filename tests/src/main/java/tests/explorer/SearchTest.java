/*
 * Runs the OS 2200 search from the File Explorer's context menu on one element, then checks the
 * search view's result nodes and opens a match. The dialog's input combo and the view's viewer are
 * static fields, read by reflection with a null target. A DefaultSelection event on the match
 * stands in for a double-click, and the asserts check the editor's name and the selected line.
 */
package tests.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

import com.fenrenix.tde.ui.actions.OS2200SearchUI;
import com.fenrenix.tde.ui.actions.OS2200SearchView;

import tests.UI;
import tests.core.Os2200;
import tests.ui.Os2200Ui;

/** 001: the OS 2200 search, from the File Explorer's menu, and its results view. */
public class SearchTest {

	@Test
	public void findsTheTextInTheExplorersSelectionAndOpensItsLine() throws Exception {
		Ofe ofe = Ofe.open();
		ofe.go("QUAL*FILE.");
		ofe.select("SRCH.COB");
		// Run later because Search... opens a modal dialog.
		Host.menuLater(UI.sync(() -> ((TableViewer) ofe.get("list")).getTable()), "Search...");
		Shell shell = UI.waitForShell("Search");
		assertNotNull(shell);
		UI.sync(() -> {
			// The field is static, hence get(null).
			Field input = OS2200SearchUI.class.getDeclaredField("inputCombo");
			input.setAccessible(true);
			((Combo) input.get(null)).setText("find");
			return null;
		});
		Os2200Ui.press(shell, "&Search");
		// Polls for up to 10 s for the asynchronous search to fill the static node list.
		for (int i = 0; i < 100 && OS2200SearchView.nodes.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(1, OS2200SearchView.nodes.size());
		// A node's text is the element name, its local file in brackets and the match count.
		assertEquals("SRCH.COB[" + new File(Os2200.tree, "os2200/QUAL/FILE/SRCH.COB") + "] (1 matches)", OS2200SearchView.nodes.get(0).toString());

		UI.sync(() -> {
			Field f = OS2200SearchView.class.getDeclaredField("viewer");
			f.setAccessible(true);
			TreeViewer viewer = (TreeViewer) f.get(null);
			viewer.expandAll();
			// The first child of the first file node is the match, labelled as line number, colon
			// and text.
			TreeItem match = viewer.getTree().getItems()[0].getItems()[0];
			assertEquals("2: FIND ME", match.getText());
			viewer.getTree().setSelection(match);
			Event open = new Event();
			open.item = match;
			// With the item set, DefaultSelection is what a double-click sends, so the view opens
			// the editor at that line.
			viewer.getTree().notifyListeners(SWT.DefaultSelection, open);
			return null;
		});
		ITextEditor editor = (ITextEditor) UI.sync(() -> UI.page().getActiveEditor());
		assertEquals("SRCH.COB", editor.getEditorInput().getName());
		// getStartLine is zero-based, so 1 is the second line, FIND ME.
		assertEquals(1, (int) UI.sync(() -> ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine()));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}
}
