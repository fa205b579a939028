package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;

/**
 * Wraps a CDT target with one Palm OS configuration per CDT configuration, in the same order. The
 * configuration equal to the one passed to the constructor becomes active.
 */
public abstract class PalmOSManagedTarget implements IPalmOSTarget {

	/**
	 * References to the configurations for this target.
	 */
	private IPalmOSConfiguration[] configurations;

	/**
	 * Reference to the active configuration in the configuration array.
	 */
	private IPalmOSConfiguration active;

	/**
	 * Reference to the Palm OS project being cached by this class.
	 */
	IPalmOSProject project;

	/**
	 * Reference to the CDT target being cached by this class.
	 */
	ITarget target;


	/**
	 * A constructor for this class.
	 * @param projectInfo Reference to the Palm OS projet owning this target.
	 * @param tgt Reference to the CDT target being cached.
	 * @param config Reference to the CDT configuration being cached.
	 */
	public PalmOSManagedTarget(IPalmOSProject projectInfo, ITarget tgt, IConfiguration config) {
		project = projectInfo;
		target = tgt;
		active = null;
		configurations = null;
		if (target != null) {
			IConfiguration[] cfgs = target.getConfigurations();
			if (cfgs != null) {
				configurations = new IPalmOSConfiguration[cfgs.length];
				for (int i = 0; i < cfgs.length; i++) {
					configurations[i] = createPalmOSConfiguration(cfgs[i]);
					// If none of the target's configurations equals config, active stays null.
					if (config.equals(cfgs[i])) {
						active = configurations[i];
					}
				}
			}
		}
	}

	/**
	 * Creates the Palm OS project configuration implmentation.
	 * @param cfg Reference to the CDT project configuration.
	 * @return The Palm OS project configuration implementation.
	 */
	protected abstract IPalmOSConfiguration createPalmOSConfiguration(IConfiguration cfg);

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget#getName()
	 */
	public String getName() {
		String name = null;
		if (target != null) {
			name = target.getName();
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget#getPalmOSProject()
	 */
	public IPalmOSProject getPalmOSProject() {
		return project;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget#getActiveConfiguration()
	 */
	public IPalmOSConfiguration getActiveConfiguration() {
		return active;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget#getConfiguration(java.lang.String)
	 */
	public IPalmOSConfiguration getConfiguration(String name) {
		IPalmOSConfiguration cfg = null;
		if (configurations != null) {
			for (int i = 0; i < configurations.length; i++) {
				// Names must match exactly, case included. The first match wins, and null is
				// returned when nothing matches.
				if (configurations[i].getName().equals(name)) {
					cfg = configurations[i];
					break;
				}
			}
		}
		return cfg;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget#getConfigurations()
	 */
	public IPalmOSConfiguration[] getConfigurations() {
		// Returns an empty array instead of null when the target or its configuration list was
		// missing.
		if (configurations == null)
			return new IPalmOSConfiguration[0];
		return configurations;
	}
}
