/*
 * Groups flash programming parameters per chip prefix as string constants: a dynamic code address,
 * one or more flash addresses, a data buffer address and a page size.
 */
package org.eclipse.cdt.debug.mi.ui.hjyadd;

public class EFlashConstants {

	
	/**
	 * Addresses are hexadecimal text with a 0x prefix and page sizes are decimal text, so callers
	 * must parse each with the matching radix; Long.decode handles both forms.
	 */
	public static final String CCRC8001_DYNAMIC_CODE_ADDR="0x00001000";
	public static final String CCRC8001_FLASH_ADDR="0x00100000";
	public static final String CCRC8001_DATA_BUFFER_ADDR="0x00008000";
	public static final String CCRC8001_FLASH_PAGE_SIZE="4096";
	public static final String CCRC8001_PARA_ADDR="";
	
	public static final String A00001_DYNAMIC_CODE_ADDR="0x00001000";
	/**
	 * This prefix is the only one with two flash address constants.
	 */
	public static final String A00001_FLASH_ADDR_1="0x00100000";
	public static final String A00001_FLASH_ADDR_2="0x00140000";
	public static final String A00001_DATA_BUFFER_ADDR="0x00008000";
	public static final String A00001_FLASH_PAGE_SIZE="4096";
	
	public static final String CCFC9000TA_DYNAMIC_CODE_ADDR="0x60000200";
	/**
	 * 0xFF000000 is larger than Integer.MAX_VALUE, so parsing it with Integer.decode throws
	 * NumberFormatException; parse it as a long.
	 */
	public static final String CCFC9000TA_FLASH_ADDR="0xFF000000";
	public static final String CCFC9000TA_DATA_BUFFER_ADDR="0x60010000";
	public static final String CCFC9000TA_FLASH_PAGE_SIZE="16384";
	
	public static final String C001_DYNAMIC_CODE_ADDR="0x00001000";
	public static final String C001_FLASH_ADDR="0x20000000";
	public static final String C001_DATA_BUFFER_ADDR="0x20001000";
	public static final String C001_FLASH_PAGE_SIZE="4096";
	public static final String C001_PARA_ADDR="0x20002000";
	
	
}
