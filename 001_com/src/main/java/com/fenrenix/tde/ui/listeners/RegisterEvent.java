/*
 * Registers one listener for host account events with the telnet event source. On each event, it
 * refreshes any Host Manager view that is already open in any workbench window.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.listeners.TelnetEventSource;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Keeps the Host Manager view current: when a host account is added or changed, the open view
 * reloads its rows from the stored accounts.
 */
public class RegisterEvent {

	private static final String HOST_MANAGER_VIEW_ID = "com.fenrenix.tde.core.views.HostManagerView"; //$NON-NLS-1$

	private static Consumer<HostAccount> listener;

	/**
	 * The listener is static and guarded by the class lock, so any number of instances register it
	 * only once.
	 */
	public RegisterEvent() {
		synchronized (RegisterEvent.class) {
			if (listener != null)
				return;
			listener = new Consumer<HostAccount>() {
				public void accept(HostAccount account) {
					// The event may arrive off the UI thread. asyncExec moves the refresh onto the
					// display thread, where SWT widgets may be touched.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							refreshView();
						}
					});
				}
			};
			TelnetEventSource.getEventSource().addListener(listener);
		}
	}

	private static void refreshView() {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			IWorkbenchPage page = window.getActivePage();
			if (page == null)
				continue;
			IViewReference ref = page.findViewReference(HOST_MANAGER_VIEW_ID);
			// getView(false) does not restore a view that was never created, so only live views
			// reload.
			if (ref != null && ref.getView(false) instanceof HostManagerView) {
				HostManagerView view = (HostManagerView) ref.getView(false);
				view.fillList();
				view.updateHostManagerView();
			}
		}
	}
}
