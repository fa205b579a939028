/*
 * Describes the simple application project without any makefile support. The resource header is a
 * plain file, AppMain.c and AppResources.xrd are templates, and the same six icon bitmaps as in
 * PalmOS4SimpleApp are binaries. Compared with that class, it leaves out makefile-engine.mk,
 * Sections.def, src/Sections.h and the makefile, and its property table is null. Its methods are
 * declared in a different order from the other providers, which has no effect on behaviour.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Reduced projects for alternative build systems.
 * 
 */
public class PalmOS4SimpleAppNoMakefile implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {

        // Only the resource header; the section files listed by PalmOS4SimpleApp are absent here.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
        files[0] = new CodeSetFileDescriptor("src/AppResources.h",
                "templates/Simple/src/AppResources.h", PalmOS4Plugin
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
        
        // The source and destination paths are the same as in PalmOS4SimpleApp, but there is no
        // makefile entry, so the XRD file moves from index 2 to index 1.
        templates[0] = new CodeSetFileDescriptor("src/AppMain.c",
                "templates/Simple/src/AppMain.c", PalmOS4Plugin.getDefault());
        
        templates[1] = new CodeSetFileDescriptor("rsc/AppResources.xrd",
                "templates/Simple/rsc/AppResources.xrd", PalmOS4Plugin
                        .getDefault());
        
        return templates;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // This is the same six-entry icon list as in PalmOS4SimpleApp, so a change to the icon set
        // has to be made in both classes to keep them alike.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[6];

        files[0] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Large-1.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Large-1.bmp",
                PalmOS4Plugin.getDefault());

        files[1] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Large-2.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Large-2.bmp",
                PalmOS4Plugin.getDefault());

        files[2] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Large-8.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Large-8.bmp",
                PalmOS4Plugin.getDefault());

        files[3] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Small-1.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Small-1.bmp",
                PalmOS4Plugin.getDefault());

        files[4] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Small-2.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Small-2.bmp",
                PalmOS4Plugin.getDefault());

        files[5] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Small-8.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Small-8.bmp",
                PalmOS4Plugin.getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        // Returns null rather than the SOURCES and RESOURCES map of PalmOS4SimpleApp, so callers
        // must cope with having no table.
        return null;
    }
}
