package org.eclipse.cdt.make.ui.wizards;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for CDT's MakeProjectWizardOptionPage: the page of a new make project's settings, which
 * the wizard applies to the created project. This stand-in has no settings of its own; subclasses
 * apply theirs in performApply.
 */
public class MakeProjectWizardOptionPage extends WizardPage {

	public MakeProjectWizardOptionPage(String title, String description) {
		super("MakeProjectWizardOptionPage", title, null); //$NON-NLS-1$
		setDescription(description);
	}

	public void createControl(Composite parent) {
		setControl(new Composite(parent, SWT.NONE));
	}

	/**
	 * Applies the page's settings to the new project.
	 */
	public void performApply(IProgressMonitor monitor) {
	}
}
