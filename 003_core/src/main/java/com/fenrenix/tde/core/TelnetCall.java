package com.fenrenix.tde.core;

import com.fenrenix.tde.core.views.PDPCopyProcView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * 
 * class to execute a PDP command using a telnet session
 */
class TelnetCall {

	/**
	 * method to execute a PDP command using a telnet session
	 * @param pdpCommand - command to execute
	 * @param saved - the input of the saved editor the command runs for, or null for the active editor
	 * @return whether execution was successful or failed
	 */
	boolean executeCommand(String pdpCommand, IEditorInput saved) {
		OS2200CorePlugin.logger.debug("Entered executeCommand method");
		// A check after save logs in for the saved editor's input. Otherwise only the active text
		// editor's input is used to find the host account, so any other active part ends in the
		// "no login" message below.
		final IEditorPart activeEditor = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		LoginAccount la = null;
		IEditorInput input = saved;
		if(saved == null && activeEditor instanceof AbstractTextEditor){
			AbstractTextEditor abstractTxtEditor=((AbstractTextEditor)activeEditor);
			input =abstractTxtEditor.getEditorInput();
		}
		// There are two routes to a login account: the project's "hostID" property, or the account
		// held by an OS2200FileEditorInput. Any other input leaves la null.
		if (input instanceof IFileEditorInput) {
			IFileEditorInput ifei = (IFileEditorInput) input;
			IProject proj = ifei.getFile().getProject();
			try {
				Properties props = OS2200ProjectUpdate.getProperties(proj);
				final String conName = props.getProperty("hostID"); //$NON-NLS-1$
				la = LoginAccount.getLoginAccount(conName);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		} else if (input instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput os2200fei = (OS2200FileEditorInput) input;
			la = os2200fei.getHostAcc();
		}
		if (la != null) {
			ISession ss = Session.New(la);
			final String errormsg = ss.Login();
			// Login returns error text, and an empty string means success. On failure no command
			// is sent.
			if (errormsg.length() > 0) {
				OS2200CorePlugin.logger.error(errormsg);
				MessageDialog.openInformation(Display.getDefault()
						.getActiveShell(), Messages
						.getString("TelnetCall.title2"), Messages
						.getString("TelnetCall.nologin"));
				ss.Logout();
				return false;
			}
			// Each line ends with a newline. The PDP command goes first, then @EOF, then @FREEM,
			// and output is read only after all three are sent.
			ss.SendCommand_ProtocolSpecific(pdpCommand + "\n", false);
			ss.SendCommand_ProtocolSpecific("@EOF\n", false);
			ss.SendCommand_ProtocolSpecific("@FREEM\n", false);
			final String output = ss.getOutput();

			// Logout comes before the view opens, so the session is closed even when the view
			// cannot be shown.
			ss.Logout();
			PDPCopyProcView pdpView = displayPDPView();
			// This is null when there is no active page or the view failed to open. The captured
			// output is then dropped and false returned.
			if (pdpView == null) {
				MessageDialog.openError(Display.getDefault().getActiveShell(),
						Messages.getString("TelnetCall.title3"), Messages
								.getString("TelnetCall.viewissue"));
				return false;
			}
			pdpView.setOutputText(output);
			return true;
		}
		OS2200CorePlugin.logger
				.info("could not get login account");
		MessageDialog.openInformation(Display.getDefault()
				.getActiveShell(), Messages
				.getString("TelnetCall.title2"), Messages
				.getString("TelnetCall.nologin"));
		return false;
	}

	/**
	 * method to display the PDP view
	 * 
	 * @return PDPCopyProcView
	 */
	private PDPCopyProcView displayPDPView() {
		// Uses the first workbench window, which may not be the active one. Any failure is logged
		// and gives null.
		OS2200CorePlugin.logger.debug("Entered displayPDPView method");
		PDPCopyProcView pdpView = null;
		try {
			IWorkbench iW = PlatformUI.getWorkbench();
			IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
			IWorkbenchPage page = windows[0].getActivePage();
			if (page == null) {
				OS2200CorePlugin.logger.debug("Page is null");
				return null;
			}
			try {
				pdpView = (PDPCopyProcView) page
						.showView("com.fenrenix.tde.core.views.PDPCopyProcView");
			} catch (PartInitException e) {
				OS2200CorePlugin.logger.error(e
						.getLocalizedMessage(), e);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e
					.getLocalizedMessage(), e);
		}
		return pdpView;
	}
}
