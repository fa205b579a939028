/*
 * Creates a default target environment of the selected type, adds it to the target tree model and
 * under its type node in the tree viewer, then selects and reveals it.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.DefaultTargets;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;

/**
 * Add New Target Action. This class depends on being setup with a viewer.
 *  
 */
public class NewTargetAction extends AbstractTargetAction {

    public NewTargetAction(Button button) {
        super(button);
    }

    public void run() {
        TargetTree targetTree = getTargetTree();
        // The type comes from a selected type row or from the type of a selected target, so the
        // new target joins the same group either way.
        String targetType = getTargetType();
        if (targetTree == null || targetType == null) {
            return;
        }
        ITargetEnvironment target = DefaultTargets.makeTargetEnvironment(targetType);
        targetTree.addTarget(target);
        TreeViewer treeViewer = getTreeViewer();
        treeViewer.add(targetType, target);
        setSelection(target, true);
    }

    /**
     * Enable this action whenever anything is selected.
     */
    protected boolean updateSelection(IStructuredSelection selection) {
        super.updateSelection(selection);
        // Any non-empty selection enables the action; run still returns early when the selection
        // yields no type.
        if (selection.getFirstElement() == null) {
            return false;
        }
        return true;
    }
}
