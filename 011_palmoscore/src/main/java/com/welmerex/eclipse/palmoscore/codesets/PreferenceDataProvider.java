package com.welmerex.eclipse.palmoscore.codesets;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Generate project data values from preferences.<br>
 * Supports the 68K, Garnet and Protein target APIs.
 */
public class PreferenceDataProvider implements IProjectDataProvider
{
    public static final String DEV_COMPILER = "tool.compiler.gcc.68K.option."; //$NON-NLS-1$
    public static final String SIM_COMPILER = "tool.compiler.gcc.x86.option."; //$NON-NLS-1$
    public static final String PNO_COMPILER = "tool.compiler.pacc.option."; //$NON-NLS-1$

    public static final String DEV_LINKER = "tool.linker.gcc.68K.option."; //$NON-NLS-1$
    public static final String SIM_LINKER = "tool.linker.gcc.x86.option."; //$NON-NLS-1$
    public static final String PNO_LINKER = "tool.linker.palink.option."; //$NON-NLS-1$
    public static final String PNO_LIBRARIAN = "tool.archiver.palib.option."; //$NON-NLS-1$

    public static final String RESOURCE_COMPILER = "tool.compiler.palmrc.option."; //$NON-NLS-1$
    public static final String RESOURCE_MERGE = "tool.builder.prcmerge.option."; //$NON-NLS-1$

    public static final String OPT_PREPROCESS = "preprocessToConsole"; //$NON-NLS-1$
    public static final String OPT_DEFINES = "defineSymbols"; //$NON-NLS-1$
    public static final String OPT_UNDEFINES = "undefineSymbols"; //$NON-NLS-1$
    public static final String OPT_INCLUDES = "includeDirs"; //$NON-NLS-1$
    public static final String OPT_PREINCLUDES = "preIncludes"; //$NON-NLS-1$
    public static final String OPT_WARNING_LEVEL = "warningLevel"; //$NON-NLS-1$
    public static final String OPT_SUPPRESS_WARNING = "suppressWarnings"; //$NON-NLS-1$ 
    public static final String OPT_WARN_ERROR = "warningsAsErrors"; //$NON-NLS-1$
    public static final String OPT_PNO_WARN_ERROR = "warningAsError"; //$NON-NLS-1$
    public static final String OPT_VERBOSE = "verbose"; //$NON-NLS-1$
    public static final String OPT_OTHER_FLAGS = "otherFlags"; //$NON-NLS-1$

    public static final String OPT_LINKER_FLAGS = "otherLinkerFlags"; //$NON-NLS-1$

    public static final String OPT_EXCEPTIONS = "exceptions"; //$NON-NLS-1$
    public static final String OPT_ASSERTIONS = "assertions"; //$NON-NLS-1$
    public static final String OPT_LOGO = "logo"; //$NON-NLS-1$

    public static final String OPT_LIBRARIES = "libraries"; //$NON-NLS-1$
    public static final String OPT_LIBRARY_PATH = "libraryPath"; //$NON-NLS-1$
    public static final String OPT_LISTING_FILE = "listingFile"; //$NON-NLS-1$
    public static final String OPT_XREF = "xref"; //$NON-NLS-1$
    public static final String OPT_MAP = "map"; //$NON-NLS-1$
    public static final String OPT_SYMBOLS = "symbols"; //$NON-NLS-1$
    public static final String OPT_LOCALS = "locals"; //$NON-NLS-1$

    public static final String OPT_LOCALE = "locale"; //$NON-NLS-1$
    public static final String OPT_STRICT_LOCALE = "strictLocale"; //$NON-NLS-1$
    public static final String OPT_NO_LOCALE_CHECK = "noLocaleCheck"; //$NON-NLS-1$
    public static final String OPT_OVERLAY_FILTER = "overlayFilter"; //$NON-NLS-1$
    public static final String OPT_ENCODING_TARGET = "encodingTarget"; //$NON-NLS-1$
    public static final String OPT_STRICT_ENCODING = "strictEncoding"; //$NON-NLS-1$
    public static final String OPT_QUIET = "quiet"; //$NON-NLS-1$
    public static final String OPT_NO_WARN_SIZE = "noWarnSize"; //$NON-NLS-1$

    public static final String OPT_ONLY = "only"; //$NON-NLS-1$
    public static final String OPT_OMIT = "omit"; //$NON-NLS-1$

    private static final String TRUE = "TRUE"; //$NON-NLS-1$
    private static final String FALSE = "FALSE"; //$NON-NLS-1$
    private static final String LOCALE = "enUS"; //$NON-NLS-1$
    private static final String ENCODING = "LATIN"; //$NON-NLS-1$

    protected String compiler;
    protected String linker;
    protected String librarian;

    protected String simcompiler;
    protected String simlinker;

    protected String pnocompiler;
    protected String pnolinker;
    protected String pnolibrarian;

    protected String palmrc;
    protected String prcmerge;

    IPreferenceStore prefStore;

    /**
     * Reached only through this(...), so every instance reads from the core plugin's preference
     * store.
     */
    private PreferenceDataProvider()
    {
        prefStore = CorePlugin.getDefault().getPreferenceStore();
    }

    /**
     * Chooses which preference key prefixes feed each tool group. 68K uses only the device tools.
     * Garnet adds the simulator and PNO groups. Protein uses the PNO tools as its main compiler
     * and linker, plus the simulator. The resource compiler and merge prefixes are set for every
     * target.
     */
    public PreferenceDataProvider(String target)
    {
        this();

        if ("68K".equals(target)) //$NON-NLS-1$
        {
            compiler = DEV_COMPILER;
            linker = DEV_LINKER;
            librarian = null;

            simcompiler = null;
            simlinker = null;

            pnocompiler = null;
            pnolinker = null;
            pnolibrarian = null;
        }
        else if ("Garnet".equals(target)) //$NON-NLS-1$
        {
            compiler = DEV_COMPILER;
            linker = DEV_LINKER;
            librarian = null;

            simcompiler = SIM_COMPILER;
            simlinker = SIM_LINKER;

            pnocompiler = PNO_COMPILER;
            pnolinker = PNO_LINKER;
            pnolibrarian = PNO_LIBRARIAN;
        }
        else if ("Protein".equals(target)) //$NON-NLS-1$
        {
            compiler = PNO_COMPILER;
            linker = PNO_LINKER;
            librarian = PNO_LIBRARIAN;

            simcompiler = SIM_COMPILER;
            simlinker = SIM_LINKER;

            pnocompiler = null;
            pnolinker = null;
            pnolibrarian = null;
        }
        else
        {
            // Any other target, including null, is rejected, so every constructed instance has
            // non-null compiler, linker, palmrc and prcmerge.
            throw new IllegalArgumentException(Messages.getString("PreferenceDataProvider.INVALID_TARGET_OS_API")); //$NON-NLS-1$
        }
        palmrc = RESOURCE_COMPILER;
        prcmerge = RESOURCE_MERGE;
    }

    public Map getProjectDataValues()
    {
        Map map = new HashMap();

        // Order matters here: addResources runs later and puts LOCALE and PRC_TEXT_ENCODING again,
        // so the values it computes replace these defaults. addExtras runs last, so a subclass can
        // overwrite any key.
        addDefaults(map);
        addCompiler(map);
        addSimCompiler(map);
        // Keys shared between methods (ENABLE_ASSERTIONS, ARM_LOGO, ADDITIONAL_AR_FLAGS) are each
        // set by only one method per target. The compiler PNO branch and the librarian run only
        // for Protein, while pnocompiler and pnolibrarian are set only for Garnet.
        addPnoCompiler(map);

        addLinker(map);
        addSimLinker(map);
        addPnoLinker(map);

        addResources(map);

        addExtras(map);

        return map;
    }

    /**
     * Adds the default locale and text encoding.
     *
     * @param map
     */
    protected void addDefaults(Map map)
    {
        map.put("LOCALE", LOCALE); //$NON-NLS-1$
        map.put("PRC_TEXT_ENCODING", ENCODING); //$NON-NLS-1$
    }

    /**
     * Process basic compiler options
     *
     * @param map
     */
    protected void addCompiler(Map map)
    {
        // A full key is prefix plus option name. For example, DEV_COMPILER + OPT_DEFINES gives
        // "tool.compiler.gcc.68K.option.defineSymbols".
        map.put("DEFINES", getPreference(compiler + OPT_DEFINES)); //$NON-NLS-1$
        map.put("UNDEFINES", getPreference(compiler + OPT_UNDEFINES)); //$NON-NLS-1$

        map.put("LOCAL_INCLUDE_PATHS", getOptionStringList(compiler + OPT_INCLUDES, "-I", true)); //$NON-NLS-1$ //$NON-NLS-2$

        // The PNO compiler stores its settings under different names and flag spellings:
        // "--preinclude=", the suppressWarnings key with -W0/-W2/-W4, and the singular
        // warningAsError key. The keys must not be swapped between branches.
        if (!compiler.equals(PNO_COMPILER))
        {
            map.put("PRE_INCLUDE_PATHS", getOptionStringList(compiler + OPT_PREINCLUDES, "-include", true)); //$NON-NLS-1$ //$NON-NLS-2$
            // Turns the stored flag into its localized label, e.g. a stored "-Wall" yields the ALL
            // message. Any value not in the table yields "".
            map.put("WARNING_LEVEL", getOptionMatch(compiler + OPT_WARNING_LEVEL, //$NON-NLS-1$
                    new String[][] {
                            {"", ""}, //$NON-NLS-1$ //$NON-NLS-2$
                            {"-w", Messages.getString("PreferenceDataProvider.NONE")}, //$NON-NLS-1$ //$NON-NLS-2$
                            {"-Wall", Messages.getString("PreferenceDataProvider.ALL")} })); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("WARNING_AS_ERROR", getBoolean(compiler + OPT_WARN_ERROR)); //$NON-NLS-1$
        }
        else
        // C++ / PNO
        {
            map.put("PRE_INCLUDE_PATHS", getOptionStringList(compiler + OPT_PREINCLUDES, "--preinclude=", true)); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("WARNING_LEVEL", getOptionMatch(compiler + OPT_SUPPRESS_WARNING, //$NON-NLS-1$
                    new String[][] {
                            {"-W0", Messages.getString("PreferenceDataProvider.NONE")}, //$NON-NLS-1$ //$NON-NLS-2$
                            {"-W2", Messages.getString("PreferenceDataProvider.SOME")}, //$NON-NLS-1$ //$NON-NLS-2$
                            {"-W4", Messages.getString("PreferenceDataProvider.ALL")} })); //$NON-NLS-1$ //$NON-NLS-2$

            // "-UNDEBUG" means assertions stay active, so it maps to TRUE, and "-DNDEBUG" maps to
            // FALSE.
            map.put("ENABLE_ASSERTIONS", getOptionMatch(compiler + OPT_ASSERTIONS, new String[][] { //$NON-NLS-1$
                    {"-UNDEBUG", TRUE}, //$NON-NLS-1$
                            {"-DNDEBUG", FALSE} })); //$NON-NLS-1$
            map.put("ENABLE_EXCEPTIONS", getOptionMatch(compiler + OPT_EXCEPTIONS, new String[][] { //$NON-NLS-1$
                    {"-ex", TRUE}, //$NON-NLS-1$
                            {"-noex", FALSE} })); //$NON-NLS-1$
            map.put("ARM_LOGO", getOptionMatch(compiler + OPT_LOGO, new String[][] { //$NON-NLS-1$
                    {"-logo", TRUE}, //$NON-NLS-1$
                            {"-nologo", FALSE} })); //$NON-NLS-1$

            map.put("WARNING_AS_ERROR", getBoolean(compiler + OPT_PNO_WARN_ERROR)); //$NON-NLS-1$
        }
        map.put("VERBOSE", getBoolean(compiler + OPT_VERBOSE)); //$NON-NLS-1$
        map.put("ADDITIONAL_COMPILER_FLAGS", getPreference(compiler + OPT_OTHER_FLAGS)); //$NON-NLS-1$
    }

    /**
     * Process basic simulator compiler options
     *
     * @param map
     */
    protected void addSimCompiler(Map map)
    {
        if (simcompiler == null)
        {
            return;
        }

        // This table has no "" row, but an empty stored value still gives "" because nothing
        // matches.
        map.put("SIM_WARNING_LEVEL", getOptionMatch(simcompiler + OPT_WARNING_LEVEL, new String[][] { //$NON-NLS-1$
                {"-w", Messages.getString("PreferenceDataProvider.NONE")}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-Wall", Messages.getString("PreferenceDataProvider.ALL")} })); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("SIM_DEFINES", getPreference(simcompiler + OPT_DEFINES)); //$NON-NLS-1$
        map.put("SIM_UNDEFINES", getPreference(simcompiler + OPT_UNDEFINES)); //$NON-NLS-1$
        map.put("SIM_LOCAL_INCLUDE_PATHS", getOptionStringList(simcompiler + OPT_INCLUDES, "-I", true)); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("SIM_PRE_INCLUDE_PATHS", getOptionStringList(simcompiler + OPT_PREINCLUDES, "-include", true)); //$NON-NLS-1$ //$NON-NLS-2$

        map.put("ADDITIONAL_SIM_COMPILER_FLAGS", getPreference(simcompiler + OPT_OTHER_FLAGS)); //$NON-NLS-1$
        map.put("SIM_WARNING_AS_ERROR", getBoolean(simcompiler + OPT_WARN_ERROR)); //$NON-NLS-1$
        map.put("SIM_VERBOSE", getBoolean(simcompiler + OPT_VERBOSE)); //$NON-NLS-1$
    }

    /**
     * Process basic PNO compiler options
     *
     * @param map
     */
    protected void addPnoCompiler(Map map)
    {
        if (pnocompiler == null)
        {
            return;
        }

        map.put("PNO_WARNING_LEVEL", getOptionMatch(pnocompiler + OPT_SUPPRESS_WARNING, new String[][] { //$NON-NLS-1$
                {"-W0", Messages.getString("PreferenceDataProvider.NONE")}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-W2", Messages.getString("PreferenceDataProvider.SOME")}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-W4", Messages.getString("PreferenceDataProvider.ALL")} })); //$NON-NLS-1$ //$NON-NLS-2$

        map.put("ENABLE_ASSERTIONS", getOptionMatch(pnocompiler + OPT_ASSERTIONS, new String[][] { //$NON-NLS-1$
                {"-UNDEBUG", TRUE}, //$NON-NLS-1$
                        {"-DNDEBUG", FALSE} })); //$NON-NLS-1$

        map.put("PNO_DEFINES", getPreference(pnocompiler + OPT_DEFINES)); //$NON-NLS-1$
        map.put("PNO_UNDEFINES", getPreference(pnocompiler + OPT_UNDEFINES)); //$NON-NLS-1$
        map.put("PNO_LOCAL_INCLUDE_PATHS", getOptionStringList(pnocompiler + OPT_INCLUDES, "-I", true)); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PNO_PRE_INCLUDE_PATHS", getOptionStringList(pnocompiler + OPT_PREINCLUDES, "--preinclude=", true)); //$NON-NLS-1$ //$NON-NLS-2$

        map.put("ADDITIONAL_PNO_COMPILER_FLAGS", getPreference(pnocompiler + OPT_OTHER_FLAGS)); //$NON-NLS-1$
        map.put("PNO_WARNING_AS_ERROR", getBoolean(pnocompiler + OPT_PNO_WARN_ERROR)); //$NON-NLS-1$
        map.put("PNO_VERBOSE", getBoolean(pnocompiler + OPT_VERBOSE)); //$NON-NLS-1$

        map.put("ARM_LOGO", getOptionMatch(pnocompiler + OPT_LOGO, new String[][] { //$NON-NLS-1$
                {"-logo", TRUE}, //$NON-NLS-1$
                        {"-nologo", FALSE} })); //$NON-NLS-1$

        // Garnet sets pnolibrarian together with pnocompiler, so the librarian flags are added
        // only for Garnet here. Protein gets them from addLinker instead.
        if (pnolibrarian == null)
        {
            return;
        }

        map.put("ADDITIONAL_AR_FLAGS", getPreference(pnolibrarian + OPT_OTHER_FLAGS)); //$NON-NLS-1$

    }

    /**
     * Process basic linker and librarian options
     *
     * @param map
     */
    protected void addLinker(Map map)
    {
        // The listing, map, xref, symbols and locals flags exist only for the PNO linker. For gcc
        // linkers these keys are never put in the map.
        if (linker.equals(PNO_LINKER))
        {
            map.put("LINKER_XREF", getOptionBoolean(linker + OPT_XREF, "-xref")); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("LINKER_MAP", getOptionBoolean(linker + OPT_MAP, "-map")); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("LINKER_SYMBOLS", getOptionBoolean(linker + OPT_SYMBOLS, "-symbols")); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("LINKER_LISTING", getOptionString(linker + OPT_LISTING_FILE, "-list ")); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("LINKER_LOCALS", getOptionBoolean(linker + OPT_LOCALS, "-locals")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        map.put("ADDITIONAL_LINK_LIBRARIES", getPreference(linker + OPT_LIBRARIES)); //$NON-NLS-1$
        map.put("ADDITIONAL_LINK_LIBPATH", getPreference(linker + OPT_LIBRARY_PATH)); //$NON-NLS-1$
        map.put("ADDITIONAL_LINKER_FLAGS", getPreference(linker + OPT_OTHER_FLAGS)); //$NON-NLS-1$

        // Only Protein sets a main librarian.
        if (librarian == null)
        {
            return;
        }

        map.put("ADDITIONAL_AR_FLAGS", getPreference(librarian + OPT_OTHER_FLAGS)); //$NON-NLS-1$
    }

    /**
     * Process basic simulator linker options
     *
     * @param map
     */
    protected void addSimLinker(Map map)
    {
        if (simlinker == null)
        {
            return;
        }

        map.put("ADDITIONAL_SIM_LINK_LIBRARIES", getPreference(simlinker + OPT_LIBRARIES)); //$NON-NLS-1$
        map.put("ADDITIONAL_SIM_LINK_LIBPATH", getPreference(simlinker + OPT_LIBRARY_PATH)); //$NON-NLS-1$
        map.put("ADDITIONAL_SIM_LINKER_FLAGS", getPreference(simlinker + OPT_OTHER_FLAGS)); //$NON-NLS-1$
    }

    /**
     * Process basic PNO linker options
     *
     * @param map
     */
    protected void addPnoLinker(Map map)
    {
        if (pnolinker == null)
        {
            return;
        }

        map.put("ADDITIONAL_PNO_LINK_LIBRARIES", getPreference(pnolinker + OPT_LIBRARIES)); //$NON-NLS-1$
        map.put("ADDITIONAL_PNO_LINK_LIBPATH", getPreference(pnolinker + OPT_LIBRARY_PATH)); //$NON-NLS-1$
        map.put("ADDITIONAL_PNO_LINKER_FLAGS", getPreference(pnolinker + OPT_OTHER_FLAGS)); //$NON-NLS-1$
    }

    /**
     * Process resource compiler and merge options
     *
     * @param map
     */
    protected void addResources(Map map)
    {
        map.put("PRC_TEXT_ENCODING", getOptionMatch(palmrc + OPT_ENCODING_TARGET, new String[][] { //$NON-NLS-1$
                {"-target 4.0", Messages.getString("PreferenceDataProvider.LATIN")}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-target 4.0J", Messages.getString("PreferenceDataProvider.JAPANESE")}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-target 4.0CS", Messages.getString("PreferenceDataProvider.SIMPLIFIED_CHINESE")} })); //$NON-NLS-1$ //$NON-NLS-2$

        // Resource includes are split on ";" and each gets "-i ". For example, "a;b" gives "-i a
        // -i b ".
        map.put("PRC_INCLUDES", getOptionStringList(palmrc + OPT_INCLUDES, "-i ", true)); //$NON-NLS-1$ //$NON-NLS-2$

        map.put("LOCALE", getResourceLocale()); //$NON-NLS-1$

        map.put("PRC_NO_LOCALE_CHECK", getBoolean(palmrc + OPT_NO_LOCALE_CHECK)); //$NON-NLS-1$
        map.put("PRC_STRICT_LOCALE", getBoolean(palmrc + OPT_STRICT_LOCALE)); //$NON-NLS-1$
        map.put("PRC_STRICT_ENCODING", getBoolean(palmrc + OPT_STRICT_ENCODING)); //$NON-NLS-1$
        map.put("PRC_NO_WARN_SIZE", getBoolean(palmrc + OPT_NO_WARN_SIZE)); //$NON-NLS-1$

        map.put("PRC_OVERLAY_FILTER", getOptionMatch(palmrc + OPT_OVERLAY_FILTER, //$NON-NLS-1$
                new String[][] {
                        {"", ""}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-overlayFilter BASE", Messages.getString("PreferenceDataProvider.BASE")}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-overlayFilter OVERLAY", Messages.getString("PreferenceDataProvider.OVERLAY")}, //$NON-NLS-1$ //$NON-NLS-2$
                        {"-overlayFilter FULL", Messages.getString("PreferenceDataProvider.FULL")} })); //$NON-NLS-1$ //$NON-NLS-2$

        map.put("PRC_QUIET", getBoolean(palmrc + OPT_QUIET)); //$NON-NLS-1$
        map.put("ADDITIONAL_PRC_FLAGS", getPreference(palmrc + OPT_OTHER_FLAGS)); //$NON-NLS-1$

        // Merge lists are split on whitespace. For example, "tAIN MBAR" gives "-only tAIN -only
        // MBAR ".
        map.put("PRCMERGE_ONLY", getOptionStringList(prcmerge + OPT_ONLY, "-only ", false)); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PRCMERGE_OMIT", getOptionStringList(prcmerge + OPT_OMIT, "-omit ", false)); //$NON-NLS-1$ //$NON-NLS-2$

        map.put("PRCMERGE_QUIET", getBoolean(prcmerge + OPT_QUIET)); //$NON-NLS-1$
        map.put("ADDITIONAL_PRCMERGE_FLAGS", getPreference(prcmerge + OPT_OTHER_FLAGS)); //$NON-NLS-1$
    }

    /**
     * Hook for subclasses to add further values.
     *
     * @param map
     */
    protected void addExtras(Map map)
    {
    }

    /**
     * JFace returns "" for a key with neither value nor default, so callers call length() and
     * equals() on the result without a null check.
     */
    protected String getPreference(String name)
    {
        return prefStore.getString(name);
    }

    // ========== Handling the individual preferences ==========

    /**
     * Returns "TRUE" if the boolean preference is set, otherwise an empty
     * string.<br>
     * <br>
     *
     * @param name
     * @return
     */
    private String getBoolean(String name)
    {
        if (prefStore.getBoolean(name))
        {
            return TRUE;
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * Returns the given option if the preference holds it (the pages store the
     * option itself for on), otherwise an empty string.<br>
     * <br>
     *
     * @param name
     * @param option
     * @return
     */
    private String getOptionBoolean(String name, String option)
    {
        if (option.equals(getPreference(name)))
        {
            return option;
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * Returns the value with the prefix prepended, or an empty string if the
     * value is an empty string.<br>
     * <br>
     *
     * @param name
     * @param prefix
     * @return
     */
    private String getOptionString(String name, String prefix)
    {
        String value = getPreference(name);

        if (value.length() != 0)
        {
            return prefix + value;
        }

        return value;
    }

    /**
     * Returns an empty string if the value is an empty string, or the list of
     * given options already formatted and ready to be appended to the command
     * line.<br>
     * <br>
     *
     * @param name
     * @param prefix
     * @param isCompFlag -
     *            true to use ";" as separator, false to split on whitespace
     * @return
     */
    private String getOptionStringList(String name, String prefix, boolean isCompFlag)
    {
        String value = getPreference(name);

        if (value.length() == 0)
        {
            return ""; //$NON-NLS-1$
        }

        // The whitespace form is a regex matching a single whitespace character, so runs of spaces
        // produce empty entries. Those are skipped below, as are empties from ";;" or a leading
        // separator.
        String separator = isCompFlag ? ";" : "\\s"; //$NON-NLS-1$ //$NON-NLS-2$
        StringBuffer comp = new StringBuffer(""); //$NON-NLS-1$
        String[] entries = value.split(separator);

        for (int i = 0; i < entries.length; ++i)
        {
            if ((entries[i] == null) || (entries[i].length() == 0))
            {
                continue;
            }

            // Each entry is followed by a space, so the result always ends with one and can be
            // concatenated with other option strings. For example, "inc;lib" with "-I" gives
            // "-Iinc -Ilib ".
            comp.append(prefix).append(entries[i]).append(" "); //$NON-NLS-1$
        }

        return comp.toString();
    }

    /**
     * Returns the value given matched against name, or an empty string if no
     * match is found.<br>
     * <br>
     *
     * @param name
     * @param nameValues -
     *            [n][0]=name, [n][1]=value
     * @return
     */
    private String getOptionMatch(String name, String[][] nameValues)
    {
        String value = getPreference(name);

        for (int i = 0; i < nameValues.length; ++i)
        {
            if ((nameValues[i][0] == null) || (nameValues[i][1] == null))
            {
                continue;
            }

            if (value.equals(nameValues[i][0]))
            {
                return nameValues[i][1];
            }
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * Returns the resource locale attribute, or empty string if no locale
     * string is defined.<br>
     * <br>
     * A value of the form "-locale xx" yields "xx".
     *
     * @return
     */
    private String getResourceLocale()
    {
        String value = getPreference(palmrc + OPT_LOCALE);

        // A value without the "-locale " prefix is returned unchanged, e.g. "deDE".
        if ((value != null) && (value.length() > 0) && !value.startsWith("-locale ")) //$NON-NLS-1$
        {
            return value;
        }
        else if (value.startsWith("-locale ")) //$NON-NLS-1$
        {
            // "-locale frFR" splits into "" and "frFR", and the second part is returned. "-locale
            // " alone splits into nothing, because trailing empty strings are dropped, so the
            // length check falls through to "".
            String values[] = value.split("-locale "); //$NON-NLS-1$

            if ((values.length >= 2) && (values[1] != null))
            {
                return values[1];
            }
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * Prints all entries of the map to the console.<br>
     * <br>
     *
     * @param map
     */
    private void listMap(Map map)
    {
        Set keys = map.keySet();

        for (Iterator it = keys.iterator(); it.hasNext();)
        {
            String key = (String) it.next();
            String value = (String) map.get(key);

            System.out.println(key + "=" + value); //$NON-NLS-1$
        }
    }
}
