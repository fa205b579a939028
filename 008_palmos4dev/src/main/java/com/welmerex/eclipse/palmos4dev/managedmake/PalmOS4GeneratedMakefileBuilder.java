package com.welmerex.eclipse.palmos4dev.managedmake;

import org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder;

/**
 * @brief Palm OS 4 builder based on the CDT generated makefile builder.
 */
public class PalmOS4GeneratedMakefileBuilder extends GeneratedMakefileBuilder {

	/**
	 * Fully qualified builder ID, exposed as a public constant so other code can refer to this
	 * builder by ID rather than repeating the string.
	 */
	public static final String BUILDER_ID = "com.welmerex.eclipse.palmos4dev.palmOS4GeneratedMakefileBuilder";

}
