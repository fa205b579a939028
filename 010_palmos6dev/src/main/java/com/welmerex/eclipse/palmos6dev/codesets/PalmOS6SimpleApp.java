/*
 * Describes a minimal application with a makefile: two icon bitmaps, four plain files, three
 * templates and a property map naming the sources, resources and .sld file. The property values
 * repeat paths given by getFiles and getTemplates, so the lists and the map have to be changed
 * together.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

public class PalmOS6SimpleApp implements ICodeSetProvider {
    public CodeSetFileDescriptor[] getBinaries() {
        CodeSetFileDescriptor[] binaries = new CodeSetFileDescriptor[2];
        // Only the -X2-8 variants of the large and small icons are included, unlike the six
        // variants per icon in the MineHunt sample.
        binaries[0] = new CodeSetFileDescriptor("rsc/SimpleApp/AppIcon_Large-X2-8.bmp",
                "templates/Simple/rsc/SimpleApp/AppIcon_Large-X2-8.bmp",
                PalmOS6Plugin.getDefault());
        binaries[1] = new CodeSetFileDescriptor("rsc/SimpleApp/AppIcon_Small-X2-8.bmp",
                "templates/Simple/rsc/SimpleApp/AppIcon_Small-X2-8.bmp",
                PalmOS6Plugin.getDefault());
        return binaries;
    }

    public CodeSetFileDescriptor[] getFiles() {
        CodeSetFileDescriptor[] fileSets = new CodeSetFileDescriptor[4];
        fileSets[0] = new CodeSetFileDescriptor("src/AppResources.h","templates/Simple/src/AppResources.h", PalmOS6Plugin.getDefault());
        fileSets[1] = new CodeSetFileDescriptor("rsc/Version.xrd","templates/Simple/rsc/Version.xrd", PalmOS6Plugin.getDefault());
        fileSets[2] = new CodeSetFileDescriptor("makefile-engine.mk","templates/makefile-engine.mk", PalmOS6Plugin.getDefault());
        fileSets[3] = new CodeSetFileDescriptor("app.sld","templates/app.sld", PalmOS6Plugin.getDefault());
        return fileSets;
    }

	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[3];
		templates[0] = new CodeSetFileDescriptor("src/AppMain.c", "templates/Simple/src/AppMain.c", PalmOS6Plugin.getDefault());
		templates[1] = new CodeSetFileDescriptor("makefile", "templates/makefile", PalmOS6Plugin.getDefault());
		templates[2] = new CodeSetFileDescriptor("rsc/SimpleApp.xrd","templates/Simple/rsc/SimpleApp.xrd", PalmOS6Plugin.getDefault());
		return templates;
	}

	public Map getTemplateProperties() {
		Map props = new HashMap();
		// SOURCES matches the src/AppMain.c template path at index 0 of getTemplates.
		props.put("SOURCES", "src/AppMain.c");
		// RESOURCES is one space-separated string holding both .xrd paths: rsc/SimpleApp.xrd from
		// getTemplates and rsc/Version.xrd from getFiles.
		props.put("RESOURCES", "rsc/SimpleApp.xrd rsc/Version.xrd");
		// SLD_FILE matches the app.sld entry at index 3 of getFiles.
		props.put("SLD_FILE", "app.sld");
		return props;
	}

}
