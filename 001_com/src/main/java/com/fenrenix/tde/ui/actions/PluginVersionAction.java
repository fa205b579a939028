/*
 * Shows the about dialog, with its text read from the "blurb" entry of the core plugin's
 * about.properties file. The file path comes from OS2200AboutDialog.getPluginDirectoryPath. If the
 * file cannot be opened or read, an error dialog is shown, the exception is logged and no about
 * dialog appears. A file without that key yields null text for the dialog.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class PluginVersionAction extends Action implements IWorkbenchWindowActionDelegate 
{
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) 
	{
        String packageName = "com.fenrenix.tde.core";
        String fileName = "about.properties";
        String aboutText = null;
        String pluginDirectoryPath = null;
        Properties props;
        
        pluginDirectoryPath = OS2200AboutDialog.getPluginDirectoryPath(packageName, fileName);
        
        props = new Properties();
 
        try {
            // Load the .properties file
            try (FileInputStream in = new FileInputStream(new File(pluginDirectoryPath))) {
                props.load(in);
            }

            // Get the about text property
            aboutText = props.getProperty("blurb"); //$NON-NLS-1$
            
        } catch (Exception e) {
        	// Catching Exception covers both I/O failures and runtime errors such as a null path,
        	// which the File constructor rejects with a NullPointerException.
        	MessageDialog.openError(
                    Display.getDefault().getActiveShell(),
                    Messages.getString("PluginVersionAction.1"), //$NON-NLS-1$
                    Messages.getString("PluginVersionAction.2")); //$NON-NLS-1$
        	OS2200CorePlugin.logger.error(e.getMessage(), e);
			return;
        } finally {
			if (props != null) {
				props = null;
			}	
		}

        // Throw up the dialog
        OS2200AboutDialog d = new OS2200AboutDialog(Display.getDefault().getActiveShell(), aboutText);
        // Reached only after a successful load, because the catch block returns.
        d.open();            
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchActionDelegate#dispose()
     */
    public void dispose() { }

	public void selectionChanged(IAction action, ISelection selection) {}
}
