package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.listeners.TelnetEventSource;

import tests.UI;

/** 001: the Host Manager view with its Connect, Disconnect and Properties commands. */
public class HostManagerTest {

	static final String VIEW = "com.fenrenix.tde.core.views.HostManagerView";

	static HostManagerView open() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.share();
		return (HostManagerView) UI.sync(() -> UI.page().showView(VIEW));
	}

	/** The row of the connection, once the view shows it. */
	static TableItem row(HostManagerView view, String connection) throws Exception {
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

	static void select(HostManagerView view, TableItem item) throws Exception {
		UI.sync(() -> {
			UI.page().activate(view);
			view.getTableViewer().setSelection(new StructuredSelection(item.getData()));
			return null;
		});
	}

	@Test
	public void newAccountShowsAndConnectsAndDisconnects() throws Exception {
		HostManagerView view = open();
		HostAccount account = Os2200Ui.account("HM1");
		TelnetEventSource.getEventSource().handleEvent(account);
		TableItem item = row(view, "HM1");
		assertNotNull("the view shows an account added after it opened", item);
		select(view, item);

		Os2200Ui.execute("com.fenrenix.tde.ui.commands.connectHost");
		assertEquals("Connected", UI.sync(() -> item.getText(1)));

		Os2200Ui.execute("com.fenrenix.tde.ui.commands.disconnectHost");
		assertEquals("Disconnected", UI.sync(() -> item.getText(1)));
	}

	@Test
	public void propertiesListTheHostsProjects() throws Exception {
		HostManagerView view = open();
		Os2200Ui.account("HM2");
		Os2200Ui.project("HMPROJ", "HM2");
		UI.sync(() -> {
			view.fillList();
			view.updateHostManagerView();
			return null;
		});
		select(view, row(view, "HM2"));
		Os2200Ui.executeLater("com.fenrenix.tde.ui.commands.hostProperties");
		Shell shell = UI.waitForShell("Host Properties");
		assertNotNull(shell);
		String text = Os2200Ui.labels(shell);
		Os2200Ui.press(shell, "OK");
		assertTrue(text, text.contains("Projects linked to the host localhost:") && text.contains("HMPROJ"));
	}
}
