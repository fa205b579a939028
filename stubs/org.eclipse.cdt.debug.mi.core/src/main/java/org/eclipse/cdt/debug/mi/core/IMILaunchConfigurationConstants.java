/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): the launch
 * configuration keys the project uses: the debugger program and its init file, and the product's
 * eFlash additions.
 */
package org.eclipse.cdt.debug.mi.core;

/** Launch configuration attributes of the MI debugger and of the eFlash programming settings. */
public interface IMILaunchConfigurationConstants {
	String PREFIX = "org.eclipse.cdt.debug.mi.core";

	/** The debugger program to start. */
	String ATTR_DEBUG_NAME = PREFIX + ".DEBUG_NAME";
	/** The file of commands the debugger runs at start. */
	String ATTR_GDB_INIT = PREFIX + ".GDB_INIT";

	/** Boolean: erase the flash with the erase Tcl script before programming. */
	String ATTR_DEBUGGER_FLASH_IF_ERASE_BEFORE_PROGRAM = PREFIX + ".FLASH_IF_ERASE_BEFORE_PROGRAM";
	/** Boolean: program with the default flash-loader ELF. */
	String ATTR_DEBUGGER_FLASH_IF_USE_DEFAULT_PROGRAM = PREFIX + ".FLASH_IF_USE_DEFAULT_PROGRAM";
	/** Boolean: verify the flash after programming. */
	String ATTR_DEBUGGER_FLASH_IF_VERIFY_AFTER_PROGRAM = PREFIX + ".FLASH_IF_VERIFY_AFTER_PROGRAM";
	String ATTR_DEBUGGER_FLASH_SELECTED_ERASE_TCL = PREFIX + ".FLASH_SELECTED_ERASE_TCL";
	/** The .bin file written to the flash. */
	String ATTR_DEBUGGER_FLASH_SELECTED_DATA_FILE = PREFIX + ".FLASH_SELECTED_DATA_FILE";
	String ATTR_DEBUGGER_FLASH_DYNAMIC_CODE_ADDR = PREFIX + ".FLASH_DYNAMIC_CODE_ADDR";
	String ATTR_DEBUGGER_FLASH_ADDR = PREFIX + ".FLASH_ADDR";
	String ATTR_DEBUGGER_FLASH_DATA_BUFFER_ADDR = PREFIX + ".FLASH_DATA_BUFFER_ADDR";
	String ATTR_DEBUGGER_FLASH_PAGE_SIZE = PREFIX + ".FLASH_PAGE_SIZE";
	String ATTR_DEBUGGER_FLASH_PARAMETER_ADDR = PREFIX + ".FLASH_PARAMETER_ADDR";
	/** The flash-loader ELF run on the target to program the flash. */
	String ATTR_DEBUGGER_FLASH_SELECTED_ELF_FILE = PREFIX + ".FLASH_SELECTED_ELF_FILE";

	/** Default flash-loader ELF. */
	String DEBUGGER_FLASH_SELECTED_ELF_FILE = "flash_loader.elf";
	/** Default flash-loader ELF of chip type 2004. */
	String DEBUGGER_FLASH_SELECTED_ELF_FILE_4601 = "flash_loader_4601.elf";
}
