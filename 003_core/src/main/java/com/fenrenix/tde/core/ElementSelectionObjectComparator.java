/*
 * Sorts a work file's element list before project links are matched to it.
 */
package com.fenrenix.tde.core;

import java.util.Comparator;

/** Orders elements by name, ignoring case. */
public class ElementSelectionObjectComparator implements Comparator<ElementSelectionObject> {

	public int compare(ElementSelectionObject a, ElementSelectionObject b) {
		// A null elementName throws NullPointerException; names differing only in case compare as
		// 0.
		return a.elementName.compareToIgnoreCase(b.elementName);
	}
}
