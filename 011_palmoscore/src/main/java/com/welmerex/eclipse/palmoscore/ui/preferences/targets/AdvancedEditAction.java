/*
 * Opens a dialog to edit the POD preferences of the target environment that is the viewer's input.
 * When the dialog closes with OK, it refreshes that viewer so the changed values show.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.PODPreferences;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;

public class AdvancedEditAction extends AbstractTargetAction {

    public AdvancedEditAction(Button button) {
        super(button);
    }

    public void run() {
        if (viewer == null) {
            return;
        }

        // The viewer's input, not its selection, names the target to edit; with no viewer or no
        // input the action does nothing.
        ITargetEnvironment origTargetEnvironment = (ITargetEnvironment) viewer.getInput();
        if (origTargetEnvironment == null) {
            return;
        }

        PODPreferences origPrefs = (PODPreferences) origTargetEnvironment.getPODPreferences();
        PODPrefDialog dialog = new PODPrefDialog(button.getShell(), origPrefs);

        switch (dialog.open()) {
        case Window.OK:
            viewer.refresh();
            break;
        case Window.CANCEL:
            break;
        default:
            break;
        }
    }

}
