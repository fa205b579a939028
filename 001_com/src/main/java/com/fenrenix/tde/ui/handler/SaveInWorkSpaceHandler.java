/*
 * Implements Save As into the workspace for the active editor, then registers the saved file with
 * its project as a link. execute sends text editors and editors on a NonExistingFileEditorInput to
 * performSaveAs, and everything else to the inherited Save As handler. performSaveAs asks for a
 * workspace path and flattens it to project and file name. It checks the project's host connection
 * and validates the CIFS directory for untitled input. It then saves through the editor's document
 * provider, adds the link and closes the editor. The page field is set in execute and read at the
 * end of performSaveAs.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NLSUtility;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.internal.handlers.SaveAsHandler;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Saves the files to workspace.
 * 
 */
public class SaveInWorkSpaceHandler extends SaveAsHandler {
	/**
	 * Joins the project segment and the file name when a deeper path is flattened.
	 */
	private static final String SLASH = "/";
	private IWorkbenchPage page;

	@Override
	public Object execute(ExecutionEvent event) {
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		IEditorPart iep = page.getActiveEditor();
		IProgressMonitor pm = null;
		// Without an editor there is no status line and pm stays null; every later use of the
		// monitor checks for null.
		IStatusLineManager manager = (iep != null) ? iep.getEditorSite()
				.getActionBars().getStatusLineManager() : null;
		if (manager != null) {
			pm = manager.getProgressMonitor();
		}

		// Both branches call performSaveAs; an untitled editor that is not an AbstractTextEditor
		// ends there without saving, because it has no document provider.
		if ((iep != null)
				&& iep.getEditorInput() instanceof NonExistingFileEditorInput) {
			performSaveAs(pm, iep);
		} else if ((iep != null) && (iep instanceof AbstractTextEditor)) {
			performSaveAs(pm, iep);
		} else {
			super.execute(event);
		}
		return null;
	}

	protected void performSaveAs(IProgressMonitor progressMonitor,
			IEditorPart iep) {
		// Set only from an OS2200 input or a workspace file's charset; otherwise it stays null and
		// the workspace encoding is used further down.
		String encoding = null;
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		SaveAsDialog dialog = new SaveAsDialog(shell);
		IEditorInput input = iep.getEditorInput();
		if (input instanceof OS2200FileEditorInput) {
			dialog.setOriginalName(((OS2200FileEditorInput) input).getName()
					.toUpperCase());
			encoding = ((OS2200FileEditorInput) input).getEncoding(); 
		} else if (input instanceof FileStoreEditorInput) {
			dialog.setOriginalName(((FileStoreEditorInput) input).getName()
					.toUpperCase());
		} else if (input instanceof NonExistingFileEditorInput) {
			dialog.setOriginalName(((NonExistingFileEditorInput) input)
					.getName().toUpperCase());
		} else if (input instanceof IFileEditorInput) {
			IFileEditorInput ifei = (IFileEditorInput) input;
			IFile file = ifei.getFile();
			try {
				// getCharset(true) may fall back to an inherited default; if it throws, the error
				// is logged and encoding stays null.
				encoding = file.getCharset(true);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
			dialog.setOriginalName(((IFileEditorInput) input).getName()
					.toUpperCase());
		}

		dialog.open();
		IPath filePath = dialog.getResult();
		// A null result means the dialog was cancelled, which is signalled to the status-line
		// monitor.
		if (filePath == null) {
			if (progressMonitor != null)
				progressMonitor.setCanceled(true);
			return;
		}

		String firstSeg = null;
		// Intermediate folders are dropped: "/Proj/src/A.COB" has 3 segments, uptoSegment(1) gives
		// "/Proj", and the path becomes "/Proj/A.COB"; a two-segment path is kept unchanged.
		if (filePath.segmentCount() >= 3) {
			firstSeg = filePath.uptoSegment(1).toString();
			filePath = Path.fromOSString(firstSeg + SLASH
					+ filePath.lastSegment());
		}
		IDocumentProvider provider = null;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// getFile only builds a handle; the resource is created by the provider's save further
		// down.
		IFile file = workspace.getRoot().getFile(filePath);

		try {
			IProject proj = file.getProject();
			// Check for given project is valid to upload.
			long isConnected = OS2200ProjectUpdate
					.connectOS2200(proj, true);
			// Any non-zero result aborts the save; an exception is only logged and the save
			// goes on.
			if (isConnected != 0) {
				MessageDialog
						.openError(shell, "Error",
								"Connection to the host is not avaiable to perform Save-As.");
				return;
			}
		} catch (RuntimeException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

		// Only AbstractTextEditor supplies a provider; without one the method returns below, after
		// the connection check but before writing anything.
		if (iep instanceof AbstractTextEditor)
			provider = ((AbstractTextEditor) iep).getDocumentProvider();

		IEditorInput newInput = new FileEditorInput(file);
		if (provider == null)
			return;
		// The CIFS directory is validated only for untitled input and only when getCIFSDir returns
		// a directory; of the three failure cases, only the unreachable one also cancels the
		// monitor.
		if ((input != null) && (input instanceof NonExistingFileEditorInput)) {
			String cifsDir = OS2200FileInterface.getCIFSDir(file.getProject());
			if (cifsDir != null) {
				File cifsDirPath = new File(cifsDir);
				if (!cifsDirPath.exists()) {
					OS2200FileInterface.validatedWorkFileMsg(
							file.getProject(), "DIRNOTREACHABLE");
					if (progressMonitor != null)
						progressMonitor.setCanceled(true);
					return;
				} else if (!cifsDirPath.isDirectory()) {
					OS2200FileInterface.validatedWorkFileMsg(
							file.getProject(), "ISNOTDIR");
					return;
				} else if (!cifsDirPath.canWrite()) {
					OS2200FileInterface.validatedWorkFileMsg(
							file.getProject(), "READONLYDIR");
					return;
				}
			}
		}
		boolean success = false;
		try {
			// aboutToChange and changed bracket the save; the finally block makes sure changed
			// runs even when saveDocument throws.
			provider.aboutToChange(newInput);
			// The document is looked up by the old input and written to the new file, overwriting
			// an existing one.
			provider.saveDocument(progressMonitor, newInput,
					provider.getDocument(input), true);
			success = true;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			IStatus status = e.getStatus();
			// A cancel-severity status is logged without a dialog; a null status or any other
			// severity also shows the error.
			if (status == null || status.getSeverity() != IStatus.CANCEL) {
				String title = "Problems During Save As...";
				String msg = NLSUtility.format(
						"Save could not be completed. {0}", e.getMessage());
				MessageDialog.openError(shell, title, msg);
			}
		} finally {
			provider.changed(newInput);
		}
		if (progressMonitor != null) {
			// A failed save marks the monitor cancelled before the method returns just below.
			progressMonitor.setCanceled(!success);
			// the save's task ends here; the link's begins in addLinks
			progressMonitor.done();
		}
		// The link is added only after a successful save.
		if (!success)
			return;
		ArrayList<ElementSelectionObject> esolist = new ArrayList<ElementSelectionObject>();

		// The extension becomes the subtype, e.g. "A.COB" gives "COB"; a file without an extension
		// uses "<default>".
		String subType = "<default>";
		if (file.getFileExtension() != null) {
			subType = file.getFileExtension();
		}
		ElementSelectionObject eso = null;
		if (encoding == null) {
			encoding = ResourcesPlugin.getEncoding();
		}
		// Only LETSJ survives, matched case-insensitively ("letsj" becomes "LETSJ"); any other
		// encoding, e.g. "UTF-8", becomes "<NONE>".
		encoding = encoding.equalsIgnoreCase("LETSJ") ? "LETSJ" : "<NONE>";
		eso = new ElementSelectionObject(file.getName(), file.getName(),
				file.getName(), subType, encoding);
		esolist.add(eso);
		// A cancelled or failed link is only logged; the editor is still closed below.
		try {
			OS2200ProjectUpdate.addLinks(file.getProject(), esolist,
					progressMonitor);
		} catch (OperationCanceledException e) {
			OS2200CorePlugin.logger.info(e.getLocalizedMessage(), e);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		if (progressMonitor != null)
			progressMonitor.done();

		// The original editor is closed without a save prompt, since its content was already
		// written to the new file.
		if (page != null && success) {
			page.closeEditor(iep, false);
		}
	}
}
