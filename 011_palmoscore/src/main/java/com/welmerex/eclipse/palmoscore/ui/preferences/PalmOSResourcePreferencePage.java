/*
 * Lays out the resource-tool preferences in two tabs: one for the palmrc resource compiler and one
 * for the prcmerge builder, whose only and omit lists sit in a nested tab folder. Each editor
 * stores under a key made of PRC_PREFIX or PRCM_PREFIX plus an option name, for example
 * "tool.compiler.palmrc.option.locale". Labels come from message keys prefixed with
 * "PalmOSResourcePreferencePage.".
 */
package com.welmerex.eclipse.palmoscore.ui.preferences;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;

public class PalmOSResourcePreferencePage extends AbstractPreferencePage {

    private static final String PAGE = "PalmOSResourcePreferencePage.";
    private static final String PALMRC = "palmrc.";
    private static final String PRCMERGE = "prcmerge.";

    /**
     * A full preference name is this prefix followed by one of the option names below.
     */
    public static final String PRC_PREFIX = "tool.compiler.palmrc.option.";
    public static final String PRC_LOCALE = "locale";
    public static final String PRC_STRICT_LOCALE = "strictLocale";
    public static final String PRC_NO_LOCALE_CHECK = "noLocaleCheck";
    public static final String PRC_OVERLAY_FILTER = "overlayFilter";
    public static final String PRC_ENCODING_TARGET = "encodingTarget";
    public static final String PRC_STRICT_ENCODING = "strictEncoding";
    public static final String PRC_INCLUDE_DIRS = "includeDirs";
    public static final String PRC_QUIET = "quiet";
    public static final String PRC_NO_WARN_SIZE = "noWarnSize";
    public static final String PRC_OTHER_FLAGS = "otherFlags";

    public static final String PRCM_PREFIX = "tool.builder.prcmerge.option.";
    public static final String PRCM_ONLY_OPTION = "only";
    public static final String PRCM_OMIT_OPTION = "omit";
    public static final String PRCM_QUIET = "quiet";
    public static final String PRCM_OTHER_FLAGS = "otherFlags";

    public PalmOSResourcePreferencePage() {
	setDescription(getText("description"));
    }

    protected void createFieldEditors() {
        Composite p = getFieldEditorParent();

        TabFolder tabs = createTabFolder(p);
	createResourceCompilerPage(createTabItem(tabs, getText(PALMRC, "title")));
	createResourceMergePage(createTabItem(tabs, getText(PRCMERGE, "title")));
    }

    private void createResourceCompilerPage(final Composite p) {
        // Two equal-width columns hold the groups added below.
        GridLayout gl = new GridLayout(2, true);
        p.setLayout(gl);

        Group g = createGroup(p, null, 2, 1);
        addPathListEditor(PRC_PREFIX + PRC_INCLUDE_DIRS, getText("includeDirs"), getText("includeDirsLabel"), g);

        g = createGroup(p, getText("localeLabel"), 1, 2);
        // The pattern " {0}" is passed along as the format the entered locale is placed into.
        addOptionStringEditor(PRC_PREFIX + PRC_LOCALE, getText(PRC_LOCALE), " {0}", g);
        addBooleanEditor(PRC_PREFIX + PRC_STRICT_LOCALE, getText(PRC_STRICT_LOCALE), g);
        addBooleanEditor(PRC_PREFIX + PRC_NO_LOCALE_CHECK, getText(PRC_NO_LOCALE_CHECK), g);
        // Each row pairs a label with the text stored for that choice; choosing BASE stores
        // "-overlayFilter BASE", while NONE stores an empty string.
        addEnumEditor(PRC_PREFIX + PRC_OVERLAY_FILTER, getText(PRC_OVERLAY_FILTER), 1,
                new String[][] {
                        { getText("overlayFilterNONE"), "" },
                        { getText("overlayFilterBASE"), "-overlayFilter BASE" },
                        { getText("overlayFilterOVERLAY"), "-overlayFilter OVERLAY" },
                        { getText("overlayFilterFULL"), "-overlayFilter FULL" },
                },
                g);
        
        g = createGroup(p, getText("encodingLabel"), 1, 1);
        // These values are complete -target arguments, so the Japanese choice stores "-target
        // 4.0J".
        addEnumEditor(PRC_PREFIX + PRC_ENCODING_TARGET, getText(PRC_ENCODING_TARGET), 1,
                new String[][] {
                        { getText("encodingTargetLatin"), "-target 4.0" },
                        { getText("encodingTargetJapanese"), "-target 4.0J" },
                        { getText("encodingTargetChinese"), "-target 4.0CS" },
                },
                g);
        addBooleanEditor(PRC_PREFIX + PRC_STRICT_ENCODING, getText(PRC_STRICT_ENCODING), g);
        
        g = createGroup(p, getText("miscLabel"), 1, 1);
        addBooleanEditor(PRC_PREFIX + PRC_QUIET, getText(PRC_QUIET), g);
        addBooleanEditor(PRC_PREFIX + PRC_NO_WARN_SIZE, getText(PRC_NO_WARN_SIZE), g);
	addStringEditor(PRC_PREFIX + PRC_OTHER_FLAGS, getText(PRC_OTHER_FLAGS), g);
    }

    private void createResourceMergePage(final Composite p) {
	// The nested tab folder gives the only and omit option lists one tab each, while the misc
	// group is added directly to p, outside that folder.
	TabFolder tabs = createTabFolder(p);

        Composite tabp = createTabItem(tabs, getText("onlyTab"));
        addOptionListEditor(PRCM_PREFIX + PRCM_ONLY_OPTION, getText(PRCM_ONLY_OPTION), getText("onlyLabel"), tabp);

        tabp = createTabItem(tabs, getText("omitTab"));
        addOptionListEditor(PRCM_PREFIX + PRCM_OMIT_OPTION, getText(PRCM_OMIT_OPTION), getText("omitLabel"), tabp);

        Group g = createGroup(p, getText("miscLabel"), 1, 1);
        addBooleanEditor(PRCM_PREFIX + PRCM_QUIET, getText("quiet"), g);
        addStringEditor(PRCM_PREFIX + PRCM_OTHER_FLAGS, getText(PRCM_OTHER_FLAGS), g);
    }

    /**
     * Looks up PAGE plus the key, so "localeLabel" reads PalmOSResourcePreferencePage.localeLabel.
     */
    private String getText(final String key) {
	return getResource(PAGE + key);
    }

    /**
     * Joins the page prefix, group and key with no separator, so the group must end with a dot, as
     * PALMRC and PRCMERGE do; (PALMRC, "title") reads PalmOSResourcePreferencePage.palmrc.title.
     */
    private String getText(final String group, final String key) {
	return getResource(PAGE + group + key);
    }
}
