package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OFCSFileValidations.Status;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the File Explorer list: the names the view hands in as its input, with what they
 * are (qualifiers, files or elements) and the path they were listed under.
 */
public class OFCSListContentProvider implements IStructuredContentProvider {

	private Status currentState = Status.EMPTY;

	private String parent = ""; //$NON-NLS-1$

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[])
			return (Object[]) inputElement;
		return new Object[0];
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	public Status getCurrentState() {
		return currentState;
	}

	public void setCurrentState(Status currentState) {
		this.currentState = currentState;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
