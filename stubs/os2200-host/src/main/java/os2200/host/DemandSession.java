package os2200.host;

import java.io.IOException;

/** An OS 2200 demand session in line mode: login, then one ECL statement a line. */
class DemandSession {

	private final Os2200Host host;
	private final Terminal terminal;

	DemandSession(Os2200Host host, Terminal terminal) {
		this.host = host;
		this.terminal = terminal;
	}

	void run() throws IOException {
		terminal.print("OS 2200 HOST STAND-IN\r\n");
		String user = null;
		for (int tries = 0; tries < 3 && user == null; tries++) {
			terminal.print("Enter your userid: ");
			String id = terminal.readLine(false);
			// the host echoes (nothing) while the password is typed
			terminal.option(Terminal.WILL, Terminal.ECHO);
			terminal.print("Enter your password: ");
			String password = id == null ? null : terminal.readLine(false);
			terminal.option(Terminal.WONT, Terminal.ECHO);
			if (password == null)
				return;
			terminal.print("\r\n");
			if (host.checkPassword(id.trim(), password))
				user = id.trim().toUpperCase();
			else
				terminal.print("*INVALID USERID/PASSWORD*\r\n");
		}
		if (user == null) {
			terminal.print("*TOO MANY ATTEMPTS*\r\n");
			return;
		}
		Ecl ecl = new Ecl(host.root(), user);
		terminal.print("*USER " + user + " LOGGED IN*\r\n" + ecl.prompt());
		String line;
		while ((line = terminal.readLine(false)) != null) {
			terminal.print(ecl.execute(line));
			if (ecl.finished())
				return;
			terminal.print(ecl.prompt());
		}
	}
}
