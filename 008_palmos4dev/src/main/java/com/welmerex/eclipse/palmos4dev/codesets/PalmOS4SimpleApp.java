/*
 * Describes a simple Palm OS 4 application project as three lists and a property table.
 * getBinaries supplies six icon bitmaps, getFiles the resource header, the makefile engine and the
 * section files, and getTemplates the main C source, the makefile and the XRD resource file. The
 * SOURCES and RESOURCES properties name the template outputs src/AppMain.c and
 * rsc/AppResources.xrd, so those entries and the table must change together. Each call builds new
 * arrays and a new map, so a caller can change them without affecting later calls.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS 4 Simple application template.
 * 
 */
public class PalmOS4SimpleApp implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // There are six icons, large and small, each with the suffixes 1, 2 and 8. Each one goes
        // from templates/Simple/rsc/BasicApp/ to rsc/bitmaps/ under the same file name.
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
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        // Four slots, and the length must match the filled indices 0 to 3. An extra assignment
        // throws ArrayIndexOutOfBoundsException, and a missing one leaves a null element.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[4];

        files[0] = new CodeSetFileDescriptor("src/AppResources.h",
                "templates/Simple/src/AppResources.h", PalmOS4Plugin
                        .getDefault());

        files[1] = new CodeSetFileDescriptor("makefile-engine.mk",
                "templates/makefile-engine.mk", PalmOS4Plugin.getDefault());

        // Sections.def and Sections.h come straight from templates/, not from templates/Simple/.
        // The header lands in src/, while the .def file stays at the project root.
        files[2] = new CodeSetFileDescriptor("Sections.def",
                "templates/Sections.def", PalmOS4Plugin.getDefault());
        
        files[3] = new CodeSetFileDescriptor("src/Sections.h",
                "templates/Sections.h", PalmOS4Plugin.getDefault());
        
        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {
        CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[3];

        // "src/AppMain.c" is also the value of the SOURCES property set below.
        templates[0] = new CodeSetFileDescriptor("src/AppMain.c",
                "templates/Simple/src/AppMain.c", PalmOS4Plugin.getDefault());

        templates[1] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS4Plugin.getDefault());

        // "rsc/AppResources.xrd" is also the value of the RESOURCES property set below.
        templates[2] = new CodeSetFileDescriptor("rsc/AppResources.xrd",
                "templates/Simple/rsc/AppResources.xrd", PalmOS4Plugin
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

        // These values must equal the first arguments of templates[0] and templates[2]. For
        // example, renaming "src/AppMain.c" in getTemplates without changing SOURCES leaves the
        // two out of step.
        table.put("SOURCES", "src/AppMain.c");
        table.put("RESOURCES", "rsc/AppResources.xrd");

        return table;
    }
}
