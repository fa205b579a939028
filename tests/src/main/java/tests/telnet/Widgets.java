package tests.telnet;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import tests.UI;

/** Finds and works the widgets of a dialog, on the UI thread. */
class Widgets {

	private static void all(Control c, List<Control> list) {
		list.add(c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				all(child, list);
	}

	/** The first text field (or other control of the type) after the label with this text. */
	static <T extends Control> T after(Composite root, String label, Class<T> type) {
		List<Control> list = new ArrayList<Control>();
		all(root, list);
		for (int i = 0; i < list.size(); i++)
			if (list.get(i) instanceof Label && label.equals(((Label) list.get(i)).getText()))
				for (int j = i + 1; j < list.size(); j++)
					if (type.isInstance(list.get(j)))
						return type.cast(list.get(j));
		throw new AssertionError("no field " + label);
	}

	static Text text(Composite root, String label) {
		return after(root, label, Text.class);
	}

	/** Chooses the item of the combo box after the label. */
	static void select(Composite root, String label, String item) throws Exception {
		UI.sync(() -> {
			Combo combo = after(root, label, Combo.class);
			combo.select(combo.indexOf(item));
			combo.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	static void set(Composite root, String label, String value) throws Exception {
		UI.sync(() -> {
			text(root, label).setText(value);
			return null;
		});
	}

	/**
	 * Presses the button of this text (mnemonics left out), or chooses the radio button or check
	 * box; later, on the UI thread, since the press may open a modal dialog.
	 */
	static void press(Composite root, String text) throws Exception {
		Button button = UI.sync(() -> {
			List<Control> list = new ArrayList<Control>();
			all(root, list);
			for (Control c : list)
				if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(text))
					return (Button) c;
			throw new AssertionError("no button " + text);
		});
		root.getDisplay().asyncExec(() -> {
			if ((button.getStyle() & SWT.RADIO) != 0) {
				for (Control sibling : button.getParent().getChildren())
					if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0)
						((Button) sibling).setSelection(false);
				button.setSelection(true);
			} else if ((button.getStyle() & SWT.CHECK) != 0)
				button.setSelection(!button.getSelection());
			button.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Waits up to ten seconds for the condition. */
	static boolean waitFor(UI.Step<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (UI.sync(condition))
				return true;
			Thread.sleep(100);
		}
		return false;
	}
}
