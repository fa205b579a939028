/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.envvar;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;

/** The process environment, changed by the configuration's tool chain supplier. */
public class EnvironmentVariableProvider implements IEnvironmentVariableProvider {
	public static final EnvironmentVariableProvider INSTANCE = new EnvironmentVariableProvider();

	/**
	 * The resolveMacros argument is ignored, so build macros in a value are never resolved, unlike
	 * CDT's provider, which resolves them when it is true.
	 */
	public IBuildEnvironmentVariable getVariable(String name, IConfiguration cfg, boolean resolveMacros) {
		String value = System.getenv(name);
		IConfigurationEnvironmentVariableSupplier supplier = cfg == null ? null
				: cfg.getToolChain().getEnvironmentVariableSupplier();
		IBuildEnvironmentVariable var = supplier == null ? null : supplier.getVariable(name, cfg, this);
		if (var != null) {
			String delimiter = var.getDelimiter() != null ? var.getDelimiter() : File.pathSeparator;
			switch (var.getOperation()) {
			case IBuildEnvironmentVariable.ENVVAR_REMOVE:
				value = null;
				break;
			case IBuildEnvironmentVariable.ENVVAR_PREPEND:
				value = value == null || value.isEmpty() ? var.getValue() : var.getValue() + delimiter + value;
				break;
			case IBuildEnvironmentVariable.ENVVAR_APPEND:
				value = value == null || value.isEmpty() ? var.getValue() : value + delimiter + var.getValue();
				break;
			default:
				value = var.getValue();
			}
		}
		return value == null ? null : new BuildEnvironmentVariable(name, value);
	}
}
