/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): the GDB/MI exchange
 * with a debugger process. Commands go out with a token and wait for the result record with that
 * token; the asynchronous records the session knows become events, which a thread of their own
 * hands to the observers (so an observer may send commands).
 */
package org.eclipse.cdt.debug.mi.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.cdt.debug.mi.core.event.MISharedLibUnloadedEvent;
import org.eclipse.cdt.utils.pty.PTY;

@SuppressWarnings("deprecation")
public class MISession extends Observable {

	private static final int DEFAULT_TIMEOUT = 10000;

	private final Process process;
	private final OutputStream out;
	private final int timeout;
	private final Map<Integer, String[]> replies = new HashMap<Integer, String[]>();
	private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "MI events"); //$NON-NLS-1$
		t.setDaemon(true);
		return t;
	});
	private int token;
	private boolean terminated;

	public MISession(Process process, PTY pty, int timeout) {
		this.process = process;
		this.out = process.getOutputStream();
		this.timeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
		Thread reader = new Thread(this::read, "MI reader"); //$NON-NLS-1$
		reader.setDaemon(true);
		reader.start();
	}

	public Process getProcess() {
		return process;
	}

	/**
	 * Sends the command and returns the rest of its result record after "^done" or "^running"
	 * (e.g. ",bkpt={...}"); an "^error" record, no reply in time or an ended debugger throws.
	 */
	public String postCommand(String command) throws MIException {
		int id;
		synchronized (replies) {
			if (terminated)
				throw new MIException("The debug session has ended"); //$NON-NLS-1$
			id = ++token;
		}
		try {
			synchronized (out) {
				out.write((id + command + "\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
				out.flush();
			}
		} catch (IOException e) {
			throw new MIException(e.getMessage());
		}
		String[] reply;
		synchronized (replies) {
			long end = System.currentTimeMillis() + timeout;
			while ((reply = replies.remove(id)) == null && !terminated && System.currentTimeMillis() < end) {
				try {
					replies.wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (reply == null)
			throw new MIException("No reply to " + command); //$NON-NLS-1$
		if (reply[0].equals("error")) //$NON-NLS-1$
			throw new MIException(value(reply[1], "msg")); //$NON-NLS-1$
		return reply[1];
	}

	/** Asks the debugger to exit and ends the process. */
	public void terminate() {
		try {
			postCommand("-gdb-exit"); //$NON-NLS-1$
		} catch (MIException e) {
		}
		synchronized (replies) {
			terminated = true;
			replies.notifyAll();
		}
		process.destroy();
		events.shutdown();
	}

	public boolean isTerminated() {
		synchronized (replies) {
			return terminated;
		}
	}

	/** The value of name="..." in an MI record, unquoted, or "". */
	public static String value(String record, String name) {
		int at = record.indexOf(name + "=\""); //$NON-NLS-1$
		if (at < 0)
			return ""; //$NON-NLS-1$
		StringBuilder value = new StringBuilder();
		for (int i = at + name.length() + 2; i < record.length() && record.charAt(i) != '"'; i++) {
			char c = record.charAt(i);
			if (c == '\\' && i + 1 < record.length())
				c = record.charAt(++i);
			value.append(c);
		}
		return value.toString();
	}

	private void read() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				int i = 0;
				while (i < line.length() && Character.isDigit(line.charAt(i)))
					i++;
				if (i > 0 && i < line.length() && line.charAt(i) == '^') {
					String rest = line.substring(i + 1);
					int comma = rest.indexOf(',');
					String[] reply = comma < 0 ? new String[] { rest, "" } : new String[] { rest.substring(0, comma), rest.substring(comma) }; //$NON-NLS-1$
					synchronized (replies) {
						replies.put(Integer.valueOf(line.substring(0, i)), reply);
						replies.notifyAll();
					}
				} else if (line.startsWith("=library-unloaded")) { //$NON-NLS-1$
					fire(new MISharedLibUnloadedEvent(this, value(line, "id"))); //$NON-NLS-1$
				}
			}
		} catch (IOException e) {
		}
		synchronized (replies) {
			terminated = true;
			replies.notifyAll();
		}
	}

	private void fire(Object event) {
		events.execute(() -> {
			setChanged();
			notifyObservers(event);
		});
	}
}
