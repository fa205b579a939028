/*
 * Builds "simulator" target environments whose host path is the simulator location that SimPlugin
 * resolves, then stores and returns them; both public methods share the private factory.
 */
package com.welmerex.eclipse.sdk.palmos5.simulator;

import com.welmerex.eclipse.palmoscore.targets.ITargetContributor;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.TargetEnvironment;

/**
 * Provides support for the target names from the PalmOS5 simulator plug-in.
 */
public class PalmOS5SimulatorTarget implements ITargetContributor {

	public ITargetEnvironment makeDefaultTarget(String name) {
		TargetEnvironment target = newSimulatorTarget();
		if (name != null) {
			// The label comes from the resource key "Target.<name>.name", or is the key itself
			// when the bundle lacks it.
			target.setName(SimPlugin.getResourceString("Target." + name + ".name")); //$NON-NLS-1$
		}
		target.store();
		return target;
	}

	public ITargetEnvironment makeNewTarget(String typeId) {
		// Only the "simulator" type id is handled; any other id yields null.
		if (!typeId.equals("simulator")) { //$NON-NLS-1$
			return null;
		}
		TargetEnvironment target = newSimulatorTarget();
		target.store();
		return target;
	}
	
	/**
	 * Create a new simulator target.
	 */
	private TargetEnvironment newSimulatorTarget() {
		TargetEnvironment env = new TargetEnvironment("simulator"); //$NON-NLS-1$
		env.getPODPreferences().setHostPath(SimPlugin.getDefault().getSimulatorPath());
		return env;
	}

}
