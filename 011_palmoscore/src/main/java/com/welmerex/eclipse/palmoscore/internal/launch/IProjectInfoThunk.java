/*
 * Declares what a plug-in supplies about a PalmOS project: paths of its build outputs and whether
 * it is a debug configuration, device target or Protein project. The string constants name the
 * extension point and its attributes.
 */
package com.welmerex.eclipse.palmoscore.internal.launch;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import org.eclipse.core.runtime.IPath;

/**
 * Extension point interface for PalmOSProject
 * information.
 *
 */
public interface IProjectInfoThunk
{

	String EXTENSION_POINT = "projectInfoThunks";
	
	String ATTRIBUTE_ID = "id";

	String ATTRIBUTE_TARGETOSAPI = "targetOSAPI";

	String ATTRIBUTE_CLASS = "class";

	IPath getAxfPath();

	IPath getCoffPath();

	IPath getDllPath();

	IPath getPrcPath();

	IPath getArtifact();

	boolean isDebugConfiguration();

	boolean isDeviceTarget();

	boolean isProteinProject();

	void setPalmOSProject( IPalmOSProject project );

}
