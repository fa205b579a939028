/*
 * Opens a new, unsaved "UNTITLED" editor, skipping it when a memory check reports too little room.
 * A timestamped name is run through a temporary-file round trip and then the memory checker. A
 * file store under the editors plugin state location is then wrapped as a non-existing-file editor
 * input and opened in the fixed editor. init must run before run, since the window it stores is
 * used to reach the page and shell.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class UntitledTextFileAction extends Action implements IWorkbenchWindowActionDelegate {
	
	/**
	 * This editor receives the untitled input opened by run.
	 */
	public static final String EDITORID = "com.fenrenix.os2200.editor.UDTEditor";
	/**
	 * Set by init. run dereferences it, so run before init fails.
	 */
	private IWorkbenchWindow fWindow;
	
	
	public void run(IAction action) {
		
	// hh is the 12-hour clock, and milliseconds are included so names created close together
	// differ.
	String date=new SimpleDateFormat("yyyyMMdd_hhmmssSSS").format(new Date());
		
		String fileString="Untitled"+date;
		
		//Prevent creation of a new editor if there is not enough memory.
		try
		{
			// The temporary file is created and deleted at once. An IOException is only logged,
			// and the editor still opens.
			File.createTempFile(fileString, "").delete();
			{
				File newFile = new File(fileString);
				// newFile is a relative path that the code never creates. When the checker returns
				// true, the action logs the message and opens nothing.
				if (MemChecker.getInstance().isLargeFile(newFile, true))
				{
					UtilLogger.getLogger().info("Not enough memory to create new Editor.");
					return;				
				}
			}
		}
		catch (IOException ex)
		{
			UtilLogger.getLogger().error(ex.getMessage(), ex);			
		}
		
		// createEditorInput never returns null here, so opening depends only on the active page.
		IFileStore fileStore = queryFileStore();
		IEditorInput input = createEditorInput(fileStore);
		IWorkbenchPage page = fWindow.getActivePage();
		if(page!=null && input!=null)
		{
			try 
			{
				// Open failures are printed and reported to the user in an error dialog.
				page.openEditor(input,EDITORID);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				MessageDialog.openError(fWindow.getShell(), "Open Editor", e.getMessage());
			}
		}
		
	}
	
	
	private IEditorInput createEditorInput(IFileStore fileStore) {
		
		// The store is wrapped as-is under the fixed name "UNTITLED", whatever the file store's
		// own name.
		IEditorInput input = new OS2200NonExistingFileEditorInput(fileStore, "UNTITLED");
		
		return input;
	}

	private String getEditorId(IFileStore fileStore) {
		IWorkbench workbench= fWindow.getWorkbench();
		IEditorRegistry editorRegistry= workbench.getEditorRegistry();
		// Looks up the default editor registered for the store's name and falls back to the
		// default text editor id when none is found.
		IEditorDescriptor descriptor= editorRegistry.getDefaultEditor(fileStore.getName());
		if (descriptor != null)
			return descriptor.getId();

		return "org.eclipse.ui.DefaultTextEditor";	//$NON-NLS-1$
	}

	public void selectionChanged(IAction action, ISelection selection) 
	{
			
	}

	public void dispose() 
	{
		
	}

	public void init(IWorkbenchWindow window) 
	{
		fWindow=window;
		
	}
	private IFileStore queryFileStore() 
	{
		IPath baseLocation= EditorsPlugin.getDefault().getStateLocation();
		// The file name is "_" plus the hash code of a fresh Object, under the editors plugin's
		// state directory. Nothing is written here, so the store can point to a file that does not
		// exist.
		IPath path= baseLocation.append("/_" + new Object().hashCode());
		return EFS.getLocalFileSystem().getStore(path);
	}
	
}
