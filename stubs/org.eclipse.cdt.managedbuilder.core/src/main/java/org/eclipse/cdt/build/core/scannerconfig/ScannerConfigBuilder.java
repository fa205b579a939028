/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.build.core.scannerconfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.make.core.scannerconfig.ScannerInfoTypes;
import org.eclipse.cdt.make.internal.core.scannerconfig2.ScannerConfigProfileManager;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs discovery for a configuration: the specsFile provider's command on an empty specs.c, whose
 * include search list and #define lines go to the profile's collector. A command that cannot be
 * started discovers nothing.
 */
public class ScannerConfigBuilder {
	public static final int PERFORM_CORE_UPDATE = 1;

	/**
	 * Unlike CDT, which hands the provider's output to the profile's output parsers, this stub
	 * reads flags and the monitor not at all and parses the include search list and #define lines
	 * itself.
	 */
	public static void build(IConfiguration cfg, int flags, IProgressMonitor monitor) {
		Map<CfgInfoContext, IScannerConfigBuilderInfo2> map = CfgScannerConfigProfileManager
				.getCfgScannerConfigBuildInfo(cfg).getInfoMap();
		for (Map.Entry<CfgInfoContext, IScannerConfigBuilderInfo2> entry : map.entrySet()) {
			IScannerConfigBuilderInfo2 info = entry.getValue();
			String command = info.getProviderRunCommand("specsFile");
			if (command == null || command.isBlank())
				continue;
			IProject project = entry.getKey().project();
			List<String> includes = new ArrayList<>();
			List<String> symbols = new ArrayList<>();
			File dir = null;
			try {
				dir = Files.createTempDirectory("specs").toFile();
				Files.writeString(new File(dir, "specs.c").toPath(), "");
				List<String> args = new ArrayList<>(List.of(command.trim().split("\\s+")));
				args.addAll(List.of(info.getProviderRunArguments("specsFile").trim().split("\\s+")));
				Process process = new ProcessBuilder(args).directory(dir).redirectErrorStream(true).start();
				boolean inList = false;
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String line; (line = in.readLine()) != null;) {
						if (line.startsWith("#include ") && line.endsWith("search starts here:"))
							inList = true;
						else if (line.startsWith("End of search list"))
							inList = false;
						else if (inList)
							includes.add(line.trim());
						else if (line.startsWith("#define "))
							symbols.add(line.substring(8).replaceFirst(" ", "="));
					}
				}
				process.waitFor();
			} catch (IOException e) {
				continue;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} finally {
				if (dir != null) {
					new File(dir, "specs.c").delete();
					dir.delete();
				}
			}
			ScannerConfigProfileManager.getInstance()
					.getSCProfileInstance(project, entry.getKey().toInfoContext(), info.getSelectedProfileId())
					.getScannerInfoCollector().contributeToScannerConfig(project,
							Map.of(ScannerInfoTypes.INCLUDE_PATHS, includes, ScannerInfoTypes.SYMBOL_DEFINITIONS, symbols));
		}
	}
}
