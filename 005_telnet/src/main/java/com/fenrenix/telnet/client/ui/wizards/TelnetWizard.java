package com.fenrenix.telnet.client.ui.wizards;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.client.ui.ClientPlugin;
import com.fenrenix.telnet.client.ui.Messages;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that collects the connection settings for a telnet session,
 * remembers them as workspace properties and opens the session in a
 * telnet view.
 */

public class TelnetWizard extends Wizard implements INewWizard {
	private TelnetWizardPage1 page;

	private ISelection selection;

	private static String HOSTPROPERTY = "host", //$NON-NLS-1$
			PORTPROPERTY = "port", //$NON-NLS-1$
			LOGINPROPERTY = "login", //$NON-NLS-1$
			propertyprefix = "com.fenrenix.telnet.client.ui.wizards.TelnetWizard";

	/**
	 * Constructor for TelnetWizard.
	 */
	public TelnetWizard() {
		super();
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		setNeedsProgressMonitor(true);

		ImageDescriptor imageDescriptor = ClientPlugin
				.imageDescriptorFromPlugin("com.fenrenix.telnet.client", //$NON-NLS-1$
						"icons/telnet2.gif"); //$NON-NLS-1$
		super.setDefaultPageImageDescriptor(imageDescriptor);
	}

	/**
	 * Adding the page to the wizard.
	 */

	@Override
	public void addPages() {
		super.setWindowTitle(Messages.getString("Wizard.0")); //$NON-NLS-1$

		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		page = new TelnetWizardPage1(selection);

		page.inithost = this.getProperty(HOSTPROPERTY);
		page.initport = this.getProperty(PORTPROPERTY);
		page.initcharCombo = this.getProperty("Property.CharSet"); //$NON-NLS-1$
		page.initSecureSSL = this.getProperty("Property.SecureSSL"); //$NON-NLS-1$

		// getProperty returns an empty string for a key never stored or unreadable. An empty port
		// therefore falls back to telnet's standard port 23, which is also saved.
		if (page.initport.equals(""))
		{
			page.initport = "23"; //$NON-NLS-1$
			this.setProperty(PORTPROPERTY, "23"); //$NON-NLS-1$
		}

		page.initLoginAccount = this.getProperty(LOGINPROPERTY);

		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. It
	 * stores the entered settings and logs in through a telnet view.
	 */
	@Override
	public boolean performFinish() {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		Properties properties = new Properties();
		String host, port, loginaccount;
		boolean secureconnection;

		// selection 0: connect by host id, otherwise by stored login account
		if (page.loginselection == 0) {
			host = page.getHostid();
			port = page.getPort();
			// In this branch loginaccount carries the character set name. It is saved as
			// Property.CharSet and passed to login as the third argument.
			loginaccount = page.getcharSetName();
			secureconnection = page.getSecure();

			this.setProperty(HOSTPROPERTY, host);
			this.setProperty(PORTPROPERTY, port);
			this.setProperty("Property.CharSet", loginaccount); //$NON-NLS-1$
			this.setProperty(LOGINPROPERTY, ""); //$NON-NLS-1$
			// Stored as "true" or "false" and handed back to the page as that string.
			this.setProperty("Property.SecureSSL", Boolean.toString(secureconnection)); //$NON-NLS-1$

			// The view is looked up by host name here and by account name in the other branch.
			TelnetView view = ClientPlugin.getDefault().getView(host);
			if (view == null)
				return viewFailed();
			view.login(host, port, loginaccount, secureconnection);
		} else {
			LoginAccount credentials;

			credentials = page.getLoginAccount();

			this.setProperty(HOSTPROPERTY, ""); //$NON-NLS-1$
			port = page.getPort();
			secureconnection = page.getSecure();
			this.setProperty(PORTPROPERTY, port);
			loginaccount = page.getcharSetName();
			this.setProperty("Property.CharSet", loginaccount); //$NON-NLS-1$

			this.setProperty(LOGINPROPERTY, credentials.getName());
			this.setProperty("Property.SecureSSL", Boolean.toString(secureconnection)); //$NON-NLS-1$

			TelnetView view = ClientPlugin.getDefault().getView(
					credentials.getName());
			if (view == null)
				return viewFailed();
			view.login(credentials);
		}

		return true;
	}

	/** Reports that the Telnet view could not be opened, as a failed login is reported. */
	private boolean viewFailed() {
		MessageDialog.openError(getShell(), "Error in connecting", Messages.getString("Wizard.noView")); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}

	private void setProperty(String key, String value) {
		// use QualifiedName when setting persistent properties of
		// Objects
		try {
			// Settings live as persistent properties of the workspace root, keyed by
			// propertyprefix plus the key. A failed write is only logged at debug level, so the
			// value may not be there next time.
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(
					new QualifiedName(propertyprefix, key), value);
		} catch (Exception e) {
			OS2200CorePlugin.logger.debug(e);
		}

		OS2200CorePlugin.logger.debug("setproperty:" + key + "|" + value + "|"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private String getProperty(String key) {
		// use QualifiedName when looking up persistent properties of
		// Objects
		String retval = ""; //$NON-NLS-1$

		try {
			retval = ResourcesPlugin.getWorkspace().getRoot()
					.getPersistentProperty(
							new QualifiedName(propertyprefix, key));
		} catch (Exception e) {
			retval = ""; //$NON-NLS-1$
		}

		// A property that was never set comes back as null. Mapping it, and any failed read, to an
		// empty string means callers never see null.
		if (retval == null)
		{
			retval = ""; //$NON-NLS-1$
		}
		OS2200CorePlugin.logger.debug("getproperty:" + key + "|" + retval + "|"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		return retval;
	}

	/**
	 * We will initialize file contents with a sample text.
	 */

	private InputStream openContentStream() {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		String contents = "This is the initial file contents for *.mpe file that should be word-sorted in the Preview page of the multi-page editor"; //$NON-NLS-1$
		return new ByteArrayInputStream(contents.getBytes());
	}

	private void throwCoreException(String message) throws CoreException {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		IStatus status = new Status(IStatus.ERROR, "com.fenrenix.telnet.client", //$NON-NLS-1$
				IStatus.OK, message, null);
		throw new CoreException(status);
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		this.selection = selection;
	}
}
