package com.welmerex.eclipse.palmos5dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KProject;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOProject;
import com.welmerex.eclipse.palmos5dev.projects.IPalmOSPNOTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * This class defines a Palm OS 5 NDK PNO project.
 */
public class PalmOSPNOProject
    extends PalmOS68KProject
    implements IPalmOSPNOProject {
	
    /**
     * Both fields stay null until setProject finds both makefile properties. Until then getTargets
     * returns null and getActiveTarget returns null.
     */
    private IPalmOSTarget[]	targets;
    private IPalmOSTarget	activeTarget;


	/**
	 * Returns the currently active target.
	 */
	public IPalmOSTarget getActiveTarget() {
		return activeTarget;
	}

	/**
	 * Returns the targets of this project.
	 */
	public IPalmOSTarget[] getTargets() {
		return targets;
	}

	/**
	 * Returns the target associated with the given name.
	 */
	public IPalmOSTarget getTarget(String name) {
		IPalmOSTarget result = null;
		// Uses an exact, case-sensitive name comparison, and the first match wins. Returns null
		// when no target has that name.
		for (int i = 0; targets != null && i < targets.length; i++) {
			if (targets[i].getName().equals(name)) {
				result = targets[i];
				break;
			}
		}
		return result;
	}

    /**
     * Returns the currently active PalmOSPNO target.
     */
    public IPalmOSPNOTarget getActivePalmOSPNOTarget() {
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
        // This local array shadows the targets field. It is a new PNO-typed copy, and getTargets
        // is re-read for each element.
        if (getTargets() == null)
            return null;
        IPalmOSPNOTarget[] targets = new IPalmOSPNOTarget[getTargets().length];
        for (int i = 0; i < targets.length; i++)
            targets[i] = (IPalmOSPNOTarget)getTargets()[i];
        return targets;
    }

	/**
	 * Identifies this object with an existing project within the IDE.
	 * 
	 * @param   project     IDE project to be targeted.
	 */
	public void setProject(IProject project) {
		saveProject(project);

        // Clears state left from an earlier project first. Without this, a makefile that lacks
        // either property would keep stale targets.
        activeTarget = null;
        targets     = null;

		// Load makefile properties and then create objects for the targets.
		String platform        = findPropertyInMakefile("TARGET_PLATFORM");
		String releaseOrDebug  = findPropertyInMakefile("DEBUG_OR_RELEASE");

		if (platform != null && releaseOrDebug != null) {
    		// The order is fixed: index 0 is Device and index 1 is Simulator. Both share the same
    		// debug/release type and makefileDefs.
    		targets = new IPalmOSTarget[2];
    		targets[0] = createPalmOSTarget("Device", releaseOrDebug, makefileDefs);
    		targets[1] = createPalmOSTarget("Simulator", releaseOrDebug, makefileDefs);

            // Pick the active target from the platform named in the makefile.
            if (platform.equals(targets[0].getName()))
        		activeTarget = targets[0];
            else
        		activeTarget = targets[1];
        }
	}
    
	/**
	 * Returns an instance of a PalmOS target to be added to this project.
	 */
	protected PalmOSStandardTarget createPalmOSTarget(String name, String type, Map options) {
		// The name is passed as the target type, so PalmOSPNOTarget's isDeviceTarget and
		// isSimulatorTarget depend on "Device" and "Simulator" being spelled exactly as above.
		return new PalmOSPNOTarget(this, name, type, options);
	}
}
