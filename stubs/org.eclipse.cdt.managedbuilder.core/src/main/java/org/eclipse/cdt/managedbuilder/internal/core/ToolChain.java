/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A tool chain: its own tools override the super-class tools they extend (attributes
 * configurationEnvironmentSupplier and scannerConfigDiscoveryProfileId).
 */
public class ToolChain extends HoldsOptions implements IToolChain {
	private final Configuration parent;
	private final List<Tool> tools = new ArrayList<>();

	ToolChain(Configuration parent, IConfigurationElement element) {
		super(element);
		this.parent = parent;
		for (IConfigurationElement child : element.getChildren("tool"))
			tools.add(Definitions.add(new Tool(this, child)));
	}

	/** A configuration's copy of superClass, with a copy of each of its tools. */
	ToolChain(Configuration parent, ToolChain superClass, String id) {
		super(superClass, id);
		this.parent = parent;
		for (ITool tool : superClass.getTools())
			tools.add(new Tool(this, (Tool) tool, tool.getId() + "." + ManagedBuildManager.getRandomNumber()));
	}

	/** The tools of a target's configuration: references to the tools of the target or of parent. */
	ToolChain(Configuration parent, ITool[] tools, IConfigurationElement configuration) {
		super(parent.getId() + ".tools");
		this.parent = parent;
		for (ITool tool : tools) {
			IConfigurationElement reference = null;
			if (configuration != null)
				for (IConfigurationElement r : configuration.getChildren("toolReference"))
					if (tool.getId().equals(r.getAttribute("id")))
						reference = r;
			this.tools.add(new Tool(this, (Tool) tool, reference));
		}
	}

	public IConfiguration getParent() {
		return parent;
	}

	public IToolChain getSuperClass() {
		return (IToolChain) superClass;
	}

	public ITool[] getTools() {
		List<ITool> all = new ArrayList<>();
		if (superClass != null)
			for (ITool tool : ((ToolChain) superClass).getTools())
				all.add(tool);
		for (Tool own : tools) {
			int i = 0;
			while (i < all.size() && !own.isKindOf(all.get(i).getId()))
				i++;
			if (i < all.size())
				all.set(i, own);
			else
				all.add(own);
		}
		return all.toArray(new ITool[0]);
	}

	public ITool[] getToolsBySuperClassId(String toolId) {
		List<ITool> found = new ArrayList<>();
		for (ITool tool : getTools())
			if (((Tool) tool).isKindOf(toolId))
				found.add(tool);
		return found.toArray(new ITool[0]);
	}

	public IConfigurationEnvironmentVariableSupplier getEnvironmentVariableSupplier() {
		return createInstance("configurationEnvironmentSupplier");
	}

	public String getScannerConfigDiscoveryProfileId() {
		return getAttribute("scannerConfigDiscoveryProfileId");
	}

	List<Tool> ownTools() {
		return tools;
	}
}
