/*
 * Writes an executable shell script into a new temp directory and sets that directory as the PATH
 * preference in the plug-in's instance node. It then runs the script by its bare name through the
 * CDT spawner. The script prints its PATH, which must begin with the directory followed by the
 * path separator. The finally block removes the preference, so later tests run without it.
 */
package tests;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Test;

import com.welmerex.eclipse.cygwin.mods.CygwinModsPlugin;

/** 006: the PATH preference reaches the processes that the CDT spawner starts. */
public class CygwinModsTest {

	@Test
	public void spawnedProcessFindsCommandInPathPreference() throws Exception {
		File dir = Files.createTempDirectory("cygwin-bin").toFile();
		File tool = new File(dir, "cygwin-probe");
		// The script echoes "found" with its PATH, so the output shows both that it was found and
		// where the directory sits in PATH.
		Files.writeString(tool.toPath(), "#!/bin/sh\necho \"found $PATH\"\n");
		tool.setExecutable(true);
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(CygwinModsPlugin.PLUGIN_ID);
		prefs.put("PATH", dir.getAbsolutePath());
		try {
			Process p = ProcessFactory.getFactory().exec(new String[] { "cygwin-probe" });
			String out = new String(p.getInputStream().readAllBytes());
			p.waitFor();
			assertTrue(out, out.startsWith("found " + dir.getAbsolutePath() + File.pathSeparator));
		} finally {
			prefs.remove("PATH");
		}
	}
}
