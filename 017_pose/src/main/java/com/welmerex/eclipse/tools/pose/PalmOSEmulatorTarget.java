/*
 * Builds PalmOS emulator target environments through newEmulatorTarget, which sets each target's
 * host path from POSEPlugin's emulator path; both public factories store the target before
 * returning it.
 */
package com.welmerex.eclipse.tools.pose;

import com.welmerex.eclipse.palmoscore.targets.ITargetContributor;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.TargetEnvironment;

/**
 * Provide the ability to create a default emulator target environment.
 */
public class PalmOSEmulatorTarget implements ITargetContributor
{

	/*
	 * (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.targets.ITargetContributor#makeDefaultTarget(java.lang.String)
	 */
	public ITargetEnvironment makeDefaultTarget(String name)
	{
		TargetEnvironment env = newEmulatorTarget();
		if (name != null)
		{
			// For name "foo" the key is "Target.foo.name"; if the bundle lacks it,
			// getResourceString returns the key itself, so that becomes the name.
			env.setName(POSEPlugin.getResourceString(new StringBuffer("Target.").append(name)
																				.append(".name")
																				.toString()));
		}
		env.store();
		return env;
	}

	/*
	 * (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.targets.ITargetContributor#makeNewTarget(java.lang.String)
	 */
	public ITargetEnvironment makeNewTarget(String type)
	{
		TargetEnvironment tgt;
		// A null type throws NullPointerException here; any type other than "emulator" returns
		// null and stores nothing.
		if (type.equals("emulator"))
		{
			tgt = newEmulatorTarget();
			tgt.store();
		} else 
		{
			tgt = null;
		}
		return tgt;
	}

	private TargetEnvironment newEmulatorTarget()
	{
		TargetEnvironment tgt = new TargetEnvironment("emulator");
		// Relies on POSEPlugin having been constructed, since getDefault returns the instance its
		// constructor records.
		tgt.getPODPreferences().setHostPath(POSEPlugin.getDefault().getEmulatorPath());
		return tgt;
	}
}
