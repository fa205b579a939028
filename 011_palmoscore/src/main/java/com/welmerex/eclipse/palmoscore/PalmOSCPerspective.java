package com.welmerex.eclipse.palmoscore;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Factory for the PalmOS C perspective. The view and perspective IDs must match those declared by
 * the contributing plug-ins, or those entries are left out.
 */
public class PalmOSCPerspective implements IPerspectiveFactory {

	/**
	 * The ID of the perspective as specified in the extension.
	 */
	public static final String PALMOS_CPERSPECTIVE = "com.welmerex.eclipse.palmoscore.palmOSCPerspective"; //$NON-NLS-1$

	/**
	 * The following are ids used by the palmOS CPerspective.
	 */
	public static final String CDT_CVIEW = "org.eclipse.cdt.ui.CView"; //$NON-NLS-1$
	public static final String CDT_MAKEVIEW = "org.eclipse.cdt.make.ui.views.MakeView"; //$NON-NLS-1$
	public static final String CDT_CPERSPECTIVE = "org.eclipse.cdt.ui.CPerspective"; //$NON-NLS-1$
    public static final String ID_CONSOLE_VIEW = "org.eclipse.ui.console.ConsoleView"; //$NON-NLS-1$
    public static final String ECLIPSE_SEARCHRESULTS = "org.eclipse.search.SearchResultView"; //$NON-NLS-1$
    public static final String ECLIPSE_DEBUGPERSPECTIVE = "org.eclipse.debug.ui.DebugPerspective"; //$NON-NLS-1$
    public static final String ECLIPSE_UPDATEPERSPECTIVE = "org.eclipse.update.ui.UpdatePerspective"; //$NON-NLS-1$

	/**
	 * Layout is built before the shortcuts. Actions are added last.
	 */
	public void createInitialLayout(IPageLayout layout) {
		setupLayout(layout);
		setupShortcuts(layout);
		setupActions(layout);
	}

	/**
	 * Define the perspective layout. 
	 */
	public void setupLayout(IPageLayout layout) {

		String editorArea = layout.getEditorArea();

		//set up left side views
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, .2f, editorArea); //$NON-NLS-1$
		left.addView(CDT_CVIEW);
		left.addView(IPageLayout.ID_PROJECT_EXPLORER);
		// Bookmarks are not shown at first but will open in this folder.
		left.addPlaceholder(IPageLayout.ID_BOOKMARKS);

		//set up bottom views
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, .7f, editorArea); //$NON-NLS-1$
		bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
		bottom.addView(IPageLayout.ID_TASK_LIST);
		bottom.addView(ID_CONSOLE_VIEW);
		bottom.addView(IPageLayout.ID_PROP_SHEET);

		//set up right side views
		IFolderLayout right = layout.createFolder("right", IPageLayout.RIGHT, .8f, editorArea); //$NON-NLS-1$
		right.addView(IPageLayout.ID_OUTLINE);
		right.addView(CDT_MAKEVIEW);
	}


	/**
	 * Set up the perspectives shortcuts.
	 */
	public void setupShortcuts(IPageLayout layout) {
		
		// show view shortcuts
		layout.addShowViewShortcut(CDT_CVIEW);
		layout.addShowViewShortcut(CDT_MAKEVIEW);
		layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
        layout.addShowViewShortcut(ID_CONSOLE_VIEW);
        layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
        layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
        layout.addShowViewShortcut(ECLIPSE_SEARCHRESULTS);
        layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
        layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);

        //perspective shortcuts
        layout.addPerspectiveShortcut(PalmOSCPerspective.PALMOS_CPERSPECTIVE);
        layout.addPerspectiveShortcut(PalmOSCPerspective.CDT_CPERSPECTIVE);
        layout.addPerspectiveShortcut(PalmOSCPerspective.ECLIPSE_DEBUGPERSPECTIVE);
        layout.addPerspectiveShortcut(PalmOSCPerspective.ECLIPSE_UPDATEPERSPECTIVE);
	}


	/**
	 * Add additional perspective actions to the layout.
	 */
	public void setupActions(IPageLayout layout) {
	}

}
