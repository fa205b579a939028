/*
 * Downloads host elements whose local files are zero KB placeholders, as a progress-reporting
 * task. For each IFile in the set it derives the host path from the local path. It copies only
 * when both files exist and the local timestamp is 0, then records the outcome in persistent
 * properties and refreshes that node in the view on the UI thread. Progress advances by one per
 * element.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * This class provides the display facility to show progress while downloading zero KB synchronized host
 * elements to local disk.
 */
class ZeroKBDownloadTask implements IRunnableWithProgress {
	private final HashSet zeroKBList;
	private final OS2200View projectTree;
	
	ZeroKBDownloadTask(HashSet set, OS2200View view){
		zeroKBList = set;
		projectTree = view;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// Total work equals the set size, and each finished element reports one unit.
		monitor.beginTask("Element downloading", zeroKBList.size());	//$NON-NLS-1$
		for (final Object element : zeroKBList) {		

			// Every element of the set is cast to IFile here.
			final IFile file = (IFile) element;
			
			try {				
				
				// Names the element currently being downloaded.
				monitor.subTask("Element downloading: '" + file.getFullPath() + "'");	//$NON-NLS-1$ //$NON-NLS-2$
				String localPath = file.getRawLocation().toOSString();
				// A null result means no host location maps to this file, and the copy is skipped.
				String hostPath = TDECoreUtilities.getCIFSPathFromFilePath(localPath);
				
				// copy file
				if (hostPath != null) 
				{
					File source = new File(hostPath);
					File target = new File(localPath);
					// A timestamp of 0 marks a placeholder that has not been downloaded; local
					// files with any other timestamp are left as they are.
					if (source.exists() && target.exists() && target.lastModified() == 0L) {
						// An empty string from copyToLocal is taken as success.
						if (TDECoreUtilities.getInstance().copyToLocal(source, target)
								.length() == 0) {
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True"); //$NON-NLS-1$
							file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False"); //$NON-NLS-1$
							// syncExec runs the viewer refresh on the display thread and waits for
							// it.
							Display.getDefault().syncExec(new Runnable() {
							    public void run() {
							    	projectTree.getViewer().refresh(file, true);
							}});
						} else {					
							file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True"); //$NON-NLS-1$
							// Putting the timestamp back to 0 keeps the file marked as a
							// placeholder, so a later run retries it.
							target.setLastModified(0L);
							Display.getDefault().syncExec(new Runnable() {
							    public void run() {
							    	projectTree.getViewer().refresh(file, true);
							}});
						}
					}
				}
			}
			catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
			// Cancellation is checked after each copy, so the current element is finished but its
			// local refresh and progress unit are skipped.
			if (monitor.isCanceled()) {
				monitor.done();
				return;
			}
			
			try {		
				
				// Lets the workspace pick up the content written to disk.
				file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
			}
			catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}

			monitor.worked(1);
		}
		monitor.done();
	}

}
