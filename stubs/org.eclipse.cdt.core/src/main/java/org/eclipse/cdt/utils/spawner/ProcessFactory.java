package org.eclipse.cdt.utils.spawner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for CDT's spawner ProcessFactory: starts processes through ProcessBuilder, with the
 * folders of the IProcessFactoryPath providers put before PATH, where a bare command is looked up.
 */
public class ProcessFactory {

	private static final ProcessFactory instance = new ProcessFactory();

	public static ProcessFactory getFactory() {
		return instance;
	}

	public Process exec(String[] cmdarray) throws IOException {
		return exec(cmdarray, null, null);
	}

	/** envp holds "NAME=value" entries that replace the environment; null keeps this program's. */
	public Process exec(String[] cmdarray, String[] envp, File dir) throws IOException {
		List<String> extra = new ArrayList<String>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(CCorePlugin.PLUGIN_ID, "processFactoryPaths")) { //$NON-NLS-1$
			try {
				IProcessFactoryPath provider = (IProcessFactoryPath) element.createExecutableExtension("class"); //$NON-NLS-1$
				for (IPath path : provider.getPaths())
					extra.add(path.toOSString());
			} catch (CoreException e) {
				CCorePlugin.log(e);
			}
		}
		ProcessBuilder builder = new ProcessBuilder(cmdarray).directory(dir);
		Map<String, String> env = builder.environment();
		if (envp != null) {
			env.clear();
			for (String entry : envp) {
				int eq = entry.indexOf('=');
				if (eq > 0)
					env.put(entry.substring(0, eq), entry.substring(eq + 1));
			}
		}
		if (!extra.isEmpty()) {
			String path = env.get("PATH"); //$NON-NLS-1$
			env.put("PATH", String.join(File.pathSeparator, extra) + (path == null ? "" : File.pathSeparator + path)); //$NON-NLS-1$ //$NON-NLS-2$
			if (cmdarray[0].indexOf(File.separatorChar) < 0) {
				for (String folder : extra) {
					File candidate = new File(folder, cmdarray[0]);
					if (candidate.isFile() && candidate.canExecute()) {
						builder.command().set(0, candidate.getAbsolutePath());
						break;
					}
				}
			}
		}
		return builder.start();
	}
}
