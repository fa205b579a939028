package com.fenrenix.tde.core;

import com.fenrenix.common.util.OSTypeFactory;
import com.fenrenix.common.util.RegistryUtil;
import com.fenrenix.os2200.util.UtilLogger;

import org.eclipse.swt.internal.win32.FILETIME;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * Provides functionality for retrieving values from the Windows Registry
 * (String values only).
 * 
 */
public class RegistryInterface {

	/**
	 * Win32 registry roots, access mask, value type and status code, used with the native calls
	 * below.
	 */
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0X80000002;
	private static final int KEY_READ = 0x20019;
	private static final int REG_SZ = 1;
	private static final int ERROR_SUCCESS = 0x0;
	private static final int MAX_PATH = 260;
	private static final int MAX_KEY_LENGTH = 255;
	private static final int MAX_VALUE_NAME = 16383;
	/**
	 * Retrieves a String value from the Windows Registry using the registry
	 * utility created for the current system architecture.
	 * @param hKey - Value representing the primary key of the registry (e.g. HKEY_CURRENT_USER, HKEY_LOCAL_MACHINE) 
	 * @param subKey SubKey to the Primary key corresponding to data that is to be retrieved. 
	 * @param valueName Value name corresponding to the data that is to be retrieved from the registry
	 * @return String representing the data corresponding to the key and value name 
	 *         specified, or null if subKey or valueName is null or the data could not be read.
	 */
	public static String getRegString(int hKey, String subKey, String valueName) {
		// Null arguments return null before any registry access or logging.
		if (subKey == null || valueName == null) {
			return null;
		}
			
		String dataStr = null;
		RegistryUtil regUtil = null;
		if(UtilLogger.getLogger() == null){
			UtilLogger.setLogger(OS2200CorePlugin.logger);	
		}
		try {
			OS2200CorePlugin.logger.info(" System Architecture " + System.getProperty("os.arch")); //$NON-NLS-1$ //$NON-NLS-2$
			// The utility is chosen from os.arch so the lookup matches the running JVM's
			// architecture. Any exception is logged, and null is returned.
			regUtil  = OSTypeFactory.createInstance(System.getProperty("os.arch")); //$NON-NLS-1$	
			OS2200CorePlugin.logger.info(" OSTypeFactory created successfully "); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("hKey := " + hKey + " ,subKey:= " + subKey + " ,valueName:= " + valueName); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			dataStr = regUtil.getRegString(hKey, subKey, valueName);
			OS2200CorePlugin.logger.info("dataStr:= " + dataStr); //$NON-NLS-1$
		} catch (IllegalAccessException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
		
		return dataStr;
	}
	 
	/**
	 * Lists the subkeys of primaryKey through the architecture-specific registry utility.
	 */
	public static String[] getSubKeys( String primaryKey){
		String[] result = null;
		RegistryUtil regUtil = null;
	  try {
		   
		regUtil  = OSTypeFactory.createInstance(System.getProperty("os.arch"));
	  }  catch (IllegalAccessException e) {
		   e.printStackTrace();
	  } catch (Exception e) {
		   e.printStackTrace();
	  }
		  if (regUtil != null) {
			  result = regUtil .getSubKeys(primaryKey);
		  }
		  return result;
	 }



	/**
	 * Returns null when the key has no subkeys. Otherwise each name is read into a buffer of
	 * MAX_KEY_LENGTH characters. An entry that cannot be read is filled with a message string, so
	 * the array length always equals the subkey count.
	 */
	private static String[] iterateKey(final int hKey) {
		String[] subKeys = null;
		TCHAR achKey = new TCHAR(0, MAX_KEY_LENGTH);

		FILETIME ftLastWriteTime = new FILETIME();

		final int RESERVED = 0;
		final int[] KEY_VAL = null;
		final TCHAR KEY_CLASS_STR = null;

		int[] cchClassName = new int[1];
		cchClassName[0] = 0;

		int[] cSubKeys = new int[1];
		cSubKeys[0] = 0;

		int[] cbMaxSubKey = new int[1];
		cbMaxSubKey[0] = 0;

		int[] cchMaxClass = new int[1];
		cchMaxClass[0] = 0;

		int[] cValues = new int[1];
		cValues[0] = 0;

		int[] cchMaxValue = new int[1];
		cchMaxValue[0] = 0;

		int[] cbMaxValueData = new int[1];
		cbMaxValueData[0] = 0;

		int[] cbSecurityDescriptor = new int[1];
		cbSecurityDescriptor[0] = 0;

		int[] cbName = new int[1];
		cbName[0] = MAX_KEY_LENGTH;
		int retCode = OS.RegQueryInfoKey(hKey, RESERVED,
				KEY_VAL,
				RESERVED, cSubKeys, cbMaxSubKey, cchMaxClass, cValues,
				cchMaxValue, cbMaxValueData, cbSecurityDescriptor, RESERVED);
		if (cSubKeys[0] == 0) {
			return subKeys;
		} else {
			subKeys = new String[cSubKeys[0]];
		}
		int[] lpData = null;
		for (int i = 0; i < cSubKeys[0]; i++) {
			// RegEnumKeyEx overwrites cbName with the length of the name it read, so the buffer
			// size is restored before every call.
			cbName[0] = MAX_KEY_LENGTH;
			retCode = OS.RegEnumKeyEx(hKey, i, achKey, cbName, KEY_VAL, KEY_CLASS_STR, lpData, ftLastWriteTime);
			if (retCode != ERROR_SUCCESS) {
				subKeys[i] = Messages.getString("RegistryInterface.1"); //$NON-NLS-1$
			} else {
				subKeys[i] = achKey.toString(0, cbName[0]);
			}
		}

		return subKeys;
	}
}
