/*
 * Holds the tool-chain strings for the C0, C8000 and C9000 CPU models as public static fields,
 * filled by NLS from the properties bundle when the class is first loaded. Each field gets the
 * value of the key with exactly its own name, so a field and its key must be added, renamed or
 * removed together. The class has no fields for C2000.
 */
package com.ccore.cdt.core.data;

import org.eclipse.osgi.util.NLS;

/**
 * The tool-chain settings of each CPU model that a new project gets: prefix, post-build step,
 * tool commands, flags, include and library paths (CCoreMessages.properties).
 */
public class CCoreMessages extends NLS {
	/**
	 * This dotted name resolves to CCoreMessages.properties in this package, so moving or renaming
	 * either the class or that file breaks the lookup.
	 */
	private static final String BUNDLE_NAME = "com.ccore.cdt.core.data.CCoreMessages"; //$NON-NLS-1$

	/**
	 * The numbered PATH and LIB fields are separate keys, one per entry. Adding a path or library
	 * takes both a new field and a key of the same name.
	 */
	public static String C0_PREFIX;
	public static String C0_POST_BUILD_CMD;
	public static String C0_LINKER_CMD;
	public static String C0_ASSEMBLER_CMD;
	public static String C0_COMPILER_FLAGS;
	/**
	 * The bundle key must be spelled exactly as this field is.
	 */
	public static String C0_COMPILER_DUG_FLAGS_OTHER;
	public static String C0_COMPILER_PATH1;
	public static String C0_COMPILER_PATH2;
	public static String C0_COMPILER_PATH3;
	public static String C0_COMPILER_PATH4;
	public static String C0_LINKER_FLAGS;
	public static String C0_LINKER_LIB1;
	public static String C0_LINKER_LIB2;
	public static String C0_LINKER_LIB3;
	public static String C0_LINKER_LIB4;
	public static String C0_LINKER_LIB5;
	public static String C0_LINKER_LIB6;
	public static String C0_LINKER_LIB7;
	public static String C0_LINKER_LIB8;
	public static String C0_LINKER_PATH1;
	public static String C0_LINKER_PATH2;
	public static String C0_LINKER_MAP_PATH;
	public static String C0_ASSEMBLER_FLAGS;
	public static String C0_ASSEMBLER_PATH1;
	public static String C0_ASSEMBLER_PATH2;
	public static String C0_ASSEMBLER_PATH3;
	public static String C0_ASSEMBLER_PATH4;
	public static String C0_ASSEMBLER_PATH5;
	/**
	 * The C8000 set has different counts from C0: five compiler paths, four libraries, three
	 * linker paths and six assembler paths.
	 */
	public static String C8000_PREFIX;
	public static String C8000_POST_BUILD_CMD;
	public static String C8000_LINKER_CMD;
	public static String C8000_ASSEMBLER_CMD;
	public static String C8000_COMPILER_FLAGS;
	public static String C8000_COMPILER_PATH1;
	public static String C8000_COMPILER_PATH2;
	public static String C8000_COMPILER_PATH3;
	public static String C8000_COMPILER_PATH4;
	public static String C8000_COMPILER_PATH5;
	public static String C8000_LINKER_FLAGS;
	public static String C8000_LINKER_LIB1;
	public static String C8000_LINKER_LIB2;
	public static String C8000_LINKER_LIB3;
	public static String C8000_LINKER_LIB4;
	public static String C8000_LINKER_PATH1;
	public static String C8000_LINKER_PATH2;
	public static String C8000_LINKER_PATH3;
	public static String C8000_LINKER_MAP_PATH;
	public static String C8000_ASSEMBLER_FLAGS;
	public static String C8000_ASSEMBLER_PATH1;
	public static String C8000_ASSEMBLER_PATH2;
	public static String C8000_ASSEMBLER_PATH3;
	public static String C8000_ASSEMBLER_PATH4;
	public static String C8000_ASSEMBLER_PATH5;
	public static String C8000_ASSEMBLER_PATH6;
	/**
	 * The C9000 set has no assembler command field, but it has a second assembler flags field.
	 */
	public static String C9000_PREFIX;
	public static String C9000_POST_BUILD_CMD;
	public static String C9000_LINKER_CMD;
	public static String C9000_COMPILER_FLAGS;
	public static String C9000_COMPILER_PATH1;
	public static String C9000_COMPILER_PATH2;
	public static String C9000_COMPILER_PATH3;
	public static String C9000_LINKER_FLAGS;
	public static String C9000_LINKER_LIB1;
	public static String C9000_LINKER_LIB2;
	public static String C9000_LINKER_LIB3;
	public static String C9000_LINKER_LIB4;
	public static String C9000_LINKER_LIB5;
	public static String C9000_LINKER_LIB6;
	public static String C9000_LINKER_LIB7;
	public static String C9000_LINKER_PATH1;
	public static String C9000_LINKER_PATH2;
	public static String C9000_LINKER_PATH3;
	public static String C9000_LINKER_MAP_PATH;
	public static String C9000_ASSEMBLER_FLAGS;
	public static String C9000_ASSEMBLER_SECOND_FLAGS;
	public static String C9000_ASSEMBLER_PATH1;

	static {
		// This runs once, when the class loads and before any field is read. Without it every
		// field would stay null.
		NLS.initializeMessages(BUNDLE_NAME, CCoreMessages.class);
	}

	/**
	 * The private constructor stops instances: the class only carries static strings.
	 */
	private CCoreMessages() {
	}
}
