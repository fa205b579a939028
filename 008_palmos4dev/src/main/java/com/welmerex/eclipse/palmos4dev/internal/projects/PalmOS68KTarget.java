/*
 * Makefile-based 68K device target created by PalmOS68KProject. It reports itself as a device
 * target and never a simulator, and its createPalmOSConfiguration hook wraps each configuration as
 * a PalmOS68KConfiguration, so the typed accessors can cast what the base class returns.
 */
package com.welmerex.eclipse.palmos4dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KConfiguration;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardConfiguration;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.util.Map;

public class PalmOS68KTarget extends PalmOSStandardTarget
	implements IPalmOS68KTarget
{

	public PalmOS68KTarget(
			IPalmOSProject project,
			String name,
			String mode,
			Map configProperties) 
	{
		super(project, name, mode, configProperties);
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
	 * Creates a new typed array on each call and casts every base configuration;
	 * getConfigurations() is called for the length and again per element, and a null array would
	 * throw.
	 */
	public IPalmOS68KConfiguration[] getPalmOS68KConfigurations() {
		IPalmOS68KConfiguration[] configs = new IPalmOS68KConfiguration[getConfigurations().length];
		for (int i = 0; i < configs.length; i++)
			configs[i] = (IPalmOS68KConfiguration)getConfigurations()[i];
		return configs;
	}

	protected PalmOSStandardConfiguration createPalmOSConfiguration(String name, Map configProperties) {
		return new PalmOS68KConfiguration(this, name, configProperties);
	}

}
