package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.RuntimeExec;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles request to perform connect operation.
 * <p>
 */
public class ConnectHostHandler extends AbstractHandler
{

	/**
	 * Instance of HostManagerView.
	 */
	private HostManagerView hostMgrView = null;
	
	/**
	 * The selection returned by getCurrentSelection(ExecutionEvent) is returned.
	 */
	private IStructuredSelection selection = null;
		
	/**
	 * Checks if the current status of selected target is "Connected".
	 * - If false, calls the doConnect method.
	 * <p>
	 * @param event
	 * <p>
	 */		
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.ConnectHostHandler.execute(ExecutionEvent) method");
		
		// The cast assumes the active part is a HostManagerView. Any other part would throw
		// ClassCastException.
		hostMgrView = (HostManagerView)HandlerUtil.getActivePart(event);
		if (hostMgrView == null)
		{
			return null;
		}
		selection = (IStructuredSelection)HandlerUtil.getCurrentSelection(event);
		// The table rows are captured before connecting and set again afterwards, so the same rows
		// stay selected across the status change and refresh.
		TableItem[] tabItm = hostMgrView.getTableViewer().getTable().getSelection();
		// Only the first selected element is connected, even when several rows are selected.
		HostManagerViewModel selectedItem = (HostManagerViewModel)selection.getFirstElement();

		if(selectedItem == null)
		{
			OS2200CorePlugin.logger.error(
				"The selected element returned NULL value" +
				" while connecting to a host");
			return null;
		}
		
		connect(selectedItem);
		hostMgrView.getTableViewer().getTable().setSelection(tabItm);
		hostMgrView.getTableViewer().refresh();
		
		return null;

	}
	
	/**
	 * Executes the doConnect funtionality for the selected target and changes
	 * the status of "Current Status" column accordingly. 
	 * <p>
	 * @param selectedItem
	 *            reference to the selected table item
	 *            <p>
	 */
	private void connect(HostManagerViewModel selectedItem)
	{
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.ConnectHostHandler.connect(HostManagerViewModel) method");
		// A host whose status already equals the "HManager.1" message, ignoring case, is left
		// untouched.
		if(false == selectedItem.getConnectionStatus().equalsIgnoreCase(Messages.getString("HManager.1"))) //$NON-NLS-1$
		{
			hostMgrView.createWaitingCursor();
			long conResults = selectedItem.doConnect();			
			
			// Results 0 and -1111 both go on to the status update. Any other result leaves the
			// status unchanged.
			if (conResults != 0 && conResults != -1111)
			{
				RuntimeExec rt = RuntimeExec.getRuntimeExecInst();
				String strErrorMessage = rt.getconnectCifsMsg(conResults);
				// The error dialog is shown unless error1219 is 1. In that case no dialog appears,
				// and the flag is set to -3 instead.
				if (OS2200FileInterface.error1219 != 1)
				{	
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
							Messages.getString("Connection.2")+ " - "+ conResults, //$NON-NLS-1$ 
							Messages.getString("Connection.3", selectedItem.getHostName() + "\n\n" + strErrorMessage)); //$NON-NLS-1$
				}
				else
				 OS2200FileInterface.error1219 = -3;	
				// The waiting cursor is disposed on both the error path and the success path.
				hostMgrView.disposeWaitingCursor();
				return;
			}
			
			ConnectionStatusUtility.changeStatus(hostMgrView,selectedItem);
			hostMgrView.disposeWaitingCursor();
			
		}		
	}	


}
