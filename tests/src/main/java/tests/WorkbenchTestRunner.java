package tests;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs AllTests once the workbench has started, when the system property tests.report names the
 * report file; writes a line per test ("PASS name" or "FAIL name" with the trace) and closes the
 * workbench.
 */
public class WorkbenchTestRunner implements IStartup {

	public void earlyStartup() {
		String report = System.getProperty("tests.report"); //$NON-NLS-1$
		if (report == null)
			return;
		List<String> lines = new ArrayList<String>();
		JUnitCore core = new JUnitCore();
		core.addListener(new RunListener() {
			private boolean failed;

			public void testStarted(Description d) {
				failed = false;
			}

			public void testFailure(Failure f) {
				failed = true;
				StringWriter trace = new StringWriter();
				f.getException().printStackTrace(new PrintWriter(trace));
				lines.add("FAIL " + f.getDescription().getDisplayName()); //$NON-NLS-1$
				for (String l : trace.toString().split("\n")) //$NON-NLS-1$
					lines.add("  " + l); //$NON-NLS-1$
			}

			public void testAssumptionFailure(Failure f) {
				failed = true;
				lines.add("SKIP " + f.getDescription().getDisplayName()); //$NON-NLS-1$
			}

			public void testFinished(Description d) {
				if (!failed)
					lines.add("PASS " + d.getDisplayName()); //$NON-NLS-1$
			}
		});
		try {
			core.run(AllTests.class);
		} catch (Throwable t) {
			lines.add("FAIL runner " + t); //$NON-NLS-1$
		}
		lines.add("END"); //$NON-NLS-1$
		try {
			Files.write(Paths.get(report), lines, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
