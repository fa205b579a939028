package com.fenrenix.tde.ui.views;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the COBOL Errors tree: each node's text.
 */
public class MyLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return ((Node) element).getLabel();
	}
}
