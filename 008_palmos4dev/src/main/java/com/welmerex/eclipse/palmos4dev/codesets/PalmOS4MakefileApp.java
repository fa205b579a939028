/*
 * Describes a Palm OS 4 application project that brings only a build setup: makefile-engine.mk
 * from getFiles and the makefile from getTemplates. It has no binaries and no template properties.
 * Each call returns newly built arrays tied to the current PalmOS4Plugin shared instance.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS 4 application with only the makefile: the sources are added by the user.
 * 
 */
public class PalmOS4MakefileApp implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // An empty array, so there is nothing to add, yet a loop over the result still works.
        return new CodeSetFileDescriptor[0];
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];

        files[0] = new CodeSetFileDescriptor("makefile-engine.mk",
                "templates/makefile-engine.mk", PalmOS4Plugin.getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];

        files[0] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS4Plugin.getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        // Returns null, not an empty map as PalmOS4DatabaseMakefile does, so any reader of this
        // provider's properties gets null here.
        return null;
    }
}
