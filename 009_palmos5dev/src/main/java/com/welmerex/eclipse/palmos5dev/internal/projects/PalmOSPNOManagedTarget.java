package com.welmerex.eclipse.palmos5dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KManagedTarget;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOConfiguration;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;

/**
 * This class defines the target of a managed PNO project for PalmOS5dev.
 */
public class PalmOSPNOManagedTarget
    extends PalmOS68KManagedTarget
    implements IPalmOSPNOTarget {
    /**
     * Builds a well-defined target for this plug-in.
     *
     * @param   project         Parent project for this target.
     * @param   target          CDT target to capsulate in this one.
     * @param   defaultConfig   Configuration to capsulate in this one.
     */
    public PalmOSPNOManagedTarget(
        IPalmOSProject  project,
        ITarget         target,
        IConfiguration  defaultConfig) {
        super(project, target, defaultConfig);
    }
	/**
	 * Returns whether this target is a Device target, judged by its name.
	 */
	public boolean isDeviceTarget() {
		boolean result = false;
    	// Case-insensitive substring test on the name, so "MyDevice Debug" counts as a Device
    	// target. Any name without "device" counts as Simulator.
    	if( getName().toLowerCase().indexOf( "device" ) != -1 ) {
    		result = true;
    	}
		return result;
    }

	/**
	 * Returns whether this target is a Simulator target, i.e. not a Device target.
	 */
	public boolean isSimulatorTarget() {
		// Always the complement of isDeviceTarget, so each managed target is exactly one of the
		// two. PalmOSPNOTarget instead answers false to both for an unknown type.
		return !isDeviceTarget();
	}

    /**
     * Returns the currently active PalmOSPNO configuration.
     */
    public IPalmOSPNOConfiguration getActivePalmOSPNOConfiguration() {
        // The cast relies on createPalmOSConfiguration below producing every configuration. A
        // foreign configuration throws ClassCastException.
        return (IPalmOSPNOConfiguration)getActiveConfiguration();
    }

    /**
     * Returns the PalmOSPNO configuration associated with the given name.
     */
    public IPalmOSPNOConfiguration getPalmOSPNOConfiguration(String id) {
        return (IPalmOSPNOConfiguration)getConfiguration(id);
    }

    /**
     * Returns all of the PalmOSPNO configurations of this target.
     */
    public IPalmOSPNOConfiguration[] getPalmOSPNOConfigurations() {
        // Builds a fresh PNO-typed array on each call. Changes to it do not affect the target.
        IPalmOSPNOConfiguration[] configs = new IPalmOSPNOConfiguration[getConfigurations().length];
        for (int i = 0; i < configs.length; i++)
            configs[i] = (IPalmOSPNOConfiguration)getConfigurations()[i];
        return configs;
    }
    
	/**
	 * Returns an instance of a PalmOS configuration to be added to this target.
	 */
	protected IPalmOSConfiguration createPalmOSConfiguration(IConfiguration config) {
		// Passes this, which meets PalmOSPNOManagedConfiguration's constructor requirement of a
		// PalmOSPNOManagedTarget.
		return new PalmOSPNOManagedConfiguration(this, config);
	}
}
