/*
 * Describes a Palm OS 4 shared-library project as three fixed lists of file descriptors plus a
 * property table. getFiles supplies the makefile engine and the C source and header, getTemplates
 * supplies the makefile and SharedLib.def, and getBinaries supplies nothing. Every descriptor
 * pairs a short relative name with a path under templates/ and the plugin object from
 * PalmOS4Plugin.getDefault(). The property values repeat names used in those lists, so renaming a
 * file means updating both places.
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
public class PalmOS4SharedLib implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // A new zero-length array on each call, not null, so callers can loop over it without a
        // check.
        return new CodeSetFileDescriptor[0];
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        // The length must equal the number of slots filled below. An extra assignment throws
        // ArrayIndexOutOfBoundsException, and a slot left unfilled comes back as a null element.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[3];

        files[0] = new CodeSetFileDescriptor("makefile-engine.mk",
                "templates/makefile-engine.mk", PalmOS4Plugin.getDefault());

        files[1] = new CodeSetFileDescriptor("src/SharedLib.c",
                "templates/SharedLib/src/SharedLib.c", PalmOS4Plugin
                        .getDefault());

        files[2] = new CodeSetFileDescriptor("src/SharedLib.h",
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

        // SOURCES repeats the first argument of files[1], "src/SharedLib.c". SLIB_DEF_FILE repeats
        // the name of templates[1], "SharedLib.def", which is placed at the root rather than under
        // src/.
        table.put("SOURCES", "src/SharedLib.c");
        table.put("SLIB_DEF_FILE", "SharedLib.def");

        return table;
    }
}
