package com.fenrenix.telnet.lib.session;

import com.fenrenix.telnet.lib.TelnetLogger;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.InvalidTelnetOptionException;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TelnetOption;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

/**
 * A telnet session (over SSL when the protocol says so) to the host of a login account.
 */
public class Session implements ISession {

	private static final int LOGIN_TIMEOUT = 30000;
	private static final int COMMAND_TIMEOUT = 120000;
	private static final Pattern USER_PROMPT = Pattern.compile("(?is).*(login|user ?id|user ?name)[^\\n]*:\\s*$"); //$NON-NLS-1$
	private static final Pattern PASSWORD_PROMPT = Pattern.compile("(?is).*password[^\\n]*:\\s*$"); //$NON-NLS-1$

	private final LoginAccount account;
	private final List<IOutputListener> listeners = new CopyOnWriteArrayList<IOutputListener>();
	/** Text received since the last line was sent; guarded by itself. */
	private final StringBuilder received = new StringBuilder();
	/** Whether waitFor takes all of received; guarded by received. */
	private boolean waiting;
	/** Answers collected for getOutput. */
	private final StringBuilder output = new StringBuilder();
	private TelnetClient client;
	private OutputStream out;
	private Charset charset = StandardCharsets.ISO_8859_1;
	private volatile boolean connected;
	private volatile boolean localEcho = true;

	private Session(LoginAccount account) {
		this.account = account;
	}

	/** A session for the account, or null without an account or host. */
	public static ISession New(LoginAccount account) {
		if (account == null || account.getHostAccount() == null)
			return null;
		return new Session(account);
	}

	private String property(String key) {
		Protocol[] protocols = account.getProtocols();
		return protocols.length > 0 ? protocols[0].getProperty(key) : ""; //$NON-NLS-1$
	}

	private String prompt() {
		String prompt = property("Property.Prompt").trim(); //$NON-NLS-1$
		if (prompt.length() > 0)
			return prompt;
		return account.getHostAccount().getOS2200() ? ">" : "$"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String Login() {
		HostAccount host = account.getHostAccount();
		int port = 23;
		try {
			port = Integer.parseInt(property("Property.Port").trim()); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			// the telnet port
		}
		String charSet = property("Property.CharSet").trim(); //$NON-NLS-1$
		if (charSet.length() > 0 && Charset.isSupported(charSet))
			charset = Charset.forName(charSet);
		client = new TelnetClient() {
			protected void _connectAction_() throws IOException {
				// over SSL the certificate must name the host, before the first bytes go out
				if (_socket_ instanceof SSLSocket) {
					SSLParameters parameters = ((SSLSocket) _socket_).getSSLParameters();
					parameters.setEndpointIdentificationAlgorithm("HTTPS"); //$NON-NLS-1$
					((SSLSocket) _socket_).setSSLParameters(parameters);
				}
				super._connectAction_();
			}
		};
		client.setConnectTimeout(LOGIN_TIMEOUT);
		if (Boolean.parseBoolean(property("Property.SecureSSL"))) //$NON-NLS-1$
			client.setSocketFactory(SSLSocketFactory.getDefault());
		try {
			client.addOptionHandler(new TerminalTypeOptionHandler("VT100", false, false, true, false)); //$NON-NLS-1$
			client.addOptionHandler(new EchoOptionHandler(false, false, false, true));
			client.addOptionHandler(new SuppressGAOptionHandler(true, true, true, true));
		} catch (InvalidTelnetOptionException | IOException e) {
			TelnetLogger.logger.warn(e.getMessage(), e);
		}
		client.registerNotifHandler(new TelnetNotificationHandler() {
			public void receivedNegotiation(int type, int option) {
				if (option == TelnetOption.ECHO && type == RECEIVED_WILL)
					localEcho = false;
				else if (option == TelnetOption.ECHO && type == RECEIVED_WONT)
					localEcho = true;
			}
		});
		try {
			client.connect(host.getHostId(), port);
		} catch (IOException e) {
			TelnetLogger.logger.error("Cannot connect to " + host.getHostId() + ":" + port, e); //$NON-NLS-1$ //$NON-NLS-2$
			return "Cannot connect to " + host.getHostId() + ":" + port + ": " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		out = client.getOutputStream();
		connected = true;
		Thread reader = new Thread(this::read, "Telnet " + host.getHostId() + ":" + port); //$NON-NLS-1$ //$NON-NLS-2$
		reader.setDaemon(true);
		reader.start();
		if (host.getUserId().length() == 0)
			return ""; //$NON-NLS-1$

		String text = waitFor(USER_PROMPT, null, LOGIN_TIMEOUT);
		if (!USER_PROMPT.matcher(text).matches())
			return failed("No login prompt from " + host.getHostId(), text); //$NON-NLS-1$
		send(host.getUserId() + "\n"); //$NON-NLS-1$
		text = waitFor(PASSWORD_PROMPT, USER_PROMPT, LOGIN_TIMEOUT);
		if (!PASSWORD_PROMPT.matcher(text).matches())
			return failed("Login failed", text); //$NON-NLS-1$
		send(host.getPassword() + "\n"); //$NON-NLS-1$
		Pattern prompt = promptPattern();
		text = waitFor(prompt, USER_PROMPT, LOGIN_TIMEOUT);
		if (!prompt.matcher(text).matches())
			return failed("Login failed", text); //$NON-NLS-1$
		return ""; //$NON-NLS-1$
	}

	private String failed(String reason, String text) {
		Logout();
		String answer = text.replace("\r", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
		TelnetLogger.logger.error(reason + ": " + answer); //$NON-NLS-1$
		return answer.length() > 0 ? reason + ": " + answer : reason; //$NON-NLS-1$
	}

	/** The prompt at the start of the last line (after a host's "user@host:~" when there is one). */
	private Pattern promptPattern() {
		return Pattern.compile("(?s)(.*\\n)?[^\\n]*" + Pattern.quote(prompt()) + "[ \\t]*$"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void read() {
		try {
			Reader in = new InputStreamReader(client.getInputStream(), charset);
			char[] buffer = new char[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				String chunk = new String(buffer, 0, n);
				synchronized (received) {
					received.append(chunk);
					// nobody waits for the output of a terminal: keep its end only
					if (!waiting && received.length() > 1 << 20)
						received.delete(0, received.length() - (1 << 16));
					received.notifyAll();
				}
				for (IOutputListener listener : listeners)
					listener.newOutput(chunk);
			}
		} catch (IOException e) {
			if (connected)
				TelnetLogger.logger.debug(e.getMessage(), e);
		} finally {
			connected = false;
			synchronized (received) {
				received.notifyAll();
			}
		}
	}

	/**
	 * Waits until the text received matches the pattern or the other pattern, the connection closes or
	 * the time is up, and takes the text.
	 */
	private String waitFor(Pattern pattern, Pattern other, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		synchronized (received) {
			waiting = true;
			while (true) {
				String text = received.toString().replace("\0", ""); //$NON-NLS-1$ //$NON-NLS-2$
				long left = end - System.currentTimeMillis();
				if (pattern.matcher(text).matches() || other != null && other.matcher(text).matches() || !connected
						|| left <= 0) {
					received.setLength(0);
					waiting = false;
					return text;
				}
				try {
					received.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					received.setLength(0);
					waiting = false;
					return text;
				}
			}
		}
	}

	/** Writes text with "\n" line ends, which the telnet stream turns into CR LF. */
	private int send(String text) {
		if (!connected)
			return -2;
		try {
			synchronized (received) {
				received.setLength(0);
			}
			out.write(text.replace("\r\n", "\n").replace('\r', '\n').getBytes(charset)); //$NON-NLS-1$ //$NON-NLS-2$
			out.flush();
			return 0;
		} catch (IOException e) {
			TelnetLogger.logger.error(e.getMessage(), e);
			return -2;
		}
	}

	public int SendCommand_ProtocolSpecific(String command, boolean noWait) {
		int result = send(command);
		if (result != 0 || noWait)
			return result;
		String text = waitFor(promptPattern(), null, COMMAND_TIMEOUT);
		boolean prompted = promptPattern().matcher(text).matches();
		if (prompted)
			text = text.substring(0, text.lastIndexOf('\n') + 1);
		// the echo of the command, when the host sends one
		String line = command.trim();
		if (line.length() > 0 && text.startsWith(line + "\r\n")) //$NON-NLS-1$
			text = text.substring(line.length() + 2);
		else if (line.length() > 0 && text.startsWith(line + "\n")) //$NON-NLS-1$
			text = text.substring(line.length() + 1);
		synchronized (output) {
			output.append(text);
		}
		if (prompted)
			return 0;
		return connected ? -1 : -2;
	}

	public int SendCommand(String command) {
		return SendCommand_ProtocolSpecific(command, false);
	}

	public String getOutput() {
		synchronized (output) {
			String text = output.toString();
			output.setLength(0);
			return text;
		}
	}

	public int SendCommandAsync(String text) {
		return send(text) == 0 ? 0 : -1;
	}

	public void addOutputListener(IOutputListener listener) {
		listeners.add(listener);
	}

	public boolean active() {
		return connected;
	}

	public boolean getLocalEcho() {
		return localEcho;
	}

	public void setLocalEcho(boolean localEcho) {
		this.localEcho = localEcho;
	}

	public void Logout() {
		connected = false;
		try {
			if (client != null && client.isConnected())
				client.disconnect();
		} catch (IOException e) {
			TelnetLogger.logger.debug(e.getMessage(), e);
		}
	}
}
