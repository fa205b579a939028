/*
 * Opens the Telnet new-wizard from the workbench registry as a non-blocking dialog and drives it
 * with Widgets. One test connects through a stored login account and expects a logged-in, buffered
 * view. One connects to the host's Unix port in character mode, logs in and runs echo. One
 * recreates views restored from an earlier session, one failed and one empty, and checks that the
 * wizard still opens its own working view. The last breaks the macro file and checks that the
 * error is shown while the wizard stays open. Each test hides the views it opened.
 */
package tests.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.client.ui.ClientPlugin;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.Test;

import tests.UI;

/**
 * 005: File > New > Other... > Telnet Connection opens a Telnet view on the host given, in character
 * mode: every key goes to the host, which echoes it.
 */
public class TelnetWizardTest {

	/**
	 * Looked up in the new-wizard registry; a missing registration fails the assertNotNull in
	 * openWizard.
	 */
	static final String WIZARD_ID = "com.fenrenix.telnet.client.ui.wizards.TelnetWizard";

	/**
	 * The primary view id; the instances of the view differ only by secondary id.
	 */
	static final String VIEW_ID = "com.fenrenix.telnet.client.ui.TelnetView";

	/** Opens the wizard from its registration in the new-wizard registry. */
	private static Shell openWizard() throws Exception {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(WIZARD_ID);
		assertNotNull(descriptor);
		return UI.sync(() -> {
			INewWizard wizard = (INewWizard) descriptor.createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(UI.page().getWorkbenchWindow().getShell(), wizard);
			// Without this, open would block until the wizard closed, and sync could never hand
			// the shell back to the test thread.
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog.getShell();
		});
	}

	/** The open Telnet view of this name. */
	private static TelnetView view(String name) throws Exception {
		return UI.sync(() -> {
			// Matches on part name and returns the first match, or null when no Telnet view has
			// that name.
			for (IViewReference r : UI.page().getViewReferences())
				if (r.getView(false) instanceof TelnetView && ((TelnetView) r.getView(false)).getPartName().equals(name))
					return (TelnetView) r.getView(false);
			return null;
		});
	}

	@Test
	public void newWizardConnectsWithLoginAccount() throws Exception {
		TelnetHost.start();
		TelnetHost.account("WizardTest", TelnetHost.PASSWORD);
		Shell shell = openWizard();
		// The login account choice is a radio button; press clears its siblings before selecting
		// it.
		Widgets.press(shell, "Connect with a login account");
		Widgets.select(shell, "Login account:", "WizardTest");
		// Finish is queued on the UI thread, so the test then waits for the shell to be disposed.
		Widgets.press(shell, "Finish");
		assertTrue(Widgets.waitFor(() -> shell.isDisposed()));
		TelnetView view = view("WizardTest");
		assertNotNull(view);
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("LOGGED IN*\r\n>")));
		assertTrue(view.getBuffered());
		UI.sync(() -> {
			UI.page().hideView(view);
			return null;
		});
	}

	@Test
	public void newWizardConnectsToHostInCharacterMode() throws Exception {
		TelnetHost.start();
		Shell shell = openWizard();
		Widgets.press(shell, "Connect to a host");
		Widgets.set(shell, "Host:", "localhost");
		// The Unix-style login port, not the OS 2200 telnet port used by login accounts.
		Widgets.set(shell, "Port:", Integer.toString(TelnetHost.unixPort));
		Widgets.press(shell, "Finish");
		assertTrue(Widgets.waitFor(() -> shell.isDisposed()));
		TelnetView view = view("localhost");
		assertNotNull(view);
		// In character mode keys are not buffered, which is why the host itself echoes each one.
		assertFalse(view.getBuffered());
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("login: ")));
		UI.sync(() -> {
			// The string ends in a backslash and an n, not in a newline character. The wait for
			// the password prompt that follows shows the host received a whole line.
			view.SendForExecution(TelnetHost.USER + "\\n", false);
			return null;
		});
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("Password: ")));
		UI.sync(() -> {
			view.SendForExecution(TelnetHost.PASSWORD + "\\n", false);
			return null;
		});
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("$ ")));
		UI.sync(() -> {
			view.SendForExecution("echo hello\\n", false);
			return null;
		});
		// The typed command appears through the host's echo, followed by its output. On failure
		// the message shows the whole document.
		assertTrue(view.getDocument().get(), Widgets.waitFor(() -> view.getDocument().get().contains("echo hello\r\nhello\r\n")));
		UI.sync(() -> {
			UI.page().hideView(view);
			return null;
		});
	}

	@Test
	public void newWizardOpensItsOwnViewBesideViewsRestoredFromTheLastSession() throws Exception {
		TelnetHost.start();
		// the id that the plug-in gives its next view, learnt from one it opens
		int next = UI.sync(() -> {
			// A probe view reveals the plug-in's id counter. If the probe got secondary id 7, next
			// is 8, the failing view takes 8 and the empty one takes 9.
			TelnetView probe = ClientPlugin.getDefault().getView("probe");
			int id = Integer.parseInt(probe.getViewSite().getSecondaryId());
			UI.page().hideView(probe);
			return id + 1;
		});
		// the workbench restores the views of the last session under their ids before the core's
		// logger is set up (behind the licence check), so they fail, and later ones come up empty;
		// the user then works in another perspective
		IPerspectiveDescriptor perspective = UI.sync(() -> UI.page().getPerspective());
		IViewPart[] restored = UI.sync(() -> {
			Logger logger = OS2200CorePlugin.logger;
			// With the logger cleared, the view created under id next fails, as a view restored
			// before logger setup would. The finally block puts the logger back even if showView
			// throws.
			OS2200CorePlugin.logger = null;
			IViewPart failed;
			try {
				failed = UI.page().showView(VIEW_ID, Integer.toString(next), IWorkbenchPage.VIEW_CREATE);
			} finally {
				OS2200CorePlugin.logger = logger;
			}
			// Created with the logger in place but with no session, this view comes up empty.
			IViewPart empty = UI.page().showView(VIEW_ID, Integer.toString(next + 1), IWorkbenchPage.VIEW_CREATE);
			// Moves to the Debug perspective so the wizard has to open its view while the restored
			// ones sit in another perspective.
			UI.page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
					.findPerspectiveWithId("org.eclipse.debug.ui.DebugPerspective"));
			return new IViewPart[] { failed, empty };
		});
		// The workbench hands back a part that is not a TelnetView when creating the view fails.
		assertFalse(restored[0] instanceof TelnetView);
		Shell shell = openWizard();
		Widgets.press(shell, "Connect to a host");
		Widgets.set(shell, "Host:", "127.0.0.1");
		Widgets.set(shell, "Port:", Integer.toString(TelnetHost.unixPort));
		Widgets.press(shell, "Finish");
		// Results are kept in variables rather than asserted at once, so the cleanup below runs
		// before any assertion can fail.
		boolean closed = Widgets.waitFor(() -> shell.isDisposed());
		TelnetView view = view("127.0.0.1");
		boolean session = view != null && Widgets.waitFor(() -> view.getDocument().get().endsWith("login: "));
		String empty = ((TelnetView) restored[1]).getDocument().get();
		UI.sync(() -> {
			// Closes the wizard if still open, hides the new and restored views, and restores the
			// original perspective.
			if (!shell.isDisposed())
				shell.close();
			if (view != null)
				UI.page().hideView(view);
			UI.page().setPerspective(perspective);
			for (IViewPart part : restored)
				UI.page().hideView(part);
			return null;
		});
		assertTrue(closed && session);
		assertEquals("", empty);
	}

	@Test
	public void newWizardReportsAViewThatCannotOpenAndStaysOpen() throws Exception {
		TelnetHost.start();
		// the view reads the macro file as it opens, and fails on a malformed unicode escape
		File macros = new File(HostAccount.PrivateUserPath(), "telnetMacros.properties");
		// The value is a backslash-u escape whose digits are not hexadecimal, the malformed escape
		// that the comment above says the view fails on.
		Files.writeString(macros.toPath(), "F2=\\u00zz\n");
		Shell shell = openWizard();
		try {
			Widgets.press(shell, "Connect to a host");
			Widgets.set(shell, "Host:", "localhost");
			Widgets.set(shell, "Port:", Integer.toString(TelnetHost.unixPort));
			Widgets.press(shell, "Finish");
			Shell error = UI.waitForShell("Error in connecting");
			assertNotNull(error);
			UI.sync(() -> {
				error.close();
				return null;
			});
			// The wizard stays open after reporting the error, so the user can change the settings
			// and try again.
			assertFalse(UI.sync(() -> shell.isDisposed()));
		} finally {
			// Deleting in finally keeps later tests from reading the broken macro file.
			macros.delete();
			UI.sync(() -> {
				if (!shell.isDisposed())
					shell.close();
				return null;
			});
		}
	}
}
