/*
 * Renames workspace resources, with separate handling for OS2200 projects. For a project, or a
 * resource outside an OS2200 project, run saves dirty editors and closes a project's editors, then
 * hands over to the standard Eclipse rename. After that rename, runWithNewPath selects the
 * resource at its new path. For other resources it opens RenameOS2200FileWizard with the selection
 * that updateSelection last stored, unless the file is open for edit. updateSelection also decides
 * whether the action is enabled. It turns the action off for OS2200WorkFile items and for files in
 * an OS2200 project.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.RenameOS2200FileWizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.RenameResourceAction;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Action to rename a resource.
 */
public class RenameAction extends RenameResourceAction
{
    private TreeViewer viewer;
	private Shell shell;
    /**
     * Written by updateSelection and passed to the wizard in run, so run relies on a prior
     * selection update.
     */
    IStructuredSelection selection; 
	/**
     * Creates a new action.
     * 
     * @param shell the shell for any dialogs
     */
    public RenameAction(Shell shell, TreeViewer treeViewer) {
		// Passing the tree lets the base action edit the name in place in the viewer.
		super(shell, treeViewer.getTree());
		this.shell = shell;
        this.viewer = treeViewer;
    }

	public Shell getShell() 
	{
		return shell;
	}
    
    /*
     * Renames the resource and selects the renamed resource in the viewer.
     */
    protected void runWithNewPath(IPath path, IResource resource) 
    {
        IWorkspaceRoot root = resource.getProject().getWorkspace().getRoot();
        super.runWithNewPath(path, resource);
        
        if (viewer != null) 
        {
            // The lookup at the new path returns null when nothing exists there; in that case the
            // viewer selection is left unchanged.
            IResource newResource = root.findMember(path);
            if (newResource != null) 
            {
                viewer.setSelection(new StructuredSelection(newResource), true);
            }
        }
    }
    
    /* (non-Javadoc)
     * Method declared on IAction.
     */
    public void run() {
		List selectedResources = getSelectedResources();
		IResource[] resources = (IResource[]) selectedResources
				.toArray(new IResource[selectedResources.size()]);
	
		// Runs only when exactly one resource is selected; with none or several, nothing happens.
		if (resources.length != 1)
			return;
		if ((resources[0] instanceof IProject)
				|| (!BaseActionGroup.is2200Project(resources[0].getProject()))) {
			// If project is closed, show message to user
			if ((resources[0] instanceof IProject)
					&& !((IProject) resources[0]).isOpen()) {
				MessageDialog.openInformation(getShell(), "Project Closed",
						"Closed Project cannot be renamed.");
				return;
			}
			IEditorPart[] parts = null;
			if (resources[0] instanceof IProject) {
				IProject project = (IProject) resources[0];
				// Refresh the project so that its members are up to date before renaming
				try {
					// A failed refresh is only printed, and the rename still goes ahead.
					project.refreshLocal(IResource.DEPTH_ONE, null);
				} catch (CoreException e) {
					e.printStackTrace();
				}
				// Only projects collect dirty editors; for any other resource parts stays null and
				// the save loop does nothing.
				parts = OS2200ProjectUpdate.getDirtyEditorsAssociatedToProj(project);				
			}

			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow().getActivePage();
			for (int i = 0; parts != null && i < parts.length; i++)
			{
				// Prompts the user to save each dirty editor; if a save is cancelled or fails, the
				// whole rename stops.
				boolean action = activePage.saveEditor(parts[i], true);
				if (!action)
				{
					return;
				}
			}

			if (resources[0] instanceof IProject)
			{
			// Closes every editor on a file of the project without prompting, since saving was
			// already offered above.
			List<IEditorPart> editors = getAssociatedEditors((IProject)resources[0]);
				if (editors.size() > 0)
				{
					Iterator<IEditorPart> it = editors.iterator();
					IWorkbenchPage page = activePage;
					while (it.hasNext())
					{
						page.closeEditor(it.next(), false);
					}
				}
			}
				super.run();
		} 
		else {
			String lName = resources[0].getName();
			// The wizard opens only when isEditOpen reports false for the file's name in its
			// project; otherwise the user is told the file is in use.
			if (!OS2200FileInterface.isEditOpen(resources[0].getProject(), lName)) {
				RenameOS2200FileWizard wiz = new RenameOS2200FileWizard();
				wiz.init(PlatformUI.getWorkbench(), selection);
				WizardDialog wizDialog = new WizardDialog(shell, wiz);
				wizDialog.create();
				wizDialog.open();
				// For any return code other than CANCEL, the viewer selects the resources the
				// wizard reports as new.
				if (wizDialog.getReturnCode() != Window.CANCEL) {
					StructuredSelection select = new StructuredSelection(wiz
							.getNewResources());
					viewer.setSelection(select, true);
				}
			}
			else 
			{
				MessageDialog
						.openInformation(
								shell,
								Messages.getString("RenameOS2200FileWizard.0"),
								Messages.getString("RenameAction.1", lName));
			}
		}
	}



    
    /* 
     * Returns all the editors whose input belongs to the given project,
     * so that they can be closed before the project is renamed.
     */
	private List<IEditorPart> getAssociatedEditors(IProject projectContainingThisFile)
	{
		// The loop visits every editor reference on the active page but only keeps file-based
		// inputs.
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] editorReferences = activePage.getEditorReferences();
		List<IEditorPart> associatedEditors = new ArrayList<IEditorPart>();
		for (int i = 0; i < editorReferences.length; i++)
		{
            IFileEditorInput input = null;
            try {
            	IEditorInput editorInput = editorReferences[i].getEditorInput();
            	if (editorInput instanceof IFileEditorInput) 
            	{
            		input = (IFileEditorInput)editorInput;
            	}
            	if (input != null)
            	{
            		IFile file = input.getFile();
            		IProject proj = file.getProject();
            		// Projects are matched by name, ignoring case.
            		if (projectContainingThisFile.getName().equalsIgnoreCase(proj.getName()))
            		{
                		// Passing true restores an editor that is not yet instantiated, so a part
                		// can be returned and closed; if a PartInitException occurs, it is printed
                		// and that editor is skipped.
                		IEditorPart part = editorReferences[i].getEditor(true);
            			associatedEditors.add(part);
            		}
            	}
			} catch (PartInitException e) {
				e.printStackTrace();
			}
          }
		return associatedEditors;
	}
	
	
	
    /**
     * Asks the user for the new name of the given resource.
     * 
     * @param originalName the full path of the element being renamed
     * @return the full path of the element with the new name
     * @throws OperationCanceledException
     */
    private IPath getNewNameFor(final IPath originalName, final IWorkspace workspace) {
        
        IResource resource = workspace.getRoot().findMember(originalName);
        // The parent path is kept so the chosen name replaces only the last segment.
        final IPath prefix = resource.getFullPath().removeLastSegments(1);
        
        // The one-element array lets the Runnable pass its result out; null in it means the dialog
        // was cancelled.
        final String[] returnValue = new String[] { "" };//$NON-NLS-1$
        // syncExec runs the dialog on the UI thread and blocks until it closes.
        shell.getDisplay().syncExec(new Runnable() {

            
            public void run() 
            {
                IInputValidator validator = new IInputValidator() 
                {
                    
                    public String isValid(String string) 
                    {
                        // A name is rejected if it is unchanged, if the workspace finds it invalid
                        // for this resource type, or if a sibling already uses it.
                        if (resource.getName().equals(string)) 
                        {
                            return IDEWorkbenchMessages.CopyFilesAndFoldersOperation_nameMustBeDifferent;
                        }
                        IStatus status = workspace.validateName(string, resource.getType());
                        if (!status.isOK())return status.getMessage();
                        if (workspace.getRoot().exists(prefix.append(string))) return IDEWorkbenchMessages.CopyFilesAndFoldersOperation_nameExists;
                        return null;
                    }};
                
                InputDialog dialog = new InputDialog(shell, 
                        IDEWorkbenchMessages.CopyFilesAndFoldersOperation_inputDialogTitle,
                        NLS.bind(IDEWorkbenchMessages.CopyFilesAndFoldersOperation_inputDialogMessage,resource.getName()), "Z", validator);//$NON-NLS-1$
                
                
                dialog.setBlockOnOpen(true);
                dialog.open();
                if (dialog.getReturnCode() == InputDialog.CANCEL) {
                    returnValue[0] = null;
                } else {
                    returnValue[0] = dialog.getValue();
                }
            }});
        
        if (returnValue[0] == null) 
        {
            // A cancel ends the rename with OperationCanceledException instead of returning a
            // path.
            throw new OperationCanceledException();
        }
        // For example, original /P/a.txt with input b.txt gives /P/b.txt.
        return  prefix.append(returnValue[0]);
    }
    
    /**
     * Handles a key release in the viewer. Runs the action when F2 is
     * released without modifiers and the action is enabled.
     *
     * @param event the key event
     */
 
    public void handleKeyReleased(KeyEvent event) 
    {
        // Only a bare F2 counts; Shift+F2 and similar combinations are ignored.
        if (event.keyCode == SWT.F2 && event.stateMask == 0 && this.isEnabled()) {
            this.run();
        }
    }
    
	protected boolean updateSelection(IStructuredSelection selection) 
    {

        if (! super.updateSelection(selection)) return false;
        
        // The selection is stored even when the checks below then disable the action.
        this.selection = selection;
        // Assumes the first element is an IResource; an empty selection yields null and disables
        // the action.
        IResource currentResource = (IResource) selection.getFirstElement();
              
		if (currentResource == null) 
        {
			return false;
		}
		
		if (currentResource instanceof OS2200WorkFile)
		{
			return false;
		}
		
		// Here is2200Project is given the resource itself, whereas run passes the resource's
		// project.
		if (currentResource instanceof IFile && BaseActionGroup.is2200Project(currentResource))
		{
			return false;
		}


        return true;
    } 
}
