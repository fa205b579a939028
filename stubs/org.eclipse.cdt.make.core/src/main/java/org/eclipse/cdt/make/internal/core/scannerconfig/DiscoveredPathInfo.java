/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.internal.core.scannerconfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/** The include paths and symbols discovered for a project. */
public class DiscoveredPathInfo {
	private final IProject project;
	private final List<String> includePaths = new ArrayList<>();
	private final Map<String, String> symbols = new LinkedHashMap<>();

	public DiscoveredPathInfo(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public List<String> getIncludePaths() {
		return includePaths;
	}

	public Map<String, String> getSymbols() {
		return symbols;
	}
}
