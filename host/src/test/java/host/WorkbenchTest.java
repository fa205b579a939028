/*
 * Runs the laid-out IDE once as a child process and turns its outcome into dynamic tests. The
 * process reads its bundles from a copy of test-configuration/config.ini and writes its console
 * output to console.log and a line report to report.txt. Once it exits or is killed, two fixed
 * tests check its exit and bundle resolution. Each PASS or FAIL line of the report then becomes
 * one more test.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Starts the laid-out Eclipse IDE with the test configuration (headless under Xvfb when there is no
 * DISPLAY), lets the tests bundle run its tests inside the workbench, and reports each of them;
 * fails when the host does not come up or a bundle does not resolve.
 */
class WorkbenchTest {

	@TestFactory
	List<DynamicTest> workbench() throws Exception {
		File install = new File(System.getProperty("eclipse.install"));
		File run = new File(install.getParentFile(), "test-run");
		// test-run beside the install is wiped each time, so no workspace, home, configuration or
		// report carries over from an earlier run.
		Layout.deleteTree(run);
		File config = new File(run, "configuration");
		config.mkdirs();
		// Equinox writes its state into the -configuration folder, so the test configuration is
		// copied into a fresh one rather than used in place.
		Files.copy(new File(install, "test-configuration/config.ini").toPath(), new File(config, "config.ini").toPath());
		File report = new File(run, "report.txt");
		File log = new File(run, "console.log");
		// [0] throws if Layout put no launcher jar in plugins.
		File launcher = new File(install, "plugins").listFiles((d, n) -> n.startsWith("org.eclipse.equinox.launcher_"))[0];

		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-DtestMode=true");
		cmd.add("-Dtests.report=" + report);
		cmd.add("-Dtests.bundles=" + new File(install, "project-bundles.txt"));
		// A private user.home keeps the run off the real home folder.
		cmd.add("-Duser.home=" + new File(run, "home").getAbsolutePath());
		cmd.addAll(List.of("-jar", launcher.getPath(), "-install", install.getPath(), "-configuration",
				config.getPath(), "-data", new File(run, "workspace").getPath(), "-consoleLog", "-nosplash",
				"-application", "org.eclipse.ui.ide.workbench"));
		// Errors are merged into console.log, which the tests below search for resolution errors.
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log);
		Process xvfb = null;
		if (System.getenv("DISPLAY") == null) {
			int display = 90;
			// Takes the first display from 90 up that has no X lock file, then waits up to 50 ×
			// 100 ms, five seconds, for its socket to appear.
			while (new File("/tmp/.X" + display + "-lock").exists())
				display++;
			xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "1280x1024x24").redirectErrorStream(true)
					.redirectOutput(new File(run, "xvfb.log")).start();
			for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + display).exists(); i++)
				Thread.sleep(100);
			pb.environment().put("DISPLAY", ":" + display);
		}
		boolean exited;
		Process eclipse = pb.start();
		try {
			// waitFor returns false after 20 minutes and the process is then killed. Xvfb is
			// stopped in any case.
			exited = eclipse.waitFor(20, TimeUnit.MINUTES);
			if (!exited)
				eclipse.destroyForcibly();
		} finally {
			if (xvfb != null)
				xvfb.destroy();
		}
		String console = Files.readString(log.toPath(), StandardCharsets.UTF_8);
		List<String> lines = report.exists() ? Files.readAllLines(report.toPath()) : List.of();

		List<DynamicTest> tests = new ArrayList<>();
		tests.add(DynamicTest.dynamicTest("host comes up, runs the tests and closes", () -> {
			// exited is checked first, so exitValue, which throws on a running process, is reached
			// only after exit.
			assertTrue(exited, "the workbench did not close");
			assertTrue(lines.contains("END"), "no test report; console:\n" + console);
			assertEquals(0, eclipse.exitValue(), console);
		}));
		tests.add(DynamicTest.dynamicTest("every bundle resolves", () -> {
			assertFalse(console.contains("Could not resolve module"), console);
			// In the Eclipse log, "!ENTRY <bundle> 4 " marks an entry of severity 4, ERROR, from
			// that bundle.
			for (String bsn : Files.readAllLines(new File(install, "project-bundles.txt").toPath()))
				assertFalse(console.contains("!ENTRY " + bsn + " 4 "), bsn + " logged an error:\n" + console);
		}));
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.startsWith("PASS ")) {
				tests.add(DynamicTest.dynamicTest(line.substring(5), () -> {
				}));
			} else if (line.startsWith("FAIL ")) {
				StringBuilder trace = new StringBuilder();
				// A failure's trace is the run of following lines indented by two spaces.
				// substring(5) strips "PASS " or "FAIL " to name the test.
				for (int j = i + 1; j < lines.size() && lines.get(j).startsWith("  "); j++)
					trace.append(lines.get(j)).append('\n');
				tests.add(DynamicTest.dynamicTest(line.substring(5), () -> fail(line.substring(5) + "\n" + trace)));
			}
		}
		return tests;
	}
}
