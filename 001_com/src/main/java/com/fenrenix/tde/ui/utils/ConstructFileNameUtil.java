package com.fenrenix.tde.ui.utils;

/**
 * Builds a full file name from the selected word and the runstream text before it. Every search
 * walks the lines from last to first, so the nearest earlier statement wins.
 */
public class ConstructFileNameUtil {

	private final String ASTERISK = "*";  //$NON-NLS-1$
	private final String PERIOD = ".";	  //$NON-NLS-1$
	private final String NEW_LINE = "\n"; //$NON-NLS-1$
	private final String AT_QUAL = "@QUAL"; //$NON-NLS-1$
	private final String SPACE = " "; //$NON-NLS-1$
	private final String AT_QUAL_R = "@QUAL,R"; //$NON-NLS-1$
	private final String AT_USE = "@USE"; //$NON-NLS-1$
	private final String EMPTY_STR = ""; //$NON-NLS-1$
	private final String MASTERSPACE = "@"; //$NON-NLS-1$
	private final String COMMA = ","; //$NON-NLS-1$
	private final int COMPLETE_FILE = 0;
	private final int FILE_WITHOUT_QUAL = 1;
	
	/**
	 * A selection starting with "*" clears this for that call only; each call starts with it set.
	 */
	private boolean isAlias = true;
	
	public ConstructFileNameUtil() {
		super();
	}
	
	/**
	 * This method will try to construct the file name.
	 *
	 * @return String
	 */
	public String getFileName(String allLines, String selection) {
		String returnStr = EMPTY_STR;
		String qual = EMPTY_STR;
		String file = EMPTY_STR;
		// Helpers rewrite entries of this array in place. They upper-case and trim them, so each
		// later scan sees what earlier scans left.
		String[] lines = allLines.split(NEW_LINE);
		
		selection = selection.trim();
		// When selected string is period then append file name
		if (selection.startsWith(PERIOD)) {
			selection = getFileFromSameECL(lines) + selection;
		}
		
		// "Q*F.E" is COMPLETE_FILE and "F.E" or "*F" is FILE_WITHOUT_QUAL. "F.X*Y", with the
		// asterisk after the period, gives -1 and is returned unchanged.
		switch (validateSelection(selection)) {
		case COMPLETE_FILE:
			returnStr = selection;
			break;

		case FILE_WITHOUT_QUAL:
			isAlias = true;
			if (selection.startsWith(ASTERISK)) {
				isAlias = false;
			}
			if (isAlias) {
				qual = getQualifierFromSameECL(lines);
				if (qual.length() > 0) { // if qual found from same ECL
					if (qual.equals(ASTERISK)) {
						qual = getQualifierFromAtQual(lines, lines.length - 1);
						if (qual.length() > 0) { // if qual found from @qual ECL
							// A qualifier from @QUAL carries no asterisk, so one is inserted. One
							// from the same statement already ends in "*", as on line 62.
							returnStr = qual + ASTERISK + selection;
						} else { // if qual is not found from @qual ECL
							returnStr = selection;
						}
					} else { // qual found from same ECL but not the *
						returnStr = qual + selection;
					}
				} else { // qual is not found from same ECL
					file = getFileFromAtUse(lines, selection);
					if (file.length() > 0) { // if file found from @use ECL
						returnStr = file;
					} else { // if file not found from @use ECL
						qual = getQualifierFromAtQual(lines, lines.length - 1);
						if (qual.length() > 0) { // if qual found from @qual ECL
							returnStr = qual + ASTERISK + selection;
						} else { // if qual not found
							returnStr = selection;
						}
					}
				}
			} else {
				// The selection already starts with "*": "ABC" + "*F" gives "ABC*F".
				qual = getQualifierFromAtQual(lines, lines.length - 1);
				returnStr = qual + selection;
			}
			break;

		default:
			returnStr = selection;
			break;
		}
		return returnStr;
	}

	/**
	 * This method will verify the selected string format.
	 *
	 * @return int
	 */
	private int validateSelection (String selection) {
		// Asterisk at 0, or no asterisk, means no qualifier. An asterisk past 0 with no period, or
		// before the first period, means complete. An asterisk after the period gives -1.
		int asteriskPos = -1;
		int periodPos = -1;
		
		asteriskPos = selection.indexOf(ASTERISK);
		periodPos = selection.indexOf(PERIOD);
		
		if (asteriskPos == 0) {
			return FILE_WITHOUT_QUAL;
		} else if (asteriskPos > 0) {
			if (periodPos > 0) {
				if (asteriskPos < periodPos) {
					return COMPLETE_FILE;
				} else if (periodPos < 0) {
					return COMPLETE_FILE;
				} else {
					return -1;
				}
			} else {
				return COMPLETE_FILE;
			}
		} else {
			return FILE_WITHOUT_QUAL;
		}
	}

	/**
	 * This method will try to find the qualifier, using previous @QUAL ECLs.
	 *
	 * @return String
	 */
	private String getQualifierFromAtQual (String[] lines, int idx) {
		for (int i = idx; i >= 0; i--) {
			lines[i] = lines[i].toUpperCase().trim();
			if (lines[i].startsWith(AT_QUAL)) {
				if (lines[i].contains(SPACE)) {
					return lines[i].substring(lines[i].indexOf(SPACE)).trim();
				} else if (lines[i].equals(AT_QUAL_R)) {
					return EMPTY_STR;
				}
			}
		}
		return EMPTY_STR;
	}
	
	/**
	 * This method will try to find the qualifier, using current same ECL.
	 *
	 * @return String
	 */
	private String getQualifierFromSameECL (String[] lines) {
		int spaceLoc = -1;
		String qual = EMPTY_STR;
		for (int i = lines.length - 1; i >= 0; i--) {
			lines[i] = lines[i].toUpperCase().trim();
			if (lines[i].startsWith(MASTERSPACE)) { // @ something 
				spaceLoc = lines[i].indexOf(SPACE);
				if (spaceLoc <= 0) {
					return EMPTY_STR;
				} else {
					qual = getQualifierFromCommaLoc(lines[i].substring(spaceLoc).trim()); // something after @sign
					if (qual == null) { 
						return EMPTY_STR;
					} else if (qual.length() > 0) {
						return qual;
					}
				}
			} else {
				qual = getQualifierFromCommaLoc(lines[i]);
				if (qual == null) {
					return EMPTY_STR;
				} else if (qual.length() > 0) {
					return qual;
				}
			}
		}
		return EMPTY_STR;
	}
	
	/**
	 * This method will try to find the qualifier, using comma & asterisk.
	 * If a comma is found but no asterisk, then return EMPTY_STR.
	 * If no comma is found after the start, or the asterisk follows the comma, then return NULL.
	 *
	 * @return String
	 */
	private String getQualifierFromCommaLoc (String str) {	
		int commaLoc = -1;
		int asteriskLoc = -1;
		commaLoc = str.indexOf(COMMA);
		// A comma at position 0 counts as no comma.
		if(commaLoc > 0) {
			asteriskLoc = str.indexOf(ASTERISK);
			if(asteriskLoc >= 0) {
				if(asteriskLoc < commaLoc) {
					return str.substring(0, asteriskLoc+1).trim();
				} else {
					return null;
				}
			} else {
				return EMPTY_STR;
			}
		} else {
			return null;
		}
	}

	/**
	 * This method will try to find & construct the file name, using previous ECLs.
	 *
	 * @return String
	 */
	private String getFileFromAtUse (String[] lines, String selection) {
		int periodPos = selection.indexOf(PERIOD);
		String qual = EMPTY_STR;
		String file = EMPTY_STR;
		String remains = EMPTY_STR;
		
		if (periodPos > 0) {
			file = selection.substring(0, periodPos);
			remains = selection.substring(periodPos);
			if (remains.length() == PERIOD.length()) {
				remains = EMPTY_STR;
			} else {
				remains = remains.substring(PERIOD.length());
			}
		}
		
		for (int i = lines.length - 1; i >= 0; i--) {
			lines[i] = lines[i].toUpperCase().trim();
			if (lines[i].startsWith(AT_USE)) {
				// The first matching @USE line always ends the method.
				if (file.length() > 0 && file.equalsIgnoreCase(extractAliasName (lines[i]))) {
					file = extractFileName(lines[i]);
					if (remains.length() > 0) {
						if (file.endsWith(PERIOD)) {
							file = file + remains;
						} else {
							file = file + PERIOD + remains;
						}
					}
					if (file.startsWith(ASTERISK)) {
						// Only @QUAL lines at or before this @USE line are considered.
						qual = getQualifierFromAtQual(lines, i);
						if (qual.length() > 0) {
							return qual + file;
						} else {
							return file;	
						}
					} else if (file.contains(ASTERISK)) {
						return file;
					} else {
						qual = getQualifierFromAtQual(lines, i);
						if (qual.length() > 0) {
							return qual + ASTERISK + file;
						} else {
							return file;
						}
					}
				}
			}
		}
		return EMPTY_STR;
	}
	
	/**
	 * This method will return the Alias name with @USE.
	 *
	 * @return String
	 */
	private String extractAliasName (String line) {
		String returnStr = EMPTY_STR;
		int spacePos = line.indexOf(SPACE);
		int commaPos = -1;
		if (spacePos > 0) {
			line = line.substring(spacePos);
			commaPos = line.indexOf(COMMA);
			if (commaPos > 0) {
				returnStr = line.substring(0, commaPos).trim();
			}
		}
		// Cuts at the first period: "A." becomes "A".
		if (returnStr.endsWith(PERIOD)) { // In case of '.(period)' at end
			returnStr = returnStr.substring(0, returnStr.indexOf(PERIOD));
		}
		return returnStr;
	}

	/**
	 * This method will return the file name with @USE.
	 *
	 * @return String
	 */
	private String extractFileName (String line) {
		int spacePos = line.indexOf(SPACE);
		int commaPos = -1;
		if (spacePos > 0) {
			line = line.substring(spacePos);
			commaPos = line.indexOf(COMMA);
			if (commaPos > 0) {
				if (line.length() > commaPos + 1) {
					// Returns the text after the first comma that follows the first space,
					// untrimmed.
					return line.substring(commaPos + 1);
				} else {
					return EMPTY_STR;
				}
			}
		}
		return EMPTY_STR;
	}
	
	/**
	 * This method will try to find & construct the file name, using same ECLs.
	 *
	 * @return String
	 */
	private String getFileFromSameECL (String[] lines) {
		int commaPos = -1;
		int periodPos = -1;
		for (int i = lines.length - 1; i >= 0; i--) {
			lines[i] = lines[i].toUpperCase().trim();
			String line = lines[i];
			if (line.startsWith(MASTERSPACE) && line.contains(SPACE)) { // @ something 
				line = line.substring(line.indexOf(SPACE)).trim(); // something after @sign
			}
			commaPos = line.indexOf(COMMA);
			if (commaPos > 0) {
				periodPos = line.indexOf(PERIOD);
				// Lines without a comma, or whose first period comes after the comma, are skipped.
				if (periodPos > 0 && periodPos < commaPos) {
					return line.substring(0, periodPos);
				}
			}
		}
		return EMPTY_STR;
	}
}
