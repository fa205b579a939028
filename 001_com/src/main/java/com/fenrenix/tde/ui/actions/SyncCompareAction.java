/*
 * Compares one selected workspace file with the host without blocking the UI. The action can run
 * as a workbench window action delegate through run(IAction) or as a plain JFace action through
 * runWithEvent, and both paths call initiateSyncCompare. That method reads the current selection
 * of the OS2200 view when it is called. If the first selected element is an IFile, it schedules a
 * Job that passes the file's local file system path to OS2200CompareUtils. Any other selection
 * does nothing.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SyncCompareAction extends org.eclipse.jface.action.Action
        implements IWorkbenchWindowActionDelegate {
	@Override
    public void run(IAction action) {
		initiateSyncCompare();
	}

	public SyncCompareAction() {
		// Default label, which SyncFileActionGroup also sets again with setText.
		super("Compare with Host");
	}
	
	@Override
	public void runWithEvent(Event event) {
		initiateSyncCompare();
	}

	private void initiateSyncCompare() {
		OS2200View view = OS2200ArchitectureUtils.getViewObject();
        if (view != null) {
            IStructuredSelection selection = view.getCurrentSel();
            // Only a TreeSelection is handled; any other kind of selection leaves the action
            // without effect.
            if (selection instanceof TreeSelection) {
                @SuppressWarnings("rawtypes")
                List selectedList = ((TreeSelection) selection).toList();
                if (selectedList != null && selectedList.size()>0) {
                    // Only the first element counts; further selected elements are ignored, and a
                    // first element that is not an IFile stops the action.
                    if (selectedList.get(0) instanceof IFile) {
                        IFile file = (IFile) selectedList.get(0);
                        // Compare the local cache file with the host in a background job.
                        final File filepath = new File(file.getRawLocation().toOSString());
                        Job compare = new Job("Comparing with Host") { 
                    		 
                            @Override
                            protected IStatus run(IProgressMonitor monitor) {
                            	// The monitor is not passed on, so cancelling the Job does not
                            	// interrupt a compare that has started.
                            	OS2200CompareUtils.compareCacheFileWithHost(filepath);
                            	// The Job reports OK whatever the comparison finds.
                            	return Status.OK_STATUS;
                            }
                            
                            protected void canceling() {
                                super.canceling();
                             }
                        };
                        // schedule returns at once; the compare runs later on a worker thread.
                        compare.schedule();
                    }
                }
            }
        }
	}
	
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	@Override
	public void dispose() {
	
	}
	
	@Override
	public void init(IWorkbenchWindow window) {
		
	}
}
