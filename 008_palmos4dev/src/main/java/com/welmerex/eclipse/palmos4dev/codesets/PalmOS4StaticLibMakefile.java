/*
 * Describes a static-library project that holds only build files: makefile-engine.mk as a plain
 * file and the makefile as a template. It has no sources, no binaries and no property table.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS 4 static library project.
 * 
 */
public class PalmOS4StaticLibMakefile implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // A zero-length array rather than null, so callers can loop over it directly.
        return new CodeSetFileDescriptor[0];
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
        
        // The name and template path are the same as the makefile-engine.mk entries in the other
        // providers of this package.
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
        CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[1];
        
        // This is the only template. Unlike the shared-library providers, this one adds no
        // SharedLib.def.
        templates[0] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS4Plugin.getDefault());

        return templates;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        // Returns null, so this provider supplies no property table at all and callers must allow
        // for that.
        return null;
    }
}
