/*
 * Drives the connection dialog through one scenario on the UI thread. A password mismatch is
 * refused and nothing is stored. A matching add then stores host and login accounts, fires an
 * event to the registered listener, and can log in. An edit changes the port, and a delete
 * confirmed in a second dialog removes both accounts. Each dialog is opened through sync or
 * asyncExec and its shell is found by title.
 */
package tests.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrenix.telnet.accounts.preferencepages.ClientConnectionUI;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;
import com.fenrenix.telnet.listeners.TelnetEventSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import tests.UI;

/**
 * 005: the host connection dialog (as 001's Host Manager subclasses it) adds a connection that logs
 * in to the host, edits its telnet settings and deletes it; mismatched passwords are refused.
 */
public class ConnectionDialogTest {

	/**
	 * The add and edit shells share this title, which is how waitForShell finds them.
	 */
	private static final String TITLE = "OS 2200 Connection";

	/**
	 * Each call builds a fresh dialog. The clickDone override closes the shell only if it is still
	 * open.
	 */
	private static ClientConnectionUI dialog() {
		return new ClientConnectionUI(0) {
			public void clickDone() {
				if (shell != null && !shell.isDisposed())
					shell.close();
			}
		};
	}

	@Test
	public void addEditAndDeleteConnection() throws Exception {
		TelnetHost.start();
		List<HostAccount> events = new ArrayList<HostAccount>();
		// Kept in a variable so the very same listener object can be removed at the end.
		Consumer<HostAccount> listener = events::add;
		TelnetEventSource.getEventSource().addListener(listener);

		UI.sync(() -> {
			dialog().addConnection();
			return null;
		});
		Shell shell = UI.waitForShell(TITLE);
		assertNotNull(shell);
		Widgets.set(shell, "Host name:", "127.0.0.1");
		Widgets.set(shell, "User id:", TelnetHost.USER);
		Widgets.set(shell, "Password:", TelnetHost.PASSWORD);
		// Deliberately differs from the password so that OK is refused.
		Widgets.set(shell, "Retype password:", "typo");
		Widgets.set(shell, "Connection name:", "DialogTest");
		Widgets.set(shell, "Port:", Integer.toString(TelnetHost.port));
		Widgets.press(shell, "OK");
		// The mismatch error comes up under this title, separate from the connection shell.
		Shell error = UI.waitForShell("Host Connection");
		assertNotNull(error);
		UI.sync(() -> {
			error.close();
			return null;
		});
		// The refused attempt must not store a connection under the name.
		assertNull(HostAccount.getHostAccount("DialogTest"));
		// the dialog empties both password fields once the error is closed
		assertTrue(Widgets.waitFor(() -> Widgets.text(shell, "Retype password:").getText().isEmpty()));
		Widgets.set(shell, "Password:", TelnetHost.PASSWORD);
		Widgets.set(shell, "Retype password:", TelnetHost.PASSWORD);
		Widgets.press(shell, "OK");
		assertTrue(Widgets.waitFor(() -> shell.isDisposed()));

		HostAccount host = HostAccount.getHostAccount("DialogTest");
		LoginAccount login = LoginAccount.getLoginAccount("DialogTest");
		assertNotNull(login);
		assertTrue(host.getOS2200());
		assertTrue(events.contains(host));
		ISession session = Session.New(login);
		// An empty string from Login marks a successful login to the host.
		assertEquals("", session.Login());
		session.Logout();

		UI.sync(() -> {
			dialog().editConnection(host, login);
			return null;
		});
		Shell edit = UI.waitForShell(TITLE);
		Widgets.set(edit, "Port:", "2323");
		Widgets.press(edit, "OK");
		assertTrue(Widgets.waitFor(() -> edit.isDisposed()));
		// The edited port is stored as a string property of the login's first protocol.
		assertEquals("2323", LoginAccount.getLoginAccount("DialogTest").getProtocols()[0].getProperty("Property.Port"));

		UI.sync(() -> {
			// deleteConnection asks for confirmation in a modal dialog, so it is queued with
			// asyncExec. That lets sync return and the test press OK.
			org.eclipse.swt.widgets.Display.getDefault().asyncExec(() -> dialog().deleteConnection(host));
			return null;
		});
		Shell confirm = UI.waitForShell("Host Connection");
		Widgets.press(confirm, "OK");
		// Removal follows the confirmation asynchronously, so the test polls instead of checking
		// at once.
		assertTrue(Widgets.waitFor(() -> HostAccount.getHostAccount("DialogTest") == null));
		assertNull(LoginAccount.getLoginAccount("DialogTest"));
		TelnetEventSource.getEventSource().removeListener(listener);
	}
}
