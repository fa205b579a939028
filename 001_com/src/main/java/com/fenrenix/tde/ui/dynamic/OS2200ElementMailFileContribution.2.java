package com.fenrenix.tde.ui.dynamic;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.handler.SendMailBase;
import com.fenrenix.tde.ui.handler.SendOutlookMail;

import java.util.ArrayList;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This is a contribution item class for Project Tree Context Menu.
 *  
 *Base Class: ContributionItem
 * 
 */
public class OS2200ElementMailFileContribution extends ContributionItem
{
    /**
     * Set again on every fill call; holds only the latest item created.
     */
    private MenuItem menuItem;

    public OS2200ElementMailFileContribution()
    {

    }

    public OS2200ElementMailFileContribution(String id)
    {
        super(id);
    }

    /**
     * This function creates the Project tree context menu.
     * 
     * @param menu
     *            local/global menu attached to the Project Tree View
     * @param index
     *            Position the contribution should be inserted in to the target menu
     * @return void
     */
    public void fill(Menu menu, int index)
    {
        // The item is added only when Outlook is configured; otherwise the menu gets no entry from
        // this contribution.
        if (SendMailBase.isOutlookConfigured())
        {
            menuItem = new MenuItem(menu, SWT.PUSH, index);
            menuItem.setText(Messages.getString("SendEmail.1")); //$NON-NLS-1$
            menuItem.addSelectionListener(new SelectionAdapter()
                                            {

                                                @Override
                                                public void widgetSelected(SelectionEvent e)
                                                {
                                                    // The work is deferred with asyncExec, so it runs on
                                                    // the UI thread after the selection event has
                                                    // returned. Display.getCurrent() inside the runnable
                                                    // is therefore the UI display.
                                                    Display.getDefault().asyncExec(new Runnable()
                                                    {

                                                        @Override
                                                        public void run()
                                                        {                                                            
                                                            OS2200CorePlugin.logger.debug("Send Via Email -- Project element selection"); //$NON-NLS-1$
                                                            ArrayList<Object> projFileList = SendMailBase.getProjectSelectedElements();
                                                          
                                                            // A null or empty selection skips sending and shows
                                                            // the "no files selected" error instead.
                                                            if (projFileList!=null && projFileList.size()>0)
                                                            {
                                                                ArrayList<Object> valid_file_path_list = SendMailBase.getSelectedPathList(projFileList);                                                                
                                                                // When getSelectedPathList returns null, nothing is
                                                                // sent and no message is shown to the user.
                                                                if (valid_file_path_list!=null)
                                                                {
                                                                    OS2200CorePlugin.logger.debug("Send Via Email -- valid file count : "
                                                                            + valid_file_path_list.size());
                                                                    
                                                                    SendOutlookMail.getInstance().SendMail(
                                                                            valid_file_path_list, false);                                                                    
                                                                }
                                                                // The return keeps the non-empty path from reaching
                                                                // the error branch below.
                                                                return;
                                                            }
                                                            else
                                                            {
                                                                OS2200CorePlugin.logger.debug("Send Via Email -- No files selected."); //$NON-NLS-1$
                                                                // The error dialog is parented on the active shell
                                                                // of the current display and titled with the same
                                                                // text as the menu item.
                                                                MessageDialog.openError(
                                                                                                           Display.getCurrent()
                                                                                                                                .getActiveShell(),
                                                                                                           Messages.getString("SendEmail.1"), Messages.getString("SendEmail.9")); //$NON-NLS-1$
                                                            }

                                                        }
                                                    });

                                                }
                                            });

        }
    }
}
