package com.welmerex.eclipse.palmoscore.targets;

/**
 * The debugger (POD) preferences of a target: the pod_prefs XML document with typed access to
 * the values the target editor shows.
 */
public interface IPODPreferences {

	public void applyDefaults(String targetType);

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

	/** "usb", "serial" or "socket". */
	public String getCommunicationMethod();

	public void setCommunicationMethod(String method);

	public String getPODPrefValue(String category, String panel, String data);

	public void setPODPrefValue(String category, String panel, String data, String value);

	public void store();

	public void delete();
}
