package com.fenrenix.tde.ui.actions;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of a table: the keys of a map (the files offered in the send e-mail dialog), or the rows
 * of an array (the field size output).
 */
public class OutputTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Map<?, ?>)
			return ((Map<?, ?>) inputElement).keySet().toArray();
		if (inputElement instanceof Object[])
			return (Object[]) inputElement;
		return new Object[0];
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
