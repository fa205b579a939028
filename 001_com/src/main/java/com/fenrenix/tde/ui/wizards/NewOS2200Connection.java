/*
 * Rebuilds the first wizard page's shared login-name combo from the current login accounts once
 * the connection dialog is done. When the page's edit flag is set, it restores the selection to
 * the connection being edited. It closes the dialog shell only if the active shell's title matches
 * a message key.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.accounts.preferencepages.ClientConnectionUI;
import com.fenrenix.telnet.accounts.preferencepages.Messages;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import org.eclipse.swt.widgets.Display;

/**
 * The Class NewOS2200Connection.
 */
public class NewOS2200Connection extends ClientConnectionUI
{
	
	/**
	 * Instantiates a new new os2200 connection.
	 */
	public NewOS2200Connection()
	{
		super(0);
	}
	
	/* (non-Javadoc)
	 * @see com.fenrenix.telnet.accounts.preferencepages.ClientConnectionUI#clickDone()
	 */
	public void clickDone()
	{		
		// The edited name is read here because the combo is cleared further down and its text
		// would be lost.
		String lastConnName = null;
		if(NewOS2200ProjectPageOne.editButtonClicked)
		{
			lastConnName = NewOS2200ProjectPageOne.loginNameField.getText();
			OS2200CorePlugin.logger.info("Edit button clicked for connection : "+lastConnName);
		}
		
		LoginAccount[] oldLoginAccounts = LoginAccount.getLoginAccounts();
        
		NewOS2200ProjectPageOne.loginNameField.removeAll();
				
		if(oldLoginAccounts.length != 0)
		{
			// Each name is also set as the text, so without an edit the last account's name ends
			// up shown.
			for(int j=0; j<oldLoginAccounts.length; j++)
			{
				NewOS2200ProjectPageOne.loginNameField.add(oldLoginAccounts[j].getName());
				NewOS2200ProjectPageOne.loginNameField.setText(oldLoginAccounts[j].getName());
				NewOS2200ProjectPageOne.loginNameField.setBackground(NewOS2200ProjectPageOne.enabled);
			}	
		}
		// indexOf gives -1 when the edited name is no longer among the accounts.
		if(NewOS2200ProjectPageOne.editButtonClicked)
			NewOS2200ProjectPageOne.loginNameField.select(NewOS2200ProjectPageOne.loginNameField.indexOf(lastConnName));
		if (Display.getCurrent().getActiveShell().getText().equals(Messages.getString("New0S2200Connection.2"))) //$NON-NLS-1$
		{			
			shell.close();
			shell.dispose();
		}
	}
}
