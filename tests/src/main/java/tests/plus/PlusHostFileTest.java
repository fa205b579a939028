/*
 * Tests a host element opened in the PLUS editor through a local file store. Before each test the
 * host share is prepared and an element PROG.PLS holding TEXT is written. Each test opens that
 * element through openElement. Afterwards every editor is closed without saving, and the plushost
 * project is deleted if a test created it. The three tests check the document text and tooltip,
 * check that the refresh command picks up content changed on disk, and check that Save As into a
 * project links a new element whose bytes match the original.
 */
package tests.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.plus.editor.PlusEditor;

import tests.UI;
import tests.core.Os2200;

/** 004: the PLUS editor on a file of the OS 2200 host stand-in's CIFS share. */
public class PlusHostFileTest {

	/**
	 * The tests compare document and file contents with this text exactly, trailing newline
	 * included.
	 */
	private static final String TEXT = "A: PROC;\nEND;\n";

	private File element;

	@Before
	public void shareAnElement() throws Exception {
		Os2200.setUp();
		element = Os2200.element("Q", "F", "PROG.PLS", TEXT);
	}

	@After
	public void closeAndDelete() throws Exception {
		// Passing false discards unsaved changes, so no save prompt can block the teardown.
		UI.sync(() -> UI.page().closeAllEditors(false));
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("plushost");
		// Only the Save As test creates this project, so the other tests skip the delete.
		if (project.exists())
			project.delete(true, null);
	}

	private PlusEditor openElement() throws Exception {
		// The input wraps the element's local file store together with the account, the standard
		// share and the PLUS editor id. Its last argument is the element name, PROG.PLS.
		OS2200FileEditorInput input = new OS2200FileEditorInput(EFS.getLocalFileSystem().getStore(new Path(element.getPath())),
				Os2200.account, OS2200ProjectUpdate.Share.stdShare, "os2200", null, "com.fenrenix.tde.plus.editor.PlusEditor",
				element.getName());
		IEditorPart part = OS2200FileInterface.openFileInEditor(element, input);
		// On failure the message names the part that did open, or "null".
		assertTrue(String.valueOf(part), part instanceof PlusEditor);
		return (PlusEditor) part;
	}

	@Test
	public void hostFileOpensWithItsOs2200PathAsTooltip() throws Exception {
		PlusEditor editor = openElement();
		assertEquals(TEXT, UI.sync(() -> editor.getDocument().get()));
		// The tooltip joins qualifier Q, file F and element PROG with type PLS as "Q*F.PROG/PLS",
		// followed by the host address.
		assertEquals("Q*F.PROG/PLS ON 127.0.0.1", UI.sync(() -> editor.getTitleToolTip()));
	}

	@Test
	public void refreshReloadsTheFileFromTheHost() throws Exception {
		PlusEditor editor = openElement();
		// Rewrites the file behind the editor's back, so only the refresh command can bring the
		// new text in.
		Files.writeString(element.toPath(), "B: PROC;\nEND;\n");
		UI.sync(() -> editor.getSite().getService(IHandlerService.class)
				.executeCommand(IWorkbenchCommandConstants.FILE_REFRESH, null));
		// The check reads the page's active editor after the refresh rather than reusing the
		// earlier reference.
		PlusEditor reopened = UI.sync(() -> (PlusEditor) UI.page().getActiveEditor());
		assertEquals("B: PROC;\nEND;\n", UI.sync(() -> reopened.getDocument().get()));
	}

	@Test
	public void saveAsIntoAnOs2200ProjectAddsTheElement() throws Exception {
		IProject project = Os2200.project("plushost", "Q", "F");
		PlusEditor editor = openElement();
		// doSaveAs opens a modal dialog that would hold the UI thread, so it is queued with
		// asyncExec while this thread waits for the shell by title.
		Display.getDefault().asyncExec(() -> editor.doSaveAs());
		Shell dialog = UI.waitForShell("Save As");
		assertNotNull("no Save As dialog", dialog);
		UI.sync(() -> {
			// The first Text found depth-first is taken as the project field. Only the field
			// holding PROG.PLS is renamed.
			List<Text> texts = texts(dialog, new ArrayList<Text>());
			texts.get(0).setText("plushost");
			for (Text name : texts)
				if (name.getText().equals("PROG.PLS"))
					name.setText("NEW.PLS");
			return Os2200.press(dialog, "OK");
		});
		// A successful Save As ends by closing the editor on the host file.
		for (int i = 0; i < 100 && UI.sync(() -> UI.page().findEditor(editor.getEditorInput())) != null; i++)
			Thread.sleep(100);
		// The loop before this line polls up to 100 times at 100 ms. If the editor is still open
		// after that, this assertion fails.
		assertNull(UI.sync(() -> UI.page().findEditor(editor.getEditorInput())));
		// the text is the element in the work file on the host and in the cache, and the project links it
		IFile saved = project.getFile("NEW.PLS");
		// The project links the element instead of holding its own copy.
		assertTrue(saved.isLinked());
		assertEquals(TEXT, new String(saved.getContents().readAllBytes()));
		// The new element lands beside the original in the same host folder.
		assertEquals(TEXT, Files.readString(new File(element.getParentFile(), "NEW.PLS").toPath()));
		// The link's raw location must be the project's CIFS cache folder followed by NEW.PLS.
		File cached = TDECoreUtilities.getFullProjectpath(OS2200FileInterface.getCIFSDir(project)).append("NEW.PLS").toFile();
		assertEquals(cached, saved.getRawLocation().toFile());
	}

	/**
	 * Collects Text widgets depth-first in child order. The list passed in is both the accumulator
	 * and the result.
	 */
	private static List<Text> texts(Composite c, List<Text> found) {
		for (Control child : c.getChildren()) {
			if (child instanceof Text t)
				found.add(t);
			else if (child instanceof Composite k)
				texts(k, found);
		}
		return found;
	}
}
