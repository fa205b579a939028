package com.welmerex.eclipse.palmos5dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KConfiguration;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOConfiguration;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOTarget;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * This class defines the configuration of a PNO project for PalmOS5dev.
 */
public class PalmOSPNOConfiguration
    extends PalmOS68KConfiguration
    implements IPalmOSPNOConfiguration {
    /**
     * Builds a well-defined project configuration for this plug-in.
     *
     * @param   target      Project target.
     * @param   name        Target name for this configuration.
     * @param   containers  Options table for this configuration.
     */
    public PalmOSPNOConfiguration(IPalmOSPNOTarget target, String name, Map containers) {
        super(target, name, containers);
    }

    /**
     * Returns the PNO target to which this configuration belongs.
     */
    public IPalmOSPNOTarget getPalmOSPNOTarget() {
        return (IPalmOSPNOTarget)getTarget();
    }
    
    /**
     * Returns the DLL associated with this configuration.
     */
    public IPath getDll() {
    	IPath result = null;
		IPath outputDirectory = getOutputDirectory();
		String artifactName = getArtifactName();
		// Returns null when either the output directory or the artifact name is missing.
		if (outputDirectory != null && artifactName != null) {
			// Replaces the last three characters of the artifact name with "dll" and keeps the
			// dot, so "App.xyz" becomes "App.dll". The name must be at least three characters
			// long, or substring throws.
			result = outputDirectory.append(
				artifactName.substring( 0, artifactName.length() - 3 ).concat( "dll" )
			);
		}
		return result;
	}
}
