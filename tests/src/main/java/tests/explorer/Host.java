package tests.explorer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import os2200.host.Os2200Host;
import tests.UI;
import tests.ui.Os2200Ui;

/**
 * The OS 2200 host stand-in for the File Explorer tests: its tree is the host's CIFS share
 * (share root/localhost), and its telnet port takes the login accounts made here.
 */
public class Host {

	static final String HOST = "localhost";

	private static final String PASSWORD = UUID.randomUUID().toString();

	private static int port;

	/** Starts the host once, with QUAL*FILE.PROG/COB and the data file QUAL*DATA on its share. */
	static synchronized void start() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.share();
		// What OS2200UIStartup sets behind the licence check
		OS2200FileInterface.isOutlookConfigured = true;
		if (port != 0)
			return;
		File root = new File(TDECoreUtilities.getShareRoot(), HOST);
		Files.write(new File(root, "os2200/QUAL/DATA").toPath(), "DATA LINE\n".getBytes());
		port = new Os2200Host(root, Map.of("joe", PASSWORD)).start(0);
	}

	/** A login account of the host under this name. */
	static LoginAccount login(String name) throws Exception {
		start();
		LoginAccount login = LoginAccount.getLoginAccount(name);
		if (login != null)
			return login;
		HostAccount host = new HostAccount();
		host.setConnectionName(name);
		host.setHostId(HOST);
		host.setUserId("joe");
		host.setPassword(PASSWORD);
		host.setOS2200(true);
		host.setCifsHostId(HOST);
		host.setCifsUserId("joe");
		HostAccount.Add(host);
		login = new LoginAccount(name, host);
		Protocol protocol = new Protocol();
		protocol.setProperty("Property.Port", Integer.toString(port));
		protocol.setProperty("Property.MHFS", "false");
		login.addProtocol(protocol);
		LoginAccount._loginaccounts.add(login);
		return login;
	}

	/** Runs the item of this text of a control's context menu, as a right click there would. */
	static void menu(Control control, String text) throws Exception {
		UI.sync(() -> {
			item(control, text).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** Runs the menu item later, for one that opens a dialog. */
	static void menuLater(Control control, String text) throws Exception {
		MenuItem item = UI.sync(() -> item(control, text));
		control.getDisplay().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	private static MenuItem item(Control control, String text) {
		Event down = new Event();
		down.button = 3;
		control.notifyListeners(SWT.MouseDown, down);
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().replace("&", "").startsWith(text)) {
				if (!item.isEnabled())
					throw new AssertionError(text + " is disabled");
				return item;
			}
		throw new AssertionError("no menu item " + text);
	}
}
