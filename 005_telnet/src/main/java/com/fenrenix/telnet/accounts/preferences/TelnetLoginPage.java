package com.fenrenix.telnet.accounts.preferences;

import com.fenrenix.telnet.accounts.preferencepages.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import java.nio.charset.Charset;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The login part of the host connection dialog: the connection (login account) name and how telnet
 * reaches the host (port, prompt, character set, SSL). clickOk stores the connection.
 */
public class TelnetLoginPage {

	private static final String DEFAULT_PORT = "23"; //$NON-NLS-1$
	private static final String DEFAULT_CHARSET = "ISO-8859-1"; //$NON-NLS-1$

	private HostAccountPropertyPage hostAccountPropertyPage;
	private HostAccount myHostAccount;
	private LoginAccount myLoginAccount;
	private boolean os2200 = true;
	private Shell shell;
	private String error = ""; //$NON-NLS-1$

	private Text loginname;
	private Text portnum;
	private Text prompt;
	private Combo charCheckmod;
	private Button checkSecureSSL;

	/**
	 * Builds the fields into the shell, filled from the login account, else from the first login
	 * account of the host account, else with the defaults.
	 */
	public void createLoginPage(HostAccount host, LoginAccount login, Combo hosts, Combo connections, Shell shell) {
		this.shell = shell;
		this.myHostAccount = host;
		if (login == null && host != null && host.getLoginAccounts().length > 0)
			login = host.getLoginAccounts()[0];
		this.myLoginAccount = login;
		if (host != null)
			os2200 = host.getOS2200();

		Group group = new Group(shell, SWT.NONE);
		group.setText(Messages.getString("LAccount.1")); //$NON-NLS-1$
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		loginname = field(group, "LAccount.2"); //$NON-NLS-1$
		portnum = field(group, "LAccount.3"); //$NON-NLS-1$
		prompt = field(group, "LAccount.4"); //$NON-NLS-1$
		new Label(group, SWT.NONE).setText(Messages.getString("LAccount.5")); //$NON-NLS-1$
		charCheckmod = new Combo(group, SWT.DROP_DOWN);
		charCheckmod.setItems(Charset.availableCharsets().keySet().toArray(new String[0]));
		charCheckmod.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		checkSecureSSL = new Button(group, SWT.CHECK);
		checkSecureSSL.setText(Messages.getString("LAccount.6")); //$NON-NLS-1$
		GridData span = new GridData();
		span.horizontalSpan = 2;
		checkSecureSSL.setLayoutData(span);

		getInitState();
		if (login != null) {
			loginname.setText(login.getName());
			if (login.getProtocols().length > 0) {
				Protocol p = login.getProtocols()[0];
				portnum.setText(p.getProperty("Property.Port")); //$NON-NLS-1$
				prompt.setText(p.getProperty("Property.Prompt")); //$NON-NLS-1$
				charCheckmod.setText(p.getProperty("Property.CharSet")); //$NON-NLS-1$
				checkSecureSSL.setSelection(Boolean.parseBoolean(p.getProperty("Property.SecureSSL"))); //$NON-NLS-1$
			}
		}
	}

	private static Text field(Group group, String label) {
		new Label(group, SWT.NONE).setText(Messages.getString(label));
		Text text = new Text(group, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	/** Puts the telnet settings back to the defaults; the connection name stays. */
	public void getInitState() {
		portnum.setText(DEFAULT_PORT);
		prompt.setText(os2200 ? ">" : "$"); //$NON-NLS-1$ //$NON-NLS-2$
		charCheckmod.setText(DEFAULT_CHARSET);
		checkSecureSSL.setSelection(false);
	}

	public void setHostAccountPropertyPage(HostAccountPropertyPage page) {
		this.hostAccountPropertyPage = page;
	}

	public void setMyHostAccount(HostAccount host) {
		this.myHostAccount = host;
	}

	public void setMyLoginAccount(LoginAccount login) {
		this.myLoginAccount = login;
	}

	/** Takes the operating system chosen on the telnet tab for the host account. */
	public void setOS2200Flag() {
		os2200 = hostAccountPropertyPage.getTelnetPropertyTab().getOs2200Button().getSelection();
		if (myHostAccount != null)
			myHostAccount.setOS2200(os2200);
	}

	/** The telnet settings of the fields. */
	public Protocol getProtocol() {
		Protocol p = new Protocol();
		p.setConnectionType("Telnet"); //$NON-NLS-1$
		p.setProperty("Property.Port", portnum.getText().trim()); //$NON-NLS-1$
		p.setProperty("Property.Prompt", prompt.getText().trim()); //$NON-NLS-1$
		p.setProperty("Property.CharSet", charCheckmod.getText().trim()); //$NON-NLS-1$
		p.setProperty("Property.SecureSSL", Boolean.toString(checkSecureSSL.getSelection())); //$NON-NLS-1$
		return p;
	}

	/**
	 * Stores the connection: a new one adds the host account and a login account of the connection
	 * name; an existing one takes the new settings and the stored host account of its name.
	 *
	 * @return false, with the reason for loginAccountError, when the fields do not do
	 */
	public boolean clickOk() {
		String name = loginname.getText().trim();
		if (name.length() == 0)
			error = Messages.getString("LAccount.7"); //$NON-NLS-1$
		else if (!portnum.getText().trim().matches("\\d{1,5}")) //$NON-NLS-1$
			error = Messages.getString("LAccount.8"); //$NON-NLS-1$
		else if (prompt.getText().trim().length() == 0)
			error = Messages.getString("LAccount.9"); //$NON-NLS-1$
		else
			error = ""; //$NON-NLS-1$
		if (error.length() > 0)
			return false;
		LoginAccount login = myLoginAccount;
		if (login == null) {
			error = HostAccount.Add(myHostAccount);
			if (error.length() > 0)
				return false;
			login = new LoginAccount(name, myHostAccount);
			login.addProtocol(getProtocol());
			LoginAccount._loginaccounts.add(login);
		} else {
			HostAccount stored = HostAccount.getHostAccount(login.getName());
			if (stored != null)
				login.setHostAccount(stored);
			if (login.getProtocols().length == 0)
				login.addProtocol(new Protocol());
			Protocol p = login.getProtocols()[0];
			Protocol fields = getProtocol();
			for (String key : new String[] { "Property.Port", "Property.Prompt", "Property.CharSet", "Property.SecureSSL" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				p.setProperty(key, fields.getProperty(key));
		}
		LoginAccount.Save();
		return true;
	}

	/** Tells the user why clickOk did not store the connection. */
	public void loginAccountError() {
		MessageDialog.openError(shell, Messages.getString("HAccount.1"), error); //$NON-NLS-1$
	}

	public Text getLoginname() {
		return loginname;
	}

	public Text getPortnum() {
		return portnum;
	}

	public Text getPrompt() {
		return prompt;
	}

	public Combo getCharCheckmod() {
		return charCheckmod;
	}

	public Button getCheckSecureSSL() {
		return checkSecureSSL;
	}
}
