/*
 * Runs the two copy-proc features against a local host process that serves a directory tree.
 * hostAndProject() writes a work file holding one proc into that tree, starts the host with a
 * single-user login, and registers a matching login account. It also creates a project with the
 * core nature whose hostID and workFile properties point at that host. One test configures the
 * project's COBOL procedures and checks the table file written under the user's home; the other
 * runs PDP Copy Proc from an open editor and polls the view for the host's output. stop() removes
 * the global login entry and closes the host so later tests start clean.
 */
package tests.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.views.PDPCopyProcView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

import os2200.host.Os2200Host;
import tests.UI;

/** 001 Configure COBOL Procedures and PDP Copy Proc, against the OS 2200 host stand-in. */
public class CopyProcTest {

	/**
	 * A proc named COPYA with one record. Both tests expect this text back, and the first expects
	 * it byte for byte.
	 */
	static final String PROC = "       COPYA PROC.\n       01  REC PIC X.\n       END PROC.\n";

	private Os2200Host host;
	private File tree;
	private LoginAccount login;
	private IProject project;

	@Before
	public void hostAndProject() throws Exception {
		// the host's tree is its CIFS view, whose files the copy-proc table names
		tree = new File(TDECoreUtilities.getShareRoot(), "cobolhost");
		// The workFile property Q*WORK set below maps to this directory, os2200/Q/WORK, and the
		// element PROCS is the file inside it.
		File work = new File(tree, "os2200/Q/WORK");
		work.mkdirs();
		Files.writeString(new File(work, "PROCS").toPath(), PROC);
		// A random password per run: the host accepts only user joe with it, and the account below
		// carries the same value.
		String password = UUID.randomUUID().toString();
		host = new Os2200Host(tree, Map.of("joe", password));
		HostAccount account = new HostAccount();
		// The account's CIFS host id, cobolhost, is the same name the project's hostID property
		// uses below.
		account.setHostId(InetAddress.getLoopbackAddress().getHostAddress());
		account.setCifsHostId("cobolhost");
		account.setUserId("joe");
		account.setPassword(password);
		account.setOS2200(true);
		login = new LoginAccount("cobolhost", account);
		Protocol protocol = new Protocol();
		// The protocol connects to the port that host.start returns.
		protocol.setProperty("Property.Port", Integer.toString(host.start(0)));
		login.addProtocol(protocol);
		// LoginAccount._loginaccounts is a shared static list; stop() removes this entry again.
		LoginAccount._loginaccounts.add(login);

		project = ResourcesPlugin.getWorkspace().getRoot().getProject("procs");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// The project gets the core nature, then properties naming its login (hostID) and its work
		// file (workFile).
		description.setNatureIds(new String[] { OS2200CorePlugin.NATURE_ID });
		project.setDescription(description, null);
		Properties props = new Properties();
		props.setProperty("hostID", "cobolhost");
		props.setProperty("workFile", "Q*WORK");
		OS2200ProjectUpdate.setProperties(project, props);
	}

	@After
	public void stop() throws Exception {
		// Dialogs are closed before editors, and the global account entry is removed before the
		// host closes and the project is deleted.
		Widgets.closeDialogs();
		UI.sync(() -> UI.page().closeAllEditors(false));
		LoginAccount._loginaccounts.remove(login);
		host.close();
		project.delete(true, null);
	}

	@Test
	public void configureCobolProceduresListsTheProcsOfTheWorkFile() throws Exception {
		// The command opens a modal dialog, so it runs asynchronously while the test waits for the
		// shell.
		Display.getDefault().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class)
						.executeCommand("com.fenrenix.tde.ui.commands.configCopyProc", null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Shell list = UI.waitForShell("Configure COBOL Procedures");
		assertNotNull(list);
		UI.sync(() -> {
			Table table = UI.find(list, Table.class, null);
			// Only the row named after the project, procs, is selected. setSelection fires no
			// event, so Selection is sent by hand for the dialog to react.
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText().equals("procs"))
					table.setSelection(i);
			table.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// OK is pressed asynchronously because it leads to another modal shell with the same
		// title, which would block a synchronous call.
		Display.getDefault().asyncExec(() -> Widgets.press(list, "OK"));
		Shell done = null;
		// Polls up to 100 times for a shell with that title that is neither the list dialog itself
		// nor disposed.
		for (int i = 0; i < 100 && done == null; i++) {
			Shell shell = UI.waitForShell("Configure COBOL Procedures");
			if (shell != null && shell != list && !shell.isDisposed())
				done = shell;
		}
		assertNotNull(done);
		Shell result = done;
		// Concatenates all labels of the result shell so the assertion can search the whole
		// message.
		String message = UI.sync(() -> {
			String text = "";
			for (Label label : UI.all(result, Label.class))
				text += label.getText();
			Widgets.press(result, "OK");
			return text;
		});
		assertTrue(message, message.contains("The COBOL procedures of project procs are configured."));
		// The table file is named after the project and written below the user's home directory.
		File out = new File(System.getProperty("user.home"), "Local Settings/Application Data/Fenrenix/os2200/dd/procs");
		String table = Files.readString(out.toPath());
		// Each entry is a proc name, a space and the path of the file holding it; here the first
		// entry is COPYA.
		assertTrue(table, table.startsWith("COPYA "));
		// The path after "COPYA " must lead to a file whose content equals PROC exactly.
		assertEquals(PROC, Files.readString(new File(table.substring("COPYA ".length()).trim()).toPath()));
	}

	@Test
	public void pdpCopyProcRunsOnTheHostAndShowsItsOutput() throws Exception {
		IFile file = project.getFile("COPYA.cob");
		file.create(new ByteArrayInputStream(PROC.getBytes()), true, null);
		// PDP Copy Proc reads the default text editor (or the UDT editor)
		UI.sync(() -> IDE.openEditor(UI.page(), file, "org.eclipse.ui.DefaultTextEditor"));
		// The action delegate opens a modal dialog, so it is found by id among the action-set
		// contributions and run asynchronously.
		Display.getDefault().asyncExec(() -> {
			for (IConfigurationElement set : Platform.getExtensionRegistry()
					.getConfigurationElementsFor("org.eclipse.ui.actionSets"))
				for (IConfigurationElement action : set.getChildren("action"))
					if ("com.fenrenix.tde.ui.actions.PDPCopyProcAction".equals(action.getAttribute("id")))
						try {
							((IWorkbenchWindowActionDelegate) action.createExecutableExtension("class"))
									.run(new Action() {
									});
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
		});
		Shell dialog = UI.waitForShell("PDP Copy Proc");
		assertNotNull(dialog);
		UI.sync(() -> {
			// The command names the element PROCS of work file Q*WORK.
			UI.find(dialog, Text.class, null).setText("@PDP,UC Q*WORK.PROCS");
			return null;
		});
		Display.getDefault().asyncExec(() -> Widgets.press(dialog, "OK"));
		String output = "";
		// Polls every 100 ms, for up to about 10 seconds, until the view's output contains END
		// PDP. A missing view reads as empty.
		for (int i = 0; i < 100 && !output.contains("END PDP"); i++) {
			Thread.sleep(100);
			output = UI.sync(() -> {
				PDPCopyProcView view = (PDPCopyProcView) UI.page().findView(PDPCopyProcView.ID);
				return view == null ? "" : view.getOutputText();
			});
		}
		// The host must report the proc it found and a summary of one proc and no errors.
		assertTrue(output, output.contains("COBOL PROC COPYA") && output.contains("END PDP. PROCS: 1 ERRORS: 0"));
	}

}
