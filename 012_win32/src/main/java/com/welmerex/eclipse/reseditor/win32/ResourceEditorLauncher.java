/*
 * Opens a file by starting the external resource editor as a separate process, with the file's OS
 * path as its only argument. The editor's location is the plug-in's PATH property joined with a
 * command name from the resource bundle, and an older command name is used when that file doesn't
 * exist. A launch failure is wrapped in a CoreException inside a PartInitException and shown in an
 * error dialog built from formatted resource strings.
 */
package com.welmerex.eclipse.reseditor.win32;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.ui.PartInitException;

/**
 * Launches the external Palm OS Resource Editor
 *
 */
public class ResourceEditorLauncher implements IEditorLauncher {
	public ResourceEditorLauncher() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IEditorLauncher#open(org.eclipse.core.runtime.IPath)
	 */
	public void open(IPath filePath) {
		String arg = filePath.toOSString();
		String palmRcPath = getPalmOSResourceEditorPath();
		String[] str = {palmRcPath, arg};
		try {
			// The array form of exec keeps a path containing spaces as one argument, and the
			// started process is not waited on.
			Runtime.getRuntime().exec(str);
		} catch (Exception e) {
			String message= format("ResourceEditorLauncher.errorMessage", new Object[]{palmRcPath});
			Status status= new Status(IStatus.ERROR, ResEditorPlugin.getDefault().getBundle().getSymbolicName(), 0, message, e);
			CoreException ce = new CoreException(status);

			message= format("ResourceEditorLauncher.errorOpeningExternalEditor", new Object[]{arg});
			// openError takes the CoreException nested in this exception's status and shows its
			// detailed status in an ErrorDialog, or falls back to a plain message dialog.
			ce= new PartInitException(message, ce);
			openError(null, getString("ResourceEditorLauncher.openFileShellTitle"), ce.getMessage(), ce);
		}
	}

	private String getPalmOSResourceEditorPath() {
		// With no PATH property, the command stays a relative path, so the existence check below
		// runs against the working directory.
		IPath path = new Path("");
		String env = CorePlugin.findProperty(ResEditorPlugin.PLUGIN_ID, "PATH"); 
		if(env!=null) {
			path = new Path(env);			
		}
		path = path.append(ResEditorPlugin.getResourceString("ResourceEditor.command"));
		if (!path.toFile().exists()) {
			// check for old file name
			String newTranslationKey = ResEditorPlugin.getResourceString("ResourceEditor.old_command"); //$NON-NLS-1$
			// Only the last segment is replaced, so the old name is sought in the same directory.
			path = path.removeLastSegments(1).append(newTranslationKey);
		}
		return path.toString();		
	}
	
	private void openError(Shell parent, String title, String message, CoreException coreException) {
		CoreException nestedException= null;
		IStatus status= coreException.getStatus();
		if (status != null)
			if (status.getException() instanceof CoreException)
				nestedException= (CoreException) status.getException();
		if (nestedException != null)
			ErrorDialog.openError(parent, title, message, nestedException.getStatus());
		else
			MessageDialog.openError(parent, title, message);
	}

	/*
	 * Replaces the format items in the resource string for the given key
	 * with the given arguments.
	 *
	 * @param key the resource key of the template
	 * @param arguments the values for the format items
	 * @return formatted string
	 */
	private String format(String key, Object[] arguments) {
		// The template uses MessageFormat syntax, so {0} becomes arguments[0], such as the editor
		// path.
		return MessageFormat.format(getString(key), arguments);
	}

	private String getString(String key) {
		return ResEditorPlugin.getResourceString(key);
	}	
}
