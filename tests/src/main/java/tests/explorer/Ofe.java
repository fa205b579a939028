package tests.explorer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

import com.fenrenix.tde.ui.views.OFCSView;

import tests.UI;
import tests.core.Os2200;

/** Drives the OS 2200 File Explorer (OFCSView) as a user does: host, name, Go, the list. */
class Ofe {

	static final String ID = "com.fenrenix.tde.ui.views.OFCSView";

	final OFCSView view;

	Ofe(OFCSView view) {
		this.view = view;
	}

	/** Opens the view by its id and picks the stand-in's connection. */
	static Ofe open() throws Exception {
		String connection = Os2200.LOGIN;
		Host.start();
		// The share's files are written again by each test: no editor of an earlier one stays open
		UI.sync(() -> UI.page().closeAllEditors(false));
		Ofe ofe = new Ofe((OFCSView) UI.sync(() -> UI.page().showView(ID)));
		UI.sync(() -> {
			Combo host = ofe.get("hostSelect");
			host.notifyListeners(SWT.MouseDown, new Event());
			host.select(host.indexOf(connection));
			host.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		return ofe;
	}

	@SuppressWarnings("unchecked")
	<T> T get(String field) throws Exception {
		Field f = OFCSView.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(view);
	}

	/** Types the name and presses Go. */
	void go(String name) throws Exception {
		UI.sync(() -> {
			UI.page().activate(view);
			((Combo) get("fileNameTxt")).setText(name);
			((Button) get("goBtn")).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** The names in the list, as stored. */
	List<String> items() throws Exception {
		return UI.sync(() -> {
			List<String> names = new ArrayList<String>();
			for (TableItem item : ((TableViewer) get("list")).getTable().getItems())
				names.add((String) item.getData());
			return names;
		});
	}

	/** Selects these names of the list. */
	void select(String... names) throws Exception {
		UI.sync(() -> {
			UI.page().activate(view);
			((TableViewer) get("list")).setSelection(new StructuredSelection(names));
			return null;
		});
	}

	/** Double-clicks the name in the list. */
	void openItem(String name) throws Exception {
		select(name);
		UI.sync(() -> {
			((TableViewer) get("list")).getTable().notifyListeners(SWT.MouseDoubleClick, new Event());
			return null;
		});
	}

	String text(String field) throws Exception {
		return UI.sync(() -> {
			Object widget = get(field);
			return widget instanceof Combo ? ((Combo) widget).getText()
					: ((org.eclipse.swt.widgets.Label) widget).getText();
		});
	}
}
