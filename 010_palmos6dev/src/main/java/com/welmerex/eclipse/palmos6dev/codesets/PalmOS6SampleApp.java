/*
 * Declares a fixed set of sample-application files, each paired with a copy stored inside the
 * plugin, and a small map of named values. The three getters return descriptors grouped by kind:
 * the C sources, resource descriptions and build files; two files in a separate template list; and
 * 52 bitmap images. Every descriptor is built the same way, from a project-side path, the stored
 * path under "templates/", and the plugin instance from PalmOS6Plugin.getDefault(). No state is
 * kept between calls, so the methods can be called in any order and as often as needed.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; every result is rebuilt from literals on each call, so a caller that changes a
 * returned array or map does not affect later calls.
 */
public class PalmOS6SampleApp implements ICodeSetProvider {

	/**
	 * Returns a new six-element array on every call, in a fixed order: two C source files, two
	 * resource descriptions, then the two build files.
	 */
	public CodeSetFileDescriptor[] getFiles() {
		// For the entries under src/ and rsc/, the first path is the second with
		// "templates/Sample/" removed, for example "templates/Sample/src/MineApp.c" to
		// "src/MineApp.c". The last two entries drop only "templates/", because their stored
		// copies sit directly under that folder. A new entry should follow the same pairing, or
		// the two paths will no longer line up.
		return new CodeSetFileDescriptor[] { (new CodeSetFileDescriptor("src/MineApp.c",
				"templates/Sample/src/MineApp.c", PalmOS6Plugin.getDefault())), 
				(new CodeSetFileDescriptor("src/MineRsc.h",
				"templates/Sample/src/MineRsc.h", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt.xrd",
				"templates/Sample/rsc/MineHunt.xrd", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/Version.xrd",
				"templates/Sample/rsc/Version.xrd", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("makefile-engine.mk",
				"templates/makefile-engine.mk", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("app.sld",
				"templates/app.sld", PalmOS6Plugin.getDefault()))};
	}
	
	/**
	 * Kept apart from getFiles, and returns a new two-element array on each call; a path added
	 * here should not also appear in getFiles, or the same target would be described twice.
	 */
	public CodeSetFileDescriptor[] getTemplates() {
		// "src/Mine.h" keeps the Sample folder in its stored path, while "makefile" is taken
		// straight from "templates/", the same split as the build files in getFiles.
		return new CodeSetFileDescriptor[] { (new CodeSetFileDescriptor("src/Mine.h",
				"templates/Sample/src/Mine.h", PalmOS6Plugin.getDefault())), 
				(new CodeSetFileDescriptor("makefile",
				"templates/makefile", PalmOS6Plugin.getDefault()))};
	}
	
	/**
	 * Every entry here is a .bmp image under rsc/MineHunt, so they are grouped apart from the text
	 * files returned by the other two getters.
	 */
	public CodeSetFileDescriptor[] getBinaries() {
		// The names follow a regular pattern. Each of AppIcon_Large, AppIcon_Small and Bitmap_2001
		// through Bitmap_2005 comes in six variants, with suffixes -1, -2 and -8 and the same
		// three with an X2 prefix. Bitmap_2006 and Bitmap_2102 through Bitmap_2105 come only in -1
		// and -X2-1. That gives 7×6 + 5×2 = 52 entries. Adding an image means adding one
		// descriptor whose first path is the second with "templates/Sample/" removed.
		return new CodeSetFileDescriptor[] { 
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-1.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Large-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-2.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Large-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-8.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Large-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Large-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-X2-2.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Large-X2-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-X2-8.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Large-X2-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-1.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Small-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-2.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Small-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-8.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Small-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Small-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-X2-2.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Small-X2-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-X2-8.bmp",
						"templates/Sample/rsc/MineHunt/AppIcon_Small-X2-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2001-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2001-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2001-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2001-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-X2-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2001-X2-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-X2-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2001-X2-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2002-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2002-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2002-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2002-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-X2-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2002-X2-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-X2-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2002-X2-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2003-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2003-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2003-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2003-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-X2-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2003-X2-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-X2-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2003-X2-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2004-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2004-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2004-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2004-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-X2-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2004-X2-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-X2-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2004-X2-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2005-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2005-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2005-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2005-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-X2-2.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2005-X2-2.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-X2-8.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2005-X2-8.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2006-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2006-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2006-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2006-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2102-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2102-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2102-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2102-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2103-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2103-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2103-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2103-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2104-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2104-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2104-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2104-X2-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2105-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2105-1.bmp", PalmOS6Plugin.getDefault())),
				(new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2105-X2-1.bmp",
						"templates/Sample/rsc/MineHunt/Bitmap_2105-X2-1.bmp", PalmOS6Plugin.getDefault())) 
				};
	}
	/*
	 * Returns a map of template variables.
	 */
	public Map getTemplateProperties() {
		// A raw HashMap with String keys and values; its iteration order is not defined, so a
		// caller must look values up by key rather than rely on their order.
		Map map = new HashMap();
		// Names the same path as the first entry of getFiles. If that file is renamed in one place
		// but not the other, this value will point to a path that is no longer in the set.
		map.put("SOURCES", "src/MineApp.c");
		// Holds two paths in one string separated by a single space, "rsc/MineHunt.xrd
		// rsc/Version.xrd". These match the third and fourth entries of getFiles, so a new .xrd
		// file added there belongs in this list as well.
		map.put("RESOURCES", "rsc/MineHunt.xrd rsc/Version.xrd");
		// Matches the "app.sld" target in getFiles, which, like the makefiles, sits at the project
		// root rather than under src/ or rsc/.
		map.put("SLD_FILE", "app.sld");
		// Returns a fresh map holding exactly three keys on every call, so changes a caller makes
		// to it do not reach later callers.
		return map;
	}
	
}
