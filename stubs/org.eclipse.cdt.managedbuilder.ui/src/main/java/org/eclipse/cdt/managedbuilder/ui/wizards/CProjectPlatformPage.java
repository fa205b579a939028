/*
 * Stand-in for Eclipse CDT managed build UI (org.eclipse.cdt.managedbuilder.ui): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Stand-in for CDT's CProjectPlatformPage: a list of the targets of getTargets (filled again each
 * time the page shows) and the configurations of the selected one, each checked at first.
 */
public class CProjectPlatformPage extends WizardPage {

	protected NewManagedProjectWizard parentWizard;

	protected ITarget selectedTarget;

	private ITarget[] shown = new ITarget[0];
	private Combo platformSelection;
	private Table configurations;

	public CProjectPlatformPage(String pageName, NewManagedProjectWizard parentWizard) {
		super(pageName);
		this.parentWizard = parentWizard;
		setTitle("Select a type of project"); //$NON-NLS-1$
		setDescription("Select the platform and configurations you wish to deploy on"); //$NON-NLS-1$
	}

	/** The targets offered: every defined target that is neither abstract nor a test target. */
	public ITarget[] getTargets() {
		List<ITarget> targets = new ArrayList<>();
		for (ITarget target : ManagedBuildManager.getDefinedTargets(null))
			if (!target.isAbstract() && !target.isTestTarget())
				targets.add(target);
		return targets.toArray(new ITarget[0]);
	}

	public ITarget getSelectedTarget() {
		return selectedTarget;
	}

	/** The checked configurations of the selected target; all of them before the page shows. */
	public IConfiguration[] getSelectedConfigurations() {
		if (configurations == null || configurations.getItemCount() == 0)
			return selectedTarget == null ? new IConfiguration[0] : selectedTarget.getConfigurations();
		List<IConfiguration> checked = new ArrayList<>();
		for (TableItem item : configurations.getItems())
			if (item.getChecked())
				checked.add((IConfiguration) item.getData());
		return checked.toArray(new IConfiguration[0]);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Project Type:"); //$NON-NLS-1$
		platformSelection = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		platformSelection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		platformSelection.addListener(SWT.Selection, e -> select(shown[platformSelection.getSelectionIndex()]));
		Label label = new Label(composite, SWT.NONE);
		label.setText("Configurations:"); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 2, 1));
		configurations = new Table(composite, SWT.CHECK | SWT.BORDER);
		configurations.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		configurations.addListener(SWT.Selection, e -> setPageComplete(validatePage()));
		setControl(composite);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			shown = getTargets();
			platformSelection.removeAll();
			int index = 0;
			for (int i = 0; i < shown.length; i++) {
				platformSelection.add(shown[i].getName());
				if (shown[i] == selectedTarget)
					index = i;
			}
			if (shown.length > 0) {
				platformSelection.select(index);
				select(shown[index]);
			} else {
				select(null);
			}
		}
		super.setVisible(visible);
	}

	private void select(ITarget target) {
		selectedTarget = target;
		configurations.removeAll();
		if (target != null)
			for (IConfiguration configuration : target.getConfigurations()) {
				TableItem item = new TableItem(configurations, SWT.NONE);
				item.setText(configuration.getName());
				item.setData(configuration);
				item.setChecked(true);
			}
		setPageComplete(validatePage());
	}

	private boolean validatePage() {
		return selectedTarget != null && getSelectedConfigurations().length > 0;
	}
}
