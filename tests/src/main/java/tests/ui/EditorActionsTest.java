package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Files;
import java.awt.datatransfer.DataFlavor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

import com.fenrenix.os2200.editor.editors.UDTEditor;

import tests.UI;

/** 001: Copy OS 2200 Path, Save to Local Disk, New Untitled Data File and About. */
public class EditorActionsTest {

	/** The delegate of an action of the OS 2200 action set, made from its registry entry. */
	static IWorkbenchWindowActionDelegate action(String id) throws Exception {
		for (IConfigurationElement set : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.actionSets"))
			if ("com.fenrenix.tde.ui.OS2200Actions".equals(set.getAttribute("id")))
				for (IConfigurationElement action : set.getChildren("action"))
					if (id.equals(action.getAttribute("id"))) {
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
		assertEquals("QUAL*FILE.PROG/COB",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void saveToLocalDiskWritesTheTextWithCrLf() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("CP1");
		IFile file = Os2200Ui.project("COPYPATH", "CP1");
		UI.sync(() -> IDE.openEditor(UI.page(), file));
		File target = new File(Files.createTempDirectory("savelocal").toFile(), "prog.cob");
		Os2200Ui.executeLater("com.fenrenix.tde.ui.commands.saveToLocalDisk");
		// The file dialog is the desktop's own: its name is typed in as a user would.
		Thread.sleep(2000);
		Display display = PlatformUI.getWorkbench().getDisplay();
		UI.sync(() -> {
			// With no window manager, the keyboard goes to the window under the pointer.
			org.eclipse.swt.graphics.Rectangle r = UI.page().getWorkbenchWindow().getShell().getBounds();
			Event move = new Event();
			move.type = SWT.MouseMove;
			move.x = r.x + r.width / 2;
			move.y = r.y + r.height / 2;
			return display.post(move);
		});
		Thread.sleep(200);
		key(display, SWT.CTRL, 'a');
		for (char c : target.getPath().toCharArray())
			key(display, 0, c);
		key(display, 0, SWT.CR);
		for (int i = 0; i < 100 && !target.exists(); i++)
			Thread.sleep(100);
		Thread.sleep(500);
		assertEquals("       IDENTIFICATION DIVISION.\r\n", new String(Files.readAllBytes(target.toPath())));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	static void key(Display display, int modifier, char c) throws Exception {
		UI.sync(() -> {
			Event e = new Event();
			if (modifier != 0) {
				e.type = SWT.KeyDown;
				e.keyCode = modifier;
				display.post(e);
			}
			e = new Event();
			e.type = SWT.KeyDown;
			e.character = c;
			display.post(e);
			e = new Event();
			e.type = SWT.KeyUp;
			e.character = c;
			display.post(e);
			if (modifier != 0) {
				e = new Event();
				e.type = SWT.KeyUp;
				e.keyCode = modifier;
				display.post(e);
			}
			return null;
		});
		Thread.sleep(20);
	}

	@Test
	public void untitledDataFileOpensInTheUdtEditor() throws Exception {
		Os2200Ui.startCore();
		IWorkbenchWindowActionDelegate untitled = action("com.fenrenix.tde.ui.actions.UntitledTextFileAction");
		assertNotNull(untitled);
		IEditorPart editor = UI.sync(() -> {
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
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> about.run(null));
		Shell shell = UI.waitForShell("About");
		assertNotNull(shell);
		String text = Os2200Ui.labels(shell);
		Os2200Ui.press(shell, "OK");
		assertTrue(text, text.contains("OS 2200 Tools"));
	}
}
