package com.fenrenix.tde.core;

/**
 * A host element and how it shows in a project: the element's name in the work file, the name of
 * its link in the project ("" when not linked), its type (the editor extension), its native name
 * on the host and its character set (null for none).
 */
public class ElementSelectionObject {

	public String elementName;
	public String linkName;
	public String elementType;
	public String nativeName;
	public String ConvName;
	public boolean editOpen;

	public ElementSelectionObject(String elementName, String linkName, String elementType) {
		this(elementName, linkName, elementType, "", null); //$NON-NLS-1$
	}

	public ElementSelectionObject(String elementName, String linkName, String elementType, String nativeName,
			String convName) {
		this.elementName = elementName;
		this.linkName = linkName;
		this.elementType = elementType;
		this.nativeName = nativeName;
		this.ConvName = convName;
	}

	@Override
	public String toString() {
		return elementName + " -> " + linkName; //$NON-NLS-1$
	}
}
