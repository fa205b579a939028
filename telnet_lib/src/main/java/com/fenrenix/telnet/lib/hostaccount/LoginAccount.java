package com.fenrenix.telnet.lib.hostaccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A connection of a host account: its name (the connection name) and the protocols that reach the
 * host, with port, character set, SSL and prompt. Kept with the host accounts in
 * {@link HostAccount#PrivateUserPath()}.
 */
public class LoginAccount {

	/** The login accounts of the user. */
	public static List<LoginAccount> _loginaccounts = new ArrayList<LoginAccount>();

	private static final String FILE = "loginaccounts.properties"; //$NON-NLS-1$

	private String name = ""; //$NON-NLS-1$
	private HostAccount hostAccount;
	private final List<Protocol> protocols = new ArrayList<Protocol>();

	static {
		Load();
	}

	public LoginAccount() {
	}

	public LoginAccount(String name, HostAccount hostAccount) {
		this.name = name;
		this.hostAccount = hostAccount;
	}

	public static LoginAccount[] getLoginAccounts() {
		return _loginaccounts.toArray(new LoginAccount[0]);
	}

	/** The login account of this name, or null. */
	public static LoginAccount getLoginAccount(String name) {
		for (LoginAccount l : _loginaccounts)
			if (l.getName().equalsIgnoreCase(name))
				return l;
		return null;
	}

	/** Removes the login account of this name; {@link #Save()} stores the change. */
	public static void Remove(String name) {
		LoginAccount l = getLoginAccount(name);
		if (l != null)
			_loginaccounts.remove(l);
	}

	/** Writes the login accounts to the user's folder. */
	public static void Save() {
		Properties p = new Properties();
		for (int i = 0; i < _loginaccounts.size(); i++) {
			LoginAccount l = _loginaccounts.get(i);
			String k = i + "."; //$NON-NLS-1$
			p.setProperty(k + "name", l.name); //$NON-NLS-1$
			p.setProperty(k + "host", l.hostAccount == null ? "" : l.hostAccount.getConnectionName()); //$NON-NLS-1$ //$NON-NLS-2$
			for (int j = 0; j < l.protocols.size(); j++) {
				Protocol protocol = l.protocols.get(j);
				String pk = k + "protocol." + j + "."; //$NON-NLS-1$ //$NON-NLS-2$
				p.setProperty(pk + "type", protocol.getConnectionType()); //$NON-NLS-1$
				for (Map.Entry<Object, Object> e : protocol.getProperties().entrySet())
					p.setProperty(pk + e.getKey(), (String) e.getValue());
			}
		}
		HostAccount.store(p, FILE);
	}

	private static void Load() {
		Properties p = HostAccount.load(FILE);
		for (int i = 0; p.containsKey(i + ".name"); i++) { //$NON-NLS-1$
			String k = i + "."; //$NON-NLS-1$
			LoginAccount l = new LoginAccount(p.getProperty(k + "name"), //$NON-NLS-1$
					HostAccount.getHostAccount(p.getProperty(k + "host", ""))); //$NON-NLS-1$ //$NON-NLS-2$
			for (int j = 0; p.containsKey(k + "protocol." + j + ".type"); j++) { //$NON-NLS-1$ //$NON-NLS-2$
				String pk = k + "protocol." + j + "."; //$NON-NLS-1$ //$NON-NLS-2$
				Protocol protocol = new Protocol();
				protocol.setConnectionType(p.getProperty(pk + "type")); //$NON-NLS-1$
				for (String key : p.stringPropertyNames())
					if (key.startsWith(pk) && !key.equals(pk + "type")) //$NON-NLS-1$
						protocol.setProperty(key.substring(pk.length()), p.getProperty(key));
				l.addProtocol(protocol);
			}
			_loginaccounts.add(l);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HostAccount getHostAccount() {
		return hostAccount;
	}

	public void setHostAccount(HostAccount hostAccount) {
		this.hostAccount = hostAccount;
	}

	public void addProtocol(Protocol protocol) {
		protocols.add(protocol);
	}

	public Protocol[] getProtocols() {
		return protocols.toArray(new Protocol[0]);
	}
}
