package com.welmerex.eclipse.palmoscore.ui.preferences;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.ui.preferences.editors.OptionListEditor;
import com.welmerex.eclipse.palmoscore.ui.preferences.editors.OptionStringEditor;

import org.eclipse.cdt.utils.ui.controls.TabFolderLayout;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Abstract class to provide some shared functionality among the plugin specific preference pages.
 */
public abstract class AbstractPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {

    
    /**
     * These fragments are joined to build both preference keys and message keys. For example,
     * COMPILER + "gcc" + DOT gives "tool.compiler.gcc.".
     */
    protected static final String DOT = ".";
    
    protected static final String TITLE = "title";
    protected static final String DESCRIPTION = "description";
    
    protected static final String INTRO = "Intro";
    protected static final String LABEL = "Label";
    
    protected static final String TAB = "Tab";
    protected static final String GROUP = "Group";
    
    protected static final String ON = "On";
    
    protected static final String OFF = "Off";
    
    protected static final String NONE = "None";
    protected static final String SOME = "Some";
    protected static final String ALL = "All";
    
    protected static final String DEFAULT = "Default";
    
    /**
     * Each tool prefix ends in a dot, so a tool name or OPTION can be appended directly.
     */
    protected static final String COMPILER = "tool.compiler.";
    protected static final String LINKER = "tool.linker.";
    protected static final String BUILDER = "tool.builder.";
    protected static final String ARCHIVER = "tool.archiver.";
    protected static final String OPTION = "option.";
    
    
    /**
     * Constructor for AbstractPreferencePage.
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage
     */
    public AbstractPreferencePage() {
        // With no style given, the page uses the GRID layout style.
        this(GRID);
    }

    /**
     * Constructor for AbstractPreferencePage.
     * 
     * @param title The
     *            preference page title
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage
     */
    public AbstractPreferencePage(String title) {
        this(title, GRID);
    }

    /**
     * Constructor for AbstractPreferencePage.
     * 
     * @param style Either
     *            {@link FieldEditorPreferencePage#GRID}or
     *            {@link FieldEditorPreferencePage#FLAT}
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#FieldEditorPreferencePage(int)
     */
    public AbstractPreferencePage(int style) {
        // A missing title or image is passed on as null.
        this(null, null, style);
    }

    /**
     * Constructor for AbstractPreferencePage.
     * 
     * @param title The
     *            preference page title
     * @param style Either
     *            {@link FieldEditorPreferencePage#GRID}or
     *            {@link FieldEditorPreferencePage#FLAT}
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#FieldEditorPreferencePage(String,
     *      int)
     */
    public AbstractPreferencePage(String title, int style) {
        this(title, null, style);
    }

    /**
     * Constructor for AbstractPreferencePage.
     * 
     * @param title The
     *            preference page title
     * @param image The description image
     * @param style Either
     *            {@link FieldEditorPreferencePage#GRID}or
     *            {@link FieldEditorPreferencePage#FLAT}
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#FieldEditorPreferencePage(String,
     *      ImageDescriptor, int)
     */
    public AbstractPreferencePage(String title, ImageDescriptor image, int style) {
        super(title, image, style);
        // Every subclass page reads and writes the plugin's shared preference store. Keys must
        // therefore be unique across all pages, which is why they carry tool and target prefixes.
        setPreferenceStore(CorePlugin.getDefault().getPreferenceStore());
    }

    /**
     * Subclasses build the full message key, page prefix included, before calling this.
     */
    protected static String getResource(String key) {
        return Messages.getString(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    protected abstract void createFieldEditors();

    /**
     * Create and return a TabFolder for this area.
     * 
     * @param parent Composite
     * @return TabFolder
     */
    protected TabFolder createTabFolder(Composite parent) {
        TabFolder folder = new TabFolder(parent, SWT.NONE);
        // The folder fills horizontally only, so its height comes from its tab contents.
        folder.setLayout(new TabFolderLayout());
        folder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return folder;
    }

    /**
     * Create and return a TabItem in this TabFolder. The TabItem will contain a Composite that can
     * be used as a parent for subsequent control creation.
     * 
     * @param parent TabFolder
     * @param text The title string
     * @return Composite
     */
    protected Composite createTabItem(TabFolder parent, String text) {
        // The frame is a child of the folder and becomes the tab's control. Callers put their
        // editors into the returned frame, which is laid out as a single column.
        Composite frame = new Composite(parent, SWT.NONE);
        frame.setLayout(new GridLayout(1, true));
        frame.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

        TabItem tab = new TabItem(parent, SWT.NONE);
        tab.setText(text);
        tab.setControl(frame);

        return frame;
    }

    /**
     * Create and return a Group for this area.
     * 
     * @param parent Composite
     * @param text The title string
     * @return Group
     */
    protected Group createGroup(Composite parent, String text, GridData layout) {
        // A null text leaves the group untitled. The caller's layout data is used unchanged.
        Group group = new Group(parent, SWT.NONE);
        group.setLayoutData(layout);
        if (text != null) {
            group.setText(text);
        }
        return group;
    }

    /**
     * Create and return a Group for this area.
     * 
     * @param parent Composite
     * @param text The title string
     * @param horizontalSpan The LayoutData horizontal span
     * @param verticalSpan The LayoutData vertical span
     * @return Group
     */
    protected Group createGroup(Composite parent, String text, int horizontalSpan, int verticalSpan) {
        // The group fills both directions within the spanned cells, for example a span of 2 and 1
        // takes a full row of a two-column grid.
        GridData layout = new GridData(GridData.FILL_BOTH);
        layout.horizontalSpan = horizontalSpan;
        layout.verticalSpan = verticalSpan;
        return createGroup(parent, text, layout);
    }

    /**
     * Add a boolean field editor.
     * 
     * @param name The preference name
     * @param label The label text
     * @param parent The parent Composite
     * @return FieldEditor
     */
    protected FieldEditor addBooleanEditor(String name, String label, Composite parent) {
        FieldEditor editor = new BooleanFieldEditor(name, label, parent);
        // addField registers the editor so the page loads, stores and resets it. The editor is
        // returned so callers can adjust it further.
        addField(editor);
        return editor;
    }

    /**
     * Add a string field editor.
     * 
     * @param name The preference name
     * @param label The label text
     * @param parent The parent Composite
     * @return FieldEditor
     */
    protected FieldEditor addStringEditor(String name, String label, Composite parent) {
        FieldEditor editor = new StringFieldEditor(name, label, parent);
        addField(editor);
        return editor;
    }

    /**
     * Add a enumerated type field editor.
     * 
     * @param name The preference name
     * @param label The label text
     * @param parent The parent Composite
     * @param columns Number of columns to divide the radio buttons into
     * @param choices Array of radio button label and value pairs
     * @return FieldEditor
     */
    protected FieldEditor addEnumEditor(String name, String label, int columns, String[][] choices,
            Composite parent) {
        // Each choice is a {label, value} pair. The value string is what gets stored, and an empty
        // value is allowed.
        FieldEditor editor = new RadioGroupFieldEditor(name, label, columns, choices, parent);
        addField(editor);
        return editor;
    }

    /**
     * Add a string option field editor.
     * 
     * @param name The preference name
     * @param flag The build option flag
     * @param label The label text
     * @param parent The parent Composite
     * @return FieldEditor
     */
    protected FieldEditor addOptionStringEditor(String name, String flag, String label,
            Composite parent) {
        FieldEditor editor = new OptionStringEditor(name, flag, label, parent);
        addField(editor);
        return editor;
    }

    /**
     * Add a list option field editor.
     * 
     * @param name The preference name
     * @param flag The build option flag
     * @param label The label text
     * @param parent The parent Composite
     * @return FieldEditor
     */
    protected FieldEditor addOptionListEditor(String name, String flag, String label,
            Composite parent) {
        // A first argument of 0 selects the option-list form of OptionListEditor.
        FieldEditor editor = new OptionListEditor(0, name, flag, label, parent);
        addField(editor);
        return editor;
    }

    /**
     * Add a list option field editor.
     * 
     * @param name The preference name
     * @param flag The build option flag
     * @param label The label text
     * @param parent The parent Composite
     * @return FieldEditor
     */
    protected FieldEditor addPathListEditor(String name, String flag, String label, Composite parent) {
        // This differs from addOptionListEditor only in passing 1 as the first argument.
        FieldEditor editor = new OptionListEditor(1, name, flag, label, parent);
        addField(editor);
        return editor;
    }
    
}
