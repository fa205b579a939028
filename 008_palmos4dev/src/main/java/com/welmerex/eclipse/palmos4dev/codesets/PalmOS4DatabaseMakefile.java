/*
 * Describes a Palm OS 4 database project as a set of file descriptors. getBinaries returns none,
 * getFiles returns makefile-engine.mk, getTemplates returns the makefile and rsc/Database.xrd, and
 * getTemplateProperties returns one property naming that resource file. Every method builds a new
 * array or map on each call, and each descriptor carries the PalmOS4Plugin shared instance read at
 * that moment.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS database project: the makefile builds a .pdb from the resources in rsc/.
 * 
 */
public class PalmOS4DatabaseMakefile implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // Returns a zero-length array rather than null, so a loop over the result simply runs zero
        // times.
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
        // The array length must equal the number of slots filled below; a larger size would leave
        // null entries.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];

        files[0] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS4Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("rsc/Database.xrd",
                "templates/Database/rsc/Database.xrd", PalmOS4Plugin.getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        HashMap table = new HashMap();

        // The value repeats the first path of files[1] in getTemplates, so renaming that path
        // means changing this value too.
        table.put("RESOURCES", "rsc/Database.xrd");

        return table;
    }
}
