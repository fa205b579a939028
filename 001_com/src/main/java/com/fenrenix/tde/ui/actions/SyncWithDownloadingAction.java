/*
 * Runs the "Sync with Host" command, which brings the host copy of selected elements into the
 * local project. A utility object first gathers the selection on the display thread and splits it
 * into out-of-sync, dirty-editor and offline sets. The combined count of the first two sets picks
 * one path: a single element handled with confirmation dialogs, several elements chosen in a cache
 * conflict dialog and processed under a progress dialog, or a message listing offline elements.
 * Each download or save failure goes into a shared list, and a summary dialog reports that list at
 * the end.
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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SyncWithDownloadingAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Recreated at the start of every sync run. It is filled by the single-element path and by the
	 * progress runnable, then read by the closing summary.
	 */
	List<String> listofUnsuccessfulFiles = null;

	public SyncWithDownloadingAction() {
		
		super("Sync with Host");
	}
	public SyncWithDownloadingAction(String text) {
		super(text);
		
	}
	
	public SyncWithDownloadingAction(String text, ImageDescriptor image) {
		super(text, image);
	}
	
	public SyncWithDownloadingAction(String text, int style) {
		super(text, style);
		
	}
	
	/**
	 * Both the delegate entry point and runWithEvent go to the same routine, so the menu delegate
	 * and a direct action invocation behave alike.
	 */
	public void run(IAction action) {
		initiateSyncDoloading();
	}

	@Override
	public void runWithEvent(Event event) {

		initiateSyncDoloading();
	}
	private void initiateSyncDoloading() {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		// syncExec blocks until the selection has been gathered on the display thread, so the sets
		// read below are already filled in.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				os2200ArchUtil.getListOfSelection("Sync with Host");
			}
		});
		// The cancel flag is read statically from the utility class, not from the instance that
		// just gathered the selection.
		if (OS2200ArchitectureUtils.isListOfSelectionCancled()) {
			return;
		}
		HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil
		.getListOfOutOffSync();
		HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil
		.getListOfDirtyIFile();
		final HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
		listofUnsuccessfulFiles = new ArrayList<String>();
		
		// Each set is counted on its own, and a null set adds zero, so one out-of-sync element
		// plus one dirty element gives 2 and takes the multi-element path.
		int noOfList=0;
		if (listOfOutOffSync != null)
			noOfList += listOfOutOffSync.size();
			if (listOfDirtyIFile != null)
				noOfList += listOfDirtyIFile.size();
		
		// A single changed element together with any offline selection fails this test and falls
		// through to the offline message, so that element is not synced.
		if (noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() ==0)) { // only one 
			IFile ifilePath = null;
			boolean savedOk = true;
			// The out-of-sync set is checked first, so its element wins over the dirty set.
			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1) {
				ifilePath = ((SyncInfoObject) listOfOutOffSync.toArray()[0]).getIfile();
				// For an element the host reports as deleted, the method always returns after the
				// question. Confirming calls the download routine, but its result is not added to
				// the failure list.
				if(((SyncInfoObject) listOfOutOffSync.toArray()[0]).getSourceEltStatus().equals("element_deleted")){
										
					if(MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Information", "'"+ifilePath+"' is not available on the host.\nDo you want to remove it from the project?")){
						OS2200ArchitectureUtils.initiateDownlodingElement(ifilePath);
					}
					return;

				}
			}
			else if (listOfDirtyIFile == null) {
				return;
			} else {
				
				// Only reached when the dirty set holds the single element. A failed save is
				// recorded and logged, and the element is then neither removed nor downloaded.
				ifilePath = ((SyncInfoObject) listOfDirtyIFile.toArray()[0]).getIfile();
				
				//save the content to local copy.
				if ( !OS2200ArchitectureUtils.saveDirtyEditor(ifilePath)){
					savedOk = false;
					listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifilePath );
				}
				
				// The savedOk guard skips the deletion prompt when the editor content could not be
				// saved.
				if(savedOk && ((SyncInfoObject) listOfDirtyIFile.toArray()[0]).getSourceEltStatus().equals("element_deleted")){
										
					if(MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Information", "'"+ifilePath+"' is not available on the host.\nDo you want to remove it from the project?")){
						OS2200ArchitectureUtils.initiateDownlodingElement(ifilePath);
					}
					return;

				}
			}
			// The dialog is built on every single-element path but opened only after a successful
			// save. A return other than 0 ends the run. When the save failed, neither the dialog
			// nor the download runs, and only the failure summary appears.
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display
					.getDefault().getActiveShell(), ifilePath, "Sync with Host");
			if (savedOk && saveConflict.open() != 0) {
				return;
			}

			if (savedOk && !OS2200ArchitectureUtils.initiateDownlodingElement(ifilePath)){
				listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
			}
			
		} else if ( noOfList > 1){

			// The third set is passed as null. The offline set is still handed over, so offline
			// elements can be shown next to the conflicts.
			CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(),
					listOfOutOffSync, listOfDirtyIFile, null,listOfOffLineSelection, "Sync with Host");
			
			// Any dialog result other than 0 does nothing further. The failure list is still empty
			// then, so no summary appears.
			if (dialog.open() == 0) {
				final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
				final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
				
				IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					// fork=true runs the work off the UI thread, and cancelable=true enables the
					// Cancel button. run returns only after the runnable finishes, so the summary
					// below sees every failure recorded.
					context.run(true, true, new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							
							// Total work is the number of elements in both lists, and each element
							// reports one unit whether it succeeded or failed.
							monitor.beginTask("Getting a list of async element(s)...", selectedoutOfSyncEltList.size()
									+ selecteddirtyEltList.size());
							for (IFile eltPath : selectedoutOfSyncEltList) {
								// Cancelling returns at once. Elements not yet reached are neither
								// downloaded nor listed as failures.
								if (monitor.isCanceled()) return;
								if ( !OS2200ArchitectureUtils.initiateDownlodingElement(eltPath)){
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
								}
								monitor.worked(1);
							}
							// Dirty elements are saved to the local cache before downloading. A
							// failed save is recorded and the download is skipped.
							for (IFile eltPath : selecteddirtyEltList) {
								if (monitor.isCanceled()) return;
								//save to local cache first
								if (OS2200ArchitectureUtils.saveDirtyEditor(eltPath)){
									if ( !OS2200ArchitectureUtils.initiateDownlodingElement(eltPath)){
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
					// Errors from the runnable are only logged. Failures recorded before the error
					// are still shown in the summary.
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			} 
		}
		else if (listOfOffLineSelection!=null && listOfOffLineSelection.size() > 0) //offline mode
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
			// At most five names are listed. With 8 elements, the fifth pass has count=5 and
			// size>5, so "3 more..." is appended and the loop stops. With exactly 5 elements, no
			// extra line is added.
			for(Object elementname : listOfOffLineSelection) //Only print 5 most
			{
				
				offLinestr.append("\t"+ elementname.toString()+"\n");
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
		
		// To display the Files which cannot be fetched
		if ( listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size()>0){
			StringBuffer unsuccessfulstr = new StringBuffer();
			int count=1;
			unsuccessfulstr.append("Unable to download following element(s): \n\n");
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
			OS2200CorePlugin.logger.info("Unable to download : " + listofUnsuccessfulFiles.toString());
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						"Information",unsuccessfulstr.toString() );
		}
		
	}
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}


	
}
