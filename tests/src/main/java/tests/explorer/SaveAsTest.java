package tests.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import tests.UI;
import tests.core.Os2200;
import tests.ui.Os2200Ui;

/** 001: Create New Workfile of Save As to Host, against the OS 2200 host stand-in. */
public class SaveAsTest {

	static final String COMMAND = "com.fenrenix.tde.ui.commands.saveToConfigServer";

	@SuppressWarnings("unchecked")
	static <T> T get(Object dialog, String field) throws Exception {
		Field f = dialog.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(dialog);
	}

	/** Opens the element in an editor from the File Explorer, then Save As to Host on it. */
	static Shell saveAs() throws Exception {
		String connection = Os2200.LOGIN;
		Ofe.open().go("QUAL*FILE.PROG/COB");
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
	public void createNewWorkfileCataloguesItOnTheHost() throws Exception {
		Shell shell = saveAs();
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
		assertTrue(new File(Os2200.tree, "os2200/QUAL/WORK").isDirectory());
		Os2200Ui.press(shell, "Cancel");
		UI.sync(() -> UI.page().closeAllEditors(false));
	}
}
