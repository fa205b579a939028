package com.welmerex.eclipse.palmos5dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KManagedConfiguration;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOConfiguration;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOTarget;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IPath;

/**
 * This class defines the configuration of a managed PNO project for PalmOS5dev.
 */
public class PalmOSPNOManagedConfiguration
    extends PalmOS68KManagedConfiguration
    implements IPalmOSPNOConfiguration {
    /**
     * Builds a well-defined project configuration for this plug-in.
     *
     * @param   target          Project target.
     * @param   configuration   CDT configuration to capsulate in this one.
     */
    public PalmOSPNOManagedConfiguration(PalmOSPNOManagedTarget target, IConfiguration configuration) {
        super(target, configuration);
    }

    /**
     * Returns the PNO target to which this configuration belongs.
     */
    public IPalmOSPNOTarget getPalmOSPNOTarget() {
        // The constructor only accepts a PalmOSPNOManagedTarget, so this cast holds for targets
        // passed in there.
        return (IPalmOSPNOTarget)getTarget();
    }
    
    /**
     * Returns the DLL associated with this configuration.
     */
    public IPath getDll() {
    	IPath result = null;
		// Returns null if either value is missing. Both getters are called again below, so they
		// must return the same value on each call.
		if (getOutputDirectory() != null && getArtifactName() != null) {
			// Replaces the last three characters with "dll" and keeps the dot, so "App.xyz"
			// becomes "App.dll". Names shorter than three characters make substring throw.
			result = getOutputDirectory().append(
				getArtifactName().substring( 0, getArtifactName().length() - 3 ).concat( "dll" )
			);
		}
		return result;
	}
}
