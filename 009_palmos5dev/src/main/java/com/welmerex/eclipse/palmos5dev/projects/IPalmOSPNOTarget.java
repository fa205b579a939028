package com.welmerex.eclipse.palmos5dev.projects;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KTarget;

/**
 * Interface that describes a target for a PalmOS5 PNO project
 * 
 */
public interface IPalmOSPNOTarget extends IPalmOS68KTarget {

    /**
     * Returns the active PNO configuration for this PNO target
     * 
     * @return the active PNO configuration for this PNO target
     */
    IPalmOSPNOConfiguration getActivePalmOSPNOConfiguration();

    /**
     * Returns the PNO configurations for this PNO target
     * 
     * @return the PNO configurations for this PNO target
     */
    IPalmOSPNOConfiguration[] getPalmOSPNOConfigurations();

    /**
     * Returns the PNO configuration with the given name in this PNO target
     * 
     * @param name
     * @return the PNO configuration with the given name, <code>null</code> if not found
     */
    IPalmOSPNOConfiguration getPalmOSPNOConfiguration(String name);

}
