/*
 * Adds, saves and removes accounts through the static lists, then loads LoginAccount again in its
 * own class loader, so the static initializers read the stored files as a new start would, and
 * checks the result by reflection.
 */
package com.fenrenix.telnet.lib.hostaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

/** Accounts written in the user's folder are there again at the next start. */
class AccountStoreTest {

	@Test
	void accountsSurviveRestart() throws Exception {
		HostAccount host = new HostAccount();
		host.setHostId("localhost");
		host.setUserId("joe");
		host.setPassword("kept");
		host.setSavePw(true);
		// cifsSavePw stays false, so Save leaves this password out of the file and it reads back
		// as "".
		host.setCifsPassword("not kept");
		host.setConnectionName("Store");
		assertEquals("", HostAccount.Add(host));
		// The name check ignores case, so "store" clashes with "Store"; the message quotes the
		// rejected account's spelling.
		assertEquals("A connection named store already exists.", HostAccount.Add(withName("store")));
		LoginAccount login = new LoginAccount("Store", host);
		Protocol protocol = new Protocol();
		protocol.setProperty("Property.Port", "2323");
		login.addProtocol(protocol);
		LoginAccount._loginaccounts.add(login);
		LoginAccount.Save();
		HostAccount gone = withName("Gone");
		HostAccount.Add(gone);
		LoginAccount._loginaccounts.add(new LoginAccount("Gone", gone));
		// Remove matches host id, user id and connection name, drops the login account that points
		// at gone, and saves both files, so neither name should come back.
		HostAccount.Remove(gone.getHostId(), gone.getUserId(), "Gone");

		// the classes once more, as a new start of the program reads them
		URL classes = HostAccount.class.getProtectionDomain().getCodeSource().getLocation();
		URL log4j = Logger.class.getProtectionDomain().getCodeSource().getLocation();
		// With the platform loader as parent the test's loaded classes stay out of sight, so both
		// account classes load afresh; LoginAccount's Load calls HostAccount.load, which runs
		// HostAccount's Load first.
		try (URLClassLoader restart = new URLClassLoader(new URL[] { classes, log4j }, ClassLoader.getPlatformClassLoader())) {
			Class<?> l = restart.loadClass(LoginAccount.class.getName());
			Object again = l.getMethod("getLoginAccount", String.class).invoke(null, "store");
			Object againHost = l.getMethod("getHostAccount").invoke(again);
			Class<?> h = againHost.getClass();
			assertEquals("joe", h.getMethod("getUserId").invoke(againHost));
			assertEquals("kept", h.getMethod("getPassword").invoke(againHost));
			assertEquals("", h.getMethod("getCifsPassword").invoke(againHost));
			Object[] protocols = (Object[]) l.getMethod("getProtocols").invoke(again);
			assertEquals("2323", protocols[0].getClass().getMethod("getProperty", String.class).invoke(protocols[0], "Property.Port"));
			assertNull(l.getMethod("getLoginAccount", String.class).invoke(null, "Gone"));
			assertNull(h.getMethod("getHostAccount", String.class).invoke(null, "Gone"));
		}
	}

	private static HostAccount withName(String name) {
		HostAccount h = new HostAccount();
		h.setHostId("other");
		h.setConnectionName(name);
		return h;
	}
}
