package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.dialogs.PropertyDialog;

import com.fenrenix.tde.ui.views.OS2200WorkFile;

/**
 * The Properties dialog of the OS 2200 Explorer's selection: a work file node shows the
 * properties of its project.
 */
@SuppressWarnings("restriction")
public class OS2200PropertiesDialog extends PropertyDialog {

	public OS2200PropertiesDialog(Shell parentShell, PreferenceManager mng, ISelection selection) {
		super(parentShell, mng, selection);
	}

	/** @return the Properties dialog of the selection's first element, or null when it has no pages */
	public static PropertyDialog createDialogOn(Shell shell, String propertyPageId, IStructuredSelection selection) {
		Object element = selection.getFirstElement();
		if (element instanceof OS2200WorkFile)
			element = ((OS2200WorkFile) element).getProject();
		return PropertyDialog.createDialogOn(shell, propertyPageId, element);
	}
}
