/*
 * Supplies only the shared-library definition file, as one template read from
 * templates/SharedLib/src/SharedLib.def. There are no plain files, no binaries and no property
 * table.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS 4 Shared library meta-data file.
 * 
 */
public class PalmOS4SharedLibMetaData implements ICodeSetProvider {


    /**
     * {@inheritDoc}
     *
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // Both this and getFiles return empty arrays, so the whole output of this provider is the
        // single template below.
        return new CodeSetFileDescriptor[0];
    }

    /**
     * {@inheritDoc}
     *
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        return new CodeSetFileDescriptor[0];
    }

    /** {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {

        CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[1];

        // Named "SharedLib.def" at the project root, not under src/ where its template path lies.
        templates[0] = new CodeSetFileDescriptor("SharedLib.def",
            "templates/SharedLib/src/SharedLib.def",
            PalmOS4Plugin.getDefault());

        return templates;
    }

    /** {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        // Returns null, not an empty map, so any caller reading properties from this provider has
        // to allow for a missing table.
        return null;
    }


}
