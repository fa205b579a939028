/*
 * Preference page for the Palm OS compiler, linker and librarian settings, stored in the plugin
 * preference store that the base class sets. createFieldEditors builds a three-tab folder and
 * hands each tab's frame to one builder method. Each builder lays out sub-tabs and groups and
 * registers its field editors through the base-class add helpers, so the page loads and saves them
 * together. Each editor's preference name joins a tool prefix such as PACC_PREFIX with one of the
 * key constants. All visible text is read from the message bundle through the two getText
 * overloads, which prepend PAGE.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/**
 * This class represents a preference page that is contributed to the Preferences dialog. By
 * subclassing <samp>FieldEditorPreferencePage </samp>, we can use the field support built into
 * JFace that allows us to create a page that is small and knows how to save, restore and apply
 * itself.<br>
 * This page is used to modify preferences only. They are stored in the preference store that
 * belongs to the main plugin class. That way, preferences can be accessed directly via the
 * preference store.
 * 
 * @see AbstractPreferencePage
 */

public class PalmOSCompilerPreferencePage extends AbstractPreferencePage {

    /**
     * Message key prefix shared by every bundle lookup on this page, including the constructor's.
     */
    private static final String PAGE = "PalmOSCompilerPreferencePage" + DOT;

    // Compiler
    public static final String PACC = "pacc" + DOT;
    public static final String PALINK = "palink" + DOT;
    public static final String PALIB = "palib" + DOT;
    
    /**
     * Evaluates to "tool.compiler.pacc.option.", so the exceptions setting is stored under
     * "tool.compiler.pacc.option.exceptions".
     */
    public static final String PACC_PREFIX = COMPILER + PACC + OPTION;
    
    // General compiler settings
    public static final String PACC_EXCEPTIONS = "exceptions";
    public static final String PACC_ASSERTIONS = "assertions";
    public static final String PACC_DEFINE_SYMBOLS = "defineSymbols";
    public static final String PACC_UNDEFINE_SYMBOLS = "undefineSymbols";
    public static final String PACC_INCLUDE_DIRS = "includeDirs";
    public static final String PACC_PREINCLUDES = "preIncludes";
    /**
     * The text here is both the stored name suffix and part of the message key, so changing it
     * changes both the preference read and the label looked up.
     */
    public static final String PACC_WARNINGS_AS_ERRORS = "warningAsError";
    public static final String PACC_SUPPRESS_WARNINGS = "suppressWarnings";
    public static final String PACC_VERBOSE = "verbose";
    public static final String PACC_OTHER_FLAGS = "otherFlags";

    
    /**
     * Evaluates to "tool.linker.palink.option.".
     */
    public static final String PALINK_PREFIX = LINKER + PALINK + OPTION;
    
    // General linker settings
    public static final String PALINK_LIBRARIES = "libraries";
    public static final String PALINK_LIBRARY_PATH = "libraryPath";
    public static final String PALINK_LISTING_FILE = "listingFile";
    public static final String PALINK_XREF = "xref";
    public static final String PALINK_IMAGE_MAP = "map";
    public static final String PALINK_SYMBOLS = "symbols";
    public static final String PALINK_LOCALS = "locals";
    public static final String PALINK_OTHER_FLAGS = "otherFlags";
    
    
    /**
     * Evaluates to "tool.archiver.palib.option.".
     */
    public static final String PALIB_PREFIX = ARCHIVER + PALIB + OPTION;
    
    // General archiver/librarian settings
    public static final String PALIB_OTHER_FLAGS = "otherFlags";

    /**
     * Constructor for PalmOSCompilerPreferencePage.
     */
    public PalmOSCompilerPreferencePage() {
        // Looks up "PalmOSCompilerPreferencePage.description" directly; getText("description")
        // would build the same key.
        setDescription(getResource(PAGE + DESCRIPTION));
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractPreferencePage#createFieldEditors()
     */
    protected void createFieldEditors() {

        // Each frame returned by createTabItem starts with a one-column grid layout, which the
        // compiler and linker builders replace.
        TabFolder folder = createTabFolder(getFieldEditorParent());

        // The title is read from "PalmOSCompilerPreferencePage.pacc.title"; the other two tabs use
        // the palink and palib segments in the same way.
        Composite paccPage = createTabItem(folder, getText("pacc.",TITLE));
        createCompilerPage(paccPage);

        Composite palinkPage = createTabItem(folder, getText("palink.",TITLE));
        createLinkerPage(palinkPage);

        Composite palibPage = createTabItem(folder, getText("palib.",TITLE));
        createLibrarianPage(palibPage);
    }

    /*
     * Create the PACC page.
     * 
     * @param parent Composite
     */
    private void createCompilerPage(Composite parent) {
        // Replaces the one-column layout from createTabItem so that the general and warnings
        // groups below sit side by side under the full-width sub-tabs.
        parent.setLayout(new GridLayout(2, true));

        TabFolder tabs = createTabFolder(parent);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        tabs.setLayoutData(gridData);

        // The one-argument getText with a concatenated key builds the same string as the
        // two-argument form, here "PalmOSCompilerPreferencePage.pacc.defineSymbolsTab".
        Composite definesTab = createTabItem(tabs, getText("pacc." + "defineSymbolsTab"));
        addOptionListEditor(PACC_PREFIX + PACC_DEFINE_SYMBOLS, 
                getText("pacc.",PACC_DEFINE_SYMBOLS),
                getText("pacc.",PACC_DEFINE_SYMBOLS + LABEL), 
                definesTab);

        Composite undefinesTab = createTabItem(tabs, getText("pacc." + PACC_UNDEFINE_SYMBOLS + TAB));
        addOptionListEditor(PACC_PREFIX + PACC_UNDEFINE_SYMBOLS, 
                getText("pacc.",PACC_UNDEFINE_SYMBOLS),
                getText("pacc.",PACC_UNDEFINE_SYMBOLS + LABEL), 
                undefinesTab);

        Composite includesTab = createTabItem(tabs, getText("pacc." + PACC_INCLUDE_DIRS + TAB));
        // Include directories and pre-includes use the path list variant, while the symbol tabs
        // use the option list variant.
        addPathListEditor(PACC_PREFIX + PACC_INCLUDE_DIRS, 
                getText("pacc.",PACC_INCLUDE_DIRS),
                getText("pacc.",PACC_INCLUDE_DIRS + LABEL), 
                includesTab);

        Composite preIncludesTab = createTabItem(tabs, getText("pacc." + PACC_PREINCLUDES + TAB));
        addPathListEditor(PACC_PREFIX + PACC_PREINCLUDES, 
                getText("pacc.",PACC_PREINCLUDES),
                getText("pacc.",PACC_PREINCLUDES + LABEL), 
                preIncludesTab);

        Composite generalGroup = createGroup(parent, getText("pacc." + "general" + LABEL), 1,
                1);

        // Each radio choice stores its flag string, here "-ex" for on and "-noex" for off.
        addEnumEditor(PACC_PREFIX + PACC_EXCEPTIONS, 
                getText("pacc.",PACC_EXCEPTIONS),
                1, new String[][] {
                { getText("pacc.", "exceptions" + ON), "-ex" },
                { getText("pacc.", "exceptions" + OFF), "-noex" } }, 
                generalGroup);

        addEnumEditor(PACC_PREFIX + PACC_ASSERTIONS, 
                getText("pacc.",PACC_ASSERTIONS), 
                1,
                new String[][] { 
                { getText("pacc.", "assertions" + ON), "-UNDEBUG" },
                { getText("pacc.", "assertions" + OFF), "-DNDEBUG" } }, 
                generalGroup);

        Composite warningGroup = createGroup(parent, getText("pacc." + "warnings" + LABEL), 1, 1);

        // The All choice stores "-W0", Some stores "-W2" and None stores "-W4".
        addEnumEditor(PACC_PREFIX + PACC_SUPPRESS_WARNINGS, 
                getText("pacc.",PACC_SUPPRESS_WARNINGS), 
                1,
                new String[][] { 
                { getText("pacc.", PACC_SUPPRESS_WARNINGS + ALL), "-W0" },
                { getText("pacc.", PACC_SUPPRESS_WARNINGS + SOME), "-W2" },
                { getText("pacc.", PACC_SUPPRESS_WARNINGS + NONE), "-W4" } }, 
                warningGroup);

        // Stored under "tool.compiler.pacc.option.warningAsError", the same string that forms the
        // label's message key.
        addBooleanEditor(PACC_PREFIX + PACC_WARNINGS_AS_ERRORS,
                getText("pacc.",PACC_WARNINGS_AS_ERRORS),
                warningGroup);

        addBooleanEditor(PACC_PREFIX + PACC_VERBOSE,
                getText("pacc.",PACC_VERBOSE),
                warningGroup);
    }

    /*
     * Create the PALINK page.
     * 
     * @param parent Composite
     */
    private void createLinkerPage(Composite parent) {

        parent.setLayout(new GridLayout(2, true));

        TabFolder tabs = createTabFolder(parent);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        tabs.setLayoutData(gridData);

        // Libraries

        Composite libsTab = createTabItem(tabs, getText("palink." + "librariesTab"));
        // Both libraries and the library path use the option list variant, unlike the compiler's
        // include tabs, which use the path list variant.
        addOptionListEditor(PALINK_PREFIX + PALINK_LIBRARIES,
                getText("palink.",PALINK_LIBRARIES),
                getText("palink.",PALINK_LIBRARIES + LABEL), 
                libsTab);

        // Library path

        Composite libPathTab = createTabItem(tabs, getText("palink." + PALINK_LIBRARY_PATH + TAB));
        addOptionListEditor(PALINK_PREFIX + PALINK_LIBRARY_PATH,
                getText("palink.",PALINK_LIBRARY_PATH),
                getText("palink.",PALINK_LIBRARY_PATH + LABEL), 
                libPathTab);

        // Xref/Map/Symbols/Locals

        Composite xrefGroup = createGroup(parent, null, 1, 1);

        // The group has no title because createGroup skips setText on null. Two columns put each
        // On/Off pair side by side, and Off stores an empty string, so no flag is added.
        addEnumEditor(PALINK_PREFIX + PALINK_XREF,
                getText("palink.",PALINK_XREF),
                2,
                new String[][] { 
                { getText("palink.", PALINK_XREF + ON), "-xref" }, 
                { getText("palink.", PALINK_XREF + OFF), "" } }, 
                xrefGroup);

        addEnumEditor(PALINK_PREFIX + PALINK_IMAGE_MAP,
                getText("palink.",PALINK_IMAGE_MAP),
                2,
                new String[][] { 
                { getText("palink.", PALINK_IMAGE_MAP + ON), "-map" }, 
                { getText("palink.", PALINK_IMAGE_MAP + OFF), "" } }, 
                xrefGroup);

        // A second untitled group that fills the other column of the row started by the xref
        // group.
        Composite symbolsGroup = createGroup(parent, null, 1, 1);

        addEnumEditor(PALINK_PREFIX + PALINK_SYMBOLS, 
                getText("palink.",PALINK_SYMBOLS),
                2,
                new String[][] { { getText("palink.", PALINK_SYMBOLS + ON), "-symbols" },
                        { getText("palink.", PALINK_SYMBOLS + OFF), "" } }, 
                symbolsGroup);

        // Unlike the other three link options, the Off choice here stores an explicit "-nolocals"
        // flag rather than an empty string.
        addEnumEditor(PALINK_PREFIX + PALINK_LOCALS, 
                getText("palink.",PALINK_LOCALS),
                2, new String[][] { { getText("palink.", PALINK_LOCALS + ON), "-locals" },
                        { getText("palink.", PALINK_LOCALS + OFF), "-nolocals" } }, 
                symbolsGroup);

        // Listing file and linker options

        Composite listGroup = createGroup(parent, getText("palink.", "linker" + LABEL), 2, 1);

        // The enclosing group spans both columns, so it takes its own row below the xref and
        // symbols groups; this label resolves to
        // "PalmOSCompilerPreferencePage.palink.listingFile".
        addStringEditor(PALINK_PREFIX + PALINK_LISTING_FILE,
                getText("palink." + PALINK_LISTING_FILE), 
                listGroup);

        // Stored under "tool.linker.palink.option.otherFlags", separate from the compiler and
        // librarian otherFlags entries.
        addStringEditor(PALINK_PREFIX + PALINK_OTHER_FLAGS, 
                getText("palink.", PALINK_OTHER_FLAGS), 
                listGroup);
    }

    /*
     * Create the PALIB page.
     * 
     * @param parent Composite
     */
    private void createLibrarianPage(Composite parent) {
        // No layout is set on this frame, so the librarian group keeps createTabItem's one-column
        // grid.
        Composite librarianGroup = createGroup(parent, 
                getText("palib.", "libraryLabel"), 
                1, 
                1);

        // Stored under "tool.archiver.palib.option.otherFlags".
        addStringEditor(PALIB_PREFIX + PALIB_OTHER_FLAGS, 
                getText("palib.",PALIB_OTHER_FLAGS), 
                librarianGroup);
    }

    /**
     * Prepends PAGE to a key the caller has already assembled, for example "palink.listingFile".
     */
    private String getText(String key) {
        return getResource(new StringBuffer(PAGE).append(key).toString());
    }

    /**
     * Inserts the tool segment between PAGE and the key, so getText("palib.", "otherFlags") looks
     * up "PalmOSCompilerPreferencePage.palib.otherFlags".
     */
    private String getText(String page, String key) {
        return getResource(new StringBuffer(PAGE).append(page).append(key).toString());
    }

}
