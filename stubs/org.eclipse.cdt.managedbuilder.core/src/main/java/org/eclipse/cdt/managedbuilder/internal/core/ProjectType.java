/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.core.runtime.IConfigurationElement;

/** A project type definition and its configuration definitions. */
public class ProjectType extends BuildObject implements IProjectType {
	private final List<Configuration> configurations = new ArrayList<>();

	ProjectType(IConfigurationElement element) {
		super(element);
		for (IConfigurationElement child : element.getChildren("configuration"))
			configurations.add(Definitions.add(new Configuration(this, child)));
	}

	public IProjectType getSuperClass() {
		return (IProjectType) superClass;
	}

	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}
}
