/*
 * Builds and runs a modal dialog that collects flash-programming settings: the
 * erase-before-program flag and its erase Tcl script, a data file, dynamic-code, flash,
 * data-buffer and parameter addresses, a buffer length, an ELF file and a verify flag.
 * createDialogArea builds the widgets and then calls initData, which fills them from
 * launchConfiguration. Every text and combo modify listener and most check-box listeners copy the
 * value into a matching String or boolean field and call changeStartButtonStatus, which enables OK
 * only while canStartProgram accepts those fields. Pressing OK makes storeInConfiure copy the
 * fields into the working copy held in configuration.
 */
package org.eclipse.cdt.debug.mi.ui.hjyadd;

import com.ccore.cdt.core.data.CCorePublicObject;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.cdt.debug.mi.core.IMILaunchConfigurationConstants;
import org.eclipse.cdt.internal.build.crossgcc.Activator;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * JFace builds the dialog area before the button bar, so the OK button does not exist during
 * initData; createButtonsForButtonBar therefore runs the OK check once more after creating it.
 */
public class EFlashSettingDialog extends CCoreDialog{

	private Logger logger = Logger.getLogger();
	
	private final String LOG_TAG = "log-EFlashSettingDialog";
	private Combo comboFlashAddr;
	private Text txtDynamicCodeAddr;
	private Text txtDataBufferAddr;
	private Text txtFlashPageSize;
	private Text txtDataFilename ;
	private Text txtElfFilename;
	private Text txtParaAddr;
	private Label lblWaring;
	private Button btnUseDefault;
	private Button btnVerify;
	private Button btnSelectElfFile;
	
	private Button btnEraseEflash;
	private Button btnEraseTclFile;
	
	private Button btest;
	private Text txtEraseTclFilename;
	
	/**
	 * These fields mirror the widgets through their listeners, and canStartProgram and
	 * storeInConfiure read only the fields, never the widgets.
	 */
	private String dataFilename;
	private String dynamicCodeAddr;
	private String flashAddr;
	private String dataBufferAddr;
	private String flashPageSize;
	private String paraAddr;
	/**
	 * The Use Default check box is hidden, so this flag is normally changed only by the value
	 * initData loads from the launch configuration.
	 */
	private boolean useDefault;
	private String elffilename;
	private boolean verify;
	private boolean eraseEflash;
	private String eraseTclFilename;
	
	/**
	 * Stored by the constructors but not read anywhere in this class.
	 */
	private boolean showChangeBranchBtn;
	/**
	 * Chooses the default addresses in initData and the starting folder of the ELF chooser; it
	 * stays 0 when the one-argument constructor is used.
	 */
	private int chipType;
	/**
	 * Receives the "btnOk" and "verify" flags written while the dialog is in use.
	 */
	private IPreferenceStore prefs;
	
	/**
	 * Set only by the four-argument constructor and then only logged.
	 */
	private String currentProjPath;
	
	/**
	 * initData reads all initial values from launchConfiguration and storeInConfiure writes the
	 * results to configuration; only the five-argument constructor sets both.
	 */
	ILaunchConfiguration launchConfiguration;
	ILaunchConfigurationWorkingCopy configuration;
	
	/**
	 * Create Ccore Dialog
	 * 
	 * @param parentShell
	 *            Shell
	 */
	public EFlashSettingDialog (Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Leaves launchConfiguration and configuration null, so the project path is only logged here
	 * and is not used to fill the form.
	 */
	public EFlashSettingDialog (Shell parentShell, int chipType, boolean showChangeBranchBtn, String projectPath) {
		this(parentShell);
		this.chipType = chipType;
		this.showChangeBranchBtn = showChangeBranchBtn;
		prefs = Activator.getDefault().getPreferenceStore();
		currentProjPath = projectPath; 
		logger.info(LOG_TAG, "EFlashSettingDialog()   currentProjPath=" + currentProjPath);
	}
	
	public EFlashSettingDialog (Shell parentShell, int chipType, boolean showChangeBranchBtn,ILaunchConfiguration launchConfiguration, ILaunchConfigurationWorkingCopy configuration) {
		this(parentShell);
		this.chipType = chipType;
		this.showChangeBranchBtn = showChangeBranchBtn;
		prefs = Activator.getDefault().getPreferenceStore();
		this.launchConfiguration = launchConfiguration;
		this.configuration = configuration;
	}
	
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Load eFlash"); //$NON-NLS-1$
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		logger.info(LOG_TAG, "createDialogArea()");
		
		// Two-column grid: each button or label sits in the left cell with its text field or combo
		// to its right, and check boxes span both columns.
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		comp.setLayout(layout);
		comp.setLayoutData(gd);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;

		// Create Checkbox for "Erase Eflash before Program"
		btnEraseEflash = new Button(comp, SWT.CHECK);
		btnEraseEflash.setText("Erase Eflash before Program"); //$NON-NLS-1$
		btnEraseEflash.setLayoutData(gd);
		btnEraseEflash.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Enables the erase-script button and field only while erase is checked, since an
				// erase script is required only in that case.
				setEraseEflash(btnEraseEflash.getSelection());
				btnEraseTclFile.setEnabled(btnEraseEflash.getSelection());
				txtEraseTclFilename.setEnabled(btnEraseEflash.getSelection());
				changeStartButtonStatus();
			}
			
		});
		
		// Create SelectEraseTclFile button
		btnEraseTclFile= new Button(comp, SWT.NONE);
		btnEraseTclFile.setText("Select Erase Tcl File..."); //$NON-NLS-1$
		btnEraseTclFile.setEnabled(btnEraseEflash.getSelection());
		btnEraseTclFile.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// No filter is set, so any file can be chosen; the text field's modify listener
				// also updates the field, and the explicit setter call keeps the value in step.
				FileDialog fileChooser = new FileDialog(EFlashSettingDialog.this.getShell(), SWT.OPEN);
				
				String filename = fileChooser.open();
				if (filename != null) {
					txtEraseTclFilename.setText(filename);
					setEraseTclFilename(filename);
					changeStartButtonStatus();
				}
			}
		});
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth = 400;
		gd.grabExcessHorizontalSpace = true;
		txtEraseTclFilename = new Text(comp, SWT.BORDER);
		txtEraseTclFilename.setEnabled(btnEraseEflash.getSelection());
		txtEraseTclFilename.setLayoutData(gd);
		txtEraseTclFilename.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setEraseTclFilename(txtEraseTclFilename.getText());
				changeStartButtonStatus();
			}
		});
		
		// data filename(.bin)
		Button btnOpenFile = new Button(comp, SWT.NONE);
		btnOpenFile.setText("Select Data File..."); //$NON-NLS-1$
		btnOpenFile.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileChooser = new FileDialog(EFlashSettingDialog.this.getShell(), SWT.OPEN);
				fileChooser.setFilterExtensions(new String[]{"*.bin", "*.*"});
				IProject project = getCurrentProject(launchConfiguration);
				if (project != null) {
					// Starts the chooser in the project's Debug folder, with backslashes changed
					// to forward slashes, e.g. C:\ws\demo becomes C:/ws/demo/Debug.
					String filterPath = project.getLocation().toFile().getAbsolutePath().replace("\\", "/") + 
									"/" + "Debug";
					fileChooser.setFilterPath(filterPath);
				}
				fileChooser.setFilterNames(new String[]{"Bin Files (*.bin)", "All Files (*.*)"});
				String filename = fileChooser.open();
				if (filename != null) {

					txtDataFilename.setText(filename);
					setDataFilename(filename);
					changeStartButtonStatus();
				}
			}
		});
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth = 400;
		gd.grabExcessHorizontalSpace = true;
		txtDataFilename = new Text(comp, SWT.BORDER);
		txtDataFilename.setLayoutData(gd);
		txtDataFilename.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDataFilename(txtDataFilename.getText());
				changeStartButtonStatus();
			}
		});
		
		Label lblDynamicCodeAddr = new Label(comp, SWT.NONE);
		lblDynamicCodeAddr.setText("Dynamic Code Address:");
		txtDynamicCodeAddr = new Text(comp, SWT.BORDER);
		// The combo below reuses this same GridData object.
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtDynamicCodeAddr.setLayoutData(gd);
		txtDynamicCodeAddr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDynamicCodeAddr(txtDynamicCodeAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		Label lblFlashAddr = new Label(comp, SWT.NONE);
		lblFlashAddr.setText("Flash Address:");
		comboFlashAddr = new Combo(comp, SWT.NONE);
		comboFlashAddr.setLayoutData(gd);
		comboFlashAddr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
				setFlashAddr(comboFlashAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		Label lblDataBufferAddr = new Label(comp, SWT.NONE);
		lblDataBufferAddr.setText("Data Buffer Address:");
		txtDataBufferAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtDataBufferAddr.setLayoutData(gd);
		txtDataBufferAddr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDataBufferAddr(txtDataBufferAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		Label lblFlashPageSize = new Label(comp, SWT.NONE);
		lblFlashPageSize.setText("Data Buffer Length:");
		txtFlashPageSize = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtFlashPageSize.setLayoutData(gd);
		txtFlashPageSize.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				setFlashPageSize(txtFlashPageSize.getText());
				changeStartButtonStatus();
			}
		});
		
		Label lblParaAddr = new Label(comp, SWT.NONE);
		lblParaAddr.setText("Parameter Address:");
		txtParaAddr = new Text(comp, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtParaAddr.setLayoutData(gd);
		txtParaAddr.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				setParaAddr(txtParaAddr.getText());
				changeStartButtonStatus();
			}
		});
		
		// Hidden check box; while checked, the dynamic-code, data-buffer and ELF inputs are
		// disabled, and canStartProgram no longer requires them.
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		btnUseDefault = new Button(comp, SWT.CHECK);
		btnUseDefault.setVisible(false);
		btnUseDefault.setText("Use Default ELF File to Program"); //$NON-NLS-1$
		btnUseDefault.setLayoutData(gd);
		btnUseDefault.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				txtDynamicCodeAddr.setEnabled(!btnUseDefault.getSelection());
				txtDataBufferAddr.setEnabled(!btnUseDefault.getSelection());
				btnSelectElfFile.setEnabled(!btnUseDefault.getSelection());
				txtElfFilename.setEnabled(!btnUseDefault.getSelection());
				setUseDefault(btnUseDefault.getSelection());
				changeStartButtonStatus();
			}
			
		});
		
		// Create SelectElfFile button
		btnSelectElfFile = new Button(comp, SWT.NONE);
		btnSelectElfFile.setText("Select ELF File..."); //$NON-NLS-1$
		btnSelectElfFile.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileChooser = new FileDialog(EFlashSettingDialog.this.getShell(), SWT.OPEN);
				String filterPath;
				// Chip types 2000, 1999, 2002, 2001 and 10 open the chooser at the C0 ELF path
				// from CCorePublicObject; any other value, including the default 0, opens it at
				// the PPC path.
				if(2000 == chipType ||
						1999 == chipType||
						2002 == chipType||
						2001 == chipType||
						10 == chipType){
					filterPath = CCorePublicObject.getDefault().getC0ElfPath();
				}else{
					filterPath = CCorePublicObject.getDefault().getPPCElfPath();
				}
				fileChooser.setFilterPath(filterPath);
				fileChooser.setFilterExtensions(new String[]{"*.elf", "*.*"});
				fileChooser.setFilterNames(new String[]{"Elf Files (*.elf)", "All Files (*.*)"});
				String filename = fileChooser.open();
				if (filename != null) {
					txtElfFilename.setText(filename);
					setElffilename(filename);
					changeStartButtonStatus();
				}
			}
		});
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.minimumWidth = 400;
		gd.grabExcessHorizontalSpace = true;
		txtElfFilename = new Text(comp, SWT.BORDER);
		txtElfFilename.setLayoutData(gd);
		// Setting the text fires the modify listener, so elffilename becomes "" instead of staying
		// null.
		txtElfFilename.setText("");
		txtElfFilename.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setElffilename(txtElfFilename.getText());
				changeStartButtonStatus();
			}
		});
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		btnVerify = new Button(comp, SWT.CHECK);
		btnVerify.setText("Verify After Program"); //$NON-NLS-1$
		btnVerify.setLayoutData(gd);
		btnVerify.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unlike the other check boxes, this one does not call changeStartButtonStatus,
				// because verify takes no part in canStartProgram.
				setVerify(btnVerify.getSelection());
			}
			
		});
		
		// Runs after every widget exists, because initData writes to all of them and their
		// listeners refer to one another.
		initData();
		
		return super.createDialogArea(parent);
	}
	
	/**
	 * Requires launchConfiguration to be set. Calls to setText on Text and Combo fire the modify
	 * listeners above, so the String fields are filled as a side effect. The defaults given to
	 * getAttribute apply only when the configuration has no value for that key.
	 */
	public void initData(){
		// For check boxes, setSelection fires no selection event, so the loaded values are also
		// copied into eraseEflash, useDefault and verify here.
		try {
			btnEraseEflash.setSelection(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_ERASE_BEFORE_PROGRAM, false));
			btnUseDefault.setSelection(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_USE_DEFAULT_PROGRAM, false));
			btnVerify.setSelection(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_VERIFY_AFTER_PROGRAM, false));
			eraseEflash = btnEraseEflash.getSelection();
			useDefault = btnUseDefault.getSelection();
			verify = btnVerify.getSelection();
			txtEraseTclFilename.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ERASE_TCL, ""));
			txtDataFilename.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_DATA_FILE, ""));
			// When no data file is stored, it falls back to <project location>/Debug/<project
			// name>.bin, e.g. project demo at C:\ws\demo gives C:/ws/demo/Debug/demo.bin; with no
			// project it stays empty and OK stays disabled.
			if(txtDataFilename.getText().equals("")){
				String debugBin = getCurrentDebugBin(getCurrentProject(launchConfiguration));
				if(debugBin != null){
					txtDataFilename.setText(debugBin);
				}
			}

			//chip type
			if((2004 == this.chipType)){
				txtDynamicCodeAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_DYNAMIC_CODE_ADDR, "0x00001000"));
				comboFlashAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_ADDR, "0x130000"));
				txtDataBufferAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_DATA_BUFFER_ADDR, "0x8000"));
				txtFlashPageSize.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_PAGE_SIZE, "8192"));
				txtParaAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_PARAMETER_ADDR, "0x00"));
				txtElfFilename.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ELF_FILE, IMILaunchConfigurationConstants.DEBUGGER_FLASH_SELECTED_ELF_FILE_4601)); 
			}else{
				txtDynamicCodeAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_DYNAMIC_CODE_ADDR, "0x801000"));
				comboFlashAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_ADDR, "0x50000000"));
				txtDataBufferAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_DATA_BUFFER_ADDR, "0x80a000"));
				txtFlashPageSize.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_PAGE_SIZE, "512"));
				txtParaAddr.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_PARAMETER_ADDR, "0x80b000"));
				txtElfFilename.setText(launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ELF_FILE, IMILaunchConfigurationConstants.DEBUGGER_FLASH_SELECTED_ELF_FILE));
			}
			
			launchConfiguration.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ELF_FILE, IMILaunchConfigurationConstants.DEBUGGER_FLASH_SELECTED_ELF_FILE);

			{
				// Because setSelection fires no selection event, enable states are set here
				// directly from the loaded check-box values.
				btnEraseTclFile.setEnabled(btnEraseEflash.getSelection());
				txtEraseTclFilename.setEnabled(btnEraseEflash.getSelection());
				txtDynamicCodeAddr.setEnabled(!useDefault);
				txtDataBufferAddr.setEnabled(!useDefault);
				btnSelectElfFile.setEnabled(!useDefault);
				txtElfFilename.setEnabled(!useDefault);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Builds the default data-file path from the project location; returns null only when project
	 * is null, and does not check whether the file exists.
	 */
	private String getCurrentDebugBin(IProject project){
		if(project == null){
			return null;
		}
		String binFilename = project.getLocation().toFile().getAbsolutePath().replace("\\", "/") +
				"/" + "Debug" + "/" + 
				project.getName() + ".bin"; 
		return binFilename;
	}
	
	/**
	 * Reads the project name from the CDT launch attribute and trims it; a missing or blank name
	 * gives null. Otherwise the workspace root returns a handle for that name, which does not
	 * guarantee the project exists.
	 */
	private IProject getCurrentProject(ILaunchConfiguration configuration){
		String projectName = null;
		IProject project = null;
		try {
			projectName = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", (String) null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		logger.info(LOG_TAG, "loadGdbInit--projectName="+projectName);		
		if (projectName != null) {
			projectName = projectName.trim();
			if (projectName.length() > 0) {
				project= ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
				return project;
			} else {
				logger.warn(LOG_TAG, "projectName is 0 length");
			}
		} else {
			logger.warn(LOG_TAG, "null projectName");
		}
		return null;
	}
	

	/**
	 * Does nothing until the OK button exists. After that it enables or disables OK and also
	 * mirrors that result into the "btnOk" preference.
	 */
	private void changeStartButtonStatus(){
		if(getButton(IDialogConstants.OK_ID) != null){
			if(canStartProgram()){
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				prefs.setValue("btnOk", true);
				logger.info(LOG_TAG, "changeStartButtonStatus---canStartProgram");
			}else{
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				prefs.setValue("btnOk", false);
				logger.info(LOG_TAG, "changeStartButtonStatus---can not StartProgram");
			}
		}
	}
	
	/**
	 * Requires the data file, flash address and buffer length. When Use Default is off, it also
	 * needs the dynamic-code address, data-buffer address and ELF file. When erase is on, it also
	 * needs the erase script. The parameter address and verify are never checked. For example,
	 * erase on with an empty script gives false even if everything else is filled.
	 */
	private boolean canStartProgram(){
		if (isEmpty(getDataFilename())){
			return false;
		}
		
		if (isEmpty(getFlashAddr())){
			return false;
		}
		
		if (isEmpty(getFlashPageSize())){
			return false;
		}

		if(!isUseDefault()){
			if (isEmpty(getDynamicCodeAddr())){
				return false;
			}
			
			if (isEmpty(getDataBufferAddr())){
				return false;
			}
			
			if (isEmpty(getElffilename())){
				return false;
			}
		}

		if(isEraseEflash()){
			if(isEmpty(getEraseTclFilename())){
				return false;
			}

		}
		return true;
	
	}
	
	/**
	 * Only null and "" count as empty, so a value of only spaces passes the checks.
	 */
	private boolean isEmpty(String str){
		if ((str == null) || (str.equals(""))){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Add the OK and Cancel buttons; OK stores the settings in the launch configuration
	 * 
	 * @param parent
	 *            Composite
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// JFace's own listener added inside createButton handles closing the dialog; this extra
		// listener copies the fields into the working copy. Nothing here saves the working copy.
		getButton(IDialogConstants.OK_ID).addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				logger.info(LOG_TAG, "OK click...");
				storeInConfiure();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		});
		// The loaded settings are checked once the OK button exists.
		changeStartButtonStatus();
	}
	

	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
		if(2 == buttonId){
			setReturnCode(2);
			this.close();
		}
	}
	
	public String getDataFilename() {
		return dataFilename;
	}

	public void setDataFilename(String dataFilename) {
		this.dataFilename = dataFilename;
	}

	public String getDynamicCodeAddr() {
		return dynamicCodeAddr;
	}

	public void setDynamicCodeAddr(String dynamicCodeAddr) {
		this.dynamicCodeAddr = dynamicCodeAddr;
	}

	public String getFlashAddr() {
		return flashAddr;
	}

	public void setFlashAddr(String flashAddr) {
		this.flashAddr = flashAddr;
	}

	public String getDataBufferAddr() {
		return dataBufferAddr;
	}

	public void setDataBufferAddr(String dataBufferAddr) {
		this.dataBufferAddr = dataBufferAddr;
	}

	public String getFlashPageSize() {
		return flashPageSize;
	}

	public void setFlashPageSize(String flashPageSize) {
		this.flashPageSize = flashPageSize;
	}

	public void setParaAddr(String paraAddr) {
		this.paraAddr = paraAddr;
	}

	public String getParaAddr() {
		return paraAddr;
	}
	
	public boolean isUseDefault(){
		return useDefault;
	}
	
	public void setUseDefault(boolean useDefault){
		this.useDefault = useDefault;
	}
	
	public String getElffilename() {
		return elffilename;
	}

	public void setElffilename(String elffilename) {
		this.elffilename = elffilename;
	}
	
	public String getEraseTclFilename() {
		return eraseTclFilename;
	}

	public void setEraseTclFilename(String eraseTclFilename) {
		this.eraseTclFilename = eraseTclFilename;
	}

	public boolean isVerify() {
		return verify;
	}

	/**
	 * Besides the field, writes the flag to the "verify" preference at once, on every toggle,
	 * whether or not the dialog is later confirmed.
	 */
	public void setVerify(boolean verify) {
		this.verify = verify;
		prefs.setValue("verify", verify);
	}

	public boolean isEraseEflash() {
		return eraseEflash;
	}

	public void setEraseEflash(boolean eraseEflash) {
		this.eraseEflash = eraseEflash;
	}
	
	public static void main(String[] args) {
		EFlashSettingDialog dialog = new EFlashSettingDialog(Display.getDefault().getActiveShell());
		dialog.open();
	}
	
	/**
	 * Copies every setting except verify, which setVerify already stores, into the preference
	 * store under keys named after the fields.
	 */
	private void storeInPreference(){
		prefs.setValue("elffilename", elffilename);
		prefs.setValue("dynamicCodeAddr", dynamicCodeAddr);
		prefs.setValue("flashAddr", flashAddr);
		prefs.setValue("dataBufferAddr", dataBufferAddr);
		prefs.setValue("flashPageSize", flashPageSize);
		prefs.setValue("paraAddr", paraAddr);
		prefs.setValue("eraseTclFilename", eraseTclFilename);
		prefs.setValue("dataFilename", dataFilename);
		prefs.setValue("useDefault", useDefault);
		prefs.setValue("eraseEflash", eraseEflash);

		logger.info(LOG_TAG, "storeInPreference---elffilename=" + elffilename);
		logger.info(LOG_TAG, "storeInPreference---eraseTclFilename=" + eraseTclFilename);
		logger.info(LOG_TAG, "storeInPreference---dataFilename=" + dataFilename);
		logger.info(LOG_TAG, "storeInPreference---useDefault=" + useDefault);

	}
	
	/**
	 * Writes all eleven settings from the fields, not the widgets, into configuration; it needs
	 * the five-argument constructor so that configuration is set.
	 */
	private void storeInConfiure(){
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_ERASE_BEFORE_PROGRAM, eraseEflash);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_USE_DEFAULT_PROGRAM, useDefault);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_VERIFY_AFTER_PROGRAM, verify);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ERASE_TCL, eraseTclFilename);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_DATA_FILE, dataFilename);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_DYNAMIC_CODE_ADDR,dynamicCodeAddr);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_ADDR,flashAddr);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_DATA_BUFFER_ADDR, dataBufferAddr);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_PAGE_SIZE, flashPageSize);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_PARAMETER_ADDR, paraAddr);
		configuration.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ELF_FILE,elffilename);
	}
}
