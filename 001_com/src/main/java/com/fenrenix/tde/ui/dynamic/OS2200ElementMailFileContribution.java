/*
 * Adds a send-by-email push item to a project-view context menu when SendMailBase reports that
 * Outlook is configured. Choosing the item queues work on the display thread. That work gathers
 * the selected project elements, turns them into a path list, and passes it to SendOutlookMail.
 * With no selection it shows an error dialog.
 */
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
 *  When one/more element is selected in project view, this contribution
 *  displays the context menu for "Send Via Email" and enabled.
 * 
 *
 */
public class OS2200ElementMailFileContribution extends  ContributionItem {

	/**
	 * Holds the most recently created item; every fill call creates a new one.
	 */
	private MenuItem menuItem;
	/**
	 * Parametric constructor
	 * @param id - the id
	 */
	public OS2200ElementMailFileContribution(String id) {
		super(id);
	}
	
	/**
	 * Default no-arg constructor
	 */
	public OS2200ElementMailFileContribution()
	{
	}
	
	/**
	 * The fill() method 
	 */
	@Override
	public void fill(Menu menu, int index)
	{
			// When mail is not configured, nothing is added to the menu.
			if (SendMailBase.isOutlookConfigured()) {
					
				menuItem = new MenuItem(menu, SWT.PUSH, index);
				menuItem.setText(Messages.getString("SendEmail.1")); //$NON-NLS-1$
								
				menuItem.addSelectionListener(new SelectionAdapter() {

							public void widgetSelected(SelectionEvent e) {

								// asyncExec runs the work on the UI thread after the selection
								// handler has returned.
								Display.getDefault().asyncExec(
										new Runnable()
										{
											@Override
											public void run()
											{
												OS2200CorePlugin.logger
														.debug("Send Via Email -- Project element selection"); //$NON-NLS-1$

												ArrayList<Object> selectedProjFiles = SendMailBase
														.getProjectSelectedElements();
												
												// A null or empty selection leads to the error
												// dialog instead of a mail.
												if (selectedProjFiles != null && selectedProjFiles.size() > 0)
												{
													// Retrieve valid file path
													// list
													ArrayList<Object> paths = SendMailBase
															.getSelectedPathList(selectedProjFiles);
													// If no path list comes back, nothing is sent and no
													// message is shown.
													if (paths != null)
													{
														OS2200CorePlugin.logger
																.debug("Send Via Email -- valid file count : " + paths.size()); //$NON-NLS-1$
														
														SendOutlookMail.getInstance().SendMail(paths, false);
													}
												}
												else
												{
													OS2200CorePlugin.logger
															.debug("Send Via Email -- No files selected."); //$NON-NLS-1$
													
													// The runnable runs on the UI thread, so
													// Display.getCurrent returns the display whose
													// active shell parents the error.
													MessageDialog.openError(Display.getCurrent()
															.getActiveShell(),
															Messages.getString("SendEmail.1"), Messages.getString("SendEmail.9")); //$NON-NLS-1$ //$NON-NLS-2$
												}
											}					
										});
								
							}

						});
				}
			}
}
