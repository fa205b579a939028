package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.actions.AddOS2200Connection;
import com.fenrenix.tde.ui.views.HostManagerView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * INTENTION: This class implements handler to take care of a Add OS2200 Connection Image/Menu Item/right click menu implementation in the
 * Host Manager View.
 */

public class AddHostHandler extends AbstractHandler
{
    /**
     * Fields are reassigned on each execute; the Runnable reads shell and display set just before
     * it runs.
     */
    private Shell shell;
    private Display display;
    private HostManagerView hostMgrView = null;

    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        OS2200CorePlugin.logger.debug("Inside AddHostHandler method");
        // The cast assumes the active part is the Host Manager View. A null part ends the command
        // without doing anything.
        hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);
        if (hostMgrView == null)
            return null;
        display = Display.getDefault();
        // syncExec blocks the caller until the wizard has closed.
        display.syncExec(new Runnable()
        {
            public void run()
            {
                shell = display.getActiveShell();
                addHost();
            }
        });
        return null;

    }

    /**
     * Launches the Wizard to add new connection
     */
    private void addHost()
    {
        // The finally block removes the waiting cursor even if the wizard throws.
        try {
            hostMgrView.createWaitingCursor();
            // Call add Connection Wizard
            AddOS2200Connection newConnection = new AddOS2200Connection();
            newConnection.addConnection();
        } finally {
            hostMgrView.disposeWaitingCursor();
        }
    }

}
