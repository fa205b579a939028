package com.welmerex.eclipse.palmoscore.targets;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;

import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TargetEnvironment - a collection of setting that define a particular debugging
 * target. When a target is created, a target specific pod prefs object and
 * unique identifier is built.
 */
public class TargetEnvironment extends AbstractXMLDocument implements
		ITargetEnvironment {
	/*
	 * Block of constants for creating new documents...
	 */
	private final static String TAG_TARGET = "TARGET_ENV"; //$NON-NLS-1$

	private final static String TAG_TYPE = "TYPE"; //$NON-NLS-1$

	private final static String TAG_ID = "ID"; //$NON-NLS-1$

	private final static String TAG_NAME = "NAME"; //$NON-NLS-1$

	private final static String TAG_POD_PREFS = "POD_PREFS"; //$NON-NLS-1$

	private final static String TARGET_DIRECTORY = "targets"; //$NON-NLS-1$

	/*
	 * The filename extension for the XML file containing target environment
	 * information. These strings are used with String.endsWith() so watch what
	 * you're doing.
	 */
	private final static String TARGET_FILENAME = "target"; //$NON-NLS-1$

	private final static String TARGET_EXTENSION = "-target.xml"; //$NON-NLS-1$

	private final static String PODPREFS_EXTENSION = "-podprefs.xml"; //$NON-NLS-1$

	/* The path to where this data is stored on disk. */
	private final static IPath TARGET_SETTINGS = CorePlugin.getDefault()
			.getStateLocation().append(TARGET_DIRECTORY);

	Element docRoot;

	PODPreferences podPrefs;

	/*
	 * Our unique identifier generators, one per target type.
	 */
	private final static String IDENT_EXTENSION = "-ident.xml"; //$NON-NLS-1$

	private static Map generators;

	/* Static initializer for this class. */
	static {
		/* Ensure that the storage directory exists */
		File target_dir = TARGET_SETTINGS.toFile();
		// Only a missing directory counts as a first run. Defaults are installed once, and a
		// directory that exists but is empty gets none.
		boolean install_defaults = !target_dir.exists();

		if (install_defaults) {
			target_dir.mkdirs();
		}

		/* Create the table of unique ID number generators */
		generators = new HashMap(ITargetEnvironment.TargetTypes.length);

		// Each type has its own counter, saved in "<type>-ident.xml", so two targets of different
		// types can get the same number.
		for (int i = 0; i < ITargetEnvironment.TargetTypes.length; i++) {
			String type = ITargetEnvironment.TargetTypes[i];
			IPath path = TARGET_SETTINGS.append(type + IDENT_EXTENSION);
			UniqueIdentifier identifier = new UniqueIdentifier(path);
			generators.put(type, identifier);
		}

		/* Ensure that each target type has at least one sample target */
		if (install_defaults) {
			// Runs last in the static initializer, after the generator table is filled.
			DefaultTargets.makeDefaultTargets();
		}
	}

	private TargetEnvironment() {
		super();
	}

	/**
	 * Converts a file into a TargetEnvironment object.
	 * 
	 * @param source
	 */
	public TargetEnvironment(IPath source) {
		super(source);
		// The preferences file name comes from the POD_PREFS attribute of the loaded target, so
		// each target reads its own companion file.
		docRoot = document.getDocumentElement();
		podPrefs = new PODPreferences(getPODPrefsPath());
	}

	/**
	 * Creates a new target having the specified type.
	 * 
	 * @param type
	 *            the target type
	 */
	public TargetEnvironment(String type) {
		// The type and ID must be set before the file names are built from getID(). The generator
		// saves its counter on every call, so a number is consumed even if construction fails
		// later.
		document = getDefaultDocument();
		docRoot = document.getDocumentElement();

		setType(type);
		Integer id = getNextID(type);
		String format = getText("targetFormat");
		String lbl = getText(type + "Label");
		
		// One format string builds both the ID and the name, with the type or its label as the
		// first argument and the number as the second. MessageFormat groups digits, so in an
		// English locale id 1234 appears as "1,234".
		setID(MessageFormat.format(format, type, id));
		setName(MessageFormat.format(format, lbl, id));

		String filename = getID() + TARGET_EXTENSION;
		String prefsFilename = getID() + PODPREFS_EXTENSION;

		setSource(TARGET_SETTINGS.append(filename));
		setPODPrefsName(prefsFilename);

		/*
		 * Now initialize the POD preference with default information, the
		 * applyDefaults() method will get the specific settings for the
		 * particular target type.
		 */
		podPrefs = new PODPreferences();
		// Defaults come from the plugin's bundled file. The source is then pointed at this
		// target's own file, so store() writes the copy there.
		podPrefs.applyDefaults(type);
		podPrefs.setSource(getPODPrefsPath());

		// A new target is written to disk at once, both the target file and its preferences file.
		store();
	}

	public static String getText(String key) {
		return Messages.getString("TargetEnv." + key);
	}
	
	protected Document getDefaultDocument() {
		Document document = newEmptyDocument();
		Element root = document.createElement(TAG_TARGET);
		document.appendChild(root);

		return document;
	}

	public void store() {
		super.store();
		podPrefs.store();
	}

	public void delete() {
		super.delete();
		podPrefs.delete();
	}

	/**
	 * @return Returns the source.
	 */
	public IPath getSource() {
		return source;
	}

	/**
	 * @param source
	 *            The source to set.
	 */
	public void setSource(IPath source) {
		this.source = source;
	}

	public String getType() {
		return getAttribute(TAG_TYPE);
	}

	private void setType(String type) {
		setAttribute(TAG_TYPE, type);
	}

	public String getID() {
		return getAttribute(TAG_ID);
	}

	private void setID(String id) {
		setAttribute(TAG_ID, id);
	}

	/*
	 * Request that a unique identifier be generated and then formatted into a
	 * target ID. Note that we employ independent generators for each target
	 * type.
	 */
	private Integer getNextID(String type) {
		UniqueIdentifier generator = (UniqueIdentifier) generators.get(type);
		if (generator == null) {
			throw new IllegalArgumentException(Messages.getString("TargetEnvironment.invalid_target_type")); //$NON-NLS-1$
		}
		return generator.getNextID();
	}

	public String getName() {
		return getAttribute(TAG_NAME);
	}

	public void setName(String name) {
		setAttribute(TAG_NAME, name);
	}

	public IPODPreferences getPODPreferences() {
		return podPrefs;
	}

	private String getPODPrefsName() {
		return getAttribute(TAG_POD_PREFS);
	}

	private void setPODPrefsName(String podPrefs) {
		setAttribute(TAG_POD_PREFS, podPrefs);
	}

	public IPath getPODPrefsPath() {
		String podPrefs = getPODPrefsName();
		return (podPrefs != null ? TARGET_SETTINGS.append(podPrefs) : null);
	}

	private String getAttribute(String name) {
		return docRoot.getAttribute(name);
	}

	/**
	 * Every attribute change marks the target as modified, including the ones made during
	 * construction.
	 */
	private void setAttribute(String name, String value) {
		docRoot.setAttribute(name, value);
		modified = true;
	}

	public String toString() {
		return getName();
	}

	public Document getPODPrefDocument() {
		return podPrefs.getDocument();
	}

	public String getHostPath() {
		return podPrefs.getHostPath();
	}

	public void setHostPath(String hostPath) {
		podPrefs.setHostPath(hostPath);
	}

	public String getHostArguments() {
		return podPrefs.getHostArguments();
	}

	public void setHostArguments(String hostArguments) {
		podPrefs.setHostArguments(hostArguments);
	}

	public String getHostAddress() {
		return podPrefs.getHostAddress();
	}

	public void setHostAddress(String addr) {
		podPrefs.setHostAddress(addr);
	}

	public String getHostPort() {
		return podPrefs.getHostPort();
	}

	public void setHostPort(String port) {
		podPrefs.setHostPort(port);
	}

	public String getSerialPort() {
		return podPrefs.getSerialPort();
	}

	/**
	 * setSerialPort
	 * 
	 * @param port
	 */
	public void setSerialPort(String port) {
		podPrefs.setSerialPort(port);
	}

	/**
	 * @return Returns the usbLibPath.
	 */
	public String getUSBLibrary() {
		return podPrefs.getUSBLibrary();
	}

	/**
	 * @param path
	 *            The usbLibPath to set.
	 */
	public void setUSBLibrary(String path) {
		podPrefs.setUSBLibrary(path);
	}

	/**
	 * @return Returns the connection method.
	 */
	public String getCommunicationMethod() {
		return podPrefs.getCommunicationMethod();
	}

	/**
	 * @param method
	 *            - the type of connection.
	 */
	public void setCommunicationMethod(String method) {
		podPrefs.setCommunicationMethod(method);
	}

	/**
	 * getPODPrefValue - provides generic access to pod_prefs.xml data using a
	 * location described by three strings. The first part is like a category,
	 * the second like a panel or page and the third like the name of the actual
	 * data item.
	 * 
	 * @param category
	 *            - the category
	 * @param panel
	 *            - the panel for the data
	 * @param data
	 *            - the data item
	 * @return - the string stored in the POD preference data, an empty string
	 *         if the data item does not exist, or null if the document does
	 *         not exist.
	 */
	public String getPODPrefValue(String category, String panel, String data) {
		return podPrefs.getPODPrefValue(category, panel, data);
	}

	/**
	 * setPODPrefValue - sets the data in a location described by a category,
	 * panel, and data tags. If the tags do not exist, this method will create
	 * them.
	 * 
	 * @param category
	 *            - the category
	 * @param panel
	 *            - the panel for the data
	 * @param data
	 *            - the data item
	 * @param value
	 *            the string to be placed into the POD preference data
	 */
	public void setPODPrefValue(String category, String panel, String data,
			String value) {
		podPrefs.setPODPrefValue(category, panel, data, value);
	}

	public static ITargetEnvironment[] getTargetEnvironments() {

		ITargetEnvironment currentEnv;
		IPath target_dir = TARGET_SETTINGS;
		List envs = new ArrayList(10);

		/* Get the list of files in the targets directory. */
		File targetDirFile = target_dir.toFile();

		// Without a directory, an empty array is returned.
		if (!targetDirFile.isDirectory()) {
			return new ITargetEnvironment[0];
		}

		/*
		 * Filter for target files only...
		 */
		String[] files = targetDirFile.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Only names ending in "-target.xml" are loaded. The "-podprefs.xml" and
				// "-ident.xml" files in the same directory are skipped.
				if (dir.equals(targetDirFile)
						&& name.endsWith(TARGET_EXTENSION)) {
					return true;
				} else {
					return false;
				}
			}
		});

		for (int i = 0; i < files.length; i++) {
			// Every call rereads all files from disk, so each returned object is a separate copy,
			// and edits to one are not seen through another.
			currentEnv = new TargetEnvironment(target_dir.append(files[i]));
			envs.add(currentEnv);
		}

		return (ITargetEnvironment[]) envs.toArray(new ITargetEnvironment[envs.size()]);
	}

	public static ITargetEnvironment getTargetEnvironment(String id) {
		ITargetEnvironment[] envs = getTargetEnvironments();
		for (int i = 0; i < envs.length; i++) {
			// IDs are compared ignoring case, and the first match in File.list order is returned.
			// id must not be null.
			if (id.equalsIgnoreCase(envs[i].getID())) {
				return envs[i];
			}
		}
		return null;
	}

}
