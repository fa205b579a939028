package tests.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import tests.UI;
import tests.ui.Os2200Ui;

/** 001: Save As to Host, and its Create New Workfile, against the OS 2200 host stand-in. */
public class SaveAsTest {

	static final String COMMAND = "com.fenrenix.tde.ui.commands.saveToConfigServer";

	@SuppressWarnings("unchecked")
	static <T> T get(Object dialog, String field) throws Exception {
		Field f = dialog.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(dialog);
	}

	/** Opens the element in an editor from the File Explorer, then Save As to Host on it. */
	static Shell saveAs(String connection) throws Exception {
		Ofe.open(connection).go("QUAL*FILE.PROG/COB");
		Os2200Ui.executeLater(COMMAND);
		Shell shell = UI.waitForShell("Save As to Host");
		assertNotNull(shell);
		UI.sync(() -> {
			Combo host = get(shell.getData(), "hostSelect");
			host.select(host.indexOf(connection));
			host.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		return shell;
	}

	@Test
	public void savesTheEditorAsANewElementOfTheHost() throws Exception {
		Shell shell = saveAs("SAVE1");
		UI.sync(() -> {
			((Combo) get(shell.getData(), "fileNameTxt")).setText("QUAL*FILE.COPY/COB");
			return null;
		});
		Os2200Ui.press(shell, " Go ");
		File copy = new File(Os2200Ui.share(), "QUAL/FILE/COPY.COB");
		assertTrue(copy.isFile() && UI.sync(() -> shell.isDisposed()));
		assertEquals(new String(Files.readAllBytes(new File(Os2200Ui.share(), "QUAL/FILE/PROG.COB").toPath())),
				new String(Files.readAllBytes(copy.toPath())));
		assertEquals("COPY.COB", UI.sync(() -> UI.page().getActiveEditor().getEditorInput().getName()));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void createNewWorkfileCataloguesItOnTheHost() throws Exception {
		Shell shell = saveAs("SAVE2");
		Os2200Ui.pressLater(shell, "Create New Workfile");
		Shell create = UI.waitForShell("Create New Workfile");
		assertNotNull(create);
		UI.sync(() -> {
			((Text) get(create.getData(), "workFileNameText")).setText("QUAL*WORK");
			return null;
		});
		Os2200Ui.press(create, "OK");
		String name = "";
		for (int i = 0; i < 50 && !name.equals("QUAL*WORK."); i++) {
			Thread.sleep(100);
			name = UI.sync(() -> ((Combo) get(shell.getData(), "fileNameTxt")).getText());
		}
		assertEquals("QUAL*WORK.", name);
		assertTrue(new File(Os2200Ui.share(), "QUAL/WORK").isDirectory());
		Os2200Ui.press(shell, "Cancel");
		UI.sync(() -> UI.page().closeAllEditors(false));
	}
}
