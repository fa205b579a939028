package org.eclipse.cdt.core.model;

/**
 * Stand-in for CDT's ICElement: an element of the C model.
 */
public interface ICElement {

	ICProject getCProject();

	String getElementName();
}
