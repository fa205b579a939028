package tests.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrenix.telnet.client.ui.ClientPlugin;
import com.fenrenix.telnet.client.ui.TelnetMacroMap;
import com.fenrenix.telnet.client.ui.TelnetMacroMap.MacroKey;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.Test;

import tests.UI;

/**
 * 005: the Telnet view on an OS 2200 login account: buffered lines, history, macro keys with a
 * parameter, the session log and the buffered/duplex action; the errors of a wrong password and of
 * a log not written yet.
 */
public class TelnetViewTest {

	private static String text(TelnetView view) throws Exception {
		return UI.sync(() -> view.getDocument().get());
	}

	private static void key(StyledText widget, int type, int keyCode, int stateMask) {
		Event e = new Event();
		e.keyCode = keyCode;
		e.stateMask = stateMask;
		widget.notifyListeners(type, e);
	}

	/** The text typed after the last output. */
	private static String pending(TelnetView view) throws Exception {
		String text = text(view);
		return text.substring(text.lastIndexOf('>') + 1);
	}

	/** Runs the view action from the view's tool bar, later on the UI thread (it may open a dialog). */
	private static void run(TelnetView view, String actionId) throws Exception {
		UI.sync(() -> {
			UI.page().activate(view);
			ActionContributionItem item = (ActionContributionItem) view.getViewSite().getActionBars()
					.getToolBarManager().find(actionId);
			view.getSite().getShell().getDisplay().asyncExec(() -> item.getAction().run());
			return null;
		});
	}

	@Test
	public void bufferedSessionWithHistoryMacrosLogAndDuplex() throws Exception {
		TelnetHost.start();
		LoginAccount login = TelnetHost.account("ViewTest", TelnetHost.PASSWORD);
		TelnetView view = UI.sync(() -> ClientPlugin.getDefault().getView("ViewTest"));
		UI.sync(() -> {
			view.login(login);
			return null;
		});
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("LOGGED IN*\r\n>")));
		assertTrue(view.getBuffered());
		StyledText widget = (StyledText) view.getAdapter(Widget.class);

		// a line goes to the host as a whole
		UI.sync(() -> {
			view.SendForExecution("@CAT Q*WORK.", true);
			return null;
		});
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("CAT complete.\r\n>")));
		assertTrue(new File(TelnetHost.tree, "os2200/Q/WORK").isDirectory());

		// F2 runs its macro, asking for the [XXX] in it first
		TelnetMacroMap.getInstance().addToConfiguredMacro(MacroKey.F2, "@PRT,F Q*[XXX].\\n");
		widget.getDisplay().asyncExec(() -> key(widget, SWT.KeyDown, SWT.F2, 0));
		Shell parameter = UI.waitForShell("Macro Parameter");
		assertNotNull(parameter);
		Widgets.set(parameter, "Value for [XXX]:", "WORK");
		Widgets.press(parameter, "OK");
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().contains("\r\nQ*WORK(1),F/0/TRK/128\r\n")));
		// a $ in the value is sent as it is
		widget.getDisplay().asyncExec(() -> key(widget, SWT.KeyDown, SWT.F2, 0));
		Shell dollar = UI.waitForShell("Macro Parameter");
		assertNotNull(dollar);
		Widgets.set(dollar, "Value for [XXX]:", "WO$1RK");
		Widgets.press(dollar, "OK");
		assertTrue(Widgets.waitFor(() -> view.getDocument().get().endsWith("Q*WO$1RK IS NOT CATALOGUED\r\n>")));

		// Ctrl+Up brings back the last line, then the one before it
		UI.sync(() -> {
			key(widget, SWT.KeyUp, SWT.ARROW_UP, SWT.CTRL);
			return null;
		});
		assertEquals("@PRT,F Q*WO$1RK.", pending(view));
		UI.sync(() -> {
			key(widget, SWT.KeyUp, SWT.ARROW_UP, SWT.CTRL);
			return null;
		});
		assertEquals("@PRT,F Q*WORK.", pending(view));

		// the session log in the user's folder
		File log = new File(HostAccount.PrivateUserPath(), "logs/Telnet-ViewTest.log");
		String logged = Files.readString(log.toPath());
		assertTrue(logged, logged.contains("@CAT Q*WORK.") && logged.contains("CAT complete."));

		// the view action switches to duplex and back
		run(view, "com.fenrenix.telnet.client.ui.ViewActionDuplex");
		assertTrue(Widgets.waitFor(() -> !view.getBuffered()));
		assertFalse(view.getSession().getLocalEcho());
		run(view, "com.fenrenix.telnet.client.ui.ViewActionDuplex");
		assertTrue(Widgets.waitFor(() -> view.getBuffered()));

		UI.sync(() -> {
			UI.page().hideView(view);
			return null;
		});
		assertTrue(Widgets.waitFor(() -> !view.getSession().active()));
	}

	@Test
	public void wrongPasswordAndMissingLogAreReported() throws Exception {
		TelnetHost.start();
		LoginAccount login = TelnetHost.account("WrongTest", "wrong");
		TelnetView view = UI.sync(() -> ClientPlugin.getDefault().getView("WrongTest"));
		run(view, "com.fenrenix.telnet.client.ui.TelnetConsoleOpenLog");
		Shell info = UI.waitForShell("info");
		assertNotNull(info);
		UI.sync(() -> {
			info.close();
			view.login(login);
			return null;
		});
		Shell error = UI.waitForShell("Error in connecting");
		assertNotNull(error);
		UI.sync(() -> {
			error.close();
			UI.page().hideView(view);
			return null;
		});
	}
}
