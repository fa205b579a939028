package os2200.host;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The host's side of a telnet connection: keys and lines in, text and options out. */
class Terminal implements Closeable {

	static final int IAC = 255, WILL = 251, WONT = 252, DO = 253, DONT = 254, SB = 250, SE = 240;
	static final int ECHO = 1, SGA = 3;

	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;
	/** a CR was the last key: a LF or NUL right after it belongs to it */
	private boolean afterCr;

	Terminal(Socket socket) throws IOException {
		this.socket = socket;
		in = new BufferedInputStream(socket.getInputStream());
		out = socket.getOutputStream();
	}

	/** The next key, without the telnet commands; -1 at the end. */
	int read() throws IOException {
		while (true) {
			int c = in.read();
			if (c == IAC) {
				int command = in.read();
				if (command == SB) {
					int last = 0;
					while ((c = in.read()) >= 0 && !(last == IAC && c == SE))
						last = c;
					continue;
				}
				if (command >= WILL && command <= DONT) {
					in.read();
					continue;
				}
				if (command != IAC)
					continue;
			}
			boolean lineEnd = afterCr && (c == '\n' || c == 0);
			afterCr = c == '\r';
			if (!lineEnd)
				return c;
		}
	}

	/**
	 * A line up to CR or LF; null at the end. With echo the keys go back to the user, and backspace
	 * takes back the last one.
	 */
	String readLine(boolean echo) throws IOException {
		StringBuilder line = new StringBuilder();
		while (true) {
			int c = read();
			if (c < 0)
				return line.length() > 0 ? line.toString() : null;
			if (c == '\r' || c == '\n') {
				if (echo)
					print("\r\n");
				return line.toString();
			}
			if (c == 8 || c == 127) {
				if (line.length() > 0) {
					line.setLength(line.length() - 1);
					if (echo)
						print("\b \b");
				}
			} else if (c >= 32) {
				line.append((char) c);
				if (echo)
					print(String.valueOf((char) c));
			}
		}
	}

	void print(String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	void option(int command, int option) throws IOException {
		out.write(new byte[] { (byte) IAC, (byte) command, (byte) option });
		out.flush();
	}

	public void close() throws IOException {
		socket.close();
	}
}
