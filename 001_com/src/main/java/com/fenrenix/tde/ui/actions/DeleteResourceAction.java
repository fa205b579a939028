package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.core.resources.mapping.ResourceChangeValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ReadOnlyStateChecker;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.undo.UndoMessages;

/**
 * Standard action for deleting the currently selected resources.
 */
public class DeleteResourceAction extends SelectionListenerAction {

	/**
	 * Action id.
	 */
	public static final String ID = PlatformUI.PLUGIN_ID + ".DeleteResourceAction"; //$NON-NLS-1$

	/**
	 * The shell in which to show any dialogs.
	 */
	private Shell shell;
	/**
	 * Holds the result of closeEditor from the UI-thread runnable in delete, since the anonymous
	 * Runnable cannot assign a local variable.
	 */
	boolean state = false;
	/**
	 * Flag indicating deletion of content.
	 */
	private boolean deleteContent = false;
	
	/**
	 * Flag indicating deletion of file versions.
	 */
	private static boolean deleteVersions = false;
	
	/**
	 * Flag indicating out-of-sync mode.
	 */
	private boolean forceOutOfSyncDelete = false;

	protected boolean fTestingMode = false;
	/**
	 * The list of model provider ids that have confirmed the deletion.
	 */
	private String[] modelProviderIds;
	/**
	 * Fields rather than locals so the syncExec runnable can see the editor and page chosen in the
	 * current loop pass.
	 */
	private IEditorPart editor = null;
	private IWorkbenchPage page = null;
	/**
	 * Set by the single-resource delete and read by the array delete right after it returns, to
	 * decide whether the local cache file is removed too.
	 */
	private boolean delOS2200Element = false;
	/**
	 * Built on the worker thread, then read inside the syncExec runnable.
	 */
	private StringBuffer error = null;
	private StructuredViewer viewer;

	/**
	 * Creates a new delete resource action.
	 * 
	 * @param shell
	 *            the shell for any dialogs
	 */
	public DeleteResourceAction(Shell shell, StructuredViewer structureViewer) {
		super(IDEWorkbenchMessages.DeleteResourceAction_text);
		viewer = structureViewer;
		setToolTipText(IDEWorkbenchMessages.DeleteResourceAction_toolTip);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(this,
						"org.eclipse.ui.ide.delete_resource_action_context"); //$NON-NLS-1$
		setId(ID);
		if (shell == null) {
			throw new IllegalArgumentException();
		}
		this.shell = shell;
	}

	/**
	 * Returns whether the current resource selection can be deleted.
	 * 
	 * @param resources
	 *            the selected resources
	 * @return <code>true</code> if the resources can be deleted, <code>false</code>
	 *         otherwise
	 */
	private boolean canDelete(IResource[] resources) {
		// require non-zero selection
		if (!containsOnlyProjects(resources)) {
			// if resources are not exclusively projects, do not include phantom
			// resources
			if (!containsOnlyNonProjects(resources)) {
				return false;
			}
		}
		if (resources.length == 0) {
			return false;
		}

		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			// Work files are never deletable through this action.
			if (resource instanceof OS2200WorkFile) {
				return false;
			}
			// require accessible resources
			if (resource.isPhantom()) {
				return false;
			}

			// files with an open edit cannot be deleted
				if (resource instanceof IFile
						&& OS2200FileInterface.isEditOpen(resource.getProject(), resource.getName())) {
					return false;
				}

		}

		return true;
	}

	/**
	 * Returns whether any of the given resources are linked. These could
	 * be projects linked in or containers that directly refer to the file 
	 * system. The user needs to be alerted when this is the case.
	 * 
	 * @param resources the selected resources
	 * @return <code>true</code> if any of them are linked, <code>false</code>
	 *         if none of them are
	 */
	private boolean containsLinkedResource(IResource[] resources) {
		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			if (resource.isLinked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the given resources contains only non-project resources.
	 * 
	 * @param resources the selected resources
	 * @return <code>true</code> if no resource is a project, <code>false</code>
	 *         if the list is empty or at least one is a project
	 */
	private boolean containsOnlyNonProjects(IResource[] resources) {
		// Bit mask of all selected types, for example FILE(1) | FOLDER(2) = 3. A mask of 3 has no
		// PROJECT bit, so the result is true.
		int types = getSelectedResourceTypes(resources);
		if (types == 0) {
			return false;
		}
		return (types & IResource.PROJECT) == 0;
	}

	/**
	 * Returns whether the given resources contains only project resources.
	 * 
	 * @param resources the selected resources
	 * @return <code>true</code> if all resources are projects, <code>false</code>
	 *         if at least one is not a project
	 */
	private boolean containsOnlyProjects(IResource[] resources) {
		int types = getSelectedResourceTypes(resources);
		// Exact match, so an empty selection (mask 0) or any non-project in the mix returns false.
		return types == IResource.PROJECT;
	}

	/**
	 * Creates an error status suitable for reporting when a delete operation 
	 * ended abruptly.
	 * 
	 * @param exceptions the list of (lowlevel) exceptions that occurred
	 * @return the status
	 */
	private IStatus createResult(List exceptions) {
		if (exceptions.isEmpty()) {
			return Status.OK_STATUS;
		}
		int exceptionCount = exceptions.size();
		if (exceptionCount == 1) {
			// A single failure keeps its own status, without a MultiStatus wrapper.
			return ((CoreException) exceptions.get(0)).getStatus();
		}
		CoreException[] children = (CoreException[]) exceptions
				.toArray(new CoreException[exceptionCount]);
		boolean outOfSync = false;
		for (int i = 0; i < children.length; i++) {
			// One out-of-sync child is enough to choose the out-of-sync title for the whole
			// report.
			if (children[i].getStatus().getCode() == IResourceStatus.OUT_OF_SYNC_LOCAL) {
				outOfSync = true;
				break;
			}
		}
		String title = outOfSync ? UndoMessages.AbstractResourcesOperation_outOfSyncError
				: UndoMessages.AbstractResourcesOperation_deletionExceptionMessage;
		// Starts at OK severity; each add raises the MultiStatus to the worst child severity.
		MultiStatus multi = new MultiStatus(IDEWorkbenchPlugin.IDE_WORKBENCH,
				IStatus.OK, title, null);
		for (int i = 0; i < exceptionCount; i++) {
			CoreException exception = children[i];
			IStatus status = exception.getStatus();
			// Each child carries its exception so the stack trace stays reachable from the report.
			multi.add(new Status(status.getSeverity(), status.getPlugin(),
					status.getCode(), status.getMessage(), exception));
		}
		return multi;
	}

	/**
	 * Returns whether the selected resources should be deleted.
	 * @param resources 
	 * 
	 * @return <code>true</code> to perform the delete, <code>false</code>
	 *         to abort
	 */
	private boolean confirmDelete(IResource[] resources) {

		// Model providers are asked first. Projects then get the project dialog and skip the edit
		// check. Other resources must pass the edit check before their dialog is shown.
		if (validateDelete(resources)) {
			if (containsOnlyProjects(resources)) {
				return confirmDeleteProjects(resources);
			}
		
			if (checkEditsNotOpen(resources)) {
				return confirmDeleteNonProjects(resources);
			}
			return false;
		}
		return false;
	}

	/**
	 * Check if edits are open for any of the selected resources
	 * 
	 * @param resources array of resource
	 * @return True if there are no edits open. False if edits are open for any 
	 * of the selected resource
	 */
	boolean checkEditsNotOpen(IResource[] resources) {
		for (IResource resource : resources) {
			// Checks every resource by project and name, folders included; the first open edit
			// shows an error and stops.
			if (OS2200FileInterface.isEditOpen(resource.getProject(), resource.getName())) {
				MessageDialog.openError(shell, Messages.getString("DeleteResourceAction.0"), //$NON-NLS-1$
						Messages.getString("DeleteResourceAction.1")); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	/**
	 * Prompts the user to confirm the deletion of the currently selected resources
	 * that are not all projects.
	 * 
	 * @param resources
	 * 
	 * @return <code>true</code> to perform the delete, <code>false</code>
	 *         to abort
	 */
	private boolean confirmDeleteNonProjects(IResource[] resources) {

		// Use the OS/2200 Delete Radio Dialog if there is a OS/2200 File,
		// as it provides more function
		if (BaseActionGroup.is2200Project(resources)) {
			DeleteRadioDialog dialog = new DeleteRadioDialog(
					shell,
					resources,
					Messages.getString("OS2200DeleteTitle.0"),  //$NON-NLS-1$
					DeleteRadioDialog.getMessage(resources));
			dialog.setTestingMode(this.fTestingMode);
			// The flags below are copied whatever button closes the dialog, so a cancelled dialog
			// still overwrites them.
			int code = dialog.open();
			// preserve content flag
			deleteContent = dialog.getDeleteContent();
			// Get version flag
			deleteVersions = dialog.getDeleteVersions();
			if (code == Window.OK) {
				return true;
			}
			return false;
		}
		

		String title;
		String msg;
		// The wording depends on the count and on whether any resource is linked.
		if (resources.length == 1) {
			title = IDEWorkbenchMessages.DeleteResourceAction_title1;
			IResource resource = resources[0];
			if (resource.isLinked()) {
				msg = NLS.bind(
						IDEWorkbenchMessages.DeleteResourceAction_confirmLinkedResource1,
						resource.getName());
			} else {
				msg = NLS.bind(
						IDEWorkbenchMessages.DeleteResourceAction_confirm1,
						resource.getName());
			}
		} else {
			title = IDEWorkbenchMessages.DeleteResourceAction_titleN;
			if (containsLinkedResource(resources)) {
				msg = NLS
						.bind(
								IDEWorkbenchMessages.DeleteResourceAction_confirmLinkedResourceN,
								new Integer(resources.length));
			} else {
				msg = NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_confirmN,new Integer(resources.length));
			}
		}

		return MessageDialog.openQuestion(shell, title, msg);
	}

	/**
	 * Prompts the user to confirm the deletion of the currently selected resources
	 * that are all projects.
	 * 
	 * @param resources
	 * 
	 * @return <code>true</code> to perform the delete, <code>false</code>
	 *         to abort
	 */
	private boolean confirmDeleteProjects(IResource[] resources) {
		DeleteProjDialog dialog = new DeleteProjDialog(
				shell, resources);
		dialog.setTestingMode(fTestingMode);
		// deleteContent is overwritten even when the dialog is cancelled.
		int code = dialog.open();
		// preserve content flag
		deleteContent = dialog.getDeleteContent();
		if (code == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes the selected resources. Also deletes any markers for these resources.
	 * This method is long-running; progress and cancellation are provided
	 * by the given progress monitor. 
	 * 
	 * @param resourcesToDelete 
	 * @param monitor a progress monitor for showing progress and 
	 * 	for cancelling this long-running operation
	 * @throws CoreException if the operation failed
	 */
	private void delete(IResource[] resourcesToDelete, IProgressMonitor monitor)
			throws CoreException {
		String cacheFile = null;
		List exceptions = new ArrayList(); // List <CoreException>
		// Reset on every run so a "Yes to All" from an earlier run never forces out-of-sync
		// deletes in this one.
		forceOutOfSyncDelete = false;
		// One work unit per resource; each sub-monitor below consumes exactly 1.
		monitor.beginTask("", resourcesToDelete.length); //$NON-NLS-1$
		try {

			int length = resourcesToDelete.length;

			// Cache files that could not be deleted
			List<String> lstErrorMsg =  new ArrayList<String>(25);
			
			for (int i = 0; i < length; ++i) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				try {
					// added for the requirement of deleting cacheFiles
					cacheFile = null;
					if (resourcesToDelete[i].getType() == IResource.FILE) {
						cacheFile = resourcesToDelete[i].getRawLocation()
								.toOSString();
					}
					delete(
							resourcesToDelete[i],
							new SubProgressMonitor(
									monitor,
									1,
									SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));

					// added for the requirement of deleting cacheFiles
					if ((resourcesToDelete[i].getType() == IResource.FILE)) {
						// Unlinked OS/2200 file
						if (cacheFile == null) {
							delOS2200Element = false;
							OS2200CorePlugin.logger.error (resourcesToDelete[i].getName() + " is not linked with the project tree." ); //$NON-NLS-1$
						}
						// Cache file processing
						if (delOS2200Element) {
							try {
								if (TDECoreUtilities.delete(new File(cacheFile))) {
									OS2200CorePlugin.logger.debug(Messages.getString("DeleteResourceAction.2") + cacheFile + Messages.getString("DeleteResourceAction.3"));	 //$NON-NLS-1$ //$NON-NLS-2$
								} else {
									if (length == 1) {
										final String failedFile = cacheFile;
										Display.getDefault().syncExec(new Runnable() {
											public void run() {
												MessageDialog.openInformation(
														Display.getDefault().getActiveShell(),
														Messages.getString("DeleteResourceAction.4"),(new StringBuilder()).append(Messages.getString("DeleteResourceAction.2")).append(failedFile).append(Messages.getString("DeleteResourceAction.5")).toString());	 //$NON-NLS-1$ //$NON-NLS-2$
											}
										});
									}
									else {
										lstErrorMsg.add(cacheFile);
										OS2200CorePlugin.logger.debug(Messages.getString("DeleteResourceAction.2") + cacheFile + Messages.getString("DeleteResourceAction.5")); //$NON-NLS-1$ //$NON-NLS-2$
									}		
								}
							} catch (SecurityException e) {
								OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
							}
							cacheFile = null;
						}
					}
				} catch (CoreException e) {
					// Catch the exception and continue to delete the other
					// elements.
					exceptions.add(e);
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
				}
			}
			
			// Collected names are shown once, in a single dialog. syncExec is used because this
			// method runs on the progress worker thread.
			if ( lstErrorMsg.size() > 0 ) {
				error = new StringBuffer();
				for ( int i = 0; i < lstErrorMsg.size(); ++i) {
					error.append( lstErrorMsg.get(i));
					error.append("\n");
				}
				Display.getDefault().syncExec( new Runnable(){
					public void run()
					{
						OS2200CorePlugin.logger.debug(Messages.getString("DeleteResourceAction.6")+error.toString()); //$NON-NLS-1$
						MessageDialog.openInformation(													 
								Display.getDefault().getActiveShell(),
								Messages.getString("DeleteResourceAction.4"),Messages.getString("DeleteResourceAction.6")+ error.toString()); //$NON-NLS-1$ //$NON-NLS-2$
					}				
				});
			}
		

			// Report a failure to delete.
			IStatus result = createResult(exceptions);
			if (!result.isOK()) {
				throw new CoreException(result);
			}

		} finally {
			// Runs on success, failure and cancellation alike.
			monitor.done();
		}
	}

	/**
	 * Deletes a single resource.
	 * 
	 * @param resourceToDelete resource to delete
	 * @param monitor a progress monitor for showing progress and 
	 * 	for cancelling this long-running operation
	 * @throws CoreException if the delete failed
	 */
	private void delete(IResource resourceToDelete, IProgressMonitor monitor)
			throws CoreException {
		// The first attempt is never forced; a forced retry happens only through the out-of-sync
		// handling below.
		boolean force = false ;
		try {
			if (resourceToDelete.getType() == IResource.PROJECT) {
				IProject project = (IProject)resourceToDelete;
				if (project.isOpen()) {
					List projects = getSelectedResources();
					if (projects != null || !projects.isEmpty()) {
						List dirtyEditors = getDirtyEditors(projects);
						for (Iterator iter = dirtyEditors.iterator(); iter
								.hasNext();) {
							editor = (IEditorPart) iter.next();
							page = editor.getEditorSite().getPage();
							state = false;
							Display.getDefault().syncExec( new Runnable () {
								public void run()
								{
									// Saving is offered on close. A false result stops this
									// project's deletion without closing it, and returns with no
									// exception.
									state = page.closeEditor(editor, true);
									
								}});
							if(state == false) {
								return;
							}
						}
					}
					((IProject)resourceToDelete).close(new NullProgressMonitor());
				}
				ILaunchConfiguration[] configs = null;

				try {
					configs = DebugPlugin
							.getDefault()
							.getLaunchManager()
							.getLaunchConfigurations(
									DebugPlugin
											.getDefault()
											.getLaunchManager()
											.getLaunchConfigurationType(
													"com.fenrenix.udt.debug.ui.launcher.UDTLaunchConfigurationDelegate"));
				} catch (CoreException ce) {
					OS2200CorePlugin.logger.error(ce.getLocalizedMessage(),ce);
					configs = new ILaunchConfiguration[0];
				}
				for (int i=0; i<configs.length; i++)
				{
					String projectName = configs[i].getAttribute(
					        "ProjectName", "");
					if (projectName.equalsIgnoreCase(project.getName()))
						configs[i].delete();
				}
				
				// Remove project from map in a Host Account
					
				Properties projProps = OS2200ProjectUpdate.getProperties (project);
				//Get host ID
				String loginName = projProps.getProperty ("hostID"); //$NON-NLS-1$
				//Determine if account is default
				IPreferenceStore ips = PlatformUI.getPreferenceStore();
				try {
					// An empty hostID (not a null one) falls back to the preference value after
					// the last '#'. For "x#ACCT " the result is "ACCT"; with no '#', lastIndexOf
					// gives -1, so the whole value is used, trimmed.
					if (loginName != null && loginName.length()==0) {
						String strhost= ips.getString(project.getName());
						loginName = strhost.substring(strhost.lastIndexOf("#")+1).trim();
					}
					ips.setToDefault(project.getName());
					LoginAccount ll = LoginAccount.getLoginAccount (loginName);
					//Has the account been deleted
					if (ll != null) {
						//Remove project from account
						OS2200ProjectUpdate.updateHostProjMap (ll.getName(), project.getName());
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
				}
				
				// Delete the project, removing its content only if requested
				project.delete(deleteContent, force, monitor);
				return;
			}
			
			// Ensure this is not an unlinked OS/2200 file
			delOS2200Element = false;
			boolean okToGo = true;
			if (BaseActionGroup.is2200Project(resourceToDelete)) {
				// The host element is deleted only for linked files when content or versions were
				// requested. A failed host delete keeps the local resource.
				if ((deleteContent || deleteVersions) && resourceToDelete.isLinked()) {
					// This is an OS/2200 file
					okToGo = delete2200Elt(resourceToDelete);
					delOS2200Element = okToGo;
				} else {
					// This is not a linked OS/2200 file
					delOS2200Element = false;
				}
			}
			// Standard deletion
			if (okToGo) {
				// KEEP_HISTORY keeps a copy in local history.
				resourceToDelete.delete(IResource.KEEP_HISTORY, monitor);
			}
			
		} catch (CoreException exception) {
			// Only files get out-of-sync recovery; projects and folders rethrow.
			if(resourceToDelete.getType() != IResource.FILE) {
				//Re-throw the exception because it is not the special file kind case.
				throw exception;
			}
			//Try to recover from the error in the delete by forcing an
			//update of the files that are out of sync
			IStatus status = exception.getStatus();
			IStatus[] children = status.getChildren();
			// Recovery applies only when the status has exactly one child and that child is
			// OUT_OF_SYNC_LOCAL.
			if(children.length == 1 && children[0].getCode() == IResourceStatus.OUT_OF_SYNC_LOCAL) {	
				if(forceOutOfSyncDelete) {
					resourceToDelete.delete(IResource.FORCE | IResource.KEEP_HISTORY, monitor);
				} else {
					//Ask the user if they want to delete the out of sync file
					int result = queryDeleteOutOfSync(resourceToDelete);	
					if(result == IDialogConstants.YES_ID) {
						//Delete only this file
						resourceToDelete.delete(IResource.FORCE | IResource.KEEP_HISTORY, monitor);
					} else if(result == IDialogConstants.YES_TO_ALL_ID) {
						// Forces every later out-of-sync file in this run without asking again.
						forceOutOfSyncDelete = true;
						resourceToDelete.delete(IResource.FORCE | IResource.KEEP_HISTORY, monitor);
					} else if(result == IDialogConstants.CANCEL_ID) {
						throw new OperationCanceledException();
					}	
				}
			} else {
				//The exception cannot be fixed
				throw exception;
			}
			
		}
	}

	/*
	 * Capture 2200 file for deletion.
	 */
	public static boolean delete2200Elt(IResource resource) {

		OS2200CorePlugin.logger.debug("Entering DeleteElement run"); //$NON-NLS-1$

		try {
			// Don't do anything if Elt is null
			IFile selFile = (IFile) resource;
			if (selFile == null) {
				return true;
			}
			IProject pj = selFile.getProject();
			
			Properties props = OS2200ProjectUpdate.getProperties(pj);
			String lName = props.getProperty("hostID"); //$NON-NLS-1$
			LoginAccount ll = LoginAccount.getLoginAccount(lName);
			String title = "delete2200Elt1 " + Messages.getString("DeleteElement.1"); //$NON-NLS-1$ //$NON-NLS-2$
			IWorkbenchWindow fWindow = OS2200FileInterface.UIActiveWindow();
			// If user account is invalid
			if (ll == null) {
				final String msg = Messages.getString("Connection.1", lName); //$NON-NLS-1$
				final IWorkbenchWindow fWindow1 = fWindow;
				final String title1 = title;
				Display dd = Display.getDefault();
				dd.syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(fWindow1.getShell(), title1, msg);
					}
				});
				return false;
			}

			// Do deletion processing but detach workfile
			String workfile = props.getProperty("workFile"); //$NON-NLS-1$
			// Reads the static deleteVersions set by the last OS/2200 delete dialog.
			long stat = OS2200ProjectUpdate.deleteFileFromOS2200Project(selFile, deleteVersions);

			// Successful deletion processing
			if (stat == 0) {
				return true;
			}
			// Problem during deletion processing, put out error msg and prompt user.
			// A workfile conflict error inside the 2200 has occurred
			Display dd = Display.getDefault();
			final IFile selFileF = selFile;
			final String workfileF = workfile;
			final long statF = stat;
			final LoginAccount llF = ll;
			final IWorkbenchWindow fWindowF = fWindow;
			// Now tell the user about the error
			dd.syncExec( new Runnable()
			{
				public void run() {
					MessageDialog.openError( 
							fWindowF.getShell(),
							Messages.getString("DeleteElement.7"), 
							Messages.getString("DeleteElement.8", selFileF.getName(), 
									workfileF.toUpperCase())

									+ "\n\n" + OS2200FileInterface.getConnectErrorMsg(statF, llF, selFileF) );
				}
			});
			
			return false;
			// An error occurred whilst deleting
		} catch (Throwable t) {
			OS2200CorePlugin.logger.error(Messages.getString("DeleteElement.3"),t); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Returns an array of selected resources, files first
	 * 
	 * @return IResource[]	array of selected resources
	 */
	private IResource[] getSelectedResourcesArray() {

		List selection = null;
	
		ISelection iSelect = viewer.getSelection();
		if (iSelect instanceof TreeSelection){
			Object [] array = ((TreeSelection)iSelect).toArray();
			selection = new ArrayList(Arrays.asList(array));
			iSelect = null;
			array = null;
		}
		if(selection != null) {
			List res = new ArrayList(selection.size());
			Iterator it = selection.iterator();
			Object obj = null;
			while (it.hasNext()) {
				obj = it.next();
				if(obj instanceof IFile) {
					res.add(obj);
				}
			}
			selection.removeAll(res);
			res.addAll(selection);
			IResource[] resources = new IResource[res.size()];
			res.toArray(resources);
			return resources;
		}else {
			IResource[] resources = new IResource[0];
			return resources;
		}
			
	}

	/**
	 * Returns the types of the given resources as a bit-wise OR.
	 * Returns 0 if the list is empty.
	 * 
	 * @param resources the resources
	 * @return the or-ing together of the <code>IResource.getType()</code>
	 */
	private int getSelectedResourceTypes(IResource[] resources) {
		int types = 0;
		for (int i = 0; i < resources.length; i++) {
			types = types | resources[i].getType();
		}
		return types;
	}
	

	/*
	 * (non-Javadoc) Method declared on IAction.
	 */
	public void run() {
		final IResource[] resources = getSelectedResourcesArray();
		// Confirmation runs on the UI thread before any work is scheduled.
		if (!confirmDelete(resources)) {
			return;
		}

		IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		context = PlatformUI.getWorkbench().getProgressService();
		try {
			// fork=true runs the deletion on a worker thread, so every dialog inside delete needs
			// syncExec. cancelable=false leaves "Cancel" in the out-of-sync prompt as the only way
			// to cancel. Exceptions are logged and not rethrown.
			context.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						// May drop read-only resources; an empty result means nothing is deleted.
						IResource[] resourcesToDelete = getResourcesToDelete(resources);
						if (resourcesToDelete.length == 0) {
							return;
						}
						scheduleDeleteJob(resourcesToDelete, monitor);

					} catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
					}
				}
			});
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Runs the deletion of a set of resources.
	 * This is a long-running operation which reports 
	 * its progress and can be cancelled via the provided monitor.
	 * 
	 * @param resourcesToDelete the resources to delete
	 * @param monitor a progress monitor for showing progress and 
	 * 	for cancelling this long-running operation
	 */
	private void scheduleDeleteJob(final IResource[] resourcesToDelete,
			IProgressMonitor monitor) {
		try {
			delete(resourcesToDelete, monitor);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Returns the delete rule for the given resources
	 * 
	 * @param resourcesToDelete
	 * @return the delete rule
	 */
	private ISchedulingRule getDeleteRule(IResource[] resourcesToDelete) {
		IResourceRuleFactory ruleFactory = ResourcesPlugin.getWorkspace()
				.getRuleFactory();
		ISchedulingRule combinedRule = null;
		for (int i = 0; i < resourcesToDelete.length; i++) {
			IResource resource = resourcesToDelete[i];
			ISchedulingRule deleteRule = ruleFactory.deleteRule(resource);
			if (combinedRule == null)
				combinedRule = deleteRule;
			else
				combinedRule = MultiRule.combine(combinedRule, deleteRule);
		}
		return combinedRule;
	}

	/**
	 * Returns the actual resources that should be deleted as a result 
	 * of the user selecting the given resources for deletion. 
	 * Returns an empty array if no resources should be deleted.
	 * 
	 * @param resourcesSelectedForDelete the resources considered for deletion
	 * @return the resources that should be deleted
	 */
	private IResource[] getResourcesToDelete(
			IResource[] resourcesSelectedForDelete) {
		// Projects deleted without their content skip the read-only check;
		// everything else goes through the ReadOnlyStateChecker
		if (!containsOnlyProjects(resourcesSelectedForDelete) || deleteContent) {

			ReadOnlyStateChecker checker = new ReadOnlyStateChecker(shell,
					IDEWorkbenchMessages.DeleteResourceAction_title1,
					IDEWorkbenchMessages.DeleteResourceAction_readOnlyQuestion);
			// Linked resources are not checked for read-only state
			checker.setIgnoreLinkedResources(true);
			return checker.checkReadOnlyResources(resourcesSelectedForDelete);
		}
		return resourcesSelectedForDelete;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	protected boolean updateSelection(IStructuredSelection s) {
		// Projects are always allowed and work files never are. Files and folders are allowed only
		// when all of them belong to one project; any other mix keeps the superclass result.
		boolean ret = super.updateSelection(s);
		if (ret) {
			if (BaseActionGroup.allResourcesAreOfType(s, IResource.PROJECT)) {
				ret = true;
			}
			else if (BaseActionGroup.isOS2200WorkFile(s)) {
				ret = false;
			}
			else if (BaseActionGroup.sameProject(s) &&
					 BaseActionGroup.allResourcesAreOfType(s, IResource.FILE | IResource.FOLDER)) {
				ret = true;
			}
		}
			return ret;
		}

		/**
		 * Button index 0..3 maps to Yes, Yes to All, No and Cancel; any other return code is
		 * treated as Cancel.
		 */
		private int queryDeleteOutOfSync(final IResource resource) {
			final MessageDialog dialog = new MessageDialog(
					shell, 
					UndoMessages.AbstractResourcesOperation_deletionMessageTitle, 
					null, 
					"OoS " + NLS.bind(UndoMessages.AbstractResourcesOperation_outOfSyncQuestion, resource.getName()),  //$NON-NLS-1$
					MessageDialog.QUESTION, 
					new String[] {
						IDialogConstants.YES_LABEL, 
						IDialogConstants.YES_TO_ALL_LABEL, 
						IDialogConstants.NO_LABEL, 
						IDialogConstants.CANCEL_LABEL }, 
						0);
			// Opened through syncExec because the caller runs on the progress worker thread.
			shell.getDisplay().syncExec(new Runnable() {
				public void run() {
					dialog.open();
				}
			});
			int result = dialog.getReturnCode();
			if (result == 0)
				return IDialogConstants.YES_ID;
			if (result == 1)
				return IDialogConstants.YES_TO_ALL_ID;
			if (result == 2)
				return IDialogConstants.NO_ID;
			return IDialogConstants.CANCEL_ID;
		}

		/**
		 * Every resource goes into one delta, so model providers see the whole deletion in a
		 * single prompt.
		 */
		private boolean validateDelete(IResource[] resources) {
			IResourceChangeDescriptionFactory factory = ResourceChangeValidator
					.getValidator().createDeltaFactory();
			for (int i = 0; i < resources.length; i++) {
				IResource resource = resources[i];
				factory.delete(resource);
			}
			boolean result = IDE
					.promptToConfirm(
							shell,
							IDEWorkbenchMessages.DeleteResourceAction_confirm,
							IDEWorkbenchMessages.DeleteResourceAction_warning,
							factory.getDelta(), getModelProviderIds(), false);
			return result;
		}

		/**
		 * Returns the list of ids for model providers who have confirmed this deletion.
		 * 
		 * @return the array of model provider ids
		 */
		public String[] getModelProviderIds() {
			return modelProviderIds;
		}

		/**
		 * Sets the list of model provider ids that have confirmed the deletion.
		 * 
		 * @param modelProviderIds
		 *            the array of model provider ids
		 */
		public void xsetModelProviderIds(String[] modelProviderIds) {
			this.modelProviderIds = modelProviderIds;
		}


		/**
		 * Editors on OS2200FileEditorInput are skipped. Others are kept only when their file's
		 * project is in the given list.
		 */
		private List getDirtyEditors(List projects){
			List dirtyEditors = new ArrayList(0);
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			IEditorPart[] editors;
			for (int i = 0; i < windows.length; i++){
				IWorkbenchPage[] pages = windows[i].getPages();
				for (int j = 0; j < pages.length; j++){
					IWorkbenchPage page = pages[j];
					editors = page.getDirtyEditors();
					for (int k = 0; k < editors.length; k++) {
						IEditorPart editor = editors[k];
						if (editor.getEditorInput() instanceof OS2200FileEditorInput) {
							continue;
						}
						IFile inputFile = ResourceUtil.getFile(editor.getEditorInput());
						if (inputFile != null && projects.contains(inputFile.getProject()))
							dirtyEditors.add(editor);
					}
				}
			}
			return dirtyEditors;
		}
	
		/**
		 * Looks only at the first workbench window's active page. The view is opened if it is not
		 * already showing; null is returned if opening fails.
		 */
		private HostManagerView getViewObject() {
			IWorkbench iW = PlatformUI.getWorkbench();
			IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
			IWorkbenchPage pg = windows[0].getActivePage();
			IViewReference vr = pg.findViewReference("com.fenrenix.tde.core.views.HostManagerView");
			HostManagerView hView = null;
			if (vr!= null) 
				hView = (HostManagerView) vr.getView(true);
			if (hView==null) {
				// No, its not open, need to get a hold of it's singleton to show it!
				try {
					hView = (HostManagerView)pg.showView("com.fenrenix.tde.core.views.HostManagerView");
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
				}
			}
			return hView;
		}
	}
