package com.welmerex.eclipse.palmoscore.targets;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a pod_prefs.xml document. Every value lives under PREFDATA/CATEGORY/PANEL/DATA elements
 * keyed by their ID attributes, and the typed accessors are fixed paths into that tree.
 */
public class PODPreferences extends AbstractXMLDocument implements
		IPODPreferences {

	/*
	 * Block of tag paths found in pod_prefs.xml
	 */
	private final static String[] TAGPATH_DEBUG_METHOD_PATH = { Messages.getString("PODPreferences.protocols"), //$NON-NLS-1$
			Messages.getString("PODPreferences.68k_debug_kernel"), "debug_method" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final static String[] TAGPATH_HOST_PATH = { Messages.getString("PODPreferences.protocols"), //$NON-NLS-1$
			Messages.getString("PODPreferences.68k_debug_kernel"), "poser_path" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final static String[] TAGPATH_HOST_ARGUMENTS = { Messages.getString("PODPreferences.protocols"), //$NON-NLS-1$
			Messages.getString("PODPreferences.68k_debug_kernel"), "poser_command_line" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The middle slot is left null here and is filled from PROTOCOL_PANELS right before each read
	 * or write, so this array is not final and always holds whichever panel was used last.
	 */
	private static String[] TAGPATH_COMMUNICATIONS = 
		{ Messages.getString("PODPreferences.protocols"), //$NON-NLS-1$
	  	null /* use PROTOCOL_PANELS */,
		"comm_plugin" //$NON-NLS-1$ 
	};

	private final static String[] TAGPATH_SERIAL_PORT =
		{ Messages.getString("PODPreferences.communications"), //$NON-NLS-1$
	      Messages.getString("PODPreferences.serial"), //$NON-NLS-1$
		  "PORT" //$NON-NLS-1$
		};

	private final static String[] TAGPATH_USB_LIBRARY =
		{ Messages.getString("PODPreferences.communications"), //$NON-NLS-1$
	  	  Messages.getString("PODPreferences.usb"), //$NON-NLS-1$
		  "USB_DLL_PATH" //$NON-NLS-1$
		};

	private final static String[] TAGPATH_IP_ADDRESS = 
		{ Messages.getString("PODPreferences.communications"), //$NON-NLS-1$
	  	  Messages.getString("PODPreferences.sockets"), //$NON-NLS-1$
		  "ip" //$NON-NLS-1$
		};

	private final static String[] TAGPATH_IP_PORT =
		{ Messages.getString("PODPreferences.communications"), //$NON-NLS-1$
	  	  Messages.getString("PODPreferences.sockets"), //$NON-NLS-1$
		  "port" //$NON-NLS-1$
		};

	/**
	 * Order matters: getCommunicationMethod reads only the first panel, while
	 * setCommunicationMethod writes the same value to all of them.
	 */
	private final static String[] PROTOCOL_PANELS = { Messages.getString("PODPreferences.68k_debug_kernel"), //$NON-NLS-1$
			Messages.getString("PODPreferences.arm_debugMgr"), //$NON-NLS-1$
			Messages.getString("PODPreferences.arm_debugNub") //$NON-NLS-1$
	};


	/*
	 * These maps provide two-way access to protocol plugin names and
	 * debugging device types. In both cases we re-use the same strings
	 * as found in the pod_prefs.xml file.
	 */
	private final static Map typeMap = new HashMap(4);

	private final static Map methodMap = new HashMap(3);

	static {
		// Keys are target type names and values are the debug_method text stored in the file.
		// getDebugMethod looks these up in reverse by value, so the values must stay distinct.
		typeMap.put("device", Messages.getString("PODPreferences.palm_device")); //$NON-NLS-1$ //$NON-NLS-2$
		typeMap.put("emulator", Messages.getString("PODPreferences.emulator")); //$NON-NLS-1$ //$NON-NLS-2$
		typeMap.put("simulator", Messages.getString("PODPreferences.simulator")); //$NON-NLS-1$ //$NON-NLS-2$
		typeMap.put("virtio", Messages.getString("PODPreferences.device")); //$NON-NLS-1$ //$NON-NLS-2$

		// Keys are the connection names accepted by setCommunicationMethod and values are the
		// comm_plugin text stored in the file. The values are also looked up in reverse.
		methodMap.put("usb", Messages.getString("PODPreferences.usb_plugin")); //$NON-NLS-1$ //$NON-NLS-2$
		methodMap.put("serial", Messages.getString("PODPreferences.serial_plugin")); //$NON-NLS-1$ //$NON-NLS-2$
		methodMap.put("socket", Messages.getString("PODPreferences.comm_plugin")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final static IPath TARGET_DEFAULTS = new Path("targets"); //$NON-NLS-1$

	public PODPreferences() {
		super();
	}

	public PODPreferences(IPath source) {
		super(source);
	}

	/**
	 * Starts with an empty root. Every PREFDATA entry is created on demand by setPODPrefValue.
	 */
	protected Document getDefaultDocument() {
		Document document = newEmptyDocument();
		Element root = document.createElement("PREFDATA_COLLECTION"); //$NON-NLS-1$
		document.appendChild(root);

		return document;
	}

	/**
	 * applyDefaults - loads field values contained in a default preference file
	 * for the target type.
	 * 
	 * @param targetType -
	 *            the type of the target
	 */
	public void applyDefaults(String targetType) {
		if (document != null && targetType != null) {

			/* Open the default prefs file for this target type */
			String filename = new StringBuffer("pod_") //$NON-NLS-1$
					.append(targetType).append("_prefs.xml").toString(); //$NON-NLS-1$

			IPath source = TARGET_DEFAULTS.append(filename);

			// Any failure to open or parse the defaults falls back to an empty root, and later
			// setters create their elements from scratch. In both cases the previous document is
			// replaced, not merged.
			try {
				document = readXML(CorePlugin.getDefault().openStream(source));
			} catch (Exception e) {
				document = getDefaultDocument();
			}

			/*
			 * Overwrite the debugging method with the one for the target type
			 * passed to us.
			 */
			setDebugMethod(targetType);
		}
	}

	/**
	 * applyPreferences - copies PODPreferences from the specified source to
	 * this object, replacing any existing preferences.
	 * 
	 * @param source
	 *            a PODPreferences object that is the source of the preference
	 *            information
	 */
	public void applyPreferences(PODPreferences source) {
		if (document == null) {
			document = getDefaultDocument();
		}

		// The other document's root is deep-copied into this document, because nodes owned by one
		// Document cannot be appended to another.
		Node podPrefs = document.importNode(source.getDocRoot(), true);

		// The old root is removed before the copy is appended, since a Document may hold only one
		// element child.
		document.removeChild(this.getDocRoot());
		document.appendChild(podPrefs);

		setModified(true);
	}

	/*
	 * Local helper method that returns text named by the set of tags supplied.
	 */
	private String getDebugMethod() {
		String type = getTagText(TAGPATH_DEBUG_METHOD_PATH);
		String mappedType = getMapKey(typeMap, type);
		// An unrecognised stored value reads back as "device".
		return (mappedType != null ? mappedType : "device"); //$NON-NLS-1$
	}

	/*
	 * Helper method that sets the preference value for the debugging method.
	 */
	private void setDebugMethod(String type) {
		String method = (String) typeMap.get(type);
		setTagText(TAGPATH_DEBUG_METHOD_PATH, method);
	}

	/**
	 * @return Returns the hostPath.
	 */
	public String getHostPath() {
		return getTagText(TAGPATH_HOST_PATH);
	}

	/**
	 * @param hostPath
	 *            The hostPath to set.
	 */
	public void setHostPath(String hostPath) {
		setTagText(TAGPATH_HOST_PATH, hostPath);
	}

	/**
	 * @return Returns the hostArguments.
	 */
	public String getHostArguments() {
		return getTagText(TAGPATH_HOST_ARGUMENTS);
	}

	/**
	 * @param hostArguments
	 *            The hostArguments to set.
	 */
	public void setHostArguments(String hostArguments) {
		setTagText(TAGPATH_HOST_ARGUMENTS, hostArguments);
	}

	public String getHostAddress() {
		return getTagText(TAGPATH_IP_ADDRESS);
	}

	public void setHostAddress(String addr) {
		setTagText(TAGPATH_IP_ADDRESS, addr);
	}

	public String getHostPort() {
		return getTagText(TAGPATH_IP_PORT);
	}

	public void setHostPort(String port) {
		setTagText(TAGPATH_IP_PORT, port);
	}

	public String getSerialPort() {
		return getTagText(TAGPATH_SERIAL_PORT);
	}

	/**
	 * setSerialPort
	 * 
	 * @param port
	 */
	public void setSerialPort(String port) {
		setTagText(TAGPATH_SERIAL_PORT, port);
	}

	/**
	 * @return Returns the usbLibPath.
	 */
	public String getUSBLibrary() {
		return getTagText(TAGPATH_USB_LIBRARY);
	}

	/**
	 * @param path
	 *            The usbLibPath to set.
	 */
	public void setUSBLibrary(String path) {
		setTagText(TAGPATH_USB_LIBRARY, path);
	}

	/**
	 * @return Returns the connection method as the plugin name. Plugin names
	 *         are as found in the pod_prefs.xml file.
	 */
	public String getCommunicationMethod() {
		/* The method is read from the first protocol panel. */
		TAGPATH_COMMUNICATIONS[1] = PROTOCOL_PANELS[0]; // 68k_debug_kernel
		// The slot must be reset before reading, because setCommunicationMethod leaves it pointing
		// at the last panel.
		String method = getTagText(TAGPATH_COMMUNICATIONS);
		String mappedMethod = getMapKey(methodMap, method);

		// An unrecognised or empty stored value reads back as "usb".
		return (mappedMethod != null ? mappedMethod : "usb"); //$NON-NLS-1$
	}

	/**
	 * @param map
	 *            - the type of connection.
	 */
	public void setCommunicationMethod(String map) {

		String method = (String) methodMap.get(map);

		// Unknown names are rejected before any panel is written, so a bad call changes nothing.
		if (method == null) {
			throw new IllegalArgumentException(Messages.getString("PODPreferences.error_invalid_argument")); //$NON-NLS-1$
		}

		/*
		 * The communication method is written to every protocol panel.
		 */
		for (int i = 0; i < PROTOCOL_PANELS.length; i++) {
			TAGPATH_COMMUNICATIONS[1] = PROTOCOL_PANELS[i];
			setTagText(TAGPATH_COMMUNICATIONS, method);
		}

	}

	/*
	 * getTagText
	 * 
	 * @param path -
	 *            array of strings containing a three part tag path
	 * 
	 * @return specified tag text
	 */
	private String getTagText(String[] path) {
		// The path must hold exactly category, panel and data. Any other length reads as null, and
		// setTagText ignores it.
		if (path.length != 3)
			return null;

		return getPODPrefValue(path[0], path[1], path[2]);
	}

	/*
	 * setTagText
	 * 
	 * @param path - array of strings containing a three part tag path
	 * 
	 * @param text - text to be placed into specified node tree
	 */
	private void setTagText(String[] path, String text) {
		if (path.length != 3)
			return;

		setPODPrefValue(path[0], path[1], path[2], text);
	}

	/**
	 * getPODPrefValue - provides generic access to pod_prefs.xml data using a
	 * location described by three strings. The first part is like a category,
	 * the second like a panel or page and the third like the name of the actual
	 * data item.
	 * 
	 * @param categ
	 *            - the category
	 * @param panel
	 *            - the panel for the data
	 * @param data
	 *            - the data item
	 * @return - the string stored in the POD preference data, an empty string
	 *         if the data item does not exist, or null if the document does
	 *         not exist.
	 */
	public String getPODPrefValue(String categ, String panel, String data) {
		if (document == null) {
			return null;
		}

		Element element = findElementByPath(categ, panel, data);

		// An empty string means the element is missing, while null means there is no document at
		// all.
		return (element != null ? getTextNodeValue(element) : ""); //$NON-NLS-1$
	}

	/**
	 * setPODPrefValue - sets the data in a location described by a category,
	 * panel, and data tags. If the tags do not exist, this method will create
	 * them.
	 * 
	 * @param categ
	 *            - the category
	 * @param panel
	 *            - the panel for the data
	 * @param data
	 *            - the data item
	 * @param value -
	 *            the string to be placed into the POD preference data
	 */
	public void setPODPrefValue(String categ, String panel, String data,
			String value) {
		if (document == null) {
			return;
		}

		Element element = findElementByPath(categ, panel, data);

		// A missing path is appended as a whole new PREFDATA tree, even when a CATEGORY or PANEL
		// with the same ID already exists elsewhere. Lookups still reach it because
		// findElementByPath scans every PREFDATA.
		if (element == null) {
			element = createElementByPath(categ, panel, data);
		}

		setTextNodeValue(element, value);

		// The modified flag is set even if the new value equals the old one.
		modified = true; // something changed
	}

	/*
	 * Returns the key that maps to the given value, or null if there is none.
	 */
	private String getMapKey(Map map, String value) {
		// Reverse lookup by value over a few entries. value must not be null, and if two keys
		// shared a value, HashMap iteration order would decide which key is returned.
		for (Iterator i = map.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			String mapValue = (String) map.get(key);
			if (value.equals(mapValue)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * createElementByPath - appends a new PREFDATA tree with the category,
	 * panel, and data tags specified to the document root.
	 * 
	 * @param category -
	 *            category string
	 * @param panel -
	 *            panel string
	 * @param data -
	 *            data string
	 * @return a reference to the new DATA Element or null if there is no
	 *         document
	 */
	private Element createElementByPath(String category, String panel,
			String data) {
		if (document == null) {
			return null;
		}

		Element podPrefs, prefData, categElem, panelElem, dataElem;

		/* Get the container */
		podPrefs = document.getDocumentElement();

		/* Create the preference data elements */
		prefData = document.createElement("PREFDATA"); //$NON-NLS-1$
		categElem = document.createElement("CATEGORY"); //$NON-NLS-1$
		categElem.setAttribute("ID", category); //$NON-NLS-1$
		panelElem = document.createElement("PANEL"); //$NON-NLS-1$
		panelElem.setAttribute("ID", panel); //$NON-NLS-1$
		dataElem = document.createElement("DATA"); //$NON-NLS-1$
		dataElem.setAttribute("ID", data); //$NON-NLS-1$

		/* Link everything up */
		panelElem.appendChild(dataElem);
		categElem.appendChild(panelElem);
		prefData.appendChild(categElem);
		podPrefs.appendChild(prefData);

		return dataElem;
	}

	/**
	 * findElementByPath - searches the PREFDATA elements of the document for
	 * the first DATA element with the category, panel, and data tags
	 * specified.
	 * 
	 * @param category -
	 *            category string
	 * @param panel -
	 *            panel string
	 * @param data -
	 *            data string
	 * @return a reference to the DATA Element or null if it was not found
	 */
	private Element findElementByPath(String category, String panel, String data) {
		if (document == null) {
			return null;
		}

		Element podPrefs, prefData, categElem, panelElem, dataElem;

		/* First find the PREFDATA tag */
		podPrefs = document.getDocumentElement();

		/*
		 * Note : we use a loop combined with an iterator here since we don't
		 * know how the preference data will be organized.
		 */
		ElemIter iter = new ElemIter(podPrefs, "PREFDATA"); //$NON-NLS-1$
		// If one PREFDATA has the right CATEGORY but no matching PANEL or DATA, the search moves
		// on to the next PREFDATA. The first full match wins, so later duplicates are never read
		// or written.
		while ((prefData = iter.next()) != null) {
			categElem = findElemWithTagAndID(prefData, "CATEGORY", category); //$NON-NLS-1$
			if (categElem == null) {
				continue;
			}
			panelElem = findElemWithTagAndID(categElem, "PANEL", panel); //$NON-NLS-1$
			if (panelElem == null) {
				continue;
			}
			dataElem = findElemWithTagAndID(panelElem, "DATA", data); //$NON-NLS-1$
			if (dataElem == null) {
				continue;
			}
			return dataElem;
		}
		return null;
	}

	/*
	 * Searches the node tree for the parameter 'tag' element with an ID value
	 * of 'id'.
	 */
	private Element findElemWithTagAndID(Element node, String tag, String id) {
		Node testnode;
		ElemIter iter = new ElemIter(node, tag);

		while ((testnode = iter.next()) != null) {
			if (attrEquals((Element) testnode, "ID", id)) { //$NON-NLS-1$
				return (Element) testnode;
			}
		}
		return null;
	}

	public String getTextNodeValue(Element element) {

		Node textNode = getTextNode(element);
		return (textNode != null ? textNode.getNodeValue() : "");
	}

	public void setTextNodeValue(Element element, String value) {

		Node textNode = getTextNode(element);
		if (textNode != null) {
			textNode.setNodeValue(value);
		} else {
			// If there is no text child yet, one is added, so even an empty value leaves a text
			// node behind.
			element.appendChild(document.createTextNode(value));
		}
	}

	private Node getTextNode(Element element) {

		NodeList children = element.getChildNodes();

		// Only the first TEXT_NODE child counts. CDATA sections are a different node type, so a
		// value stored as CDATA is not read, and setting one appends a new text node beside it.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE) {
				return child;
			}
		}

		return null;
	}

	/*
	 * attrEquals
	 * 
	 * @param elem
	 * 
	 * @param attrName
	 * 
	 * @param value
	 * 
	 * @return true if the parameter attribute contains a value of 'value', else
	 * false
	 */
	private boolean attrEquals(Element elem, String attrName, String value) {
		String attrValue = elem.getAttribute(attrName);
		// IDs are compared ignoring case, so elements whose IDs differ only in case cannot be told
		// apart. An absent attribute reads as an empty string and matches only an empty id.
		if (attrValue != null && attrValue.equalsIgnoreCase(value)) {
			return true;
		}
		return false;
	}

	/*
	 * An iterator that traverses any child element by ignoring childNodes that
	 * are not of type Node.ELEMENT_NODE and is limited in checking to a single
	 * tag type.
	 */
	private class ElemIter {
		private Element element;
		private String tag;
		private NodeList childNodes;
		private int index;

		public ElemIter(Element el, String t) {
			element = el;
			tag = t;
			// getElementsByTagName returns matching descendants at any depth in document order,
			// not only direct children, so a PREFDATA nested anywhere under the root is still
			// found.
			childNodes = el.getElementsByTagName(tag);
			index = 0;
		}

		public Element next() {
			Node node = null;

			while (index < childNodes.getLength()) {
				node = childNodes.item(index++);

				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}

				return (Element) node;
			}
			return null;
		}
	}

}
