/*
 * Feeds a JFace tree from a Vector of top-level Node objects. It walks down through each Node's
 * own children list and up through its parent link. Every element is cast to Node, so an element
 * of any other type throws ClassCastException.
 */
package com.fenrenix.tde.ui.views;

import java.util.Vector;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the COBOL Errors tree: the input is the Vector of top-level nodes.
 */
public class MyTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((Vector<?>) inputElement).toArray();
	}

	public Object[] getChildren(Object parentElement) {
		return ((Node) parentElement).getChildren().toArray();
	}

	public Object getParent(Object element) {
		return ((Node) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return !((Node) element).getChildren().isEmpty();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
