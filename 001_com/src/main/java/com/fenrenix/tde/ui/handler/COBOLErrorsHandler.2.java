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

public class COBOLErrorsHandler extends AbstractHandler {
	public static final String COBOLErrorsViewID = "com.fenrenix.tde.ui.views.COBOLErrorsView";//$NON-NLS-1$
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IPreferenceStore store =  PlatformUI.getPreferenceStore();
		
		// Only the exact value "NONE" stops the command. An unset key reads as an empty string and
		// still opens the view.
		if (store.getString("COBOLSYNTAXRULES").equals("NONE")){ //$NON-NLS-1$ //$NON-NLS-2$
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
					Messages.getString("Title.information"), //$NON-NLS-1$
					Messages.getString("COBOLErrorsHandler.storeEmpty")); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("No rules are set to be checked");//$NON-NLS-1$
			return null;
		}
		getViewObject();
		return null;
	}

	/**
	 * Uses the active page of the first workbench window, not the window the command came from.
	 * Returns null when that page is null or showView fails.
	 */
	public static COBOLErrorsView getViewObject(){
		
		COBOLErrorsView cView= null;
		IWorkbench iW=PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();		
		IWorkbenchPage pg = windows[0].getActivePage();
		
		if(pg == null){
			OS2200CorePlugin.logger.error("Page is null");//$NON-NLS-1$
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("Title.error"), //$NON-NLS-1$
					Messages.getString("COBOLErrorsHandler.viewError")); //$NON-NLS-1$
			return null;
		}
				
		try {
			cView = (COBOLErrorsView)pg.findView(COBOLErrorsViewID);
			// If the view is not open, showView creates it. If it is already open, its content is
			// cleared and reloaded before it is brought to front.
			if(cView == null)
			{
				cView = (COBOLErrorsView)pg.showView(COBOLErrorsViewID);	   
			}else{	
				cView.cleanview();
				cView.loadTree();
				pg.activate(cView);
			}
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
				
		return cView;
	}
}
