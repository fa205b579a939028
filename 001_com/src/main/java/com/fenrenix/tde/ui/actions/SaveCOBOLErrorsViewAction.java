package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Saves the contents of the COBOL Errors view to a file.
 */
public class SaveCOBOLErrorsViewAction implements IViewActionDelegate 
{

  private Shell shell;

/**
 * Holds the text of the whole tree; run resets it on every call.
 */
private String viewText = new String();
  
  /**
   * Saves the contents of the COBOL Errors view to a file chosen by the user.
   * @param action
   */
  public void run(IAction action)
  {
   
    TreeViewer cobolViewer = COBOLErrorsView.treeViewer;
    OS2200CorePlugin.logger.debug("");
    // Expands every node first so that TreeItems exist for all children and nested entries are
    // included in the dump.
    cobolViewer.expandAll();
    Tree tree = cobolViewer.getTree();
    TreeItem[]  treeItems = tree.getItems();
    viewText = "";

    for (int i = 0; i < treeItems.length; i++) 
    {
       // Every line, including the first, is preceded by a line separator, so the text starts with
       // a line break. Items are written depth first, parent before children, with no indentation.
       viewText = viewText + System.lineSeparator()+ treeItems[i].getText();
      processTreeItem(treeItems[i]);
    } //end of for (int i = 0; i < treeItems.length; i++)
    
    //Save the COBOL Errors View window to a temporary file named SaveCOBOLErrors*.txt in the system temporary directory.
    File saveView = null;
    BufferedWriter outputWriter = null;
    try
    {
       // The text is written to a uniquely named temporary file first and then copied to the
       // location the user picks.
       saveView = File.createTempFile("SaveCOBOLErrors", ".txt");
       saveView.deleteOnExit();
       outputWriter = new BufferedWriter(new FileWriter(saveView));
      outputWriter.write(viewText);
    }
    catch (IOException e)
    {
      OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
      MessageDialog.openError(Display.getDefault().getActiveShell(), "Save COBOL Errors", e.getLocalizedMessage());
      return;
    }
    finally
    {
      try
      {
        if (outputWriter != null)
        {
            outputWriter.flush();
            outputWriter.close();
        }
      }
      catch (IOException e)
     { 
        OS2200CorePlugin.logger.warn("finally failed");
     }
    }
    
    
	 //Now let's implement the procedure to allow the user to save the file to a location of his/her choice
	Display display = PlatformUI.getWorkbench().getDisplay();  
	shell = display.getActiveShell();
	final FileDialog dialog = new FileDialog(shell, SWT.SAVE);
	final	String[] fileExtn = new String[]{"*.txt", "*.*"};
	dialog.setFileName(".txt");
	dialog.setFilterExtensions(fileExtn);
	String select = dialog.open();
	if (select != null)
	{
		//using this select and form the path of the file.
	    String savePath = dialog.getFilterPath() + File.separator + dialog.getFileName();
	    File dFile = new File(savePath);
	    //check if the file already exists and if so, ask for overwrite
	    if (dFile.exists())
	    {
	    	// An existing read-only target is only logged, with no prompt. The copy below still
	    	// runs.
	    	if (! dFile.canWrite())
	    	{
	    		//print error message
	    		OS2200CorePlugin.logger.error("File: " + dFile +" cannot be modified.");
	    	}
	    	else
	    	{
	    		//ask the question
	    		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("Title.fileExists"), Messages.getString("SaveCOBOLErrorsViewAction.overWrite")+dFile);
	    	    // Declining the overwrite leaves the existing target untouched.
	    	    if (!answer)
	    	    {
	    	    	saveView.delete();
	    	    	return;
	    	    }
	    	}
	    }
	    FileChannel src = null;
	    FileChannel dest = null;

	    try 
	    {
		      src = new FileInputStream(saveView).getChannel();
		      // Opening the output stream truncates an existing target. transferFrom then copies
		      // the whole temporary file from position 0.
		      dest = new FileOutputStream(dFile).getChannel();
		      dest.transferFrom(src, 0, src.size());
	    } 
	    catch (FileNotFoundException e)    	    
	    {
	    	OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
	    }
	    catch (IOException e) 
	    {
	    	OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
	    }
	    finally
	    {
	    	   // Each channel is closed in its own try, so a failure closing one does not keep the
	    	   // other open.
	    	   if (src != null && src.isOpen())
	    	   {
	    		   try{
	    			   src.close();
	    		   }
	    		   catch(IOException e)
	    		   {
	    			   OS2200CorePlugin.logger.warn(e.getLocalizedMessage(), e);
	    		   }
	    	   }
	    	   if (dest != null && dest.isOpen())
	    	   {
	    		   try{
	    			   dest.close();
	    		   }
	    		   catch(IOException e)
	    		   {
	    			   OS2200CorePlugin.logger.warn(e.getLocalizedMessage(), e);
	    		   }
	    	   }
   	    	
	    }


	}//end of if (select != null)
	saveView.delete();
  }//end of public void run( IAction action )

  /**
	 * Recursively gets whatever is under each node of the tree
	 * @param startItem TreeItem
	 */
	private void processTreeItem(TreeItem startItem) 
	{
	    // The recursion goes as deep as the tree does.
	    TreeItem[]  childItems = startItem.getItems();
	    for (int i = 0; i < childItems.length; i++) 
	    {
	      viewText = viewText + System.lineSeparator()+ childItems[i].getText();
	      processTreeItem(childItems[i]);
	    }//end of for (int i = 0; i < childItems.length; i++)
	  }//end of private void processTreeItem(TreeItem startItem)

  /**
   * @param action
   * @param selection
   */
  public void selectionChanged( IAction action, ISelection selection )
  {
  }

  /**
   * @param view
   */
  public void init( IViewPart view )
  {
  }
}//end of public class SaveCOBOLErrorsViewAction implements IViewActionDelegate
