package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyResourceAction;
import org.eclipse.ui.actions.MoveFilesAndFoldersOperation;
import org.eclipse.ui.actions.ReadOnlyStateChecker;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Action for moving the selected resources in the workbench.
 * 
 * @see org.eclipse.ui.actions.CopyFilesAndFoldersOperation
 */
public class MoveResourceAction extends CopyResourceAction {
	/**
	 * Shell for the move operation, the read-only check and the error dialogs.
	 */
	private Shell shell;
	/**
	 * Id for this action.
	 */
	public static final String ID = "org.eclipse.ui.MoveResourceAction"; //$NON-NLS-1$

	/**
	 * Full paths of successfully moved resources, filled by runOperation and recordAndRemove.
	 */
	protected List destinations;

	/**
	 * Create a new instance of the receiver.
	 * 
	 * @param shell
	 */
	public MoveResourceAction(Shell shell) {
		super(shell);
		super.setText(IDEWorkbenchMessages.MoveResourceAction_text);
		this.shell=shell;
		setToolTipText(IDEWorkbenchMessages.MoveResourceAction_toolTip);
		setId(ID);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(this,
						"org.eclipse.ui.ide.move_resource_action_context");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.CopyResourceAction#createOperation()
	 */
	protected CopyFilesAndFoldersOperation createOperation() {
		// A move operation, so the inherited copy flow in the default branch moves the files
		// instead of copying them.
		return new MoveFilesAndFoldersOperation(shell);
	}

	/**
	 * Gets the destinations of the successfully moved resources, available
	 * only after the action has been run.
	 * 
	 * @return List
	 */
	protected List getDestinations() {
		return destinations;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.CopyResourceAction#getResources(java.util.List)
	 */
	protected IResource[] getResources(List resourceList) {
		// The checker asks about read-only resources; only the resources it returns go on to be
		// moved.
		ReadOnlyStateChecker checker = new ReadOnlyStateChecker(
				shell,
				IDEWorkbenchMessages.MoveResourceAction_title,
				IDEWorkbenchMessages.MoveResourceAction_checkMoveMessage); 
		return checker.checkReadOnlyResources(super.getResources(resourceList));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.CopyResourceAction#runOperation(org.eclipse.core.resources.IResource[], org.eclipse.core.resources.IContainer)
	 */
	protected void runOperation(final IResource[] resources,
			final IContainer destinationContainer) {
		// Reset on every run, so the list holds only this move's results.
		destinations = new ArrayList();
		
		// check destination folder
		
		if ( this.noOpenEdits(resources) ) {
			
			final IContainer destination=BaseActionGroup.sanitizeDestination(destinationContainer);
			
			// The first resource decides the route for the whole selection, so the array must not
			// be empty.
			if ( BaseActionGroup.is2200Project(resources[0]) ) {
				
				if ( BaseActionGroup.is2200Project(destination) ) {
					// A move into the same work file is refused with an error.
					if ( BaseActionGroup.differentWorkFiles(resources[0], destination) ) {
						
						WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
							public void execute(IProgressMonitor monitor) {
								// One success flag per resource, in resource order;
								// recordAndRemove deletes only the sources whose flag is set.
								boolean[] stat=PasteAction.os2200ToOS2200Paste(resources, destination, monitor);
								recordAndRemove(resources,destination,stat);
							} // execute
						}; // WorkspaceModifyOperation
						
						try {
							// Cancellation is ignored silently; any other failure is logged.
							PlatformUI.getWorkbench().getProgressService().run(true, true, op);
						} catch (InterruptedException ie) { /* do nothing */ }
						catch (Exception ex) {
							OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), ex);
						}

					} // differentWorkFiles
					else {
						MessageDialog.openError(shell, Messages.getString("MoveResourceAction.2"), Messages.getString("MoveResourceAction.3"));
					} // not differentWorkFiles
				} // 2200 -> 2200
				else {
					WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						public void execute(IProgressMonitor monitor) {
							// This route passes a NullProgressMonitor, so the paste reports no
							// progress.
							boolean[] stat=PasteAction.os2200ToLocalPaste(resources, destination, new NullProgressMonitor());
							recordAndRemove(resources,destination,stat);
						} // execute
					}; // WorkspaceModifyOperation
					
					try {
						PlatformUI.getWorkbench().getProgressService().run(true, true, op);
					} catch (InterruptedException ie) { /* do nothing */ }
					catch (Exception ex) {
						OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), ex);
					}
				}  // 2200 -> local
			} // items are 2200
			else {
				if ( BaseActionGroup.is2200Project(destination) ) {
					// local -> 2200 

					WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						public void execute(IProgressMonitor monitor) {
							// Local sources go as file-system location strings, index-aligned with
							// resources so the status flags match.
							String[] source = new String[resources.length];
							for ( int i=0; i<source.length; i++ ) {
								source[i]=resources[i].getLocation().toString();
							}
							boolean[] stat=PasteAction.localToOS2200Paste(source, destination, monitor);
							recordAndRemove(resources,destination,stat);
						} // execute
					}; // WorkspaceModifyOperation
					
					try {
						PlatformUI.getWorkbench().getProgressService().run(true, true, op);
					} catch (InterruptedException ie) { /* do nothing */ }
					catch (Exception ex) {
						OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), ex);
					}
				} // destination 2200
				else {
					// default logic
					IResource[] copiedResources = operation.copyResources(resources, destination);
					if (copiedResources != null) {
						for (int i = 0; i < copiedResources.length; i++) {
							destinations.add(destination.getFullPath().append(
									copiedResources[i].getName()));
						}
					}
				} // default logic
			} // items are local

		} // noOpenEdits

	} // runOperation
	
	/**
	 * Checks whether edit files are open.
	 * @param resources -- array of resources to check
	 * @return true, if there are no open edits
	 */
	boolean noOpenEdits(IResource[] resources) {
		// Stops at the first resource with an open edit, shows one error, and nothing is moved.
		for (IResource resource: resources) {
			if (OS2200FileInterface.isEditOpen(resource.getProject(),resource.getName())) {
				MessageDialog.openError(
						shell, 
						Messages.getString("DeleteResourceAction.0"), 
						Messages.getString("DeleteResourceAction.1")
				);
				return false;
			}
		}
		return true;
	}

	/**
	 * @param resources
	 * @param destination
	 * @param stat
	 */
	public void recordAndRemove(final IResource[] resources, final IContainer destination, final boolean[] stat) {

		final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource newResource = null; 
		for ( int i=0; i<resources.length; i++) {
			// stat must be at least as long as resources and aligned with it by index.
			if (stat[i]) {
				if (resources[i] instanceof IFile) {
					// Get the current path for the "new" file
					IPath path = destination.getFullPath();
					IContainer container = (IContainer)root.findMember(path);
					newResource = root.findMember(container.getFullPath().append(((IFile)resources[i]).getName()));
				} else {
					// the "new" resource path is the destination path plus the resource name
					newResource = root.findMember(destination.getFullPath().append(resources[i].getName()));
				}
				// The original is removed only when its copy can be found in the workspace;
				// otherwise it stays in place.
				if ( newResource != null ) { // looks like a good copy -- destroy the original
					// The recorded path is the destination plus the name.
					destinations.add(destination.getFullPath().append(resources[i].getName()));
					if (BaseActionGroup.is2200Project(resources[i])) {
						DeleteResourceAction.delete2200Elt(resources[i]);
					} // 2200 element
					else { // assume it is a local file -- delete it
						// A failed local delete is logged, and the loop goes on with the next
						// resource.
						try {
							resources[i].delete(true,new NullProgressMonitor());
						} catch (Exception aex) {
							OS2200CorePlugin.logger.error(aex.getLocalizedMessage(),aex);
						}
					} // local file
				} // newFile exists
			} // copy succeeded
		} // loop over resources
	} // recordAndRemove
}
