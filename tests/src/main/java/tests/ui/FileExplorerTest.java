/*
 * Drives the share-browsing view through its widgets rather than through its API. The core is
 * started and the share holds QUAL*FILE.PROG/COB, so the test can pick the login in the view's
 * host combo. It then calls go with ever longer names, from empty to qualifier, file and element,
 * and checks each listing and finally that an editor opened. go and controls walk the whole
 * workbench shell's widget tree on every call, so widgets are found by kind and style rather than
 * kept by reference.
 */
package tests.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.junit.AfterClass;
import org.junit.Test;

import tests.UI;
import tests.core.Os2200;

/** 001: the OS 2200 File Explorer browses the host's share and opens an element. */
public class FileExplorerTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	/**
	 * Pre-order, depth-first walk: each control is added before its children, so a parent always
	 * comes before what it contains.
	 */
	static void all(Control c, List<Control> list) {
		list.add(c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				all(child, list);
	}

	static List<Control> controls() {
		List<Control> list = new ArrayList<Control>();
		all(UI.page().getWorkbenchWindow().getShell(), list);
		return list;
	}

	/** Types the name into the File field and presses Go; returns the list's rows. */
	static List<String> go(String name) throws Exception {
		return UI.sync(() -> {
			Combo file = null;
			Button go = null;
			Table table = null;
			for (Control c : controls()) {
				// The first editable combo (SWT.READ_ONLY clear) is taken as the File field; the
				// null check makes later matches lose.
				if (c instanceof Combo && (c.getStyle() & SWT.READ_ONLY) == 0 && file == null)
					file = (Combo) c;
				// There is no null check here, so if several buttons read Go, the last one in walk
				// order is used.
				if (c instanceof Button && ((Button) c).getText().trim().equals("Go"))
					go = (Button) c;
				// Multi-select tables whose parent's class name contains Tree are skipped, so a
				// table under a tree widget isn't taken for the result list.
				if (c instanceof Table && (c.getStyle() & SWT.MULTI) != 0 && table == null
						&& !c.getParent().getClass().getName().contains("Tree"))
					table = (Table) c;
			}
			file.setText(name);
			// A bare Selection event goes straight to the button's listeners, and the rows read
			// below are those present once the listeners return.
			go.notifyListeners(SWT.Selection, new Event());
			List<String> rows = new ArrayList<String>();
			for (TableItem item : table.getItems())
				rows.add(item.getText());
			return rows;
		});
	}

	@Test
	public void browseTheShareAndOpenAnElement() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.share();
		UI.sync(() -> {
			UI.page().closeAllEditors(false);
			UI.page().showView("com.fenrenix.tde.ui.views.OFCSView");
			for (Control c : controls())
				if (c instanceof Combo && Arrays.asList(((Combo) c).getItems()).contains(Os2200.LOGIN)) {
					Combo host = (Combo) c;
					host.select(host.indexOf(Os2200.LOGIN));
					host.notifyListeners(SWT.Selection, new Event());
				}
			return null;
		});
		// An empty name lists the top level, where QUAL shows; QUAL* then lists its files, and
		// QUAL*FILE. lists its elements as name/type, such as PROG/COB.
		List<String> qualifiers = go("");
		assertTrue(qualifiers.toString(), qualifiers.contains("QUAL"));
		List<String> files = go("QUAL*");
		assertTrue(files.toString(), files.contains("FILE"));
		List<String> elements = go("QUAL*FILE.");
		assertTrue(elements.toString(), elements.contains("PROG/COB"));
		// A full element name opens the element instead of listing it, so the rows are ignored and
		// the active editor is checked.
		go("QUAL*FILE.PROG/COB");
		IEditorPart editor = UI.sync(() -> UI.page().getActiveEditor());
		assertNotNull(editor);
		// The title is upper-cased first, so an editor titled prog.cob passes as well as PROG.COB.
		assertTrue(editor.getTitle(), editor.getTitle().toUpperCase().contains("PROG"));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}
}
