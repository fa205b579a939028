/*
 * Runs the install example that plays the Update Manager's part and checks the unpacked content,
 * the versions and path recorded in configuration-scope preferences, and the printed progress. A
 * second test runs the example's shell script as a process on a relative folder, and a third
 * checks that an archive entry escaping its target is refused. After each test the records are
 * removed, so every test starts with none.
 */
package tests.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.update.core.Feature;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.InstallMonitor;
import org.eclipse.update.standalone.InstallExample;
import org.junit.After;
import org.junit.Test;

/** 007: the install handler, run by the example that plays the Update Manager's part. */
public class InstallHandlerTest {

	/**
	 * Node where installed feature versions are kept, keyed by feature id.
	 */
	private static final String FEATURES = "com.welmerex.eclipse.features";

	@After
	public void forgetRecords() throws Exception {
		// The plugin's whole node goes, but only this feature's key leaves the shared features
		// node.
		ConfigurationScope.INSTANCE.getNode(InstallExample.PLUGIN_ID).removeNode();
		ConfigurationScope.INSTANCE.getNode(FEATURES).remove(InstallExample.FEATURE_ID);
	}

	@Test
	public void installThenConfigureUnpacksContentAndRecordsVersionsAndPath() throws Exception {
		File dir = Files.createTempDirectory("install").toFile();
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// An autoflushing stream collects the example's output for the last assert.
		InstallExample.run(dir, new PrintStream(shown, true));

		File tools = new File(dir, "tools");
		// The script's text carries 1.1.0, the version left after install and configure.
		assertEquals("echo hello 1.1.0\n", Files.readString(new File(tools, "bin/hello").toPath()));
		assertEquals("Example tools\n", Files.readString(new File(tools, "doc/README.txt").toPath()));
		String plugin = InstallExample.PLUGIN_ID;
		assertEquals("1.1.0", get(plugin, "CURRENT_VERSION"));
		// PATH records the absolute path of the tools folder.
		assertEquals(tools.getAbsolutePath(), get(plugin, "PATH"));
		assertEquals("1.1.0", get(FEATURES, InstallExample.FEATURE_ID));
		assertTrue(shown.toString(), shown.toString().contains("Installing content: example.jar"));
	}

	/** The README command on a relative folder with a space: the content lands in that folder of the caller's. */
	@Test
	public void exampleScriptInstallsIntoRelativeFolderWithSpace() throws Exception {
		File caller = Files.createTempDirectory("caller").toFile();
		// The checkout root sits three levels above the platform's install location.
		File checkout = new File(Platform.getInstallLocation().getURL().getPath(), "../../..");
		Process example = new ProcessBuilder(new File(checkout, "stubs/org.eclipse.update.core/install-example").getPath(),
				"my tools").directory(caller).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the process from blocking on a full pipe.
		String shown = new String(example.getInputStream().readAllBytes());
		assertEquals(shown, 0, example.waitFor());
		// The relative argument resolves against the caller: caller/my tools/tools.
		assertEquals("echo hello 1.1.0\n", Files.readString(new File(caller, "my tools/tools/bin/hello").toPath()));
	}

	@Test
	public void archiveEntryOutsideTheTargetIsRefused() throws Exception {
		File dir = Files.createTempDirectory("install").toFile();
		File site = new File(dir, "site");
		// The archive's only entry, ../escaped, would resolve from dir/tools to dir/escaped.
		IPluginEntry plugin = InstallExample.buildPlugin(site, InstallExample.PLUGIN_ID, "1.0.0", new File(dir, "tools"),
				Map.of("../escaped", "x"));
		try {
			InstallExample.install(new Feature(site, InstallExample.FEATURE_ID, "1.0.0", new IPluginEntry[] { plugin },
					InstallExample.HANDLER), new InstallMonitor(null));
			fail("installed an entry outside its target");
		} catch (CoreException e) {
			// The refusal comes back as a CoreException whose status names the entry.
			assertEquals("Bad file ../escaped", e.getStatus().getMessage());
		}
		// Nothing is written outside the target, and no version is recorded.
		assertFalse(new File(dir, "escaped").exists());
		assertEquals(null, get(InstallExample.PLUGIN_ID, "CURRENT_VERSION"));
	}

	private static String get(String node, String key) {
		// Null scopes mean the default lookup order; an absent key gives the null default.
		return Platform.getPreferencesService().getString(node, key, null, null);
	}
}
