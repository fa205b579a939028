/*
 * Preference page that edits GCC compiler and linker settings separately for each entry of
 * COMPILER_TARGETS, storing them in the plugin preference store that the base class sets.
 * createFieldEditors builds an outer tab folder with one tab per target and fills each tab through
 * createCompilerPanel. That method derives the preference-name prefixes for its target and
 * registers every field editor through the base-class add helpers, so the page loads and saves all
 * targets together. All visible text comes from the message bundle via getText, which prefixes
 * keys with PAGE.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences;

import org.eclipse.cdt.utils.ui.controls.TabFolderLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * This class represents a preference page that is contributed to the Preferences dialog. By
 * subclassing <samp>FieldEditorPreferencePage </samp>, we can use the field support built into
 * JFace that allows us to create a page that is small and knows how to save, restore and apply
 * itself. <p>
 * This page is used to modify preferences only. They are stored in the preference store that
 * belongs to the main plugin class. That way, preferences can be accessed directly via the
 * preference store.
 * 
 * @see AbstractPreferencePage
 */

public class GnuCompilerPreferencePage extends AbstractPreferencePage {

    /**
     * Message key prefix; for example getText("description") looks up
     * "GNUCompilerPreferencePage.description".
     */
    private static final String PAGE = "GNUCompilerPreferencePage" + DOT;
    
    private static final String GCC = "gcc";
    
    /**
     * These evaluate to "tool.compiler.gcc." and "tool.linker.gcc."; createCompilerPanel appends
     * the target name and "option." to them.
     */
    public static final String GCC_PREFIX = COMPILER + GCC + DOT;
    public static final String GCC_LINKER_PREFIX = LINKER + GCC + DOT;
    
    // Compiler preferences
    public static final String GCC_DEFINE_SYMBOLS = "defineSymbols";
    /**
     * Each of these suffixes is appended to a per-target prefix to form a stored preference name,
     * and is also used as a message key for that editor's text.
     */
    public static final String GCC_UNDEFINE_SYMBOLS  = "undefineSymbols";
    public static final String GCC_INCLUDE_DIRS = "includeDirs";
    public static final String GCC_PREINCLUDES = "preIncludes";
    public static final String GCC_EXCEPTIONS = "exceptions";
    public static final String GCC_ASSERTIONS = "assertions";
    public static final String GCC_WARNING_LEVEL = "warningLevel";
    public static final String GCC_WARNINGS_AS_ERRORS = "warningsAsErrors";
    public static final String GCC_VERBOSE = "verbose";
    public static final String GCC_OTHER_FLAGS = "otherFlags";
    
    /**
     * Each entry becomes both a tab title and a segment of every preference name, so adding an
     * entry adds a full, separate set of settings.
     */
    public static final String[] COMPILER_TARGETS = { "68K", "x86" };

    /**
     * Constructor for GnuCompilerPreferencePage.
     */
    public GnuCompilerPreferencePage() {
        // Resolves to the bundle key "GNUCompilerPreferencePage.description".
        setDescription(getText(DESCRIPTION));
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractPreferencePage#createFieldEditors()
     */
    protected void createFieldEditors() {

        Composite parent = getFieldEditorParent();

        // Built directly instead of with createTabFolder so that it fills in both directions
        // rather than only horizontally.
        TabFolder targets = new TabFolder(parent, SWT.NONE);
        targets.setLayout(new TabFolderLayout());
        targets.setLayoutData(new GridData(GridData.FILL_BOTH));

        TabItem[] tabs = new TabItem[COMPILER_TARGETS.length];
        for (int t = 0; t < COMPILER_TARGETS.length; t++) {
            tabs[t] = new TabItem(targets, SWT.NONE);
            tabs[t].setText(COMPILER_TARGETS[t]);
            // Each panel is created as a child of the folder and then attached as the tab's
            // control; its editors register with the page during this loop.
            tabs[t].setControl(createCompilerPanel(targets, COMPILER_TARGETS[t]));
        }
    }

    /*
     * Create the common compiler page.
     * 
     * @param parent Composite
     * @param target String
     * @return Control
     */
    private Control createCompilerPanel(Composite parent, String target) {

        // For target "68K" this gives "tool.compiler.gcc.68K.option." and
        // "tool.linker.gcc.68K.option.", so the define list is stored as
        // "tool.compiler.gcc.68K.option.defineSymbols".
        String compilerPrefix = new StringBuffer(GCC_PREFIX).append(target).append(DOT).append(OPTION).toString();
        String linkerPrefix = new StringBuffer(GCC_LINKER_PREFIX).append(target).append(DOT).append(OPTION)
                .toString();

        // Composite for compiler pane
        Composite composite = new Composite(parent, SWT.NONE);
        // Two equal columns: the inner tab folder spans both, and the four groups below, each one
        // column wide, fill them two per row.
        GridLayout layout = new GridLayout(2, true);
        composite.setLayout(layout);

        TabFolder tabs = createTabFolder(composite);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        tabs.setLayoutData(gridData);

        // Define Symbols tab

        Composite defineSymbolsTab = createTabItem(tabs, getText("defineSymbols" + TAB));
        // The editor's flag parameter is read from the bundle under the bare key, and its label
        // under the key plus "Label".
        addOptionListEditor(compilerPrefix + GCC_DEFINE_SYMBOLS, 
                getText(GCC_DEFINE_SYMBOLS),
                getText(GCC_DEFINE_SYMBOLS + LABEL), 
                defineSymbolsTab);

        // Undefine Symbols tab

        Composite undefineSymbolsTab = createTabItem(tabs, getText(GCC_UNDEFINE_SYMBOLS + TAB));
        addOptionListEditor(compilerPrefix + GCC_UNDEFINE_SYMBOLS,
                getText(GCC_UNDEFINE_SYMBOLS),
                getText(GCC_UNDEFINE_SYMBOLS + LABEL), 
                undefineSymbolsTab);

        // Include Dirs tab

        Composite includeDirsTab = createTabItem(tabs, getText(GCC_INCLUDE_DIRS + TAB));
        // Include directories and pre-includes use the path list variant, while the two symbol
        // tabs use the option list variant.
        addPathListEditor(compilerPrefix + GCC_INCLUDE_DIRS, 
                getText(GCC_INCLUDE_DIRS),
                getText(GCC_INCLUDE_DIRS + LABEL), 
                includeDirsTab);

        // Pre-Includes tab

        Composite preIncludesTab = createTabItem(tabs, getText(GCC_PREINCLUDES + TAB));
        addPathListEditor(compilerPrefix + GCC_PREINCLUDES, 
                getText(GCC_PREINCLUDES),
                getText(GCC_PREINCLUDES + LABEL), 
                preIncludesTab);

        // General settings

        Composite generalGroup = createGroup(composite, getText("general" + LABEL),
                1, 1);

        // Radio editors store the second string of the chosen pair, so the stored value is the
        // compiler flag itself, for example "-fno-exceptions".
        addEnumEditor(compilerPrefix + GCC_EXCEPTIONS, 
                getText(GCC_EXCEPTIONS),
                1, new String[][] { 
                { getText(GCC_EXCEPTIONS + ON), "-fexceptions" },
                { getText(GCC_EXCEPTIONS + OFF), "-fno-exceptions" } }, 
                generalGroup);

        // Turning assertions on stores "-UNDEBUG" and turning them off stores "-DNDEBUG".
        addEnumEditor(compilerPrefix + GCC_ASSERTIONS, 
                getText(GCC_ASSERTIONS), 
                1,
                new String[][] { 
                { getText(GCC_ASSERTIONS + ON), "-UNDEBUG" },
                { getText(GCC_ASSERTIONS + OFF), "-DNDEBUG" } },
                generalGroup);

        Composite warningGroup = createGroup(composite, 
                getText("warnings" + LABEL), 
                1,
                1);

        // The default choice stores an empty string, so no warning flag is added.
        addEnumEditor(compilerPrefix + GCC_WARNING_LEVEL,
                getText(GCC_WARNING_LEVEL), 
                1, 
                new String[][] { 
                { getText(GCC_WARNING_LEVEL + DEFAULT), "" },
                { getText(GCC_WARNING_LEVEL + NONE), "-w" },
                { getText(GCC_WARNING_LEVEL + ALL), "-Wall" } },
                warningGroup);

        addBooleanEditor(compilerPrefix + GCC_WARNINGS_AS_ERRORS,
                getText(GCC_WARNINGS_AS_ERRORS),
                warningGroup);

        addBooleanEditor(compilerPrefix + GCC_VERBOSE,
                getText(GCC_VERBOSE),
                warningGroup);

        Composite compilerGroup = createGroup(composite, getText("compilerOptions" + LABEL),
                1, 1);

        addStringEditor(compilerPrefix + GCC_OTHER_FLAGS,
                getText(GCC_OTHER_FLAGS),
                compilerGroup);

        Composite linkerGroup = createGroup(composite, getText("linkerOptions" + LABEL),
                1, 1);
                
        // Uses the same otherFlags key and label as the compiler group but under the linker
        // prefix, for example "tool.linker.gcc.x86.option.otherFlags", so the two values are
        // stored separately.
        addStringEditor(linkerPrefix + GCC_OTHER_FLAGS,
                getText(GCC_OTHER_FLAGS),
                linkerGroup);

        return composite;
    }

    /**
     * Every text on this page is looked up through here with the PAGE prefix.
     */
    private String getText(String key) {
        return getResource(PAGE + key);
    }
}
