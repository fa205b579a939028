/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.build.core.scannerconfig;

import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;

/** Discovery context of a build configuration. */
public final class CfgInfoContext {
	private final IConfiguration cfg;

	public CfgInfoContext(IConfiguration cfg) {
		this.cfg = cfg;
	}

	public IConfiguration getConfiguration() {
		return cfg;
	}

	public InfoContext toInfoContext() {
		return new InfoContext(cfg.getManagedProject().getOwner().getProject(), cfg.getId());
	}

	IProject project() {
		return cfg.getManagedProject().getOwner().getProject();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CfgInfoContext c && c.cfg == cfg;
	}

	@Override
	public int hashCode() {
		return cfg.hashCode();
	}
}
