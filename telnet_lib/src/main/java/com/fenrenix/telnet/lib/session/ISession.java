package com.fenrenix.telnet.lib.session;

/**
 * A connection to a host of a login account.
 */
public interface ISession {

	/**
	 * Connects and logs in with the user and password of the account's host account, and waits for
	 * the account's prompt. Without a user id it only connects.
	 *
	 * @return "" on success, else the reason of the failure
	 */
	String Login();

	/**
	 * Sends a command line and waits for the host's prompt.
	 *
	 * @param command the command, ending with a line end
	 * @param noWait true sends the command without waiting for the prompt
	 * @return 0 when the prompt came back, -1 when it did not come in time, -2 when the connection is
	 *         closed
	 */
	int SendCommand_ProtocolSpecific(String command, boolean noWait);

	/** Sends a command line and waits for the host's prompt, as SendCommand_ProtocolSpecific. */
	int SendCommand(String command);

	/**
	 * The host's answers since the last call, without the echoed command lines and the prompts; lines
	 * and columns as the host sent them ("\r\n" line ends from a telnet host).
	 */
	String getOutput();

	/** Sends text without waiting for an answer; 0 when sent. */
	int SendCommandAsync(String text);

	void addOutputListener(IOutputListener listener);

	/** Whether the connection is open. */
	boolean active();

	/** False while the host echoes the input itself, as for a password. */
	boolean getLocalEcho();

	void setLocalEcho(boolean localEcho);

	/** Ends the session and closes the connection. */
	void Logout();
}
