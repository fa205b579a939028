package tests.explorer;

import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import com.fenrenix.tde.core.OS2200FileInterface;

import tests.UI;
import tests.core.Os2200;

/**
 * The OS 2200 host stand-in of the core tests, with the elements QUAL*FILE.PROG/COB and
 * QUAL*FILE.SRCH/COB and the data file QUAL*DATA on its share.
 */
public class Host {

	static void start() throws Exception {
		Os2200.setUp();
		// What OS2200UIStartup sets behind the licence check
		OS2200FileInterface.isOutlookConfigured = true;
		Os2200.element("QUAL", "FILE", "PROG.COB", "       IDENTIFICATION DIVISION.\n");
		Os2200.element("QUAL", "FILE", "SRCH.COB", "LINE ONE\nFIND ME\n");
		Files.writeString(new java.io.File(Os2200.tree, "os2200/QUAL/DATA").toPath(), "DATA LINE\n");
	}

	/** Runs the item of this text of a control's context menu, as a right click there would. */
	public static void menu(Control control, String text) throws Exception {
		UI.sync(() -> {
			item(control, text).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** Runs the menu item later, for one that opens a dialog. */
	static void menuLater(Control control, String text) throws Exception {
		MenuItem item = UI.sync(() -> item(control, text));
		control.getDisplay().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	/** Whether a right click on the control shows an item of this text. */
	public static boolean offers(Control control, String text) throws Exception {
		return UI.sync(() -> find(control, text) != null);
	}

	/** The enabled item of this text of the control's context menu (on the UI thread). */
	static MenuItem item(Control control, String text) {
		MenuItem item = find(control, text);
		if (item == null)
			throw new AssertionError("no menu item " + text);
		if (!item.isEnabled())
			throw new AssertionError(text + " is disabled");
		return item;
	}

	private static MenuItem find(Control control, String text) {
		Event down = new Event();
		down.button = 3;
		control.notifyListeners(SWT.MouseDown, down);
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().replace("&", "").startsWith(text))
				return item;
		return null;
	}
}
