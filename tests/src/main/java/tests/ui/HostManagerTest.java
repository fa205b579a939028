/*
 * Tests the host-connection view through its commands and dialogs. Each test opens the view after
 * starting the core and filling the share, adds an account, and then looks for its row by polling,
 * since the row may not be there yet. Before any command runs, select imitates a click so that the
 * view's enablement logic sees the row. Rows are matched on column 4, the connection name, and
 * column 1 is read as the connection state.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.listeners.TelnetEventSource;

import tests.UI;
import tests.core.Os2200;

/** 001: the Host Manager view with its Connect, Disconnect and Properties commands. */
public class HostManagerTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	/**
	 * Passed to showView; the cast in open expects the view this id names to be a HostManagerView.
	 */
	static final String VIEW = "com.fenrenix.tde.core.views.HostManagerView";

	static HostManagerView open() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.share();
		return (HostManagerView) UI.sync(() -> UI.page().showView(VIEW));
	}

	/** The row of the connection, once the view shows it. */
	static TableItem row(HostManagerView view, String connection) throws Exception {
		// Polls up to 50 times, 100 ms apart (about five seconds), reading the table on the UI
		// thread each time; null means the row never showed.
		for (int i = 0; i < 50; i++) {
			TableItem item = UI.sync(() -> {
				for (TableItem t : view.getTableViewer().getTable().getItems())
					if (t.getText(4).equals(connection))
						return t;
				return null;
			});
			if (item != null)
				return item;
			Thread.sleep(100);
		}
		return null;
	}

	/** Selects the row as a click does, which also sets whether Connect or Disconnect is enabled. */
	static void select(HostManagerView view, TableItem item) throws Exception {
		UI.sync(() -> {
			// Activating the view first makes it the active part when a command runs next.
			UI.page().activate(view);
			// Setting the viewer selection fires no SWT event, so a Selection event with item set
			// is sent to the table below, as a real click would send.
			view.getTableViewer().setSelection(new StructuredSelection(item.getData()));
			Event click = new Event();
			click.item = item;
			view.getTableViewer().getTable().notifyListeners(SWT.Selection, click);
			return null;
		});
	}

	@Test
	public void newAccountShowsAndConnectsAndDisconnects() throws Exception {
		HostManagerView view = open();
		HostAccount account = Os2200Ui.account("HM1");
		// Dropping the account's share connection first lets the row start as Disconnected,
		// whatever an earlier test left.
		OS2200FileInterface.disconnectCifs(account, OS2200ProjectUpdate.STD_SHARE);
		// Handing the account to the telnet event source is how the already open view is expected
		// to learn of the new account.
		TelnetEventSource.getEventSource().handleEvent(account);
		TableItem item = row(view, "HM1");
		assertNotNull("the view shows an account added after it opened", item);
		select(view, item);

		assertEquals("Disconnected", UI.sync(() -> item.getText(1)));
		Os2200Ui.execute("com.fenrenix.tde.ui.commands.connectHost");
		assertEquals("Connected", UI.sync(() -> item.getText(1)));
		// Enablement is read after connecting: Connect must be disabled while the selected host is
		// connected.
		assertFalse("Connect is off for a connected host", Os2200Ui.enabled("com.fenrenix.tde.ui.commands.connectHost"));

		Os2200Ui.execute("com.fenrenix.tde.ui.commands.disconnectHost");
		assertEquals("Disconnected", UI.sync(() -> item.getText(1)));
	}

	@Test
	public void propertiesListTheHostsProjects() throws Exception {
		HostManagerView view = open();
		Os2200Ui.account("HM2");
		Os2200Ui.project("HMPROJ", "HM2");
		// fillList and updateHostManagerView are called directly so the view reloads HM2 and its
		// linked project before the row is looked up.
		UI.sync(() -> {
			view.fillList();
			view.updateHostManagerView();
			return null;
		});
		select(view, row(view, "HM2"));
		// Posted with executeLater so that this thread is free to wait for the dialog while the
		// command keeps it open.
		Os2200Ui.executeLater("com.fenrenix.tde.ui.commands.hostProperties");
		Shell shell = UI.waitForShell("Host Properties");
		assertNotNull(shell);
		// The labels are read before OK closes the shell, and the assert comes after the press so
		// a failure doesn't leave the dialog open.
		String text = Os2200Ui.labels(shell);
		Os2200Ui.press(shell, "OK");
		assertTrue(text, text.contains("Projects linked to the host 127.0.0.1:") && text.contains("HMPROJ"));
	}

	@Test
	public void addConnectionShowsInTheView() throws Exception {
		HostManagerView view = open();
		UI.sync(() -> {
			UI.page().activate(view);
			return null;
		});
		Os2200Ui.executeLater("com.fenrenix.tde.ui.commands.addHost");
		Shell shell = UI.waitForShell("OS 2200 Connection");
		assertNotNull(shell);
		// Each field is found by the label before it, so these strings must match the dialog's
		// labels exactly.
		Os2200Ui.set(shell, "Host name:", Os2200Ui.HOST);
		Os2200Ui.set(shell, "User id:", "joe");
		Os2200Ui.set(shell, "Password:", "pw");
		Os2200Ui.set(shell, "Retype password:", "pw");
		Os2200Ui.set(shell, "Connection name:", "HM3");
		// The port is copied from the first protocol of the core tests' account, so the new
		// connection reaches the same host service.
		Os2200Ui.set(shell, "Port:", Os2200.account.getProtocols()[0].getProperty("Property.Port"));
		// Pressed asynchronously so that this thread can go on to poll for the new row while the
		// dialog handles OK.
		Os2200Ui.pressLater(shell, "OK");
		assertNotNull("the new connection shows in the Host Manager", row(view, "HM3"));
		// OK must also have closed the dialog, leaving its shell disposed.
		assertTrue(UI.sync(() -> shell.isDisposed()));
	}
}
