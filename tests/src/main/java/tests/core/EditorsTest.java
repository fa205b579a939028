/*
 * Tests three pieces of the core plugin against a host tree prepared by Os2200. They cover the
 * element picker that links host elements into a project, the host-form names given to host,
 * cached and plain files, and reloading an open editor from its host element. The picker test
 * builds the widget in a throwaway shell and drives its buttons. The reload tests start
 * reloadEditor asynchronously, answer its question dialogs, and check both the editor's document
 * and the linked file on disk.
 */
package tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.Messages;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;

import tests.UI;

/** 003: the element/link picker, the host file editor input and the editor utilities. */
public class EditorsTest {

	@BeforeClass
	public static void behindLicenceCheck() throws Exception {
		// Runs once for the class, before any test.
		Os2200.setUp();
	}

	@Test
	public void elementSelectionLinksPickedElementsAndRefreshesFromTheHost() throws Exception {
		// Project Sel1 uses work file Q6*F6, and both elements are written to it before the picker
		// reads it.
		IProject project = Os2200.project("Sel1", "Q6", "F6");
		Os2200.element("Q6", "F6", "ALPHA", "A\n");
		Os2200.element("Q6", "F6", "BETA.COB", "B\n");
		Path cifs = new Path(OS2200FileInterface.getCIFSDir(project));
		UI.sync(() -> {
			Shell shell = new Shell();
			try {
				// The picker gets the work file name with a trailing dot, two candidate elements,
				// and the project's CIFS directory.
				ElementSelection selection = new ElementSelection(shell, "Q6*F6.", SWT.NONE);
				selection.initialize(new ArrayList<ElementSelectionObject>(Arrays.asList(
						new ElementSelectionObject("ALPHA", "", ""), new ElementSelectionObject("BETA.COB", "", ""))),
						1, project, cifs, false);
				// The picker's element list is its first List child. Its items show BETA.COB as
				// BETA/COB, while link names keep the dot.
				List elements = (List) Arrays.stream(selection.getChildren()).filter(c -> c instanceof List)
						.findFirst().get();
				assertEquals(Arrays.asList("ALPHA", "BETA/COB"), Arrays.asList(elements.getItems()));
				// Picks BETA/COB at index 1; enableAdd updates the add button so the press below
				// can succeed.
				elements.select(1);
				selection.enableAdd();
				// press returns whether a button with that label was found and pressed.
				assertTrue(Os2200.press(selection, Messages.getString("OS2200FileInterface.49")));
				assertEquals(Arrays.asList("BETA.COB"), selection.getLinkNames());
				// The picked element's link name is stored on the entry at the same index, 1, in
				// the list given to initialize.
				assertEquals("BETA.COB", ((ElementSelectionObject) selection.getESOList().get(1)).linkName);

				// An element added after the picker was built must show up only after Refresh
				// rereads the host, and lastRefreshed must then hold text.
				Os2200.element("Q6", "F6", "GAMMA", "G\n");
				assertTrue(Os2200.press(selection, "Refresh"));
				assertEquals(Arrays.asList("ALPHA", "BETA/COB", "GAMMA"), Arrays.asList(elements.getItems()));
				assertTrue(selection.lastRefreshed.getText().length() > 0);
			} finally {
				// Disposing the shell disposes the picker too, even when an assertion fails.
				shell.dispose();
			}
			return null;
		});
	}

	@Test
	public void hostFilesAndCachedElementsAreNamedInOs2200Form() throws Exception {
		File onShare = Os2200.element("Q7", "F7", "ELT.V1", "X\n");
		// With the Japanese character conversion, the input must report encoding LETSJ.
		OS2200FileEditorInput input = new OS2200FileEditorInput(EFS.getLocalFileSystem().getStore(new Path(onShare.getPath())),
				Os2200.account, OS2200ProjectUpdate.Share.stdShare, "os2200", CharacterConversion.JAPANESE, null, "ELT.V1");
		assertEquals("LETSJ", input.getEncoding());
		StringBuffer local = new StringBuffer();
		// Element ELT.V1 in Q7*F7 is named qualifier*file.element, with the dot in the element
		// name turned into a slash, followed by ON and the host. The buffer receives the local
		// path of the share copy.
		assertEquals("Q7*F7.ELT/V1 ON 127.0.0.1", EditorRelatedUtils.getPathIn2200Format(input, local));
		assertEquals(onShare.getPath(), local.toString());

		// A project file linked to the same element must get the same host-form name; no buffer is
		// passed here.
		IFile cached = StartupTest.linked(Os2200.project("Path1", "Q7", "F7"), "Q7", "F7", "ELT.V1", "X\n", null);
		assertEquals("Q7*F7.ELT/V1 ON 127.0.0.1", EditorRelatedUtils.getPathIn2200Format(new FileEditorInput(cached), null));

		File plain = File.createTempFile("local", ".txt");
		StringBuffer path = new StringBuffer();
		// A file outside any host share is named by its local path in upper case, and the buffer
		// gets the path unchanged.
		assertEquals(plain.getPath().toUpperCase(), EditorRelatedUtils.getPathIn2200Format(
				new FileStoreEditorInput(EFS.getLocalFileSystem().getStore(new Path(plain.getPath()))), path));
		assertEquals(plain.getPath(), path.toString());
	}

	@Test
	public void reloadEditorCopiesTheElementAgainFromTheHost() throws Exception {
		IFile file = StartupTest.linked(Os2200.project("Reload1", "Q8", "F8"), "Q8", "F8", "REL.TXT", "OLD\n", null);
		UI.sync(() -> IDE.openEditor(UI.page(), file));
		File onHost = Os2200.element("Q8", "F8", "REL.TXT", "NEW\n");
		// Dating the host copy five seconds ahead makes it newer than the local copy.
		onHost.setLastModified(System.currentTimeMillis() + 5000);
		// reloadEditor asks its question in a modal dialog, so it runs asynchronously while the
		// test waits for the Reload shell.
		Display.getDefault().asyncExec(EditorRelatedUtils::reloadEditor);
		Shell question = UI.waitForShell("Reload");
		assertNotNull(question);
		UI.sync(() -> Os2200.press(question, "&Yes"));
		String text = null;
		// Polls for up to about 5 seconds until the active editor, open on this file, shows the
		// host text.
		for (int i = 0; i < 50 && !"NEW\n".equals(text); i++) {
			Thread.sleep(100);
			text = UI.sync(() -> UI.page().getActiveEditor() instanceof ITextEditor e
					&& ((IFileEditorInput) e.getEditorInput()).getFile().equals(file)
							? e.getDocumentProvider().getDocument(e.getEditorInput()).get() : null);
		}
		assertEquals("NEW\n", text);
		// The reload must also rewrite the linked file on disk, not only the document.
		assertEquals("NEW\n", Files.readString(file.getRawLocation().toFile().toPath()));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void reloadDeclinedOverUnsavedEditsLeavesTheLocalFileAlone() throws Exception {
		IFile file = StartupTest.linked(Os2200.project("Reload2", "Q9", "F9"), "Q9", "F9", "REL.TXT", "OLD\n", null);
		ITextEditor editor = (ITextEditor) UI.sync(() -> IDE.openEditor(UI.page(), file));
		UI.sync(() -> {
			// The editor now has unsaved changes, which makes the reload ask a second question.
			editor.getDocumentProvider().getDocument(editor.getEditorInput()).set("EDITED\n");
			return null;
		});
		Os2200.element("Q9", "F9", "REL.TXT", "NEW\n");
		Display.getDefault().asyncExec(EditorRelatedUtils::reloadEditor);
		Shell reload = UI.waitForShell("Reload");
		assertNotNull(reload);
		UI.sync(() -> Os2200.press(reload, "&Yes"));
		// The second Reload shell concerns the unsaved edits, and No stops the reload.
		Shell unsaved = UI.waitForShell("Reload");
		assertNotNull(unsaved);
		UI.sync(() -> Os2200.press(unsaved, "&No"));
		// The file is read before closeAllEditors(false) drops the edits, and it must still hold
		// OLD.
		String local = Files.readString(file.getRawLocation().toFile().toPath());
		UI.sync(() -> UI.page().closeAllEditors(false));
		assertEquals("OLD\n", local);
	}

}
