package com.welmerex.eclipse.palmoscore;

import com.welmerex.eclipse.palmoscore.internal.projects.ProjectUpgradeManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;

/**
 * Performs steps to initialize the core plugin.  
 */
public class CoreStartup implements IStartup {

    public void earlyStartup() {
        // The project list is captured once here and used later by the dialog callback.
        final IProject[] projects = CorePlugin.getWorkspace().getRoot().getProjects();
        if (ProjectUpgradeManager.upgradeNeeded(projects)) {
            // earlyStartup runs off the UI thread, so the dialog is posted to the display thread.
            Display.getDefault().asyncExec(new Runnable() {
                    
                    /** 
                     * Popup a dialog describing the upgrade, and run the ProjectUpgradeManager operation if chosen. 
                     */
                    public void run() {
                        
                        Shell shell = CorePlugin.getDefault().getShell();
                        if(MessageDialog.openQuestion(shell, Messages.getString("CoreStartup.convertingProjects.title"), Messages.getString("CoreStartup.convertingProjects.description"))) { //$NON-NLS-1$ //$NON-NLS-2$
                            // The upgrade runs only if the user agrees to the question dialog.
                            ProjectUpgradeManager.run(false, new ProgressMonitorDialog(shell), projects, true);
                        }
                    }
                });
        }
        // always add the upgrade manager as a resource change listener
        CorePlugin.getWorkspace().addResourceChangeListener(new ProjectUpgradeManager());
    }

}
