/*
 * Exercises move, copy, paste and drag and drop in the OS 2200 Explorer from start to finish. Each
 * test builds projects over work files with project(), then drives either the view's global action
 * handlers or its tree's SWT drag and drop listeners, answers the dialogs that open, and checks
 * both the workspace and the files under Os2200.tree that hold the host's elements. Actions that
 * open a modal dialog are posted with asyncExec, so the test thread stays free to wait for that
 * shell and press its buttons; drops run synchronously inside UI.sync. Several tests share PASTEB
 * over QUAL*OTHER and reuse it if it exists, and cleanUp deletes every project named in PROJECTS
 * once the class is done.
 */
package tests.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200View;

import tests.UI;
import tests.core.Os2200;

/**
 * 001: move, copy and paste, and drop in the OS 2200 Explorer, between the work files QUAL*FILE
 * and QUAL*OTHER of the host stand-in.
 */
public class PasteTest {

	/**
	 * Each linked element is written on the host with this text; the move to LOCAL and the drag of
	 * an element not downloaded compare the text read back against it.
	 */
	private static final String COBOL = "       IDENTIFICATION DIVISION.\n";

	/**
	 * Every project these tests may create, so cleanUp can delete it; PASTEE is not listed because
	 * its own test deletes it in a finally block.
	 */
	private static final String[] PROJECTS = { "PASTEA", "PASTEB", "PASTEC", "PASTED", "PASTEF", "PASTEG", "PASTEH", "LOCAL" };

	@AfterClass
	public static void cleanUp() throws Exception {
		// delete(true, true, null) removes the content on disk as well and forces the delete;
		// names that were never created are skipped by exists().
		for (String name : PROJECTS) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			if (project.exists())
				project.delete(true, true, null);
		}
		Os2200Ui.cleanUp();
	}

	/** A project of QUAL*file with the element linked, when one is given. */
	private static IProject project(String name, String file, String element) throws Exception {
		// The core is started and the host directory of the work file is made before the project,
		// so the work file exists even while it holds no element; mkdirs does nothing if the
		// directory is already there. Os2200.project runs only for a new name, so a later call for
		// PASTEB reuses the workspace project along with whatever elements earlier tests left in
		// QUAL*OTHER.
		Os2200Ui.startCore();
		host(file).mkdirs();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists())
			project = Os2200.project(name, "QUAL", file);
		if (element != null) {
			// The element is first written on the host and then linked, with its name given twice
			// and COB as the third argument.
			Os2200.element("QUAL", file, element, COBOL);
			ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
			links.add(new ElementSelectionObject(element, element, "COB"));
			OS2200ProjectUpdate.addLinks(project, links, null);
		}
		return project;
	}

	/** The project LOCAL, of no OS 2200 work file. */
	private static IProject local() throws Exception {
		IProject local = ResourcesPlugin.getWorkspace().getRoot().getProject("LOCAL");
		// Created and opened on first use only; later calls return the same project with its
		// earlier content.
		if (!local.exists()) {
			local.create(null);
			local.open(null);
		}
		return local;
	}

	/**
	 * Action bars belong to the display thread, so the handler registered under the action's id is
	 * read inside UI.sync.
	 */
	private static IAction handler(OS2200View view, ActionFactory action) throws Exception {
		return UI.sync(() -> view.getViewSite().getActionBars().getGlobalActionHandler(action.getId()));
	}

	/**
	 * For example, OTHER/MOVED.COB maps to Os2200.tree/os2200/QUAL/OTHER/MOVED.COB, the file the
	 * assertions treat as that element on the host.
	 */
	private static File host(String path) {
		return new File(Os2200.tree, "os2200/QUAL/" + path);
	}

	/** The event SWT hands a drag or drop listener, over this item of the tree, with this data. */
	private static Event dndEvent(TreeItem item, Object data) throws Exception {
		// The test can't call DNDEvent's no-argument constructor directly, so it is fetched by
		// reflection and made accessible. The listeners then get SWT's own drag and drop event
		// type, with item set to the tree item under the drag or drop and data set to its transfer
		// content, such as an array of file paths.
		Constructor<?> c = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		c.setAccessible(true);
		Event e = (Event) c.newInstance();
		e.item = item;
		e.data = data;
		return e;
	}

	/** Picks the project in the Folder Selection dialog of Move... */
	private static void chooseFolder(IProject to) throws Exception {
		// SWT's setSelection sends no event, so Selection is fired by hand on each item whose
		// label equals the project name; without it the dialog would not learn the choice.
		Shell shell = UI.waitForShell("Folder Selection");
		UI.sync(() -> {
			Tree tree = UI.find(shell, Tree.class, null);
			for (TreeItem item : tree.getItems())
				if (item.getText().equals(to.getName())) {
					tree.setSelection(item);
					Event e = new Event();
					e.item = item;
					tree.notifyListeners(SWT.Selection, e);
				}
			return null;
		});
		// OK is pressed only after the sync block has delivered the selection.
		Os2200Ui.press(shell, "OK");
	}

	@Test
	public void moveTakesTheElementToTheOtherWorkFile() throws Exception {
		IProject from = project("PASTEA", "FILE", "MOVED.COB");
		IProject to = project("PASTEB", "OTHER", "KEEP.COB");
		for (IProject project : new IProject[] { from, to }) { // their caches' tables of contents, as new projects have them
			String cifsDir = OS2200FileInterface.getCIFSDir(project);
			TDECoreUtilities.synchronize(new File(cifsDir), TDECoreUtilities.getFullProjectpath(cifsDir).toFile(), true);
		}
		IFile file = from.getFile("MOVED.COB");
		// select returns the view with the file selected, so the MOVE handler is read for that
		// selection and must already be enabled.
		IAction move = handler(Os2200Ui.select(from, file), ActionFactory.MOVE);
		assertTrue(move.isEnabled());
		// run opens the modal Folder Selection dialog; called synchronously, it would block the
		// test thread that has to answer that dialog.
		PlatformUI.getWorkbench().getDisplay().asyncExec(move::run);
		chooseFolder(to);
		// Both sides must hold before going on: the file is in PASTEB and no longer in PASTEA.
		Os2200Ui.waitFor(() -> to.getFile("MOVED.COB").exists() && !file.exists());
		// The move happens on the host too, from QUAL*FILE to QUAL*OTHER, and the new project
		// links the element rather than holding a copy.
		assertTrue(host("OTHER/MOVED.COB").isFile());
		assertFalse(host("FILE/MOVED.COB").exists());
		assertTrue(to.getFile("MOVED.COB").isLinked());
		assertFalse(file.exists());
		// Update Project Contents warns of no link to an element gone from the host, and offers the element no longer where it was
		assertNotNull(Os2200Ui.updateProjectContents(to));
		assertFalse(Arrays.asList(Os2200Ui.updateProjectContents(from)).contains("MOVED/COB"));
	}

	@Test
	public void pasteCopiesTheElementIntoTheOtherWorkFile() throws Exception {
		IProject from = project("PASTEC", "FILE", "COPIED.COB");
		IProject to = project("PASTEB", "OTHER", null);
		IFile file = from.getFile("COPIED.COB");
		OS2200View view = Os2200Ui.select(from, file);
		// COPY opens no dialog, so it runs directly on the UI thread.
		UI.sync(() -> {
			handler(view, ActionFactory.COPY).run();
			return null;
		});
		// Selecting PASTEB moves the view's selection, so the PASTE handler read from the same
		// view below targets that project.
		Os2200Ui.select(to);
		IAction paste = handler(view, ActionFactory.PASTE);
		assertTrue(paste.isEnabled());
		PlatformUI.getWorkbench().getDisplay().asyncExec(paste::run);
		// A paste into a work file first shows Copy to OS 2200, and OK accepts it.
		Os2200Ui.press(UI.waitForShell("Copy to OS 2200"), "OK");
		Os2200Ui.waitFor(() -> to.getFile("COPIED.COB").exists());
		assertTrue(host("OTHER/COPIED.COB").isFile());
		// Unlike a move, the copy leaves the source element in QUAL*FILE and its file in PASTEC.
		assertTrue(host("FILE/COPIED.COB").isFile());
		assertTrue(to.getFile("COPIED.COB").isLinked());
		assertTrue(file.exists());
	}

	@Test
	public void moveToALocalProjectTakesTheElementOffTheHost() throws Exception {
		IProject from = project("PASTEG", "FILE", "LOCAL.COB");
		IProject local = local();
		IFile file = from.getFile("LOCAL.COB");
		// The linked element has not been downloaded yet, so the move itself has to bring its text
		// over from the host.
		assertTrue(TDECoreUtilities.isUnInitializedFile(file));
		IAction move = handler(Os2200Ui.select(from, file), ActionFactory.MOVE);
		PlatformUI.getWorkbench().getDisplay().asyncExec(move::run);
		chooseFolder(local);
		Os2200Ui.waitFor(() -> !file.exists());
		assertFalse(host("FILE/LOCAL.COB").exists());
		assertTrue(local.getFile("LOCAL.COB").exists());
		// LOCAL gets an ordinary file holding COBOL, and the element is deleted from QUAL*FILE.
		assertEquals(COBOL, Files.readString(local.getFile("LOCAL.COB").getLocation().toFile().toPath()));
	}

	@Test
	public void moveOfALocalFileInAFolderTakesItOffItsProject() throws Exception {
		IProject to = project("PASTEB", "OTHER", null);
		// The folder DIR under LOCAL is created only if it is missing; NESTED.C is then created
		// inside it.
		IFolder folder = local().getFolder("DIR");
		if (!folder.exists())
			folder.create(true, true, null);
		IFile file = folder.getFile("NESTED.C");
		file.create(new ByteArrayInputStream("int nested;\n".getBytes()), true, null);
		IAction move = handler(Os2200Ui.select(to), ActionFactory.MOVE);
		// the explorer shows no plain project, so the file is handed to the action as its selection
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			((SelectionListenerAction) move).selectionChanged(new StructuredSelection(file));
			// run comes right after selectionChanged in the same posted runnable, so nothing can
			// change the action's selection between the two calls.
			move.run();
		});
		chooseFolder(to);
		Os2200Ui.waitFor(() -> to.getFile("NESTED.C").exists() && !file.exists());
		// The file reaches QUAL*OTHER under its own name, NESTED.C, without the folder DIR, and is
		// removed from LOCAL/DIR.
		assertEquals("int nested;\n", Files.readString(host("OTHER/NESTED.C").toPath()));
		assertTrue(to.getFile("NESTED.C").isLinked());
		assertFalse(file.exists());
	}

	@Test
	public void pasteOfAnElementTheWorkFileHasAsksForANewName() throws Exception {
		IProject from = project("PASTEF", "FILE", "CLASH.COB");
		IProject to = project("PASTEB", "OTHER", null);
		// QUAL*OTHER already holds CLASH.COB with the text old, though PASTEB does not link it, so
		// the paste collides with an element that only the host has.
		Os2200.element("QUAL", "OTHER", "CLASH.COB", "old\n");
		OS2200View view = Os2200Ui.select(from, from.getFile("CLASH.COB"));
		UI.sync(() -> {
			handler(view, ActionFactory.COPY).run();
			return null;
		});
		Os2200Ui.select(to);
		IAction paste = handler(view, ActionFactory.PASTE);
		PlatformUI.getWorkbench().getDisplay().asyncExec(paste::run);
		Os2200Ui.press(UI.waitForShell("Copy to OS 2200"), "OK");
		// After Copy to OS 2200, the name clash opens the Paste dialog.
		Shell shell = UI.waitForShell("Paste");
		// whether OK is enabled before an option is chosen, with the clashing name, with a new name
		Boolean[] ok = UI.sync(() -> {
			Button button = UI.find(shell, Button.class, "OK");
			boolean atFirst = button.isEnabled();
			Button other = UI.find(shell, Button.class, "Paste with a different name");
			// A radio button's setSelection sends no event, so Selection is fired to let the
			// dialog update OK.
			other.setSelection(true);
			other.notifyListeners(SWT.Selection, new Event());
			boolean clashing = button.isEnabled();
			// Text.setText does send Modify, so OK's state can be read right after. The typed name
			// CLASH2/COB shows up in the project as CLASH2.COB.
			UI.find(shell, Text.class, null).setText("CLASH2/COB");
			return new Boolean[] { atFirst, clashing, button.isEnabled() };
		});
		Os2200Ui.press(shell, "OK");
		Os2200Ui.waitFor(() -> to.getFile("CLASH2.COB").exists());
		// The original host element keeps the text old, and the pasted one lands beside it under
		// the new name.
		assertEquals("old\n", Files.readString(host("OTHER/CLASH.COB").toPath()));
		assertTrue(host("OTHER/CLASH2.COB").isFile());
		assertTrue(to.getFile("CLASH2.COB").isLinked());
		// Expected false, false, true: OK stays off until the option is chosen and also while the
		// name still clashes, and turns on with CLASH2/COB.
		assertArrayEquals(new Boolean[] { false, false, true }, ok);
	}

	/** The telnet sessions open: each reads the host on a thread of its own. */
	private static long sessions() {
		// Counts live threads whose name starts with Telnet and a space, so a test can compare
		// counts before and after a step.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Telnet ")).count();
	}

	@Test
	public void pasteOfAProjectCopiesItToANewWorkFile() throws Exception {
		IProject from = project("PASTED", "FILE", "WHOLE.COB");
		OS2200View view = Os2200Ui.select(from);
		// After COPY, the viewer is set back to the project itself in the same UI call, so PASTE
		// is read for a project selection.
		UI.sync(() -> {
			handler(view, ActionFactory.COPY).run();
			view.getViewer().setSelection(new StructuredSelection(from));
			return null;
		});
		IAction paste = handler(view, ActionFactory.PASTE);
		assertTrue(paste.isEnabled());
		PlatformUI.getWorkbench().getDisplay().asyncExec(paste::run);
		// Pasting a project opens the Project dialog for the new project, named PASTEE here.
		Shell shell = UI.waitForShell("Project");
		assertNotNull(shell);
		Os2200Ui.set(shell, "&Project name:", "PASTEE");
		// a work file with elements, declined: the dialog stays, and its host session is closed
		long sessions = sessions();
		Os2200Ui.set(shell, "OS 2200 Work File:", "QUAL*FILE");
		// pressLater is used because Copy on QUAL*FILE opens Work File Conflict, which would block
		// a synchronous press.
		Os2200Ui.pressLater(shell, "&Copy");
		Shell conflict = UI.waitForShell("Work File Conflict");
		assertNotNull(conflict);
		Os2200Ui.press(conflict, "Cancel");
		// waitFor returns whether its condition came true, so its result is asserted.
		assertTrue(Os2200Ui.waitFor(() -> sessions() <= sessions));
		// QUAL*NEWWF has not been used by any test, so this time Copy goes through without a
		// conflict.
		Os2200Ui.set(shell, "OS 2200 Work File:", "QUAL*NEWWF");
		Os2200Ui.press(shell, "&Copy");
		IProject copy = ResourcesPlugin.getWorkspace().getRoot().getProject("PASTEE");
		// the copy links WHOLE.COB at once; the operation's end relinks it to the new work file
		Os2200Ui.waitFor(() -> copy.getFile("WHOLE.COB").exists()
				&& copy.getFile("WHOLE.COB").getLocation().toString().endsWith("QUAL/NEWWF/WHOLE.COB"));
		// PASTEE is not in PROJECTS, so this finally block is what deletes it, even when an
		// assertion fails.
		try {
			assertTrue(host("NEWWF/WHOLE.COB").isFile());
			assertTrue(host("FILE/WHOLE.COB").isFile());
			// The project stores its work file as QUAL*NEWWF with a trailing period.
			assertEquals("QUAL*NEWWF.", OS2200ProjectUpdate.getProperties(copy).getProperty("workFile"));
			assertTrue(copy.getFile("WHOLE.COB").getLocation().toString().endsWith("QUAL/NEWWF/WHOLE.COB"));
			assertNotNull("no warning of links to elements gone", Os2200Ui.updateProjectContents(copy));
		} finally {
			if (copy.exists())
				copy.delete(true, true, null);
		}
	}

	@Test
	public void dropOfLocalFilesCopiesThemIntoTheWorkFile() throws Exception {
		IProject to = project("PASTEB", "OTHER", null);
		// Two files in a temporary directory outside the workspace, dropped as files from outside
		// would be.
		File dir = Files.createTempDirectory("drop").toFile();
		File one = new File(dir, "DROP1.C"), two = new File(dir, "DROP2.C");
		Files.writeString(one.toPath(), "int one;\n");
		Files.writeString(two.toPath(), "int two;\n");
		OS2200View view = Os2200Ui.select(to);
		UI.sync(() -> {
			// The drop goes to the selected PASTEB item, and its data is an array of file paths,
			// the form a file drop uses.
			Tree tree = view.getViewer().getTree();
			((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop,
					dndEvent(tree.getSelection()[0], new String[] { one.getPath(), two.getPath() }));
			return null;
		});
		// Both files land in QUAL*OTHER under their own names and are linked into PASTEB.
		assertEquals("int one;\n", Files.readString(host("OTHER/DROP1.C").toPath()));
		assertTrue(host("OTHER/DROP2.C").isFile());
		assertTrue(to.getFile("DROP1.C").isLinked());
		assertTrue(to.getFile("DROP2.C").isLinked());
	}

	@Test
	public void dropOfALocalFileReplacesOnlyItsNulsWithTheControlCharacter() throws Exception {
		IProject to = project("PASTEB", "OTHER", null);
		File file = new File(Files.createTempDirectory("drop").toFile(), "CONTROL.C");
		// Five bytes: a, 0xE9, a NUL, b and a newline.
		Files.write(file.toPath(), new byte[] { 'a', (byte) 0xE9, 0, 'b', '\n' });
		// The control character preferences are saved, set to enabled with #, and restored in
		// finally, so later tests see the old values.
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		boolean enabled = store.getBoolean("EnableControlChar");
		String control = store.getString("ControlChar");
		store.setValue("EnableControlChar", true);
		store.setValue("ControlChar", "#");
		try {
			OS2200View view = Os2200Ui.select(to);
			UI.sync(() -> {
				Tree tree = view.getViewer().getTree();
				((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop,
						dndEvent(tree.getSelection()[0], new String[] { file.getPath() }));
				return null;
			});
		} finally {
			store.setValue("EnableControlChar", enabled);
			store.setValue("ControlChar", control);
		}
		// Only the NUL becomes #; the byte 0xE9 and the rest pass through unchanged, which the
		// byte-by-byte comparison checks.
		assertArrayEquals(new byte[] { 'a', (byte) 0xE9, '#', 'b', '\n' },
				Files.readAllBytes(host("OTHER/CONTROL.C").toPath()));
	}

	@Test
	public void dragOfAnElementNotDownloadedCopiesItsText() throws Exception {
		IProject from = project("PASTEH", "FILE", "DRAGGED.COB");
		IProject to = project("PASTEB", "OTHER", null);
		IFile file = from.getFile("DRAGGED.COB");
		assertTrue(TDECoreUtilities.isUnInitializedFile(file));
		Os2200Ui.select(to);
		OS2200View view = Os2200Ui.select(from, file);
		UI.sync(() -> {
			Tree tree = view.getViewer().getTree();
			// The drop target is the top-level item whose data is PASTEB; target stays null if no
			// such item exists.
			TreeItem target = null;
			for (TreeItem item : tree.getItems())
				if (item.getData() == to)
					target = item;
			// the drag from the tree hands its data to the drop on the other project
			DragSource source = (DragSource) tree.getData(DND.DRAG_SOURCE_KEY);
			// One event object serves both DragStart and DragSetData, so the data the drag source
			// sets in DragSetData is read back from drag.data and handed to the drop.
			Event drag = dndEvent(tree.getSelection()[0], null);
			// doit must be true for DragStart to let the drag go on.
			drag.doit = true;
			source.notifyListeners(DND.DragStart, drag);
			source.notifyListeners(DND.DragSetData, drag);
			((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop, dndEvent(target, drag.data));
			// DragEnd closes the drag the way a real drag ends.
			source.notifyListeners(DND.DragEnd, dndEvent(null, null));
			return null;
		});
		// The element was never downloaded, yet the copy in QUAL*OTHER holds its full text, COBOL.
		assertEquals(COBOL, Files.readString(host("OTHER/DRAGGED.COB").toPath()));
		assertTrue(to.getFile("DRAGGED.COB").isLinked());
	}
}
