package com.welmerex.eclipse.palmoscore.ui.wizards;

import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.ui.PalmOSOptionsPanel;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for the Palm OS project options. It counts as incomplete until it has been shown
 * once and the panel reports valid input.
 */
public class PalmOSOptionsPage extends AbstractProjectDataPage {

	private static final String PAGE_NAME = "PalmOSOptionsPage";
	private static final String KEY_TITLE = "WizardPalmOSSettingsPage.title";
	private static final String KEY_DESC = "WizardPalmOSSettingsPage.description";
	
	private static final String DEFAULT_VERSION = "1";
	private static final String DEFAULT_CREATOR_ID = "STRT";
	private static final String DEFAULT_APP_DB_TYPE = "appl";
	private static final String DEFAULT_BACKUP = "-b";
	private static final String DEFAULT_HIDDEN = "";
	private static final String DEFAULT_BUNDLE = "";
	private static final String DEFAULT_RESET_ON_INSTALL = "";
	private static final String DEFAULT_COPY_PREVENT = "";

	private PalmOSOptionsPanel optionsPanel;
	private Composite composite;
	/**
	 * Set on the first setVisible(true). Until then isPageComplete always returns false.
	 */
	private boolean initialized = false;
	private Map defaultValues;
	private IProjectDataProvider defaultNameProvider;
	private boolean allowAppSelection = true;
	private boolean allowSLibSelection = true;
	private boolean allowLibSelection = true;
	private boolean allowPDBSelection = false;
	
	/**Create an instance of a PalmOSOptionsPage
	 * 
	 * @param dataProvider -  will be used to get the default artifact name
	 */	
	public PalmOSOptionsPage(IProjectDataProvider dataProvider) {
		this(Messages.getString(KEY_TITLE), Messages.getString(KEY_DESC),dataProvider);
	}

	/**Create an instance of a PalmOSOptionsPage where the page title and description can be set.
	 * 
	 * @param title		- the page title
	 * @param desc 		- the page description
	 * @param dataProvider -  will be used to get the default artifact name
	 */
	public PalmOSOptionsPage(String title, String desc, IProjectDataProvider dataProvider){
		super(PAGE_NAME);
		setTitle(title);
		setDescription(desc);
		defaultNameProvider = dataProvider;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent){
		composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);		
		
		// The panel takes its defaults from OptionsDefaultProvider, which reads the artifact name
		// from the provider passed to the constructor.
		optionsPanel = new PalmOSOptionsPanel(composite, SWT.NONE, new OptionsDefaultProvider(), true);
		
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		optionsPanel.setLayoutData(data);
		// Each edit makes the wizard ask isPageComplete again, so the buttons follow the panel's
		// validity.
		optionsPanel.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				getContainer().updateButtons();
			}
		});
		
		// The allow flags reach the panel only here. The allow... setters must be called before
		// createControl, because later calls do not reach the panel.
		optionsPanel.allowSharedLibProject(allowSLibSelection);
		optionsPanel.allowStaticLibProject(allowLibSelection);
		optionsPanel.allowApplicationProject(allowAppSelection);
		optionsPanel.allowDatabaseProject(allowPDBSelection);
		
		setControl(composite);
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		boolean valid = optionsPanel.isValid();
		// Checked after isValid but before any error handling, so no error message appears before
		// the page has been shown.
		if(!initialized)
			return false;
		String err = optionsPanel.getLastError();
		// A panel error is shown even when the input is valid. The message is cleared only when
		// the input is valid and there is no error.
		if(err != null){
			this.setErrorMessage(err);
		}
		
		if(!valid)
			return false;
		if(valid && err == null)
			this.setErrorMessage(null);
		
		return super.isPageComplete();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible){
		super.setVisible(visible);
		// The panel is initialized only on the first show, so later showings do not initialize it
		// again.
		if(visible && !initialized){
			optionsPanel.initialize(true);
			initialized = true;
		}
		if(visible) //if it's visible then the projects name may have changed.
			optionsPanel.artifactNameChanged();
	}

	public Map getProjectDataValues(){
		return optionsPanel.getProjectDataValues();
	}

	/**
	 * Allow the specified project type to be selected
	 * 
	 * @param flag - true to allow the project type to be selected
	 */
	public void allowApplicationProject(boolean flag){
		allowAppSelection = flag;
	}
	
	/**
	 * Allow the specified project type to be selected
	 * 
	 * @param flag - true to allow the project type to be selected
	 */
	public void allowSharedLibProject(boolean flag){
		allowSLibSelection = flag;
	}
	
	/**
	 * Allow the specified project type to be selected
	 * 
	 * @param flag - true to allow the project type to be selected
	 */
	public void allowStaticLibProject(boolean flag){
		allowLibSelection = flag;
	}
	
	/**
	 * Allow the specified project type to be selected
	 * 
	 * @param flag - true to allow the project type to be selected
	 */
	public void allowDatabaseProject(boolean flag){
		allowPDBSelection = flag;
	}
	
	private class OptionsDefaultProvider implements IProjectDataProvider{

		/* (non-Javadoc)
		 * @see com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider#getProjectDataValues()
		 */
		public Map getProjectDataValues() {
			// Rebuilt on every call so the artifact name follows the current project name.
			// Hashtable rejects null values, so a provider without ARTIFACT_NAME makes put throw
			// NullPointerException.
			defaultValues = new Hashtable();
			defaultValues.put("ARTIFACT_NAME",defaultNameProvider.getProjectDataValues().get("ARTIFACT_NAME"));
			defaultValues.put("DATABASE_VERSION",DEFAULT_VERSION);
			defaultValues.put("CREATOR_ID",DEFAULT_CREATOR_ID);
			defaultValues.put("DB_TYPE",DEFAULT_APP_DB_TYPE);
			// The database name defaults to the artifact name.
			defaultValues.put("DB_NAME",defaultNameProvider.getProjectDataValues().get("ARTIFACT_NAME"));
			defaultValues.put("PROJECT_TYPE","appl");
			defaultValues.put("DATABASE_BACKUP",DEFAULT_BACKUP);
			defaultValues.put("DATABASE_HIDDEN",DEFAULT_HIDDEN);
			defaultValues.put("DATABASE_BUNDLE",DEFAULT_BUNDLE);
			defaultValues.put("DATABASE_RESET",DEFAULT_RESET_ON_INSTALL);
			defaultValues.put("DATABASE_PROTECT",DEFAULT_COPY_PREVENT);
			return defaultValues;
		}		
	}
}
