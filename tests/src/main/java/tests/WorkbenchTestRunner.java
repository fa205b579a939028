package tests;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs AllTests once the workbench has started, when the system property tests.report names the
 * report file; writes a line per test ("PASS name" or "FAIL name" with the trace) as each ends and
 * closes the workbench. A test that runs longer than five minutes fails with the stacks of all
 * threads, and the program exits.
 */
public class WorkbenchTestRunner implements IStartup {

	private static final long TIMEOUT = 5 * 60 * 1000;

	private final List<String> lines = new ArrayList<String>();
	private String report;
	private volatile String current;
	private volatile long started;

	public void earlyStartup() {
		report = System.getProperty("tests.report"); //$NON-NLS-1$
		if (report == null)
			return;
		JUnitCore core = new JUnitCore();
		core.addListener(new RunListener() {
			private boolean failed;

			public void testStarted(Description d) {
				failed = false;
				current = d.getDisplayName();
				started = System.currentTimeMillis();
			}

			public void testFailure(Failure f) {
				failed = true;
				StringWriter trace = new StringWriter();
				f.getException().printStackTrace(new PrintWriter(trace));
				add("FAIL " + f.getDescription().getDisplayName(), trace.toString()); //$NON-NLS-1$
			}

			public void testAssumptionFailure(Failure f) {
				failed = true;
				add("SKIP " + f.getDescription().getDisplayName(), ""); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public void testFinished(Description d) {
				current = null;
				if (!failed)
					add("PASS " + d.getDisplayName(), ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		Thread watchdog = new Thread(this::watch, "test watchdog"); //$NON-NLS-1$
		watchdog.setDaemon(true);
		watchdog.start();
		try {
			core.run(AllTests.class);
		} catch (Throwable t) {
			add("FAIL runner " + t, ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		add("END", ""); //$NON-NLS-1$ //$NON-NLS-2$
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	private void watch() {
		while (true) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
			String test = current;
			if (test != null && System.currentTimeMillis() - started > TIMEOUT) {
				StringBuilder stacks = new StringBuilder("timed out; threads:\n"); //$NON-NLS-1$
				for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
					stacks.append(e.getKey().getName()).append('\n');
					for (StackTraceElement s : e.getValue())
						stacks.append("\tat ").append(s).append('\n'); //$NON-NLS-1$
				}
				add("FAIL " + test, stacks.toString()); //$NON-NLS-1$
				System.exit(13);
			}
		}
	}

	/** Adds a line with its indented details and writes the report so far. */
	private synchronized void add(String line, String details) {
		lines.add(line);
		for (String l : details.split("\n")) //$NON-NLS-1$
			if (!l.isEmpty())
				lines.add("  " + l); //$NON-NLS-1$
		try {
			Files.write(Paths.get(report), lines, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
