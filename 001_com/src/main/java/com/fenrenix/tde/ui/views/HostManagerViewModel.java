package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * HostManagerViewModel represents the model class for the TableViewer of Host
 * Manager View.
 *
 */
public class HostManagerViewModel 
{
	/**
	 * Replaced through setHostAccount when updateHstMgrView receives a newer account with the same
	 * connection name.
	 */
	private HostAccount hostAccount; 
	
	/**
	 * Set only through setConnected. The table labels read the live CIFS state instead.
	 */
	private boolean isConnected;
	
	public HostManagerViewModel(HostAccount hostAccount)
	{
		this.hostAccount = hostAccount;
	}
		
	/*
	 * Return host ID for the host account 
	 */
	public String getHostName(){
		return hostAccount.getHostId();
	}	
	
	/*
	 * Returns connection message for the host
	 */
	public String getConnectionStatus()
	{
		boolean  cstat = OS2200FileInterface.isCifsConnected(hostAccount);
		if ( cstat)
		{	
			return Messages.getString("HManager.1");
		}
		return Messages.getString("HManager.2");	
	}
	
	/*
	 * Connect to the host and return the connection status
	 */
	public long doConnect()
	{
		// The status returned by connectCifs is passed back unchanged.
		long status = OS2200FileInterface.connectCifs(hostAccount, "os2200", true);
		return status;
	}
	
	/*
	 * Disconnect from the host and return the connection status
	 */
	public long doDisconnect()
	{
		return OS2200FileInterface.disconnectCifs(hostAccount, "os2200");
	}
	
	
	/*
	 * Return User Id for the host account 
	 */
	public String getUserID()
	{
		return hostAccount.getUserId();
	}
	
	/*
	 * Return host account 
	 */
	public HostAccount getHostAccount()
	{
		return hostAccount;
	}
	public void setHostAccount(HostAccount hostAcc)
	{
		 this.hostAccount = hostAcc;
	}
	
	/*
	 * Return operating system name 
	 */
	public String getOS()
	{
		// Every account whose getOS2200 is false is reported as "Unix".
		if (hostAccount.getOS2200() == true)
		{
			return "OS 2200";
		}
		return "Unix";
	}
	
	/*
	 * Return connection name for the host account 
	 */
	public String getConnName()
	{
		return hostAccount.getConnectionName();
	}
	
	

	/*
	 * Returns the stored connection flag.
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * @param isConnected the isConnected to set
	 */
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

}
