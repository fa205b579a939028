package org.eclipse.cdt.make.core;

/**
 * Stand-in for CDT's MakeBuilder: the id of the builder of standard make projects.
 */
public class MakeBuilder {

	public static final String BUILDER_ID = MakeCorePlugin.PLUGIN_ID + ".makeBuilder"; //$NON-NLS-1$
}
