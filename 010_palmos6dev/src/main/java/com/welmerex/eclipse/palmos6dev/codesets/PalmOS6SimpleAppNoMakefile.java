/*
 * Describes the same minimal application as PalmOS6SimpleApp without build files.
 * makefile-engine.mk is left out of the plain files and makefile out of the templates, while the
 * icons and remaining paths match. No property map is given, so nothing here names the sources,
 * resources or .sld file.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

public class PalmOS6SimpleAppNoMakefile implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		// Sized 3 for the three entries below; PalmOS6SimpleApp uses 4 because it also lists
		// makefile-engine.mk.
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[3];
		files[0] = new CodeSetFileDescriptor("src/AppResources.h","templates/Simple/src/AppResources.h", PalmOS6Plugin.getDefault());
        files[1] = new CodeSetFileDescriptor("rsc/Version.xrd","templates/Simple/rsc/Version.xrd", PalmOS6Plugin.getDefault());
        files[2] = new CodeSetFileDescriptor("app.sld","templates/app.sld", PalmOS6Plugin.getDefault());
        return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		// Sized 2 because only AppMain.c and SimpleApp.xrd remain once the makefile template is
		// dropped.
		CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[2];
		templates[0] = new CodeSetFileDescriptor("src/AppMain.c", "templates/Simple/src/AppMain.c", PalmOS6Plugin.getDefault());
		templates[1] = new CodeSetFileDescriptor("rsc/SimpleApp.xrd","templates/Simple/rsc/SimpleApp.xrd", PalmOS6Plugin.getDefault());
		return templates;
	}

	public CodeSetFileDescriptor[] getBinaries() {
        CodeSetFileDescriptor[] binaries = new CodeSetFileDescriptor[2];
        binaries[0] = new CodeSetFileDescriptor("rsc/SimpleApp/AppIcon_Large-X2-8.bmp",
                "templates/Simple/rsc/SimpleApp/AppIcon_Large-X2-8.bmp",
                PalmOS6Plugin.getDefault());
        binaries[1] = new CodeSetFileDescriptor("rsc/SimpleApp/AppIcon_Small-X2-8.bmp",
                "templates/Simple/rsc/SimpleApp/AppIcon_Small-X2-8.bmp",
                PalmOS6Plugin.getDefault());
        return binaries;
	}

	public Map getTemplateProperties() {
		// Returns null instead of a map, so a caller that reads the properties has to test for
		// null first.
		return null;
	}

}
