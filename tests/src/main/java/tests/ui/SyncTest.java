/*
 * Tests the actions that keep an element's cache copy and host copy in step, each on SYNCPROJ for
 * SY1. element writes an element on the host, links it and downloads it; changeOnHost rewrites the
 * host file with a later date so it reads as newer; runLater posts an action delegate from the OS
 * 2200 action set to the display thread so the test thread can answer its dialog. The compare test
 * watches the platform log through the shared listener log: watchLog clears errors and registers
 * log, and compareEditor removes it and fails if any error was logged while the compare editor was
 * open.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import tests.UI;
import tests.core.Os2200;

/**
 * 001: Sync with Host (both ways), Fetch Latest from Host and Compare with Host on the OS 2200
 * Explorer's selection; Save As into an OS 2200
 * project.
 */
public class SyncTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		UI.sync(() -> UI.page().closeAllEditors(false));
		Os2200Ui.cleanUp();
	}

	/** The project SYNCPROJ with the element of this name (written on the host) linked and fetched. */
	static IFile element(String name, String text) throws Exception {
		// Each call reuses SYNCPROJ, so elements linked by earlier tests stay in it; the third
		// argument of the link is COB.
		Os2200Ui.startCore();
		Os2200Ui.account("SY1");
		IProject project = Os2200Ui.project("SYNCPROJ", "SY1").getProject();
		Os2200.element("QUAL", "FILE", name, text);
		ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		links.add(new ElementSelectionObject(name, name, "COB"));
		OS2200ProjectUpdate.addLinks(project, links, null);
		IFile file = project.getFile(name);
		// The element is downloaded here, so each test starts with the cache copy and the host
		// copy alike.
		TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, true);
		return file;
	}

	static File host(String name) {
		return new File(Os2200.tree, "os2200/QUAL/FILE/" + name);
	}

	/**
	 * Returns null for a missing file, so a deleted element can be told apart from an empty one.
	 */
	static String text(File file) throws Exception {
		return file.exists() ? Files.readString(file.toPath()) : null;
	}

	/** Writes the host copy anew, dated later than the cache copy. */
	static void changeOnHost(IFile file, String text) throws Exception {
		File host = host(file.getName());
		Files.writeString(host.toPath(), text);
		// Adds 5000 ms to the new date: for a write at time T the host copy is dated T plus 5 s,
		// ahead of a cache copy written just before.
		host.setLastModified(host.lastModified() + 5000);
	}

	/** Selects these files in the OS 2200 Explorer. */
	/** Runs the action of the OS 2200 action set, later, as its menu item does. */
	static void runLater(String id) throws Exception {
		// The delegate is found by its id under the actions prefix and run with a null action,
		// posted with asyncExec so a modal dialog it opens does not block the test thread.
		IWorkbenchWindowActionDelegate action = EditorActionsTest.action("com.fenrenix.tde.ui.actions." + id);
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> action.run(null));
	}

	@Test
	public void fetchLatestAsksThenDownloadsTheHostCopy() throws Exception {
		IFile file = element("FETCH.COB", "OLD\n");
		// The host copy is now newer, so Fetch Latest raises Save Conflict, and Download takes the
		// host's text into the cache file.
		changeOnHost(file, "NEW ON HOST\n");
		Os2200Ui.select(file.getProject(), file);
		runLater("FetchLatestFromHostAction");
		Shell shell = UI.waitForShell("Save Conflict");
		assertNotNull(shell);
		Os2200Ui.press(shell, "Download");
		assertTrue(Os2200Ui.waitFor(() -> "NEW ON HOST\n".equals(text(file.getRawLocation().toFile()))));
	}

	@Test
	public void syncLocalToHostUploadsTheCheckedElements() throws Exception {
		IFile one = element("UP1.COB", "OLD\n");
		IFile two = element("UP2.COB", "OLD\n");
		// Both elements get local text that differs from the host's and are selected together; OK
		// in the dialog uploads both.
		Os2200.setText(one, "LOCAL 1\n");
		Os2200.setText(two, "LOCAL 2\n");
		Os2200Ui.select(one.getProject(), one, two);
		runLater("SyncWithUploadingAction");
		Shell shell = UI.waitForShell("Sync element(S) with local.");
		assertNotNull(shell);
		Os2200Ui.press(shell, "OK");
		assertTrue(Os2200Ui.waitFor(() -> "LOCAL 1\n".equals(text(host("UP1.COB"))) && "LOCAL 2\n".equals(text(host("UP2.COB")))));
	}

	@Test
	public void syncHostToLocalRemovesAnElementGoneFromTheHost() throws Exception {
		IFile file = element("GONE.COB", "OLD\n");
		// With the host file deleted, the download sync asks in an Information box, and Yes
		// removes the file from the project.
		assertTrue(host("GONE.COB").delete());
		Os2200Ui.select(file.getProject(), file);
		runLater("SyncWithDownloadingAction");
		Shell shell = UI.waitForShell("Information");
		assertNotNull(shell);
		Os2200Ui.press(shell, "&Yes");
		assertTrue(Os2200Ui.waitFor(() -> !file.exists()));
	}

	@Test
	public void syncAndFetchWorkAfterARetypeAndARestart() throws Exception {
		// retype makes the element's type C, so its host file is then RETYPE.C, as checked below.
		IFile file = NewProjectTest.retype(element("RETYPE.COB", "OLD\n"), "C");
		Os2200.setText(file, "LOCAL\n");
		Os2200Ui.select(file.getProject(), file);
		runLater("SyncWithUploadingAction");
		Shell shell = UI.waitForShell("Save Conflict");
		assertNotNull(shell);
		// Save in the conflict dialog uploads the local text.
		Os2200Ui.press(shell, "Save");
		assertTrue(Os2200Ui.waitFor(() -> "LOCAL\n".equals(text(host("RETYPE.C")))));
		// a restart: the records of the cache's copies are kept in memory only
		Field records = TDECoreUtilities.class.getDeclaredField("fileInfos");
		records.setAccessible(true);
		((Map<?, ?>) records.get(TDECoreUtilities.getInstance())).clear();
		changeOnHost(file, "NEW ON HOST\n");
		Os2200Ui.select(file.getProject(), file);
		runLater("FetchLatestFromHostAction");
		shell = UI.waitForShell("Save Conflict");
		assertNotNull(shell);
		Os2200Ui.press(shell, "Download");
		assertTrue(Os2200Ui.waitFor(() -> "NEW ON HOST\n".equals(text(file.getRawLocation().toFile()))));
	}

	/** The errors logged while a compare editor is open. */
	static final java.util.List<IStatus> errors = java.util.Collections.synchronizedList(new ArrayList<IStatus>());

	/**
	 * Only statuses of ERROR severity are kept; the list is synchronized because log listeners can
	 * be called from any thread.
	 */
	static final ILogListener log = (status, plugin) -> {
		if (status.getSeverity() == IStatus.ERROR)
			errors.add(status);
	};

	/** Starts taking the errors logged, for compareEditor(). */
	public static void watchLog() {
		errors.clear();
		Platform.addLogListener(log);
	}

	/** The labels of the compare editor that opens, closed again with nothing logged. */
	public static String[] compareEditor() throws Exception {
		// Waits until the active editor's input is a CompareEditorInput, checking on the UI thread
		// each time.
		assertTrue(Os2200Ui.waitFor(() -> UI.sync(() -> UI.page().getActiveEditor() != null
				&& UI.page().getActiveEditor().getEditorInput() instanceof CompareEditorInput)));
		String[] sides = UI.sync(() -> {
			IEditorPart editor = UI.page().getActiveEditor();
			CompareEditorInput input = (CompareEditorInput) editor.getEditorInput();
			String[] labels = { input.getCompareConfiguration().getLeftLabel(null),
					input.getCompareConfiguration().getRightLabel(null) };
			// closeEditor without saving must succeed, so the editor is gone before the next test
			// runs.
			assertTrue(UI.page().closeEditor(editor, false));
			return labels;
		});
		// The listener is removed before the errors are asserted, so a failure still leaves it
		// unregistered.
		Platform.removeLogListener(log);
		assertTrue(errors.toString(), errors.isEmpty());
		return sides;
	}

	@Test
	public void compareWithHostOpensTheCacheAndHostCopies() throws Exception {
		IFile file = element("CMP.COB", "OLD\n");
		changeOnHost(file, "NEW\n");
		UI.sync(() -> UI.page().closeAllEditors(false));
		Os2200Ui.select(file.getProject(), file);
		watchLog();
		runLater("SyncCompareAction");
		String[] sides = compareEditor();
		// The left label is the cache file's OS path and the right label the host file's path.
		assertEquals(file.getRawLocation().toOSString(), sides[0]);
		assertEquals(host("CMP.COB").getPath(), sides[1]);
		// The compare also leaves ConfigureCompareTool.properties under this path in the user's
		// home directory.
		assertTrue(new File(System.getProperty("user.home"),
				"Local Settings/Application Data/Fenrenix/os2200/ide/ConfigureCompareTool.properties").isFile());
	}

	/**
	 * Collects every Text below c, depth first, without checking c itself.
	 */
	static void texts(Composite c, java.util.List<Text> found) {
		for (Control child : c.getChildren())
			if (child instanceof Text t)
				found.add(t);
			else if (child instanceof Composite k)
				texts(k, found);
	}

	@Test
	public void saveAsPutsTheUntitledFileIntoTheProject() throws Exception {
		IProject project = element("CMP.COB", "OLD\n").getProject();
		IEditorPart editor = UI.sync(() -> {
			// The untitled editor opened by the action becomes the active one, and its document
			// gets the text to save.
			EditorActionsTest.action("com.fenrenix.tde.ui.actions.UntitledTextFileAction").run(null);
			ITextEditor untitled = (ITextEditor) UI.page().getActiveEditor();
			untitled.getDocumentProvider().getDocument(untitled.getEditorInput()).set("SAVED TEXT\n");
			return untitled;
		});
		Os2200Ui.executeLater("org.eclipse.ui.file.saveAs");
		Shell dialog = UI.waitForShell("Save As");
		assertNotNull(dialog);
		UI.sync(() -> {
			java.util.List<Text> texts = new ArrayList<Text>();
			texts(dialog, texts);
			// The first Text found gets SYNCPROJ, and the field still reading UNTITLED is renamed
			// SAVED.COB.
			texts.get(0).setText("SYNCPROJ");
			for (Text name : texts)
				if (name.getText().equals("UNTITLED"))
					name.setText("SAVED.COB");
			return Os2200.press(dialog, "OK");
		});
		// Waits until no editor still has the untitled input, which means the save has finished.
		assertTrue(Os2200Ui.waitFor(() -> UI.sync(() -> UI.page().findEditor(editor.getEditorInput()) == null)));
		// the text is the element in the work file on the host and in the cache, and the project links it
		assertTrue(project.getFile("SAVED.COB").isLinked());
		assertEquals("SAVED TEXT\n", new String(project.getFile("SAVED.COB").getContents().readAllBytes()));
		assertEquals("SAVED TEXT\n", text(host("SAVED.COB")));
		// The cache file is the project's full path for its cache directory plus SAVED.COB. The
		// link's raw location must be that same file, and readTOC on its directory must list it.
		File cached = TDECoreUtilities.getFullProjectpath(OS2200FileInterface.getCIFSDir(project)).append("SAVED.COB").toFile();
		assertEquals(cached, project.getFile("SAVED.COB").getRawLocation().toFile());
		assertTrue(TDECoreUtilities.readTOC(cached.getParentFile()).contains("SAVED.COB"));
	}
}
