/*
 * Dialog that lets the user edit a copy of a POD preferences object in a tree viewer and writes it
 * back only on OK. createDialogArea makes the copy, okPressed applies and stores it when it was
 * changed, and cancelPressed drops it.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.PODPreferences;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PODPrefDialog extends Dialog {

    PODPreferences origPrefs;
    PODPreferences editPrefs;
    
    public PODPrefDialog(Shell parentShell, PODPreferences prefs) {
        super(parentShell);
        origPrefs = prefs;
    }
    
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.getShell().setText(Util.getText("advancedDialog.title"));
        
        PODPrefViewer viewer = new PODPrefViewer(composite);
        // The hints ask for a preferred size of 400 by 300 pixels for the tree.
        GridData viewerData = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER);
        viewerData.heightHint  = 300;
        viewerData.widthHint = 400;
        viewer.getControl().setLayoutData(viewerData);
 
        // Edits go to this copy, so cancelling leaves the original untouched.
        editPrefs = new PODPreferences();
        editPrefs.applyPreferences(origPrefs);
        viewer.setInput(editPrefs);
        
        return composite;
    }
    
    /*
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        // OK is the default button through its true argument; Cancel is not.
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    protected void cancelPressed() {
        editPrefs = null;
        super.cancelPressed();        
    }
    
    protected void okPressed() {
        // A copy that was not changed is neither applied nor stored, so OK without edits writes
        // nothing.
        if (editPrefs.isModified() ) {
            origPrefs.applyPreferences(editPrefs);
            origPrefs.store();
        }
        editPrefs = null;
        super.okPressed();        
    }
}
