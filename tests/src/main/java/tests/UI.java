package tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Runs test steps on the UI thread. */
public class UI {

	public interface Step<T> {
		T run() throws Exception;
	}

	public static <T> T sync(Step<T> step) throws Exception {
		Object[] result = new Object[2];
		Display.getDefault().syncExec(() -> {
			try {
				result[0] = step.run();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] instanceof Exception)
			throw (Exception) result[1];
		if (result[1] instanceof Error)
			throw (Error) result[1];
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** The shell with this title once it shows, or null after thirty seconds. */
	public static Shell waitForShell(String title) throws Exception {
		for (int i = 0; i < 300; i++) {
			Shell shell = sync(() -> {
				for (Shell s : Display.getDefault().getShells())
					if (s.isVisible() && title.equals(s.getText()))
						return s;
				return null;
			});
			if (shell != null)
				return shell;
			Thread.sleep(100);
		}
		return null;
	}

	/** The controls of this type in the composite, at any depth. */
	public static <T> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type));
		}
		return found;
	}

	/** The first control of this type (and, for a button, this text when given) in the composite, or null. */
	public static <T extends Control> T find(Composite composite, Class<T> type, String text) {
		for (T c : all(composite, type))
			if (text == null || (c instanceof Button && text.equals(((Button) c).getText().trim())))
				return c;
		return null;
	}
}
