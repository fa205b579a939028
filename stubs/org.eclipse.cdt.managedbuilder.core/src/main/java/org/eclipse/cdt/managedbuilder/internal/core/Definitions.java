/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the buildDefinitions extensions: projectType (with configuration and toolChain), target,
 * toolChain, tool and option elements at the top level or nested, then links each to its
 * superClass and makes the targets' configurations.
 */
public class Definitions {
	public static final String EXTENSION_POINT = "org.eclipse.cdt.managedbuilder.core.buildDefinitions";

	private static final Map<String, BuildObject> byId = new HashMap<>();
	private static Map<String, ProjectType> projectTypes;
	private static final List<Target> targets = new ArrayList<>();

	static <T extends BuildObject> T add(T object) {
		byId.put(object.getId(), object);
		return object;
	}

	private static synchronized void load() {
		if (projectTypes != null)
			return;
		projectTypes = new HashMap<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT)) {
			switch (element.getName()) {
			case "projectType" -> projectTypes.put(element.getAttribute("id"), add(new ProjectType(element)));
			case "toolChain" -> add(new ToolChain(null, element));
			case "tool" -> add(new Tool(null, element));
			case "target" -> targets.add(add(new Target(element)));
			default -> {
			}
			}
		}
		for (BuildObject object : byId.values())
			object.resolve(byId);
		for (Target target : targets)
			target.makeConfigurations();
	}

	/** The definition with this id, when it is of the given kind; null otherwise. */
	public static <T> T get(String id, Class<T> kind) {
		load();
		Object object = byId.get(id);
		return kind.isInstance(object) ? kind.cast(object) : null;
	}

	/** The target definitions, in the order of the registry. */
	public static Target[] getTargets() {
		load();
		return targets.toArray(new Target[0]);
	}

	public static ProjectType[] getProjectTypes() {
		load();
		return projectTypes.values().toArray(new ProjectType[0]);
	}
}
