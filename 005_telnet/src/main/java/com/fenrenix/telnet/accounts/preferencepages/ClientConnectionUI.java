/*
 * Builds and runs an application-modal SWT dialog for adding, editing or deleting a host
 * connection. The dialog combines a HostAccountPropertyPage, which has telnet and CIFS tabs, with
 * a TelnetLoginPage. addConnection and editConnection both begin with createTelnetLogin, which
 * creates the shell and both pages. They then add an OK/Cancel row and open the shell. OK checks
 * that each password matches its retype box, hands off to telnetLogin.clickOk, and on success
 * calls the subclass's clickDone. Edit mode snapshots the field values first and compares them on
 * OK to decide whether to update the stored host account and notify TelnetEventSource listeners.
 * The shell, both pages, the OK button and the snapshot fields are instance state that each add or
 * edit call replaces.
 */
package com.fenrenix.telnet.accounts.preferencepages;

import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.accounts.preferences.HostAccountPropertyPage;
import com.fenrenix.telnet.accounts.preferences.TelnetLoginPage;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.listeners.TelnetEventSource;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * The subclasses of this class are designed to allow for a common look
 * and feel of the new and existing host account dialog boxes.
 */
public abstract class ClientConnectionUI {
	
/***************************
* Access to controls
***************************/
	public Combo hostsCombo;
	public Combo connectionsCombo;
	
/***************************
* Screen elements
***************************/
protected
	
	/** Dialog box shell */
	Shell shell;
	
	final static String[] Blank = new String[]{""};

/***************************
* Screen attributes
***************************/
private final int SHELL_MAX_WIDTH  = 728;
/**
 * editConnection forces the shell to exactly 728 by 537 after packing, overriding the packed size,
 * while addConnection keeps the packed size.
 */
private final int SHELL_MAX_HEIGHT = 537;
	
/***************************
* Internal storage
***************************/		
	
public ClientConnectionUI(int operation) {
	}
	
	/**
	 * Called after a successful OK in add or edit mode and after a confirmed deletion; the
	 * subclass decides how the dialog is closed. Cancel bypasses it and disposes the shell
	 * directly.
	 */
	public abstract void clickDone();
	
	/**
	 * Replaced with new pages on every createTelnetLogin call; every listener and helper below
	 * reads field values through these two references, so they must not run before
	 * createTelnetLogin.
	 */
	HostAccountPropertyPage hostAccountProp;
	TelnetLoginPage telnetLogin;
	/**
	 * Snapshot fields written only by saveScreenAttributes, which only editConnection calls; until
	 * then they are null, so the change checks that call equals on them are reached only from the
	 * edit OK handler.
	 */
	private String telnetPassword;
	private String cifsPassword;
	private boolean unixButton;
	private String portnum;
	private String prompt;
	private String charCheckmod;
	private boolean checkSecureSSL;
	/**
	 * Created by addConnection or editConnection; setOKButton toggles it, but the listeners that
	 * call setOKButton are attached only in edit mode, so in add mode OK stays enabled.
	 */
	private Button ok;
	private String cifHostID;
	
	/**
	 * The order matters: the pages are created first, then createConnectionDialog builds the shell
	 * that createHostAccount receives as its parent. Only then do the host-name boxes on both tabs
	 * exist to receive hostSelectionListner.
	 */
	private void createTelnetLogin(HostAccount hostAcc,  LoginAccount loginAcc) {
		
  	    telnetLogin = new TelnetLoginPage();
  	    hostAccountProp = new HostAccountPropertyPage( telnetLogin);
  	   
  	    createConnectionDialog();
  	    hostAccountProp.createHostAccount(hostAcc, null, null, shell);
  	    hostAccountProp.getTelnetPropertyTab().getHostNameTextBox().addListener(SWT.Selection,  hostSelectionListner); 
  		hostAccountProp.getCifsPropertyTab().getHostNameTextBox().addListener(SWT.Selection,  hostSelectionListner); 
  	  
  	    telnetLogin.setHostAccountPropertyPage(hostAccountProp);

  	    hostAccountProp.getTelnetPropertyTab().getHostNameTextBox().setFocus();
	    hostAccountProp.getCifsPropertyTab().getHostNameTextBox().setFocus();
	}

	/**
	 * Passes null accounts throughout, so both pages start without an existing host or login
	 * account to show.
	 */
	public void addConnection() {
		
		createTelnetLogin(null,  null);
  	    
		telnetLogin.createLoginPage(null, null, null, null, shell );
		
  	    /**
		*
		* OK and Cancel Buttons...Buttons should be the two items in this Composite
  		**/
      
	     Composite composite = new Composite(shell, SWT.NONE);		
		 // Two equal-width columns, one for OK and one for Cancel, in that creation order.
		 GridLayout buttonRowGL = new GridLayout();
		 buttonRowGL.numColumns = 2;
		 buttonRowGL.makeColumnsEqualWidth = true;
	     composite.setLayout(buttonRowGL);
	    
	     GridData buttonRowGD = new GridData();
	     buttonRowGD.horizontalAlignment = GridData.CENTER;
	     // Spans two columns of the shell's grid and centres the button row within them.
	     buttonRowGD.horizontalSpan = 2;
	     composite.setLayoutData(buttonRowGD);

		///	
		//OK Button
		///
	     GridData okGrid = new GridData();
	     ok = new Button(composite, SWT.PUSH);
	     ok.setText(Messages.getString("LAccount.28"));
	     ok.setLayoutData(okGrid);  
	     ok.addSelectionListener(new SelectionAdapter() {
	    	 public void widgetSelected(SelectionEvent event) {
	    		 // Add-mode OK: reads both password pairs first so either mismatch can stop the
	    		 // save before anything is stored.
	    		 String telnetPWD = hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText();
	    		 String telnetReTypePWD = hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().getText();
	    		 String cifstPWD = hostAccountProp.getCifsPropertyTab().getPasswordTextBox().getText();
	    		 String cifsReTypePWD = hostAccountProp.getCifsPropertyTab().getRetypeTextBox().getText();
			
				// A telnet mismatch, for example "abc" against "abd", shows an error, empties both
				// telnet boxes and returns with the dialog still open; the CIFS pair is checked
				// only after the telnet pair passes.
				if (!telnetPWD.equals(telnetReTypePWD)) {
					MessageDialog.openError(shell, Messages.getString("HAccount.1"), Messages.getString("HAccount.13a"));
					hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().setText("");
					hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().setText("");
					return;
				}
				
				if (!cifstPWD.equals(cifsReTypePWD)){
					MessageDialog.openError(shell, Messages.getString("HAccount.1"), Messages.getString("HAccount.13b"));
					hostAccountProp.getCifsPropertyTab().getPasswordTextBox().setText("");
					hostAccountProp.getCifsPropertyTab().getRetypeTextBox().setText("");
					return;					
				}
				// Builds a fresh account from the current fields and gives it to both pages before
				// clickOk, so the login page works with what was just typed.
				HostAccount hostAct = storeHostAccountData();
				if(hostAct != null ) {
					hostAccountProp.setMyHostAccount(hostAct);
					telnetLogin.setMyHostAccount(hostAct);
					telnetLogin.setOS2200Flag();
				}
				
				boolean isTelnetLoginOk = false;
				telnetLogin.setHostAccountPropertyPage(hostAccountProp);
				// clickOk decides acceptance; on false, loginAccountError runs and the dialog
				// stays open for correction.
				isTelnetLoginOk = telnetLogin.clickOk();
				if( isTelnetLoginOk ) {
					try {
						// Listeners get the new account; any exception they throw is discarded, so
						// clickDone still runs after a successful login page.
						TelnetEventSource.getEventSource().handleEvent(hostAct);
					}
					catch (Exception e) {
					}	
					// close the dialogue
					clickDone();
					return;
				} else {
					telnetLogin.loginAccountError();
				}

				}
			});
	        
         //cancel button 
         GridData cancelGrid = new GridData();
         // Cancel disposes the shell without calling clickDone or storing anything.
         Button cancel = new Button(composite, SWT.PUSH);
         cancel.setText(Messages.getString("LAccount.29"));
         cancel.setLayoutData(cancelGrid);
         cancel.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent event) {
         shell.dispose();
         }
         });

	          hostAccountProp.getTelnetPropertyTab().getHostNameTextBox().setFocus();
	          hostAccountProp.getCifsPropertyTab().getHostNameTextBox().setFocus();

         // All elements of Connection Properties dialog are known now - pack it
        	shell.pack();
         // Finally all set, open dialog
         shell.open();
         
	
	
	}

	/**
	 * Copies the telnet host, user id, password, save flag and OS2200 flag, the connection name
	 * from the login page, and the CIFS host, user id, password and save flag into a new
	 * HostAccount. The Unix button and the login-page settings such as port and prompt are not
	 * copied. Each call returns a new object.
	 */
	HostAccount storeHostAccountData(){
		
/*Store every data retrieved from the dialog box fields into a new Host Account */
		HostAccount hostAccount =new HostAccount();
		
			// Both host names go through replaceAddr before storing; its transformation is defined
			// in HostAccountPropertyPage.
			hostAccount.setHostId(hostAccountProp.replaceAddr(hostAccountProp.getTelnetPropertyTab().getHostNameTextBox().getText()));
			hostAccount.setUserId(hostAccountProp.getTelnetPropertyTab().getUserIdTextBox().getText());
			hostAccount.setPassword(hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText());
			hostAccount.setSavePw(hostAccountProp.getTelnetPropertyTab().getSaveTextBox().getSelection());
			hostAccount.setOS2200 (hostAccountProp.getTelnetPropertyTab().getOs2200Button().getSelection());
			    	
//   	***  Login tab page info  ***
			hostAccount.setConnectionName(telnetLogin.getLoginname().getText());
			
			hostAccount.setCifsHostId(hostAccountProp.replaceAddr(hostAccountProp.getCifsPropertyTab().getHostNameTextBox().getText()));
			hostAccount.setCifsUserId(hostAccountProp.getCifsPropertyTab().getUserIdTextBox().getText());
			hostAccount.setCifsPassword(hostAccountProp.getCifsPropertyTab().getPasswordTextBox().getText());		
			hostAccount.setCifsSavePw(hostAccountProp.getCifsPropertyTab().getSaveTextBox().getSelection());
			return hostAccount;
		 
	}
	
	 /**
	  * All four listeners just rerun setOKButton. It is called only from editConnection, after the
	  * initial values are saved, so the loaded values do not trigger it.
	  */
	 private void addListeners() {
		 	hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().addModifyListener( passwordModifyListener);
		    hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().addModifyListener(retypePasswordModifyListener);
			hostAccountProp.getCifsPropertyTab().getPasswordTextBox().addModifyListener( passwordModifyListener);
		    hostAccountProp.getCifsPropertyTab().getRetypeTextBox().addModifyListener(retypePasswordModifyListener); 
		    telnetLogin.getPortnum().addModifyListener(portnumModifyListener);
		    telnetLogin.getPrompt().addModifyListener(promptModifyListener);
	  }
	 
	 /**
	  * hostAcc must not be null, because its connection name is read directly. The name box is
	  * then disabled, so saveHostAccountAttrib later looks up the account being edited by that
	  * same name.
	  */
	 public void editConnection(HostAccount hostAcc ,  LoginAccount loginAcc ) {
		 	createTelnetLogin( hostAcc,  loginAcc );
		 	
	        telnetLogin.createLoginPage(hostAcc, loginAcc, null, null, shell);
	        
	        telnetLogin.getLoginname().setText(hostAcc.getConnectionName());
	        telnetLogin.getLoginname().setEnabled(false);
	        
	        shell.update();		

	    	 /**
	  		 *
	  		 * OK and Cancel Buttons...Buttons should be the two items in this Composite
	  		**/
	        
		     Composite composite = new Composite(shell, SWT.NONE);		
			 GridLayout buttonRowGL = new GridLayout();

			 buttonRowGL.numColumns = 2;
			 buttonRowGL.makeColumnsEqualWidth = true;
		     composite.setLayout(buttonRowGL);
		    
		     GridData buttonRowGD = new GridData();
		     buttonRowGD.horizontalAlignment = GridData.CENTER;
		     buttonRowGD.horizontalSpan = 2;
		     composite.setLayoutData(buttonRowGD);

			///	
			//OK Button
			///
		     GridData okGrid = new GridData();
		     ok = new Button(composite, SWT.PUSH);
		     ok.setText(Messages.getString("LAccount.28"));
		     ok.setLayoutData(okGrid);  
		     ok.addSelectionListener(new SelectionAdapter() {
		    	 public void widgetSelected(SelectionEvent event) {
		    		 // Edit-mode OK steps, in order: match each password pair, align the telnet
		    		 // password to the CIFS one, save host changes if any, validate the port, and
		    		 // finally hand off to the login page.
		    		 String telnetPWD = hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText();
		    		 String telnetReTypePWD = hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().getText();
		    		 String cifstPWD = hostAccountProp.getCifsPropertyTab().getPasswordTextBox().getText();
		    		 String cifsReTypePWD = hostAccountProp.getCifsPropertyTab().getRetypeTextBox().getText();
		    		 
		    		 if (!telnetPWD.equals(telnetReTypePWD)){
							MessageDialog.openError(shell, Messages.getString("HAccount.1"), Messages.getString("HAccount.13a"));
							hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().setText("");
							hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().setText("");
							return;
			           }
			           
			           if (!cifstPWD.equals(cifsReTypePWD)){
							MessageDialog.openError(shell, Messages.getString("HAccount.1"), Messages.getString("HAccount.13b"));
							hostAccountProp.getCifsPropertyTab().getPasswordTextBox().setText("");
							hostAccountProp.getCifsPropertyTab().getRetypeTextBox().setText("");
							return;
			           }
		  
			           // When the two passwords differ, both telnet boxes take the CIFS value. For
			           // example, telnet "t1" and CIFS "c1" leave "c1" in all four boxes, so the
			           // stored telnet password becomes the CIFS one.
			           if (!(telnetPWD.equals(cifstPWD))){
			        	   hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().setText(cifstPWD);
			        	   hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().setText(cifstPWD);
			           }
			           
 		          if(hostActAttribChanged()){
 		        	  if (!(hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().getText().equals(hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText()))){
 		        		 MessageDialog.openError(shell, Messages.getString("HAccount.1"), Messages.getString("HAccount.13a"));
 		        		 hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().setText("");
 		     			 hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().setText("");
 		     			 return;
 		     		    }
 		        	  else{ 		        		  
 		        	  // Reached only when the snapshot comparison found a host-side change;
 		        	  // saveHostAccountAttrib still does its own comparison against the stored
 		        	  // account.
 		        	  saveHostAccountAttrib();
 		        	  }
		           }
 		          
 		         // Both branches run the same port check, so the port is validated whether or not
 		         // any login-page field changed.
 		         if(loginAcctAttribChanged()){
 		        	 if(!isPortNumValid()){
 							MessageDialog.openError(shell, Messages.getString("HAccount.1"), "Portnumber should be a valid number");
 							// Selects the whole port text and focuses it so the user can retype it
 							// straight away.
 							telnetLogin.getPortnum().setSelection(0,telnetLogin.getPortnum().getText().length());
 							telnetLogin.getPortnum().setFocus();
 							return;
 		        	 }
 		         }
 		         else{
 		         
 		        	if(!isPortNumValid()){
 					
 						MessageDialog.openError(shell, Messages.getString("HAccount.1"), "Portnumber should be a valid number");
 						telnetLogin.getPortnum().setSelection(0,telnetLogin.getPortnum().getText().length());
 						telnetLogin.getPortnum().setFocus();
 						return;
 					}
 		         }
 				boolean isTelnetLoginOk = false;
 				telnetLogin.setHostAccountPropertyPage(hostAccountProp);
 				// Only a true result from the login page closes the dialog; false reports the
 				// error and leaves it open.
 				isTelnetLoginOk = telnetLogin.clickOk();
 				if( !isTelnetLoginOk ) { 
 					telnetLogin.loginAccountError();
 					return;
 				}else if ( isTelnetLoginOk ) {
 					// close the dialogue
 					clickDone();
 				}
		    	 
						}
					});
		        
	         //cancel button 
	         GridData cancelGrid = new GridData();
	         Button cancel = new Button(composite, SWT.PUSH);
	         cancel.setText(Messages.getString("LAccount.29"));
	         cancel.setLayoutData(cancelGrid);
	         cancel.addSelectionListener(new SelectionAdapter() {
	         public void widgetSelected(SelectionEvent event) {
	         shell.dispose();
	         }
	         });
	         
	         // Remember the initial values so later changes can be detected
				saveScreenAttributes();

	         //add listeners
	        addListeners();
	         // All elements of Connection Properties dialog are known now - pack it
	         shell.pack();
	         // Runs after pack so this fixed size replaces the packed one.
	         shell.setSize(SHELL_MAX_WIDTH, SHELL_MAX_HEIGHT);

	        // Finally all set, open dialog
	         shell.open();
	 }
	
	/**
	 * Returns true only when the user confirms and no projects are tied to the host. It does not
	 * create a shell itself, so the confirmation uses whatever the shell field holds.
	 */
	public boolean deleteConnection(HostAccount hostAcc ) {
 		
			 boolean ret = MessageDialog.openConfirm(shell,  Messages.getString("HAccount.1"),  Messages.getString("HAccount.4", hostAcc.getConnectionName()));
			 if (! ret)
				 return false;
			 
				 // A null or empty project list lets the deletion go ahead.
				 List<String> list = OS2200ProjectUpdate.getProjListFromAssociatedHost(hostAcc);
				 
				 if( list != null && list.size() != 0 ) {
			
					 String listString =  "";
					 for (String s : list)
					    listString +=  s + "\n";

					 // Message layout: a header naming the CIFS host, a blank line, one project
					 // per line, then a closing message.
					 listString =  Messages.getString("HManager.5",hostAcc.getCifsHostId()) + "\n" + "\n" + listString + "\n" + Messages.getString("HManager.3");

					 // Deletion is refused here without removing anything, and clickDone is not
					 // called.
					 MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("DeleteElement.1"), listString);
					 return false;
				 }				
					
			 // Go ahead, it is safe to delete
			 HostAccount.Remove(hostAcc.getHostId(), hostAcc.getUserId(), hostAcc.getConnectionName());
			 
			 clickDone();
			 
			 return true;
	}

     /**
      * Must run on the UI thread, because Display.getCurrent returns null elsewhere. The shell is
      * modal over the active shell.
      */
     private void createConnectionDialog() {

		Display display = Display.getCurrent();
		
	    /* Application modal dialog so the parent UI is disabled
		while this UI is displayed*/
	    shell = new Shell(display.getActiveShell(), SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setMinimumSize(400, 300);
        shell.setText(Messages.getString("New0S2200Connection.2"));
              

		Monitor primary = display.getPrimaryMonitor();
		Rectangle primaryBounds = primary.getBounds();
		Rectangle shellBounds = shell.getBounds();

		// Places the shell a quarter of the free space in from the primary monitor's corner. For
		// example, a 1920×1080 monitor and a 400×300 shell give x = (1920−400)/4 = 380 and y =
		// (1080−300)/4 = 195.
		int x = primaryBounds.x
				+ (primaryBounds.width - shellBounds.width) / 4;
		int y = primaryBounds.y
				+ (primaryBounds.height - shellBounds.height) / 4;

		shell.setLocation(x, y);
     }
     
     /**
      * The four modify listeners are identical; each recomputes whether OK should be enabled after
      * any keystroke in its box.
      */
     private ModifyListener passwordModifyListener = new ModifyListener() {
 			public void modifyText(ModifyEvent e) {
 				setOKButton();
 			}
 		};
 		private ModifyListener retypePasswordModifyListener = new ModifyListener() {
 			public void modifyText(ModifyEvent e) {
 				setOKButton();
 			}
 		};
 		
 	   private ModifyListener portnumModifyListener = new ModifyListener() {
 			public void modifyText(ModifyEvent e) {
 				setOKButton();
 			}
 		};
 		
 	private ModifyListener promptModifyListener = new ModifyListener() {
 			public void modifyText(ModifyEvent e) {
 				setOKButton();
 			}
 		};
 		/**
 		 * OK is disabled when any of the telnet password, the telnet retype, the port or the
 		 * prompt is empty. Clearing the port, for example, disables OK, and typing "2" enables it
 		 * again if the others are filled. The CIFS boxes are not consulted, and nothing runs until
 		 * the first edit.
 		 */
 		private void setOKButton() {
 			if (hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText().length() == 0
 					|| hostAccountProp.getTelnetPropertyTab().getRetypeTextBox().getText().length() == 0
 					|| telnetLogin.getPortnum().getText().length() == 0
 					|| telnetLogin.getPrompt().getText().length() == 0){
 				   
 				ok.setEnabled(false);
 				
 			}else{ 				
 				ok.setEnabled(true);
 			}
 			
 		}
 		
        /**
         * Acts on whichever tab is currently selected, not on which host box fired the event.
         */
        private Listener hostSelectionListner = new Listener() {
			public void handleEvent(Event e) {
/* Must reset telnetLogin.setMyLoginAccount(null) as it does not by itself and hence  
uses the previous connection's Login Content to be used
This is for create case only as in edit case visible fields get redrawn*/	
			
				if( hostAccountProp.hostaccountsTab.getSelectionIndex() == hostAccountProp.telnetTabIndex ) {
					// With a non-empty host box, the tab is filled from each login account whose host
					// id equals the box text. The return skips the reset below.
					if ( hostAccountProp.getTelnetPropertyTab().getHostNameTextBox().getText().length() != 0 ) {
						// Host ids are compared with equals, so the match is exact and
						// case-sensitive; each matching account is passed to updateTelnetTab in
						// array order.
						LoginAccount[] loginAcc = LoginAccount.getLoginAccounts();
						
						// populate the fields from each login account whose host matches
						for( int i = 0; i < loginAcc.length; i++) {
							// Login accounts without a host account are skipped before their host
							// id is read.
							if(	(loginAcc[i].getHostAccount() != null) && 
								loginAcc[i].getHostAccount().getHostId().equals(hostAccountProp.getTelnetPropertyTab().getHostNameTextBox().getText()) ) {
								hostAccountProp.updateTelnetTab( loginAcc[i].getHostAccount(), false);
							}
						}
						return;
					} else {
						// An empty host box resets both pages, whichever tab is active.
						hostAccountProp.getInitState();
					    telnetLogin.setMyLoginAccount(null);
					    telnetLogin.getInitState();
				   }
				} else {
					// Mirrors the telnet branch but matches on each account's CIFS host id and
					// fills the CIFS tab.
					if ( hostAccountProp.getCifsPropertyTab().getHostNameTextBox().getText().length() != 0 ) {
						LoginAccount[] loginAcc = LoginAccount.getLoginAccounts();
						
						// populate the fields from each login account whose CIFS host matches
						for( int i = 0; i < loginAcc.length; i++) {
							if( (loginAcc[i].getHostAccount() != null) &&
								loginAcc[i].getHostAccount().getCifsHostId().equals(hostAccountProp.getCifsPropertyTab().getHostNameTextBox().getText()) ) {
								hostAccountProp.updateCifsTab( loginAcc[i].getHostAccount(), false);
							}
						}
						return;
					} else {
						hostAccountProp.getInitState();
					    telnetLogin.setMyLoginAccount(null);
					    telnetLogin.getInitState();
				   }
				}
		
			}
				
				
			};
       
         /**
          * Must run before either change check, which would otherwise call equals on null. It
          * captures both passwords, the Unix button and the CIFS host, plus port, prompt,
          * character check and SSL from the login page; the OS2200 flag and the user ids are not
          * captured.
          */
         private void saveScreenAttributes() {
        	         	
       	 telnetPassword = hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText();
       	 cifsPassword = hostAccountProp.getCifsPropertyTab().getPasswordTextBox().getText();
       	 unixButton   = hostAccountProp.getTelnetPropertyTab().getUnixButton().getSelection();
       	 cifHostID = hostAccountProp.getCifsPropertyTab().getHostNameTextBox().getText();       	 
	     portnum = telnetLogin.getPortnum().getText();
   	     prompt = telnetLogin.getPrompt().getText();
   	     charCheckmod = telnetLogin.getCharCheckmod().getText();
   	     checkSecureSSL = telnetLogin.getCheckSecureSSL().getSelection();
       	
          }

          /**
           * Compares against the snapshot from saveScreenAttributes. Only the two passwords, the
           * CIFS host and the Unix button count. A host name that differs only in letter case
           * counts as unchanged; passwords must match exactly.
           */
          private boolean hostActAttribChanged() {
        	  
       	    if (  !(telnetPassword.equals(hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText())) ||
       			  !(cifsPassword.equals(hostAccountProp.getCifsPropertyTab().getPasswordTextBox().getText())) ||
       			  !(cifHostID.equalsIgnoreCase(hostAccountProp.getCifsPropertyTab().getHostNameTextBox().getText()  )) ||
       			   (unixButton!=hostAccountProp.getTelnetPropertyTab().getUnixButton().getSelection()))
       	            {
                  return true;
       		           
       	    }      	     
       		return false;
          }
          
          /**
           * Port, prompt and character check are compared ignoring case, and the SSL box exactly.
           * The result only picks between two branches that run the same port check.
           */
          private boolean loginAcctAttribChanged(){
        	  
        	  if ( !(portnum.equalsIgnoreCase(telnetLogin.getPortnum().getText())) ||
        			!(prompt.equalsIgnoreCase(telnetLogin.getPrompt().getText()))  ||
        		    !(charCheckmod.equalsIgnoreCase(telnetLogin.getCharCheckmod().getText())) ||
        			(checkSecureSSL!=(telnetLogin.getCheckSecureSSL().getSelection()))){
        		  return true;
        	  }
        		
        	return false;
          }
          
          /**
           * Returns true when the stored account's CIFS password, telnet password, OS2200 flag and
           * CIFS host all equal the current fields. The host comparison here is case-sensitive,
           * unlike the snapshot check. hc and its string getters must not be null.
           */
          private boolean compareHostAccountAttributes(HostAccount hc) {
      	
          	String cifsPassword = hostAccountProp.getCifsPropertyTab().getPasswordTextBox().getText();
       		String telnetPassword = hostAccountProp.getTelnetPropertyTab().getPasswordTextBox().getText();
       		String cifsHostid 		= hostAccountProp.getCifsPropertyTab().getHostNameTextBox().getText();
       		boolean os = hostAccountProp.getTelnetPropertyTab().getOs2200Button().getSelection();
       		
      	    
      		if (hc.getCifsPassword().equals(cifsPassword) &&
      	        hc.getPassword().equals(telnetPassword)&&
      	        hc.getOS2200()==os &&
      	        hc.getCifsHostId().equals(cifsHostid)) 
      	    	
      			return true;

      	    return false;
            }
          
         
          
          /**
           * The old account is found by the disabled connection name, and the new one is built
           * from the fields. Update and notification happen only when the key attributes differ.
           * For example, toggling only the Unix button passes the snapshot check, but neither the
           * comparison nor storeHostAccountData looks at that button, so nothing is updated here.
           */
          private void saveHostAccountAttrib() {
      		
        	  String conName = telnetLogin.getLoginname().getText();
        	 
        	  HostAccount oldHstAcc = HostAccount.getHostAccount(conName);
        	  HostAccount newHstAcc = storeHostAccountData();

              if ( !compareHostAccountAttributes(oldHstAcc)){		         				
        	       HostAccount.update(oldHstAcc, newHstAcc);
        	       // Now notify Listeners of change 
        	       TelnetEventSource.getEventSource().handleEvent(newHstAcc);
          	  }
          }

          /**
           * Any text Integer.parseInt accepts passes: "23", "0", "-5" and "99999" are all valid
           * here. Empty text, spaces, letters or values beyond int range make parseInt throw,
           * which returns false.
           */
          private boolean isPortNumValid() {

        		try {
        			Integer.parseInt(telnetLogin.getPortnum().getText());

        		} catch (Exception e) {
        			
        			return false;
        		}

        		return true;
        	}

          
}
