package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Base class for actions used in the AbstractTargetViewer-derived classes. This
 * action does not have to be used with any derived class of AbstractTargetViewer
 * but this base class does abstract the methods used by the derived classes.
 */
public class AbstractTargetAction extends SelectionListenerAction {
    protected Viewer viewer;
    protected Button button;

    public AbstractTargetAction(Button button) {
        // The button's current label becomes the action text, so set the button text before
        // wrapping it. A null button fails here.
        super(button.getText());
        this.button = button;

        // Pressing the button runs this action.
        button.addSelectionListener(new SelectionAdapter() {

            // Every press of the wrapped button calls run(), whether or not the action is enabled.
            public void widgetSelected(SelectionEvent evt) {
                run();
            }

        });
    }

    /**
     * Gets the Button that this target action is wrapping.
     * 
     * @return the button
     */
    public Button getButton() {
        return button;
    }

    /**
     * Sets the enabled state of the action and of the delegating button.
     */
    public void setEnabled(boolean de) {
        super.setEnabled(de);
        if (button != null) {
            button.setEnabled(de);
        }
    }

    /**
     * Returns the tree viewer that this action uses. This method is safe and
     * will return null if this action is not using a viewer.
     */
    public TreeViewer getTreeViewer() {
        // Fails with a ClassCastException if the viewer set is not a TreeViewer. Returns null only
        // when no viewer is set.
        return (TreeViewer) viewer;
    }

    /**
     * Returns the viewer that this action uses. This method is safe and will
     * return null if this action is not using a viewer.
     */
    public Viewer getViewer() {
        return viewer;
    }

    /**
     * Sets the viewer that this action uses
     */
    public void setViewer(Viewer viewer) {
        this.viewer = viewer;

    }

    public TargetTree getTargetTree() {
        if (viewer == null) {
            return null;
        }
        // The viewer input must be a TargetTree, or this cast fails.
        return (TargetTree) viewer.getInput();
    }

    /**
     * If the selection of the viewer is a target returns the target otherwise
     * returns null;
     */
    public ITargetEnvironment getTarget() {
        // Only the first element of the selection this action tracks is examined. An empty
        // selection gives null.
        Object obj = getStructuredSelection().getFirstElement();
        if (obj instanceof ITargetEnvironment) {
            return (ITargetEnvironment) obj;
        }
        return null;
    }

    /**
     * If the selection is a target type return the target type. If the selection
     * is a target returns the target type of that target otherwise
     * null;
     */
    public String getTargetType() {
        Object obj = getStructuredSelection().getFirstElement();
        // A String element in the selection is taken as a target type name.
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ITargetEnvironment) {
            return ((ITargetEnvironment) obj).getType();
        }
        return null;
    }

    /**
     * Abstraction that will work with viewers that can select objects
     */
    protected void setSelection(Object obj, boolean reveal) {
        // Requires a viewer to be set. The object becomes a one-element selection.
        viewer.setSelection(new StructuredSelection(obj), reveal);
    }
}
