package com.fenrenix.tde.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * Runs operating-system commands and keeps their output, and disconnects mapped host shares.
 */
public class RuntimeExec {

	private static RuntimeExec instance;

	private String out = ""; //$NON-NLS-1$

	private RuntimeExec() {
	}

	public static synchronized RuntimeExec getRuntimeExecInst() {
		if (instance == null)
			instance = new RuntimeExec();
		return instance;
	}

	/**
	 * Runs a command (words split at blanks) and waits for it.
	 * @return its exit status, -1 when it could not be started
	 */
	public synchronized long executeCMD(String cmd) {
		List<String> words = new ArrayList<String>();
		for (String w : cmd.trim().split("\\s+")) //$NON-NLS-1$
			words.add(w);
		try {
			Process p = new ProcessBuilder(words).redirectErrorStream(true).start();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream()) {
				in.transferTo(buf);
			}
			out = buf.toString();
			return p.waitFor();
		} catch (IOException e) {
			out = e.getMessage();
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			out = e.getMessage();
			return -1;
		}
	}

	/** @return the output of the last command */
	public String getOut() {
		return out;
	}

	/**
	 * Disconnects the share mounted at path (a host share directory).
	 * @return whether it was connected and is now disconnected
	 */
	public boolean disConnectMapDrive(String path) {
		for (HostAccount host : HostAccount.getHostAccounts())
			for (String share : OS2200FileInterface.getConnectedShares(host))
				if (OS2200FileInterface.getShareDir(host.getCifsHostId(), share).getPath().equalsIgnoreCase(path))
					return OS2200FileInterface.disconnectCifs(host, share) == 0;
		return false;
	}

	/** @return the text for a share connection status */
	public String getconnectCifsMsg(long status) {
		return OS2200FileInterface.getConnectErrorMsg(status);
	}
}
