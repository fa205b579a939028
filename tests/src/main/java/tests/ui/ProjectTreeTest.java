/*
 * Tests the OS 2200 Explorer's tree on projects made through Os2200Ui.project for CP1. doubleClick
 * selects nothing itself: it fires SWT.DefaultSelection on the item already selected and returns
 * the page's active editor afterwards. The last test closes a project, reopens it through the
 * tree's Open Project item and waits until an element linked before the close has been fetched;
 * cleanUp deletes that project.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200View;

import tests.UI;
import tests.core.Os2200;
import tests.explorer.Host;

/**
 * 001: the OS 2200 Explorer shows a project's work file and its elements; a double click opens one;
 * Open Project opens a closed project.
 */
public class ProjectTreeTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("OPENPROJ");
		if (project.exists())
			project.delete(true, true, null);
		Os2200Ui.cleanUp();
	}

	/** Double-clicks the item selected in the view; @return the active editor then */
	private static IEditorPart doubleClick(OS2200View view) throws Exception {
		return UI.sync(() -> {
			Event e = new Event();
			e.item = view.getViewer().getTree().getSelection()[0];
			// DefaultSelection is the event SWT sends for a double click or Enter on a tree item.
			view.getViewer().getTree().notifyListeners(SWT.DefaultSelection, e);
			return UI.page().getActiveEditor();
		});
	}

	@Test
	public void doubleClickOpensTheElement() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("CP1");
		IFile file = Os2200Ui.project("COPYPATH", "CP1");
		// All editors are closed first, so the active editor after the double click can only be
		// the one it opened.
		UI.sync(() -> UI.page().closeAllEditors(false));
		OS2200View view = Os2200Ui.select(file.getProject(), file);
		IEditorPart editor = doubleClick(view);
		assertNotNull(editor);
		assertEquals(file, ((IFileEditorInput) editor.getEditorInput()).getFile());
	}

	/** CP1 reads the share but can't log on, so the host's listing of native names fails. */
	@Test
	public void doubleClickGivesAnElementWithoutATypeItsTypeWhenTheHostCannotListIt() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("CP1");
		IProject project = Os2200Ui.project("COPYPATH", "CP1").getProject();
		// NOTYPE is written on the host and linked with an empty string as the third argument.
		Os2200.element("QUAL", "FILE", "NOTYPE", "       IDENTIFICATION DIVISION.\n");
		ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		links.add(new ElementSelectionObject("NOTYPE", "NOTYPE", ""));
		OS2200ProjectUpdate.addLinks(project, links, null);
		UI.sync(() -> UI.page().closeAllEditors(false));
		OS2200View view = Os2200Ui.select(project, project.getFile("NOTYPE"));
		IEditorPart editor = doubleClick(view);
		assertNotNull(editor);
		// The editor's file is NOTYPE.COB, not the NOTYPE that was selected.
		assertEquals(project.getFile("NOTYPE.COB"), ((IFileEditorInput) editor.getEditorInput()).getFile());
	}

	@Test
	public void openProjectOpensAClosedProjectAndFetchesItsElements() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("CP1");
		IFile prog = Os2200Ui.project("OPENPROJ", "CP1");
		IProject project = prog.getProject();
		Os2200.element("QUAL", "FILE", "LATER.COB", "       PROGRAM-ID. LATER.\n");
		ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		links.add(new ElementSelectionObject("LATER.COB", "LATER.COB", "COB"));
		OS2200ProjectUpdate.addLinks(project, links, null);
		IFile later = project.getFile("LATER.COB");
		OS2200View view = Os2200Ui.select(project, prog);
		assertFalse("not offered on an element", Host.offers(view.getViewer().getTree(), "Open Project"));

		// After the close, a refresh must still show the project so it can be selected.
		project.close(null);
		assertTrue("the closed project is in the tree", UI.sync(() -> {
			view.getViewer().refresh();
			view.getViewer().setSelection(new StructuredSelection(project), true);
			return view.getViewer().getTree().getSelectionCount() == 1;
		}));
		Host.menu(view.getViewer().getTree(), "Open Project");
		Os2200Ui.waitFor(() -> project.isOpen());
		// the opening holds the project until its description is read
		ResourcesPlugin.getWorkspace().run(monitor -> {
		}, project, 0, null);
		// The empty workspace run above is scheduled on the project, so it starts only once the
		// opening lets go of it; after that, a length above zero shows the fetched text has been
		// written.
		Os2200Ui.waitFor(() -> later.getRawLocation().toFile().length() > 0);
		assertEquals("       PROGRAM-ID. LATER.\n", Files.readString(later.getRawLocation().toFile().toPath()));
	}
}
