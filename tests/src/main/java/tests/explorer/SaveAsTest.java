/*
 * Tests the Save As to Host dialog on an element opened from the File Explorer, reaching its
 * private widgets by reflection on the dialog object stored as the shell's data. saveAs opens the
 * element, runs the command later so the modal dialog does not block the test thread, waits for
 * its shell and picks the test connection. One test creates a workfile through the nested Create
 * New Workfile dialog and checks the directory made on the share. The other turns on the MHFS
 * property and checks that returning to the OS 2200 share resets the area to standard, so the save
 * lands outside the shared tree.
 */
package tests.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import tests.UI;
import tests.core.Os2200;
import tests.ui.Os2200Ui;

/** 001: Create New Workfile of Save As to Host, against the OS 2200 host stand-in. */
public class SaveAsTest {

	/**
	 * Run asynchronously through Os2200Ui.executeLater.
	 */
	static final String COMMAND = "com.fenrenix.tde.ui.commands.saveToConfigServer";

	@SuppressWarnings("unchecked")
	static <T> T get(Object dialog, String field) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones, so each name must belong to the dialog class itself.
		Field f = dialog.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(dialog);
	}

	/** Opens the element in an editor from the File Explorer, then Save As to Host on it. */
	static Shell saveAs() throws Exception {
		String connection = Os2200.LOGIN;
		Ofe.open().go("QUAL*FILE.PROG/COB");
		// A synchronous run would not return until the modal dialog closed.
		Os2200Ui.executeLater(COMMAND);
		Shell shell = UI.waitForShell("Save As to Host");
		assertNotNull(shell);
		UI.sync(() -> {
			Combo host = get(shell.getData(), "hostSelect");
			host.select(host.indexOf(connection));
			// select fires no event, so Selection is sent to let the dialog take up the
			// connection.
			host.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		return shell;
	}

	/** Chooses the radio button, as a click does: the other one of its pair goes off. */
	static void choose(Object dialog, String radio, String other) throws Exception {
		((Button) get(dialog, other)).setSelection(false);
		// Callers run this on the UI thread, as the UI.sync block below does.
		Button button = get(dialog, radio);
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void createNewWorkfileCataloguesItOnTheHost() throws Exception {
		Shell shell = saveAs();
		// Pressed later, since the button opens a second modal dialog.
		Os2200Ui.pressLater(shell, "Create New Workfile");
		Shell create = UI.waitForShell("Create New Workfile");
		assertNotNull(create);
		UI.sync(() -> {
			((Text) get(create.getData(), "workFileNameText")).setText("QUAL*WORK");
			return null;
		});
		Os2200Ui.press(create, "OK");
		String name = "";
		// Polls for up to 50 × 100 ms = 5 s until the name field shows the new workfile with its
		// trailing dot.
		for (int i = 0; i < 50 && !name.equals("QUAL*WORK."); i++) {
			Thread.sleep(100);
			name = UI.sync(() -> ((Combo) get(shell.getData(), "fileNameTxt")).getText());
		}
		assertEquals("QUAL*WORK.", name);
		// The new workfile exists on the share as the directory QUAL/WORK.
		assertTrue(new File(Os2200.tree, "os2200/QUAL/WORK").isDirectory());
		Os2200Ui.press(shell, "Cancel");
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void backOnTheOs2200ShareOfAnMhfsHostTheSaveGoesToStdAgain() throws Exception {
		// Only the login's first protocol gets the MHFS property; the finally block sets it back
		// to empty.
		Protocol protocol = LoginAccount.getLoginAccount(Os2200.LOGIN).getProtocols()[0];
		protocol.setProperty("Property.MHFS", "true");
		File shared = new File(Os2200.tree, "os2200/shared#");
		new File(shared, "QUAL/FILE").mkdirs();
		try {
			Shell shell = saveAs();
			String chosen = UI.sync(() -> {
				Object dialog = shell.getData();
				// Order matters: shared is chosen first, then the workfile share and back, and the
				// "true false" assert shows that coming back reset the choice to standard.
				choose(dialog, "sharedBtn", "stdBtn");
				choose(dialog, "wrkFileShareBtn", "os2200ShareBtn");
				choose(dialog, "os2200ShareBtn", "wrkFileShareBtn");
				((Combo) get(dialog, "fileNameTxt")).setText("QUAL*FILE.MHFS/COB");
				return ((Button) get(dialog, "stdBtn")).getSelection() + " "
						+ ((Button) get(dialog, "sharedBtn")).getSelection();
			});
			assertEquals("true false", chosen);
			// Pressed later so this thread can poll for the saved file.
			Os2200Ui.pressLater(shell, "Go");
			File std = new File(Os2200.tree, "os2200/QUAL/FILE/MHFS.COB");
			// Waits up to 5 s for the element in the standard area.
			for (int i = 0; i < 50 && !std.exists(); i++)
				Thread.sleep(100);
			assertTrue(std.isFile());
			// Nothing may be written under the shared tree.
			assertFalse(new File(shared, "QUAL/FILE/MHFS.COB").exists());
			UI.sync(() -> UI.page().closeAllEditors(false));
		} finally {
			protocol.setProperty("Property.MHFS", "");
			// EFS removes shared# with everything under it.
			EFS.getLocalFileSystem().fromLocalFile(shared).delete(EFS.NONE, null);
		}
	}
}
