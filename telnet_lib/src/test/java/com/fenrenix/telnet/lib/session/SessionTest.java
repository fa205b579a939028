/*
 * Runs Session end to end against a host that each test starts on loopback, with one user account
 * whose password is a random value made for this run. A static setup makes a key pair once with
 * the JDK keytool and points the JDK's default key and trust store properties at it, so the host's
 * secure listener and the client use the same key. Each test builds a LoginAccount through
 * account(), logs in, sends commands, reads the collected output and logs out. stop closes the
 * host's listeners after every test.
 */
package com.fenrenix.telnet.lib.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import os2200.host.Os2200Host;

/** Login and commands through Session against the OS 2200 host stand-in on loopback. */
class SessionTest {

	/**
	 * The host's file root: longAnswer writes its input here, and loginAndCommands looks here for
	 * the directory that the catalog command makes.
	 */
	@TempDir
	Path tree;
	private Os2200Host host;
	/**
	 * port serves the logins built with os2200 true; unixPort serves those built with os2200
	 * false, which see no local echo.
	 */
	private int port, unixPort;
	/** a password of this run only, so that no other host on this machine takes it */
	private final String secret = java.util.UUID.randomUUID().toString();

	/** A key of this run for the host, trusted by the client (both the JDK's SSL defaults). */
	@BeforeAll
	static void key(@TempDir Path dir) throws Exception {
		String store = dir.resolve("host.p12").toString();
		// keytool is taken from the running JDK's home, so no PATH lookup is needed. The IP-only
		// subject alternative name is what lets loginOverSsl connect by address and fail by host
		// name.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "host", "-keyalg", "RSA", "-dname", "CN=host", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", store, "-storepass", "changeit").inheritIO().start();
		// A non-zero exit of keytool fails the whole class before any property is set.
		assertEquals(0, keytool.waitFor());
		// With keyStore and trustStore naming the same file, the host presents this key and the
		// client accepts it through the JDK defaults. These are JVM-wide properties and stay set
		// after the class ends.
		for (String kind : new String[] { "keyStore", "trustStore" }) {
			System.setProperty("javax.net.ssl." + kind, store);
			System.setProperty("javax.net.ssl." + kind + "Password", "changeit");
		}
	}

	@BeforeEach
	void start() throws IOException {
		host = new Os2200Host(tree.toFile(), Map.of("joe", secret));
		// Port 0 lets the host pick free ports; the returned numbers go into account(), so no
		// fixed port has to be free.
		port = host.start(0);
		unixPort = host.startUnix(0);
	}

	@AfterEach
	void stop() {
		host.close();
	}

	private static LoginAccount account(String password, int port, boolean os2200) {
		HostAccount h = new HostAccount();
		h.setHostId("127.0.0.1");
		h.setUserId("joe");
		h.setPassword(password);
		h.setOS2200(os2200);
		LoginAccount login = new LoginAccount("test", h);
		Protocol protocol = new Protocol();
		protocol.setProperty("Property.Port", Integer.toString(port));
		login.addProtocol(protocol);
		return login;
	}

	@Test
	void loginAndCommands() {
		ISession session = Session.New(account(secret, port, true));
		StringBuilder seen = new StringBuilder();
		// The listener gets output as it arrives, apart from getOutput, so seen still holds the
		// login text after getOutput has drained the buffer.
		session.addOutputListener(seen::append);
		assertEquals("", session.Login());
		assertTrue(session.getLocalEcho());
		assertEquals(0, session.SendCommand_ProtocolSpecific("@cat,p q*work.,F/2/TRK/50\n", false));
		assertEquals(0, session.SendCommand("@PRT,F Q*WORK.\n"));
		assertEquals(0, session.SendCommand("\n"));
		String out = session.getOutput();
		assertTrue(out.startsWith("I: Q*WORK CAT complete.\r\nFURPUR"), out);
		assertTrue(out.contains("\r\nQ*WORK(1),F/2/TRK/50\r\n"), out);
		// getOutput drains what it returns, so a second call right after it gives an empty string.
		assertEquals("", session.getOutput());
		// The catalog of Q*WORK shows up as the directory os2200/Q/WORK under the host root.
		assertTrue(new File(tree.toFile(), "os2200/Q/WORK").isDirectory());
		assertTrue(seen.toString().contains("LOGGED IN"));
		session.Logout();
		assertFalse(session.active());
	}

	@Test
	void loginOverSsl() throws IOException {
		LoginAccount login = account(secret, host.startSecure(0), true);
		// Sets SecureSSL on the only protocol; its port already points at the secure listener
		// returned by startSecure.
		login.getProtocols()[0].setProperty("Property.SecureSSL", "true");
		ISession session = Session.New(login);
		assertEquals("", session.Login());
		assertEquals(0, session.SendCommand("@PRT,F Q*NONE.\n"));
		assertTrue(session.getOutput().contains("400010000000"));
		session.Logout();
		// the certificate names 127.0.0.1 only
		login.getHostAccount().setHostId("localhost");
		// localhost does not match the certificate's IP-only name, so Login returns the
		// hostname-verification message instead of an empty string.
		String other = Session.New(login).Login();
		assertTrue(other.contains("No name matching localhost"), other);
	}

	@Test
	void unixCharacterMode() {
		ISession session = Session.New(account(secret, unixPort, false));
		assertEquals("", session.Login());
		assertFalse(session.getLocalEcho());
		assertEquals(0, session.SendCommand("echo hello\n"));
		assertEquals("hello\r\n", session.getOutput());
		session.Logout();
	}

	/** A command's answer of over a megabyte comes whole, from its first line. */
	@Test
	void longAnswer() throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 12000; i++)
			text.append(String.format("LINE %05d OF A LONG ANSWER%070d\n", i, 0));
		Files.writeString(tree.resolve("long.txt"), text);
		ISession session = Session.New(account(secret, unixPort, false));
		assertEquals("", session.Login());
		assertEquals(0, session.SendCommand("cat long.txt\n"));
		String answer = session.getOutput();
		assertTrue(answer.startsWith("LINE 00000 "), answer.substring(0, Math.min(80, answer.length())));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
		// number of "LINE " occurrences. That makes 12000 only if every line arrives exactly once.
		assertEquals(12000, answer.split("LINE ", -1).length - 1);
		session.Logout();
	}

	@Test
	void errors() {
		// New returns null for a null account rather than throwing.
		assertNull(Session.New(null));
		String wrong = Session.New(account("wrong", port, true)).Login();
		assertTrue(wrong.contains("INVALID USERID/PASSWORD"), wrong);
		// Closing the host makes the same port refuse connections, so the next Login returns a
		// message that starts with host:port. stop closes the host a second time after the test.
		host.close();
		String down = Session.New(account(secret, port, true)).Login();
		assertTrue(down.startsWith("Cannot connect to 127.0.0.1:" + port), down);
	}
}
