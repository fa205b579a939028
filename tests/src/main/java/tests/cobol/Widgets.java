package tests.cobol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/** Finds and presses the controls of a dialog. */
class Widgets {

	static <T> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type));
		}
		return found;
	}

	static <T> T find(Composite parent, Class<T> type) {
		return all(parent, type).get(0);
	}

	/** Closes the dialogs a failed step left open. */
	static void closeDialogs() throws Exception {
		tests.UI.sync(() -> {
			for (org.eclipse.swt.widgets.Shell shell : org.eclipse.swt.widgets.Display.getDefault().getShells())
				if (shell != tests.UI.page().getWorkbenchWindow().getShell() && shell.isVisible())
					shell.close();
			return null;
		});
	}

	static void press(Composite parent, String label) {
		for (Button button : all(parent, Button.class))
			if (label.equals(button.getText()))
				button.notifyListeners(SWT.Selection, new Event());
	}
}
