/*
 * Saves an editor's text to the host through the Save As to Host dialog and checks the element
 * that appears there. The local file is opened from a temporary directory through EFS, and the
 * command is run later so the test can fill in the dialog: the combo listing Os2200.LOGIN gets
 * that login, and the first editable combo gets QUAL*FILE.SAVED/COB. The test then polls for the
 * host file up to 50 times at 100 ms, about five seconds, and checks its text and that the dialog
 * closed.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.Test;

import tests.UI;
import tests.core.Os2200;

/** 001: Save As to Host writes the editor's text to a new element of a work file on the host. */
public class SaveAsTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	@Test
	public void editorTextIsSavedAsAHostElement() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.share();
		File local = new File(Files.createTempDirectory("saveas").toFile(), "local.txt");
		Files.writeString(local.toPath(), "SAVED TEXT\n");
		UI.sync(() -> {
			// forceActive makes the workbench window active before the editor opens in it.
			UI.page().getWorkbenchWindow().getShell().forceActive();
			return IDE.openEditorOnFileStore(UI.page(), EFS.getLocalFileSystem().getStore(local.toURI()));
		});
		Os2200Ui.executeLater("com.fenrenix.tde.ui.commands.saveToConfigServer");
		Shell dialog = UI.waitForShell("Save As to Host");
		assertNotNull(dialog);
		UI.sync(() -> {
			java.util.List<Control> all = new java.util.ArrayList<Control>();
			FileExplorerTest.all(dialog, all);
			Combo file = null;
			for (Control c : all)
				if (c instanceof Combo) {
					Combo combo = (Combo) c;
					// Combo.select sends no event, so Selection is fired for the dialog to react
					// to the login. The file combo is the first one that is not read-only and does
					// not list the login.
					if (Arrays.asList(combo.getItems()).contains(Os2200.LOGIN)) {
						combo.select(combo.indexOf(Os2200.LOGIN));
						combo.notifyListeners(SWT.Selection, new Event());
					} else if ((c.getStyle() & SWT.READ_ONLY) == 0 && file == null)
						file = combo;
				}
			// SAVED/COB ends up as SAVED.COB under QUAL/FILE, as the path checked below shows.
			file.setText("QUAL*FILE.SAVED/COB");
			return null;
		});
		Os2200Ui.pressLater(dialog, "Go");
		File saved = new File(Os2200.tree, "os2200/QUAL/FILE/SAVED.COB");
		for (int i = 0; i < 50 && !saved.exists(); i++)
			Thread.sleep(100);
		assertTrue(saved.isFile());
		assertEquals("SAVED TEXT\n", Files.readString(saved.toPath()));
		// Go closes the dialog once the save has finished.
		assertTrue(UI.sync(() -> dialog.isDisposed()));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}
}
