/*
 * Extends the patched project location dialog used for pasting a project. It adds a field for the
 * destination OS 2200 work file, or a work file share when the project uses shares, and a choice
 * between copying the whole work file or only the project's elements. The field is validated on
 * every change, and the result is reported through the parent's errorMessages. On OK, okPressed
 * logs on to the project's host, checks that the source work file is reachable, and resolves the
 * destination, cataloging it with the source's size if needed. It asks before writing into a
 * non-empty destination and, for a whole-file copy, compares track counts; the parent's okPressed
 * runs only when no check failed. The getters then expose the resolved work file, share, copy
 * choice and session.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.patch.ErrorMessages;

public class ProjectLocationSelectionDialog extends
		org.eclipse.ui.dialogs.patch.ProjectLocationSelectionDialog {

	public ErrorMessages errorMessages;
	
	/**
	 * Index of this dialog's slot in the parent's error message list, assigned in
	 * createDialogArea; the validation listener reports under it.
	 */
	private int WORKFILEDIAGNOSTIC;
	private Text workFileNameField;
	/**
	 * Resolved destination: the typed name with a trailing '.' added, or in share mode the work
	 * file name the host returns for the share.
	 */
	private String destinationWorkfile = "";
	/**
	 * Stays empty unless the project is in share mode; set in okPressed.
	 */
	private String destinationShare = "";
	private String workfileName;
	private IProject myProject;
	private Button elementCopyButton;
	private Button fileCopyButton;
	/**
	 * Copy choice captured by computeResult: true for the whole-file option.
	 */
	private boolean fileCopy;
	private ISession session;
	/**
	 * Index of the last character of the typed work file name, used to test for a trailing '.'.
	 */
	int wflen;
	/**
	 * Share mode of the project, read once in the constructor. It decides the field label, the
	 * validation rules and how okPressed resolves the destination.
	 */
	OS2200ProjectUpdate.Share state;
	private final String COMMA=",";

	public ProjectLocationSelectionDialog(Shell parentShell,
			IProject existingProject) {
		super(parentShell, existingProject);
		this.myProject = existingProject;
		this.state =OS2200ProjectUpdate.getShareState(myProject);
		// The public field hides the parent's field of the same name; assigning it here makes both
		// names refer to the same object.
		this.errorMessages = super.errorMessages;
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected Control createDialogArea(Composite parent) {

		// create a composite with standard margins and spacing
		Composite composite = (Composite) super.createDialogArea(parent);

		// override layout set up by super class
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite workfileGroup = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		workfileGroup.setLayout(layout);
		workfileGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label workfileLabel = new Label(workfileGroup, SWT.NONE);
		if(state == OS2200ProjectUpdate.Share.nShare){
			workfileLabel.setText("OS 2200 Work File Share:");
		}else {
			workfileLabel.setText("OS 2200 Work File:");
		}
		// Reserved before the listener is attached, because the listener reports under this index.
		WORKFILEDIAGNOSTIC = errorMessages.addMsgIndex();
		
		workFileNameField = new Text(workfileGroup, SWT.BORDER);
		GridData wfdata = new GridData(GridData.FILL_HORIZONTAL);
		wfdata.widthHint = 250;
		workFileNameField.setLayoutData(wfdata);

		// workfile copy mechinism
		fileCopyButton = new Button(composite, SWT.RADIO);
		fileCopyButton.setText("Copy entire work file to the new work file.");
		// The whole-file copy is the preselected option.
		fileCopyButton.setSelection(true);
		elementCopyButton = new Button(composite, SWT.RADIO);
		elementCopyButton.setText("Only copy elements in project to the new work file.");
		elementCopyButton.setSelection(false);

		// initial label for layout
		new Label(composite, SWT.NONE);
		
		// listeners
		workfileNameListener();
		
		// Set after the listener is attached, so any Modify event this fires runs the validation
		// on the empty field.
		workFileNameField.setText("");
		
		applyDialogFont(composite);
		
		return composite;
	}

	private void workfileNameListener() {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				String msg = "";
				String msg1 = workFileNameField.getText();

				// validate the entered work file or share name
				if(state == OS2200ProjectUpdate.Share.nShare){
					// In share mode the only rule is that the field is not empty; the host
					// resolves the share later in okPressed.
					if (msg1.length() == 0) {
						msg = "OS 2200 work file share must be specified.";
					}
				} else if (msg1.contains("+")
						|| !OS2200FileInterface.legalOS2200FileName(msg1)) {
					if (msg1.length()==0) {
						msg = "OS 2200 work file must be specified.";
					} else {
						msg = "OS 2200 work file name is not a legal file name.";
					}
				} else   if ((msg1.indexOf(".") != -1 && msg1.indexOf(".") < msg1.length() - 1)
						|| !(msg1.indexOf("*") >= 0 && msg1.indexOf("*") < msg1.length() - 1)) {
					msg = "OS 2200 work file must be properly formatted";
				} 
				// Runs on every change, with msg empty when every check passes, so this index
				// always carries the latest result.
				errorMessages.issueMessage(WORKFILEDIAGNOSTIC, msg);
			}
		};
		workFileNameField.addListener(SWT.Modify, listener);
	}

	/**
	 * Stores the entered work file name and copy option, then lets the parent compute its result.
	 */
	public void computeResult() {
		// Copies the widget values before the parent builds its result; the getters return these
		// copies later.
		workfileName = new String(workFileNameField.getText());
		fileCopy = fileCopyButton.getSelection();
		super.computeResult();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.dialogs.patch.ProjectLocationSelectionDialog#okPressed()
	 */
	protected void okPressed() {
		// Cleared by the checks that only need to keep the dialog open. Other failures return at
		// once, and both paths skip super.okPressed.
		boolean OkeyDokey = true;
		String MFD = "";
		String destWorkfile = "";
		//create a session
		try {
			Properties props = OS2200ProjectUpdate.getProperties(myProject); 
			String loginName = props.getProperty("hostID");
			String sourceWorkfile = props.getProperty("workFile");
			
			LoginAccount l = LoginAccount.getLoginAccount(loginName);
			session = Session.New(l);
			
			String out = "";
			//login
			out = session.Login();
			// An empty result from Login counts as success; any other text is shown in the logon
			// error below.
			if(out == ""){
				//send appropriate attach for destination workfile
				if(state == OS2200ProjectUpdate.Share.nShare){
					destinationShare = workFileNameField.getText();
					//issue @cifsut
					session.SendCommand("@CIFSUT " + "\n");
					
					// The host maps the share name to a work file name.
					destinationWorkfile = OS2200FileInterface.getQSFfromCIFS(session, destinationShare);
					int space = destinationWorkfile.indexOf(" ");
					int star = destinationWorkfile.indexOf("*");
					// A resolved name such as "Q*WF." has a '*' and no space, so it is accepted. A
					// result with a space after its first character, or with no '*', is taken as
					// an error text and ends the method.
					if(space > 0 || star < 0) {
						//failure, don't proceed
						MessageDialog.openError(null, "Paste failure", "Destination workfile share name, "+destinationShare+", doesn't exist or isn't pointing to a cataloged 2200 work file." );
						return;
					}
				}else{
					destinationWorkfile = workFileNameField.getText();
					wflen = destinationWorkfile.length() - 1;
					//add trailing . if necessary
					if(destinationWorkfile.charAt(wflen) != '.'){
						destinationWorkfile = destinationWorkfile.concat(".");  
					}
					
					destinationShare = "";
				}
				
				destWorkfile = destinationWorkfile;
				// For example, "ABC#Q*WF." gives MFD "ABC#" and source "Q*WF."; a name without '#'
				// leaves MFD empty and sets no qualifier.
				if(sourceWorkfile.contains("#")) {
					MFD = sourceWorkfile.substring(0, sourceWorkfile.indexOf("#") + 1);
					sourceWorkfile = sourceWorkfile.substring(sourceWorkfile.indexOf("#") + 1);
					//qualify the session to this MFD
					session.SendCommand_ProtocolSpecific("@qual,d "+MFD+"\n",false);
				}
				
				// Kept because MFD is overwritten below for the destination, and the track count
				// check needs the source qualifier again.
				String srcMFD = MFD;
				// A @PRT,T of a dummy element probes whether the source file can be reached;
				// status codes in the output choose the error.
				session.SendCommand("@PRT,T "+sourceWorkfile+"dummy" + "\n");
				out = session.getOutput();
				
				//if doesn't exists, give message
				if(out.contains("4000012")) {
					MessageDialog.openError(null, "Paste failure", "source workfile, "+sourceWorkfile+", is not available.  File is assigned exclusively to another run.");
					return;
				}
				if(out.contains("400001")){
					MessageDialog.openError(null, "Paste failure", "source workfile, "+sourceWorkfile+", not available.");
					return;
				}
				
				session.SendCommand("@PRT,F "+sourceWorkfile + "\n");
				out = session.getOutput();
				// The name as it appears in the @PRT,F output: dots removed and upper-cased, so
				// "q*wf." becomes "Q*WF".
				String wf = sourceWorkfile.replace(".", "").toUpperCase();
				
				//else, get the size
				int x = out.indexOf("FURPUR");
				// Finds "FURPUR", then the file name after it, then takes the text from the next
				// comma up to the following carriage return. The leading comma is kept so the size
				// appends directly to the @CAT command below.
				x = out.indexOf(wf,x);
				int start = out.indexOf(COMMA,x);
				int end = out.indexOf("\r",start);
				String workfileSize = out.substring(start, end);
								
				//verify destination workfile is not defined already, give message and overwrite?, and is not already in use
				//move destination Session to MFD
				if (destWorkfile.contains("#")){
					MFD = destWorkfile.substring(0, destWorkfile.indexOf("#") + 1);
					destWorkfile = destWorkfile.substring(destWorkfile.indexOf("#") + 1);
					//qualify the session to this MFD
					session.SendCommand_ProtocolSpecific("@qual,d " + MFD + "\n",false);
				}else{
					//remove previous MFD
					session.SendCommand_ProtocolSpecific("@qual,r "+"\n",false);
				}
				
				session.SendCommand("@PRT,T "+destWorkfile+"dummy" + "\n");
				out = session.getOutput();
				// The destination probe is read in order: not found, then exclusively assigned,
				// then any other "40000" code, then the empty check.
				if(out.contains("400010000000")) {
					//destination doesn't exist, catalog it with the source file's size
					session.SendCommand("@CAT "+destWorkfile+workfileSize+"\n");
					//wait for completion and error message
					out=session.getOutput();
					// A catalog failure only blocks closing; the later steps still run.
					if( out.contains("40001")){
						MessageDialog.openError(null, "Paste failure", "Catalog of work file, "+ destinationWorkfile + ", failed.");
						OkeyDokey = false;
					}
				}else if(out.contains("400001200000")){
					MessageDialog.openError(null, "Paste failure", "Desination work file is inaccessable.  It is exclusively assigned to another run on the OS 2200");
					OkeyDokey = false;
				}else if(out.contains("40000")){
					MessageDialog.openError(null, "Paste failure", "Desination work file is inaccessable.");
					OkeyDokey = false;
				}else if(!out.contains("IS EMPTY")){
					//file contains records
					String msg = "";
					if(fileCopyButton.getSelection()){
						//entire file, copy to work file
						msg = destinationWorkfile +" isn't empty.  Paste will destroy the current contents of "+destinationWorkfile;
					}else{
						//element copy
						msg = destinationWorkfile +" isn't empty.  Paste may overwrite existing elements in "+destinationWorkfile;
					}
					boolean ans = MessageDialog.openConfirm(null, "Work File Conflict", msg);
					if(!ans){
						OkeyDokey = false;
					}
				}
				
				//remove focus from destination
				session.SendCommand_ProtocolSpecific("@qual,r "+"\n",false);
	
				// Check if file copy and if source file track count is more then destination file track count
				if(fileCopyButton.getSelection()){
					// Each track count is taken under its own file's qualifier, with @qual,r
					// between them.
					if(srcMFD.length() > 0){
						session.SendCommand_ProtocolSpecific("@qual,d "+srcMFD+"\n",false);
					}
					int srcTrackcount = getFileTrackCount(session,sourceWorkfile);
					session.SendCommand_ProtocolSpecific("@qual,r "+"\n",false);
					// destinationWorkfile keeps its '#' prefix while destWorkfile has it stripped;
					// when the prefix is there, MFD holds the destination qualifier set above.
					if(destinationWorkfile.contains("#")){
						session.SendCommand_ProtocolSpecific("@qual,d " + MFD + "\n",false);
					}
					int destTrackcount = getFileTrackCount(session,destWorkfile);
					session.SendCommand_ProtocolSpecific("@qual,r "+"\n",false);
					// The destination must have at least as many tracks as the source; equal
					// counts pass.
					if(srcTrackcount > destTrackcount){
						MessageDialog.openError(null, "Paste failure", "Source File Track = "+srcTrackcount+"\n"+
																	   "Destination File Track = "+destTrackcount+"\n"+
																	   "The maximum size of "+destinationWorkfile+" is too small.Please select a different destination file." );
						OkeyDokey = false;
						return;
					}
				}
			
				//if okay, close
				if(OkeyDokey)
				{ 
					super.okPressed();
				}
			}else{
				MessageDialog.openError(null, "Paste failure", "Unable to log onto OS 2200 host using logon:  "+loginName+"\n"+out);
			}
		
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"),e); //$NON-NLS-1$
			MessageDialog.openError(null, "Paste failure", "Unable to read the project properties.\n"+e.getMessage());

		} finally {
			// The dialog is still open when a check failed: its session is closed, and the next
			// OK opens a new one.
			if (getShell() != null && session != null) {
				session.Logout();
				session = null;
			}
		}
	
	}
	
	/**
	 * Get the file track count by issuing prt,f
	 * @param session
	 * @param file
	 * @return trackcount
	 */
	private int getFileTrackCount(ISession session, String file){
		// Runs under whatever qualifier the caller set, so callers qualify the session first.
		session.SendCommand("@PRT,F "+file + "\n");
		String out = session.getOutput();
		return parseTrackCount(out, file);
	}
	
	/**
	 * Parse output of @prt,f to get the File track count
	 * @param out
	 * @param file
	 * @return
	 */
	private int parseTrackCount(String out,String file){
		// For "Q*WF." this gives "Q*WF". The first output line starting with that name,
		// upper-cased, is split on '/', and its last part is cut at the first comma, so "/1000,x"
		// yields 1000. No matching line, or a non-numeric part, gives 0.
		String fileStr = file.replace(".", "");
		int trackCount = 0;
		
		String subStr[] = out.split("\n");
		for(String str : subStr){
			if(str.startsWith(fileStr.trim().toUpperCase())){

				String[] split = str.split("/");
				String trackCnt =split[split.length-1].trim();
				//Check for comma in trackcnt.
				if(trackCnt.contains(",")){
					trackCnt = trackCnt.substring(0,trackCnt.indexOf(",")).trim();
				}
				// isNumeric accepts only digits, so parseInt never sees a sign or spaces.
				if(trackCnt.length() > 0 && StringUtils.isNumeric(trackCnt)){
					trackCount = Integer.parseInt(trackCnt);
				}else{
					trackCount = 0;
					OS2200CorePlugin.logger.debug("Invalid Track count. @prt,f output: "+out);
				}
				break;
			}
		}
		return trackCount;
	}
	
	/**
	 * The first element of the parent's result is the name; the method returns null when the
	 * result is empty.
	 */
	public String getName() {
		String name = null;
		Object[] o = super.getResult();
		if(o.length > 0) {
			name = (String)o[0];
		}
		return name;
	}
	/**
	 * The second element of the parent's result is the path; the method returns null when there
	 * are fewer than two elements.
	 */
	public String getPath() {
		String path = null;
		Object[] o = super.getResult();
		if(o.length > 1) {
			path = (String)o[1];
		}
		return path;
	}
	
	/**
	 * Empty until okPressed resolves it; in share mode it holds the work file the host returned
	 * for the share.
	 */
	public String getWorkfileName() {
		return destinationWorkfile;
	}
	public String getWorkfileShare() {
		return destinationShare;
	}
	public boolean getFullFileCopy() {
		return fileCopy;
	}
	public ISession getSession(){
		return session;
	}
	
}
