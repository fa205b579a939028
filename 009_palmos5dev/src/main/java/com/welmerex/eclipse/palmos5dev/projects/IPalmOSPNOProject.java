package com.welmerex.eclipse.palmos5dev.projects;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KProject;

/**
 * Interface that describes a PalmOS5 PNO project
 * 
 */
public interface IPalmOSPNOProject extends IPalmOS68KProject {

    /**
     * The Garnet TARGET_OS_API
     */
    String TARGET_OS_API_GARNET  = "Garnet";

    /**
     * Returns the active PNO target associated with this project
     * 
     * @return the active PNO target associated with this project
     */
    IPalmOSPNOTarget getActivePalmOSPNOTarget();

    /**
     * Returns the PNO targets associated with this project
     * 
     * @return the PNO targets associated with this project
     */
    IPalmOSPNOTarget[] getPalmOSPNOTargets();

    /**
     * Returns the PNO target with the given name
     * 
     * @param name
     * @return the PNO target with the given name, <code>null</code> if not found
     */
    IPalmOSPNOTarget getPalmOSPNOTarget(String name);

}
