package org.eclipse.ui.dialogs.patch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

import com.fenrenix.tde.ui.UiPlugin;

/**
 * The platform's dialog for the name and location of a copied project, whose subclasses add
 * fields with diagnostics of their own: each field takes a slot of {@link #errorMessages}, and the
 * dialog shows the message the slots hold (OK is disabled while there is one).
 */
public class ProjectLocationSelectionDialog extends org.eclipse.ui.dialogs.ProjectLocationSelectionDialog
		implements IIssueMessage {

	protected ErrorMessages errorMessages = new ErrorMessages(this);

	public ProjectLocationSelectionDialog(Shell parentShell, IProject existingProject) {
		super(parentShell, existingProject);
	}

	/** Keeps the chosen name and location as the result: [name, location or null]. */
	public void computeResult() {
		super.computeResult();
	}

	public void issueMessage(String msg) {
		if (msg.length() == 0)
			updateStatus(Status.OK_STATUS);
		else
			updateStatus(new Status(IStatus.ERROR, UiPlugin.PLUGIN_ID, msg));
	}
}
