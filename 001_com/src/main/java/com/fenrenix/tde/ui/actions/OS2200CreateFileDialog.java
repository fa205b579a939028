/*
 * Collects a work-file name and catalog options from the user, builds one @CAT command line from
 * them, and on OK sends that line over a host session. Every input widget triggers the same check
 * sequence: validatePage, validateinitialreserve and validatemaxLength (which also checks the pack
 * ids). OK is enabled only when all three pass, and the read-only-looking preview of the command
 * is then refreshed. The fields initialLength, maxLength and packID are written by the validators
 * and read by getcompositeText, so the preview is only current after the validators have run.
 * okPressed sends the preview text and records a status code; on any failure it leaves the dialog
 * open with an error message.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class OS2200CreateFileDialog extends TrayDialog {



	private Text workFileNameText;

	/**
	 * Uppercased command text captured in okPressed; stays null until OK is pressed.
	 */
	private String workFileContents = null;

	/**
	 * Single red label shared by every validator; validatePage clears it first and each failing
	 * check overwrites it, so only the first failure in a check sequence is shown.
	 */
	private Label  errorLabel = null;

	private String ConnName;

	private boolean validWrkFile = false;

	/**
	 * When false, the STD/SHARED radio buttons are disabled and getWorkFile adds no prefix; the
	 * constructors without this argument leave it false and ConnName null.
	 */
	private boolean MHFSStatus = false;

	private Button sharedButton, stdButton,
	privateButton, publicButton,
	sectorButton, wordButton,
	trackButton, positionButton;
	private String wrkFile;

	/**
	 * Static, so it is shared by all dialog instances; every getWorkFile call rewrites it, and
	 * validateWorkFilecreation reads it for the already-exists message.
	 */
	public static String workFileName;

	private Label workFileLabel = null;
	private Label initialreserveLabel = null;
	private Text initialreserveText;
	private Label maxLengthLabel = null;
	private Text maxLengthText;
	private Label packIdLabel = null;
	private Text packIdText;
	private Label acrNameLabel = null;
	private Text acrNameText;
	private String ECLCommand, access, type, granule;
	/**
	 * Normalized pack-id list written by verifyPackIDNameName, even when validation fails, and
	 * appended to the command by getcompositeText.
	 */
	private String packID = "";
	
	private Label compositeLabel;
	private Text compositeText;
	
	/**
	 * Last parsed values of the two size fields; the defaults match the initial texts "256" and
	 * "0". Each validator compares against the other's stored value rather than re-reading the
	 * other field.
	 */
	private int maxLength = 256, initialLength = 0;
	/**
	 * Keeps the status of file creation, it can be one of the following:
	 * <br> <ul>
	 * <li>-3 - ECL_ERROR</li>
	 * <li>-2 - CONNECTION_ERROR</li>
	 * <li>-1 - FILE_EXIST</li>
	 * <li>0 - FILE_CREATION_OK</li>
	 * </ul>
	 */
	private int status;

	public static final int FILE_CREATION_OK = 0;

	public static final int FILE_EXIST = -1;

	public static final int CONNECTION_ERROR = -2;

	public static final int ECL_ERROR = -3;

	/**
	 * ConnName is later used by createWorkfile to look up the login account for the session.
	 */
	public OS2200CreateFileDialog(Shell parent,String ConnName,boolean MHFSStatus) {
		super(parent);
		this.ConnName = ConnName;
		this.MHFSStatus = MHFSStatus;
	}

	/**
	 * Uppercases typed or pasted text before it reaches the field; attached to the name, pack-id
	 * and ACR fields.
	 */
	private VerifyListener convertUpperCase=new VerifyListener () {
		public void verifyText(VerifyEvent e) {
			e.text = e.text.toUpperCase();
		}
	};

	/**
	 * Leaves ConnName null and MHFSStatus false; the style argument of the next constructor is
	 * ignored.
	 */
	public OS2200CreateFileDialog(Shell parent) {
		super(parent);
	}
	public OS2200CreateFileDialog(Shell parent,int style) {
		super(parent);
	}
	/**
	 * Widgets fill a two-column grid in creation order: each label and field pair takes one row,
	 * and groups and spacers span both columns, so reordering creation calls moves them on screen.
	 */
	protected Control createDialogArea(Composite parent) 
	{

		/*
		 * Main Panel settings
		 */
		Composite workFileNameComposite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.GRAB_HORIZONTAL);
		GridLayout g = new GridLayout(2, false);
		workFileNameComposite.setLayout(g);
		workFileNameComposite.setLayoutData(gridData);
		setHelpAvailable(true);
		workFileNameComposite.getShell().setText(Messages.getString("NewOS2200ProjectPageOne.12")); //$NON-NLS-1$

		GridData g1 = new GridData(GridData.FILL_HORIZONTAL);
		g1.heightHint =15;
		g1.horizontalSpan = 2;

		GridData g2=new GridData(GridData.FILL_HORIZONTAL);
		g2.heightHint=15;
		g2.widthHint=200;

		// Blank spacer row spanning both columns above the name field.
		Label tempSpace = new Label(workFileNameComposite, SWT.None);
		tempSpace.setText("");
		tempSpace.setLayoutData(g1);

		workFileLabel = new Label(workFileNameComposite, SWT.None);
		workFileLabel.setText(Messages.getString("OS2200CreateFileDialog.35"));

		workFileNameText = new Text(workFileNameComposite, SWT.BORDER);
		workFileNameText.setMessage(Messages.getString("NewOS2200ProjectPageOne.26"));
		workFileNameText.setToolTipText(Messages.getString("NewOS2200ProjectPageOne.27"));	 
		workFileNameText.setLayoutData(g2);
		workFileNameText.addListener(SWT.Modify,  textBoxModifyListener);	    	
		workFileNameText.addVerifyListener(convertUpperCase);
	    
		Group MHFSGroup = new Group(workFileNameComposite, SWT.NULL);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 2;
		MHFSGroup.setLayout(layout2);		
		GridData Data=new GridData(GridData.FILL_HORIZONTAL);
		Data.horizontalSpan = 2;
		MHFSGroup.setLayoutData(Data);
		MHFSGroup.setText(Messages.getString("OS2200CreateFileDialog.32"));

		stdButton = new Button(MHFSGroup, SWT.RADIO);
		stdButton.setText(Messages.getString("NewOS2200ProjectPageOne.24"));
		// Enabled only when MHFSStatus is true; STD starts selected either way.
		stdButton.setEnabled(MHFSStatus);		
		stdButton.addListener(SWT.Selection,  textBoxModifyListener);	    	
		stdButton.setSelection(true);
		sharedButton = new Button(MHFSGroup, SWT.RADIO);
		sharedButton.setText(Messages.getString("NewOS2200ProjectPageOne.25"));
		sharedButton.setEnabled(MHFSStatus);
		sharedButton.addListener(SWT.Selection,  textBoxModifyListener);
		
		Group optionsGroup = new Group(workFileNameComposite, SWT.NULL);
		optionsGroup.setLayout(layout2);	
		optionsGroup.setLayoutData(createGroupData());
		optionsGroup.setText(Messages.getString("OS2200CreateFileDialog.36"));
		publicButton = new Button(optionsGroup, SWT.RADIO);
		publicButton.setText(Messages.getString("OS2200CreateFileDialog.34"));
		publicButton.setSelection(true);
		publicButton.addListener(SWT.Selection,  textBoxModifyListener);
		privateButton = new Button(optionsGroup, SWT.RADIO);
		privateButton.setText(Messages.getString("OS2200CreateFileDialog.33"));		
		privateButton.addListener(SWT.Selection,  textBoxModifyListener);
		
		Group typeGroup = new Group(workFileNameComposite, SWT.NULL);
		typeGroup.setLayout(layout2);		
		typeGroup.setLayoutData(createGroupData());
		typeGroup.setText(Messages.getString("OS2200CreateFileDialog.39"));
		sectorButton = new Button(typeGroup,SWT.RADIO);
		sectorButton.setText(Messages.getString("OS2200CreateFileDialog.37"));
		sectorButton.setSelection(true);
		sectorButton.addListener(SWT.Selection,  textBoxModifyListener);
		wordButton = new Button(typeGroup,SWT.RADIO);
		wordButton.setText(Messages.getString("OS2200CreateFileDialog.38"));
		wordButton.addListener(SWT.Selection,  textBoxModifyListener);
		
		initialreserveLabel = new Label(workFileNameComposite, SWT.None);
		initialreserveLabel.setText(Messages.getString("OS2200CreateFileDialog.40"));

		initialreserveText = new Text(workFileNameComposite, SWT.BORDER);
		// The seven-character limit keeps input at or below 9999999, so parseInt cannot overflow
		// and fails only on non-numeric text such as a lone "-".
		initialreserveText.setText("0");
		initialreserveText.setTextLimit(7);
		initialreserveText.addListener(SWT.Modify,  initialreserveTextModifyListener);	    	
		initialreserveText.setLayoutData(createFieldData());		
		
		Group granuleGroup = new Group(workFileNameComposite, SWT.NULL);
		granuleGroup.setLayout(layout2);	
		granuleGroup.setLayoutData(createGroupData());
		granuleGroup.setText(Messages.getString("OS2200CreateFileDialog.41"));
		trackButton = new Button(granuleGroup, SWT.RADIO);
		trackButton.setText(Messages.getString("OS2200CreateFileDialog.42"));
		trackButton.setSelection(true);
		trackButton.addListener(SWT.Selection,  textBoxModifyListener);
		positionButton = new Button(granuleGroup, SWT.RADIO);
		positionButton.setText(Messages.getString("OS2200CreateFileDialog.43"));		
		positionButton.addListener(SWT.Selection,  textBoxModifyListener);
		
		maxLengthLabel = new Label(workFileNameComposite, SWT.None);
		maxLengthLabel.setText(Messages.getString("OS2200CreateFileDialog.44"));

		maxLengthText = new Text(workFileNameComposite, SWT.BORDER);
		maxLengthText.setToolTipText(Messages.getString("OS2200CreateFileDialog.45"));
		maxLengthText.setText("256");
		maxLengthText.setTextLimit(7);
		maxLengthText.addListener(SWT.Modify,  maxLengthTextModifyListener);	    	
		maxLengthText.setLayoutData(createFieldData());		
		
		packIdLabel = new Label(workFileNameComposite, SWT.None);
		packIdLabel.setText(Messages.getString("OS2200CreateFileDialog.46"));

		packIdText = new Text(workFileNameComposite, SWT.BORDER);			
		packIdText.setLayoutData(createFieldData());		
		packIdText.addListener(SWT.Modify,  textBoxModifyListener);
		packIdText.addVerifyListener(convertUpperCase);		
		
		acrNameLabel = new Label(workFileNameComposite, SWT.None);
		acrNameLabel.setText(Messages.getString("OS2200CreateFileDialog.47"));

		acrNameText = new Text(workFileNameComposite, SWT.BORDER);			
		acrNameText.setLayoutData(createFieldData());		
		acrNameText.addListener(SWT.Modify,  textBoxModifyListener);
		acrNameText.addVerifyListener(convertUpperCase);		
		
		Label tempLabel = new Label(workFileNameComposite, SWT.None);
		tempLabel.setText("");
		tempLabel.setLayoutData(createSpanData());
		
		compositeLabel = new Label(workFileNameComposite, SWT.None);
		compositeLabel.setText(Messages.getString("OS2200CreateFileDialog.48"));
		compositeLabel.setVisible(false);

		// Preview of the command line, hidden until a name is entered. setEditable(true) below
		// makes it editable, and okPressed sends whatever it holds, but the next input event
		// overwrites any hand edits.
		compositeText = new Text(workFileNameComposite, SWT.MULTI | 
				SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		// The 4s are the value of SWT.FILL, so the preview fills both directions and grabs extra
		// space.
		GridData listEntryLayoutData = new GridData(4, 4, true, true);
		listEntryLayoutData.heightHint = 30;
		listEntryLayoutData.horizontalSpan = 2;
		compositeText.setLayoutData(listEntryLayoutData);
		compositeText.setEditable(true);		
		compositeText.setVisible(false);
		compositeText.pack();
		
		/*
		 * Error details label settings
		 */
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		errorLabel = new Label(workFileNameComposite, SWT.None);
		errorLabel.setLayoutData(data);
		errorLabel.setForeground(
				Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		errorLabel.setLayoutData(createSpanData());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(workFileNameComposite, 
				"com.fenrenix.tde.ui.context_creating_new_work_file");
		// The default dialog area is nested inside workFileNameComposite, and that inner composite
		// is what is returned.
		return super.createDialogArea(workFileNameComposite);
	}

	/**
	 * A new GridData is built on each call because SWT layout data must not be shared between
	 * controls.
	 */
	private GridData createSpanData()
	{
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 15;
		gd.horizontalSpan = 2;
		return gd;
	}

	private GridData createFieldData()
	{
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 15;
		gd.widthHint = 200;
		return gd;
	}

	private GridData createGroupData()
	{
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		return gd;
	}

	// Validation
	protected boolean validateText(String strText)
	{
		// Returns true when the name is NOT a legal file name, so validatePage treats a false
		// result as valid.
		return !OS2200FileInterface.legalOS2200FileName(strText);
	} 
	protected void createButtonsForButtonBar(Composite parent) 
	{
		super.createButtonsForButtonBar(parent);
		// OK starts disabled because the name field is empty at first and would fail validatePage.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/**
	 * validatePage runs first so the error label is cleared before the other checks; && stops at
	 * the first failure. The preview is refreshed after the validators so it uses their newly
	 * stored sizes and pack ids.
	 */
	private Listener textBoxModifyListener = new Listener()
	{
		public void handleEvent(Event e) 
		{
			if(validatePage() && validateinitialreserve() && validatemaxLength())
				getButton(IDialogConstants.OK_ID).setEnabled(true);

			else
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			compositeText.setText(getcompositeText());
		}
	};
	private Listener initialreserveTextModifyListener = new Listener()
	{
		public void handleEvent(Event e) 
		{
			if(validatePage() && validateinitialreserve() && validatemaxLength())
				getButton(IDialogConstants.OK_ID).setEnabled(true);

			else
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			compositeText.setText(getcompositeText());
		}
	};
	/**
	 * maxLength is parsed before the initial reserve is checked, so the reserve is compared
	 * against the freshly typed maximum.
	 */
	private Listener maxLengthTextModifyListener = new Listener()
	{
		public void handleEvent(Event e) 
		{
			if(validatePage() && validatemaxLength() && validateinitialreserve())
				getButton(IDialogConstants.OK_ID).setEnabled(true);

			else
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			compositeText.setText(getcompositeText());
		}
	};

	
	/**
	 * Empty text counts as 0 and is valid. For example, "300" with a stored maxLength of 256 fails
	 * with the too-large message, and "-5" fails with the negative message; in each case the
	 * parsed value is stored before the range check.
	 */
	protected boolean validateinitialreserve()
	{	
		try{
			if(initialreserveText.getText().length() < 1)
			{
				initialLength = 0;
				return true;
			}
			else
			{
				initialLength = Integer.parseInt(initialreserveText.getText());
				if(initialLength < 0)
				{
					errorLabel.setText(Messages.getString("OS2200CreateFileDialog.5"));
					return false;
				}
				else if(initialLength > maxLength)
				{
					errorLabel.setText(Messages.getString("OS2200CreateFileDialog.3"));
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		catch(NumberFormatException e)
		{
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.2"));
			return false;	
		}
	}

	
	/**
	 * Empty text resets maxLength to 256 and skips the comparison with initialLength. Otherwise
	 * the value must be at least initialLength and at most 262143; for example, 262144 fails. The
	 * pack-id check runs only after both numeric checks pass.
	 */
	protected boolean validatemaxLength()
	{	
		try{
			if(maxLengthText.getText().length() < 1)
			{
				maxLength = 256;
			}
			else
			{
				maxLength = Integer.parseInt(maxLengthText.getText());				
				if(maxLength < initialLength)
				{
					errorLabel.setText(Messages.getString("OS2200CreateFileDialog.3"));
					return false;
				}
				else if(maxLength  > 262143)
				{
					errorLabel.setText(Messages.getString("OS2200CreateFileDialog.4"));
					return false;	
				}			
			}
		}
		catch(NumberFormatException e)
		{
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.49"));
			return false;
		}
		return verifyPackIDNameName(packIdText.getText());
	}
	/**
	 * Removes all whitespace and collapses runs of two or more slashes into one, then strips one
	 * leading and one trailing slash; for example, " ab//cd/ " becomes "ab/cd". A blank field
	 * splits into a single empty entry, which passes, so no pack id is required.
	 */
	private boolean verifyPackIDNameName(String packIDName){
		packID = packIDName.replaceAll("\\s", "");
		packID = packID.replaceAll("//+", "/");
		if(packID.startsWith("/"))
			packID = packID.replaceFirst("/", "");
		if(packID.endsWith("/"))
			packID = packID.substring(0, (packID.length()-1));
		String [] tempPackID = packID.split("/");
		// At most 512 pack ids, and each one must be no more than six alphanumeric characters.
		if(tempPackID.length > 512){
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.52"));//$NON-NLS-1$
			return false;
		}
		for(int i =0; i < tempPackID.length;i++){
			if(tempPackID[i].length() > 6){
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.50",tempPackID[i]));//$NON-NLS-1$
				return false;
			}
			else if(!StringUtils.isAlphanumeric(tempPackID[i])){
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.51",tempPackID[i]));//$NON-NLS-1$
				return false;
			}
			else if((i > 0) && (tempPackID[i].trim().length() <= 0)){
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.54"));//$NON-NLS-1$
				return false;
			}
		}
		return true;
	}
	@Override
	protected void okPressed() {
		// Sends the preview text rather than rebuilding the command from the fields, so hand edits
		// to the preview are what reach the host.
		workFileContents = compositeText.getText().toUpperCase();
		status = createWorkfile(workFileContents);
		// On any failure the dialog stays open and the status remains readable through
		// getWorkFileStatus.
		if (status != OS2200CreateFileDialog.FILE_CREATION_OK)
		{
			validateWorkFilecreation();
			return;
		}
		super.okPressed();	
	}	
	/**
	 * Trims the name, then appends "." when it contains "*" that is neither first nor last and it
	 * does not already end in "."; for example, "Q*F" becomes "Q*F.". When MHFSStatus is true and
	 * the name has no "#", the selected radio adds "STD#" or "SHARED#", giving "STD#Q*F.".
	 */
	public String getWorkFile() 
	{
		workFileName = workFileNameText.getText().trim();		
		if(workFileName.length() > 0)
		{
			if(!workFileName.endsWith(".") && workFileName.contains("*")&&!workFileName.endsWith("*")&&!workFileName.startsWith("*"))
			{
				workFileName = workFileName + ".";
			}
			if(stdButton.getSelection() && !workFileName.contains("#") && MHFSStatus)
			{
				workFileName = "STD#"+workFileName; 
			}
			else if(sharedButton.getSelection() && !workFileName.contains("#") && MHFSStatus) 
			{
				workFileName = "SHARED#"+workFileName;
			}
		}
		return workFileName;
	}
	private String getcompositeText()
	{
		if(privateButton.getSelection())
			access = " ";
		else
			access = ",P ";
		if(sectorButton.getSelection())
			type = "F";
		else
			type = "D";
		if(trackButton.getSelection())
			granule = "TRK";
		else
			granule = "POS";
		if(packIdText.getText().length() < 1 && acrNameText.getText().length() < 1){
			ECLCommand = "@CAT"+access+getWorkFile()+","+type+"/"+initialLength+"/"+granule+"/"+maxLength;		
		}else if(acrNameText.getText().length() < 1){
			ECLCommand = "@CAT"+access+getWorkFile()+","+type+"/"+initialLength+"/"+granule+"/"+maxLength+","+packID;
		}else{
			// With an ACR name but no pack id, packID is empty, so this yields "...256,,,,ACR".
			ECLCommand = "@CAT"+access+getWorkFile()+","+type+"/"+initialLength+"/"+granule+"/"+maxLength+","+packID+",,,"+acrNameText.getText();
		}
		return ECLCommand.toUpperCase();
	}
	public String getWorkFileContents()
	{
		return workFileContents;
	}

	public int getWorkFileStatus()
	{
		return status;
	}

	/**
	 * Empty names hide the preview. A name containing "(-", or containing "(+" but not "(+1)", is
	 * rejected while the preview still shows it.
	 */
	protected boolean validatePage()
	{
		errorLabel.setText("");
		wrkFile = getWorkFile();
		if(wrkFile.length() == 0)
		{
			compositeText.setVisible(false);
			compositeLabel.setVisible(false);
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.1"));
			return false;
		}
		else
		{
			if (wrkFile.contains("(-") || (wrkFile.contains("(+") && !wrkFile.contains("(+1)")) )
			{
				errorLabel.setText(Messages.getString("NewOS2200ProjectPageOne.9"));
				compositeText.setVisible(true);				
				compositeLabel.setVisible(true);
				compositeText.setText(getcompositeText());
				return false;			
			}
			else if(!(validateText(wrkFile)))
			{	
				compositeText.setVisible(true);				
				compositeLabel.setVisible(true);
				compositeText.setText(getcompositeText());
				return true;
			}
			else
			{		
				errorLabel.setText(Messages.getString("NewOS2200ProjectPageOne.9"));
				compositeText.setVisible(true);		
				compositeLabel.setVisible(true);
				compositeText.setText(getcompositeText());
				return false;
			}
		}
	}

	private int createWorkfile(String workFileWithQual)
	{		
		String msg;
		String catCmd;
		LoginAccount loginAcc = LoginAccount.getLoginAccount(ConnName);
		ISession ss = Session.New(loginAcc);
		boolean isFilePresent=false;
		boolean isSuccessfull=false;
		if ( ss == null )
		{
			return CONNECTION_ERROR;        
		}
		else
		{
			msg = ss.Login();
			// An empty login message means the login succeeded; any other text leads to logout and
			// CONNECTION_ERROR.
			if ( 0 == msg.length() )
			{	
				catCmd = workFileWithQual+" \n";
				ss.SendCommand(catCmd);	        
				String catOut = ss.getOutput();
				OS2200CorePlugin.logger.debug(catOut);
				if(catOut.indexOf("file is already catalogued") > 0)
				{
					isFilePresent=true;
				}
				if(catOut.indexOf("CAT complete.") > 0)
				{
					isSuccessfull=true;
				}
				if(!isFilePresent)
				{
					// Sent even when the command output lacks "CAT complete."; only the
					// already-catalogued case skips it.
					String saveCmd = "@save "+getWorkFile()+" \n";
					ss.SendCommand(saveCmd);
					String saveOut = ss.getOutput();
					OS2200CorePlugin.logger.debug(saveOut);
				}
				ss.SendCommand("@fin"+" \n");    
				String msgO = ss.getOutput();
				OS2200CorePlugin.logger.debug(msgO);
				ss.Logout();

				if(isFilePresent)
				{
					return FILE_EXIST;
				}
				else if(isSuccessfull)
				{
					return FILE_CREATION_OK;
				}
				else
				{
					return ECL_ERROR;
				}
			}
			else
			{
				ss.Logout();
				return CONNECTION_ERROR;
			}
		}
	}

	/**
	 * Maps the stored status to an error message; FILE_CREATION_OK falls through to default and
	 * leaves the label unchanged.
	 */
	public void validateWorkFilecreation()
	{
		switch (status) {

		case CONNECTION_ERROR:
			errorLabel.setText("connection error has occurred while trying to create file");
			break;

		case FILE_EXIST:
			errorLabel.setText("The file "+workFileName+" already existed.");
			break;

		case ECL_ERROR:
			errorLabel.setText("Workfile not catalogued, please check command again");
			break;

		default:
			break;
		}
	}
}
