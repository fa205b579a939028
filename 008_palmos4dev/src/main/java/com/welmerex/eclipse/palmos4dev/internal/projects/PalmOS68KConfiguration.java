/*
 * Standard Palm OS configuration owned by a 68K target, adding a typed target accessor and the
 * symbolic file path derived from the build artifact.
 */
package com.welmerex.eclipse.palmos4dev.internal.projects;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KConfiguration;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardConfiguration;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class PalmOS68KConfiguration extends PalmOSStandardConfiguration 
	implements IPalmOS68KConfiguration
{

	public PalmOS68KConfiguration(IPalmOS68KTarget target, String name, Map properties) {
		super(target, name, properties);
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
