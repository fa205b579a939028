/*
 * Describes a shared-library project without build files. getFiles gives the C source and header
 * under src/, getTemplates gives SharedLib.def, and there are no binaries and no property table.
 * It is PalmOS4SharedLib without makefile-engine.mk, the makefile and the property table.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS 4 Shared library project.
 * 
 */
public class PalmOS4SharedLibNoMakefile implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        return new CodeSetFileDescriptor[0];
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        // Two slots for the source and the header. The makefile-engine.mk entry that
        // PalmOS4SharedLib puts at index 0 is absent, so the indices here start at the source
        // file.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];

        files[0] = new CodeSetFileDescriptor("src/SharedLib.c",
                "templates/SharedLib/src/SharedLib.c", PalmOS4Plugin
                        .getDefault());

        files[1] = new CodeSetFileDescriptor("src/SharedLib.h",
                "templates/SharedLib/src/SharedLib.h", PalmOS4Plugin
                        .getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {
        CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[1];

        // This is the only template. The SLIB_DEF_FILE property that PalmOS4SharedLib sets next to
        // this file is not supplied here.
        templates[0] = new CodeSetFileDescriptor("SharedLib.def",
                "templates/SharedLib/src/SharedLib.def", PalmOS4Plugin
                        .getDefault());

        return templates;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        // Returns null instead of a map, so callers must handle a missing property table.
        return null;
    }
}
