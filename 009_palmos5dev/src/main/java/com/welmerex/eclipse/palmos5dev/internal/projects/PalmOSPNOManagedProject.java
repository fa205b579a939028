package com.welmerex.eclipse.palmos5dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KManagedProject;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOProject;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedTarget;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;

/**
 * This class defines a Palm OS 5 NDK PNO project.
 */
public class PalmOSPNOManagedProject
    extends PalmOS68KManagedProject
    implements IPalmOSPNOProject {
    /**
     * Returns the currently active PalmOSPNO target.
     */
    public IPalmOSPNOTarget getActivePalmOSPNOTarget() {
        // This cast, and those below, rely on every target being made by createPalmOSTarget. A
        // target of another type throws ClassCastException.
        return (IPalmOSPNOTarget)getActiveTarget();
    }

    /**
     * Returns the PalmOSPNO target associated with the given name.
     */
    public IPalmOSPNOTarget getPalmOSPNOTarget(String name) {
        return (IPalmOSPNOTarget)getTarget(name);
    }

    /**
     * Returns all of the PalmOSPNO targets of this project.
     */
    public IPalmOSPNOTarget[] getPalmOSPNOTargets() {
        // Copies into a new, PNO-typed array on each call. A project with no targets yields an
        // empty array.
        if (getTargets() == null)
            return null;
        IPalmOSPNOTarget[] targets = new IPalmOSPNOTarget[getTargets().length];
        for (int i = 0; i < targets.length; i++)
            targets[i] = (IPalmOSPNOTarget)getTargets()[i];
        return targets;
    }
    
	/**
	 * Returns an instance of a PalmOS target to be added to this project.
	 */
	protected PalmOSManagedTarget createPalmOSTarget(ITarget target, IConfiguration defaultConfig) {
		// Overrides the factory so that every target this project creates is a PNO target, which
		// the casts above depend on.
		return new PalmOSPNOManagedTarget(this, target, defaultConfig);
	}
}
