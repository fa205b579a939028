package com.fenrenix.telnet.lib.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Login and commands through Session against a small telnet server on loopback. */
class SessionTest {

	private ServerSocket server;

	@BeforeEach
	void start() throws IOException {
		server = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterEach
	void stop() throws IOException {
		server.close();
	}

	/** Logs "joe"/"secret" in and answers "@ECHO text" with the text in upper case. */
	private static void serve(Socket s) {
		try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			String line;
			do {
				write(out, "Enter your userid: ");
				String user = readLine(in);
				write(out, "Enter your password: ");
				String password = readLine(in);
				line = user + "/" + password;
				if (!line.equals("joe/secret"))
					write(out, "Invalid userid or password\r\n");
			} while (!line.equals("joe/secret"));
			write(out, "Welcome\r\n>");
			while ((line = readLine(in)) != null) {
				if (line.startsWith("@ECHO "))
					write(out, line.substring(6).toUpperCase() + "\r\n  column kept\r\n");
				write(out, ">");
			}
		} catch (IOException e) {
			// closed
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/** A line without the telnet commands in it; null at the end. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == 255) {
				int cmd = in.read();
				if (cmd == 250)
					while (in.read() != 240) {
					}
				else if (cmd >= 251)
					in.read();
			} else if (c == '\n')
				return line.toString(StandardCharsets.ISO_8859_1);
			else if (c != '\r' && c != 0)
				line.write(c);
		}
		return null;
	}

	private LoginAccount account(String password, int port) {
		HostAccount host = new HostAccount();
		host.setHostId("127.0.0.1");
		host.setUserId("joe");
		host.setPassword(password);
		host.setOS2200(true);
		LoginAccount login = new LoginAccount("test", host);
		Protocol protocol = new Protocol();
		protocol.setProperty("Property.Port", Integer.toString(port));
		login.addProtocol(protocol);
		return login;
	}

	@Test
	void loginAndCommand() {
		ISession session = Session.New(account("secret", server.getLocalPort()));
		StringBuilder seen = new StringBuilder();
		session.addOutputListener(seen::append);
		assertEquals("", session.Login());
		assertEquals(0, session.SendCommand_ProtocolSpecific("@ECHO abc\n", false));
		assertEquals(0, session.SendCommand("\n"));
		assertEquals("ABC\n  column kept\n", session.getOutput());
		assertEquals("", session.getOutput());
		assertTrue(seen.toString().contains("Welcome"));
		session.Logout();
		assertFalse(session.active());
	}

	@Test
	void errors() throws IOException {
		assertNull(Session.New(null));
		String wrong = Session.New(account("wrong", server.getLocalPort())).Login();
		assertTrue(wrong.contains("Invalid userid or password"), wrong);
		int port = server.getLocalPort();
		server.close();
		String down = Session.New(account("secret", port)).Login();
		assertTrue(down.startsWith("Cannot connect to 127.0.0.1:" + port), down);
	}
}
