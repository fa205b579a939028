/*
 * Managed-build target for 68K Palm OS devices: it reports itself as a device target and never a
 * simulator, and it wraps each CDT IConfiguration in a PalmOS68KManagedConfiguration through the
 * createPalmOSConfiguration hook, which lets the typed accessors cast the base configurations to
 * IPalmOS68KConfiguration.
 */
package com.welmerex.eclipse.palmos4dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KConfiguration;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;

public class PalmOS68KManagedTarget extends PalmOSManagedTarget
	implements IPalmOS68KTarget
{

	public PalmOS68KManagedTarget(
		IPalmOSProject project,
		ITarget target,
		IConfiguration config) 
	{
		super(project, target, config);
	}

	public boolean isDeviceTarget() {
		return true;
	}

	public boolean isSimulatorTarget() {
		return false;
	}

	public IPalmOS68KConfiguration getActivePalmOS68KConfiguration() {
		return (IPalmOS68KConfiguration)getActiveConfiguration();
	}

	public IPalmOS68KConfiguration getPalmOS68KConfiguration(String name) {
		return (IPalmOS68KConfiguration)getConfiguration(name);
	}

	/**
	 * Builds a new typed array the same length as getConfigurations(), casting each entry; there
	 * is no null check here, so the base array must be non-null.
	 */
	public IPalmOS68KConfiguration[] getPalmOS68KConfigurations() {
		IPalmOS68KConfiguration[] configs = new IPalmOS68KConfiguration[getConfigurations().length];
		for (int i = 0; i < configs.length; i++)
			configs[i] = (IPalmOS68KConfiguration)getConfigurations()[i];
		return configs;
	}

	protected IPalmOSConfiguration createPalmOSConfiguration(IConfiguration config) {
		return new PalmOS68KManagedConfiguration(this, config);
	}

}
