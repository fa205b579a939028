package tests.ui;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.Pseudo2200Proj;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import tests.UI;
import tests.core.Os2200;

/**
 * What the OS 2200 UI tests share: the core tests' set-up of what the core plug-in's start()
 * sets up once its licence check passes (the stand-in refuses it), with the OS 2200 host
 * stand-in on loopback whose tree is the host's CIFS share.
 */
public class Os2200Ui {

	public static final String HOST = "127.0.0.1";

	public static void startCore() throws Exception {
		Os2200.setUp();
	}

	/** The share os2200 of the host, with the element QUAL*FILE.PROG/COB in it. */
	public static File share() throws Exception {
		Os2200.element("QUAL", "FILE", "PROG.COB", "       IDENTIFICATION DIVISION.\n");
		return OS2200FileInterface.getShareDir(HOST, OS2200ProjectUpdate.STD_SHARE);
	}

	/** Removes what the tests made (projects, connections), so later tests find only their own. */
	public static void cleanUp() throws Exception {
		for (String name : new String[] { "COPYPATH", "HMPROJ", "NEWPROJ", "NEWELT", "RETYPE", "DELPROJ", "PROPPROJ", "UPDPROJ", "SYNCPROJ" }) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			if (project.exists())
				project.delete(true, true, null);
		}
		for (String name : new String[] { "HM1", "HM2", "HM3", "CP1", "NP1", "SY1" }) {
			HostAccount host = HostAccount.getHostAccount(name);
			if (host != null)
				HostAccount.Remove(host);
			LoginAccount.Remove(name);
		}
		LoginAccount.Save();
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	/** A host account (and its login account) for the host, under this connection name. */
	public static HostAccount account(String name) {
		HostAccount host = HostAccount.getHostAccount(name);
		if (host != null)
			return host;
		host = new HostAccount();
		host.setConnectionName(name);
		host.setHostId(HOST);
		host.setUserId("joe");
		host.setCifsHostId(HOST);
		host.setCifsUserId("joe");
		HostAccount.Add(host);
		LoginAccount._loginaccounts.add(new LoginAccount(name, host));
		LoginAccount.Save();
		return host;
	}

	/**
	 * An OS 2200 project of the work file QUAL*FILE on the host, with PROG.COB linked as the core
	 * links elements, and fetched from the host as opening it does.
	 */
	public static IFile project(String name, String login) throws Exception {
		share();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] { OS2200CorePlugin.NATURE_ID });
			project.setDescription(description, null);
			java.util.Properties props = new java.util.Properties();
			props.setProperty("hostID", login);
			props.setProperty("workFile", "QUAL*FILE.");
			OS2200ProjectUpdate.setProperties(project, props);
			java.util.ArrayList<ElementSelectionObject> links = new java.util.ArrayList<ElementSelectionObject>();
			links.add(new ElementSelectionObject("PROG.COB", "PROG.COB", "COB"));
			OS2200ProjectUpdate.addLinks(project, links, null);
			TDECoreUtilities.getInstance().downloadingUnInitializedElement(project.getFile("PROG.COB"), false);
		}
		return project.getFile("PROG.COB");
	}

	/** Runs a command by its id in the active window, on the UI thread, later. */
	public static void executeLater(String commandId) {
		Display.getDefault().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Runs a command by its id in the active window and waits for it. */
	public static Object execute(String commandId) throws Exception {
		return UI.sync(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId,
				null));
	}

	/** Whether the command can run now in the active window. */
	public static boolean enabled(String commandId) throws Exception {
		return UI.sync(() -> PlatformUI.getWorkbench().getService(org.eclipse.ui.commands.ICommandService.class)
				.getCommand(commandId).isEnabled());
	}

	/** Selects the project, or these files under its work file, in the OS 2200 Explorer; @return the view */
	public static OS2200View select(IProject project, IFile... files) throws Exception {
		return UI.sync(() -> {
			OS2200View view = (OS2200View) UI.page().showView(OS2200View.ID);
			// the view's cache of the tree first, as its refresh after the (delayed) resource change
			// has it, then the tree's items, which are built from the cache
			Pseudo2200Proj.refresh(project);
			view.getViewer().refresh();
			Object workFile = Pseudo2200Proj.getPseudo2200Proj(project).getOS2200WorkFile();
			TreePath[] paths = { new TreePath(new Object[] { project }) };
			if (files.length > 0)
				paths = new TreePath[files.length];
			for (int i = 0; i < files.length; i++)
				paths[i] = new TreePath(new Object[] { project, workFile, files[i] });
			view.getViewer().setSelection(new TreeSelection(paths), true);
			return view;
		});
	}

	public interface Check {
		boolean holds() throws Exception;
	}

	/** Waits up to thirty seconds for the check to hold, letting the UI thread run; @return whether it holds */
	public static boolean waitFor(Check check) throws Exception {
		for (int i = 0; i < 300 && !check.holds(); i++) {
			UI.sync(() -> null);
			Thread.sleep(100);
		}
		return check.holds();
	}

	/** Presses the button of this label in the shell. */
	public static void press(Shell shell, String label) throws Exception {
		UI.sync(() -> {
			Button button = UI.find(shell, Button.class, label);
			button.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** Presses the button of this label in the shell, on the UI thread, later. */
	public static void pressLater(Shell shell, String label) {
		Display.getDefault().asyncExec(() -> UI.find(shell, Button.class, label).notifyListeners(SWT.Selection, new Event()));
	}

	/** Types the value into the first text field after the label with this text. */
	public static void set(Shell shell, String label, String value) throws Exception {
		UI.sync(() -> {
			java.util.List<Control> all = new java.util.ArrayList<Control>();
			all(shell, all);
			for (int i = 0; i < all.size(); i++)
				if (all.get(i) instanceof org.eclipse.swt.widgets.Label
						&& label.equals(((org.eclipse.swt.widgets.Label) all.get(i)).getText()))
					for (int j = i + 1; j < all.size(); j++)
						if (all.get(j) instanceof org.eclipse.swt.widgets.Text) {
							((org.eclipse.swt.widgets.Text) all.get(j)).setText(value);
							return null;
						}
			throw new AssertionError("no field " + label);
		});
	}

	private static void all(Control c, java.util.List<Control> list) {
		list.add(c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				all(child, list);
	}

	/** The texts of the labels in the composite. */
	public static String labels(Composite composite) throws Exception {
		return UI.sync(() -> {
			StringBuilder text = new StringBuilder();
			collect(composite, text);
			return text.toString();
		});
	}

	private static void collect(Composite composite, StringBuilder text) {
		for (Control c : composite.getChildren()) {
			if (c instanceof org.eclipse.swt.widgets.Label)
				text.append(((org.eclipse.swt.widgets.Label) c).getText()).append('\n');
			if (c instanceof Composite)
				collect((Composite) c, text);
		}
	}

	/**
	 * Runs OS 2200 > Update Project Contents... on the project and cancels it; @return the elements
	 * it offers, or null when it first warned that links point at elements gone from the host
	 */
	public static String[] updateProjectContents(IProject project) throws Exception {
		IWorkbenchWindowActionDelegate update = EditorActionsTest.action("com.fenrenix.tde.ui.actions.UpdateOs2200Project");
		update.selectionChanged(new Action() {
		}, new StructuredSelection(project));
		Display.getDefault().asyncExec(() -> update.run(null));
		waitFor(() -> shell("Update OS 2200 Project") != null || shell("OS 2200 project") != null);
		Shell warning = shell("OS 2200 project");
		if (warning != null)
			press(warning, "OK");
		Shell wizard = UI.waitForShell("Update OS 2200 Project");
		String[] offered = UI.sync(() -> UI.find(wizard, org.eclipse.swt.widgets.List.class, null).getItems());
		press(wizard, "Cancel");
		return warning == null ? offered : null;
	}

	/** The open shell of this title, or null. */
	private static Shell shell(String title) throws Exception {
		return UI.sync(() -> Arrays.stream(PlatformUI.getWorkbench().getDisplay().getShells())
				.filter(s -> title.equals(s.getText())).findFirst().orElse(null));
	}
}
