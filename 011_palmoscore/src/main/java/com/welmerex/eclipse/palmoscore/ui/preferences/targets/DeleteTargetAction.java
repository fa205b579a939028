/*
 * Removes the selected target from the target tree model and from the tree viewer, moves the
 * selection to the node the model returns, and then deletes the target itself.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;

public class DeleteTargetAction extends AbstractTargetAction {

    public DeleteTargetAction(Button button) {
        super(button);
    }

    public void run() {
        ITargetEnvironment target = getTarget();
        TargetTree targetTree = getTargetTree();
        if (target == null || targetTree == null) {
            return;
        }
        // removeTarget returns the node to select next, which setSelection reveals once the
        // target's viewer row has been removed.
        Object obj = targetTree.removeTarget(target);
        TreeViewer treeViewer = getTreeViewer();
        treeViewer.remove(target);
        setSelection(obj, true);
        target.delete();
    }

    /**
     * Only enable this action if it is an actual target that is selected
     */
    protected boolean updateSelection(IStructuredSelection selection) {
        super.updateSelection(selection);
        Object obj = selection.getFirstElement();
        // Enabled for any selected element other than a String, since String rows are target
        // types; the superclass result is not used.
        if (obj == null || obj instanceof String) {
            return false;
        }
        return true;
    }
}
