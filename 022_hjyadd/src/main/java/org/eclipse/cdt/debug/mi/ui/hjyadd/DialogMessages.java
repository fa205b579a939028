/*
 * Holds localized dialog strings as public static fields that Eclipse NLS fills from a properties
 * bundle when the class is first loaded.
 */
package org.eclipse.cdt.debug.mi.ui.hjyadd;

import org.eclipse.osgi.util.NLS;

public class DialogMessages extends NLS 
{
	/**
	 * Bundle base name resolved on the class path; each public static String below takes the value
	 * of the key equal to its field name.
	 */
	private static final String BUNDLE_NAME= "com.ccore.cdt.ui.dialog.DialogMessages";
	
	/**
	 * Field names are the bundle keys, so renaming a field breaks its lookup, and a field with no
	 * key gets a missing-message text from NLS.
	 */
	public static String Value_1;
	public static String Value_0X;
	public static String Value_22;
	public static String Value_00000000;
	public static String Value_60000000;
	
	public static String RegCoreDialog_TITLE;
	public static String RegCoreDialog_READ;
	public static String RegCoreDialog_WRITE;
	public static String RegCoreDialog_TIP_0;
	public static String RegCoreDialog_TIP_1;
	public static String RegCoreDialog_TIP_2;
	
	public static String RegIPDialog_TITLE;
	public static String RegIPDialog_0;
	public static String RegIPDialog_1;
	public static String RegIPDialog_2;
	public static String RegIPDialog_3;
	public static String RegIPDialog_4;
	public static String RegIPDialog_5;
	public static String RegIPDialog_6;
	
	public static String ScriptRunDialog_TITLE;
	public static String ScriptRunDialog_BROWSER;
	public static String ScriptRunDialog_WARING_0;
	
	public static String MMUSearchAndLoadDialog_TITLE;
	public static String MMUSearchAndLoadDialog_TBL_SEARCH;
	public static String MMUSearchAndLoadDialog_TBL_LOAD;
	public static String MMUSearchAndLoadDialog_EA;
	public static String MMUSearchAndLoadDialog_TID;
	public static String MMUSearchAndLoadDialog_STS;
	public static String MMUSearchAndLoadDialog_ALL;
	public static String MMUSearchAndLoadDialog_MESSAGE_0;
	
	public static String MMUConfigurationDialog_TITLE;
	public static String MemoryImageDialog_TITLE;
	public static String MemoryAccessDialog_TITLE;
	public static String CacheLoadDialog_TITLE;
	public static String EFlashProgramDialog_TITLE;
	public static String CPUBranchChoicedDialog_TITLE;
	
	static {
		// Runs once, at class initialization, so the first read of any field triggers loading of
		// the whole bundle.
		NLS.initializeMessages(BUNDLE_NAME, DialogMessages.class);
	}
	/**
	 * Private so the class is only a holder of static fields and cannot be instantiated.
	 */
	private DialogMessages() {
	}

}
