package com.fenrenix.telnet.lib.session;

/**
 * Receives the text of a session as the host sends it, on the session's reader thread.
 */
public interface IOutputListener {

	/** A chunk of host output as received: line ends, backspaces and echoed keys included. */
	void newOutput(String output);
}
