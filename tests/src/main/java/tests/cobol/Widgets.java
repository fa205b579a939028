package tests.cobol;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import tests.UI;

/** Presses the buttons of a dialog; closes the dialogs a failed step left open. */
class Widgets {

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
		for (Button button : UI.all(parent, Button.class))
			if (label.equals(button.getText()))
				button.notifyListeners(SWT.Selection, new Event());
	}
}
