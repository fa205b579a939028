package tests;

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
}
