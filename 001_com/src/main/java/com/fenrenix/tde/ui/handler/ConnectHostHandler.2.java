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
 * INTENTION: This class implements handler to take care of a Connect OS2200 menu item/right click menu implementation in the Host Manager
 * View.
 */

public class ConnectHostHandler extends AbstractHandler
{
    private HostManagerView hostMgrView = null;
    private IStructuredSelection selection = null;

    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.ConnectHostHandler.execute(ExecutionEvent) method"); //$NON-NLS-1$
        hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);

        if (hostMgrView == null)
            return null;

        // The first selected model element is the only one connected, even if several rows are
        // selected.
        selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
        // Table rows are captured before connecting and restored after, so the same rows stay
        // selected across the refresh.
        TableItem tabItm[] = hostMgrView.getTableViewer().getTable().getSelection();
        HostManagerViewModel selectedItem = (HostManagerViewModel) selection.getFirstElement();
        if (selectedItem == null)
        {
            OS2200CorePlugin.logger.error("The selected element returned NULL value while connecting to a host"); //$NON-NLS-1$
            return null;
        }
        connect(selectedItem);
        hostMgrView.getTableViewer().getTable().setSelection(tabItm);
        hostMgrView.getTableViewer().refresh();
        return null;
    }

    /**
     * Connects with mainframe using selected credentials
     * 
     * @param selectedItem
     *            i.e. Loginaccount using which connection has to be made
     */
    private void connect(HostManagerViewModel selectedItem)
    {
        OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.handler.ConnectHostHandler.connect(HostManagerViewModel) method"); //$NON-NLS-1$

        // Nothing is done, and no waiting cursor is shown, when the status text equals the
        // HManager.1 message (case-insensitive).
        if (selectedItem.getConnectionStatus().equalsIgnoreCase(Messages.getString("HManager.1"))) //$NON-NLS-1$
            return;

        hostMgrView.createWaitingCursor();

        long conResults = selectedItem.doConnect();
        // base condition
        if (conResults == 0 || conResults == -1111)
        {

            ConnectionStatusUtility.changeStatus(hostMgrView, selectedItem);

            hostMgrView.disposeWaitingCursor();
            return;
        }
        else
        {
            // The error title includes the code. For example, a result of 53 gives "<Connection.2
            // text> - 53"; the body holds the host name, a blank line, then the looked-up message.
            String strErrorMessage = RuntimeExec.getRuntimeExecInst().getconnectCifsMsg(conResults);
            // When error1219 is 1 the dialog is suppressed and the flag is set to -3 instead.
            if (OS2200FileInterface.error1219 != 1)
            {
                MessageDialog.openError(Display.getDefault().getActiveShell(),
                                        Messages.getString("Connection.2") + " - " + conResults, Messages.getString("Connection.3", new StringBuilder(String.valueOf(selectedItem.getHostName())).append("\n\n").append(strErrorMessage).toString())); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else

                OS2200FileInterface.error1219 = -3;

            // The waiting cursor is removed on both the status-change and error branches.
            hostMgrView.disposeWaitingCursor();
            return;
        }
    }

}
