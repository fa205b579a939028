/*
 * Describes the Palm OS Garnet PNO application with no makefile. It is PalmOS5SimplePNOApp without
 * makefile-engine.mk, without the makefile template and with no template properties. The two
 * icons, the resource header, src/ArmMain.c, src/AppMain.c and the resource file keep the same
 * path pairs, bound on each call to PalmOS5Plugin.getDefault().
 */
package com.welmerex.eclipse.palmos5dev.codesets;

import com.welmerex.eclipse.palmos5dev.PalmOS5Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS Garnet PNO application without makefile, for other build systems.
 */
public class PalmOS5SimplePNOAppNoMakefile implements ICodeSetProvider {

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // These are the same two icon pairs as PalmOS5SimplePNOApp; the lists are written out
        // separately, so a change to one is not seen in the other.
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
        // Two slots hold the resource header and the ARM source, with makefile-engine.mk left out.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
        files[0] = new CodeSetFileDescriptor("src/AppResources.h",
                "templates/SimplePNO/src/AppResources.h", PalmOS5Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("src/ArmMain.c",
                "templates/SimplePNO/src/ArmMain.c", PalmOS5Plugin.getDefault());
        return files;
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {
        // Holds AppMain.c and the resource file without the makefile, so the resource file moves
        // from index 2 to index 1.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
        files[0] = new CodeSetFileDescriptor("src/AppMain.c",
                "templates/SimplePNO/src/AppMain.c", PalmOS5Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("rsc/AppResources.xrd",
                "templates/SimplePNO/rsc/AppResources.xrd", PalmOS5Plugin.getDefault());
        return files;
    }

    /**
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        // Returns null where PalmOS5SimplePNOApp returns three entries.
        return null;
    }
}
