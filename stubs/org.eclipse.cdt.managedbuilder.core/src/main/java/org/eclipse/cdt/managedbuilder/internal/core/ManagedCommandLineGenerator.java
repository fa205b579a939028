/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * The default generator: fills ${COMMAND}, ${FLAGS}, ${OUTPUT_FLAG}, ${OUTPUT_PREFIX}, ${OUTPUT} and
 * ${INPUTS} of the tool's pattern; other ${...} references are left as they are.
 */
public class ManagedCommandLineGenerator implements IManagedCommandLineGenerator {
	public static final String DEFAULT_PATTERN = "${COMMAND} ${FLAGS} ${OUTPUT_FLAG} ${OUTPUT_PREFIX}${OUTPUT} ${INPUTS}";

	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		String pattern = commandLinePattern == null || commandLinePattern.isEmpty() ? DEFAULT_PATTERN
				: commandLinePattern;
		String flagText = join(flags);
		String inputText = join(inputResources);
		String line = pattern.replace("${COMMAND}", nonNull(commandName)).replace("${FLAGS}", flagText)
				.replace("${OUTPUT_FLAG}", nonNull(outputFlag)).replace("${OUTPUT_PREFIX}", nonNull(outputPrefix))
				.replace("${OUTPUT}", nonNull(outputName)).replace("${INPUTS}", inputText);
		return new ManagedCommandLineInfo(line.trim().replaceAll(" +", " ").replaceAll(" (\r?\n)", "$1"), commandName, flagText, outputName,
				inputText);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static String join(String[] parts) {
		return parts == null ? "" : String.join(" ", parts);
	}
}
