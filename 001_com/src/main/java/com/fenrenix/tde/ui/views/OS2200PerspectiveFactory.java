package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Builds the default OS 2200 perspective: a left folder with the OS 2200 and OFCS views, a bottom
 * tabbed folder, action sets, view and wizard shortcuts, and workspace auto-build turned off.
 */
public class OS2200PerspectiveFactory implements IPerspectiveFactory
 {

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	/**
	 * @param layout IPageLayout
	 * 
	 * createInitialLayout: This creates the initial layout in the perspective.  It is called
	 * only the first time the perspective is opened.
	 */
	public void createInitialLayout(IPageLayout layout) 
	{
		OS2200CorePlugin.logger.debug("Entering createInitialLayout");
		
		// Any failure, including an Error, is logged and shown in a dialog. The steps after the
		// failing one are skipped, so the layout can be left partly built.
		try {		
			String editorArea = layout.getEditorArea();
			
			//-- The left folder holds the OS 2200 and OFCS views
			IFolderLayout folder = layout.createFolder(
					"left", IPageLayout.LEFT, 0.23f, editorArea);
			folder.addView("com.fenrenix.tde.ui.views.OS2200View");
			folder.addView("com.fenrenix.tde.ui.views.OFCSView");
			
			//-- Add the launch action set and view shortcuts.
			layout.addActionSet(IDebugUIConstants.LAUNCH_ACTION_SET);
			layout.addShowViewShortcut("com.fenrenix.tde.core.views.OS2200ConsoleView");
			layout.addShowViewShortcut("com.fenrenix.telnet.client.ui.TelnetView");
			
			//-- Turn automatic building off for the workspace.
			IWorkspace ws = OS2200CorePlugin.getWorkspace();
			// The description is a copy, so turning auto-build off only takes effect once it is
			// passed back to setDescription.
			IWorkspaceDescription desc = ws.getDescription();
			desc.setAutoBuilding(false);
			ws.setDescription(desc);		

			
			//-- Add the OS 2200 Actions Set
			layout.addActionSet("com.fenrenix.tde.ui.OS2200Actions");
			
			
			//-- The bottom action group is interesting. It is done using a FolderLayout, which is
			//-- similar to a docked sash. This results in a set of tabbed views at the bottom of the
			//-- window, which makes the window less cluttered.
			IFolderLayout bottom = layout.createFolder(
					"bottom", IPageLayout.BOTTOM, 0.66f, editorArea);
			bottom.addView("com.fenrenix.tde.core.views.HostManagerView");
			bottom.addView("org.eclipse.ui.views.TaskList");		
			bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
			
			//-- Add the wizard shortcuts
			addCWizardShortcuts(layout);
			
		} catch(Throwable t)
		{
			OS2200CorePlugin.logger.error("*** Error loading OS 2200 Persepctive.*** " + t);
			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
					"Error loading . . . ", 
					" Error loading OS 2200 Persepctive. Views may not have been initialized.");
		}
	}
	
	/**
	 * @param layout
	 * addCWizardShortcuts: This adds the "New" shortcuts for the OS 2200 project and file wizards.
	 */
	private void addCWizardShortcuts(IPageLayout layout) 
	{
		// These wizards are listed in the File > New menu while this perspective is active.
		layout.addNewWizardShortcut("com.fenrenix.tde.ui.NewOS2200ProjectWizard");
		layout.addNewWizardShortcut("com.fenrenix.tde.ui.NewOS2200FileWizard");
		layout.addNewWizardShortcut("com.fenrenix.tde.ui.UpdateOS2200ProjectContents");
	}	


}
