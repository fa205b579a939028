/*
 * Describes the MineHunt sample application's starter content as four lists a caller can ask for:
 * plain files, templates, bitmap binaries and a property map. Each list is a new array of
 * CodeSetFileDescriptor built on every call. Each entry pairs a short relative path with the
 * matching path under templates/ and the plugin from PalmOS6Plugin.getDefault(). The methods share
 * no state and need no call order. Unlike PalmOS6SimpleApp, this class lists no makefile or
 * makefile-engine.mk and gives no properties.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of calls, and every getter rebuilds its
 * result from string literals.
 */
public class PalmOS6SampleAppNoMakefile implements ICodeSetProvider {
	/**
	 * Lists the C source, its resource header, the two .xrd resource files and the .sld file, in
	 * that order. The index order is the order of the returned array.
	 */
	public CodeSetFileDescriptor[] getFiles() {
		// The length is fixed at 5 and must equal the number of assignments below. A larger size
		// leaves null slots at the end, and a smaller one throws ArrayIndexOutOfBoundsException at
		// the first index past the end.
		CodeSetFileDescriptor[] fileSets = new CodeSetFileDescriptor[5];
		// Each relative path keeps the tail of its source minus the templates/Sample/ prefix; for
		// example, src/MineApp.c comes from templates/Sample/src/MineApp.c.
		fileSets[0] = new CodeSetFileDescriptor("src/MineApp.c","templates/Sample/src/MineApp.c", PalmOS6Plugin.getDefault());
		fileSets[1] = new CodeSetFileDescriptor("src/MineRsc.h","templates/Sample/src/MineRsc.h", PalmOS6Plugin.getDefault());
		fileSets[2] = new CodeSetFileDescriptor("rsc/MineHunt.xrd", "templates/Sample/rsc/MineHunt.xrd",PalmOS6Plugin.getDefault());
		fileSets[3] = new CodeSetFileDescriptor("rsc/Version.xrd","templates/Sample/rsc/Version.xrd", PalmOS6Plugin.getDefault());
		// The .sld entry comes from templates/app.sld, outside templates/Sample/. PalmOS6SimpleApp
		// and PalmOS6SimpleAppNoMakefile use this same source for their app.sld.
		fileSets[4] = new CodeSetFileDescriptor("app.sld","templates/app.sld", PalmOS6Plugin.getDefault());
		return fileSets;
	}

	/**
	 * Returns only the Mine.h header, as the single template, kept apart from the source and
	 * header that getFiles returns.
	 */
	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[1];
		// The source lies in templates/Sample/src/ beside MineApp.c and MineRsc.h, but this method
		// returns it instead of getFiles.
		templates[0] = new CodeSetFileDescriptor("src/Mine.h","templates/Sample/src/Mine.h",PalmOS6Plugin.getDefault());
		return templates;
	}

	/**
	 * Lists the 52 bitmap files under rsc/MineHunt/. Seven images have six variants each:
	 * AppIcon_Large, AppIcon_Small and Bitmap_2001 to Bitmap_2005, at indices 0 to 41. Five images
	 * have two variants each: Bitmap_2006 and Bitmap_2102 to Bitmap_2105, at indices 42 to 51.
	 * That gives 42 + 10 = 52.
	 */
	public CodeSetFileDescriptor[] getBinaries() {
		// Adding or removing a bitmap means changing this size and renumbering the indices. Any
		// gap leaves a null entry in the returned array, and any index of 52 or more throws.
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[52];
		// Each six-variant image is listed in the suffix order -1, -2, -8, -X2-1, -X2-2, -X2-8, so
		// its entries take six consecutive indices starting at a multiple of 6.
		files[0] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-1.bmp","templates/Sample/rsc/MineHunt/AppIcon_Large-1.bmp",PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-2.bmp","templates/Sample/rsc/MineHunt/AppIcon_Large-2.bmp",PalmOS6Plugin.getDefault());
		files[2] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-8.bmp","templates/Sample/rsc/MineHunt/AppIcon_Large-8.bmp",PalmOS6Plugin.getDefault());
		files[3] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-X2-1.bmp","templates/Sample/rsc/MineHunt/AppIcon_Large-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[4] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-X2-2.bmp","templates/Sample/rsc/MineHunt/AppIcon_Large-X2-2.bmp",PalmOS6Plugin.getDefault());
		files[5] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Large-X2-8.bmp","templates/Sample/rsc/MineHunt/AppIcon_Large-X2-8.bmp",PalmOS6Plugin.getDefault());
		files[6] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-1.bmp","templates/Sample/rsc/MineHunt/AppIcon_Small-1.bmp",PalmOS6Plugin.getDefault());
		files[7] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-2.bmp","templates/Sample/rsc/MineHunt/AppIcon_Small-2.bmp",PalmOS6Plugin.getDefault());
		files[8] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-8.bmp","templates/Sample/rsc/MineHunt/AppIcon_Small-8.bmp",PalmOS6Plugin.getDefault());
		files[9] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-X2-1.bmp","templates/Sample/rsc/MineHunt/AppIcon_Small-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[10] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-X2-2.bmp","templates/Sample/rsc/MineHunt/AppIcon_Small-X2-2.bmp",PalmOS6Plugin.getDefault());
		files[11] = new CodeSetFileDescriptor("rsc/MineHunt/AppIcon_Small-X2-8.bmp","templates/Sample/rsc/MineHunt/AppIcon_Small-X2-8.bmp",PalmOS6Plugin.getDefault());
		// Bitmap_2001 to Bitmap_2005 follow the same six-suffix pattern; for example, Bitmap_2003
		// starts at 12 + 2 * 6 = 24 and ends at 29.
		files[12] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2001-1.bmp",PalmOS6Plugin.getDefault());
		files[13] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2001-2.bmp",PalmOS6Plugin.getDefault());
		files[14] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2001-8.bmp",PalmOS6Plugin.getDefault());
		files[15] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2001-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[16] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-X2-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2001-X2-2.bmp",PalmOS6Plugin.getDefault());
		files[17] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2001-X2-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2001-X2-8.bmp",PalmOS6Plugin.getDefault());
		files[18] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2002-1.bmp",PalmOS6Plugin.getDefault());
		files[19] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2002-2.bmp",PalmOS6Plugin.getDefault());
		files[20] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2002-8.bmp",PalmOS6Plugin.getDefault());
		files[21] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2002-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[22] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-X2-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2002-X2-2.bmp",PalmOS6Plugin.getDefault());
		files[23] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2002-X2-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2002-X2-8.bmp",PalmOS6Plugin.getDefault());
		files[24] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2003-1.bmp",PalmOS6Plugin.getDefault());
		files[25] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2003-2.bmp",PalmOS6Plugin.getDefault());
		files[26] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2003-8.bmp",PalmOS6Plugin.getDefault());
		files[27] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2003-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[28] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-X2-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2003-X2-2.bmp",PalmOS6Plugin.getDefault());
		files[29] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2003-X2-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2003-X2-8.bmp",PalmOS6Plugin.getDefault());
		files[30] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2004-1.bmp",PalmOS6Plugin.getDefault());
		files[31] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2004-2.bmp",PalmOS6Plugin.getDefault());
		files[32] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2004-8.bmp",PalmOS6Plugin.getDefault());
		files[33] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2004-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[34] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-X2-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2004-X2-2.bmp",PalmOS6Plugin.getDefault());
		files[35] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2004-X2-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2004-X2-8.bmp",PalmOS6Plugin.getDefault());
		files[36] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2005-1.bmp",PalmOS6Plugin.getDefault());
		files[37] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2005-2.bmp",PalmOS6Plugin.getDefault());
		files[38] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2005-8.bmp",PalmOS6Plugin.getDefault());
		files[39] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2005-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[40] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-X2-2.bmp","templates/Sample/rsc/MineHunt/Bitmap_2005-X2-2.bmp",PalmOS6Plugin.getDefault());
		files[41] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2005-X2-8.bmp","templates/Sample/rsc/MineHunt/Bitmap_2005-X2-8.bmp",PalmOS6Plugin.getDefault());
		// From here on each image has only the -1 and -X2-1 variants, so it takes two indices.
		// Bitmap_2006 sits at 42 and 43, then Bitmap_2102 at 44, Bitmap_2103 at 46, Bitmap_2104 at
		// 48 and Bitmap_2105 at 50.
		files[42] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2006-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2006-1.bmp",PalmOS6Plugin.getDefault());
		files[43] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2006-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2006-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[44] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2102-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2102-1.bmp",PalmOS6Plugin.getDefault());
		files[45] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2102-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2102-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[46] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2103-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2103-1.bmp",PalmOS6Plugin.getDefault());
		files[47] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2103-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2103-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[48] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2104-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2104-1.bmp",PalmOS6Plugin.getDefault());
		files[49] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2104-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2104-X2-1.bmp",PalmOS6Plugin.getDefault());
		files[50] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2105-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2105-1.bmp",PalmOS6Plugin.getDefault());
		files[51] = new CodeSetFileDescriptor("rsc/MineHunt/Bitmap_2105-X2-1.bmp","templates/Sample/rsc/MineHunt/Bitmap_2105-X2-1.bmp",PalmOS6Plugin.getDefault());
		// All 52 slots are filled above, so the returned array holds no null entries.
		return files;
	}

	/**
	 * Supplies no template properties and returns null, not an empty map, so a caller that reads
	 * from the result has to check for null first.
	 */
	public Map getTemplateProperties() {
		return null;
	}
}
