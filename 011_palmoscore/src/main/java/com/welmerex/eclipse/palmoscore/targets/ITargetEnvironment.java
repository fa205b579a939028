package com.welmerex.eclipse.palmoscore.targets;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

/**
 * A debug target: a device, an emulator or a simulator, with the host program that runs it, how
 * the debugger reaches it and its POD preferences.
 */
public interface ITargetEnvironment {

	/** The target types, each with its default POD preferences (targets/pod_&lt;type&gt;_prefs.xml). */
	public static final String[] TargetTypes = { "device", "emulator", "simulator" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public String getID();

	public String getName();

	public void setName(String name);

	public String getType();

	public String getHostPath();

	public void setHostPath(String hostPath);

	public String getHostArguments();

	public void setHostArguments(String hostArguments);

	public String getHostAddress();

	public void setHostAddress(String addr);

	public String getHostPort();

	public void setHostPort(String port);

	public String getSerialPort();

	public void setSerialPort(String port);

	public String getUSBLibrary();

	public void setUSBLibrary(String path);

	public String getCommunicationMethod();

	public void setCommunicationMethod(String method);

	public IPODPreferences getPODPreferences();

	public IPath getPODPrefsPath();

	public Document getPODPrefDocument();

	public String getPODPrefValue(String category, String panel, String data);

	public void setPODPrefValue(String category, String panel, String data, String value);

	/** Writes the target and its POD preferences to the plug-in's state folder. */
	public void store();

	/** Deletes the target's files. */
	public void delete();
}
