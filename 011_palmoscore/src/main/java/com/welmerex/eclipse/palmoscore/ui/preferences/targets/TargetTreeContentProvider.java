package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a TargetTree
 */
public class TargetTreeContentProvider implements ITreeContentProvider {
	
	/**
	 * Set only by inputChanged, so the viewer's input must be a TargetTree.
	 */
	TargetTree targetTree;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * Notifies this content provider that the given viewer's input
	 * has been switched to a different element.
	 * <p>
	 * A typical use for this method is registering the content provider as a listener 
	 * to changes on the new input (using model-specific means), and deregistering the viewer 
	 * from the old input. In response to these change notifications, the content provider 
	 * propagates the changes to the viewer.
	 * </p>
	 *
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		targetTree = (TargetTree) newInput;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Root elements are the type strings.
		return targetTree.getTargetElements();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// Only type strings are expected here; getTargets casts the element to String.
		return getTargets(parentElement).toArray();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		// A target's parent is its type string, which matches a root element; types have no
		// parent.
		if (element instanceof ITargetEnvironment) {
			return ((ITargetEnvironment) element).getType();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// Only types have children, and a type with an empty list shows no expander.
		if (element instanceof String) {
			return getTargets(element).size() > 0;
		}
		return false;
	}
	
	private List getTargets(Object element) {
		return targetTree.getTargetList((String) element);
	}
}
