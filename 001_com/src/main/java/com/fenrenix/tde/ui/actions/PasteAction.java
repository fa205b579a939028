/*
 * Pastes clipboard contents into the selected workbench container, routing each paste by whether
 * the copied resources and the target belong to an OS 2200 project. run reads a resource transfer
 * first and falls back to a file transfer. Whole projects and plain workspace copies go to the
 * standard Eclipse copy operations. OS 2200 routes run a static helper inside a
 * WorkspaceModifyOperation on a forked progress thread, so every dialog goes through syncExec on
 * the UI thread. Those helpers share static fields (target project, current element name,
 * directory, dialog flags), so they reset them before and after each paste, and all of them copy
 * bytes through fileCopy.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.views.ModalTextDialog;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.UIUtil;
import com.fenrenix.tde.ui.dialogs.OS2200FileNameConflictDialog;
import com.fenrenix.tde.ui.dialogs.ReplacePasteDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyProjectOperation;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * Standard workbench action for a pasting the contents of the clipboard into
 * the selected container in the workbench window.
 */
public class PasteAction extends SelectionListenerAction {
	/**
	 * Parent shell for the standard project and file copy operations; its display is also used in
	 * updateSelection to read the clipboard.
	 */
	private Shell shell;

	/**
	 * Clipboard read both when enabling the action in updateSelection and when pasting in run.
	 */
	private Clipboard clipboard;

	/**
	 * Project of the current OS 2200 paste target, set at the start of localToOS2200Paste and
	 * os2200ToOS2200Paste. It is read by startFileCopy and addAndUpdateProjectTree and cleared by
	 * resetGlobalVars, so it is null between pastes.
	 */
	private static IProject destPrj;

	/**
	 * Set true inside syncExec runnables when the user cancels a rename or replace dialog or an
	 * element cannot be downloaded. resetGlobalVars does not clear it; the paste loops set it
	 * false before each element.
	 */
	private static boolean isPasteCancel = false;

	/**
	 * True when more than one element is pasted; passed to ReplacePasteDialog, which receives it
	 * as its apply-all argument.
	 */
	private static boolean isApplyAllButtonEnabled = false;

	/**
	 * Once the replace dialog returns true here, later existing elements in the same paste are
	 * overwritten without asking again.
	 */
	private static boolean isApplyAllChecked = false;

	/**
	 * The id of this action.
	 */
	public static final String ID = PlatformUI.PLUGIN_ID + ".PasteAction";//$NON-NLS-1$

	/**
	 * Comma-separated extensions that hasSupportedEditorType compares, case-insensitively, against
	 * the text after the first period of an element name.
	 */
	private static final String SUPPORTED_EDITORS = "C,H,COB,FOR,ELT,TXT,PLS,JAVA,ASM,MSM"; //$NON-NLS-1$

	private static final String PERIOD = "."; //$NON-NLS-1$

	private static final String HYPHEN = "-"; //$NON-NLS-1$

	private static final String COMMA = ","; //$NON-NLS-1$

	private static final String SLASH = "/"; //$NON-NLS-1$

	/**
	 * Name of the element being pasted, held with slashes in place of periods; static so the
	 * dialog runnables can read and overwrite it.
	 */
	private static String nativeName = "";

	/**
	 * Directory reported by OS2200FileInterface.getCIFSDir for the destination project; the
	 * element file is written here.
	 */
	private static String destinationPath = "";

	/**
	 * sEltname and sLinkName carry the proposed names into the ModalTextDialog runnable in
	 * convertPcNameTo2200Name and carry the edited names back out.
	 */
	static String sEltname;

	static String sLinkName;

	/*
	 * Returns the first selected resource usable as a paste target; a file
	 * is replaced by its parent, and a closed project yields null.
	 */
	private Object getTarget() {
		// Get potential targets from the currently selected object's parents.
		List<? extends Object> selectedResources = getSelectedResources();
		// Non-resource entries are skipped, and the first resource decides the result. A closed
		// project ends the search with null even if later entries would qualify.
		for (int i = 0; i < selectedResources.size(); i++) {
			Object obj = selectedResources.get(i);
			if (obj instanceof IResource) {
				IResource resource = (IResource) selectedResources.get(i);
				if (resource instanceof IProject) {
					IProject iProj = (IProject) resource;
					if (!iProj.isOpen()) {
						return null;
					}
				}
				// A selected file cannot receive a paste, so its parent folder or project stands
				// in for it.
				if (resource.getType() == IResource.FILE) {
					// if it's a file, we can use it's parent as the target
					resource = resource.getParent();
				}
				// We found one
				if (resource != null) {
					return resource;
				}
			}
		}
		return null;
	}

	/**
	 * Creates a new action.
	 * 
	 * @param shell
	 *            the shell for any dialogs
	 * @param clipboard
	 *            the clipboard to paste from
	 */
	public PasteAction(Shell shell, Clipboard clipboard) {
		super("Paste"); 
		// Both arguments are required; Assert fails at construction rather than later during a
		// paste.
		Assert.isNotNull(shell);
		Assert.isNotNull(clipboard);
		this.shell = shell;
		this.clipboard = clipboard;
		setToolTipText(Messages.getString("PasteAction.13")); 
		setId(PasteAction.ID);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				"HelpId");
	}

	/*
	 * (non-Javadoc) Method declared on IAction.
	 */
	public void run() {
		// try a resource transfer
		final IContainer destination = BaseActionGroup.sanitizeDestination(getContainer());
		// Decides, together with source2200 below, which of the four paste routes is taken.
		boolean destination2200 = BaseActionGroup.is2200Project(destination);
		final boolean isCancelEnable;

		// Resources copied inside the workbench take priority; the OS file list is read only when
		// this transfer is empty.
		ResourceTransfer resTransfer = ResourceTransfer.getInstance();
		IResource[] sourceResource = (IResource[]) clipboard
				.getContents(resTransfer);

		// The progress dialog offers a cancel button only when more than one resource is pasted.
		isCancelEnable = (sourceResource != null && sourceResource.length > 1);

		if (sourceResource != null && sourceResource.length > 0) {
			final boolean source2200 = BaseActionGroup.is2200Project(sourceResource[0]);

			// Only the first entry's type is checked. When it is a project, every entry is cast to
			// IProject, and the first entry's OS 2200 status selects the copy operation for all of
			// them.
			if (sourceResource[0].getType() == IResource.PROJECT) {
				for (int i = 0; i < sourceResource.length; i++) {
					if (source2200) {
						OS2200CorePlugin.logger
								.debug("Paste Resources:OS 2200 Type Project"); //$NON-NLS-1$
						Copy2200ProjectOperation operation = new Copy2200ProjectOperation(
								shell);
						operation.copyProject((IProject) sourceResource[i]);
					} else {
						OS2200CorePlugin.logger
								.debug("Paste Resources:not a OS 2200 Type Project"); //$NON-NLS-1$
						CopyProjectOperation operation = new CopyProjectOperation(
								shell);
						operation.copyProject((IProject) sourceResource[i]);
					}
				}
				return; // we're done here
			}

			// Both sides OS 2200: UIUtil.openDlgForFileDnD must return true before any element is
			// copied; false abandons the paste.
			if (destination2200 && source2200) {
				OS2200CorePlugin.logger
						.debug("Paste Resources: source=OS2200 destination=OS2200"); //$NON-NLS-1$
				if (!UIUtil.openDlgForFileDnD()) {
					return;
				}

				// Final copies let the anonymous operation capture the array and container.
				final IResource[] sourceResources = sourceResource;
				final IContainer dest = destination;
				final WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
					public void execute(final IProgressMonitor monitor) {
						os2200ToOS2200Paste(sourceResources, dest, monitor);
					}
				};
				try {
					// run(true, ...) forks the operation off the UI thread. Link notes are shown
					// only when it returns without an exception.
					PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
					OS2200ProjectUpdate.displayLinkNotes();
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				}
				return; // all done - packup and go home
			} else if (destination2200) {
				OS2200CorePlugin.logger
						.debug("Paste Resources: source=other destination=OS2200"); //$NON-NLS-1$
				final IResource dest = destination;
				// Workspace resources are turned into file-system paths so they follow the same
				// local-file route as a file-transfer paste.
				String[] source = new String[sourceResource.length];

				for (int x = 0; x < source.length; x++) {
					source[x] = sourceResource[x].getLocation().toString();
				}
				final String[] source2 = source;

				final WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
					public void execute(final IProgressMonitor monitor) {
						localToOS2200Paste(source2, dest, monitor);
					}
				};

				try {
					PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
					OS2200ProjectUpdate.displayLinkNotes();
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				}
				return; // no more to do
			} else if (source2200) {
				OS2200CorePlugin.logger
						.debug("Paste Resources: source=OS2200 destination=other"); //$NON-NLS-1$
				final IResource[] source = sourceResource;
				final IContainer dest = destination;
				final WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
					public void execute(final IProgressMonitor monitor) {
						os2200ToLocalPaste(source, dest, monitor);
					}
				};
				try {
					PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					errormsg(e.getMessage());
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					errormsg(e.getMessage());
				}
			} else {
				// Neither side is OS 2200, so the standard Eclipse resource copy handles
				// everything, including its own conflict dialogs.
				OS2200CorePlugin.logger
						.debug("source=other destination=other"); //$NON-NLS-1$
				CopyFilesAndFoldersOperation operation = new CopyFilesAndFoldersOperation(
						shell);
				operation.copyResources(sourceResource, destination);
				return;
			}
			return; // we're done here no on goes to the other selections
		} else {
			// no resources? try a file transfer
			FileTransfer fileTransfer = FileTransfer.getInstance();
			String[] fileData = (String[]) clipboard.getContents(fileTransfer);
			if (fileData != null && fileData.length > 0) {
				final boolean isCancel = (fileData.length > 1);
				// Files dropped on an OS 2200 project go through localToOS2200Paste; any other
				// target uses the standard copyFiles operation.
				if (destination2200) {
					OS2200CorePlugin.logger
							.debug("source=file destination=2200"); //$NON-NLS-1$
					final String[] source = fileData;
					final IResource dest = destination;			

					final WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						public void execute(final IProgressMonitor monitor) {
							localToOS2200Paste(source, dest, monitor);
						}
					};

					try {
						PlatformUI.getWorkbench().getProgressService().run(true, isCancel, op);
						OS2200ProjectUpdate.displayLinkNotes();
					} catch (InterruptedException e) {
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					} catch (Exception e) {						
						errormsg(e.getLocalizedMessage());
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
				} else {
					OS2200CorePlugin.logger
							.debug("source=file destination=other"); //$NON-NLS-1$
					CopyFilesAndFoldersOperation operation = new CopyFilesAndFoldersOperation(
							shell);
					operation.copyFiles(fileData, destination);
					return;
				}
			}
		}
	}

	/**
	 * Clears the shared static state so values from an earlier paste, such as a checked apply-all
	 * box, do not leak into the next one.
	 */
	private static void resetGlobalVars() {
		nativeName = "";
		destinationPath = "";
		destPrj = null;
		isApplyAllButtonEnabled = false;
		isApplyAllChecked = false;
	}

	/**
	 * Return code of ModalTextDialog.open in convertPcNameTo2200Name; 0 means the user accepted
	 * the names. Static so the runnable can write it.
	 */
	static int diag = 0;

	/**
	 * Paste from local files to an OS 2200 project.
	 * 
	 */
	public static boolean[] localToOS2200Paste(String[] source,
			IResource destination, IProgressMonitor monitor) {
		// The result array parallels source: each slot is true only if that file was copied.
		// Directories, failures and entries skipped after a cancel keep the default false.
		resetGlobalVars(); // Reset attributes for multiple pastes.
		boolean[] copiedResources = new boolean[source.length];
		ArrayList<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
		// Only the first entry in a multi-file paste enables the apply-all option of the replace
		// dialog.
		destPrj = destination.getProject();
		if (source.length > 1) {
			isApplyAllButtonEnabled = true;
		}
		try {
			// A non-zero return from connectOS2200 ends the paste with an error dialog and an
			// all-false result. A RuntimeException from the connect call is only logged, and the
			// paste continues.
			long isConnected = OS2200ProjectUpdate.connectOS2200(destPrj, false);
			if (isConnected != 0) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {					
					public void run() {
						OS2200CorePlugin.logger.error("Destination host is down or you are working offline. Please connect the network and try again.");
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("PasteAction.3"), Messages.getString("PasteAction.4"));
						
					}
				});					
				return copiedResources;
			}
		} catch (RuntimeException e1) {
			OS2200CorePlugin.logger.error(e1.getMessage(), e1);
		}
		monitor.beginTask("", source.length); 
		for (int i = 0; i < source.length; i++) {
			if (monitor.isCanceled()) {
				break;
			}
			monitor.setTaskName("Pasting element(s) (" + (i + 1) + "/" 
					+ source.length + ")");
			isPasteCancel = false ;
			File localFile = new File(source[i].toString());
			// Directories in the file list are not descended into; they are logged and marked
			// false.
			if (!localFile.isFile()) {
				copiedResources[i] = false;
				OS2200CorePlugin.logger.info(localFile.isFile()
						+ " its a directory."); 
				continue;
			}
			// Local files have no source extension or character conversion, so both are passed
			// empty.
			copiedResources[i] = startFileCopy(localFile, "","", esoList, monitor);
		}
		// Links for every copied element are added in one pass after the loop, including when the
		// loop stopped on cancel.
		addAndUpdateProjectTree(esoList);
		monitor.done();
		resetGlobalVars(); // Reset attributes for next copy attributes for multiple pastes.
		return copiedResources;
	}

	/**
	 * Paste from OS 2200 to Local operation
	 * 
	 */
	public static boolean[] os2200ToLocalPaste(IResource[] source,
			IResource destination, IProgressMonitor monitor) {
		// Clears the shared flags, though this route reads none of them.
		resetGlobalVars(); // Reset attributes for multiple pastes.
		IProject proj = destination.getProject();
		boolean[] copiedResources = new boolean[source.length];
		monitor.beginTask("Paste OS 2200 resources", source.length); 
		for (int i = 0; i < source.length; i++) {
			File f = new File(source[i].getLocation().toString());
			String sourceLoc = f.getAbsolutePath();
			// The copy keeps the element's workspace name and lands directly in the target
			// container's folder.
			String destinationLoc = destination.getLocation().toString()
					+ SLASH + source[i].getName();
			monitor.setTaskName("Copying : " + f.getName()); 
			try {
				// An element not downloaded yet is fetched first, as the OS 2200 to OS 2200 paste does.
				if (source[i] instanceof IFile && TDECoreUtilities.isUnInitializedFile((IFile) source[i])) {
					// A non-empty status string from the download means it failed; the element is
					// skipped and the loop goes on.
					String status = TDECoreUtilities.getInstance().downloadingUnInitializedElement((IFile) source[i], false);
					if (status.length() != 0) {
						OS2200CorePlugin.logger.error(status);
						copiedResources[i] = false;
						continue;
					}
				}
				// Any return other than 1 stops the whole paste at once. Later elements stay
				// false, and the shared fields are not reset on this path.
				int retValue = fileCopy(sourceLoc, destinationLoc, monitor);
				if (retValue != 1) {
					copiedResources[i] = false;
					monitor.done();
					return copiedResources;
				}
				copiedResources[i] = true;
				// The whole project is refreshed after each copied element so the new file appears
				// in the workspace.
				proj.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			} catch (Exception e) {
				copiedResources[i] = false;				
				OS2200CorePlugin.logger.info("An Error Occured while Copying. "
						+ e.getMessage(), e);
				errormsg(e.getMessage());
			}
			monitor.worked(1);
		}
		monitor.done();
		resetGlobalVars(); // Reset attributes for next copy attributes for multiple pastes.
		return copiedResources;
	}

	/**
	 * Paste from OS 2200 to OS 2200 operation
	 * 
	 */
	public static boolean[] os2200ToOS2200Paste(IResource[] source,
			IResource destination, IProgressMonitor monitor) {
		
		// Same connect, copy and link flow as localToOS2200Paste, but each source is a workspace
		// IFile that may need downloading first.
		boolean[] copiedResources = new boolean[source.length];
		resetGlobalVars(); // Reset attributes for multiple pastes.
		ArrayList<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
		destPrj = destination.getProject();
		if (source.length > 1) {
			isApplyAllButtonEnabled = true;
		}
		try {
			long isConnected = OS2200ProjectUpdate.connectOS2200(destPrj, false);
			if (isConnected != 0) {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {					
					public void run() {
						OS2200CorePlugin.logger.error("Destination host is down or you are working offline. Please connect the network and try again.");
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("PasteAction.3"), Messages.getString("PasteAction.4"));						
					}
				});					
				return copiedResources;
			}
		} catch (RuntimeException e1) {
			OS2200CorePlugin.logger.error(e1.getLocalizedMessage(), e1);
		}
		monitor.beginTask("", source.length); 
		innerfor: for (int i = 0; i < source.length; i++) {
			if (monitor.isCanceled()) {
				break;
			}
			monitor.setTaskName("Pasting element(s) (" + (i + 1) + "/"
					+ source.length + ")");
			isPasteCancel = false;

			IResource currentFile = source[i];
			// Folders and projects in the selection are skipped and marked false.
			if (!(currentFile instanceof IFile)) {
				copiedResources[i] = false;
				continue;
			}
			final IFile ifile = (IFile) currentFile;
			monitor.subTask("Pasting..'" + ifile.getName() + "'");
			final File localFile = new File(ifile.getRawLocation().toOSString());

			// Check for init/download elements
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					if (TDECoreUtilities.isUnInitializedFile(ifile)
							|| (localFile.lastModified() == 1)) {
						IProject sourceProj = ifile.getProject();
						try {
							// The source project is connected here, separately from the
							// destination connected above, since the element comes from the source
							// host.
							long isConnected = OS2200ProjectUpdate.connectOS2200(sourceProj, false);
							if (isConnected == 0) {
								String status = TDECoreUtilities
										.getInstance()
										.downloadingUnInitializedElement(ifile,
												false);
								if (status.length() != 0) {
									MessageDialog
											.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.getString("PasteAction.3"),
													status);									
									isPasteCancel = true;
								}
							} else {
								MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										Messages.getString("PasteAction.3"),
										Messages.getString("PasteAction.6"));
								OS2200CorePlugin.logger.error("Network not available: Unable to copy the element " + localFile.getName() + " as it is not downloaded yet.");
								isPasteCancel = true;
							}							
						} catch (RuntimeException e1) {
							OS2200CorePlugin.logger.error(e1.getMessage(), e1);							
							isPasteCancel = true;
						}
					}
				}
			});

			// A failed download leaves isPasteCancel set, and the element is skipped.
			if (isPasteCancel) {
				copiedResources[i] = false;
				continue innerfor;
			}
			// File exist.
			String eltExtension = ifile.getFileExtension();
			// The source element's extension and character conversion carry over into the link
			// built by startFileCopy; a null extension becomes empty.
			String CharConversion = OS2200ProjectUpdate.getCharConversion(ifile);
			if (eltExtension == null) {
				eltExtension = "";
			}

			copiedResources[i] = startFileCopy(localFile, eltExtension, CharConversion, esoList, monitor);
			if (monitor.isCanceled()) {
				break;
			}
		}
		addAndUpdateProjectTree(esoList);
		monitor.done();
		resetGlobalVars(); // Reset attributes for next copy attributes for multiple pastes.
		return copiedResources;
	}

	/**
	 * Copies one file into the destination directory and records an ElementSelectionObject for
	 * later linking, returning true only when the copy succeeds. It relies on destPrj being set
	 * and on isPasteCancel having been cleared by the caller.
	 */
	private static boolean startFileCopy(File localFile, String elementExtn, String charConv, ArrayList<ElementSelectionObject> esoList,
			IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return false;
		}
		// Example: local file PROG.C becomes nativeName PROG/C; every period becomes a slash.
		nativeName = localFile.getName();
		if (nativeName.contains(PERIOD)) {
			nativeName = nativeName.replace(PERIOD, SLASH);
		}

		File destinationFilePath = null;
		destinationPath = OS2200FileInterface.getCIFSDir(destPrj);
		// A name that fails verifyEltName opens the rename dialog. The replace check below runs
		// only for names that pass, so a renamed name is not checked against existing files here.
		if (!OS2200FileInterface.verifyEltName(nativeName)) {
			// OS 2200 ElT name rule violation and showing the rename dialog.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					OS2200FileNameConflictDialog dlg = new OS2200FileNameConflictDialog(
							PlatformUI.getWorkbench().getDisplay().getActiveShell(), nativeName, destinationPath);
					if (dlg.open() == IDialogConstants.OK_ID) {
						nativeName = dlg.geteltName();
					} else {
						isPasteCancel = true;
					}
				}
			});
		} else {
		// Element name satisfing OS 2200 rules.
			destinationFilePath = new File(destinationPath
					+ File.separator
					+ nativeName
							.replace(SLASH,PERIOD));
			// The replace dialog appears only when the element file already exists and apply-all
			// has not been chosen. OK may return a new name and the apply-all choice.
			if (destinationFilePath.exists() && !isApplyAllChecked) { // show the replace dialog only if 'ApplyToAll' is not checked.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						ReplacePasteDialog dlg = new ReplacePasteDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), nativeName,
						destinationPath, isApplyAllButtonEnabled);
						if (dlg.open() == IDialogConstants.OK_ID) {
							nativeName = dlg.geteltName();
							isApplyAllChecked = dlg.getApplyAllSelection();
						} else {
							isPasteCancel = true;
						}
					}
				});
			}
		}

		// A cancel from either dialog, or from the progress monitor, ends this element before any
		// bytes are written.
		if (isPasteCancel || monitor.isCanceled()) {
			return false;
		}
		try {
			String sourceLoc = localFile.getPath();
			// Slashes turn back into periods for the file name: PROG/C is written as
			// <destinationPath>/PROG.C.
			String destinationLoc = destinationPath + File.separator
					+ nativeName.replace(SLASH, PERIOD);		
			int retValue = fileCopy(sourceLoc, destinationLoc, monitor);
			if (retValue != 1) {
				return false;
		}
		ElementSelectionObject eso = null;
		// For PROG/C, cifsName is PROG.C and linkName starts as PROG-C.
		String cifsName = nativeName.replace(SLASH, PERIOD);
		String linkName = nativeName.replace(SLASH, HYPHEN);

		// With a supported type such as C: an empty or equal source extension makes the link
		// PROG.C. A different extension such as SRC gives PROG-C.SRC. Other types append a
		// non-empty extension, so RUN/ABS with ABS gives RUN-ABS.ABS.
		if (hasSupportedEditorType(cifsName)) {
				String extTemp = linkName.substring(linkName.lastIndexOf(HYPHEN) + 1);
				if (elementExtn.length() > 0
						&& (!extTemp.equalsIgnoreCase(elementExtn))) {
					linkName = linkName + PERIOD + elementExtn; // Link name with Namespace
				} else {
					linkName = cifsName;
				}
		}else { // for executable elements files.
				if (elementExtn.length() > 0) {
					linkName = linkName + PERIOD + elementExtn;
			}
		}
			// A missing conversion is recorded as the literal <NONE>.
			if(charConv == null || charConv.length() == 0){
				charConv = "<NONE>";
			}
		eso = new ElementSelectionObject(cifsName, linkName, elementExtn, "", charConv);
		esoList.add(eso);
		// The element just written is also copied to its path inside the workspace project, when
		// getFullProjectpath maps it, and that folder's TOC is updated with the element name.
		File sourcePath = new File(destinationLoc);
		Path destPath = TDECoreUtilities.getFullProjectpath(new Path(
				destinationLoc));
		if (destPath != null) {
			File distFilePath = new File(destPath.toOSString());
			TDECoreUtilities.getInstance().copyToLocal(sourcePath,
					distFilePath);
			TDECoreUtilities.updateTOC(distFilePath.getParentFile(), null, cifsName);
		}
			// Progress advances only for elements that were copied.
			monitor.worked(1);
			return true;
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("error while Pasting files to destination. "
					+ e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Adds project links only for pasted elements that have no project member with the same file
	 * name. Names compare case-insensitively on the last segment of each member's raw location.
	 */
	private static void addAndUpdateProjectTree(
			ArrayList<ElementSelectionObject> esoList) {
		try {
			ArrayList<ElementSelectionObject> uniqueEsoList = new ArrayList<ElementSelectionObject>();
			Map<String, Integer> projMembers = new HashMap<String, Integer>();
			IResource res[] = destPrj.members();
			for (int i = 0; i < res.length; i++) {
				// Example: a member at .../PROG.C is stored under the key PROG.C, so a pasted
				// element named prog.c is treated as already linked and only logged.
				projMembers.put(res[i].getRawLocation().lastSegment().toUpperCase(), i);
			}
			int idx = -1;
			for (int i = 0; i < esoList.size(); i++) {
				Integer intgr = projMembers.get(esoList.get(i).elementName
						.toUpperCase());
				if (intgr != null) {
					idx = intgr;
					OS2200CorePlugin.logger
							.info("The link for the added element "
									+ esoList.get(i).elementName
									+ " already exists in the project "
									+ destPrj.getName() + " as "
									+ destPrj.members()[idx].getName());
				} else {
					// Entries are compared only with existing members, so two pasted entries with
					// the same name both stay in the list.
					uniqueEsoList.add(esoList.get(i));// add, if only the iterated element is not present into the Array.
				}
			}
			if(uniqueEsoList != null && uniqueEsoList.size() > 0){
				OS2200ProjectUpdate.addLinks(destPrj, uniqueEsoList, new NullProgressMonitor());
			}
			// A zero-depth refresh of the project follows the link update; a CoreException from
			// either step is logged as a warning, not shown.
			destPrj.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(
					"Exception adding links and refreshing."
							+ e.getMessage(), e);
		}
	}

	/**
	 * Example: PROG.C yields C, which is in the list, so true. A.B.C yields B.C, which is not, so
	 * false. A name without a period is compared whole.
	 */
	private static boolean hasSupportedEditorType(String cifsName) {
		cifsName = cifsName.substring(cifsName.indexOf(PERIOD) + 1);
		String[] editorTypes = SUPPORTED_EDITORS.split(COMMA);
		for (int i = 0; i < editorTypes.length; i++) {
			if (cifsName.equalsIgnoreCase(editorTypes[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts a PC filename into a 2200 ELT name.
	 * 
	 * @param source
	 *            fullpath to the source of the file
	 */

	public static ElementSelectionObject convertPcNameTo2200Name(
			final String source) {
		// Example: for C:\dir\my-file.txt, orgName is my-file and orgExt is txt; sanitizing gives
		// myfile and txt.
		File f = new File(source);
		final String pcFile = f.getName();
		String name = "";
		String ext = "";
		String orgName = getName(pcFile);
		String orgExt = getExtension(pcFile);

		name = sanitizeFor2200(orgName);
		ext = sanitizeFor2200(orgExt);

		// File there come out as valid as is?
		String eltname = name;
		String linkname = "";
		String displayName = name;
		// The upper-cased extension is appended to form the candidate element name, e.g.
		// myfile.TXT.
		if (ext != "") {
			eltname = eltname + PERIOD + ext.toUpperCase();
		}
		String type = OS2200FileInterface.checkForTypeMatch(eltname);
		// If the type checkForTypeMatch finds for that name equals the extension, the extended
		// name becomes the link and the bare name the element.
		if (type.equalsIgnoreCase(ext)) {
			linkname = eltname;
			eltname = name;
		} else
		// Okay, it might be a valid name order we need an ELT alias.
		if (ext.length() == 0) {
			// With no extension, the link becomes name.type. Otherwise it becomes name-ext.type,
			// and the element is shown as name/ext.
			linkname = name + PERIOD + type;
			eltname = name;
		} else {
			linkname = name + HYPHEN + ext + PERIOD + type;
			displayName = name + SLASH + ext;
		}

		// diag must be reset here: when no dialog opens it stays 0 and the computed names are
		// accepted.
		diag = 0;
		// The names dialog opens only when sanitizing changed the name or the extension.
		if (!name.equals(orgName) || !ext.equals(orgExt)) {
			// When called off the UI thread, Display.getCurrent is null, so the default display
			// runs the dialog.
			Display dd = Display.getCurrent();
			if (dd == null) {
				dd = Display.getDefault();
			}
			final Display ddf = dd;
			sEltname = displayName;
			sLinkName = linkname;
			dd.syncExec(new Runnable() {
				public void run() {
					Shell shl = ddf.getActiveShell();
					ModalTextDialog mdt = new ModalTextDialog(
							shl,
							Messages.getString("PasteAction.7"), Messages.getString("PasteAction.8") + " ", sEltname, sLinkName, 3); 
					diag = mdt.open();
					if (diag == 0) {
						sEltname = mdt.getText1().trim();
						sLinkName = mdt.getLink();
					}
				}
			});
			// The edited element name uses the slash form, so makeCifsName turns myfile/txt into
			// myfile.txt, and the type is re-derived from the edited link.
			eltname = makeCifsName(sEltname);
			linkname = sLinkName;
			type = OS2200FileInterface.checkForTypeMatch(sLinkName);
		}

		// by here we should have sorted out what is going to be the 2200 name
		// now copy it to the 2200.
		if (diag == 0) {
			ElementSelectionObject eso = new ElementSelectionObject(eltname,
					linkname, type);
			eso.ConvName = null;
			return eso;
		} else {

			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			if (workspace != null) {
				File workspaceDirectory = workspace.getRoot().getLocation()
						.toFile();
				if (workspaceDirectory != null) {
					// Only a source inside the workspace root is moved: it is copied to the temp
					// directory, opened there in place of the active editor, and the original is
					// deleted.
					if (f.getAbsolutePath().contains(
											workspaceDirectory.toString())) {
						String tempDir = System.getProperty("java.io.tmpdir");//$NON-NLS-1$
						try {
							final File dFile = new File(tempDir, pcFile);
							int status = fileCopy(source,dFile.getPath(),new NullProgressMonitor());
							// Status 1 is fileCopy's success code; anything else shows an
							// information dialog naming the file.
							if (status == 1) {
								openTempFile(dFile, source);
								File file = new File(source);
								if (!file.delete()) {
									OS2200CorePlugin.logger.info("" + dFile.getName() +" Delete operation is failed."); //$NON-NLS-1$ 									
								}
							} else {
								PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
									public void run() {
										MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.getString("PasteAction.9"), 
												"'"+dFile.getName()+"'" + " " + Messages.getString("PasteAction.10"));
									}
								});
							}
						} catch (IOException e) {
							OS2200CorePlugin.logger.info(e.getLocalizedMessage(),e);
						} 
					}
				}
			}
		}
		return null;
	}

	/**
	 * Closes the active editor without saving and opens the temp copy. It uses the editor id from
	 * getEditorId, or else the closed editor's own site id. Returns true whatever happens,
	 * including when no editor or page is active.
	 */
	private static boolean openTempFile(final File dFile , String source) {
		Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
				if (iworkbenchWindow != null) {
					IWorkbenchPage page = iworkbenchWindow.getActivePage();
					if (page != null) {
						IEditorPart editorPart = page.getActiveEditor();
						if (editorPart != null) {
							boolean status = page.closeEditor(editorPart, false);
							if (status) {
								String editorID = OS2200FileInterface.getEditorId(dFile);
								if (editorID != null) {
									OpenAction(dFile ,  editorID);
								} else {
									OpenAction(dFile, editorPart.getSite().getId() );
								}
									
							} else {
								MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										Messages.getString("PasteAction.9"), 
										"'"+dFile.getName()+"'" + " " + Messages.getString("PasteAction.10"));
							}
						}
					}
				}
			}
		});
		return true;
	}

	/**
	 * Method for opening files.
	 */
	static boolean OpenAction(File file , String editorID) {
		// Runs on the UI thread, as called from openTempFile's runnable; a null editor part
		// results in an error dialog and false.
		OS2200CorePlugin.logger
				.debug("Opening element : " + file.getPath()); //$NON-NLS-1$
		
		IEditorPart part = openEditor(file , editorID);
		if (part == null) {
			MessageDialog.openError(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.getString("PasteAction.3"),
					Messages.getString("PasteAction.11"));
			return false;
		}
		return true;
	}

	/**
	 * Open the specified file in an editor
	 * 
	 * @param file
	 *            The file to be opened
	 * @return The editor part
	 */
	private static IEditorPart openEditor(File file , String editorID ) {
		// The file is opened through an EFS store wrapped in OS2200FileEditorInput, so it need not
		// be a workspace resource. A CoreException is logged and null returned.
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = null;
		try {
			IFileStore fileStore = EFS.getStore(file.toURI());
			IEditorInput input = createEditorInput(fileStore);
			part = page
					.openEditor(
							input,
							editorID,
							true);		
		} catch (CoreException e1) {
			OS2200CorePlugin.logger.error(e1.getLocalizedMessage(),e1);
		}
		return part;
	}

	/**
	 * Create the editor input
	 * 
	 * @param file
	 *            The file store
	 * @return The editor input
	 */
	private static IEditorInput createEditorInput(IFileStore file) {
		return new OS2200FileEditorInput(file);
	}

	/**
	 * Text before the last period: a.b.c gives a.b, and a name without a period is returned whole.
	 */
	public static String getName(String pcFile) {
		String name = "";
		int i = pcFile.lastIndexOf(PERIOD);
		if (i > -1) {
			name = pcFile.substring(0, i);
		} else {
			name = pcFile;
		}
		return name;
	}

	/**
	 * Text before the last slash, the element part of a slash-form name: PROG/C gives PROG.
	 */
	public static String getEltName(String pcFile) {
		String name = "";
		int i = pcFile.lastIndexOf(SLASH);
		if (i > -1) {
			name = pcFile.substring(0, i);
		} else {
			name = pcFile;
		}
		return name;
	}

	/**
	 * Text after the last period: a.b.c gives c, a trailing period gives an empty string, and no
	 * period gives an empty string.
	 */
	public static String getExtension(String pcFile) {
		String ext = "";
		int i = pcFile.lastIndexOf(PERIOD);
		if (i > -1) {
			ext = pcFile.substring(i + 1, pcFile.length());
		} else {
			ext = "";
		}
		return ext;
	}

	/**
	 * Text after the last slash, so PROG/C gives C and PROG gives an empty string.
	 */
	public static String getVersion(String pcFile) {
		String ext = "";
		int i = pcFile.lastIndexOf(SLASH);
		if (i > -1) {
			ext = pcFile.substring(i + 1, pcFile.length());
		} else {
			ext = "";
		}
		return ext;
	}

	/**
	 * Converts the slash form to the dotted file form: PROG/C becomes PROG.C and PROG stays PROG.
	 * Only the last slash changes, so A/B/C becomes A/B.C.
	 */
	static String makeCifsName(String eltName) {
		String eltN = getEltName(eltName);
		String vName = getVersion(eltName);
		if (vName.equals("")) {
			return eltN;
		}
		return eltN + PERIOD + vName;
	}

	/**
	 * Keeps only letters, digits and dollar signs, preserving their original case, and stops at 12
	 * characters. For example my_file-01 becomes myfile01, and ABCDEFGHIJKLMNOP becomes
	 * ABCDEFGHIJKL.
	 */
	private static String sanitizeFor2200(String in) {
		if (in == null) {
			return "";
		}
		String out = "";
		String uin = in.toUpperCase();
		for (int x = 0; x < uin.length(); x++) {
			Character uc = uin.charAt(x);
			String c = in.substring(x, x + 1);
			if (Character.isLetterOrDigit(uc) || uc.equals(new Character('$'))) {
				out = out + c;
				if (out.length() == 12) {
					return out;
				}
			}
		}

		return out;
	}
	
	/**
	 * Function to implement 'copy' action of files from local PC to local PC and local PC to 2200.
	 * Also, copies exec, unx element files from 2200 project to local PC/Project.
	 * @param fromFileName  source file path.
	 * @param toFileName	destination file path.
	 * @param monitor		process progress monitor
	 * @return 				returns 1 if the copy is successful.
	 * 	 						returns -1 if copy/paste is unsuccessful.  
	 * @throws IOException -
	 */
	public static int fileCopy(String fromFileName, String toFileName,
			IProgressMonitor monitor) throws IOException {

		// Errors never escape as exceptions here: the checks below throw inside the outer try, and
		// its catch turns them into -1.
		OS2200CorePlugin.logger.debug("Copying files from: " + fromFileName + "  to: " + toFileName );
		
		FileInputStream from = null;
		FileOutputStream to = null;
		FileChannel fcFrom = null;
		FileChannel fcTo = null;
		int bufSize = 1024 * 64; // 64 KB Buffer Size for the channel.
		try {
			File fromFile = new File(fromFileName);
			File toFile = new File(toFileName);
			monitor.subTask("Checking file for access rights . . . ");
			if (!fromFile.exists()) {
				throw new IOException("No such source file exist ::: "
						+ fromFileName);
			}
			if (!fromFile.isFile()) {
				throw new IOException("Cannot copy directory ::: "
						+ fromFileName);
			}
			if (!fromFile.canRead()) {
				throw new IOException("Source file is unreadable. "
						+ "Please check if " + fromFileName + " is readable.");
			}
			// A directory target receives a file with the source's name.
			if (toFile.isDirectory()) {
				toFile = new File(toFile, fromFile.getName());
			}
			// Records which stream was being opened, so a FileNotFoundException message can say
			// whether the source or destination failed.
			String pos = "Source";
			try {
				// When source and destination paths are equal, nothing is read or written, yet the
				// permissions and timestamp steps still run and 1 is returned.
				if (!fromFileName.equals(toFileName)) {
					from = new FileInputStream(fromFileName);
					pos = "Destination";
					to = new FileOutputStream(toFile);

					fcFrom = from.getChannel();
					fcTo = to.getChannel();

					ByteBuffer buf = ByteBuffer.allocate(bufSize);
					// The channel size is cast to int, which limits the progress arithmetic to
					// files under 2 GB.
					int sizeOfFile = (int) fcFrom.size();
					int intCounter = 0;
					OS2200CorePlugin.logger.info(" FileInputStream created ::: From file " + fromFile + " to file  " + toFile );
					if (sizeOfFile == 0) {

					} else {
						// Files smaller than 64 KB get a buffer of exactly their size, so one read
						// fills it.
						if (sizeOfFile < buf.capacity()) {
							buf = ByteBuffer.allocate(sizeOfFile);
							bufSize = sizeOfFile;
						}
						// The counter grows by the buffer size per read, not by the bytes actually
						// read. For a 100,000-byte file it shows 65536 of 100000, then 100000 of
						// 100000 once the counter passes the size.
						while (fcFrom.read(buf) != -1) {
							intCounter += bufSize;
							if (sizeOfFile < intCounter) {
								monitor.subTask("Pasting..'" + toFile.getName()
										+ "' Writing " + sizeOfFile + " of "
										+ sizeOfFile + " bytes.");
							} else if (sizeOfFile >= intCounter) {
								monitor.subTask("Pasting..'" + toFile.getName()
										+ "' Writing " + intCounter + " of "
										+ sizeOfFile + " bytes.");
							}
							buf.flip();
							IPreferenceStore ips = PlatformUI.getPreferenceStore();
							// The EnableControlChar preference is read for every buffer. When set,
							// each NUL byte is replaced by the ControlChar string, so the written
							// data can differ in length from the source.
							if (ips.getBoolean("EnableControlChar")) {
								// Replace NUL characters with the configured control character.
								String conStr = new String(buf.array(), 0, buf.limit() ,"ISO-8859-1");  
								Pattern p = Pattern.compile("["+"\\x00"+"]");
								Matcher m = p.matcher("");
								m.reset(conStr);
								String cntlChRepStr = ips.getString("ControlChar");
								conStr = m.replaceAll(cntlChRepStr);
								// Each byte maps to one character in ISO-8859-1, so only the
								// replaced NULs differ from the source bytes.
								ByteBuffer bb = ByteBuffer.wrap(conStr.getBytes("ISO-8859-1"));
								fcTo.write(bb);
								bb.clear();
							}else{
							fcTo.write(buf);
							buf.clear();
						}
					}
					}
				}

				if (to != null) {
					to.flush();
				}
				// The copy is made readable, writable and executable for all users, not only the
				// owner.
				toFile.setReadable(true, false);
				toFile.setExecutable(true, false);
				toFile.setWritable(true, false);
				monitor.subTask("Pasting..'" + toFile.getName() + "'");
			} catch (FileNotFoundException e) {
				// An access-denied open shows an extra hint before the lock checker reports the
				// failure, naming whether the source or destination failed.
				if (e.getMessage().contains("Access is denied")) {
					errormsg("Access denied to the element: " + toFile.getName() +
							"\nPlease check the permissions for the element from @CIFSUT");
				}
				String msg = Messages.getString("NewOS2200ProjectPageOne.36",
						pos);
				ExclusiveFileLockChecker.HandleForExclusiveFileHold(
						e.getMessage(), toFileName, msg);
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				return -1;
			
			} catch (Exception e) {
				String msg = null;	
				// A file held by another process is reported and left in place. Any other failure
				// deletes the partly written target before reporting.
				if(e.getMessage() != null && e.getMessage().contains("being used by another process")){
					errormsg(e.getMessage());
					OS2200CorePlugin.logger.error(e);
					return -1;
				}
				if (toFile.exists()) {					
					toFile.delete();
				}
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					msg = e.getMessage();
				} else {
					msg = "An Error Occured while Copying.";
				}
				ExclusiveFileLockChecker.HandleForExclusiveFileHold(
						e.getLocalizedMessage(), toFileName, msg);
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				return -1;
			} finally {
				// close streams and set to null.
				if (from != null) {
					try {
						from.close();
						fromFile = null;
						from = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (fcFrom != null) {
					try {
						fcFrom.close();
						fcFrom = null;
						fcFrom = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (from != null) {
					try {
						from.close();
						fromFile = null;
						from = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (to != null) {
					try {
						to.close();
						toFile = null;
						to = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			return -1;
		}
		
		// On success, the destination takes the source's modification time, so copied elements
		// keep their original timestamps.
		File dstFile  = new File(toFileName);  
		File sourceFile = new File(fromFileName);
		if(dstFile.exists() && sourceFile.exists()){
			dstFile.setLastModified(sourceFile.lastModified());
		}
		return 1;
	}

	/**
	 * Null or empty messages are ignored. The dialog is opened through syncExec, so this can be
	 * called from the forked paste thread.
	 */
	private static void errormsg(String msg) {
		if (msg != null && msg.length() > 0) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("PasteAction.12"), msg);
				}
			});
		}
	}
	
	/**
	 * Returns the container currently selected in this action's selection.
	 * Returns the selected element's parent if the selection is not a container
	 * (e.g., a file).
	 * 
	 * @return the selected container resource, or its parent if a file is
	 *         selected
	 */
	private IContainer getContainer() {
		// allow a file resource to be pasted into the parent folder
		List selection = getSelectedResources();
		// Assumes a non-empty selection whose first item is a file or a container; a file is
		// replaced by its parent, as in getTarget.
		if (selection.get(0) instanceof IFile) {
			return ((IFile) selection.get(0)).getParent();
		}
		return (IContainer) selection.get(0);
	}

	/*
	 * (non-Javadoc) Method declared on SelectionListenerAction.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection sel) {
		// Paste is enabled only for exactly one selected item.
		if (!super.updateSelection(sel)) {
			return false;
		}
		if (sel.size() != 1) {
			return false;
		}

		final IResource[][] clipboardData = new IResource[1][];
		// The clipboard is read on the display thread, and the one-slot array carries the result
		// out of the runnable.
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				ResourceTransfer resTransfer = ResourceTransfer.getInstance();
				clipboardData[0] = (IResource[]) clipboard
						.getContents(resTransfer);
			}
		});

		IResource[] resourceData = clipboardData[0];

		// if only projects exist, projects copy/paste is enabled
		boolean isProjectRes = resourceData != null && resourceData.length > 0
				&& resourceData[0].getType() == IResource.PROJECT;

		// A clipboard of projects enables paste only when every entry is an open project,
		// regardless of the selected target.
		if (isProjectRes) {
			for (int i = 0; i < resourceData.length; i++) {
				if (resourceData[i].getType() != IResource.PROJECT
						|| !((IProject) resourceData[i]).isOpen()) {
					return false;
				}
			}
			return true;
		}

		List nonlist = getSelectedNonResources();

		// A single selected non-resource item disables paste.
		if (nonlist.size() == 1) {
			return false;
		}

		Object targetResource = getTarget();
		if (targetResource == null) {
			return false;
		}
		// Can't drop files to 2200 folders.
		if (BaseActionGroup.is2200Project((IResource) targetResource)
				&& resourceData != null && !(resourceData[0] instanceof IFile)) {
			return false;
		}
		// test for resources
		if (resourceData != null) {
			if (targetResource instanceof IFolder) {
				for (int i = 0; i < resourceData.length; i++) {
					// A folder cannot be pasted into itself, so the action is disabled if the
					// target folder is one of the copied resources.
					if (targetResource.equals(resourceData[i])) { // can't paste
						// onto itself
						return false;
					}
				}
				return true;
			}
			return true;
		}

		// test for everything else
		TransferData[] transfers = clipboard.getAvailableTypes();

		FileTransfer fileTransfer = FileTransfer.getInstance();
		for (int i = 0; i < transfers.length; i++) {
			if (fileTransfer.isSupportedType(transfers[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the project of the paste in progress; outside a paste it is null, because
	 * resetGlobalVars runs at the start and end.
	 */
	public static IProject getProj() {
		return destPrj;
	}

}
