package com.fenrenix.telnet.listeners;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Tells the views that show host accounts that an account was added or changed.
 */
public class TelnetEventSource {

	private static final TelnetEventSource eventSource = new TelnetEventSource();

	private final List<Consumer<HostAccount>> listeners = new CopyOnWriteArrayList<Consumer<HostAccount>>();

	public static TelnetEventSource getEventSource() {
		return eventSource;
	}

	public void addListener(Consumer<HostAccount> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<HostAccount> listener) {
		listeners.remove(listener);
	}

	/** Hands the added or changed account to every listener. */
	public void handleEvent(HostAccount hostAccount) {
		for (Consumer<HostAccount> listener : listeners)
			listener.accept(hostAccount);
	}
}
