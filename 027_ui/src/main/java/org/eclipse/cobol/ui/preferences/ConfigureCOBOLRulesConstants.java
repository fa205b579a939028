package org.eclipse.cobol.ui.preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The COBOL style rules. Each rule's name is also its key in the workbench preference store, whose
 * value is the rule's priority ("0" turns the rule off).
 */
public class ConfigureCOBOLRulesConstants {

	/** Indexed by rule number: 0 duplicates, 1 GO TO, 2 null PERFORM, 3 indentation, 4 no error check, 5 unreferenced section. */
	public static final String[] RULES = { "Duplicate Paragraph and Section Names", "Discouraged GO TOs",
			"Null Perform", "Indentation Issues", "No Error Check", "Unreferenced Section" };

	/** Rule name to its priority when the store holds none: 1 high, 2 medium, 3 low. */
	public static final Map<String, String> DEFAULTRULEMAP = new HashMap<String, String>();

	static {
		DEFAULTRULEMAP.put(RULES[0], "1");
		DEFAULTRULEMAP.put(RULES[1], "2");
		DEFAULTRULEMAP.put(RULES[2], "2");
		DEFAULTRULEMAP.put(RULES[3], "3");
		DEFAULTRULEMAP.put(RULES[4], "1");
		DEFAULTRULEMAP.put(RULES[5], "3");
	}
}
