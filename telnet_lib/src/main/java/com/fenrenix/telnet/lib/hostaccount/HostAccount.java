package com.fenrenix.telnet.lib.hostaccount;

import com.fenrenix.telnet.lib.TelnetLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A host with its telnet and CIFS logins, under a connection name. The accounts of the user are kept
 * in {@link #PrivateUserPath()} and read again at the next start; passwords only where the user chose
 * to save them.
 */
public class HostAccount {

	/** The host accounts of the user. */
	public static List<HostAccount> _hostaccounts = new ArrayList<HostAccount>();

	/** The protocol last chosen on the login page. */
	public static Protocol protocol;

	private static final String FILE = "hostaccounts.properties"; //$NON-NLS-1$

	private String hostId = ""; //$NON-NLS-1$
	private String userId = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$
	private boolean savePw;
	private boolean os2200 = true;
	private String connectionName = ""; //$NON-NLS-1$
	private String cifsHostId = ""; //$NON-NLS-1$
	private String cifsUserId = ""; //$NON-NLS-1$
	private String cifsPassword = ""; //$NON-NLS-1$
	private boolean cifsSavePw;

	static {
		Load();
	}

	/** The folder of the user's accounts and logs, ending with a separator. */
	public static String PrivateUserPath() {
		String path = System.getProperty("user.home") + File.separator + ".fenrenix" + File.separator //$NON-NLS-1$ //$NON-NLS-2$
				+ "telnet" + File.separator; //$NON-NLS-1$
		new File(path).mkdirs();
		return path;
	}

	public static HostAccount[] getHostAccounts() {
		return _hostaccounts.toArray(new HostAccount[0]);
	}

	/** The account with this connection name, or null. */
	public static HostAccount getHostAccount(String connectionName) {
		for (HostAccount h : _hostaccounts)
			if (h.getConnectionName().equalsIgnoreCase(connectionName))
				return h;
		return null;
	}

	/** The stored account with the connection name of the given one, or null. */
	public static HostAccount getHostAccount(HostAccount account) {
		return getHostAccount(account.getConnectionName());
	}

	/**
	 * Adds and saves an account.
	 *
	 * @return "" when added, else why not
	 */
	public static String Add(HostAccount account) {
		if (account.getConnectionName().trim().length() == 0)
			return "The connection needs a name."; //$NON-NLS-1$
		if (getHostAccount(account) != null)
			return "A connection named " + account.getConnectionName() + " already exists."; //$NON-NLS-1$ //$NON-NLS-2$
		_hostaccounts.add(account);
		Save();
		return ""; //$NON-NLS-1$
	}

	/** Puts the new account in the place of the old one, also in its login accounts, and saves. */
	public static void update(HostAccount oldAccount, HostAccount newAccount) {
		int i = _hostaccounts.indexOf(oldAccount);
		if (i < 0)
			_hostaccounts.add(newAccount);
		else
			_hostaccounts.set(i, newAccount);
		for (LoginAccount l : LoginAccount._loginaccounts)
			if (l.getHostAccount() == oldAccount)
				l.setHostAccount(newAccount);
		Save();
		LoginAccount.Save();
	}

	/** Removes the account with these ids and its login accounts, and saves. */
	public static void Remove(String hostId, String userId, String connectionName) {
		for (HostAccount h : getHostAccounts())
			if (h.getHostId().equals(hostId) && h.getUserId().equals(userId)
					&& h.getConnectionName().equalsIgnoreCase(connectionName))
				Remove(h);
	}

	/** Removes the account and its login accounts, and saves. */
	public static void Remove(HostAccount account) {
		_hostaccounts.remove(account);
		for (LoginAccount l : account.getLoginAccounts())
			LoginAccount._loginaccounts.remove(l);
		Save();
		LoginAccount.Save();
	}

	/** Writes the accounts to the user's folder. */
	public static void Save() {
		Properties p = new Properties();
		for (int i = 0; i < _hostaccounts.size(); i++) {
			HostAccount h = _hostaccounts.get(i);
			String k = i + "."; //$NON-NLS-1$
			p.setProperty(k + "hostId", h.hostId); //$NON-NLS-1$
			p.setProperty(k + "userId", h.userId); //$NON-NLS-1$
			p.setProperty(k + "savePw", Boolean.toString(h.savePw)); //$NON-NLS-1$
			if (h.savePw)
				p.setProperty(k + "password", h.password); //$NON-NLS-1$
			p.setProperty(k + "os2200", Boolean.toString(h.os2200)); //$NON-NLS-1$
			p.setProperty(k + "connectionName", h.connectionName); //$NON-NLS-1$
			p.setProperty(k + "cifsHostId", h.cifsHostId); //$NON-NLS-1$
			p.setProperty(k + "cifsUserId", h.cifsUserId); //$NON-NLS-1$
			p.setProperty(k + "cifsSavePw", Boolean.toString(h.cifsSavePw)); //$NON-NLS-1$
			if (h.cifsSavePw)
				p.setProperty(k + "cifsPassword", h.cifsPassword); //$NON-NLS-1$
		}
		store(p, FILE);
	}

	private static void Load() {
		Properties p = load(FILE);
		for (int i = 0; p.containsKey(i + ".connectionName"); i++) { //$NON-NLS-1$
			String k = i + "."; //$NON-NLS-1$
			HostAccount h = new HostAccount();
			h.hostId = p.getProperty(k + "hostId", ""); //$NON-NLS-1$ //$NON-NLS-2$
			h.userId = p.getProperty(k + "userId", ""); //$NON-NLS-1$ //$NON-NLS-2$
			h.savePw = Boolean.parseBoolean(p.getProperty(k + "savePw")); //$NON-NLS-1$
			h.password = p.getProperty(k + "password", ""); //$NON-NLS-1$ //$NON-NLS-2$
			h.os2200 = Boolean.parseBoolean(p.getProperty(k + "os2200")); //$NON-NLS-1$
			h.connectionName = p.getProperty(k + "connectionName"); //$NON-NLS-1$
			h.cifsHostId = p.getProperty(k + "cifsHostId", ""); //$NON-NLS-1$ //$NON-NLS-2$
			h.cifsUserId = p.getProperty(k + "cifsUserId", ""); //$NON-NLS-1$ //$NON-NLS-2$
			h.cifsSavePw = Boolean.parseBoolean(p.getProperty(k + "cifsSavePw")); //$NON-NLS-1$
			h.cifsPassword = p.getProperty(k + "cifsPassword", ""); //$NON-NLS-1$ //$NON-NLS-2$
			_hostaccounts.add(h);
		}
	}

	static Properties load(String name) {
		Properties p = new Properties();
		File f = new File(PrivateUserPath(), name);
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				TelnetLogger.logger.error("Cannot read " + f, e); //$NON-NLS-1$
			}
		}
		return p;
	}

	static void store(Properties p, String name) {
		File f = new File(PrivateUserPath(), name);
		try (OutputStream out = new FileOutputStream(f)) {
			// saved passwords are for the user's eyes only
			f.setReadable(false, false);
			f.setReadable(true, true);
			p.store(out, null);
		} catch (IOException e) {
			TelnetLogger.logger.error("Cannot write " + f, e); //$NON-NLS-1$
		}
	}

	/** The login accounts of this host account. */
	public LoginAccount[] getLoginAccounts() {
		List<LoginAccount> list = new ArrayList<LoginAccount>();
		for (LoginAccount l : LoginAccount._loginaccounts)
			if (l.getHostAccount() == this)
				list.add(l);
		return list.toArray(new LoginAccount[0]);
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * @return "" when set, else why not: another stored connection of the same name already logs in to
	 *         this host with that user id
	 */
	public String setUserId(String userId) {
		for (HostAccount h : _hostaccounts)
			if (h != this && h.getHostId().equals(hostId) && h.getUserId().equals(userId)
					&& h.getConnectionName().equalsIgnoreCase(connectionName))
				return "User " + userId + " already has the connection " + connectionName + " to " + hostId + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		this.userId = userId;
		return ""; //$NON-NLS-1$
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getSavePw() {
		return savePw;
	}

	public void setSavePw(boolean savePw) {
		this.savePw = savePw;
	}

	public boolean getOS2200() {
		return os2200;
	}

	public void setOS2200(boolean os2200) {
		this.os2200 = os2200;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getCifsHostId() {
		return cifsHostId;
	}

	public void setCifsHostId(String cifsHostId) {
		this.cifsHostId = cifsHostId;
	}

	public String getCifsUserId() {
		return cifsUserId;
	}

	public void setCifsUserId(String cifsUserId) {
		this.cifsUserId = cifsUserId;
	}

	public String getCifsPassword() {
		return cifsPassword;
	}

	public void setCifsPassword(String cifsPassword) {
		this.cifsPassword = cifsPassword;
	}

	public boolean getCifsSavePw() {
		return cifsSavePw;
	}

	public void setCifsSavePw(boolean cifsSavePw) {
		this.cifsSavePw = cifsSavePw;
	}
}
