/*
 * Launches file comparisons from whichever workbench part is active: a compare or text editor, the
 * OS 2200 project view or the OFCS view, each on a background Job, while any other part goes
 * straight to the selection dialog. Each handler collects candidate files as a map from an OS
 * 2200-style name to a local or share location. It then either compares a fixed pair at once or
 * opens a CompareWindowDialog listing the candidates. comparefiles is the shared end point: it
 * resolves both names through the map and runs OS2200Compare or an external tool program. The
 * instance fields path1, fileMap and compareWinDialog carry state from a handler into
 * popupCompareDialog, and fileMap is emptied after each dialog.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.dialogs.CompareWindowDialog;
import com.fenrenix.tde.ui.dialogs.OS2200Compare;
import com.fenrenix.tde.ui.dialogs.OS2200CompareEditorInput;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.compare.internal.CompareEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class OS2200CompareUtils {
	/**
	 * Name of the file placed in the dialog's first slot; each handler sets it before calling
	 * popupCompareDialog, which reads it.
	 */
	private String path1 = null;
	/**
	 * Array form of the candidate list passed to the dialog through setStrEditorPaths.
	 */
	private String[] openEditorsPaths = null;
	/**
	 * Maps an OS 2200-style display name to the file's real location; shared with the dialog and
	 * cleared after each popup.
	 */
	private Map<String, String> fileMap =   new HashMap<String, String>();
	private static final String DOUBLE_QUOTE = "\"";
	/**
	 * Result of the latest checkFileAccess call; being static, every call overwrites the same
	 * value.
	 */
	private static boolean accessible = false;
	/**
	 * Buffer supplied to the latest checkFileAccess call, into which the local copy's path is
	 * appended.
	 */
	private static StringBuffer strBuff = null;
	private String pathString = null;
	private CompareWindowDialog compareWinDialog = null;
	/**
	 * Marker appended to a tool key in the properties file; setActiveEditor takes the first key
	 * that contains it.
	 */
	public static final String DEFAULT = "<DEFAULT>";
	public static final String USER_HOME = System.getProperty("user.home");
	/**
	 * Backslashes are swapped for the platform separator so the directory resolves on any OS;
	 * appended to USER_HOME, and then to CONFIG_COMP_TOOL, it gives the tool properties file.
	 */
	public static final String IDE_PATH = "\\Local Settings\\Application Data\\Fenrenix\\os2200\\ide\\".replace('\\', File.separatorChar);
	public static final String CONFIG_COMP_TOOL = "ConfigureCompareTool.properties";
	
	public void compare(){
		// The anonymous Job classes below need a final reference to this instance to reach its
		// handlers.
		final OS2200CompareUtils os2200CompareUtils = this;
		OS2200CorePlugin.logger.debug("");
		IWorkbench workbench = PlatformUI.getWorkbench();
		if(workbench != null){
			// Only the first workbench window is consulted, and its active page decides what gets
			// compared.
			final IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
			if(window != null){
					final IWorkbenchPage page = window.getActivePage();
					if(page != null){
						final IWorkbenchPart part = page.getActivePart();
						// Filled by setActiveEditor only when exactly two editors are open; the
						// other paths ignore it.
						final Map<String, String> filesMap = new HashMap<String, String>();
						if (part instanceof CompareEditor) {
							OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.6"));
							// The work runs in a Job so the UI thread is not held; every dialog
							// the handlers show is sent back to the display thread with syncExec.
							Job compareEditorCompare = new Job("Comparing...") {	
							protected IStatus run(IProgressMonitor monitor) {
									os2200CompareUtils.handleEditorTabs(part, page, filesMap);
									return Status.OK_STATUS;   
								}
							@Override
							protected void canceling() {
																	
								super.canceling();
							}
								
							};
							compareEditorCompare.schedule();
						}
						else if(part instanceof AbstractTextEditor){
							OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.7"));
							Job textEditorCompare = new Job("Comparing text editors..."){
							protected IStatus run(IProgressMonitor monitor) {
									os2200CompareUtils.handleEditorTabs(part, page, filesMap);
									return Status.OK_STATUS;   
								}
							@Override
							protected void canceling() {													
								super.canceling();
							}
								
							};
							textEditorCompare.schedule();
						}
						else if(part instanceof OS2200View){
							OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.8"));
							Job OS2200ViewCompare = new Job("Comparing from OS 2200 View..."){
							protected IStatus run(IProgressMonitor monitor) {
									os2200CompareUtils.handleOS2200Explorer((OS2200View) part);
									return Status.OK_STATUS;   
								}
							@Override
							protected void canceling() {		
								super.canceling();
							}
								
							};
							OS2200ViewCompare.schedule();
						}
						else if(part instanceof OFCSView){
							OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.9"));
							Job OFCSViewCompare = new Job("Comparing with Host"){
							protected IStatus run(IProgressMonitor monitor) {
									os2200CompareUtils.handleOS2200FileExplorer((OFCSView) part);
									return Status.OK_STATUS;   
								}
							@Override
							protected void canceling() {												
								super.canceling();
							}
								
							};
							OFCSViewCompare.schedule();
						}
						else{
							OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.10"));
							// With no supported part active, the dialog opens empty on the calling
							// thread.
							os2200CompareUtils.popupCompareDialog(null);
								}
				}
			}
		}
	}
	
	
	/**
	 * 
	 * @param part
	 * @param page
	 * @param filesMap  
	 * 
	 */
	private void handleEditorTabs(IWorkbenchPart part, IWorkbenchPage page, Map<String, String> filesMap) {
		try
		{
		OS2200CorePlugin.logger.debug("");
		// Called from a Job, so every exception below is caught and logged rather than reaching
		// the job framework.
		if (part == null)
			return;
		
		
						IEditorReference[] references = page.getEditorReferences();
						OS2200CorePlugin.logger.debug( references.length + Messages.getString("OS2200Compare.11"));
		
		// Exactly two open editors are compared at once; any other count opens the dialog with the
		// active editor first and the rest as choices.
		if (references.length != 2)
		{
			List<String> OpenEditorsList = new ArrayList<String>(references.length); 
			IEditorInput input = null;
			String strPath = null;
			IEditorInput activeinput = page.getActiveEditor().getEditorInput();
			OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.12") + activeinput.getName());
			// An active compare input or non-existing-file input stops the whole action, and an
			// information dialog says why.
			if (checkCompatibility(activeinput, true)) {
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.13"));
				return;
			}
			
			// The host suffix is cut off, so "Q*F.E ON H1" becomes "Q*F.E"; a match at position
			// zero is not cut.
			path1 = EditorRelatedUtils.getPathIn2200Format(activeinput,null);
			if(path1.indexOf(" ON ")>0)
				path1 = path1.substring(0, path1.indexOf(" ON ")).trim();
			
			String absPath = null;
			// The real location depends on the kind of input; for any other kind absPath stays
			// null and the map stores null for this name.
			if(activeinput instanceof IFileEditorInput){
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.14"));
				absPath =((IFileEditorInput)activeinput).getFile().getRawLocation().toOSString();
			}else if(activeinput instanceof OS2200FileEditorInput){
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.15"));
				absPath = ((OS2200FileEditorInput)activeinput).getPath().toOSString();
			}else if(activeinput instanceof FileStoreEditorInput){
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.16"));
				absPath = ((FileStoreEditorInput)activeinput).getURI().getPath();
			}
			
			fileMap.put(path1, absPath);
			String absPath1 = null;
			// Other editors are listed once each; incompatible ones are skipped silently
			// (showDialog false), and the active one is skipped by identity.
			for (int i = 0; i < references.length; i++) {
								
				input = references[i].getEditorInput();
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.12") + input.getName());
				if (checkCompatibility(input, false)) {
					OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.13"));
				}
				else if (input != activeinput) {
					strPath = EditorRelatedUtils.getPathIn2200Format(input,null);
					if(strPath.indexOf(" ON ") > 0) {
					 strPath =  strPath.substring(0, strPath.indexOf(" ON ")).trim();
					}
					if (strPath != null)
						OpenEditorsList.add(strPath);
					
				
					if(input instanceof IFileEditorInput){
						OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.14"));
						absPath1 =((IFileEditorInput)input).getFile().getRawLocation().toOSString();
					}else if(input instanceof OS2200FileEditorInput){
						OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.15"));
						absPath1 = ((OS2200FileEditorInput)input).getPath().toOSString();
					}else if(input instanceof FileStoreEditorInput){
						OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.16"));
						absPath1 = ((FileStoreEditorInput)input).getURI().getPath();
					}
					
					fileMap.put(strPath, absPath1);
				}
			}
			// If the active editor produced an empty name, the first other editor takes the first
			// slot and is removed from the choices.
			if (activeinput != null && OpenEditorsList.size() > 0) {
				if (path1.trim().length() == 0) {
					path1 = OpenEditorsList.remove(0);
				}
			}
			else
			{
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.17"));	
			}
			// Runs with the list even when it is empty, so the user can still pick files by hand.
			popupCompareDialog(OpenEditorsList);
			input=null;
			openEditorsPaths = null;
			OpenEditorsList = null;
			return;
		}
		try
		{
			// The page's reference order is arbitrary, so the active editor is found below and
			// always passed first, becoming the left side.
			IEditorInput input1 = references[0].getEditorInput();
			IEditorInput input2 = references[1].getEditorInput();
			OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.12") + input1.getName());
			if (checkCompatibility(input1, true)) {
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.13"));
				return;
			}
			OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.12") + input2.getName());
			if (checkCompatibility(input2, true)) {
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.13"));
				return;
			}
			// For example, if references[1] is active, input2 is the first argument and input1 the
			// second.
			IEditorInput active = page.getActiveEditor().getEditorInput();
			if (input1.equals(active))
				setActiveEditor(input1, input2, filesMap);
			else
				setActiveEditor(input2, input1, filesMap);
			
			
		}catch (PartInitException e1) {
			OS2200CorePlugin.logger.error(e1.getLocalizedMessage(),e1);
		}
		
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}
	/**
	 * 
	 * @param OpenEditorsList
	 */
	private void popupCompareDialog(List<String> OpenEditorsList) {
		try{
		final OS2200CompareUtils os2200CompareUtils = this;
		// A one-element array lets the Runnable hand the shell it creates back to this method for
		// later disposal.
		final Shell[] dialogShell = new Shell[1];
		OS2200CorePlugin.logger.debug("");
		
		// The shell and dialog are widgets, so they are built on the display thread; syncExec
		// makes the caller wait until both exist.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				dialogShell[0] = new Shell();
				compareWinDialog = new CompareWindowDialog(dialogShell[0], null, null, os2200CompareUtils.fileMap);
			}
		});
		 // A null list leaves the dialog's editor choices unset, which happens for the
		 // empty-dialog paths.
		 if (OpenEditorsList != null) {
				openEditorsPaths = OpenEditorsList.toArray(new String[OpenEditorsList.size()]);
				compareWinDialog.setStrEditorPaths(openEditorsPaths);
			}
			else {
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.18"));
			}
			OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.19") + path1);
			compareWinDialog.setStrFirstFilePath(path1);
			compareWinDialog.setfilesMap(fileMap);
			// The parent shell is disposed once open returns, even if open throws.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
						try {
							compareWinDialog.open();
						} finally {
							dialogShell[0].dispose();
						}
				}
			});
			 // A comparison runs only when the dialog reports both paths and a tool; otherwise the
			 // outcome is only logged.
			 if (compareWinDialog.getFirstFilePath() != null && compareWinDialog.getSecondFilePath() != null && compareWinDialog.getDiffTool() != null)
				{
				 handleOKPRessed(compareWinDialog);
				}
				else {
					OS2200CorePlugin.logger.info(Messages.getString("OS2200Compare.20"));
				}
			 // Emptied so entries from this selection do not appear in the next dialog.
			 fileMap.clear();
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}

	private void handleOS2200FileExplorer(OFCSView view) {
		OS2200CorePlugin.logger.debug("");
	try
	{
		
		// The OFCS view is found by its id on the first window's active page; null if it is not
		// open.
		OFCSView ofe = getOFEViewObject();
		
		if (ofe != null) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
						// The selection is read from widgets on the display thread; the result
						// goes through the pathString field because the Runnable cannot assign a
						// local.
						pathString= ofe.getSelectedFilePath(true);
				}
			});
		}
			
		// No selection opens the empty dialog so files can be chosen by hand.
		if(pathString == null){
				popupCompareDialog(null);
				return; 
			}
		
		// Selected paths arrive comma-separated; exactly two are compared at once, and any other
		// count goes to the dialog.
		String[] arrayString = pathString.split(",");
		
		if(arrayString != null){
			if(arrayString.length == 2) {
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.12") + arrayString[0]);
				StringBuffer sbf = new StringBuffer();	
			
				// For a share path, checkFileAccess puts the path of a local temp copy into sbf;
				// that copy then replaces the path, so the tool reads the copy.
				if(!checkFileAccess(arrayString[0], sbf)){
					OS2200CorePlugin.logger.debug(arrayString[0]+ Messages.getString("OS2200Compare.2"));
					return;
				}	
				
				if(sbf.toString().trim().length()>0){
					arrayString[0] = sbf.toString();
				}
				
				// Emptied so the second check does not append after the first result.
				sbf.delete(0, sbf.length());
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.12") + arrayString[1]);
				
				if(!checkFileAccess(arrayString[1], sbf)){
					OS2200CorePlugin.logger.debug(arrayString[1] + Messages.getString("OS2200Compare.2"));
					return;
				}
				
				if(sbf.toString().trim().length()>0){
					arrayString[1] = sbf.toString();
				}
				
				sbf = null;
				
				// Directories cannot be compared; checkDirectory has already told the user.
				if(checkDirectory(arrayString[0])){
					OS2200CorePlugin.logger.debug(arrayString[0] + Messages.getString("OS2200Compare.21"));
					return;
				}
				
				if(checkDirectory(arrayString[1])){
					OS2200CorePlugin.logger.debug(arrayString[1] + Messages.getString("OS2200Compare.21"));
					return;
				}
				
				// Names are built with the view's share state and upper-cased so they match the
				// keys placed in the map below.
				String p1=OS2200FileInterface.getPath(arrayString[0], ofe.getShareState()).toUpperCase();
				String p2=OS2200FileInterface.getPath(arrayString[1], ofe.getShareState()).toUpperCase();
				
				Map<String, String> filesMap = new HashMap<String, String>();
				filesMap.put(p1, arrayString[0]);
				filesMap.put(p2, arrayString[1]);
				Map<String, String> comboItems = getCompareToolsForCombo();
				String[] files = comboItems.keySet().toArray(new String[comboItems.size()]);
				String compTool = null;
				for (int i = 0; i < files.length; i++) {
					// The first tool key containing the configured text wins; HashMap order
					// decides which key that is when several match. If none matches, compTool
					// stays null and comparefiles shows an error.
					if (files[i].contains(Messages.getString("OS2200Compare.39"))) {
						compTool = comboItems.get(files[i]);
						break;
					}
				}
				OS2200CorePlugin.logger.debug("Comparing " + p1 +" and " + p2 +" using " + compTool);
				comparefiles(p1, p2, filesMap, compTool);
			    p1 = null; 
			    p2 = null; 
			    compTool=null; 
			    files = null;
			}
			else{
			
		// One path or more than two: the first becomes path1 and the dialog lists the others.
		String os2200path = OS2200FileInterface.getPath(arrayString[0], ofe.getShareState()).toUpperCase();
		fileMap.put(os2200path, arrayString[0]);
		List<String> pathList = new ArrayList<String>(arrayString.length) ;
		for ( int i=0; i<arrayString.length; i++) {
				OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.12") + arrayString[i]);
			String tmp = 	 OS2200FileInterface.getPath(arrayString[i], ofe.getShareState()).toUpperCase();
			if(i==0) path1 = tmp;
			fileMap.put(tmp,arrayString[i]);
			pathList.add(tmp);
		}
			 // For A, B, C the list ends as B, C; with a single selection it is not removed and
			 // stays the only choice.
			 if(pathList.size() > 1) {
				 pathList.remove(os2200path.toUpperCase());
			 }
			
		      
			popupCompareDialog(pathList);
			}
			// Reached after both branches, so entries added for the dialog are dropped.
			fileMap.clear();
		}
	}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * 
	 * @param projectTree
	 */
	
      private void handleOS2200Explorer(OS2200View projectTree) {
    	  OS2200CorePlugin.logger.debug("");
      	try
      		{  IStructuredSelection selection = projectTree.getCurrentSel();
	      if(selection == null){
	    	  popupCompareDialog(null);
	      	return;
	      } 
	      
	Object[] array = selection.toArray();
	String os2200path =null;
	if(array != null){
		if(array.length == 0){
		popupCompareDialog(null);
		return;
		}
		else if(array.length == 2){ //Comparing with 2 local files
			if(!((array[0])instanceof IFile)||!((array[1])instanceof IFile)){
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.22"), Messages.getString("OS2200Compare.23"));
					}
				});
				return;
				}
			// Cache locations are turned into OS 2200 names, which then key the map back to those
			// locations.
			String p1 = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile)array[0]).getRawLocation().toOSString());
			String p2 = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile)array[1]).getRawLocation().toOSString());
			
			Map<String, String> filesMap = new HashMap<String, String>();
			filesMap.put(p1,  ((IFile)array[0]).getRawLocation().toOSString());
			filesMap.put(p2, ((IFile)array[1]).getRawLocation().toOSString());
			Map<String, String> compToolmap = getCompareToolsForCombo();
			// Falls back to the built-in compare when no configured tool matches.
			String compareTool = getDefaultCompareTool(compToolmap);

			comparefiles(p1, p2, filesMap, compareTool);
		}
		else{ // One or more than two files selected
			List<String> pathList = new ArrayList<String>(array.length) ;
			// If the first item is not a workspace file, the dialog opens with no choices.
			if((array[0])instanceof IFile){
				os2200path = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile)array[0]).getRawLocation().toOSString());
				path1 = ((IFile)array[0]).getRawLocation().toOSString();
				// In this branch both the key and the stored location are upper-cased, and path1
				// ends up as the converted name without upper-casing.
				fileMap.put(os2200path.toUpperCase(), path1.toUpperCase());
				path1 = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile)array[0]).getRawLocation().toOSString());
				String tmp = null;
			
			// Any non-file item in the selection aborts with a warning before the dialog opens.
			for ( int i=0; i< array.length; i++) {
				if((array[i])instanceof IFile){
				String os2200pathArray = TDECoreUtilities.getOS2200FormatfromCachePath(((IFile)array[i]).getRawLocation().toOSString());
				tmp = ((IFile)array[i]).getRawLocation().toOSString();
				fileMap.put(os2200pathArray.toUpperCase(),tmp.toUpperCase());
				pathList.add(os2200pathArray.toUpperCase());
				}
				else{
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.22"), Messages.getString("OS2200Compare.23"));
					}
				});
				return;
				}
			}
			tmp = null;
			 // The first file is removed so it is not offered against itself; selecting A, B, C
			 // lists B and C.
			 pathList.remove(os2200path.toUpperCase());
			 popupCompareDialog(pathList);
			}
			else
				popupCompareDialog(null);
					}	
		}
				
				array= null;	
				os2200path = null;
      	}catch(Exception e){
      		OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
      	}
		}

	/**
	 * @param input
	 * @param showDialog
	 * @return
	 */
	private boolean checkCompatibility(IEditorInput input, boolean showDialog) {
		OS2200CorePlugin.logger.debug("");
		// True means the input cannot be compared: it is already a compare view or stands for a
		// file that does not exist. showDialog only decides whether the user is told.
		if ((input instanceof OS2200CompareEditorInput)|| (input instanceof OS2200NonExistingFileEditorInput)) {
			if (showDialog){
				if (OS2200CorePlugin.logger.isDebugEnabled()) OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.24"));
				
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.25"),
	Messages.getString("OS2200Compare.24"));}
						});
			}
			return true;
		}
		else
			return false;
	}
	
	/**
	 * 
	 * @param input1
	 * @param input2
	 * @param filesMap
	 */
	private void setActiveEditor(IEditorInput input1, IEditorInput input2, Map<String, String> filesMap) {
		OS2200CorePlugin.logger.debug("");
		String p1=null;
		String p2=null;

		StringBuffer sbf= new StringBuffer();
		// The second argument receives the file's real location, which becomes the map value for
		// the returned name.
		p1 = EditorRelatedUtils.getPathIn2200Format(input1,sbf);
		filesMap.put( p1,sbf.toString());
		// delete clamps its end to the current length, so using the capacity empties the buffer
		// before it is reused for input2.
		sbf.delete(0, sbf.capacity());
		p2 = EditorRelatedUtils.getPathIn2200Format(input2,sbf);
		filesMap.put( p2,sbf.toString());
		String[] files = null;
		Map<String, String> comboItems = getCompareToolsForCombo();
		files = comboItems.keySet().toArray(new String[comboItems.size()]);
		String compTool = null;
		for (int i = 0; i < files.length; i++) {
			// The tool key marked with DEFAULT is chosen; if there is none, compTool stays null
			// and comparefiles reports an error.
			if (files[i].contains(DEFAULT)) {
				compTool = comboItems.get(files[i]);
				break;
			}
		}
		// input1's name is the first path, so the active editor is the left side.
		comparefiles(p1,p2,filesMap,compTool);
	}
	
	/**
	 * 
	 * @param strPath
	 * @return
	 */
	public static boolean checkDirectory(String strPath){
		OS2200CorePlugin.logger.debug("");
	// True only for an existing directory, with a message shown on the display thread; regular
	// files and missing paths give false.
	File filePath = new File(strPath);
		if (filePath.isDirectory()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.26"), filePath.getName().toUpperCase()+Messages.getString("OS2200Compare.27"));
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param compareWinDialog
	 */
	private void handleOKPRessed(CompareWindowDialog compareWinDialog) {
		OS2200CorePlugin.logger.debug("");
	String firstFilePath = compareWinDialog.getFirstFilePath();
	String secondFilePath = compareWinDialog.getSecondFilePath();
	String diffTool = compareWinDialog.getDiffTool();
	// With either path missing or empty, nothing happens and no message is shown.
	if (firstFilePath != null && firstFilePath.length() > 0 
			&& secondFilePath != null &&secondFilePath.length() > 0) {
		
		// An empty tool name gets the same error that comparefiles shows for a null tool.
		if ((diffTool==null)||(diffTool.length()==0)){
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.29"), Messages.getString("OS2200Compare.28"));
				}
			});
			return;
		}
		else {
			// The dialog's own map is used, since its entries may differ from the ones it was
			// given.
			Map<String, String> filesMap = compareWinDialog.getFilesMap();
			comparefiles(firstFilePath, secondFilePath, filesMap, diffTool);
		}
	}
	
	}
	
	/**
	 * 
	 * @param strFile
	 * @param sbf
	 * @return
	 */
	public static boolean checkFileAccess(String strFile, StringBuffer sbf){
		OS2200CorePlugin.logger.debug("");
		FileInputStream fis = null;
		File file = null;
		// Stored in the static field so the nested copy step can append to the caller's buffer.
		strBuff = sbf;
		try {
			accessible = true;
			// Only UNC share paths (leading double backslash) are checked; any other path returns
			// true without being opened.
			if(strFile.startsWith("\\\\")){
				file = new File(strFile);
				// Opening a stream is the readability test; its failure is handled in the outer
				// catch.
				fis = new FileInputStream(file);
				
				//	Store the local copy
				try {
					// The copy goes to a new temp file with prefix "tpsv" and suffix "3" in the
					// default temp directory.
					String dest = File.createTempFile("tpsv", "3").getAbsolutePath();
					String result = TDECoreUtilities.getInstance().copyToLocal(new File(strFile), new File(dest));
					// An empty result from copyToLocal means success; any other text marks the
					// file inaccessible and leaves sbf unchanged.
					if(result.trim().length()==0){
						if(strBuff != null)
						strBuff.append(dest);
					}
					else{
						if (OS2200CorePlugin.logger.isDebugEnabled()) OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.30"));
						accessible =false;
					}
				} catch (IOException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
					accessible = false;
				}
			}
	   } catch (Exception e) {
		   OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);		 
		   accessible=false;
	
			// Two known message texts get their own error dialogs; any other failure goes to the
			// exclusive-lock handler with the file's OS 2200 name.
			if(e.getMessage().contains(Messages.getString("OS2200Compare.31"))){
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.32"),strFile + Messages.getString("OS2200Compare.33"));
					}
				});
			}
			else if(e.getMessage().contains(Messages.getString("OS2200Compare.34"))){
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.32"), e.getMessage());
					}
				});
			}
			else {
				String source = get2200FormatFromPath(file.getAbsolutePath());
				String msg = Messages.getString("OS2200Compare.35");
				ExclusiveFileLockChecker.HandleForExclusiveFileHold(e.getMessage(), source, msg);
			}
		} finally {
			// The stream is always closed; a failure to close also makes the result false.
			try {
				if(fis != null){
					fis.close();
					fis = null;
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
				accessible=false;
			}
		}
		
		return accessible;
	}
	
	/**
	 * 
	 * @param strPath
	 * @return
	 */
	public static String get2200FormatFromPath(String strPath){
		OS2200CorePlugin.logger.debug("");
		String os2200Path = null;
		try{
			// Share paths are converted from their segments, and other paths as cache locations.
			if(strPath.startsWith("\\\\"))
				os2200Path =	getOS2200Path(strPath);
			else
				os2200Path = TDECoreUtilities.getOS2200FormatfromCachePath(new Path(strPath));
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
			return null;
		}

		// The result keeps the text before the first dot and everything from the first " ON ", so
		// "QUAL*FILE.ELT/V ON H1" becomes "QUAL*FILE ON H1" and "QUAL.FILE ON H1" becomes "QUAL ON
		// H1".
		String tmp = os2200Path.substring(0, os2200Path.indexOf("."));
		String tmp1 = os2200Path.substring(os2200Path.indexOf(" ON ") + 1, os2200Path.length());
		os2200Path = tmp + " " + tmp1;

		return os2200Path;
	}

	/**
	 * 
	 * @param posixFormat
	 * @return
	 */
	public static String getOS2200Path(String posixFormat) {
		OS2200CorePlugin.logger.debug("");
		String retValue = "";
		try {
			Path pth = new Path(posixFormat);

			int count = pth.segmentCount();

			// Segment 0 is the host. With five segments h, s, q, f, e.v the result is "Q*F.E/V ON
			// H": segment 1 is dropped and the dots in the element become slashes.
			if (count == 5) {
				if (pth.segment(4).contains("."))
					retValue = pth.segment(2) + "*" + pth.segment(3) + "." + pth.segment(4).replace(".", "/") + " on "
							+ pth.segment(0);
				else
					retValue = pth.segment(2) + "*" + pth.segment(3) + "." + pth.segment(4) + " on " + pth.segment(0);
			}
			else if (count == 3) {
				// With three segments h, q, f the result is "Q.F ON H".
				if (pth.segment(2).contains("."))
					retValue = pth.segment(1) + "." + pth.segment(2).replace(".", "/") + " on " + pth.segment(0);
				else				
				retValue = pth.segment(1) + "." + pth.segment(2) + " on " + pth.segment(0);
			}
			else {
				// Any other depth is returned unchanged apart from upper-casing.
				retValue = posixFormat;
			}
			
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
		// If parsing fails, retValue is still empty, so an empty string is returned.
		return retValue.toUpperCase();		
	}
	
	/**
	 * 
	 * @param p1
	 * @param p2
	 * @param filesMap
	 * @param strCompTool
	 */
	private static void comparefiles(String p1, String p2, Map<String, String> filesMap, String strCompTool) {
		OS2200CorePlugin.logger.debug("");
		try{
		String compareTool = strCompTool;
		// A null tool shows an error on the display thread and compares nothing.
		if (compareTool == null) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.29"), Messages
									.getString("OS2200Compare.28"));
				}
			});
			return;
		}


		String p11 = null;
		String p22 = null;
		// Display names are resolved to real locations; a name absent from the map, or mapped to
		// null, is used as given.
		if (filesMap.containsKey(p1))
			p11 = filesMap.get(p1);
		if (filesMap.containsKey(p2))
			p22 = filesMap.get(p2);
		if (p11 == null)
			p11 = p1;
		if (p22 == null)
			p22 = p2;

		// If default compare tool is selected
		if (compareTool.contains("ECLIPSE DEFAULT COMPARE TOOL"))
		{
			// The built-in compare receives the display names and the map, not the resolved
			// locations.
			OS2200Compare compare = new OS2200Compare(p1, p2, filesMap);
			try {
				compare.compare();
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
			}
		} else {
			// The tool value must name an existing file; otherwise an error dialog shows the
			// configured path.
			File compareToolFile = new File(compareTool);
			if (compareToolFile.exists()) {
				// Each path is passed as a separate argument to support spaces in the path names.
				final String[] cmd = new String[] { compareTool, p11, p22 };
				if (OS2200CorePlugin.logger.isDebugEnabled()) OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.38") + DOUBLE_QUOTE + compareTool + DOUBLE_QUOTE + " " + DOUBLE_QUOTE + p11 + DOUBLE_QUOTE + " " + DOUBLE_QUOTE
						+ p22 + DOUBLE_QUOTE);
				// The process runs and is waited for on its own thread, so neither the Job nor the
				// UI thread blocks until the tool exits.
				Thread thirdPartyCompare = new Thread(new Runnable() {
					public void run() {
						Process proc;
						try {
							proc = Runtime.getRuntime().exec(cmd);
							proc.waitFor();
						} catch (IOException e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
						} catch (InterruptedException e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
						}
					}
				});
				thirdPartyCompare.start();
			} else {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.41") + compareTool	+ Messages.getString("OS2200Compare.42"));
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.40"), Messages.getString("OS2200Compare.41")+ compareTool + Messages.getString("OS2200Compare.42"));
					}
				});
			}
		}
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}

	public static Map<String, String> getCompareToolsForCombo() {
		OS2200CorePlugin.logger.debug("");
		Map<String, String> comboDataMap = null;
		Properties confConToolProperties = null;
		File inFile = null;
		FileInputStream fileInput = null;
		
		try {
			//To verify whether the ConfigureCompareTool.properties exists or not
			OS2200CompareUtils compareUtils = new OS2200CompareUtils();
			// The properties file is recreated first if needed, so the reads below find it.
			compareUtils.checkForMissingCompProps();

			 inFile = new File(USER_HOME + IDE_PATH + CONFIG_COMP_TOOL);
				confConToolProperties = new Properties();
				fileInput = new FileInputStream(inFile);
				confConToolProperties.load(fileInput);
				fileInput.close();
			 
			 // Read into a fresh Properties object; the stream opened here is the one closed in
			 // the finally block.
			 inFile = new File(USER_HOME+IDE_PATH+CONFIG_COMP_TOOL);
			confConToolProperties = new Properties();
			fileInput = new FileInputStream(inFile);
			confConToolProperties.load(fileInput);
		
			// An empty file, or any failure above, leaves the result null, and callers that read
			// its keys then fail inside their own try blocks.
			if (confConToolProperties != null && confConToolProperties.size() > 0) {
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties");

				comboDataMap = new HashMap<String, String>();
				String key = "";
				String value = "";
				
				// Each key is a display name and each value the tool's path or the built-in marker
				// text, for example "ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>" mapped to "ECLIPSE
				// DEFAULT COMPARE TOOL".
				for (Map.Entry<Object, Object> entry : confConToolProperties.entrySet()) {
					key = (String) entry.getKey();
					value = (String) entry.getValue();
					comboDataMap.put(key, value);
				}
				key = null;
				value = null;
				OS2200CorePlugin.logger.debug(confConToolProperties.size() + " records in Configure Compare Tool.");
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		finally
		{
			try 
			{
				  if(fileInput != null){
		  				fileInput.close();
		  				fileInput = null;
		  			}
				  inFile = null;
				  confConToolProperties = null;
			}catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}
		return comboDataMap;
	}

	/**
	 * @param compToolmap
	 * @return
	 */
	public static String getDefaultCompareTool(Map<String, String> compToolmap)
	{
		OS2200CorePlugin.logger.debug("");
		String compareTool = null;
		try {
			// A null map throws here; that is caught, and the fallback below applies.
			String[] comboItems = compToolmap.keySet().toArray(new String[compToolmap.size()]);
			for (int i = 0; i < comboItems.length; i++) {
				if (comboItems[i].contains(Messages.getString("OS2200Compare.39"))) {
					compareTool = compToolmap.get(comboItems[i]);
					break;
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		// The fallback text is what comparefiles checks for, so the built-in compare is used.
		if(compareTool == null)
			compareTool = "ECLIPSE DEFAULT COMPARE TOOL";
			return compareTool;
	}
	
	/**
	 * @param cacheFile
	 */
	public static void compareCacheFileWithHost(File cacheFile){
		OS2200CorePlugin.logger.debug("");
		try{
			if(cacheFile != null){
				// A cached file is compared with its copy on the host share.
				String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(cacheFile.getAbsolutePath());
				Map<String, String> compToolmap = getCompareToolsForCombo();
				String compareTool = getDefaultCompareTool(compToolmap);
				Map<String,String> filesMap = new HashMap<String, String>();
				// Both paths map to themselves, so comparefiles passes them on unchanged.
				filesMap.put(cacheFile.getAbsolutePath(), cacheFile.getAbsolutePath());
				filesMap.put(cifsPath, cifsPath);
				comparefiles(cacheFile.getAbsolutePath(), cifsPath, filesMap, compareTool);
			}
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * @return OFEView instance
	 */
	private static OFCSView getOFEViewObject(){
		OS2200CorePlugin.logger.debug("");
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Only the first workbench window is searched.
		IWorkbenchPage pg = windows[0].getActivePage();

		if (pg != null) {
			IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			if (vr != null) {
				OFCSView cView = null;
				// getView(true) asks the page to restore the view if it has not been created yet.
				cView = (OFCSView) vr.getView(true);
				return cView;
			}
		}
		return null;
	}
	/**
	 * Recreates the ConfigureCompareTool properties file if it is missing.
	 * */
	public void checkForMissingCompProps() {
		OS2200CorePlugin.logger.debug("");
		File inFile = null;
		Properties confConToolProperties = null;
		try {

			// The settings directory is created first, and a failure is only logged.
			inFile = new File(USER_HOME + IDE_PATH);
			if (!inFile.exists()) {
				boolean status = TDECoreUtilities.makedir(new Path(USER_HOME + IDE_PATH));
				if (!status) {
					OS2200CorePlugin.logger.error(USER_HOME + IDE_PATH + " creation failed. Please make sure the directory exist and try again.");
				}
			}
			inFile = null;
			inFile = new File(USER_HOME + IDE_PATH + CONFIG_COMP_TOOL);
			// The file is rebuilt only when missing; an existing file is never rewritten.
			if (!inFile.exists()) {
				OS2200CorePlugin.logger.info("Compare Properties file missing.");
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				// The workspace keeps the tool paths as one '#'-separated string.
				String propValue = root.getPersistentProperty(OS2200ArchitectureConstant.COMP_TOOL);
				confConToolProperties = new Properties();
				if (propValue != null) {
					String tools[] = propValue.split("#");
					String tmp = null;
					if (tools != null && tools.length > 0) {
						for (int i = 0; i < tools.length; i++) {
							// Each key is the text after the last separator, so
							// "C:\tools\diff.exe" becomes key "diff.exe" with the full path as
							// value; a path with no separator, or one only at position 0, is its
							// own key.
							if (tools[i].lastIndexOf(File.separator) > 0) {
								tmp = tools[i].substring((tools[i].lastIndexOf(File.separator) + 1), tools[i].length()).trim();
							}
							else
								tmp = tools[i];
							confConToolProperties.put(tmp, tools[i]);
						}
					}
					else {
						OS2200CorePlugin.logger.info(" Preference Store returned no values. ");
					}
				}
				else {
					// With no stored tools, only the built-in compare is written, marked as the
					// default.
					confConToolProperties.put("ECLIPSE DEFAULT COMPARE TOOL" + DEFAULT, "ECLIPSE DEFAULT COMPARE TOOL");
				}
				File parentFile = new File(USER_HOME + IDE_PATH);
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				FileOutputStream fileOut = null;
				try {
					// An empty comment string is passed to store; a write failure is logged and
					// the stream still closed.
					fileOut = new FileOutputStream(inFile);
					if (confConToolProperties != null) {
						confConToolProperties.store(fileOut, "");
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				} finally {
					try {
						if (fileOut != null) {
							fileOut.close();
							fileOut = null;
						}
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
