/*
 * Makefile-based (non-managed) Palm OS project for 68K devices. setProject reads DEBUG_OR_RELEASE
 * from the project makefile and, when it is present, builds a single target named Device in that
 * mode, which also becomes the active target; otherwise the project has no targets at all. Lookups
 * and typed accessors read the target list and active target held here, and the scanner info
 * methods read the plugin's SDK contributor.
 */
package com.welmerex.eclipse.palmos4dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KProject;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardProject;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class PalmOS68KProject	extends PalmOSStandardProject 
	implements IPalmOS68KProject
{

	/**
	 * Set together with targets in setProject, and null whenever targets is null.
	 */
	private IPalmOSTarget activeTarget;

	/**
	 * Stays null until setProject finds DEBUG_OR_RELEASE in the makefile. Until then getTarget and
	 * getPalmOS68KTargets return null.
	 */
	private IPalmOSTarget[] targets;
	
	public IPalmOSTarget getActiveTarget() {
		return activeTarget;
	}

	public IPalmOSTarget[] getTargets() {
		return targets;
	}

	/**
	 * Linear search by exact name; returns null if no target matches or if targets is still null.
	 */
	public IPalmOSTarget getTarget(String targetName) {
		IPalmOSTarget target = null;
		for(int i = 0; targets != null && i < targets.length; i++) {
			if (targets[i].getName().equals(targetName)) {
				target = targets[i];
				break;
			}
		}
		return target;
	}

	public IPalmOS68KTarget getPalmOS68KTarget(String targetName) {
		return (IPalmOS68KTarget)getTarget(targetName);
	}
	
	public IPalmOS68KTarget[] getPalmOS68KTargets() {
		if (getTargets() == null)
			return null;
		IPalmOS68KTarget[] targets = new IPalmOS68KTarget[getTargets().length];
		for(int i = 0; i < targets.length; i++) {
			targets[i] = (IPalmOS68KTarget)getTargets()[i];
		}
		return targets;
	}

	public IPalmOS68KTarget getActivePalmOS68KTarget() {
		return (IPalmOS68KTarget)getActiveTarget();
	}

	public boolean isManagedProject() {
		return false;
	}

	public void setProject(IProject project) {
		saveProject(project);
		// Both fields are reset first, so calling again for a makefile without DEBUG_OR_RELEASE
		// does not keep the previous project's targets.
		activeTarget = null;
		targets = null;
	
		String mode = findPropertyInMakefile("DEBUG_OR_RELEASE");
		if (mode != null) {
			targets = new IPalmOSTarget[1];
			// makefileDefs is an inherited field, passed on as the new target's configuration
			// properties.
			targets[0] = createPalmOSTarget("Device", mode, makefileDefs);
			activeTarget = targets[0];
		}
	}

	public String getScannerInfoArguments() {
		String args = null;
		
		ISDKContributor contributor = null;
		// Failure to get the SDK contributor is swallowed, and the method then returns null.
		try {
			contributor = PalmOS4Plugin.getDefault().getSDKContributor();
		} catch (CoreException e) {
			// don't print the stack, just pass back null
		}
		
		if (contributor != null)
			args = contributor.getDiscoveredPathSymbolsCommandArguments();
		
		return args;
	}
	
	public String getScannerInfoCommand() {
		String command = null;

		ISDKContributor contributor = null;
		try {
			contributor = PalmOS4Plugin.getDefault().getSDKContributor();
		} catch (CoreException e) {
			// don't print the stack, just pass back null
		}
		
		if (contributor != null)
			command = contributor.getDiscoveredPathSymbolsCommand();
		
		return command;
	}
	
	protected PalmOSStandardTarget createPalmOSTarget(String targetName, String mode, Map makefileDefs2) {
			return new PalmOS68KTarget(this, targetName, mode, makefileDefs2);
	}

}
