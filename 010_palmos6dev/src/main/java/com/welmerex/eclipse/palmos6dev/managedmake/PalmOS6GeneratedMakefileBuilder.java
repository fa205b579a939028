/*
 * Subclasses the CDT generated-makefile builder unchanged, adding only a public builder id string
 * for this builder.
 */
package com.welmerex.eclipse.palmos6dev.managedmake;

import org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder;

public class PalmOS6GeneratedMakefileBuilder extends
	GeneratedMakefileBuilder {

    public static final String BUILDER_ID = "com.welmerex.eclipse.palmos6dev.palmOS6GeneratedMakefileBuilder"; //$NON-NLS-1$

}
