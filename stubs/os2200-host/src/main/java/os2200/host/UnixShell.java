/*
 * Imitates a Unix login and shell on a telnet terminal: up to three login tries, then a few
 * commands on a file tree kept under host.root().
 */
package os2200.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A Unix host in character mode: the host echoes every key (telnet WILL ECHO, WILL SUPPRESS-GO-AHEAD),
 * logs in with "login:" and "Password:", then runs pwd, cd, ls, cat, echo and exit on the tree.
 */
class UnixShell {

	private final Os2200Host host;
	private final Terminal terminal;
	private File cwd;

	UnixShell(Os2200Host host, Terminal terminal) {
		this.host = host;
		this.terminal = terminal;
		cwd = host.root();
	}

	void run() throws IOException {
		terminal.option(Terminal.WILL, Terminal.ECHO);
		terminal.option(Terminal.WILL, Terminal.SGA);
		String user = null;
		for (int tries = 0; tries < 3 && user == null; tries++) {
			terminal.print("login: ");
			String id = terminal.readLine(true);
			if (id == null)
				return;
			terminal.print("Password: ");
			String password = terminal.readLine(false);
			if (password == null)
				return;
			terminal.print("\r\n");
			if (host.checkPassword(id.trim(), password))
				user = id.trim();
			else
				terminal.print("Login incorrect\r\n");
		}
		if (user == null)
			return;
		while (true) {
			terminal.print(user + "@host:" + path() + "$ ");
			String line = terminal.readLine(true);
			if (line == null)
				return;
			String[] words = line.trim().split("\\s+", 2);
			String arg = words.length > 1 ? words[1] : "";
			switch (words[0]) {
			case "":
				break;
			case "exit":
			case "logout":
				return;
			case "pwd":
				terminal.print(path() + "\r\n");
				break;
			case "echo":
				terminal.print(arg + "\r\n");
				break;
			case "cd": {
				// cd without an argument goes to the tree's root here, where a Unix shell goes to
				// the home directory.
				File dir = resolve(arg.isEmpty() ? "/" : arg);
				if (dir != null && dir.isDirectory())
					cwd = dir;
				else
					terminal.print("cd: " + arg + ": No such file or directory\r\n");
				break;
			}
			case "ls": {
				File dir = resolve(arg.isEmpty() ? "." : arg);
				if (dir == null || !dir.isDirectory())
					terminal.print("ls: " + arg + ": No such file or directory\r\n");
				else
					for (String name : Tree.names(dir))
						if (!name.startsWith("."))
							terminal.print(name + "\r\n");
				break;
			}
			case "cat": {
				File f = resolve(arg);
				if (f == null || !f.isFile())
					terminal.print("cat: " + arg + ": No such file or directory\r\n");
				else
					for (String l : Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1))
						terminal.print(l + "\r\n");
				break;
			}
			default:
				terminal.print(words[0] + ": command not found\r\n");
			}
		}
	}

	private File resolve(String path) {
		Path root = host.root().toPath();
		Path p = (path.startsWith("/") ? root : cwd.toPath()).resolve(path.replaceFirst("^/+", "")).normalize();
		return p.startsWith(root) ? p.toFile() : null;
	}

	private String path() {
		return "/" + host.root().toPath().relativize(cwd.toPath());
	}
}
