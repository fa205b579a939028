package com.welmerex.eclipse.palmoscore.ui.wizards;

import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetExtensionData;
import com.welmerex.eclipse.palmoscore.codesets.EmptyCodeSet;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents a wizard page for New PalmOS Project Wizard, used to
 * display a list of templates to use for initial sample projects.
 * 
 */
@SuppressWarnings("nls")
public class CodeSetSelectionWizardPage extends AbstractProjectDataPage {

	/**
	 * Resource key for generic Code Gen title
	 */
	private static final String KEY_CODE_GEN_TITLE = "WizardCodeGenPage.title";

	/**
	 * Resource key for generic Code Gen description
	 */
	private static final String KEY_CODE_GEN_DESC = "WizardCodeGenPage.description";

	/**
	 * Resource key for label next to list of CodeSets
	 */
	@SuppressWarnings("unused")
	private static final String KEY_CODE_LIST_LABEL = "WizardCodeGenPage.codeListLabel";

	/**
	 * Resource key for dumb empty CodeSet
	 */
	private static final String EMPTY_CODESET_TITLE = "WizardCodeGenPage.emptyCodeSet.title";

	/**
	 * Resource key for dumb empty CodeSet description
	 */
	private static final String EMPTY_CODESET_DESC = "WizardCodeGenPage.emptyCodeSet.description";

	/**
	 * GUI component that lists the available codesets.
	 */
	org.eclipse.swt.widgets.List guiList;

	/**
	 * GUI component that shows the description of the selected codeset.
	 */
	Text codeDescription;

	/**
	 * Collection of all available CodeSets.
	 */
	private CodeSetExtensionData[] completeCodeSetCollection;

	/**
	 * Actual collection of CodeSets.
	 */
	CodeSetExtensionData[] filteredCollection;

	/**
	 * Pointer to Project Data Provider for Project Filtering
	 */
	private IProjectDataProvider filterProvider;

	/**
	 * Boolean indicating whether this page has been visible
	 */
	private boolean pageHasBeenVisible = false;

	/**
	 * Project type the list was last built for
	 */
	private String listedProjectType;

	/**
	 * Index to current selection
	 */
	int selectedIndex = 0;

	
	/**
	 * Constructor for the page. Creates a new instance of
	 * <code>CodeSetSelectionWizardPage</code>
	 * 
	 * @param filterProviderIn
	 *            provider used to determine filter for available codesets
	 * @param extensionsInfo
	 *            Available CodeSetExtensionData to examine
	 */
	public CodeSetSelectionWizardPage(IProjectDataProvider filterProviderIn,
			CodeSetExtensionData[] extensionsInfo) {
		this(Messages.getString(KEY_CODE_GEN_TITLE), Messages
				.getString(KEY_CODE_GEN_DESC), filterProviderIn, extensionsInfo);
	}

	
	/**
	 * Constructor for the page. Creates a new instance of
	 * <code>CodeSetSelectionWizardPage</code>
	 * 
	 * @param title
	 *            Wizard Page Title
	 * @param description
	 *            Wizard Page Description
	 * @param filterProviderIn
	 *            provider used to determine filter for available codesets
	 * @param extensionsInfo
	 *            Available CodeSetExtensionData to examine
	 */
	@SuppressWarnings("static-access")
	public CodeSetSelectionWizardPage(String title, String description,
			IProjectDataProvider filterProviderIn,
			CodeSetExtensionData[] extensionsInfo) {
		super("CodeSetSelectionWizardPage");
		this.setTitle(title);
		this.setDescription(description);
		this.completeCodeSetCollection = extensionsInfo;
		this.filterProvider = filterProviderIn;
		// A null filter keeps every code set, so filteredCollection can be used before the page is
		// ever shown.
		setCodeSetFilter(null);
	}

	/**
	 * Getter for the currently selected CodeSet. Note: This may be called
	 * before the page is visible, in which case the default CodeSet (the first
	 * one on the list) is selected.
	 * 
	 * @return selected ICodeSetProvider
	 */
	public ICodeSetProvider getSelectedCodeSet() {
		
		// Before the first showing, or after the project type changed since the list was built,
		// the list holds nothing valid to select, so the filter is reapplied from the current
		// PROJECT_TYPE and the first match is returned.
		Map filterMap = this.filterProvider.getProjectDataValues();
		String projectType = (String)filterMap.get("PROJECT_TYPE");
		boolean typeChanged = (projectType == null) ? (this.listedProjectType != null)
				: !projectType.equals(this.listedProjectType);
		if (!this.pageHasBeenVisible || typeChanged) {
			
			this.setCodeSetFilter(projectType);
			
			// Index 0 always exists, because setCodeSetFilter never leaves filteredCollection
			// empty.
			return this.filteredCollection[0].getCodeSetProvider();
		} else if (this.guiList.getSelectionIndex() < 0 ) {
			
			// No selection falls back to the first code set.
			return this.filteredCollection[0].getCodeSetProvider();
		} else {
			
			return this.filteredCollection[this.guiList.getSelectionIndex()].getCodeSetProvider();
		}

	}


	/**
	 * Sets the filtering for currently available CodeSets. This is based on the
	 * project type.
	 * 
	 * @param projectType
	 *            Type of project
	 */
	public void setCodeSetFilter(String projectType) {
		int numberFound = 0;

		// The first pass only counts matches to size the array; the second pass copies them. With
		// a type given, every code set must report a non-null project type.
		if (projectType != null) {
			
			for (int i = 0; i < completeCodeSetCollection.length; i++) {
				if (completeCodeSetCollection[i].getProjectType().equals(projectType)) {
					numberFound++;
				}
			}
		} else {
			numberFound = this.completeCodeSetCollection.length;
		}

		// If nothing was found, go ugly and make the default CodeSet of
		// Empty
		if (numberFound == 0) {
			this.filteredCollection = new CodeSetExtensionData[1];
			this.filteredCollection[0] = new CodeSetExtensionData(Messages
					.getString(EMPTY_CODESET_TITLE), Messages
					.getString(EMPTY_CODESET_DESC), projectType,
					new EmptyCodeSet());
		} else {
			// Copy the appropriate ones to the collection array
			this.filteredCollection = new CodeSetExtensionData[numberFound];
			// Matches keep their original order. For example, types A, B, A filtered by A give two
			// entries: the first and third code sets.
			for (int actualCodeSet = 0, i = 0; i < completeCodeSetCollection.length; i++) {
				
				CodeSetExtensionData codeSet = completeCodeSetCollection[i];
				if (projectType == null || codeSet.getProjectType().equals(projectType)) {
					this.filteredCollection[actualCodeSet++] = this.completeCodeSetCollection[i];
				}
			}
		}
	}

	/**
	 * Creates and initializes the page.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	public void createControl(Composite parent) {
		Composite outercomp = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();

		layout.verticalSpacing = 9;
		outercomp.setLayout(layout);

		// Create the sub-composite that should contain the list and
		// description field
		Composite comp = new Composite(outercomp, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Two columns: the list on the left, the description on the right.
		gridLayout.numColumns = 2;
		comp.setLayout(gridLayout);

		GridData outerGridData = new GridData();
		outerGridData.horizontalAlignment = GridData.FILL;
		outerGridData.verticalAlignment = GridData.FILL;
		outerGridData.grabExcessHorizontalSpace = true;
		outerGridData.grabExcessVerticalSpace = true;
		comp.setLayoutData(outerGridData);

		// The template list
		this.guiList = new org.eclipse.swt.widgets.List(comp,
				SWT.BORDER);
		GridData listGridData = new GridData(GridData.FILL_BOTH);
		// FILL_BOTH lets the list grow, and the hint gives it a preferred width of 100 pixels.
		listGridData.widthHint = 100;
		this.guiList.setLayoutData(listGridData);
		this.guiList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
				
                if ((guiList.getSelectionIndex() < 0) || 
                		(guiList.getSelectionIndex() > filteredCollection.length)) {
                    codeDescription.setText("");
                } else {
                    // Remembered so the same index is reselected when the page is shown again.
                    selectedIndex = guiList.getSelectionIndex();
                    codeDescription.setText(filteredCollection[guiList.getSelectionIndex()].getDescription());
                 }
			}
		});

		// The description field
		this.codeDescription = new Text(comp, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
		GridData textGridData = new GridData(GridData.FILL_BOTH);
		this.codeDescription.setLayoutData(textGridData);

		setControl(outercomp);
		Dialog.applyDialogFont(outercomp);
	}

	/**
	 * Returns an empty map, as this page stores no project data.
	 * 
	 * @return an empty map.
	 */
	public Map getProjectDataValues() {
		return new HashMap();// We support the concept, but none saved here.
	}

	/**
	 * Makes the page visible.
	 * 
	 * @param visible
	 *            if <code>true</code> the page will be visible. If
	 *            <code>false</code> the page will become invisible.
	 */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible)
        {
        	// Runs on every showing, not only the first, so the list follows the project type
        	// chosen on the options page.
        	initialize();
        	// Set after initialize; from now on getSelectedCodeSet reads the list selection.
        	this.pageHasBeenVisible = true;
        }
    }

    
    /**
     * Refilters the CodeSets by the current project type and rebuilds the
     * list and the description field.
     */
    private void initialize() {

    	// User may have changed project type
    	Map filterMap = this.filterProvider.getProjectDataValues();
		String projectType = (String)filterMap.get("PROJECT_TYPE");
		this.setCodeSetFilter(projectType);
		this.listedProjectType = projectType;
		
		// rebuild GUI
		this.guiList.removeAll();
		this.codeDescription.setText("");
		
		for (int i = 0; i < this.filteredCollection.length; i++) {
			this.guiList.add(this.filteredCollection[i].getTitle());
		}
		
		// If the new list is shorter, SWT ignores the out-of-range index and nothing is selected.
		// getSelectedCodeSet then returns the first entry.
		this.guiList.setSelection(selectedIndex);
		
		int actualSelectedIndex = selectedIndex;
		
		// For example, a remembered index of 3 with two entries shows the description of entry 0.
		if ((selectedIndex < 0) || (selectedIndex >= filteredCollection.length)) {
		    actualSelectedIndex = 0;
		} 
		
		this.codeDescription.setText(this.filteredCollection[actualSelectedIndex].getDescription());
    }    
}
