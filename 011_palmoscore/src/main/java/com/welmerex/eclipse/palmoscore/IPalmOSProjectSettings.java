/*
 * Declares the string constants that name the settings of a PalmOS project, plus fixed value codes
 * for project type, target OS API, target platform and build configuration. The ARGS_ constants
 * are setting keys and the later groups are values. Every field is a compile-time constant, so a
 * class that refers to one copies the literal into its own bytecode, and changing a value here
 * only reaches that class after it is recompiled. The interface holds names only, with no
 * behaviour or state.
 */
package com.welmerex.eclipse.palmoscore;

/**
 * Interface members are implicitly public, static and final, so the modifiers written below add
 * nothing; implementing the interface only brings these names into scope.
 */
public interface IPalmOSProjectSettings {

	/**
	 * A constant's name and its string value need not match, and only the value is the key. A
	 * constant can be renamed without changing the key, but editing a literal changes the key
	 * itself; for example ARGS_VERSION holds "DATABASE_VERSION".
	 */
	public static final String ARGS_CREATOR_ID = "CREATOR_ID"; //$NON-NLS-1$
	public static final String ARGS_ARTIFACT_NAME = "ARTIFACT_NAME"; //$NON-NLS-1$
	public static final String ARGS_DB_TYPE = "DB_TYPE"; //$NON-NLS-1$
	public static final String ARGS_DB_NAME = "DB_NAME"; //$NON-NLS-1$
	/**
	 * From here through ARGS_BUNDLE the values carry a DATABASE_ prefix that the constant names
	 * lack, so ARGS_COPY_PREVENT is "DATABASE_PROTECT" and ARGS_RESET_ON_INSTALL is
	 * "DATABASE_RESET".
	 */
	public static final String ARGS_VERSION = "DATABASE_VERSION"; //$NON-NLS-1$
	public static final String ARGS_BACKUP = "DATABASE_BACKUP"; //$NON-NLS-1$
	public static final String ARGS_COPY_PREVENT = "DATABASE_PROTECT"; //$NON-NLS-1$
	public static final String ARGS_RESET_ON_INSTALL = "DATABASE_RESET"; //$NON-NLS-1$
	public static final String ARGS_HIDDEN = "DATABASE_HIDDEN"; //$NON-NLS-1$
	public static final String ARGS_BUNDLE = "DATABASE_BUNDLE"; //$NON-NLS-1$
	public static final String ARGS_SDK = "SDK"; //$NON-NLS-1$
	public static final String ARGS_PROJECT_TYPE = "PROJECT_TYPE"; //$NON-NLS-1$
	/**
	 * The key drops the TARGET_ part of the constant name and is just "OS_API", while
	 * ARGS_TARGET_PLATFORM keeps it.
	 */
	public static final String ARGS_TARGET_OS_API = "OS_API"; //$NON-NLS-1$
	public static final String ARGS_TARGET_PLATFORM = "TARGET_PLATFORM"; //$NON-NLS-1$
	public static final String ARGS_DEBUG_OR_RELEASE = "DEBUG_OR_RELEASE"; //$NON-NLS-1$
	public static final String ARGS_PROJECT_VERSION = "PROJECT_VERSION"; //$NON-NLS-1$
	public static final String ARGS_SOURCES = "SOURCES"; //$NON-NLS-1$
	public static final String ARGS_RESOURCES = "RESOURCES"; //$NON-NLS-1$
	/**
	 * The include-path values end in _PATHS, which the constant names leave out, and the SIM_ and
	 * PNO_ groups below follow the same pattern.
	 */
	public static final String ARGS_SYSTEM_INCLUDES = "SYSTEM_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_LOCAL_INCLUDES = "LOCAL_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_PRE_INCLUDES = "PRE_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_DEFINES = "DEFINES"; //$NON-NLS-1$
	public static final String ARGS_UNDEFINES = "UNDEFINES"; //$NON-NLS-1$
	public static final String ARGS_LOCALE = "LOCALE"; //$NON-NLS-1$
	/**
	 * The stored key uses the spelled-out form "WARNING_AS_ERROR", and the SIM_ and PNO_
	 * counterparts use the same spelling.
	 */
	public static final String ARGS_WARN_ERROR = "WARNING_AS_ERROR"; //$NON-NLS-1$
	public static final String ARGS_PREPROCESS = "PREPROCESS"; //$NON-NLS-1$
	public static final String ARGS_VERBOSE = "VERBOSE"; //$NON-NLS-1$
	public static final String ARGS_OPTIMIZE_LEVEL = "OPTIMIZE_LEVEL"; //$NON-NLS-1$
	public static final String ARGS_WARNING_LEVEL = "WARNING_LEVEL"; //$NON-NLS-1$
	/**
	 * The SIM_ group repeats eight of the base keys with a SIM_ prefix on both name and value: the
	 * three include paths, defines, undefines, warning level, warning-as-error and verbose. It has
	 * no counterparts for locale, preprocess or optimize level.
	 */
	public static final String ARGS_SIM_SYSTEM_INCLUDES = "SIM_SYSTEM_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_SIM_LOCAL_INCLUDES = "SIM_LOCAL_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_SIM_PRE_INCLUDES = "SIM_PRE_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_SIM_DEFINES = "SIM_DEFINES"; //$NON-NLS-1$
	public static final String ARGS_SIM_UNDEFINES = "SIM_UNDEFINES"; //$NON-NLS-1$
	public static final String ARGS_SIM_WARNING_LEVEL = "SIM_WARNING_LEVEL"; //$NON-NLS-1$
	public static final String ARGS_SIM_WARN_ERROR = "SIM_WARNING_AS_ERROR"; //$NON-NLS-1$
	public static final String ARGS_SIM_VERBOSE = "SIM_VERBOSE"; //$NON-NLS-1$
	/**
	 * The PNO_ group has the same eight keys as the SIM_ group, in the same order, with a PNO_
	 * prefix instead.
	 */
	public static final String ARGS_PNO_SYSTEM_INCLUDES = "PNO_SYSTEM_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_PNO_LOCAL_INCLUDES = "PNO_LOCAL_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_PNO_PRE_INCLUDES = "PNO_PRE_INCLUDE_PATHS"; //$NON-NLS-1$
	public static final String ARGS_PNO_DEFINES = "PNO_DEFINES"; //$NON-NLS-1$
	public static final String ARGS_PNO_UNDEFINES = "PNO_UNDEFINES"; //$NON-NLS-1$
	public static final String ARGS_PNO_WARNING_LEVEL = "PNO_WARNING_LEVEL"; //$NON-NLS-1$
	public static final String ARGS_PNO_WARN_ERROR = "PNO_WARNING_AS_ERROR"; //$NON-NLS-1$
	public static final String ARGS_PNO_VERBOSE = "PNO_VERBOSE"; //$NON-NLS-1$
	public static final String ARGS_ENABLE_EXCEPTIONS = "ENABLE_EXCEPTIONS"; //$NON-NLS-1$
	public static final String ARGS_ENABLE_ASSERTIONS = "ENABLE_ASSERTIONS"; //$NON-NLS-1$
	public static final String ARGS_LINKER_LIBPATH = "LINKER_LIBPATH"; //$NON-NLS-1$
	public static final String ARGS_LINKER_LIBRARIES = "LINKER_LIBRARIES"; //$NON-NLS-1$
	public static final String ARGS_LINKER_LISTING = "LINKER_LISTING"; //$NON-NLS-1$
	public static final String ARGS_LINKER_XREF = "LINKER_XREF"; //$NON-NLS-1$
	public static final String ARGS_LINKER_MAP = "LINKER_MAP"; //$NON-NLS-1$
	public static final String ARGS_LINKER_SYMBOLS = "LINKER_SYMBOLS"; //$NON-NLS-1$
	public static final String ARGS_LINKER_LOCALS = "LINKER_LOCALS"; //$NON-NLS-1$
	/**
	 * PRC_ keys keep the same prefix in name and value, unlike the ARGS_PRCM_ keys that follow.
	 */
	public static final String ARGS_PRC_INCLUDES = "PRC_INCLUDES"; //$NON-NLS-1$
	public static final String ARGS_PRC_TEXT_ENCODING = "PRC_TEXT_ENCODING"; //$NON-NLS-1$
	public static final String ARGS_PRC_STRICT_ENCODING = "PRC_STRICT_ENCODING"; //$NON-NLS-1$
	public static final String ARGS_PRC_STRICT_LOCALE = "PRC_STRICT_LOCALE"; //$NON-NLS-1$
	public static final String ARGS_PRC_NO_LOCALE_CHECK = "PRC_NO_LOCALE_CHECK"; //$NON-NLS-1$
	public static final String ARGS_PRC_NO_WARN_SIZE = "PRC_NO_WARN_SIZE"; //$NON-NLS-1$
	public static final String ARGS_PRC_OVERLAY_FILTER = "PRC_OVERLAY_FILTER"; //$NON-NLS-1$
	public static final String ARGS_PRC_QUIET = "PRC_QUIET"; //$NON-NLS-1$
	/**
	 * ARGS_PRCM_ constants map to values spelled PRCMERGE_, so a text search for these keys needs
	 * the longer spelling.
	 */
	public static final String ARGS_PRCM_ONLY = "PRCMERGE_ONLY"; //$NON-NLS-1$
	public static final String ARGS_PRCM_OMIT = "PRCMERGE_OMIT"; //$NON-NLS-1$
	public static final String ARGS_PRCM_NT_SIM_RES = "PRCMERGE_NT_SIM_RES"; //$NON-NLS-1$
	public static final String ARGS_PRCM_QUIET = "PRCMERGE_QUIET"; //$NON-NLS-1$
	/**
	 * Extra link library paths, link libraries, compiler flags, linker flags and librarian flags
	 * each come as a triple: a plain key plus SIM_ and PNO_ variants, with the variant prefix
	 * placed after ADDITIONAL_.
	 */
	public static final String ARGS_ADDITIONAL_LINK_LIBPATH = "ADDITIONAL_LINK_LIBPATH"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_SIM_LINK_LIBPATH = "ADDITIONAL_SIM_LINK_LIBPATH"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_PNO_LINK_LIBPATH = "ADDITIONAL_PNO_LINK_LIBPATH"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_LINK_LIBRARIES = "ADDITIONAL_LINK_LIBRARIES"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_SIM_LINK_LIBRARIES = "ADDITIONAL_SIM_LINK_LIBRARIES"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_PNO_LINK_LIBRARIES = "ADDITIONAL_PNO_LINK_LIBRARIES"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_COMPILER_FLAGS = "ADDITIONAL_COMPILER_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_SIM_COMPILER_FLAGS = "ADDITIONAL_SIM_COMPILER_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_PNO_COMPILER_FLAGS = "ADDITIONAL_PNO_COMPILER_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_LINKER_FLAGS = "ADDITIONAL_LINKER_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_SIM_LINKER_FLAGS = "ADDITIONAL_SIM_LINKER_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_PNO_LINKER_FLAGS = "ADDITIONAL_PNO_LINKER_FLAGS"; //$NON-NLS-1$
	/**
	 * The librarian values say AR instead of LIBRARIAN, so ARGS_ADDITIONAL_LIBRARIAN_FLAGS is
	 * "ADDITIONAL_AR_FLAGS" and name and value differ by more than a prefix.
	 */
	public static final String ARGS_ADDITIONAL_LIBRARIAN_FLAGS = "ADDITIONAL_AR_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_SIM_LIBRARIAN_FLAGS = "ADDITIONAL_SIM_AR_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_PNO_LIBRARIAN_FLAGS = "ADDITIONAL_PNO_AR_FLAGS"; //$NON-NLS-1$
	/**
	 * ADDITIONAL_PRC_FLAGS and ADDITIONAL_PRCMERGE_FLAGS are single keys with no SIM_ or PNO_
	 * variants.
	 */
	public static final String ARGS_ADDITIONAL_PRC_FLAGS = "ADDITIONAL_PRC_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_ADDITIONAL_PRCMERGE_FLAGS = "ADDITIONAL_PRCMERGE_FLAGS"; //$NON-NLS-1$
	public static final String ARGS_DEFS_FILE = "DEFS_FILE"; //$NON-NLS-1$
	/**
	 * These two PNO_ keys are separate from ARGS_SOURCES and ARGS_RESOURCES, not prefixed aliases
	 * of them.
	 */
	public static final String ARGS_PNO_SOURCES = "PNO_SOURCES"; //$NON-NLS-1$
	public static final String ARGS_PNO_RESOURCES = "PNO_RESOURCES"; //$NON-NLS-1$
	/**
	 * The four ARMC1000 keys share that common value prefix, with the bare "ARMC1000" as the
	 * first.
	 */
	public static final String ARGS_ARMC1000 = "ARMC1000"; //$NON-NLS-1$
	public static final String ARGS_ARMC1000_PNO_ENTRY = "ARMC1000_PNO_ENTRY"; //$NON-NLS-1$
	public static final String ARGS_ARMC1000_MAIN_OBJ = "ARMC1000_MAIN_OBJ"; //$NON-NLS-1$
	public static final String ARGS_ARMC1000_RSRC_ID = "ARMC1000_RSRC_ID"; //$NON-NLS-1$
	public static final String ARGS_SLIB_DEF_FILE = "SLIB_DEF_FILE"; //$NON-NLS-1$
 	public static final String ARGS_SLD_FILE = "SLD_FILE"; //$NON-NLS-1$
 	public static final String ARGS_ARM_LOGO = "ARM_LOGO"; //$NON-NLS-1$
 	
 	
	/**
	 * The project-type codes are short lowercase literals, and any comparison made with
	 * String.equals is case-sensitive, so "Appl" would not match "appl".
	 */
	public static final String PROJECT_TYPE_APPLICATION = "appl"; //$NON-NLS-1$
	public static final String PROJECT_TYPE_STATIC_LIB = "lib"; //$NON-NLS-1$
	public static final String PROJECT_TYPE_SHARED_LIB = "slib"; //$NON-NLS-1$
	public static final String PROJECT_TYPE_DATABASE = "pdb"; //$NON-NLS-1$

	/**
	 * The target OS API codes use mixed case, "68K", "Garnet" and "Protein", unlike the lowercase
	 * project-type codes.
	 */
	public static final String TARGET_OS_API_68K = "68K"; //$NON-NLS-1$
	public static final String TARGET_OS_API_GARNET = "Garnet"; //$NON-NLS-1$
	public static final String TARGET_OS_API_PROTEIN = "Protein"; //$NON-NLS-1$
	/**
	 * Platform codes are capitalized single words.
	 */
	public static final String TARGET_PLATFORM_DEVICE = "Device"; //$NON-NLS-1$
	public static final String TARGET_PLATFORM_SIMULATOR = "Simulator"; //$NON-NLS-1$
	/**
	 * Configuration codes are capitalized too; TARGET_CONFIG_USER_DEFINED is the only multi-word
	 * value and is written without a separator as "UserDefined".
	 */
	public static final String TARGET_CONFIG_DEBUG = "Debug"; //$NON-NLS-1$
	public static final String TARGET_CONFIG_RELEASE = "Release"; //$NON-NLS-1$
	public static final String TARGET_CONFIG_USER_DEFINED = "UserDefined"; //$NON-NLS-1$

}
