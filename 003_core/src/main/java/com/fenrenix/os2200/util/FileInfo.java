package com.fenrenix.os2200.util;

import java.io.File;

/**
 * A cached element: its local copy and the host (CIFS) file it came from, with both files'
 * modification times at the last copy.
 */
public class FileInfo {

	private final String localFile;
	private final String remoteFile;
	private long localFileLastModTimestamp;
	private long origRemoteFileLastModTimestamp;

	public FileInfo(String localFile, String remoteFile, long localTimestamp, long remoteTimestamp) {
		this.localFile = localFile;
		this.remoteFile = remoteFile;
		this.localFileLastModTimestamp = localTimestamp;
		this.origRemoteFileLastModTimestamp = remoteTimestamp;
	}

	public String getLocalFile() {
		return localFile;
	}

	public String getRemoteFile() {
		return remoteFile;
	}

	public long getLocalFileLastModTimestamp() {
		return localFileLastModTimestamp;
	}

	public long getOrigRemoteFileLastModTimestamp() {
		return origRemoteFileLastModTimestamp;
	}

	public void setLocalFileLastModTimestamp(long timestamp) {
		localFileLastModTimestamp = timestamp;
	}

	public void setOrigRemoteFileLastModTimestamp(long timestamp) {
		origRemoteFileLastModTimestamp = timestamp;
	}

	/** @return whether the local copy changed since the last copy */
	public boolean localFileModified() {
		return new File(localFile).lastModified() != localFileLastModTimestamp;
	}

	/** @return whether the host file changed since the last copy */
	public boolean remoteFileModified() {
		return new File(remoteFile).lastModified() != origRemoteFileLastModTimestamp;
	}

	@Override
	public String toString() {
		return localFile + " <- " + remoteFile; //$NON-NLS-1$
	}
}
