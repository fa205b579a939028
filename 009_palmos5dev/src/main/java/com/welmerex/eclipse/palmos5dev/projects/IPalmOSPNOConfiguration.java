package com.welmerex.eclipse.palmos5dev.projects;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KConfiguration;

import org.eclipse.core.runtime.IPath;

/**
 * Interface that describes a configuration for a PalmOS5 PNO project
 * 
 */
public interface IPalmOSPNOConfiguration extends IPalmOS68KConfiguration {

    /**
     * Returns the PNO target associated with this PNO configuration
     * 
     * @return the PNO target associated with this PNO configuration
     */
    IPalmOSPNOTarget getPalmOSPNOTarget();

    /**
     * Returns the dll for this PNO configuration
     * 
     * @return the path to the dll for this PNO configuration
     */
    IPath getDll();
    
}
