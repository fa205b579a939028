package tests.telnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrenix.telnet.client.ui.TelnetView;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.Test;

import tests.UI;

/**
 * 005: File > New > Other... > Telnet Connection opens a Telnet view on the host given, in character
 * mode: every key goes to the host, which echoes it.
 */
public class TelnetWizardTest {

	static final String WIZARD_ID = "com.fenrenix.telnet.client.ui.wizards.TelnetWizard";

	/** Opens the wizard from its registration in the new-wizard registry. */
	private static Shell openWizard() throws Exception {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(WIZARD_ID);
		assertNotNull(descriptor);
		return UI.sync(() -> {
			INewWizard wizard = (INewWizard) descriptor.createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(UI.page().getWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog.getShell();
		});
	}

	/** The open Telnet view of this name. */
	private static TelnetView view(String name) throws Exception {
		return UI.sync(() -> {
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
		Widgets.press(shell, "Connect with a login account");
		Widgets.select(shell, "Login account:", "WizardTest");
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
		Widgets.set(shell, "Port:", Integer.toString(TelnetHost.unixPort));
		Widgets.press(shell, "Finish");
		assertTrue(Widgets.waitFor(() -> shell.isDisposed()));
		TelnetView view = view("localhost");
		assertNotNull(view);
		assertFalse(view.getBuffered());
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("login: ")));
		UI.sync(() -> {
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
		assertTrue(view.getDocument().get(), Widgets.waitFor(() -> view.getDocument().get().contains("echo hello\r\nhello\r\n")));
		UI.sync(() -> {
			UI.page().hideView(view);
			return null;
		});
	}
}
