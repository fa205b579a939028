package com.welmerex.eclipse.palmos5dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KTarget;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOConfiguration;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.util.Map;

/**
 * This class defines the target of a PNO project for PalmOS5dev.
 */
public class PalmOSPNOTarget
    extends PalmOS68KTarget
    implements IPalmOSPNOTarget {

	/** Platform type of this target. */	
    private String targetType;

    /**
     * Builds a potential target for this plug-in.
     *
     * @param   project         Project to which this target will belong.
     * @param   targetType      Type of the platform this target represents.
     * @param   configType      Type of release/debug configuration this target represents.
     * @param   configOptions   Options table associated with this configuration.
     */
    public PalmOSPNOTarget(
        IPalmOSProject  project,
        String          targetType,
        String          configType,
        Map             configOptions) {
        super(project, targetType, configType, configOptions);
        // Kept so isDeviceTarget and isSimulatorTarget can compare it exactly, without relying on
        // the superclass.
        this.targetType = targetType;
    }
    
    /**
     * Returns the currently active PalmOSPNO configuration.
     */
    public IPalmOSPNOConfiguration getActivePalmOSPNOConfiguration() {
        // The casts in these methods rely on createPalmOSConfiguration below producing every
        // configuration as a PalmOSPNOConfiguration.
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
        // Returns a new PNO-typed copy on each call. An empty configuration list gives an empty
        // array.
        IPalmOSPNOConfiguration[] configs = new IPalmOSPNOConfiguration[getConfigurations().length];
        for (int i = 0; i < configs.length; i++)
            configs[i] = (IPalmOSPNOConfiguration)getConfigurations()[i];
        return configs;
    }

	/**
	 * Returns whether this target is a Device target.
	 */
	public boolean isDeviceTarget() {
		boolean isDeviceTarget = false;
		// Exact, case-sensitive match, so "device" or "Device Debug" is not a Device target. A
		// null type gives false.
		if( "Device".equals( targetType ) ) {
			isDeviceTarget = true;
		}
		return isDeviceTarget;
	}

	/**
	 * Returns whether this target is a Simulator target.
	 */
	public boolean isSimulatorTarget() {
		boolean isSimulatorTarget = false;
		// This is not the complement of isDeviceTarget. Any type other than these two strings
		// makes both methods return false.
		if( "Simulator".equals( targetType ) ) {
			isSimulatorTarget = true;
		}
		return isSimulatorTarget;
	}

	/**
	 * Returns an instance of a PalmOS configuration to be added to this target.
	 */
	protected PalmOSStandardConfiguration createPalmOSConfiguration(String name, Map options) {
		// Overrides the factory so that every configuration of this target is a
		// PalmOSPNOConfiguration, which the casts above depend on.
		return new PalmOSPNOConfiguration(this, name, options);
	}
}
