/*
 * Opens the selected closed projects through a wrapped workbench OpenResourceAction, then
 * refreshes the host manager view and starts a background download on the next workspace change.
 * run passes the current selection to the wrapped action and sets openProject. resourceChanged
 * checks that flag, so only the first change event after an open does the refresh and the
 * download, and then it clears the flag. Enablement comes from the wrapped action through
 * updateSelection. For each opened project, run also reads the host ID from the project properties
 * and falls back to the preference store.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.OpenResourceAction;
import org.eclipse.ui.actions.SelectionListenerAction;

public class OpenProjectAction extends
    SelectionListenerAction implements
    IResourceChangeListener
{
    public final static String ID = "org.eclipse.ui.OpenProjectAction";//$NON-NLS-1$
    
    /**
     * Wrapped platform action that does the actual opening and decides enablement. It is created
     * once in the constructor, and every later selection is pushed into it before it is queried or
     * run.
     */
    OpenResourceAction openProjAction=null;
    
    /**
     * Links run to the next resourceChanged call: it is true from an open until the first change
     * event handles it.
     */
    boolean openProject=false;
    
    /**
     * Creates a new instance of the receiver.
     * @param site the site providing context information for this action
     */
    public OpenProjectAction(IWorkbenchSite site) {
    	
        super("Open Project"); //$NON-NLS-1$
        
        openProjAction=new OpenResourceAction(site);
    }
     

    /**
     * Enabled where the wrapped action is: on a selection of projects with a closed one.
     */
    protected boolean updateSelection(IStructuredSelection selection) {
        // The selection has to be pushed first, because isEnabled reflects only the last selection
        // the wrapped action received.
        openProjAction.selectionChanged(selection);
        return openProjAction.isEnabled();
    }

    /**
     * Method declared on IAction.
     */
    public void run() {
    	
        List lstRes=getSelectedResources();
        // The wrapped action gets a fresh selection built from this action's selected resources,
        // so it opens exactly those.
        openProjAction.selectionChanged(new StructuredSelection(lstRes));
        openProjAction.run();
        // Set after the wrapped run returns, so the next resource change event triggers the view
        // refresh and the download.
        openProject=true;
        
        // read the host ID of each opened project
        Iterator it=lstRes.iterator();
        IProject project=null;
        while (it.hasNext()) {
           
        	// Every selected resource is a project: the action is enabled only when the wrapped
        	// action is, on projects alone.
        	project = (IProject) it.next();
            if(project!=null) {
            	
	            try {
	            	
	            	Properties projProps=OS2200ProjectUpdate.getProperties(project);
	            	String conName=projProps.getProperty("hostID");
	            	// The fallback applies only to an empty hostID, not a missing one, because a
	            	// null property skips this branch. For example, a preference value "x#HOST1 "
	            	// gives "HOST1"; with no '#', lastIndexOf returns -1 and the whole trimmed
	            	// string is used.
	            	if(conName != null && conName.length() == 0)
	            	{
	            		// fall back to the host stored in the preferences under the project name
	            		IPreferenceStore ips=PlatformUI.getPreferenceStore();
	            		String strhost = ips.getString(project.getName());
	            		conName = strhost.substring(strhost.lastIndexOf("#")+1).trim();
	            	}
	            	
	            }
	            catch (CoreException e) {
	    		    e.printStackTrace();
	    	    }
            }
        }
      
    }


	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		if(openProject){
			// syncExec runs the view lookup on the UI thread and blocks the notifying thread until
			// it ends, because workbench views may only be touched from the UI thread.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					HostManagerView view = getHostManagerViewObject();
					view.updateHostManagerView();
				}
			});
			
			// The download runs on its own minimum-priority thread, so the change notification
			// returns without waiting for it.
			Thread copyElementsThread = new Thread("download elements") 
			{
				public void run()
				{
					OS2200UIStartup.downloadUnInitializedFile();
				}
			};
			copyElementsThread.setPriority(Thread.MIN_PRIORITY);
			copyElementsThread.start();
			
			// Cleared after both steps have started, so later change events do nothing until run
			// sets the flag again.
			openProject=false;		
		}
	}

	
	/**
	 * Uses the active page of the first workbench window. An existing view reference is restored
	 * with getView(true); otherwise showView opens the view. The result is null if showView throws
	 * PartInitException.
	 */
	private HostManagerView getHostManagerViewObject(){
    	IWorkbench iW=PlatformUI.getWorkbench();
    	IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
    	IWorkbenchPage pg = windows[0].getActivePage();
    	IViewReference vr = pg.findViewReference("com.fenrenix.tde.core.views.HostManagerView");
    	HostManagerView hView = null;
    	if(vr!=null)
    	 hView = (HostManagerView)vr.getView(true);
    	 if(hView == null){
    		 try {
    			hView = (HostManagerView)pg.showView("com.fenrenix.tde.core.views.HostManagerView");
    		} catch (PartInitException e) {
    			e.printStackTrace();
    		}
    	 }
    	 
    	return hView;
  
    }
	
	/**
	 * Same lookup as getHostManagerViewObject, for the OS 2200 view id.
	 */
	private OS2200View getOS2200ViewObject(){
    	IWorkbench iW=PlatformUI.getWorkbench();
    	IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
    	IWorkbenchPage pg = windows[0].getActivePage();
    	IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OS2200View");
    	OS2200View hView = null;
    	if(vr!=null)
    	 hView = (OS2200View)vr.getView(true);
    	 if(hView == null){
    		 try {
    			hView = (OS2200View)pg.showView("com.fenrenix.tde.ui.views.OS2200View");
    		} catch (PartInitException e) {
    			e.printStackTrace();
    		}
    	 }
    	 
    	return hView;
    }
}
