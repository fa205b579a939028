/*
 * Builds the contents of one tab page: a bordered composite, set as the TabItem's control, holding
 * a two-column grid of label and field rows. The rows are host name, user id, password, retyped
 * password and a save-password checkbox. addUnixToggle, called after construction, appends an OS
 * 2200/Unix radio group; until then both radio getters return null. The getters return the live
 * widgets, which HostAccountPropertyPage reads, fills and mirrors between tabs. Any change to the
 * user id, typed or set by code, empties both password boxes, so callers set the user id before
 * the passwords.
 */
package com.fenrenix.telnet.accounts.preferences;

import com.fenrenix.telnet.accounts.preferencepages.Messages;
import com.fenrenix.telnet.client.ui.InitialFocusHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class HostPropertyTab {

	private Label hostNameLabel;
	private Label userIdLabel;
	private Label passwordLabel;
	private Label retypePasswordLabel;
	private Label savePasswordLabel;
	private Composite buildTab;
	private Button savePassword;
	private Text retypePassword; 
	private Text userId;
	private Text hostName;
	private Text password;
	private Button os2200;
	private Button unix;
	
	public HostPropertyTab( TabItem item){
		
		// The composite's parent is the TabItem's own TabFolder, which SWT requires for a control
		// set on a tab.
		this.buildTab = new Composite(item.getParent(), SWT.BORDER);		
		item.setControl(buildTab);

		// With two columns each label sits beside its field. Cells fill in creation order, so
		// widgets must be created in the label-then-field pairs below.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		this.buildTab.setLayout(layout);
		this.buildTab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));	
		
		// create all the controls
		hostNameLabel = new Label(this.buildTab, SWT.NONE);
		hostNameLabel.setText(Messages.getString("HAccount.8"));
		hostNameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		hostName = new Text(this.buildTab, SWT.SINGLE | SWT.BORDER);
		hostName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		userIdLabel = new Label(this.buildTab, SWT.NONE);
		userIdLabel.setText(Messages.getString("HAccount.9"));
		userIdLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		userId = new Text(this.buildTab, SWT.SINGLE | SWT.BORDER);
		userId.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new InitialFocusHandler (userId);
		
		// changing the user id clears the passwords
		userId.addModifyListener(useridListener);

		passwordLabel = new Label(this.buildTab, SWT.NONE);
		passwordLabel.setText(Messages.getString("HAccount.10"));
		passwordLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		// SWT.PASSWORD masks the typed characters in both password boxes.
		password = new Text(this.buildTab, SWT.PASSWORD | SWT.BORDER);
		password.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new InitialFocusHandler (password);		
		
			
		retypePasswordLabel = new Label(this.buildTab, SWT.NONE);
		retypePasswordLabel.setText(Messages.getString("HAccount.11"));
		retypePasswordLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		retypePassword = new Text(this.buildTab, SWT.PASSWORD | SWT.BORDER);
		retypePassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new InitialFocusHandler (retypePassword);
		
		savePasswordLabel = new Label(this.buildTab, SWT.NONE);
		savePasswordLabel.setText(Messages.getString("HAccount.12"));
		savePasswordLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		savePassword = new Button(this.buildTab, SWT.CHECK);
		// The checkbox takes the field column beside its label, aligned to the left rather than
		// stretched.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		savePassword.setLayoutData(gridData);
	
	}
	
	
	/**
	 * Fires on every modification, including setText from code, so filling or mirroring a user id
	 * wipes both passwords. Passwords must be set after the user id.
	 */
	private ModifyListener useridListener = new ModifyListener() {
		public void modifyText(ModifyEvent me) {
			password.setText("");
			retypePassword.setText("");
		}
	};
	
	// create the radio button group for the operating system toggle
	public void addUnixToggle() {
		// The group spans both grid columns, so it is a full-width row below the save checkbox.
		// Its own two equal columns hold one radio each.
		Group os = new Group(this.buildTab, SWT.NULL);
		os.setText(Messages.getString("HAccount.18"));
		
		GridLayout osGL = new GridLayout();
		osGL.numColumns = 2;
		osGL.makeColumnsEqualWidth = true;
		os.setLayout(osGL);
		GridData gData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gData.horizontalSpan = 2;
		os.setLayoutData(gData);
				
				
		// The radios share the group as parent, so user clicks keep them exclusive. Code that
		// selects one must clear the other itself, as updateTelnetTab does.
		os2200 = new Button(os, SWT.RADIO);
		os2200.setText(Messages.getString("HAccount.16"));
		GridData os2200GD = new GridData();
		os2200GD.horizontalAlignment = GridData.CENTER;
		os2200GD.grabExcessHorizontalSpace = true;
		os2200GD.grabExcessVerticalSpace = true;
		os2200.setLayoutData(os2200GD);
	
		unix = new Button (os, SWT.RADIO);
		unix.setText(Messages.getString("HAccount.17"));
		GridData unixGD = new GridData();
		unixGD.horizontalAlignment = GridData.CENTER;
		unixGD.grabExcessHorizontalSpace = true;
		unixGD.grabExcessVerticalSpace = true;
		unix.setLayoutData(unixGD);
			
	}

	/**
	 * @return Returns the savePassword.
	 */
	public Button getSaveTextBox() {
		return savePassword;
	}
	/**
	 * @return Returns the retypePassword.
	 */
	public Text getRetypeTextBox() {
		return retypePassword;
	}
	/**
	 * @return Returns the userId.
	 */
	public Text getUserIdTextBox() {
		return userId;
	}
	/**
	 * @return Returns the hostName.
	 */
	public Text getHostNameTextBox() {
		return hostName;
	}
	/**
	 * @return Returns the password.
	 */
	public Text getPasswordTextBox() {
		return password;
	}


	/**
	 * @return Returns the os2200 button.
	 */
	public Button getOs2200Button() {
		return os2200;
	}


	/**
	 * @return Returns the unix button.
	 */
	public Button getUnixButton() {
		return unix;
	}

}
