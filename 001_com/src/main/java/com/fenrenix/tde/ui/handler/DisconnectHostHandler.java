package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles request to perform disconnect operation on targets.
 * <p>
 */
public class DisconnectHostHandler extends AbstractHandler
{

	/**
	 * Reference of HostManagerView.
	 */
	private HostManagerView hostMgrView = null;

	/**
	 * Disconnects the host selected in the Host Manager view.
	 * <p>
	 * @param event
	 * @return null
	 */	
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.DisconnectHostHandler.execute(ExecutionEvent) method");
		// The cast assumes the active part is a HostManagerView. Any other part would throw
		// ClassCastException.
		hostMgrView = (HostManagerView)HandlerUtil.getActivePart(event);
		if (hostMgrView == null)
		{
			return null;
		}
		IStructuredSelection selection = (IStructuredSelection)HandlerUtil.getCurrentSelection(event);
		// The table rows are captured before disconnecting and set again afterwards, so the same
		// rows stay selected across the status change and refresh.
		TableItem[] tabItm = hostMgrView.getTableViewer().getTable().getSelection();
		// Only the first selected element is disconnected, even when several rows are selected.
		HostManagerViewModel selectedItem = (HostManagerViewModel)selection.getFirstElement();

		if(selectedItem == null)
		{
			OS2200CorePlugin.logger.error(
				"The selected element returned NULL value" +
				" while disconnecting a host");
			return null;
		}
		
		disconnect(selectedItem);
		hostMgrView.getTableViewer().getTable().setSelection(tabItm);
		hostMgrView.getTableViewer().refresh();
		
		return null;

	}
	
	/**
	 * Executes the doDisconnect funtionality for the selected target and 
	 * changes the status of "Current Status" column accordingly. 
	 * <p>
	 * @param selectedItem
	 *            reference to the selected table item
	 *            <p>
	 */	
	private void disconnect(HostManagerViewModel selectedItem)
	{
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.DisconnectHostHandler.disconnect(HostManagerViewModel) method");
		// Only a host whose status equals the "HManager.1" message, ignoring case, is
		// disconnected. Any other status makes this a no-op.
		if( selectedItem.getConnectionStatus().equalsIgnoreCase (Messages.getString("HManager.1"))) //$NON-NLS-1$
		{
			hostMgrView.createWaitingCursor();
			
			// Save before disconnecting the host
			hostMgrView.saveBeforeOperation(selectedItem.getHostAccount().getCifsHostId());
			
			// The save above has already run, whatever the disconnect result turns out to be.
			long conResults = selectedItem.doDisconnect();
			
			// Any non-zero result returns without changing the status, and no message is shown
			// here.
			if (conResults != 0)
			{
				hostMgrView.disposeWaitingCursor();
				return;
			}
			
			ConnectionStatusUtility.changeStatus(hostMgrView,selectedItem); 
			hostMgrView.disposeWaitingCursor();
		}

		
		
	}
	
}
