package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * The class contains the methods and logic to copy the OS2200 path of the 
 * elements selected, to the system clipboard, on any object/element of any of the 
 * views/editor parts in which this action is finally going to be plugged in 
 * <p>
 */
public class CopyOS2200PathHandler extends AbstractHandler {
   
	/**
	 * The object of the handler class that needs to be invoked to copy 
	 * the path to the system clipboard
	 */
	private static CopyOS2200PathHandler handler=null;
	
	/**
	 * Executes the copy action on the object that is currently selected
	 * by calling the method copyOS2200Path
	 * <p>
	 */
	   public Object execute(ExecutionEvent event) throws ExecutionException {

		     copyOS2200Path();
		     return null;
		}
	   
	   /**
	    * Copies the file path using a static method. The static method 
	    * invokes copyOS2200Path on a shared handler instance to copy the 
	    * OS2200 path of the current selection to the system clip board.
	    * <p>
	    */
	   public static void copyPath() {
		   try {
			// The shared instance is created on first use, so callers outside the command
			// framework can reuse copyOS2200Path. Any exception is logged, not propagated.
			if (handler == null) {
				handler = new CopyOS2200PathHandler();
			}
			   handler.copyOS2200Path();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	   }
	    /**
	     * Gets the part in which the action is to be performed, then
	     * based on the part that is active the corresponding function is 
	     * to be called to retrieve the OS2200 path. And then finally this 
	     * value is going to be copied into the system clipboard
	     * <p> 
	     */
	  public void copyOS2200Path()
      {
    	  OS2200CorePlugin.logger.info("");
    	  try {
                IEditorPart part = null;
          		// This always takes the first workbench window. If there are no windows, indexing
          		// throws, and the exception is logged below.
          		IWorkbenchWindow iWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
          		IWorkbenchPart viewPart = null;
                  if(iWindow != null){
                	IWorkbenchPage page = iWindow.getActivePage();
                	part = page.getActiveEditor();
                	viewPart = page.getActivePart();
                  	
                	/* 
                	 * If the invocation is from OS 2200 Explorer.
                     * if the user right clicks on the execution environment it is not required the file path for the function. 
                     * for this case string returned by the below function is null. 
                     */
                	String valuetobeCopied=null;
                	// The explorer views take priority. The active editor is used only when the
                	// active part is neither an OS2200View nor an OFCSView.
                	if (viewPart instanceof OS2200View) {
                		// Update the logger with information
                		if(OS2200CorePlugin.logger.isInfoEnabled()){
                			OS2200CorePlugin.logger.info("Copy OS2200 path initiated from OS 2200 Explorer.");
                		}
                		
                		valuetobeCopied = handleOS2200Explorer((OS2200View)viewPart);
                		
                	} 
                	/* 
                	 * If the selection is from OS 2200 File Explorer
                	 */
                	else if(viewPart instanceof OFCSView) {
                		// Update the logger with information
                		if(OS2200CorePlugin.logger.isInfoEnabled()){
                			OS2200CorePlugin.logger.info("Copy OS2200 path initiated from OS 2200 File Explorer.");
                		}
                		
                		valuetobeCopied = handleOS2200FileExplorer();
                	} 
                	/*
                	 * If the selection is from the tabs in an Editor 
                	 */
                	else if (part != null) {
                		// Update the logger with information
                		if(OS2200CorePlugin.logger.isInfoEnabled()){
                			OS2200CorePlugin.logger.info("Copy OS2200 path initiated from Editor tab.");
                		}
                	   	
                		IEditorInput input = part.getEditorInput();
                    	valuetobeCopied = handleEditorTabs(input);
                	} 
                	/*
                	 * Handle the string, that needs to be copied to the system clipboard
                	 */
                	if(valuetobeCopied != null)
                	{
                		/*
                		 * If the string has function path value then the function on the path needs to
                		 * be copied to the system clipboard
                		 */
                		if (valuetobeCopied.toUpperCase()
								.contains("STD#")) {
                			valuetobeCopied = valuetobeCopied.replace(
									"STD#", "").trim();
                		} 
                		/*
                		 * If the string has shared-function path value then the shared-function
                		 * along with the function path on which it was defined needs to
                		 * be copied to the system clipboard
                		 */
                		else if(valuetobeCopied.toUpperCase()
								.contains("SHARED#")) {
                			valuetobeCopied = valuetobeCopied.replace(
                					"SHARED#", "").trim();
                				}
                	
                		//Finally copy the string to the system clip board
                		copyStringToSystemClipBoard(valuetobeCopied.toUpperCase());
                	}
                }
        } catch (Exception e) {
        	OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
        }
      }
 
    /**
     * Retrieve the OS2200 path of the file/element or the function 
     * defined in the selected editor tab
     * <p>
     * @param input
     * @return Returns the string containing the OS2200 path 
     */
    private String handleEditorTabs(IEditorInput input)
    {
    	String path = null;
    	try {
    		//If the selection is from an IFileEditor input
    		if (input instanceof IFileEditorInput) {
    			IFileEditorInput ifei = (IFileEditorInput)input;
    			IFile file = ifei.getFile();
    			//Retrieve the OS2200 path from the IFile object
    			path = OS2200ArchitectureUtils.getOS2200PathFromIFile(file);
    		}
    		//If the selection is from an instance of OS2200FileEditorInput
    		else if (input instanceof OS2200FileEditorInput) {
    			OS2200FileEditorInput os2200fei = (OS2200FileEditorInput)input;
    			//Retrieve the OS2200 path using the interface getpath
    			path = OS2200FileInterface.getPath(os2200fei.getFile().getAbsolutePath(),os2200fei.getFileShare().value());
    		}
    		//If the selection is from an instance of FileStoreEditorInput
    		else if (input instanceof FileStoreEditorInput) {
    			FileStoreEditorInput fsei = (FileStoreEditorInput) input;
    			path = fsei.getURI().getPath().trim();
    			// Drops the leading character of the URI path, so "/C:/dir/a.txt" becomes
    			// "C:/dir/a.txt".
    			path = path.substring(1,path.length());
    		}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
    	return path;
    }
    
    /**
     * Retrieve the path of the file/element or function that needs to be copied
     * to the system clipboard if the action is taken from the OS 2200 Explorer
     * <p> 
     * @param view
     * @return Returns the string containing the OS2200 path
     */
    private String handleOS2200Explorer(OS2200View view)
    {
    	String strPath=null;
    	try {
    		TreeViewer tree;
        	tree = view.getViewer();
    		ISelection select = tree.getSelection();
    		if (select instanceof TreeSelection) {
    			TreeSelection treeSelect = (TreeSelection)select;
    			//Retrieve the selection object from the current selection of the OS 2200 Explorer
    			Object obj = treeSelect.getFirstElement();
    			// Only an IFile as the first selected element yields a path. Folders, projects and
    			// other nodes return null.
    			if (obj instanceof IFile) {
    				IFile file = (IFile)obj;
    				//Retrieve the OS2200 path of the IFile object
    				strPath = OS2200ArchitectureUtils.getOS2200PathFromIFile(file);
    			}
    		}
		} catch (Exception e) {
    		OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
    	return strPath;
    }
    
    
    /**
     * Retrieve the path of the file/element that needs to be copied
     * to the system clipboard if the action is taken from the OS 2200 File Explorer
     * <p> 
     * @return Returns the string containing the OS2200 path 
     */
    private String handleOS2200FileExplorer()
    {
    	String strPath=null;
    	try {
    		OFCSView ofe = getOFEViewObject();
    		//Retrieve the path string of the selected file
    		String pathString = null;
        	if(ofe != null) {
        		// The result is split on commas and only the first entry is used, so with several
        		// files selected only the first path is copied.
        		pathString = ofe.getSelectedFilePath(true);
    		}
    		
    		//If the string returned is not null
        	if (pathString != null) {
				String[] arrayString = pathString.split(",");
				
				/*
				 * Finally check if the selection is for a element/file. If it is
				 * for a directory the it is not required to be copied to the clip board
				 * and hence just return a message to the user asking to the same
				 */
				File f = new File(arrayString[0]);
				//Check the directory flag
				if (f.isDirectory()) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning",f.getName().
							toUpperCase()+" is not a file/element and cannot be copied.");
					return null;
				} else {
	        		//If the selected resource is a file/element then retrieve the path
					strPath =  OS2200FileInterface.getPath(arrayString[0], ofe.getShareState());
					
				}
			} else{
				// No selected path also gets a warning instead of a copy.
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning"," The selected resource is not a file/element and cannot be copied.");
				return null;
			}
		} catch (Exception e) {
    		OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
    	return strPath;
    }
    
    /**
     * Get the string value of the path and copy the same into the system clip board 
     * <p>
     * @param strOS2200Path
     */
    private void copyStringToSystemClipBoard(String strOS2200Path) {
    	
    	try {
	    	if (strOS2200Path != null) {
	    		OS2200CorePlugin.logger.debug("Path of the OS2200 string to be Copied to Clipboard, "+strOS2200Path);
		         Toolkit toolkit = Toolkit.getDefaultToolkit();
		         Clipboard clipboard = toolkit.getSystemClipboard();
		         
		         StringSelection strSel = new StringSelection(strOS2200Path.toUpperCase());
		         // A null owner means no lostOwnership callback is made when another application
		         // replaces the content.
		         clipboard.setContents(strSel, null);
	
			}    		
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
    }
    
	/**
	 * Looks up the OS 2200 File Explorer view in the active page.
	 * 
	 * @return the view, or null if the page or the view is not available
	 */
	private static OFCSView getOFEViewObject() {
		// Uses the active page of the first workbench window. Returns null if that page is null or
		// the view is not in it.
		OFCSView cView;
		IWorkbench iW = PlatformUI.getWorkbench ();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows ();
		IWorkbenchPage pg = windows[0].getActivePage ();
		if (pg == null)
		{
			return null;
		} 
		IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
		if (vr != null)
		{
			cView = null;
			// getView(true) restores the view if it is referenced but not yet created.
			cView = (OFCSView) vr.getView(true);	
			return cView;
		}
		return null;			
	
	}

}
