package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Handler class contains the logic to display the COBOL Errors View on 
 * execution
 * <p>
 * 	NOTE: Contains the logic to display COBOL Errors View on execution
 * 
 */
public class COBOLErrorsHandler extends AbstractHandler
{
	
   		public static final String COBOLErrorsViewID = "com.fenrenix.tde.ui.views.COBOLErrorsView";
   	
/**
 * The constructor.
 */
public COBOLErrorsHandler() {
	
	} 
	/**
	 * Brings up the COBOL error dialog.
	 * <p>
	 * Note: Contains the logic to display the COBOL Errors View on execution
	 * <p>
	 */
   public Object execute(ExecutionEvent event) throws ExecutionException
   {
	   
	   IPreferenceStore store = PlatformUI.getPreferenceStore();
	   // Only a stored value of exactly "NONE" stops the view from opening. The comparison is
	   // case-sensitive, so "none" still opens it.
	   if(store.getString("COBOLSYNTAXRULES").equals("NONE"))
	   {
	   	// No COBOL syntax rules are set, so only inform the user
	   	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("Title.information"), Messages.getString("COBOLErrorsHandler.storeEmpty"));
	   	OS2200CorePlugin.logger.info("No rules are set to be checked");
	   	
	   	return null;
	   }
	   getViewObject();
	   
	
     return null;
   }
   /**
	 * Brings up the Error View. It also includes the logic to getthe 
	 * view object of the COBOL Errors View
	 * <p>
	 * Note: Contains the logic to display the COBOL Errors View on execution
	 * <p>
	 */
   public static COBOLErrorsView getViewObject()
   {
		COBOLErrorsView cView = null;
		IWorkbench iW = PlatformUI.getWorkbench ();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows ();
		// This uses the active page of the first workbench window, which may not be the window
		// that issued the command. A null page shows an error and returns null.
		IWorkbenchPage pg = windows[0].getActivePage ();
		if (pg == null)
		{
			OS2200CorePlugin.logger.error("Page is null");
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("Title.error"), Messages.getString("COBOLErrorsHandler.viewError"));
			return null;
		} 
		try
		{
			cView = (COBOLErrorsView)pg.findView (COBOLErrorsViewID);
			// A view that is not open yet is created by showView. An open view is cleared and
			// reloaded before it is activated, so it never shows a stale tree.
			if (cView == null)
			{
				cView = (COBOLErrorsView) pg.showView (COBOLErrorsViewID);
			}
			else
			{
				cView.cleanview();
				cView.loadTree();
				pg.activate (cView);
			}		
		}
		catch (PartInitException e)
		{
			// The failure is only logged. If showView threw, the caller gets null.
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}
		return cView;
	}
}
