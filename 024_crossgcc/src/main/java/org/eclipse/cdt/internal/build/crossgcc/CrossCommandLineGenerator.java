package org.eclipse.cdt.internal.build.crossgcc;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineGenerator;

/**
 * Returns a command line which is based on gnu command line generator
 * and adds cross compiler prefix: the value of the tool chain's option getPrefixId() goes
 * before the tool command. The pattern may also name ${OUTPUT_I} (the output name with ".i",
 * an intermediate file), ${FLAGS2} (the tool's second flags option) and ${NEWLINE} (a new
 * command line of the makefile rule).
 */
public class CrossCommandLineGenerator extends ManagedCommandLineGenerator {

	protected String getPrefixId() {
		return "cdt.managedbuild.option.gnu.cross.prefix"; //$NON-NLS-1$
	}

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		String prefix = ""; //$NON-NLS-1$
		if (tool.getParent() instanceof IToolChain) {
			IOption option = ((IToolChain) tool.getParent()).getOptionBySuperClassId(getPrefixId());
			if (option != null && option.getValue() != null)
				prefix = (String) option.getValue();
		}
		String pattern = commandLinePattern;
		if (pattern != null) {
			IOption flags2 = tool.getOptionBySuperClassId("gnu.both.asm.option.sec.flags"); //$NON-NLS-1$
			pattern = pattern.replace("${OUTPUT_I}", outputName + ".i") //$NON-NLS-1$ //$NON-NLS-2$
					.replace("${FLAGS2}", flags2 == null ? "" : String.valueOf(flags2.getValue())) //$NON-NLS-1$ //$NON-NLS-2$
					.replace("${NEWLINE}", System.lineSeparator() + "\t"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.generateCommandLineInfo(tool, prefix + commandName, flags, outputFlag, outputPrefix,
				outputName, inputResources, pattern);
	}
}
