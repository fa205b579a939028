package com.fenrenix.tde.core;

/** A share connection command, the host it is for, and its outcome (id and message). */
public class OS2200ConnectBean {

	private String connectCmd;
	private long id;
	private String host;
	private String message = ""; //$NON-NLS-1$

	public String getConnectCmd() {
		return connectCmd;
	}

	public void setConnectCmd(String connectCmd) {
		this.connectCmd = connectCmd;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
