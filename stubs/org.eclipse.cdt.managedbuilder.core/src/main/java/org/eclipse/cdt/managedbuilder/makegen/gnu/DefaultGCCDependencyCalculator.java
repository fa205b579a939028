/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.makegen.gnu;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.cdt.managedbuilder.makegen.IManagedDependencyGenerator;
import org.eclipse.core.resources.IResource;

/**
 * GCC's dependencies: the tool that builds the resource's kind of file runs again with -MM on the
 * rule's source and writes the dependency file (the target's name with .d) through -o.
 */
public class DefaultGCCDependencyCalculator implements IManagedDependencyGenerator {

	public int getCalculatorType() {
		return TYPE_COMMAND;
	}

	public String getDependencyCommand(IResource resource, IManagedBuildInfo info) {
		String extension = resource.getFileExtension();
		IConfiguration configuration = info.getDefaultConfiguration();
		if (configuration != null)
			for (ITool tool : configuration.getTools())
				if (tool.buildsFileType(extension)) {
					String flags = "";
					try {
						flags = tool.getToolFlags();
					} catch (BuildException e) {
					}
					return "\t" + tool.getToolCommand() + " -MM -MG -P -w " + flags + " -o $(@:%." //$NON-NLS-1$ //$NON-NLS-2$
							+ tool.getOutputExtension(extension) + "=%.d) $<" + IManagedBuilderMakefileGenerator.NEWLINE; //$NON-NLS-1$
				}
		return ""; //$NON-NLS-1$
	}
}
