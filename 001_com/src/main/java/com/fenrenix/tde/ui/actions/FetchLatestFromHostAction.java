/*
 * Re-downloads selected OS 2200 elements from the host, saving any dirty editors first. The
 * selection is sorted on the UI thread into out-of-sync, dirty and offline groups, and their total
 * count picks the path. A single non-offline element gets a confirmation dialog; several elements
 * get a conflict dialog and a cancellable progress run; a lone offline element only gets a notice.
 * Save and download failures from both processing paths are collected in listofUnsuccessfulFiles
 * and reported together at the end.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class FetchLatestFromHostAction extends Action implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Holds the workspace paths of elements whose save or download failed. It is recreated on each
	 * run, filled from the progress thread in the multi-element path, and read only after
	 * context.run has returned.
	 */
	List<String> listofUnsuccessfulFiles = null; 

	public void run(IAction action) {
		initiateFetchLetestFromHost();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	    //Do Nothing
	}
	public void dispose() {
	    //Do Nothing
	}

	public void init(IWorkbenchWindow window) {
	    //Do Nothing
	}

	private void initiateFetchLetestFromHost() {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		// syncExec runs the classification on the UI thread and waits for it, so the three lists
		// read below are filled before use.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
			    os2200ArchUtil.getListOfSelection("Fetch Latest");
			}
		});
		// The cancel flag is static on the utility class, not held by os2200ArchUtil.
		if (OS2200ArchitectureUtils.isListOfSelectionCancled()) {
			return;
		}
		HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync();
		HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile();
		HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
		listofUnsuccessfulFiles = new ArrayList<String>();
		

		// Each list may be null, so only non-null ones are counted. For example, one out-of-sync
		// element alone gives 1 and takes the single-element path; one out-of-sync plus one
		// offline gives 2 and takes the dialog path.
		int noOfList = 0;
		if (listOfOutOffSync != null) {
			noOfList += listOfOutOffSync.size();
		}
		if (listOfDirtyIFile != null) {
			noOfList += listOfDirtyIFile.size();
		}
		if (listOfOffLineSelection != null) {
			noOfList += listOfOffLineSelection.size();
		}
		if (noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0)) { //Process one file and that too either out of sync or dirty file.

			IFile ifilePath = null;
			boolean savedOk = true;
			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1) {
				ifilePath = ((SyncInfoObject) listOfOutOffSync.toArray()[0]).getIfile();
				// An element deleted on the host is offered for removal through
				// initiateDownlodingElement. The method then returns whatever the answer, skipping
				// the conflict dialog and the failure report.
				if(((SyncInfoObject) listOfOutOffSync.toArray()[0]).getSourceEltStatus().equals("element_deleted")){
					if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "info", "'"+ifilePath+"' is not available on the host.\n" +
							"This element will be removed from the project click 'Yes' to continue")){
						OS2200ArchitectureUtils.initiateDownlodingElement(ifilePath);//initiating delete
					}
					return;
				}

			} else {
				if (listOfDirtyIFile == null) {
					return;
				}
			
				ifilePath = ((SyncInfoObject) listOfDirtyIFile.toArray()[0]).getIfile();
				// A failed save is recorded, and the element is then neither removed nor
				// downloaded.
				if (!OS2200ArchitectureUtils.saveDirtyEditor(ifilePath)) {
					savedOk = false;
					listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+ifilePath);
				}
				if(savedOk && ((SyncInfoObject) listOfDirtyIFile.toArray()[0]).getSourceEltStatus().equals("element_deleted")){
					if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "info", "'"+ifilePath+"' is not available on the host.\n" +
							"Do you want to remove it from the project?")){
						OS2200ArchitectureUtils.initiateDownlodingElement(ifilePath);//initiating delete
					}
					return;
				}
			}
			
			// The dialog is built even after a failed save, but savedOk short-circuits open(). A
			// failed save therefore shows no dialog and falls through to the failure report. Any
			// return code other than 0 cancels.
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display.getDefault().getActiveShell(), ifilePath, "Sync with Host");
			if (savedOk && saveConflict.open() != 0) {
				return;
			}
			if (savedOk && !OS2200ArchitectureUtils.initiateDownlodingElement(ifilePath)) {
				listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
			}
		} else if (noOfList > 1) {
			// A return code of 0 means accept. Afterwards only the chosen out-of-sync and dirty
			// lists are processed, so offline entries are never downloaded here.
			CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(), listOfOutOffSync, listOfDirtyIFile, null, listOfOffLineSelection,"Fetch Latest");
			if (dialog.open() == 0) {
				final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
				final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();

				IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					// With fork and cancel both true, the work runs off the UI thread while the
					// modal dialog shows progress, and run blocks until the work ends.
					context.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							// Total work is one unit per element, matched by monitor.worked(1) in
							// both loops.
							monitor.beginTask("Getting a list of async element(s)...",selectedoutOfSyncEltList.size()+selecteddirtyEltList.size());

							for (IFile eltPath : selectedoutOfSyncEltList) {
								// Cancelling stops before the next element; elements already
								// handled stay downloaded, and failures recorded so far are still
								// reported.
								if (monitor.isCanceled()) {
									return;
								}
								if (!OS2200ArchitectureUtils.initiateDownlodingElement(eltPath)) {
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
								}
								monitor.worked(1);
							}
							for (IFile eltPath : selecteddirtyEltList) {
								if (monitor.isCanceled()) {
									return;
								}
								// A dirty element is downloaded only after its editor saves; a
								// failed save counts as a failure with no download.
								if (OS2200ArchitectureUtils.saveDirtyEditor(eltPath)) {
									if (!OS2200ArchitectureUtils.initiateDownlodingElement(eltPath)) {
										listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									}
								} else {
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+eltPath);
								}
								monitor.worked(1);
							}
						}
					});
				} catch (InvocationTargetException target) {
					// Errors from the runnable are only logged; failures recorded before the
					// exception are still reported below.
					OS2200CorePlugin.logger.error(target.getMessage(),target);
				} catch (InterruptedException inen){
					OS2200CorePlugin.logger.error(inen.getMessage(),inen);
				}


			}
		}else if (listOfOffLineSelection != null && listOfOffLineSelection.size() > 0){ // Process offline cases.
			StringBuffer offLinestr = new StringBuffer();
			int count = 1;
			if(listOfOffLineSelection.size()==1)
				offLinestr.append("Network not available - Following element is in offline mode:\n\n");
			else
				offLinestr.append("Network not available - Following elements are in offline mode:\n\n");
			for (Object elementname : listOfOffLineSelection) {
				offLinestr.append("\t" + elementname.toString() + "\n");
				// Stops after the fifth name when there are more than five. With 8 entries, names
				// 1 to 5 are listed, followed by "3 more...".
				if (count >= 5 && listOfOffLineSelection.size() > 5) {
					offLinestr.append("\t\t" + (listOfOffLineSelection.size() - 5) + " more..."+"\n");
					break;
				}
				count++;
			}
			OS2200CorePlugin.logger.info("Offline element(s) are: "+listOfOffLineSelection.toString());
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),  "Information", offLinestr.toString());
		}
		// Runs after whichever branch ran, except after the early returns above, and uses the same
		// five-name cap.
		if (listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size() > 0) {
			StringBuffer unsuccessfulstr = new StringBuffer();
			int count = 1;
			unsuccessfulstr.append("Unable to download following element(s): \n\n");
			
			for (Object elementname : listofUnsuccessfulFiles) {
				unsuccessfulstr.append("\t" + elementname.toString() + "\n");
				if (count >= 5 && listofUnsuccessfulFiles.size() > 5) {
					unsuccessfulstr.append("\t\t" + (listofUnsuccessfulFiles.size() - 5) + " more..." + "\n");
					break;
				}
				count++;
			}
			OS2200CorePlugin.logger.info("Unable to download : "+listofUnsuccessfulFiles.toString());
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Information", unsuccessfulstr.toString());
		}
	}

}
