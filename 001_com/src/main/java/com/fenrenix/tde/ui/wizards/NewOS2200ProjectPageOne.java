/*
 * Extends the platform's new-project page with a host group: a connection combo with New and Edit
 * buttons, plus a work-file text field. The combo, the edit flag and the saved background are
 * public statics shared with the NewOS2200Connection dialog, so each new page overwrites them.
 * Every change to either field, and every return from the connection dialog, reruns validatePage
 * to set the page's completion. getLoginName and getWorkFile hand the chosen values to the wizard.
 */
package com.fenrenix.tde.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/**
 * The first page of the New OS 2200 Project wizard: the project's name and location, the host
 * connection (login account) and the work file (qualifier*filename) whose elements it lists.
 */
public class NewOS2200ProjectPageOne extends WizardNewProjectCreationPage {

	/** The connection names; NewOS2200Connection fills it again when a connection is added or edited. */
	public static Combo loginNameField;
	/** Whether the connection dialog was opened by the Edit button. */
	public static boolean editButtonClicked;
	/** The background of the connection field when it holds connections. */
	public static Color enabled;

	private Text workFileField;

	public NewOS2200ProjectPageOne(String pageName) {
		super(pageName);
		setTitle(Messages.getString("NewOS2200ProjectPageOne.0")); //$NON-NLS-1$
		setDescription(Messages.getString("NewOS2200ProjectPageOne.1")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		// The base page builds the project name and location controls; the host group is then
		// appended to the same composite.
		super.createControl(parent);
		Composite composite = (Composite) getControl();
		Group group = new Group(composite, SWT.NONE);
		group.setText(Messages.getString("NewOS2200ProjectPageOne.2")); //$NON-NLS-1$
		group.setLayout(new GridLayout(4, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(group, SWT.NONE).setText(Messages.getString("NewOS2200ProjectPageOne.3")); //$NON-NLS-1$
		loginNameField = new Combo(group, SWT.READ_ONLY);
		loginNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The combo's background is saved here, before anything else changes it.
		enabled = loginNameField.getBackground();
		for (LoginAccount account : LoginAccount.getLoginAccounts())
			loginNameField.add(account.getName());
		// With no accounts nothing is selected, and validatePage then reports the missing
		// connection.
		if (loginNameField.getItemCount() > 0)
			loginNameField.select(0);
		loginNameField.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(validatePage());
			}
		});
		Button newButton = new Button(group, SWT.PUSH);
		newButton.setText(Messages.getString("NewOS2200ProjectPageOne.4")); //$NON-NLS-1$
		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The flag tells the shared dialog it is adding rather than editing. The page is
				// revalidated after the call returns, because the combo may hold new entries.
				editButtonClicked = false;
				new NewOS2200Connection().addConnection();
				setPageComplete(validatePage());
			}
		});
		Button editButton = new Button(group, SWT.PUSH);
		editButton.setText(Messages.getString("NewOS2200ProjectPageOne.5")); //$NON-NLS-1$
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LoginAccount account = LoginAccount.getLoginAccount(loginNameField.getText());
				// Edit does nothing when the combo text names no known account.
				if (account == null)
					return;
				editButtonClicked = true;
				new NewOS2200Connection().editConnection(account.getHostAccount(), account);
				setPageComplete(validatePage());
			}
		});

		new Label(group, SWT.NONE).setText(Messages.getString("NewOS2200ProjectPageOne.6")); //$NON-NLS-1$
		workFileField = new Text(group, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 3;
		workFileField.setLayoutData(data);
		workFileField.setMessage(Messages.getString("NewOS2200ProjectPageOne.26")); //$NON-NLS-1$
		workFileField.setToolTipText(Messages.getString("NewOS2200ProjectPageOne.27")); //$NON-NLS-1$
		workFileField.addModifyListener(e -> setPageComplete(validatePage()));
		// The page is validated once up front, so Finish reflects the initial field values.
		setPageComplete(validatePage());
	}

	protected boolean validatePage() {
		// The base checks on name and location run first; the host checks run only once those
		// pass.
		if (!super.validatePage())
			return false;
		// super.createControl validates the page before the host fields are built, so missing
		// fields count as not complete.
		if (loginNameField == null || workFileField == null)
			return false;
		// A missing connection, like an empty work file below, is shown as a plain message and not
		// as an error, so an untouched page is not flagged red.
		if (LoginAccount.getLoginAccount(loginNameField.getText()) == null) {
			setErrorMessage(null);
			setMessage(Messages.getString("NewOS2200ProjectPageOne.7")); //$NON-NLS-1$
			return false;
		}
		String workFile = workFileField.getText().trim();
		if (workFile.isEmpty()) {
			setErrorMessage(null);
			setMessage(Messages.getString("NewOS2200ProjectPageOne.27")); //$NON-NLS-1$
			return false;
		}
		// The work file needs a star and must pass legalOS2200FileName; for example, PROJ fails at
		// once, while USER*PROJ goes on to the name check.
		if (!workFile.contains("*") || !OS2200FileInterface.legalOS2200FileName(workFile)) { //$NON-NLS-1$
			setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.8", workFile)); //$NON-NLS-1$
			return false;
		}
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	/** @return the name of the chosen login account */
	public String getLoginName() {
		return loginNameField.getText();
	}

	/** @return the work file as QUAL*FILE. */
	public String getWorkFile() {
		// The value is trimmed and upper-cased, and a single trailing period is ensured; for
		// example, ' qual*file ' becomes QUAL*FILE., while QUAL*FILE. is left as it is.
		String workFile = workFileField.getText().trim().toUpperCase();
		return workFile.endsWith(".") ? workFile : workFile + "."; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
