/*
 * Static helpers for the host manager UI that share no state. The first sets the enablement of the
 * connect and disconnect command state providers from the selected host's status text. The second
 * refreshes the workspace projects linked to a host connection name. The third finds or opens the
 * host manager view in the first workbench window.
 */
package com.fenrenix.tde.ui.serviceprovider;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

public class ConnectionStatusUtility {

	/**
	 * Change the status of connect / disconnect command.
	 */

	public static void changeStatus(HostManagerView hostMgrView, HostManagerViewModel selectedItem){
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility.changeStatus(HostManagerView) method");
		// Both command state providers are looked up through this service from the view's site, so
		// the view must already be created.
		ISourceProviderService sourceProviderService = (ISourceProviderService) hostMgrView.getSite().getService(ISourceProviderService.class);
		CmdStateConnect connectStateService = (CmdStateConnect) sourceProviderService.getSourceProvider("com.fenrenix.tde.ui.serviceprovider.connectActive");
		// Connect is enabled only when the status text is not the HManager.1 (connected) message.
		connectStateService.toogleEnabled(selectedItem.getConnectionStatus().equalsIgnoreCase(Messages.getString("HManager.1"))? false:true);
		CmdStateDisconnect disconnectStateService = (CmdStateDisconnect) sourceProviderService.getSourceProvider("com.fenrenix.tde.ui.serviceprovider.disconnectActive");
		// Disconnect gets the opposite value of connect, so exactly one of the two is enabled. The
		// status text is compared ignoring case, and a null status throws NullPointerException.
		disconnectStateService.toogleEnabled(selectedItem.getConnectionStatus().equalsIgnoreCase(Messages.getString("HManager.1"))? true:false);

	}

	/**
	 *  Refresh the workspace projects associated with the given host connection.
	 */
	public static void refreshProject(String connName){
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility.refreshProject(String) method");
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject[] projList = root.getProjects();
		List<String> list = OS2200ProjectUpdate.getProjListOfHost(connName);
		// With no project names for the host, or none in the workspace, nothing is refreshed.
		if((list == null || projList == null || list.size() == 0)){
			return;
		}
		// Every workspace project is compared to each listed name, so a name listed twice
		// refreshes that project twice.
		for(int i = 0; i < projList.length; i++){
			for(int j = 0; j < list.size(); j++){
				if((projList[i].getName()).equals(list.get(j))){
					try {
						// DEPTH_ZERO refreshes only the project resource itself, not its children.
						// A null monitor means no progress reporting.
						projList[i].refreshLocal(IResource.DEPTH_ZERO, null);
					} catch (CoreException e) {
						// A failed refresh is printed, and the loops go on with the remaining
						// projects.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Gets HostManager View Object.
	 */
	public static HostManagerView getViewObject(String pluginID) {
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.listeners.HMVEventListener.getViewObject() method");
		IWorkbench iW  = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IViewReference vr;
		IWorkbenchPage pg;
		HostManagerView hView = null;
		if (windows != null && windows.length > 0) {
			// Only the active page of the first window is searched.
			pg = windows[0].getActivePage();
			vr = pg.findViewReference(pluginID);
			if (vr != null)
				hView = (HostManagerView) vr.getView(true);
			if(hView == null){
				try
				{
					// When the view is not found, it is opened. If that fails, the exception is
					// printed and null stays the result.
					hView = (HostManagerView) pg.showView(pluginID);
				} catch (PartInitException e)
				{
					e.printStackTrace();
				}
			}
		}
		return hView;
	}
}
