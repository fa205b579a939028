/*
 * Describes a Palm OS Garnet PNO application project. getFiles gives the resource header,
 * src/ArmMain.c and makefile-engine.mk, getBinaries gives two icon bitmaps, and getTemplates gives
 * src/AppMain.c, the makefile and the resource file. getTemplateProperties names three paths under
 * SOURCES, PNO_SOURCES and RESOURCES. Each call builds new arrays and a new map bound to the
 * PalmOS5Plugin instance returned by getDefault().
 */
package com.welmerex.eclipse.palmos5dev.codesets;

import com.welmerex.eclipse.palmos5dev.PalmOS5Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS Garnet application whose 68K code calls an ARM native function (PNO).
 */
public class PalmOS5SimplePNOApp implements ICodeSetProvider {

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // Only the Large-8 and Small-8 icons are included, read from templates/SimplePNO/rsc
        // rather than from the BasicApp folder of the Palm OS 4 sample.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
        files[0] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Large-8.bmp",
                "templates/SimplePNO/rsc/AppIcon_Large-8.bmp", PalmOS5Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Small-8.bmp",
                "templates/SimplePNO/rsc/AppIcon_Small-8.bmp", PalmOS5Plugin.getDefault());
        return files;
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[3];
        files[0] = new CodeSetFileDescriptor("src/AppResources.h",
                "templates/SimplePNO/src/AppResources.h", PalmOS5Plugin.getDefault());
        // ArmMain.c is listed among the files, not the templates, even though PNO_SOURCES in
        // getTemplateProperties points at it.
        files[1] = new CodeSetFileDescriptor("src/ArmMain.c",
                "templates/SimplePNO/src/ArmMain.c", PalmOS5Plugin.getDefault());
        files[2] = new CodeSetFileDescriptor("makefile-engine.mk",
                "templates/makefile-engine.mk", PalmOS5Plugin.getDefault());
        return files;
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {
        // Index 0 and index 2 give the paths that SOURCES and RESOURCES repeat in
        // getTemplateProperties.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[3];
        files[0] = new CodeSetFileDescriptor("src/AppMain.c",
                "templates/SimplePNO/src/AppMain.c", PalmOS5Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS5Plugin.getDefault());
        files[2] = new CodeSetFileDescriptor("rsc/AppResources.xrd",
                "templates/SimplePNO/rsc/AppResources.xrd", PalmOS5Plugin.getDefault());
        return files;
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        Map properties = new HashMap();
        properties.put("SOURCES", "src/AppMain.c");
        // Unlike the Palm OS 4 sample, this third key names the ARM source; its value matches
        // files[1] of getFiles.
        properties.put("PNO_SOURCES", "src/ArmMain.c");
        properties.put("RESOURCES", "rsc/AppResources.xrd");
        return properties;
    }
}
