/*
 * Supplies the build's PATH from the tool chain's cross path option. getVariables calls
 * getVariable for PATH and wraps the result in an array of zero or one entries, so both entry
 * points always agree.
 */
package org.eclipse.cdt.internal.build.crossgcc;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.cdt.managedbuilder.internal.envvar.BuildEnvironmentVariable;

/**
 * Puts the directory in the tool chain's option getPathId() (the cross compiler's path) at the
 * front of the build's PATH; an empty path adds nothing.
 */
public class CrossEnvironmentVariableSupplier implements IConfigurationEnvironmentVariableSupplier {

	protected String getPathId() {
		return "cdt.managedbuild.option.gnu.cross.path"; //$NON-NLS-1$
	}

	public IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		// Any name but PATH returns null, so this supplier adds no other variable.
		if (!"PATH".equals(variableName)) //$NON-NLS-1$
			return null;
		IOption option = configuration.getToolChain().getOptionBySuperClassId(getPathId());
		String path = option == null ? null : (String) option.getValue();
		if (path == null || path.isEmpty())
			return null;
		// ENVVAR_PREPEND with File.pathSeparator puts the directory before the existing value; for
		// example, a path of /opt/cross/bin gives PATH=/opt/cross/bin:old-value where the
		// separator is a colon.
		return new BuildEnvironmentVariable("PATH", path, IBuildEnvironmentVariable.ENVVAR_PREPEND, //$NON-NLS-1$
				File.pathSeparator);
	}

	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable path = getVariable("PATH", configuration, provider); //$NON-NLS-1$
		return path == null ? new IBuildEnvironmentVariable[0] : new IBuildEnvironmentVariable[] { path };
	}
}
