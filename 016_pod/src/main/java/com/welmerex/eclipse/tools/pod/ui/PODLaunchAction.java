/*
 * Launches the external POD program from a workbench window. run joins a configured directory
 * property with a command name taken from the plugin's resources, adds the selected file's
 * location when it is a prc file, and starts the process with exec. If starting fails, an error
 * dialog is shown. init must run first, since run reads the stored window.
 */
package com.welmerex.eclipse.tools.pod.ui;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.tools.pod.PODPlugin;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class PODLaunchAction implements IWorkbenchWindowActionDelegate {

	private static final String PATH_IDENTIFIER = "PATH";

	private static final String POD_COMMAND = "POD.command";

	private IWorkbenchWindow window;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		String path = "";

		String pathVar = CorePlugin.findProperty(PODPlugin.PLUGIN_ID, PATH_IDENTIFIER);
		// Without the property, path stays empty and the command name is used as given.
		if (pathVar != null) {
			IPath tmp = new Path(pathVar);
			// The trailing separator lets the command name be appended directly, e.g.
			// "C:\tools\pod" becomes "C:\tools\pod\".
			tmp = tmp.addTrailingSeparator();
			path = tmp.toOSString();
		}

		String prc = null;
		ISelectionService service = window.getSelectionService();
		ISelection selection = service.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection) selection;
			if (!sel.isEmpty()) {
				Object obj = sel.getFirstElement();
				if (obj instanceof IFile) {
					IFile file = (IFile) obj;
					String ext = file.getFileExtension();
					// The extension check is case-sensitive, so only a lower-case "prc" is passed
					// on.
					if (ext != null && ext.equals("prc")) {
						prc = file.getLocation().toOSString();
					}
				}
			}
		}

		// Each path is one argument of exec, so paths that contain spaces stay whole.
		String[] cmd = { path + PODPlugin.getResourceString(POD_COMMAND) };
		if (prc != null) {
			cmd = new String[] { cmd[0], prc };
		}

		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			// Could not start POD. Tell the user why.
			MessageDialog.openError(window.getShell(), "POD", "Could not start POD: " + e.getMessage());
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Nothing to do here...
	}

	public void dispose() {
		// Nothing to do here...
	}
}
