/*
 * Stand-in for Eclipse CDT's launch UI (org.eclipse.cdt.launch): the Source tab of a C/C++ launch
 * configuration. The launch looks sources up in its project, which the tab shows.
 */
package org.eclipse.cdt.launch.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CSourceLookupTab extends AbstractLaunchConfigurationTab {

	/** The launch configuration attribute of the C/C++ project. */
	public static final String PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	private Label project;

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);
		comp.setLayout(new GridLayout(2, false));
		new Label(comp, SWT.NONE).setText("Source files are looked up in the project:"); //$NON-NLS-1$
		project = new Label(comp, SWT.NONE);
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			project.setText(configuration.getAttribute(PROJECT_ATTR, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			project.setText(""); //$NON-NLS-1$
		}
		project.getParent().layout();
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	public String getName() {
		return "Source"; //$NON-NLS-1$
	}
}
