/*
 * Builds a two-column form where the user connects either by host (host, port, character set and
 * SSL) or by a saved login account. createControl fills the widgets from the init fields, so those
 * fields must be set before it runs. The listeners on the radios, the account combo and the host
 * and port fields all lead to update, which enables the chosen group, checks it and sets whether
 * the page is complete. The getters read the widgets directly, so they only work after
 * createControl.
 */
package com.fenrenix.telnet.client.ui.wizards;

import com.fenrenix.telnet.client.ui.Messages;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import java.nio.charset.Charset;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page of the telnet wizard: a host with port, character set and SSL, or a saved login account.
 * TelnetWizard fills the init fields with the values of the last connection.
 */
public class TelnetWizardPage1 extends WizardPage {

	/**
	 * These are read once in createControl, so changing them later does not reach the widgets.
	 * Each must be non-null, because length() or setText is called on it.
	 */
	public String inithost = ""; //$NON-NLS-1$
	public String initport = ""; //$NON-NLS-1$
	public String initcharCombo = ""; //$NON-NLS-1$
	public String initSecureSSL = ""; //$NON-NLS-1$
	public String initLoginAccount = ""; //$NON-NLS-1$

	/** 0: connect to the host given, 1: connect with the login account chosen */
	public int loginselection = 0;

	private Button byHost;
	private Button byAccount;
	private Text host;
	private Text port;
	private Combo charSet;
	private Button secure;
	private Combo account;

	public TelnetWizardPage1(ISelection selection) {
		super("TelnetWizardPage1"); //$NON-NLS-1$
		setTitle(Messages.getString("TelnetWizardPage1.title")); //$NON-NLS-1$
		setDescription(Messages.getString("TelnetWizardPage1.description")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// Labels go in the left column and inputs in the right, while the radios and the checkbox
		// span both columns.
		container.setLayout(new GridLayout(2, false));

		byHost = new Button(container, SWT.RADIO);
		byHost.setText(Messages.getString("TelnetWizardPage1.byHost")); //$NON-NLS-1$
		byHost.setLayoutData(span());

		host = field(container, "TelnetWizardPage1.host", inithost); //$NON-NLS-1$
		port = field(container, "TelnetWizardPage1.port", initport); //$NON-NLS-1$

		new Label(container, SWT.NONE).setText(Messages.getString("TelnetWizardPage1.charSet")); //$NON-NLS-1$
		charSet = new Combo(container, SWT.DROP_DOWN);
		// The list holds every character set name the JVM offers, but the combo is DROP_DOWN, so a
		// name outside the list can still be typed.
		charSet.setItems(Charset.availableCharsets().keySet().toArray(new String[0]));
		charSet.setText(initcharCombo.length() > 0 ? initcharCombo : "ISO-8859-1"); //$NON-NLS-1$
		charSet.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		secure = new Button(container, SWT.CHECK);
		secure.setText(Messages.getString("TelnetWizardPage1.ssl")); //$NON-NLS-1$
		// parseBoolean is true only for "true" in any case, so the empty default leaves SSL off.
		secure.setSelection(Boolean.parseBoolean(initSecureSSL));
		secure.setLayoutData(span());

		byAccount = new Button(container, SWT.RADIO);
		byAccount.setText(Messages.getString("TelnetWizardPage1.byAccount")); //$NON-NLS-1$
		byAccount.setLayoutData(span());

		new Label(container, SWT.NONE).setText(Messages.getString("TelnetWizardPage1.account")); //$NON-NLS-1$
		account = new Combo(container, SWT.READ_ONLY);
		for (LoginAccount l : LoginAccount.getLoginAccounts())
			account.add(l.getName());
		// On a read-only combo, SWT accepts the text only when it matches an item, so a remembered
		// account that no longer exists leaves nothing selected, and the check below then falls
		// back to 0.
		account.setText(initLoginAccount);
		account.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// the last connection was by account when one is remembered
		loginselection = initLoginAccount.length() > 0 && account.getSelectionIndex() >= 0 ? 1 : 0;
		// Setting radio selection in code does not clear the other button, so both are set.
		byHost.setSelection(loginselection == 0);
		byAccount.setSelection(loginselection == 1);

		// Both radios share this listener, and SWT also fires it for the radio that loses its
		// selection, so reading byAccount gives the right mode in either case.
		SelectionAdapter modeChanged = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loginselection = byAccount.getSelection() ? 1 : 0;
				update();
			}
		};
		byHost.addSelectionListener(modeChanged);
		byAccount.addSelectionListener(modeChanged);
		// Choosing an account copies its settings into the host fields before the page is checked
		// again.
		account.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showAccount();
				update();
			}
		});
		// The page is checked again on every edit, including the port text that showAccount sets.
		host.addModifyListener(e -> update());
		port.addModifyListener(e -> update());

		setControl(container);
		// This call sets the enabled fields and the first error before the user acts.
		update();
	}

	private static GridData span() {
		GridData data = new GridData();
		data.horizontalSpan = 2;
		return data;
	}

	private static Text field(Composite container, String label, String value) {
		new Label(container, SWT.NONE).setText(Messages.getString(label));
		Text text = new Text(container, SWT.BORDER | SWT.SINGLE);
		text.setText(value);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	/** Shows the port, character set and SSL of the account chosen. */
	private void showAccount() {
		// Only the account's first protocol is used, and an account without protocols leaves the
		// fields unchanged.
		LoginAccount l = getLoginAccount();
		if (l != null && l.getProtocols().length > 0) {
			Protocol p = l.getProtocols()[0];
			port.setText(p.getProperty("Property.Port")); //$NON-NLS-1$
			charSet.setText(p.getProperty("Property.CharSet")); //$NON-NLS-1$
			secure.setSelection(Boolean.parseBoolean(p.getProperty("Property.SecureSSL"))); //$NON-NLS-1$
		}
	}

	/** Enables the fields of the way chosen and tells whether the page is complete. */
	private void update() {
		boolean hostMode = loginselection == 0;
		host.setEnabled(hostMode);
		port.setEnabled(hostMode);
		charSet.setEnabled(hostMode);
		secure.setEnabled(hostMode);
		account.setEnabled(!hostMode);
		String error = null;
		// The checks run in order, so only the first problem is shown. The port must be 1 to 5
		// digits after trimming: " 23 " passes, while "" and "123456" fail.
		if (hostMode && host.getText().trim().length() == 0)
			error = Messages.getString("TelnetWizardPage1.noHost"); //$NON-NLS-1$
		else if (hostMode && !port.getText().trim().matches("\\d{1,5}")) //$NON-NLS-1$
			error = Messages.getString("TelnetWizardPage1.badPort"); //$NON-NLS-1$
		else if (!hostMode && getLoginAccount() == null)
			error = Messages.getString("TelnetWizardPage1.noAccount"); //$NON-NLS-1$
		// A null message clears the error, so the page is complete exactly when no check failed.
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	public String getHostid() {
		return host.getText().trim();
	}

	public String getPort() {
		return port.getText().trim();
	}

	public String getcharSetName() {
		return charSet.getText().trim();
	}

	public boolean getSecure() {
		return secure.getSelection();
	}

	/** The login account chosen, or null. */
	public LoginAccount getLoginAccount() {
		return LoginAccount.getLoginAccount(account.getText());
	}
}
