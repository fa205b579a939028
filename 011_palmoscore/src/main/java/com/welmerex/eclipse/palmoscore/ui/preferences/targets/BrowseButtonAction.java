/*
 * Lets the user pick a file with an SWT open dialog and writes the chosen path into the paired
 * text control.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class BrowseButtonAction extends AbstractTargetAction {

    Text textControl = null;

    public BrowseButtonAction(Button button, Text textControl) {
        super(button);
        this.textControl = textControl;
    }

    public void run() {
        FileDialog fd = new FileDialog(button.getShell(), SWT.OPEN);
        // The dialog starts at the path currently typed; open returns null on cancel, which leaves
        // the text unchanged.
        fd.setFileName(textControl.getText());
        String filePathString = fd.open();
        if (filePathString != null  && textControl != null ) {
            textControl.setText(filePathString);
        }
    }
}
