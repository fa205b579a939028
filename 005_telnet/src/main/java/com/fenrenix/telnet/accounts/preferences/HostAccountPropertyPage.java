/*
 * Drives a two-tab editor for one host account, with a Telnet tab and an FTP/CIFS tab; each tab is
 * a HostPropertyTab whose widgets this class reads and writes directly. createHostAccount must run
 * first. It builds both tabs, adds listeners that copy Telnet edits into the CIFS tab, fills the
 * fields from an existing account or sets defaults for a new one, and registers tabListener. The
 * shared passModified flag stops password mirroring once a tab switch has synced the passwords.
 * performOk then validates both tabs and either adds a new HostAccount or updates myHostAccount.
 */
package com.fenrenix.telnet.accounts.preferences;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.accounts.preferencepages.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class HostAccountPropertyPage {
	private Display display;
	private Shell shell;
	
	/**
	 * The account being edited; null means performOk builds and adds a new account. It is set by
	 * createHostAccount, setMyHostAccount, updateTelnetTab and updateCifsTab.
	 */
	private HostAccount myHostAccount = null;
	private Composite composite;
	/**
	 * Supplies the connection name and protocol read in performOk; it stays null with the
	 * no-argument constructor.
	 */
	private TelnetLoginPage telnetLogin;
	
	// Code to work with the Tab folder
	//
	public TabFolder hostaccountsTab;
	
	/**
	 * Each tab index is the item count minus one, taken right after that tab is added. Telnet is
	 * added first, so a count of 1 gives index 0, and CIFS then gets 1. performOk uses these
	 * indexes to reselect the tab that holds bad input.
	 */
	public int telnetTabIndex;
	private HostPropertyTab telnetHost;
	
	private int cifsTabIndex;
	private HostPropertyTab cifsHost;
	
	/**
	 * A one-element array holding the empty string, returned by getHostAccountName for null or
	 * blank input.
	 */
	static final String[] Blank = {""};
	
	public HostAccountPropertyPage() {
		
	}
	
	public HostAccountPropertyPage(TelnetLoginPage telnetLogin) {
		this.telnetLogin = telnetLogin;
	}
		

	/**
	 * Builds the tab folder inside parent and fills it; hosts and connections are not read here.
	 * For a non-null host, the Telnet host name and user id and the CIFS user id are shown
	 * read-only. Otherwise the host name and user id stay editable and OS 2200 is preselected.
	 */
	public void createHostAccount(HostAccount host, final Combo hosts, final Combo connections, Composite parent){
		this.myHostAccount = host;				
		// Code to work with the Tabs folder
		//
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		parent.setLayout(gridLayout);
		
		// For the 'properties' tab contents
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.telnet.client.hostaccount_context");

		hostaccountsTab = new TabFolder(parent, SWT.NONE);		
		hostaccountsTab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Telnet Tab Contents
		//
		TabItem telnetTab = new TabItem(hostaccountsTab, SWT.NONE);
		telnetTabIndex = hostaccountsTab.getItemCount()-1;
		telnetTab.setText(Messages.getString("HAccount.TelnetTab"));
		telnetHost = new HostPropertyTab(telnetTab);
		// Only the Telnet tab gets the OS 2200/Unix radio group, so the CIFS tab's radio getters
		// return null.
		telnetHost.addUnixToggle();
		
		// FTP/CIFS Tab Contents
		//
		TabItem cifsTab = new TabItem(hostaccountsTab, SWT.NONE);
		cifsTabIndex = hostaccountsTab.getItemCount()-1;
		cifsTab.setText(Messages.getString("HAccount.CifsTab"));
		cifsHost = new HostPropertyTab(cifsTab);
		

		// Mirror the telnet tab entries into the cifs tab
			
			telnetHost.getPasswordTextBox().addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					// Password and retype are copied only while passModified is false; once
					// tabListener has synced the passwords, the two tabs keep separate passwords.
					if (!isPassModified()) cifsHost.getPasswordTextBox().setText(telnetHost.getPasswordTextBox().getText());
		}});
			

			telnetHost.getHostNameTextBox().addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					cifsHost.getHostNameTextBox().setText(telnetHost.getHostNameTextBox().getText());

		}});

			telnetHost.getRetypeTextBox().addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					if (!isPassModified()) cifsHost.getRetypeTextBox().setText(telnetHost.getRetypeTextBox().getText());
		}});

			telnetHost.getUserIdTextBox().addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					// The user id is always copied, and setting it fires the CIFS tab's user id
					// listener, which empties the CIFS password boxes.
					cifsHost.getUserIdTextBox().setText(telnetHost.getUserIdTextBox().getText());

		}});
			
			telnetHost.getSaveTextBox().addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
			// The CIFS save checkbox follows the Telnet one on each selection; a default selection
			// does nothing.
			cifsHost.getSaveTextBox().setSelection(telnetHost.getSaveTextBox().getSelection());
		}
			public void widgetDefaultSelected(SelectionEvent e) {}});
			

		// Have to set all the widgets appropriately if object passed in...
		if (myHostAccount != null) {
			
			telnetHost.getHostNameTextBox().setEnabled(false);
			telnetHost.getHostNameTextBox().setText(myHostAccount.getHostId());
			
			// The user id is set before the passwords because HostPropertyTab empties both
			// password boxes whenever the user id text changes. Reversing the order would leave
			// the passwords blank.
			telnetHost.getUserIdTextBox().setText(myHostAccount.getUserId());
			telnetHost.getUserIdTextBox().setEnabled(false);
			
			telnetHost.getPasswordTextBox().setText(myHostAccount.getPassword());
			telnetHost.getRetypeTextBox().setText(myHostAccount.getPassword());
			telnetHost.getSaveTextBox().setSelection(myHostAccount.getSavePw());
			
			if (myHostAccount.getOS2200())
				telnetHost.getOs2200Button().setSelection(true);
			else
				telnetHost.getUnixButton().setSelection(true);
			
			
			// Replaces the values mirrored from the Telnet tab. The CIFS user id is again set
			// before the CIFS password, for the same clearing reason.
			cifsHost.getHostNameTextBox().setText(myHostAccount.getCifsHostId());
			
			cifsHost.getUserIdTextBox().setText(myHostAccount.getCifsUserId());
			// The CIFS user id becomes read-only, but the CIFS host name stays editable.
			cifsHost.getUserIdTextBox().setEnabled(false);
			cifsHost.getPasswordTextBox().setText(myHostAccount.getCifsPassword());
			cifsHost.getRetypeTextBox().setText(myHostAccount.getCifsPassword());
			cifsHost.getSaveTextBox().setSelection(myHostAccount.getCifsSavePw());
		}
		else {
			
			telnetHost.getHostNameTextBox().setEnabled(true);
			//set default
			telnetHost.getOs2200Button().setSelection(true);
			telnetHost.getUserIdTextBox().setEnabled(true);
			
		} 

		// these are plain composites, so the dialog font is applied explicitly
		Dialog.applyDialogFont(parent);
		
		hostaccountsTab.addListener(SWT.Selection, tabListener);
		
	}
		
	/**
	 * On each tab switch, if both tabs show the same host name and user id (exact, case-sensitive
	 * match), the password and retype are copied from the tab being left into the tab being shown.
	 * passModified is then set to stop mirroring. Example: both tabs hold host h1 and user u1, and
	 * CIFS has password p2; switching to Telnet puts p2 into the Telnet boxes. Any index other
	 * than telnetTabIndex is treated as the CIFS tab.
	 */
	public Listener tabListener = new Listener() {
	
		public void handleEvent(Event e) {
			HostPropertyTab tab1;
			HostPropertyTab tab2;
	
			if (hostaccountsTab.getSelectionIndex() == telnetTabIndex) {
				tab1 = telnetHost;
				tab2 = cifsHost;
				if (cifsHost.getHostNameTextBox().getText().equals(telnetHost.getHostNameTextBox().getText())
						&& cifsHost.getUserIdTextBox().getText().equals(telnetHost.getUserIdTextBox().getText()) ) {
						
					telnetHost.getPasswordTextBox().setText(cifsHost.getPasswordTextBox().getText());
					telnetHost.getRetypeTextBox().setText(cifsHost.getRetypeTextBox().getText());			
					setPassModified(true);
				}
				
			} else { 
				tab1 = cifsHost;
				tab2 = telnetHost;
				if (cifsHost.getHostNameTextBox().getText().equals(telnetHost.getHostNameTextBox().getText())
						&& cifsHost.getUserIdTextBox().getText().equals(telnetHost.getUserIdTextBox().getText()) ) {
					cifsHost.getPasswordTextBox().setText(telnetHost.getPasswordTextBox().getText());
					cifsHost.getRetypeTextBox().setText(telnetHost.getRetypeTextBox().getText());			
					setPassModified(true);
				}
				
			}
			
		}	
	};
	
	/**
	 * Copies host name and user id into newTab first. Setting the user id empties newTab's
	 * passwords, so they and the save flag are refilled from oldTab when the user ids match. A
	 * disabled user id on oldTab disables newTab's user id but enables its password fields and
	 * checkbox.
	 */
	public void copyInfoToNewTab (HostPropertyTab oldTab, HostPropertyTab newTab) {
		newTab.getHostNameTextBox().setText(oldTab.getHostNameTextBox().getText());
		newTab.getUserIdTextBox().setText(oldTab.getUserIdTextBox().getText());
		if(!oldTab.getUserIdTextBox().isEnabled()){
			newTab.getUserIdTextBox().setEnabled(false);
			newTab.getPasswordTextBox().setEnabled(true);
			newTab.getRetypeTextBox().setEnabled(true);
			newTab.getSaveTextBox().setEnabled(true);
		} 
		
		if (newTab.getUserIdTextBox().getText().equals(oldTab.getUserIdTextBox().getText()) ) {
			newTab.getPasswordTextBox().setText(oldTab.getPasswordTextBox().getText());
			newTab.getRetypeTextBox().setText(oldTab.getRetypeTextBox().getText());
			newTab.getSaveTextBox().setSelection(oldTab.getSaveTextBox().getSelection());
		}
	}

	/**
	 * Returns true when the input is accepted, and false after an error message or a declined
	 * confirmation. Checks run in this order: the Telnet password equals its retype, the CIFS
	 * password equals its retype, then at least one tab has a non-blank host, user id and
	 * password.
	 */
	public boolean performOk(){
		boolean passStatus = false;
		
		if(myHostAccount != null){
			// For an existing account the host id is rewritten from the Telnet host name before
			// any check, so it is applied even when this method later returns false.
			myHostAccount.setHostId(replaceAddr(telnetHost.getHostNameTextBox().getText()));
		}
		
		// first check that the passwords are the same
		if (!(telnetHost.getPasswordTextBox().getText().equals(telnetHost.getRetypeTextBox().getText()))){
			MessageDialog.openError(shell, Messages.getString("HAccount.1"),Messages.getString("HAccount.13a"));
			telnetHost.getPasswordTextBox().setText("");
			telnetHost.getRetypeTextBox().setText("");
			hostaccountsTab.setSelection(telnetTabIndex);
			return passStatus;
		}
		
		// do this for the cifs tab
		if (!(cifsHost.getPasswordTextBox().getText().equals(cifsHost.getRetypeTextBox().getText()))){
			MessageDialog.openError(shell, Messages.getString("HAccount.1"),Messages.getString("HAccount.13b"));
			cifsHost.getPasswordTextBox().setText("");
			cifsHost.getRetypeTextBox().setText("");
			hostaccountsTab.setSelection(cifsTabIndex);
			return passStatus;
		}

		// accept when either tab has host, user id and password filled in
		if ((telnetHost.getHostNameTextBox().getText().trim().length() > 0 && telnetHost.getUserIdTextBox().getText().trim().length() > 0 &&
				telnetHost.getPasswordTextBox().getText().trim().length() > 0) ||
				(cifsHost.getHostNameTextBox().getText().trim().length() > 0 && cifsHost.getUserIdTextBox().getText().trim().length() > 0 &&
						cifsHost.getPasswordTextBox().getText().trim().length() > 0))
		{
			if (myHostAccount == null){
			
				// For a new account both tabs are copied in, with host names passed through
				// replaceAddr. HostAccount.Add returns a message: empty means accepted, and
				// anything else is shown and false is returned.
				HostAccount hostAccount =new HostAccount();
				hostAccount.setHostId(replaceAddr(telnetHost.getHostNameTextBox().getText()));				
				hostAccount.setUserId(telnetHost.getUserIdTextBox().getText());
				hostAccount.setPassword(telnetHost.getPasswordTextBox().getText());
				hostAccount.setSavePw(telnetHost.getSaveTextBox().getSelection());
				hostAccount.setOS2200(telnetHost.getOs2200Button().getSelection());
				hostAccount.setConnectionName(telnetLogin.getLoginname().getText());
				
				hostAccount.setCifsHostId(replaceAddr(cifsHost.getHostNameTextBox().getText()));				
				hostAccount.setCifsUserId(cifsHost.getUserIdTextBox().getText());
				hostAccount.setCifsPassword(cifsHost.getPasswordTextBox().getText());
				hostAccount.setCifsSavePw(cifsHost.getSaveTextBox().getSelection());

				String retmsg = HostAccount.Add(hostAccount);
				if (retmsg.length() > 0) {
					MessageDialog.openError(shell, Messages.getString("HAccount.1"), retmsg);
					return passStatus;
				} 
			}
			
			else {				
				// Sets a static field of HostAccount, shared by all instances, before the
				// duplicate lookup.
				HostAccount.protocol = telnetLogin.getProtocol();
				
				// only update when no other account on the global list matches this one
				HostAccount dup = HostAccount.getHostAccount(myHostAccount);
				// The account is updated only when no account or this same account matches. When a
				// different account matches, nothing is changed.
				if((dup==null) || (dup == myHostAccount)){
			
					// confirm when the user id changes and the account has connections
					if(!(telnetHost.getUserIdTextBox().getText().equalsIgnoreCase(myHostAccount.getUserId())) && (myHostAccount.getLoginAccounts().length>0)){
						// The comparison ignores case, so changing "abc" to "ABC" asks nothing.
						// openConfirm returns true only for Yes; answering No returns false with
						// nothing further changed.
						boolean ret = openConfirm(shell, Messages.getString("HAccount.1"),Messages.getString("HAccount.19"));
						if(!ret){
							return passStatus;
						}
					}
					
					// setUserId returns an error message, empty on success. On failure the
					// password, OS and CIFS fields below are left unchanged.
					String retmsg = myHostAccount.setUserId(telnetHost.getUserIdTextBox().getText());
					
					if (retmsg.length() > 0) {
						MessageDialog.openError(shell, Messages.getString("HAccount.1"), retmsg);
						return passStatus;
					} 
					myHostAccount.setPassword(telnetHost.getPasswordTextBox().getText());
					myHostAccount.setSavePw(telnetHost.getSaveTextBox().getSelection());
					myHostAccount.setOS2200(telnetHost.getOs2200Button().getSelection());
					myHostAccount.setCifsHostId(replaceAddr(cifsHost.getHostNameTextBox().getText()));
					myHostAccount.setCifsUserId(cifsHost.getUserIdTextBox().getText());
					myHostAccount.setCifsPassword(cifsHost.getPasswordTextBox().getText());
					myHostAccount.setCifsSavePw(cifsHost.getSaveTextBox().getSelection());
					// register the account if it is not on the list yet
					if(!(HostAccount._hostaccounts.contains(myHostAccount))) HostAccount._hostaccounts.add(myHostAccount);

				} 
			}
			// This is also reached when a different matching account was found and nothing was
			// updated. So true means validation passed, not that the account changed.
			passStatus = true;
		}
		
		else {
			// Neither tab has a host, user id and password all filled in.
			MessageDialog.openError(shell, Messages.getString("HAccount.1"), Messages.getString("HAccount.14"));
		}
		return passStatus;
	}
	
	// A host name containing ':' (IPv6 address) is not allowed in file names,
	// so every ':' is replaced with '-' and the ipv6-literal.net suffix appended.
	public String replaceAddr(String oldValue){
		String newValue;
		// Example: "fe80::1" becomes "fe80--1.ipv6-literal.net", while "host1" is returned
		// unchanged.
		if(oldValue.contains(":")){
			newValue = oldValue.replace(":","-");
			newValue = newValue.concat(".ipv6-literal.net");
		}
		else{
			newValue=oldValue;
		}		
		return newValue;
	}
	
	/**
	 * The result of HostAccount.getHostAccounts is not kept; hosts receives a fixed message text,
	 * not account data.
	 */
	public void updateHostAccounts(Text hosts){
		HostAccount.getHostAccounts();
		
		hosts.setText(Messages.getString("HAccount.28"));
	}
	
	
	// Fills the connections combo with the connections belonging to the selected host account.
	public void updateConnections(Combo hosts, Combo connectionsCombo){
		String[] SpaceFill = {" "};
		// The single-space item set here is removed again just below, so the combo is empty before
		// the loop fills it.
		connectionsCombo.removeAll();
		connectionsCombo.setItems(SpaceFill);
		
		LoginAccount[] oldLoginAccounts = LoginAccount.getLoginAccounts();
		connectionsCombo.removeAll();
		
		// With no login accounts the combo stays empty.
		if(oldLoginAccounts.length == 0) return;
		
		else{
			for(int j=0; j < oldLoginAccounts.length; j++){
				HostAccount ha = oldLoginAccounts[j].getHostAccount();
				// A connection matches when its account's host id equals the first token of the
				// hosts text and its user id equals the third token, compared case-sensitively.
				// For example, "h1 x u1" matches host id "h1" and user id "u1".
				if((ha.getHostId().equals(getHostAccountName(hosts.getText()))) && (ha.getUserId().equals(getHostUserID(hosts.getText())))){
					connectionsCombo.add(oldLoginAccounts[j].getName());
					// to start out with
					connectionsCombo.setText(oldLoginAccounts[j].getName());
				}
			}
		}
		return;
	}
	
	/**
	 * Returns the first whitespace-delimited token, so "  h1 rest" gives "h1". Null or blank input
	 * returns the empty string without logging.
	 */
	public static String getHostAccountName(String hostString) {
	      if ((hostString == null) || (hostString.trim().length() == 0)) return Blank[0];
	      String returnValue = Blank[0];
	      
	      StringTokenizer tokenizer = new StringTokenizer(hostString);
	      try {
	    	  returnValue = tokenizer.nextToken();
	      } 
	      catch (NoSuchElementException exception){
	    	  OS2200CorePlugin.logger.error(Messages.getString("Logging.4"));
	      }  
	      return returnValue;
	  }
	
	  // the user id is the third token of the host string
	  public static String getHostUserID(String hostString) {
		  // Collects the whitespace-delimited tokens in order and returns the third. For example,
		  // "h1 - u1" gives "u1"; with fewer than three tokens, parts[2] stays null and null is
		  // returned.
		  String[] parts = new String[3];
		  int index = 0;
	      
	      StringTokenizer tokenizer = new StringTokenizer(hostString);
	      while (tokenizer.hasMoreTokens()) {
	    	  parts[index] = tokenizer.nextToken();
	    	  ++index;
	      };
	      return parts[2];
	  }
	  
		/**
		 * Shows a Yes/No warning with Yes as the default. open returns the index of the pressed
		 * button, and Yes is index 0, which equals Window.OK, so only Yes gives true.
		 */
		private boolean openConfirm(Shell parent, String title, String message) {
			MessageDialog dialog = new MessageDialog(
					parent, 
					title,
					null,
					message,
					MessageDialog.WARNING, 
					new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);			
			
			if ( dialog.open() == Window.OK)
				return true;
			else
				return false;
			
		}

	
	public void setMyHostAccount(HostAccount host){
		this.myHostAccount = host;
	}
	
	/**
	 * 
	 * @return Property Tab
	 */
	
	public HostPropertyTab getTelnetPropertyTab(){
		
		return this.telnetHost;
		
	}
	

	/**
	 * 
	 * @return Property Tab
	 */
	
	public HostPropertyTab getCifsPropertyTab(){
		
		return this.cifsHost;
		
	}

	/**
	 * resets the ui panel to the initial state
	 * 
	 */
	
	public void getInitState(){				
		
		telnetHost.getUserIdTextBox().setText("");
		telnetHost.getPasswordTextBox().setText("");
		telnetHost.getRetypeTextBox().setText("");
		telnetHost.getSaveTextBox().setSelection(false);
		telnetHost.getUserIdTextBox().setEnabled(true);
		telnetHost.getPasswordTextBox().setEnabled(true);
		telnetHost.getRetypeTextBox().setEnabled(true);
		telnetHost.getSaveTextBox().setEnabled(true);
		telnetHost.getOs2200Button().setEnabled(true);
		telnetHost.getUnixButton().setEnabled(true);
		
		
		cifsHost.getUserIdTextBox().setText("");
		cifsHost.getPasswordTextBox().setText("");
		cifsHost.getRetypeTextBox().setText("");
		cifsHost.getSaveTextBox().setSelection(false);
		cifsHost.getUserIdTextBox().setEnabled(true);
		cifsHost.getPasswordTextBox().setEnabled(true);
		cifsHost.getRetypeTextBox().setEnabled(true);
		cifsHost.getSaveTextBox().setEnabled(true);
		
	}
	
	/**
	 * Loads hostAcc's Telnet values, enables or disables the fields according to status, and
	 * leaves the host name untouched. The user id goes first so its clearing listener runs before
	 * the passwords are set, and each setText is mirrored into the CIFS tab. Both radios are set
	 * explicitly because selecting one radio from code does not clear the other.
	 */
	public void updateTelnetTab(HostAccount hostAcc, boolean status ){
				
		telnetHost.getUserIdTextBox().setText(hostAcc.getUserId());
		telnetHost.getPasswordTextBox().setText(hostAcc.getPassword());
		telnetHost.getRetypeTextBox().setText(hostAcc.getPassword());
		telnetHost.getSaveTextBox().setSelection(hostAcc.getSavePw());
		telnetHost.getUserIdTextBox().setEnabled(status);
		telnetHost.getPasswordTextBox().setEnabled(status);
		telnetHost.getRetypeTextBox().setEnabled(status);
		telnetHost.getSaveTextBox().setEnabled(status);
		
		if (hostAcc.getOS2200()){
			telnetHost.getOs2200Button().setSelection(true);
			telnetHost.getUnixButton().setSelection(false);
			telnetHost.getOs2200Button().setEnabled(status);
			telnetHost.getUnixButton().setEnabled(status);
		} else {
			telnetHost.getUnixButton().setSelection(true);
			telnetHost.getOs2200Button().setSelection(false);
			telnetHost.getUnixButton().setEnabled(status);
			telnetHost.getOs2200Button().setEnabled(status);
		}
		
		// remember the account being edited
		myHostAccount = hostAcc;
		
	}
	
	/**
	 * Loads hostAcc's CIFS values the same way, in the same user-id-first order, without a host
	 * name or OS toggle.
	 */
	public void updateCifsTab(HostAccount hostAcc, boolean status ){
						
		cifsHost.getUserIdTextBox().setText(hostAcc.getCifsUserId());
		cifsHost.getPasswordTextBox().setText(hostAcc.getCifsPassword());
		cifsHost.getRetypeTextBox().setText(hostAcc.getCifsPassword());
		cifsHost.getSaveTextBox().setSelection(hostAcc.getCifsSavePw());
		cifsHost.getUserIdTextBox().setEnabled(status);
		cifsHost.getPasswordTextBox().setEnabled(status);
		cifsHost.getRetypeTextBox().setEnabled(status);
		cifsHost.getSaveTextBox().setEnabled(status);
		
		// remember the account being edited
		myHostAccount = hostAcc;
		
	}
	
	public HostPropertyTab getTelnetHost() {
	
		return telnetHost;
		
	}
	public boolean isPassModified() {
		return passModified;
	}
	public void setPassModified(boolean passModified) {
		this.passModified = passModified;
	}

	/**
	 * Starts false. tabListener sets it to true after syncing the passwords, which stops the
	 * Telnet-to-CIFS password mirror; nothing in this class sets it back to false.
	 */
	private boolean passModified;
}
