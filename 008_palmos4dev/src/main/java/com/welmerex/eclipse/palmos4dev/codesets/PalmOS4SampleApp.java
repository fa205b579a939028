/*
 * Describes the Palm OS 4 sample application project. getBinaries gives six icon bitmaps, getFiles
 * gives the resource header and makefile-engine.mk, and getTemplates gives the C source, header,
 * makefile and resource file. getTemplateProperties names the one source and the one resource
 * file, using the same paths given to getTemplates. Every descriptor is built anew on each call
 * with the PalmOS4Plugin shared instance of that moment, so no state is kept between calls.
 */
package com.welmerex.eclipse.palmos4dev.codesets;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS 4 sample application: a tally counter that keeps its count in the preferences.
 * 
 */
public class PalmOS4SampleApp implements ICodeSetProvider {

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getBinaries()
     */
    public CodeSetFileDescriptor[] getBinaries() {
        // Six slots hold three Large and three Small icons, each with the suffixes 1, 2 and 8; the
        // size must match the entries filled.
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[6];

        // The first path points under rsc/bitmaps, while the second comes from
        // templates/Simple/rsc/BasicApp, a different tree from the templates/Sample paths used by
        // the other methods.
        files[0] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Large-1.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Large-1.bmp", PalmOS4Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Large-2.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Large-2.bmp", PalmOS4Plugin.getDefault());
        files[2] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Large-8.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Large-8.bmp", PalmOS4Plugin.getDefault());
        files[3] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Small-1.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Small-1.bmp", PalmOS4Plugin.getDefault());
        files[4] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Small-2.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Small-2.bmp", PalmOS4Plugin.getDefault());
        files[5] = new CodeSetFileDescriptor("rsc/bitmaps/AppIcon_Small-8.bmp",
                "templates/Simple/rsc/BasicApp/AppIcon_Small-8.bmp", PalmOS4Plugin.getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getFiles()
     */
    public CodeSetFileDescriptor[] getFiles() {
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];

        // SampleRsc.h is listed among the files, while Sample.h sits among the templates below.
        files[0] = new CodeSetFileDescriptor("src/SampleRsc.h",
                "templates/Sample/src/SampleRsc.h", PalmOS4Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("makefile-engine.mk",
                "templates/makefile-engine.mk", PalmOS4Plugin.getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplates()
     */
    public CodeSetFileDescriptor[] getTemplates() {
        CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[4];

        files[0] = new CodeSetFileDescriptor("src/SampleMain.c",
                "templates/Sample/src/SampleMain.c", PalmOS4Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("src/Sample.h",
                "templates/Sample/src/Sample.h", PalmOS4Plugin.getDefault());
        // This is the same templates/makefile source used by PalmOS4MakefileApp and
        // PalmOS4DatabaseMakefile.
        files[2] = new CodeSetFileDescriptor("makefile",
                "templates/makefile", PalmOS4Plugin.getDefault());
        files[3] = new CodeSetFileDescriptor("rsc/Sample.xrd",
                "templates/Sample/rsc/Sample.xrd", PalmOS4Plugin.getDefault());

        return files;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider#getTemplateProperties()
     */
    public Map getTemplateProperties() {
        HashMap table = new HashMap();

        // Both values equal the first path of a descriptor in getTemplates: files[0] for the
        // source and files[3] for the resource.
        table.put("SOURCES", "src/SampleMain.c");
        table.put("RESOURCES", "rsc/Sample.xrd");

        return table;
    }
}
