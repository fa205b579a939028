package tests.telnet;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

import os2200.host.Os2200Host;

/**
 * The OS 2200 host stand-in on free loopback ports for the telnet tests, with the user joe and a
 * password of this run; and the logger that the OS 2200 core sets up behind its licence check.
 */
class TelnetHost {

	static final String USER = "joe";
	static final String PASSWORD = UUID.randomUUID().toString().substring(0, 8);

	static File tree;
	static int port, unixPort;
	private static Os2200Host host;

	static synchronized void start() throws Exception {
		if (OS2200CorePlugin.logger == null)
			OS2200CorePlugin.logger = Logger.getLogger("com.fenrenix.os2200");
		if (host != null)
			return;
		tree = Files.createTempDirectory("os2200-host").toFile();
		host = new Os2200Host(tree, Map.of(USER, PASSWORD));
		port = host.start(0);
		unixPort = host.startUnix(0);
	}

	/** A stored OS 2200 connection of this name to the stand-in. */
	static LoginAccount account(String name, String password) {
		HostAccount h = new HostAccount();
		h.setHostId("127.0.0.1");
		h.setUserId(USER);
		h.setPassword(password);
		h.setOS2200(true);
		h.setConnectionName(name);
		HostAccount.Add(h);
		LoginAccount login = new LoginAccount(name, h);
		Protocol p = new Protocol();
		p.setProperty("Property.Port", Integer.toString(port));
		p.setProperty("Property.Prompt", ">");
		login.addProtocol(p);
		LoginAccount._loginaccounts.add(login);
		LoginAccount.Save();
		return login;
	}
}
