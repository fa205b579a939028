package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IPath;

/**
 * Base implementation of the project configuration.
 */
public abstract class PalmOSManagedConfiguration implements IPalmOSConfiguration {

	/**
	 * Reference to the owner of this configuration.
	 */
	private IPalmOSTarget target;

	/**
	 * Reference to the CDT configuration object.
	 */
	private IConfiguration config;


	/**
	 * A constructor for the configuration.
	 * @param tgt A reference to the owner of this configuration.
	 * @param cfg A reference to the CDT configuration object.
	 */
	public PalmOSManagedConfiguration(IPalmOSTarget tgt, IConfiguration cfg) {
		target = tgt;
		config = cfg;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getTarget()
	 */
	public IPalmOSTarget getTarget() {
		return target;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getName()
	 */
	public String getName() {
		String name = null;
		// Returns null when there is no CDT configuration.
		if (config != null) {
			name = config.getName();
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getOutputDirectory()
	 */
	public IPath getOutputDirectory() {
		IPath path = null;
		if (target != null && config != null) {
			// Output goes to a folder named after the configuration, under the project location,
			// e.g. <project location>/Debug.
			path = target.getPalmOSProject().getProject().getLocation()
					.append(config.getName());
		}
		return path;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getArtifactName()
	 */
	public String getArtifactName() {
		String name = null;
		if (config != null) {
			name = config.getTarget().getArtifactName();
			String ext = config.getTarget().getArtifactExtension();
			if (ext != null && ext.length() > 0) {
				// The extension is appended only when it is not empty, e.g. "app" and "prc" give
				// "app.prc". String.valueOf turns a null base name into "null".
				name = new StringBuffer(String.valueOf(name)).append(".").append(ext).toString(); //$NON-NLS-1$
			}
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getArtifact()
	 */
	public IPath getArtifact() {
		IPath path = null;
		IPath dir = getOutputDirectory();
		String name = getArtifactName();
		if (dir != null && name != null) {
			path = dir.append(name);
		}
		return path;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#isDebugConfiguration()
	 */
	public boolean isDebugConfiguration() {
		boolean isDebug = false;
		if (config != null) {
			// A configuration counts as debug when its name contains "debug" in any case. All
			// others count as release, and so does a missing configuration.
			isDebug = (config.getName().toLowerCase().indexOf("debug") != -1); //$NON-NLS-1$
		}
		return isDebug;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#isReleaseConfiguration()
	 */
	public boolean isReleaseConfiguration() {
		return !isDebugConfiguration();
	}
}
