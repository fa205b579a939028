/*
 * Palm OS project backed by CDT managed build, specialised for 68K device targets. The base class
 * gets its targets through createPalmOSTarget, which here always yields a PalmOS68KManagedTarget,
 * so the casts in the typed accessors hold for the targets it creates. The scanner info command
 * and arguments come from the plugin's SDK contributor, and both are null if it can't be obtained.
 */
package com.welmerex.eclipse.palmos4dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KProject;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedProject;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedTarget;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.core.runtime.CoreException;

public class PalmOS68KManagedProject	extends PalmOSManagedProject
	implements IPalmOS68KProject
{

	public IPalmOS68KTarget getActivePalmOS68KTarget() {
		return (IPalmOS68KTarget)getActiveTarget();
	}

	public IPalmOS68KTarget getPalmOS68KTarget(String targetName) {
		return (IPalmOS68KTarget)getTarget(targetName);
	}

	/**
	 * Copies the base target array into a typed array, casting each element; null passes through
	 * when the base has no targets.
	 */
	public IPalmOS68KTarget[] getPalmOS68KTargets() {
		if (getTargets() == null)
			return null;
		IPalmOS68KTarget[] targets = new IPalmOS68KTarget[getTargets().length];
		for (int i = 0; i < targets.length; i++)
			targets[i] = (IPalmOS68KTarget)getTargets()[i];
		return targets;
	}
	
	public boolean isManagedProject() {
		return true;
	}

	public String getScannerInfoArguments() {
		String args = null;
		
		ISDKContributor contributor = null;
		// A CoreException from fetching the contributor is swallowed, so the caller gets null
		// rather than an exception.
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
	
	protected PalmOSManagedTarget createPalmOSTarget(ITarget target, IConfiguration config) {
		return new PalmOS68KManagedTarget(this, target, config);
	}

}
