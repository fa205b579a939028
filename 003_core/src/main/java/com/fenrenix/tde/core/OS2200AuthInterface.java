/*
 * Maps a network path by building a Windows "net use" command with the user and password, storing
 * it in a new connection bean with id -1, and running an OS2200AuthTask on a single-thread
 * executor for up to TIME_OUT_PERIOD seconds. On timeout the bean gets id -1111 and a message.
 * Callers read the outcome through getConnectObj once executeAuth returns.
 */
package com.fenrenix.tde.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OS2200AuthInterface 
{
	private Long returnValue = -1L;
	public static final int TIME_OUT_PERIOD = 30;
	private static final String NET_USE_CMD = "net use "; //$NON-NLS-1$
	public static final String CONNECTION_TIMEOUT = "-1111"; //$NON-NLS-1$
	private OS2200ConnectBean connectObj;
	private OS2200AuthTask worker = null;

	public final OS2200AuthTask getWorker() {
    	return worker;
    }

    public final void setWorker(OS2200AuthTask worker) {
    	this.worker = worker;
    }
	
	public void executeAuth(String host, String strPath, String strUser, String strPassword)
	{
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
		ExecutorService executor = null;
		strUser = strUser.replace("\\", "\\"); //$NON-NLS-1$
		
		String cmd = NET_USE_CMD + strPath + " " + //$NON-NLS-1$
                " /USER:" + strUser + " " + strPassword; //$NON-NLS-1$ //$NON-NLS-2$
		
        
        OS2200ConnectBean connectObj = new OS2200ConnectBean();
        setConnectObj(connectObj);
        connectObj.setConnectCmd(cmd);
        connectObj.setId(-1);
        connectObj.setHost(host);
		
		// Log the command without its last token (the password)
		String strCMD = connectObj.getConnectCmd();
		String tmpCMD = strCMD.substring(0, strCMD.trim().lastIndexOf(" ")); //$NON-NLS-1$
        if (OS2200CorePlugin.logger.isInfoEnabled()) 
        {
        	OS2200CorePlugin.logger.info("String to be executed in the prompt, " + tmpCMD); //$NON-NLS-1$
        }
        
        Future<String> future = null;
        try
        {
        	executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        	// The task gets this instance as well as the bean, so it can report back through the
        	// synchronized setters.
        	worker = new OS2200AuthTask(this, connectObj);
        	future = executor.submit(worker);
            // Blocks until the task ends; an exception thrown by the task reaches the general
            // catch below.
            future.get(TIME_OUT_PERIOD, TimeUnit.SECONDS); //Perform Authentication step with predefined timeout limit
            executor.shutdown();
        } 
        catch (TimeoutException e) 
        {   
        	OS2200CorePlugin.logger.error("Connection timeout has occured", e); //$NON-NLS-1$
        	// Same number as the CONNECTION_TIMEOUT string.
        	connectObj.setId(-1111);
            connectObj.setMessage("Connection timeout has occurred");
            executor.shutdownNow();
		}
        catch (Exception e)
        {
        	if (future != null)
            {
        		future.cancel(true);
            }
        	executor.shutdown();
        	while (!executor.isTerminated()) 
	    	{
	    		//Wait for Thread to shutdown
	    	}
        }
	}
	
	/**
	 * Synchronized so that a value set on another thread is visible to the thread that reads it.
	 */
	public final synchronized Long getReturnValue() 
    {
        return this.returnValue;
    }

    public final synchronized void setReturnValue(Long returnValue) 
    {
        this.returnValue = returnValue;
    }

	public OS2200ConnectBean getConnectObj() {
		return connectObj;
	}

	public void setConnectObj(OS2200ConnectBean connectObj) {
		this.connectObj = connectObj;
	}
	
	
}
