/*
 * Acts as the drop target for the OS 2200 explorer tree and copies dropped resources into the
 * project under the drop point. dropAccept finds that project from the tree item and refuses the
 * drop when the project is missing or closed, or when an in-view drag would land in a project the
 * selection came from. drop then takes one of two paths. If the event carries a String array, it
 * goes to PasteAction.localToOS2200Paste. Otherwise the viewer's current selection, with folders
 * replaced by their direct members, goes to PasteAction.os2200ToOS2200Paste. Both pastes run
 * inside a non-cancelable progress dialog.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.UIUtil;
import com.fenrenix.tde.ui.actions.PasteAction;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class OS2200ExplorerDropListener implements DropTargetListener {

	private OS2200View viewer;
	/**
	 * Replaced on every drop by getSelectedFiles, so it is null whenever the listener was built
	 * without a viewer.
	 */
	private List<IFile> dragList = new ArrayList<IFile>(10);
	private String[] sourceData = null;
	private IProject sourceProject = null;
	/**
	 * Set by dropAccept; drop works out its own target project through getProject instead of
	 * reading this field.
	 */
	IProject targetProject = null;

	public OS2200ExplorerDropListener(){
		
	}
	public OS2200ExplorerDropListener(OS2200View viewer) {
		this.viewer = viewer;
	}

	@Override
	public void dragEnter(DropTargetEvent arg0) {

	}

	@Override
	public void dragLeave(DropTargetEvent arg0) {

	}

	public void dragOperationChanged(DropTargetEvent event) {

	}

	@Override
	public void dragOver(DropTargetEvent event) {
		// Only scroll feedback is requested, so the tree shows no insert or select marker while
		// dragging.
		event.feedback = DND.FEEDBACK_SCROLL;
	}

	public void dropAccept(DropTargetEvent event) {
		
		if(event != null)
		{
			Object targetObj = event.item;
			// A null event.item gives a null project, which is then refused with DROP_NONE.
			targetProject = getProject((TreeItem)targetObj);
			if(targetProject == null || (!targetProject.isOpen())) {
				event.detail = DND.DROP_NONE;
				return;
			}
			
			ISelection currentSel = viewer.getCurrentSel();
			if (currentSel instanceof TreeSelection)
			{
				TreeSelection selection = ((TreeSelection) currentSel);
				TreePath[] paths = selection.getPaths();
				
				for(TreePath path : paths)
				{
					// The first segment of each selected path is cast to IProject, so only paths
					// rooted at a project are expected here.
					sourceProject = (IProject) path.getSegment(0);
					// Names are compared ignoring case, so dragging from "Proj" onto "PROJ" is
					// refused; the loop stops at the first match.
					if (viewer.isDragged() &&  sourceProject.getName().equalsIgnoreCase(targetProject.getName()))
					{
						event.detail = DND.DROP_NONE;
						break;
					}
				}
			}
			
			if (targetProject != null)
				OS2200CorePlugin.logger.info(" targetProject := " + targetProject.getName());
		}		
	}

	public void drop(DropTargetEvent event) {

		TreeItem targetItem = (TreeItem) event.item;
        // A non-null String array marks data brought in by the drag transfer; null sends the drop
        // to the viewer-selection branch below.
        sourceData = (String[]) event.data;
        dragList = getSelectedFiles();
        try {
			IProject project = getProject(targetItem);
			if (project != null)
			{
				if (sourceData != null)
				{
					try
					{
						IRunnableContext irc = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
						// run(false, false, ...) executes on the UI thread with cancel disabled,
						// so the explorer refresh inside can touch the viewer directly.
						irc.run(false, false, new IRunnableWithProgress() {


							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

								// Total work equals the number of dropped strings, for example 3
								// entries give 3 units.
								monitor.beginTask("Paste OS 2200 resources", sourceData.length);								
																
								//Paste the dropped local resources into the OS 2200 project
								PasteAction.localToOS2200Paste(sourceData,project,monitor);
								
								//Refreshing the OS2200Explorer
								viewer.getViewer().refresh();
								
							}
						});
					}
					catch(Exception ex){
						// Any failure from the dialog run is logged under a cancel message and
						// ends the drop.
						OS2200CorePlugin.logger.error(new StringBuilder("User Cancelled Drop Operation").append(ex).toString());
						return;
					}
				}
				else if(dragList != null && dragList.size() > 0)
				{
					//Ask for confirmation once, based on the first file or folder dropped
					IProject tmp = null;
					
					// Only one confirmation is shown: the first file or folder in the list opens
					// its dialog and the loop breaks. Declining returns before anything is copied.
					for(IResource needToCopyResource : (List<? extends IResource>) dragList){
						
						if(needToCopyResource instanceof IFile){
							
							IProject project2 = ((IFile)needToCopyResource).getProject();
							
							if((tmp != null) && (tmp == project2))	continue;
							
							tmp = project2;
							
							if(!UIUtil.openDlgForFileDnD()){
								return;
							}
							break;
						}
						else if (needToCopyResource instanceof IFolder)
						{
							if(!UIUtil.openDlgForFolderDnD()){
								return;
			        	    }
							break;
						}
					}
					List<IResource> filecopy = new ArrayList<IResource>();
					
					// Files are kept as they are, while each folder adds only its direct members.
					// A folder whose members cannot be read is logged and skipped, and the
					// remaining entries are still processed.
					for(IResource needToCopyResource : (List<? extends IResource>) dragList){
						try{
							if(needToCopyResource instanceof IFile){
								filecopy.add(needToCopyResource);								
							}
							else if(needToCopyResource instanceof IFolder){
								IFolder tempfile = (IFolder) needToCopyResource;
								IResource[] fileTocopy = tempfile.members();								
								List tmp1 = new ArrayList(Arrays.asList(fileTocopy));
								filecopy.addAll(tmp1);
							}
						}
						catch(Exception ex){
		                	 OS2200CorePlugin.logger.error(new StringBuilder("An error occured while copying the files !!! ")
							.append( ex.getLocalizedMessage()).toString(),ex);
	                     }
					}
					
					final IResource[] fileArray = filecopy.toArray(new IResource[filecopy.size()]);		
					IRunnableContext irc = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
					irc.run(false, false, new IRunnableWithProgress() {

						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

							// One unit more than the resource count is reserved, for example 4
							// resources give 5 units.
							monitor.beginTask("Paste OS 2200 resources", fileArray.length + 1);

						    //Paste OS 2200 resource to OS 2200 project
							PasteAction.os2200ToOS2200Paste(fileArray,project,monitor);
						}
					});							
				}
				else
					return;
			}
		} catch (Exception e) {
			 // Failures outside the local-paste branch, including the second dialog run, are only
			 // logged.
			 OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);    		  
		}
	}

	/**
	 * Returns the viewer's raw selection list, whose elements may be any tree object; drop filters
	 * them with instanceof. Returns null when no viewer was given.
	 */
	public List<IFile> getSelectedFiles() {
		
		if (this.viewer != null) {
			IStructuredSelection selection = (IStructuredSelection) viewer.getViewer().getSelection();
			return selection.toList();
		}
		
		return null;
	}
	
	@SuppressWarnings("unused")
	private Shell getShell() {
		return this.viewer.getViewer().getTree().getShell();
	}
	
	/**
	 * A project maps to itself, and a work file or an IFile maps to its owning project; any other
	 * data or a null item gives null.
	 */
	private IProject getProject(TreeItem targetItem){
		if(targetItem != null)
        {
            Object targetObj = targetItem.getData();
            if(targetObj instanceof IProject)
            	return (IProject) targetObj;
            else if(targetObj instanceof OS2200WorkFile)
            	return ((OS2200WorkFile)targetObj).getProject();
            else if(targetObj instanceof IFile)
            	return ((IFile)targetObj).getProject();
        
            return null;
        }
		return null;
	}
}
