package com.fenrenix.tde.ui.dialogs;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of an output table: the elements of an array input (the Field Size rows), or the keys of a
 * Map input (the files of the send mail dialog).
 */
public class OutputTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Map) {
			return ((Map<?, ?>) inputElement).keySet().toArray();
		}
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
