package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Special Tag option Handler class. Handles the Tag Auto option under OS2200 menu and tags the highlighted text in the active COBOL editor.
 *
 */
public class TagAutoHandler extends Action implements IWorkbenchWindowActionDelegate {
	/**
	 * Handles the event received by the Tag Auto option.
	 */
	public void run(IAction action) {
		// The tag comes from the COBOL UI plugin's preference store under "CurrentAutoTag" and is
		// upper-cased before the check.
		IPreferenceStore store = CBDTUiPlugin.getDefault().getPreferenceStore();
		String tempAutoTag = null ;
		if ( store != null && (store.getString("CurrentAutoTag") != null)  ){
			tempAutoTag = store.getString("CurrentAutoTag").toUpperCase();
		}
		// An empty tag means none is configured. The user is told where to set it and nothing is
		// tagged.
		if ( tempAutoTag == null || tempAutoTag.length() == 0){	//check if a tag is configured
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Configuration Error",
			"Auto Tag is not configured. Please Configure it from menu OS 2200 -> Configure Tag for Col 73 - 80.");
			OS2200CorePlugin.logger.debug("Auto Tag is not configured. Please configure it from menu OS 2200 -> Configure Tag for Col 73 - 80");
			return;
		}
		// Uses the first workbench window, index 0, not necessarily the window the action was
		// invoked from.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		if (window == null) return;
		IWorkbenchPage page = window.getActivePage();
		if(page==null) return;
		IEditorPart part = page.getActiveEditor();

		// Only a COBOLEditor is tagged. In that case the two checks below are both false, so no
		// message follows.
		if (part!=null && part instanceof COBOLEditor){ // handle the editor case
			COBOLEditor editor = (COBOLEditor) part;
			editor.tagHighlightedText();
		}
		// Any other editor type gets a message and is left unchanged.
		if (part!=null && !(part instanceof COBOLEditor)) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Configuration Error",
					"Auto Tag is supported only for Cobol Editor.");
			OS2200CorePlugin.logger.debug("TagAutoHandler.java: Auto Tag is supported only for Cobol Editor ");
			return ;
			}
		if (part == null) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Configuration Error",
			"No Editor open in the Workbench.");
			OS2200CorePlugin.logger.debug("No Editor open in the Workbench");
		}
	}

	/**
	 * Does nothing. needed for overriding
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Does nothing. needed for overriding
	 */
	public void dispose() {
	}

	/**
	 * Does nothing. needed for overriding
	 */
	public void init(IWorkbenchWindow window) {
	}
}
