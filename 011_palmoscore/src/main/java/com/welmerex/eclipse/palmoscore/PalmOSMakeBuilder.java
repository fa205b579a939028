package com.welmerex.eclipse.palmoscore;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The palmOSMakeBuilder command of a Palm OS project holds the project's settings (PROJECT_TYPE,
 * CREATOR_ID, DB_NAME, PROJECT_VERSION...) as its arguments. The project is built by its make
 * builder, so this builder itself builds nothing.
 */
public class PalmOSMakeBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = CorePlugin.PLUGIN_ID + ".palmOSMakeBuilder"; //$NON-NLS-1$

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) {
		return null;
	}
}
