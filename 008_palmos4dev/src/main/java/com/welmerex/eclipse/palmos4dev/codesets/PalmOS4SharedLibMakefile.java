/*
 * Describes a shared-library project that holds only build files, with no source files and no
 * binaries. The makefile engine is a plain file, and the makefile and SharedLib.def are templates.
 * It matches PalmOS4SharedLib except that the C source and header are left out and the property
 * table has no SOURCES entry.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS 4 shared library project template.
 * 
 */
public class PalmOS4SharedLibMakefile implements ICodeSetProvider {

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
        // One slot, filled only by the makefile-engine.mk entry below.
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
        // These are the same two entries, in the same order, as the template list of
        // PalmOS4SharedLib: the makefile first, then SharedLib.def.
        CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[2];

        templates[0] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS4Plugin.getDefault());

        templates[1] = new CodeSetFileDescriptor("SharedLib.def",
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
        HashMap table = new HashMap();

        // Only SLIB_DEF_FILE is set, naming the "SharedLib.def" template above. There is no
        // SOURCES key because no source file is listed by this provider.
        table.put("SLIB_DEF_FILE", "SharedLib.def");

        return table;
    }
}
