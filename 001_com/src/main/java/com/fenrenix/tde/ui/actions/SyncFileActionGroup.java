/*
 * Groups the three sync actions for the OS2200 view: download from the host, upload to the host,
 * and compare with the host. makeActions creates each action and gives it its menu text.
 * fillContextMenu adds none of them, so this class builds the actions but places none into the
 * context menu.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchSite;

public class SyncFileActionGroup extends BaseActionGroup {

    /**
     * These fields stay null until makeActions has run.
     */
    private SyncWithDownloadingAction syncWithDownloadingAction;
    private SyncWithUploadingAction syncWithUploadingAction;
    private SyncCompareAction syncCompareAction;
    
    /**
     * Creates new action group instance
     * 
     * @param view
     *            the OS2200 view
     */
    public SyncFileActionGroup(OS2200View view) {
        super(view);
    }

    @Override
    void makeActions(IWorkbenchSite site) {
        syncWithDownloadingAction = new SyncWithDownloadingAction();
        syncWithDownloadingAction.setText("Sync(Host -> Local)");
        syncWithUploadingAction = new SyncWithUploadingAction();
        syncWithUploadingAction.setText("Sync(Local -> Host)");
        syncCompareAction = new SyncCompareAction();
        // Repeats the label that the SyncCompareAction constructor already sets, so it has no
        // visible effect.
        syncCompareAction.setText("Compare with Host");
    }

    /**
     * Adds nothing to the context menu.
     */
    @Override
	public void fillContextMenu(IMenuManager menu) {
    }

}
