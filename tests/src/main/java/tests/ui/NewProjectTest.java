/*
 * Drives the project wizards and explorer actions against the host share that the core set-up
 * serves from Os2200.tree. Each test starts the core and makes account NP1, and most make a
 * project of work file QUAL*FILE. through the shared helper. The test then runs a wizard or
 * action, answers its dialog by label, and checks both sides: element files under os2200/QUAL/FILE
 * in the host's tree, and linked files in the workspace project. Actions that open modal dialogs
 * are posted with asyncExec, so this thread can wait for the shell by title, fill it in and press
 * its buttons.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.Pseudo2200Proj;

import tests.UI;
import tests.core.Os2200;

/** 001: File > New > OS 2200 Project, OS 2200 > New Element and Change Element Type, Delete and Properties in the OS 2200 Explorer, Update Project Contents. */
public class NewProjectTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	/**
	 * A wizard dialog that doesn't block on open, so the test can fill the page and finish it
	 * within one UI.sync call.
	 */
	private static class Dialog extends WizardDialog {
		Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			setBlockOnOpen(false);
		}

		/**
		 * Exposes the protected finishPressed, so the wizard finishes as if Finish were pressed
		 * without the button having to be found.
		 */
		void finish() {
			finishPressed();
		}
	}

	@Test
	public void newProjectLinksTheWorkFilesElements() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("NP1");
		Os2200Ui.share();
		// START.COB is put in the work file before the wizard runs, so the new project links it
		// along with PROG.COB.
		Os2200.element("QUAL", "FILE", "START.COB", "FETCHED AT START\n");
		IProject project = UI.sync(() -> {
			INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard("com.fenrenix.tde.ui.NewOS2200ProjectWizard").createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			Dialog dialog = new Dialog(wizard);
			dialog.open();
			Composite page = (Composite) wizard.getStartingPage().getControl();
			// The first Text on the page takes the project name and the first Combo the
			// connection; the work-file field is found separately by its hint.
			UI.find(page, Text.class, null).setText("NEWPROJ");
			Combo connections = UI.find(page, Combo.class, null);
			connections.select(Arrays.asList(connections.getItems()).indexOf("NP1"));
			// select sends no event, so Selection is sent by hand for the page to take the
			// connection.
			connections.notifyListeners(SWT.Selection, new Event());
			Text workFile = workFile(page);
			// A bare qualifier leaves the page incomplete, while a lower-case qualifier*filename
			// completes it; the asserts after finish show it is stored as QUAL*FILE. with a
			// trailing dot.
			workFile.setText("QUAL");
			assertFalse(wizard.getStartingPage().isPageComplete());
			workFile.setText("qual*file");
			assertTrue(wizard.getStartingPage().isPageComplete());
			dialog.finish();
			// The project is looked up by name, so the wizard must have made it by the time finish
			// returns.
			return ResourcesPlugin.getWorkspace().getRoot().getProject("NEWPROJ");
		});
		assertTrue(project.hasNature(OS2200CorePlugin.NATURE_ID));
		assertEquals("NP1", OS2200ProjectUpdate.getProperties(project).getProperty("hostID"));
		assertEquals("QUAL*FILE.", OS2200ProjectUpdate.getWorkFileForProj(project));
		IFile file = project.getFile("PROG.COB");
		assertTrue(file.isLinked());
		// the wizard's placeholders are fetched from the host at the next start
		File start = project.getFile("START.COB").getRawLocation().toFile();
		// Until it has been fetched, START.COB's local copy is marked as uninitialized.
		assertTrue(TDECoreUtilities.isUnInitializedFile(start));
		// Early startup runs on this thread, outside UI.sync, and the fetch is then polled for up
		// to thirty seconds.
		new OS2200UIStartup().earlyStartup();
		assertTrue(Os2200Ui.waitFor(() -> "FETCHED AT START\n".equals(Files.readString(start.toPath()))));
	}

	/** OS 2200 > New Element... on the project, with the page's message, for an element of this name (type COB). */
	static String newElement(IProject project, String name) throws Exception {
		IWorkbenchWindowActionDelegate newElement = EditorActionsTest.action("com.fenrenix.tde.ui.actions.NewElement");
		UI.sync(() -> {
			UI.page().showView("com.fenrenix.tde.ui.views.OS2200View");
			Action action = new Action() {
			};
			// Giving the delegate a fresh Action and the project as selection lets it set the
			// enablement that the assert reads back.
			newElement.selectionChanged(action, new StructuredSelection(project));
			assertTrue(action.isEnabled());
			return null;
		});
		// Posted with asyncExec because it opens the modal wizard; this thread then waits for the
		// shell by its title.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> newElement.run(null));
		Shell shell = UI.waitForShell("New OS 2200 Element");
		// The shell's data is the WizardDialog, so this is the current page's description, for
		// example the sentence that names work file QUAL*FILE.
		String message = UI.sync(() -> ((WizardDialog) shell.getData()).getCurrentPage().getDescription());
		Os2200Ui.set(shell, "Element name:", name);
		Os2200Ui.press(shell, "&Finish");
		return message;
	}

	/** OS 2200 > Change Element Type... of the linked element to this type; @return the new link */
	static IFile retype(IFile file, String type) throws Exception {
		IWorkbenchWindowActionDelegate retype = EditorActionsTest
				.action("com.fenrenix.tde.ui.actions.ElementTypeModificationAction");
		// No action proxy is passed; the delegate is only told which file is selected.
		retype.selectionChanged(null, new StructuredSelection(file));
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> retype.run(null));
		Shell shell = UI.waitForShell("Change Element Type");
		UI.sync(() -> {
			Combo types = UI.find(shell, Combo.class, null);
			types.select(types.indexOf(type));
			// select fires no event itself, so the combo gets a Modify event by hand.
			types.notifyListeners(SWT.Modify, new Event());
			return null;
		});
		Os2200Ui.press(shell, "&Finish");
		// The new link keeps the name up to and including the first dot and takes the type as
		// extension: OLD.COB retyped to C gives OLD.C.
		return file.getProject().getFile(file.getName().substring(0, file.getName().indexOf('.') + 1) + type);
	}

	@Test
	public void newElementMakesTheElementOnTheHostAndLinksIt() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("NP1");
		IFile prog = Os2200Ui.project("NEWELT", "NP1");
		// Names are typed in lower case, while the host file and the link come out upper-cased:
		// newprog gives NEWPROG.COB.
		assertEquals("Create an element in the work file QUAL*FILE.", newElement(prog.getProject(), "newprog"));
		assertTrue(new File(Os2200.tree, "os2200/QUAL/FILE/NEWPROG.COB").isFile());
		assertTrue(prog.getProject().getFile("NEWPROG.COB").isLinked());
	}

	@Test
	public void changeElementTypeRenamesTheElementOnTheHostAndItsLink() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("NP1");
		// OLD.COB is put on the host and then linked explicitly, since the helper's project links
		// only PROG.COB.
		Os2200.element("QUAL", "FILE", "OLD.COB", "x\n");
		IProject project = Os2200Ui.project("RETYPE", "NP1").getProject();
		ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		links.add(new ElementSelectionObject("OLD.COB", "OLD.COB", "COB"));
		OS2200ProjectUpdate.addLinks(project, links, null);
		retype(project.getFile("OLD.COB"), "C");
		assertTrue(new File(Os2200.tree, "os2200/QUAL/FILE/OLD.C").isFile());
		assertFalse(new File(Os2200.tree, "os2200/QUAL/FILE/OLD.COB").exists());
		assertTrue(project.getFile("OLD.C").isLinked());
		assertFalse(project.getFile("OLD.COB").exists());
	}

	@Test
	public void deleteInTheExplorerDeletesTheElementsOnTheHost() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("NP1");
		// GONE.OLD shares GONE.COB's base name and is the other version that the dialog's second
		// checkbox refers to.
		File[] elements = { Os2200.element("QUAL", "FILE", "GONE.COB", "x\n"), Os2200.element("QUAL", "FILE", "GONE2.COB", "y\n"),
				Os2200.element("QUAL", "FILE", "GONE.OLD", "z\n") };
		IProject project = Os2200Ui.project("DELPROJ", "NP1").getProject();
		ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		links.add(new ElementSelectionObject("GONE.COB", "GONE.COB", "COB"));
		links.add(new ElementSelectionObject("GONE2.COB", "GONE2.COB", "COB"));
		links.add(new ElementSelectionObject("GONE.OLD", "GONE.OLD", "OLD"));
		OS2200ProjectUpdate.addLinks(project, links, null);
		IFile[] files = { project.getFile("GONE.COB"), project.getFile("GONE2.COB"), project.getFile("GONE.OLD") };
		// GONE.OLD's local copy is located before the delete, so the end can check it is gone
		// although GONE.OLD is never selected.
		File oldCopy = files[2].getLocation().toFile();
		assertTrue(oldCopy.exists());
		// Only GONE.COB and GONE2.COB are selected.
		OS2200View view = Os2200Ui.select(project, files[0], files[1]);
		IAction delete = UI.sync(
				() -> view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId()));
		assertTrue(delete.isEnabled());
		PlatformUI.getWorkbench().getDisplay().asyncExec(delete::run);
		Shell shell = UI.waitForShell("Delete OS 2200 Resources");
		UI.sync(() -> {
			// Each checkbox's listeners are fired after setSelection so that the dialog records
			// the choice.
			Button host = UI.find(shell, Button.class, "Delete the element from the work file on the host too");
			host.setSelection(true);
			host.notifyListeners(SWT.Selection, new Event());
			Button versions = UI.find(shell, Button.class, "Also delete the element's other versions on the host");
			versions.setSelection(true);
			versions.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		Os2200Ui.press(shell, "&Yes");
		// the second is deleted too, after the first one's cached copy is gone
		Os2200Ui.waitFor(() -> !elements[1].exists() && !files[1].exists());
		// GONE.OLD, an other version of GONE.COB, goes with its link and cached copy
		for (int i = 0; i < 3; i++) {
			assertFalse(elements[i].exists());
			assertFalse(files[i].exists());
		}
		assertFalse(oldCopy.exists());
	}

	@Test
	public void propertiesOfTheWorkFileNodeShowItsProject() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("NP1");
		IProject project = Os2200Ui.project("PROPPROJ", "NP1").getProject();
		// The viewer is refreshed before the work-file node, the second tree level under the
		// project, is selected by path, so the node exists.
		IAction properties = UI.sync(() -> {
			OS2200View view = (OS2200View) UI.page().showView("com.fenrenix.tde.ui.views.OS2200View");
			view.getViewer().refresh();
			Object workFile = Pseudo2200Proj.getPseudo2200Proj(project).getOS2200WorkFile();
			view.getViewer().setSelection(new TreeSelection(new TreePath(new Object[] { project, workFile })), true);
			return view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.PROPERTIES.getId());
		});
		PlatformUI.getWorkbench().getDisplay().asyncExec(properties::run);
		// The dialog is titled with the project's name although the work-file node is what is
		// selected.
		Shell shell = UI.waitForShell("Properties for PROPPROJ");
		assertNotNull(shell);
		UI.sync(() -> {
			// Closed directly, with nothing in the dialog changed.
			shell.close();
			return null;
		});
	}

	@Test
	public void updateProjectContentsLinksTheChosenElement() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("NP1");
		Os2200.element("QUAL", "FILE", "EXTRA.COB", "x\n");
		IProject project = Os2200Ui.project("UPDPROJ", "NP1").getProject();
		String cifsDir = OS2200FileInterface.getCIFSDir(project);
		// The project's CIFS directory is synchronized with its full project path first, so the
		// wizard's list can include EXTRA.COB, added after the project was made.
		TDECoreUtilities.synchronize(new File(cifsDir), TDECoreUtilities.getFullProjectpath(cifsDir).toFile(), true);
		IWorkbenchWindowActionDelegate update = EditorActionsTest.action("com.fenrenix.tde.ui.actions.UpdateOs2200Project");
		UI.sync(() -> {
			Action action = new Action() {
			};
			update.selectionChanged(action, new StructuredSelection(project));
			assertTrue(action.isEnabled());
			return null;
		});
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> update.run(null));
		Shell shell = UI.waitForShell("Update OS 2200 Project");
		UI.sync(() -> {
			// The wizard lists host elements as name/type, so EXTRA.COB shows as EXTRA/COB.
			org.eclipse.swt.widgets.List elements = UI.find(shell, org.eclipse.swt.widgets.List.class, null);
			elements.setSelection(elements.indexOf("EXTRA/COB"));
			assertTrue(Os2200.press(shell, "Link the selected elements into the project"));
			// and a new character set for the link PROG.COB
			org.eclipse.swt.widgets.List links = UI.all(shell, org.eclipse.swt.widgets.List.class).get(1);
			links.setSelection(links.indexOf("PROG.COB  "));
			Combo charSet = UI.all(shell, Combo.class).get(3);
			charSet.select(charSet.indexOf(CharacterConversion.JAPANESE));
			// Each press is asserted, so its boolean result must be true for the test to go on.
			assertTrue(Os2200.press(shell, "Change"));
			return null;
		});
		Os2200Ui.press(shell, "&Finish");
		assertTrue(project.getFile("EXTRA.COB").isLinked());
		assertTrue(project.getFile("PROG.COB").isLinked());
		// The stored conversion is compared ignoring case.
		assertTrue(CharacterConversion.JAPANESE.equalsIgnoreCase(OS2200ProjectUpdate.getCharConversion(project.getFile("PROG.COB"))));
	}

	@Test
	public void updateProjectContentsKnowsTheElementsMadeAndRetyped() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("NP1");
		// NEWELT may already exist from the new-element test, because the helper reuses an
		// existing project; this test then only adds MADE and retypes it.
		IProject project = Os2200Ui.project("NEWELT", "NP1").getProject();
		String cifsDir = OS2200FileInterface.getCIFSDir(project);
		TDECoreUtilities.synchronize(new File(cifsDir), TDECoreUtilities.getFullProjectpath(cifsDir).toFile(), true);
		newElement(project, "made");
		// MADE.COB is made and then renamed to MADE.C on the host, which the update wizard must
		// not report as a link to a missing element.
		retype(project.getFile("MADE.COB"), "C");
		// no warning that links point at elements gone from the host
		assertNotNull(Os2200Ui.updateProjectContents(project));
	}

	/**
	 * Depth-first search for the Text whose hint is qualifier*filename; it returns null when the
	 * composite holds none.
	 */
	private static Text workFile(Composite composite) {
		for (org.eclipse.swt.widgets.Control c : composite.getChildren()) {
			if (c instanceof Text t && "qualifier*filename".equals(t.getMessage()))
				return t;
			if (c instanceof Composite child) {
				Text t = workFile(child);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
