package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the OS 2200 search page, with its scope set from where it was started: the selection of
 * the project tree or the File Explorer, or the editors that are open.
 */
public class OS2200SearchAction extends Action {

	public static final String SEARCH_PAGE_ID = "com.fenrenix.tde.ui.OS2200SearchPage"; //$NON-NLS-1$

	public static enum Resource {
		None, SelectedFromProject, SelectedFromOFCS, CurrentEditor
	}

	public static Resource selectedResource = Resource.None;

	public static boolean isSelectedResourceEnable = false;

	public static boolean isAllOpenEditorEnable = false;

	/** True while the OS 2200 search page is open. */
	public static boolean isOS2200SearchEnable = false;

	public OS2200SearchAction() {
		super(Messages.getString("OS2200SearchAction.text")); //$NON-NLS-1$
	}

	public void run() {
		initiateOS2200SearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), false);
	}

	/**
	 * Sets the scope of the search from the active part, then opens the search dialog on the
	 * OS 2200 page unless the page itself asked (fromSearchPage).
	 */
	public void initiateOS2200SearchDialog(IWorkbenchWindow window, boolean fromSearchPage) {
		if (window == null)
			return;
		IWorkbenchPage page = window.getActivePage();
		selectedResource = Resource.None;
		isSelectedResourceEnable = false;
		isAllOpenEditorEnable = page != null && page.getEditorReferences().length > 0;
		IWorkbenchPart part = page == null ? null : page.getActivePart();
		if (part instanceof OS2200View) {
			IStructuredSelection sel = ((OS2200View) part).getCurrentSel();
			if (sel != null && !sel.isEmpty())
				selectedResource = Resource.SelectedFromProject;
		} else if (part instanceof OFCSView) {
			String paths = ((OFCSView) part).getSelectedFilePath(true);
			if (paths != null && paths.length() > 0)
				selectedResource = Resource.SelectedFromOFCS;
		} else if (page != null && page.getActiveEditor() != null && part == page.getActiveEditor()) {
			selectedResource = Resource.CurrentEditor;
		}
		isSelectedResourceEnable = selectedResource != Resource.None;
		isOS2200SearchEnable = true;
		if (!fromSearchPage)
			NewSearchUI.openSearchDialog(window, SEARCH_PAGE_ID);
	}
}
