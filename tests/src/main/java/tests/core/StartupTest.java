/*
 * Drives the plugin's workspace listener and OS2200Startup against the server and tree that Os2200
 * sets up. The tests check that opening a project reconnects its share, and that saving an element
 * shown in a converted character set writes back to its raw file. They also check that
 * earlyStartup stops at a failed licence check while checkOpenProjects restores substituted links
 * and reconnects hosts. All tests share that one fixture and static plugin state such as the
 * UI-plugin-executed flag, so each uses its own project and work file.
 */
package tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200GeneralEditListener;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200Startup;
import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.tde.license.LicensePlugin;

import tests.UI;

/** 003: the core's workspace listener and its start-up check of open projects. */
public class StartupTest {

	@BeforeClass
	public static void behindLicenceCheck() throws Exception {
		// Safe to repeat across test classes, since setUp returns early once the server is
		// running.
		Os2200.setUp();
	}

	/** A project on q*f with element name linked under its own name, downloaded. */
	static IFile linked(IProject project, String q, String f, String name, String text, String charSet)
			throws Exception {
		// Puts the element on the host first, then links it into the project. The new link must
		// still be uninitialized, and the download must return an empty string before the file is
		// handed back.
		Os2200.element(q, f, name, text);
		List<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
		list.add(new ElementSelectionObject(name, name, "", "", charSet));
		// list is built as an ArrayList, so this cast always holds.
		OS2200ProjectUpdate.addLinks(project, (ArrayList<ElementSelectionObject>) list, null);
		IFile file = project.getFile(name);
		assertTrue(TDECoreUtilities.isUnInitializedFile(file));
		assertEquals("", TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, true));
		return file;
	}

	@Test
	public void openingAnOs2200ProjectConnectsItsShare() throws Exception {
		IProject project = Os2200.project("Open1", "Q1", "F1");
		// Closing the project and dropping the share means that a connection seen after reopening
		// can only come from handling the open event.
		project.close(null);
		OS2200FileInterface.disconnectCifs(Os2200.account.getHostAccount(), "os2200");
		assertFalse(OS2200FileInterface.isCifsConnected(Os2200.account.getHostAccount()));
		project.open(null);
		assertTrue(OS2200FileInterface.isCifsConnected(Os2200.account.getHostAccount()));
		assertEquals("true", project.getPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED));
	}

	@Test
	public void editedElementOfAHostCharacterSetIsWrittenBackToItsRawFile() throws Exception {
		IProject project = Os2200.project("Conv1", "Q2", "F2");
		IFile file = linked(project, "Q2", "F2", "ELT1.TXT", "OLD\n", CharacterConversion.JAPANESE);
		File raw = file.getRawLocation().toFile();
		// Opening the linked file should replace it with a converted copy whose name has a leading
		// space. The loop polls up to 50 times, 100 ms apart (about 5 s), until the page shows an
		// editor on that copy and exactly one editor.
		UI.sync(() -> IDE.openEditor(UI.page(), file, "org.eclipse.ui.DefaultTextEditor"));
		IFile substitute = project.getFile(" ELT1.TXT");
		ITextEditor editor = null;
		for (int i = 0; i < 50 && editor == null; i++) {
			Thread.sleep(100);
			editor = UI.sync(() -> UI.page().findEditor(new FileEditorInput(substitute)) instanceof ITextEditor e
					&& UI.page().getEditorReferences().length == 1 ? e : null);
		}
		assertNotNull("no editor on the converted copy alone", editor);
		// The copy records the raw file's path in ORIGINAL_RAW, and saving "NEW\n" in it must land
		// in that raw file.
		assertEquals(raw.getPath(), substitute.getPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_RAW));
		ITextEditor converted = editor;
		UI.sync(() -> {
			converted.getDocumentProvider().getDocument(converted.getEditorInput()).set("NEW\n");
			converted.doSave(null);
			return null;
		});
		assertEquals("NEW\n", Files.readString(raw.toPath()));
		// false closes the editors without a save prompt.
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void startupStopsBehindTheLicenceCheckAndItsStepsRestoreSubstitutedLinks() throws Exception {
		IProject project = Os2200.project("Conv2", "Q2", "F2b");
		IFile file = linked(project, "Q2", "F2b", "ELT2", "TEXT\n", CharacterConversion.JAPANESE);
		File raw = file.getRawLocation().toFile();
		// The substitute copy is made and the flag set before startup, so the checks below see the
		// state that a previous session would leave.
		OS2200GeneralEditListener.substituteLink(file, project, null, false);
		OS2200ProjectUpdate.setUiPluginExecuted(true);

		// With the licence check failing, earlyStartup must leave the substitute in place, and
		// only checkOpenProjects puts the original link back at the same raw location.
		assertFalse(LicensePlugin.checkLicense());
		new OS2200Startup().earlyStartup();
		assertTrue(project.getFile(" ELT2").exists());
		assertFalse(file.exists());

		new OS2200Startup().checkOpenProjects(new NullProgressMonitor());
		assertFalse(project.getFile(" ELT2").exists());
		assertTrue(file.isLinked());
		assertEquals(raw, file.getRawLocation().toFile());
	}

	@Test
	public void startupValidatesTheHostsOfOpenProjects() throws Exception {
		Os2200.project("Valid1", "Q1", "F1b");
		OS2200FileInterface.disconnectCifs(Os2200.account.getHostAccount(), "os2200");
		// The share is down and the flag is cleared, so both assertions after checkOpenProjects
		// show what that call did.
		OS2200ProjectUpdate.setUiPluginExecuted(false);
		new OS2200Startup().checkOpenProjects(new NullProgressMonitor());
		assertTrue(OS2200FileInterface.isCifsConnected(Os2200.account.getHostAccount()));
		assertTrue(OS2200ProjectUpdate.isUiPluginExecuted());
	}
}
