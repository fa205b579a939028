/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IConfigurationElement;

/** A tool: attributes command, commandLinePattern, outputFlag and commandLineGenerator. */
public class Tool extends HoldsOptions implements ITool {
	private final IBuildObject parent;

	Tool(IBuildObject parent, IConfigurationElement element) {
		super(element);
		this.parent = parent;
	}

	Tool(ToolChain parent, Tool superClass, String id) {
		super(superClass, id);
		this.parent = parent;
	}

	public IBuildObject getParent() {
		return parent;
	}

	public ITool getSuperClass() {
		return (ITool) superClass;
	}

	public String getToolCommand() {
		return getAttribute("command");
	}

	public void setToolCommand(String command) {
		attributes.put("command", command);
	}

	public String getCommandLinePattern() {
		return getAttribute("commandLinePattern");
	}

	public void setCommandLinePattern(String pattern) {
		attributes.put("commandLinePattern", pattern);
	}

	public String getOutputFlag() {
		String flag = getAttribute("outputFlag");
		return flag == null ? "" : flag;
	}

	public IManagedCommandLineGenerator getCommandLineGenerator() {
		IManagedCommandLineGenerator generator = createInstance("commandLineGenerator");
		return generator != null ? generator : new ManagedCommandLineGenerator();
	}
}
