/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.envvar;

import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;

/** A plain environment variable value. */
public class BuildEnvironmentVariable implements IBuildEnvironmentVariable {
	private final String name;
	private final String value;
	private final int operation;
	private final String delimiter;

	public BuildEnvironmentVariable(String name, String value, int op, String delimiter) {
		this.name = name;
		this.value = value;
		this.operation = op;
		this.delimiter = delimiter;
	}

	public BuildEnvironmentVariable(String name, String value) {
		this(name, value, ENVVAR_REPLACE, null);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getOperation() {
		return operation;
	}

	public String getDelimiter() {
		return delimiter;
	}
}
