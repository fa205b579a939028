/*
 * Shows, in an information dialog, the projects associated with the host selected in the host
 * manager view. execute treats the active part as the view and the first selected element as the
 * host entry. It then runs showProperties synchronously on the display thread. showProperties
 * fetches the project list by the host's account and lists one project per line, or reports that
 * the host has none.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class is used for handling the request to show the properties of a
 * host, i.e. the projects associated with it.
 *
 */
public class HostPropertiesHandler extends AbstractHandler {
	private Shell shell;
	private Display display;
	private HostManagerView hostMgrView = null;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside AddHostHandler method");

		// The cast requires the active part to be a HostManagerView; when there is no active part
		// the command ends quietly.
		hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);

		if (hostMgrView == null)
			return null;

		IStructuredSelection selection = (IStructuredSelection) HandlerUtil
				.getCurrentSelection(event);
		// Only the first selected element is shown, even when several hosts are selected.
		final HostManagerViewModel selectedItem = (HostManagerViewModel) selection
				.getFirstElement();

		display = Display.getDefault();
		
		// syncExec blocks until the Runnable finishes, so the dialog is closed before execute
		// returns.
		display.syncExec(new Runnable(){
			public void run() {
				// The active shell is read on the display thread and stored for showProperties to
				// parent its dialogs.
				shell = display.getActiveShell();
				showProperties(selectedItem);
			}
		});
		return null;
	}

	private void showProperties(HostManagerViewModel selectedItem) {
		List<String> list = OS2200ProjectUpdate
				.getProjListFromAssociatedHost(selectedItem.getHostAccount());
		// A null and an empty list are treated alike: a single message naming the host.
		if ((list == null) || (list.size() == 0)) {
			MessageDialog.openInformation(shell,
					Messages.getString("HManager.4"),
					Messages.getString("HManager.6", selectedItem.getHostName()));
			return;
		}
		String listString = "";
		// Each project gets its own line, e.g. list [P1, P2] becomes "P1\nP2\n".
		for (String s : list) {
			listString += s + "\n";
		}
		// The header naming the host is followed by a blank line and then the project lines.
		listString = Messages.getString("HManager.5", selectedItem.getHostName()) + "\n" + "\n" + listString;
		MessageDialog.openInformation(shell, Messages.getString("HManager.4"),
				listString);
	}
}
