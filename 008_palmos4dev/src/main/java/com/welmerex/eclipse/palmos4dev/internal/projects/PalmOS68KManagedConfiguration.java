/*
 * Managed-build form of the 68K configuration: wraps a CDT IConfiguration under a
 * PalmOS68KManagedTarget and derives the symbolic file path from output directory and artifact
 * name.
 */
package com.welmerex.eclipse.palmos4dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KConfiguration;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedConfiguration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IPath;

public class PalmOS68KManagedConfiguration extends PalmOSManagedConfiguration
	implements IPalmOS68KConfiguration
{

	public PalmOS68KManagedConfiguration(PalmOS68KManagedTarget target, IConfiguration configuration) {
		super(target, configuration);
	}

	public IPalmOS68KTarget getPalmOS68KTarget() {
		return (IPalmOS68KTarget)getTarget();
	}

	public IPath get68KSymbolicFile() {
		IPath result = null;
		IPath outDir = getOutputDirectory();
		String outName = getArtifactName();
		if (outDir != null && outName != null)
			result = outDir.append(outName.substring(0, outName.length() - 4));
		return result;
	}

}
