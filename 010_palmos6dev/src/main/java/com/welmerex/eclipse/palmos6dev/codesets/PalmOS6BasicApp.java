/*
 * Describes a one-form application project. getFiles and getTemplates each pair a project path
 * with a path in the PalmOS6Plugin bundle, and getTemplateProperties names which of those paths
 * are the sources, resources and module definition. Each call builds fresh arrays and a fresh map.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS Protein basic application: one form.
 */
public class PalmOS6BasicApp implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[4];
		files[0] = new CodeSetFileDescriptor("src/AppResources.h", "templates/Basic/src/AppResources.h", PalmOS6Plugin.getDefault());
		// The version resource comes from the Simple template folder, not from Basic.
		files[1] = new CodeSetFileDescriptor("rsc/Version.xrd", "templates/Simple/rsc/Version.xrd", PalmOS6Plugin.getDefault());
		files[2] = new CodeSetFileDescriptor("makefile-engine.mk", "templates/makefile-engine.mk", PalmOS6Plugin.getDefault());
		files[3] = new CodeSetFileDescriptor("app.sld", "templates/app.sld", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[3];
		files[0] = new CodeSetFileDescriptor("src/AppMain.c", "templates/Basic/src/AppMain.c", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("makefile", "templates/makefile", PalmOS6Plugin.getDefault());
		files[2] = new CodeSetFileDescriptor("rsc/BasicApp.xrd", "templates/Basic/rsc/BasicApp.xrd", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	/**
	 * Each value repeats a destination path returned above: SOURCES is the AppMain.c template,
	 * SLD_FILE is the app.sld file, and RESOURCES is both .xrd paths joined by one space. Renaming
	 * a path means changing it here too.
	 */
	public Map getTemplateProperties() {
		Map props = new HashMap();
		props.put("SOURCES", "src/AppMain.c");
		props.put("RESOURCES", "rsc/BasicApp.xrd rsc/Version.xrd");
		props.put("SLD_FILE", "app.sld");
		return props;
	}
}
