/*
 * Tests the editor that opens for the workspace file PROG.PLS. Before each test a fresh project
 * "plus" is created with the file holding TEXT. After each test all editors are closed without
 * saving, the plug-in's breakpoints and their markers are removed, and the project is deleted, so
 * the next creation does not fail. The tests check the document and editor context on open, that
 * save expands tabs while breakpoint markers move with their lines, that a failed save leaves the
 * editor dirty, that ruler double-clicks toggle line breakpoints, and that the line-number command
 * toggles the ruler.
 */
package tests.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.texteditor.LineNumberColumn;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenrenix.tde.plus.PlusPlugin;
import com.fenrenix.tde.plus.editor.PlusEditor;
import com.fenrenix.tde.plus.editor.PlusLineBreakpoint;

import tests.UI;

/** 004: the PLUS editor on a workspace file. */
public class PlusEditorTest {

	/**
	 * The tabs follow "A:" and start the second line; on save they become spaces up to the next
	 * multiple of four columns, giving "A:  PROC;" with two spaces and "    X := 1;" with four.
	 */
	private static final String TEXT = "A:\tPROC;\n\tX := 1;\nEND;\n";

	private IProject project;
	private IFile file;

	@Before
	public void createSource() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("plus");
		project.create(null);
		project.open(null);
		file = project.getFile("PROG.PLS");
		file.create(new ByteArrayInputStream(TEXT.getBytes()), true, null);
	}

	@After
	public void closeAndDelete() throws Exception {
		// false means unsaved changes are dropped without a prompt.
		UI.sync(() -> UI.page().closeAllEditors(false));
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		// true also deletes the breakpoints' markers, so no marker carries over into the next
		// test's file.
		manager.removeBreakpoints(manager.getBreakpoints(PlusPlugin.PLUGIN_ID), true);
		project.delete(true, null);
	}

	private PlusEditor open() throws Exception {
		// The cast fails with ClassCastException if another editor opens the file.
		return UI.sync(() -> (PlusEditor) IDE.openEditor(UI.page(), file));
	}

	private IMarker[] breakpointMarkers() throws Exception {
		// Only markers on the file itself and of exactly this type are returned.
		return file.findMarkers(PlusLineBreakpoint.MARKER_TYPE, false, IResource.DEPTH_ZERO);
	}

	@Test
	public void sourceOpensInPlusEditorWithItsScope() throws Exception {
		PlusEditor editor = open();
		assertEquals(TEXT, editor.getDocument().get());
		assertEquals("PROG.PLS", editor.getPartName());
		assertTrue(UI.sync(() -> editor.getSite().getService(IContextService.class).getActiveContextIds()
				.contains("com.fenrenix.plus.editor.PlusEditorScope")));
	}

	@Test
	public void saveExpandsTabsAndKeepsBreakpointsAsPlusBreakpoints() throws Exception {
		PlusEditor editor = open();
		UI.sync(() -> {
			IDocument doc = editor.getDocument();
			new PlusLineBreakpoint(file, 2, doc.getLineOffset(1), doc.getLineOffset(2) - 1, true, new java.util.HashMap());
			return null;
		});
		// the workspace may send the marker's change event a moment later; the editor's model takes it up then
		for (int i = 0; i < 50 && UI.sync(() -> ((AbstractMarkerAnnotationModel) editor.getDocumentProvider()
				.getAnnotationModel(editor.getEditorInput())).getMarkerPosition(breakpointMarkers()[0])) == null; i++)
			Thread.sleep(100);
		// A newline inserted at the start moves the breakpoint line down by one before the save.
		UI.sync(() -> {
			editor.getDocument().replace(0, 0, "\n");
			editor.doSave(new NullProgressMonitor());
			return null;
		});
		assertEquals("\nA:  PROC;\n    X := 1;\nEND;\n", new String(file.getContents().readAllBytes()));
		IMarker[] markers = breakpointMarkers();
		assertEquals(1, markers.length);
		assertEquals(3, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		// The breakpoint manager must map the saved marker back to a breakpoint of the plug-in's
		// own type.
		assertTrue(DebugPlugin.getDefault().getBreakpointManager().getBreakpoint(markers[0]) instanceof PlusLineBreakpoint);
	}

	@Test
	public void saveStopsWhenTheFileCannotBeOpened() throws Exception {
		PlusEditor editor = open();
		File disk = file.getLocation().toFile();
		UI.sync(() -> {
			editor.getDocument().replace(0, 0, "X");
			return null;
		});
		// The file on disk is deleted after the edit, so the save that follows cannot open it.
		assertTrue(disk.delete());
		// The save is posted with asyncExec because it shows a message that would block this
		// thread.
		Display.getDefault().asyncExec(() -> editor.doSave(new NullProgressMonitor()));
		Shell shell = UI.waitForShell("OS 2200 file access");
		assertNotNull("no file access message", shell);
		// The editor is closed before the message, so that no check of its deleted file follows.
		boolean dirty = UI.sync(() -> {
			boolean d = editor.isDirty();
			UI.page().closeEditor(editor, false);
			shell.close();
			return d;
		});
		// The editor stays dirty because the save did not complete, and the file is not recreated.
		assertTrue(dirty);
		assertFalse(disk.exists());
	}

	@Test
	public void rulerDoubleClickTogglesLineBreakpoint() throws Exception {
		PlusEditor editor = open();
		doubleClickRuler(editor, 1);
		IMarker[] markers = breakpointMarkers();
		assertEquals(1, markers.length);
		assertEquals(2, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		doubleClickRuler(editor, 1);
		assertEquals(0, breakpointMarkers().length);
	}

	private void doubleClickRuler(PlusEditor editor, int line) throws Exception {
		UI.sync(() -> {
			IVerticalRuler ruler = (IVerticalRuler) editor.getAdapter(IVerticalRulerInfo.class);
			StyledText text = editor.getAdapter(Control.class) instanceof StyledText t ? t : null;
			// The first child of the ruler's control receives the mouse events.
			Control column = ((Composite) ruler.getControl()).getChildren()[0];
			Event e = new Event();
			e.button = 1;
			e.x = 2;
			e.y = (text != null ? text.getLinePixel(line) : line * 16) + 2;
			// Down, up and then double-click are sent in the same order a real mouse produces
			// them.
			column.notifyListeners(SWT.MouseDown, e);
			column.notifyListeners(SWT.MouseUp, e);
			column.notifyListeners(SWT.MouseDoubleClick, e);
			return null;
		});
	}

	@Test
	public void lineNumberCommandTogglesTheLineNumbers() throws Exception {
		PlusEditor editor = open();
		boolean before = UI.sync(() -> showsLineNumbers(editor));
		// The first toggle flips both the stored preference and the ruler; the second restores
		// them, so later tests see the preference unchanged.
		toggleLineNumbers(editor);
		assertEquals(!before, PlusPlugin.getDefault().getPreferenceStore().getBoolean("lineNumberRuler"));
		assertEquals(!before, UI.sync(() -> showsLineNumbers(editor)));
		toggleLineNumbers(editor);
		assertEquals(before, UI.sync(() -> showsLineNumbers(editor)));
	}

	private static void toggleLineNumbers(PlusEditor editor) throws Exception {
		// Runs the standard line-number toggle command through the editor site's handler service.
		UI.sync(() -> editor.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.editors.lineNumberToggle", null));
	}

	private static boolean showsLineNumbers(PlusEditor editor) {
		// Must run on the display thread; returns the state of the first line-number column found
		// among the ruler's decorators, or false when there is none.
		CompositeRuler ruler = (CompositeRuler) editor.getAdapter(IVerticalRulerInfo.class);
		for (Iterator<?> i = ruler.getDecoratorIterator(); i.hasNext();)
			if (i.next() instanceof LineNumberColumn column)
				return column.isShowingLineNumbers();
		return false;
	}
}
