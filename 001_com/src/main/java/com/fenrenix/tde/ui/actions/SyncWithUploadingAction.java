/*
 * Runs the "Sync with Local" command, which pushes selected local elements to the host. The
 * selection is gathered on the display thread and split into out-of-sync, dirty-editor, offline
 * and uninitialized sets. The out-of-sync plus dirty count picks one path: a single element
 * confirmed through a save conflict dialog, several elements chosen in a cache conflict dialog and
 * uploaded under a progress dialog, or a message about offline elements. Upload and save failures
 * build up in a list that a summary dialog reports. Afterwards a low-priority thread downloads the
 * uninitialized files, but only when the run has not returned early.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.dialogs.CacheConflictDialog;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SyncWithUploadingAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Recreated at the start of each run and shared by the single-element path, the progress
	 * runnable and the closing summary.
	 */
	List<String> listofUnsuccessfulFiles = null;
	
	public void run(IAction action) {

		initiateSyncUploading();
		
	}
	
	public SyncWithUploadingAction() {
		super("Sync with Uploading");
	}
	
	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}
	

	@Override
	public void runWithEvent(Event event) {
		initiateSyncUploading();
	}
	private void initiateSyncUploading() {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		// syncExec waits until the selection is gathered, so the sets read next are already filled
		// in.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				os2200ArchUtil.getListOfSelection("Sync with Local");
			}
		});
		if (OS2200ArchitectureUtils.isListOfSelectionCancled()) {
			return;
		}
		HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil
				.getListOfOutOffSync();
		HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil
				.getListOfDirtyIFile();
		final HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
		// This set is only used by the background thread started at the end of the method.
		final HashSet<IFile> listOfunInitalizedFiles = os2200ArchUtil.getListOfunInitalizedFiles();
		listofUnsuccessfulFiles = new ArrayList<String>();
		
		
		int noOfList=0;
		if (listOfOutOffSync != null)
			noOfList += listOfOutOffSync.size();
			if (listOfDirtyIFile != null)
				noOfList += listOfDirtyIFile.size();
		
		// One changed element plus any offline selection does not take this path. It falls to the
		// offline message, and that element is not uploaded.
		if (noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() ==0)) { // only one 
			IFile ifilePath = null;
			boolean savedToLocal = true;
			// The out-of-sync element wins over the dirty set. No host-deletion check is made
			// here.
			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1) {
				ifilePath = ((SyncInfoObject) listOfOutOffSync.toArray()[0]).getIfile();
			} else if (listOfDirtyIFile == null) {
				return;
			} else {
				// A failed save is recorded and logged. The dialog still follows, but the upload is skipped.
				ifilePath = ((SyncInfoObject) listOfDirtyIFile.toArray()[0]).getIfile();
				//save the content to local copy.
				if ( !OS2200ArchitectureUtils.saveDirtyEditor(ifilePath)){
					// Unlike the download action, the conflict dialog below still opens after a
					// failed save. Confirming it only skips the upload.
					savedToLocal = false;
					listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifilePath );
				}
			}
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display
					.getDefault().getActiveShell(), ifilePath, "Sync with Local");
			// Any result other than 0 returns before the failure summary and the background
			// thread, so a failed save recorded above is not reported.
			if (saveConflict.open() != 0) {
				return;
			}

			if (savedToLocal && !OS2200ArchitectureUtils.initiateUplodingElement(ifilePath)){
				listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
			}
			
		} else if ( noOfList > 1){

			// The third set is passed as null. The offline set goes with the conflicts so the
			// dialog can show it.
			CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(),
					listOfOutOffSync, listOfDirtyIFile, null,listOfOffLineSelection, "Sync with Local");
			if (dialog.open() == 0) {
				final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
				final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
				
				IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					// Runs forked and cancelable, and blocks until the runnable ends, so the
					// summary sees every failure it recorded.
					context.run(true, true, new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							
							monitor.beginTask("Getting a list of async element(s)...", selectedoutOfSyncEltList.size()
									+ selecteddirtyEltList.size());
							for (IFile eltPath : selectedoutOfSyncEltList) {
								// Cancelling returns at once. The remaining elements are neither
								// uploaded nor listed as failures.
								if (monitor.isCanceled()) return;
								if (!OS2200ArchitectureUtils.initiateUplodingElement(eltPath)){
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
								}
								monitor.worked(1);
							}
							for (IFile eltPath : selecteddirtyEltList) {
								if (monitor.isCanceled()) return;
								//save to local cache first
								if (OS2200ArchitectureUtils.saveDirtyEditor(eltPath)){
									if ( !OS2200ArchitectureUtils.initiateUplodingElement(eltPath)){
										listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									}
								} else {
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + eltPath );
								}
								monitor.worked(1);
							}
						}
						
					});	
				} catch (InvocationTargetException e) {
					// Errors are only logged. Failures recorded before the error are still
					// reported below.
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		} else if (listOfOffLineSelection!=null && listOfOffLineSelection.size() > 0) //only when offline is selected while uploading
		{
			StringBuffer offLinestr = new StringBuffer();
			int count=1;
			if(listOfOffLineSelection.size()==1) //single element
			{
			offLinestr.append("Network not available - Following element is in offline mode:\n\n");
			}
			else{
				offLinestr.append("Network not available - Following elements are in offline mode:\n\n");
			}
		
			for(Object elementname : listOfOffLineSelection) //Only print 5 most
			{
				
				offLinestr.append("\t"+ elementname.toString()+"\n");
				// With 7 offline elements, five names are printed, then "2 more..." is added and
				// the loop ends.
				if(count>=5 && listOfOffLineSelection.size()>5)
				{
					offLinestr.append("\t\t"+(listOfOffLineSelection.size()-5) + " more..."+"\n");
					break;

				}
				count++;
			}
			OS2200CorePlugin.logger.info("Offline element(s) are: " + listOfOffLineSelection.toString());
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
								"Information", offLinestr.toString());
		} 
		// To display the Files which cannot be saved to host.
		if ( listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size()>0){
			StringBuffer unsuccessfulstr = new StringBuffer();
			int count=1;
			unsuccessfulstr.append("Unable to save the following element(s) to the host: \n\n");
			for(Object elementname : listofUnsuccessfulFiles) //Only print 5 most
			{
				
				unsuccessfulstr.append("\t"+ elementname.toString()+"\n");
				if(count>=5 && listofUnsuccessfulFiles.size()>5)
				{
					unsuccessfulstr.append("\t\t"+(listofUnsuccessfulFiles.size()-5) + " more..."+"\n");
					break;

				}
				count++;
			}
			
			// The log gets the truncated dialog text, not the full failure list.
			OS2200CorePlugin.logger.info("Unable to save the following element(s) to the host: " + unsuccessfulstr.toString());
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						"information",unsuccessfulstr.toString());
		}
		
				
		// The thread is started on every run that gets this far, but it does nothing unless
		// uninitialized files were found.
		Thread copyElementsThread = new Thread("download elements")
		{
			public void run()
			{
				if(listOfunInitalizedFiles != null && listOfunInitalizedFiles.size() > 0)//Un-initialised files
					{
						OS2200UIStartup.downloadUnInitializedFile();
					}
			}
		};
		// Minimum priority keeps the background download below other threads while the UI goes on.
		copyElementsThread.setPriority(Thread.MIN_PRIORITY);
		copyElementsThread.start();
		
	}


}
