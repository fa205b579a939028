package os2200.host;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Stand-in for an OS 2200 mainframe, which this machine lacks: a telnet server on loopback that logs
 * users in and answers the ECL statements the plug-ins send (see {@link Ecl}) from a directory tree.
 * The tree is the host as CIFS shows it, each entry at its top a share: {@code os2200} holds the
 * program files and their elements ({@code os2200/QUALIFIER/FILE/ELEMENT[.VERSION]}), other shares
 * are directories or links to directories of the tree; {@code .cifs_shares} lists them. A second port
 * offers a Unix host in character mode ({@link UnixShell}).
 *
 * <pre>java [-Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=...] -jar os2200.host-1.0.0.jar
 *     --root DIR --port N [--unix-port N] [--ssl-port N] --user NAME:PASSWORD...</pre>
 */
public class Os2200Host implements Closeable {

	private final File root;
	/** user id (any case) to password */
	private final Map<String, String> users = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final List<Closeable> open = new CopyOnWriteArrayList<Closeable>();
	private final List<Thread> listeners = new CopyOnWriteArrayList<Thread>();

	public Os2200Host(File root, Map<String, String> users) {
		this.root = root.getAbsoluteFile();
		this.users.putAll(users);
		new File(this.root, "os2200").mkdirs();
		// CIFSUT's list of the shares is the top of the tree
		Path shares = new File(this.root, ".cifs_shares").toPath();
		try {
			if (!Files.exists(shares, LinkOption.NOFOLLOW_LINKS))
				Files.createSymbolicLink(shares, Path.of("."));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Serves OS 2200 demand sessions (line mode) on a loopback port, 0 for any free one; returns the port. */
	public int start(int port) throws IOException {
		return listen(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), false);
	}

	/**
	 * Serves OS 2200 demand sessions over SSL, with the key of the JDK's javax.net.ssl.keyStore
	 * settings; returns the port.
	 */
	public int startSecure(int port) throws IOException {
		return listen(SSLServerSocketFactory.getDefault().createServerSocket(port, 50, InetAddress.getLoopbackAddress()),
				false);
	}

	/** Serves Unix sessions in character mode on a loopback port, 0 for any free one; returns the port. */
	public int startUnix(int port) throws IOException {
		return listen(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), true);
	}

	private int listen(ServerSocket server, boolean unix) throws IOException {
		open.add(server);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					if (server.isClosed()) {
						socket.close();
						return;
					}
					open.add(socket);
					Thread session = new Thread(() -> serve(socket, unix), "session " + socket.getPort());
					session.setDaemon(true);
					session.start();
				}
			} catch (IOException e) {
				// closed
			}
		}, "host " + server.getLocalPort());
		accept.setDaemon(true);
		accept.start();
		listeners.add(accept);
		return server.getLocalPort();
	}

	private void serve(Socket socket, boolean unix) {
		try (Terminal terminal = new Terminal(socket)) {
			if (unix)
				new UnixShell(this, terminal).run();
			else
				new DemandSession(this, terminal).run();
		} catch (IOException e) {
			// the client went away
		} finally {
			open.remove(socket);
		}
	}

	boolean checkPassword(String user, String password) {
		return password.equals(users.get(user));
	}

	File root() {
		return root;
	}

	/** Stops listening and ends every session. */
	public void close() {
		for (Closeable c : open) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
		open.clear();
		// the port is free once no accept waits on it any more
		for (Thread t : listeners) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		listeners.clear();
	}

	public static void main(String[] args) throws Exception {
		File root = null;
		int port = -1, unixPort = -1, sslPort = -1;
		Map<String, String> users = new TreeMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--root":
				root = new File(args[i + 1]);
				break;
			case "--port":
				port = Integer.parseInt(args[i + 1]);
				break;
			case "--unix-port":
				unixPort = Integer.parseInt(args[i + 1]);
				break;
			case "--ssl-port":
				sslPort = Integer.parseInt(args[i + 1]);
				break;
			case "--user":
				String[] u = args[i + 1].split(":", 2);
				users.put(u[0], u.length > 1 ? u[1] : "");
				break;
			default:
				throw new IllegalArgumentException(args[i]);
			}
		}
		if (root == null || port < 0 || users.isEmpty()) {
			System.err.println("usage: --root DIR --port N [--unix-port N] [--ssl-port N] --user NAME:PASSWORD...");
			System.exit(2);
		}
		Os2200Host host = new Os2200Host(root, users);
		System.out.println("OS 2200 host on 127.0.0.1:" + host.start(port) + ", tree " + host.root());
		if (unixPort >= 0)
			System.out.println("Unix host on 127.0.0.1:" + host.startUnix(unixPort));
		if (sslPort >= 0)
			System.out.println("OS 2200 host over SSL on 127.0.0.1:" + host.startSecure(sslPort));
		Thread.currentThread().join();
	}
}
