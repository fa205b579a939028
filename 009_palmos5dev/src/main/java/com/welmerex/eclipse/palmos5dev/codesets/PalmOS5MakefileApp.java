/*
 * Describes a Palm OS Garnet application project that brings only makefile-engine.mk and the
 * makefile, with no binaries and no template properties. It mirrors PalmOS4MakefileApp but binds
 * every descriptor to PalmOS5Plugin.getDefault(), which returns the instance stored by the
 * PalmOS5Plugin constructor and is null before that constructor runs.
 */
package com.welmerex.eclipse.palmos5dev.codesets;

import com.welmerex.eclipse.palmos5dev.PalmOS5Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS Garnet application with only the makefile: the sources are added by the user.
 */
public class PalmOS5MakefileApp implements ICodeSetProvider {

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        return new CodeSetFileDescriptor[0];
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        // PalmOS5StaticLib returns this same single descriptor.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
        files[0] = new CodeSetFileDescriptor("makefile-engine.mk",
                "templates/makefile-engine.mk", PalmOS5Plugin.getDefault());
        return files;
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
        files[0] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS5Plugin.getDefault());
        return files;
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        // Returns null rather than an empty map, so callers get no property table for this set.
        return null;
    }
}
