package com.welmerex.eclipse.palmos5dev.managedmake;

import org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder;

/**
 * A builder for Palm OS 5 projects that want CDT managed builds.
 */
public class PalmOS5GeneratedMakefileBuilder
    extends GeneratedMakefileBuilder {
        
    /** Uniquely identifies Palm OS 5 managed builders within the IDE. */
    public static final String BUILDER_ID = "com.welmerex.eclipse.palmos5dev.palmOS5GeneratedMakefileBuilder";        
}
