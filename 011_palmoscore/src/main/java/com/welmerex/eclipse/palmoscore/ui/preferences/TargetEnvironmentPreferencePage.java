/*
 * Shows a tree of target environments beside an editor for the selected one, arranged in a
 * three-column grid. Selecting a node in the tree hands the chosen ITargetEnvironment, or null, to
 * the editor as its input, and any selection change reported by the editor makes the tree refresh
 * so both views stay in step. The tree is filled from TargetEnvironment.getTargetEnvironments()
 * when the contents are built, and its input is cleared again when the page closes with OK or
 * Cancel.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences;

import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.TargetEnvironment;
import com.welmerex.eclipse.palmoscore.ui.preferences.targets.TargetEditor;
import com.welmerex.eclipse.palmoscore.ui.preferences.targets.TargetTree;
import com.welmerex.eclipse.palmoscore.ui.preferences.targets.TargetTreeViewer;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class TargetEnvironmentPreferencePage
    extends PreferencePage
    implements IWorkbenchPreferencePage {

    private static final String PAGE = "TargetEnvironmentPreferencePage.";
    private static final String DESCRIPTION = "description";
    private static final String ERROR = "error";
    Viewer targetTree;
    Viewer targetEditor;
    /**
     * Field initializers run before the constructor body, so title is already loaded when the
     * constructor calls setDescription(false).
     */
    String title = getResource(PAGE + DESCRIPTION);
    String error = getResource(PAGE + ERROR);

    public TargetEnvironmentPreferencePage() {
        noDefaultAndApplyButton();
        setDescription(false);
    }

    public void init(IWorkbench workbench) {
    }

    protected Control createContents(Composite parent) {

        Composite composite = new Composite(parent, SWT.NULL);

        /* Create a grid layout with 3 columns */
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);

        // The tree takes one column and fills vertically; the editor spans the remaining two
        // columns and fills both ways.
        targetTree = new TargetTreeViewer(composite, SWT.NULL);
        GridData treeLayoutData = new GridData(GridData.FILL_VERTICAL);
        treeLayoutData.horizontalSpan = 1;
        targetTree.getControl().setLayoutData(treeLayoutData);

        targetEditor = new TargetEditor(composite, SWT.NULL);
        GridData editorLayoutData = new GridData(GridData.FILL_BOTH);
        editorLayoutData.horizontalSpan = 2;
        targetEditor.getControl().setLayoutData(editorLayoutData);

        targetTree.addSelectionChangedListener(
            new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    // The editor gets null when the selection is empty or its first element is not
                    // a target environment.
                    targetEditor.setInput(getTarget(event));
                    setDescription(false);
                }

            });

        targetEditor.addSelectionChangedListener(
            new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    targetTree.refresh();
                }            
            });
        targetTree.setInput(new TargetTree(TargetEnvironment.getTargetEnvironments()));
        return composite;
    }

    private void setDescription(boolean specifyDetail) {
        if (!specifyDetail)
            setDescription(title);
        else
            setDescription(title + specifyDetail);
    }

    private ITargetEnvironment getTarget(SelectionChangedEvent event) {
        // The cast assumes the tree reports a StructuredSelection; only the first element is used,
        // so a multiple selection edits just one target.
        StructuredSelection selection = (StructuredSelection) event.getSelection();
        Object element = selection.getFirstElement();
        return (element instanceof ITargetEnvironment) ? (ITargetEnvironment) element : null;
    }

    /**
     * Both closing paths return true, so the page never holds the dialog open.
     */
    public boolean performCancel() {
        targetTree.setInput(null); /* reclaim */
        return true;
    }

    public boolean performOk() {
        targetTree.setInput(null); /* reclaim */
        return true;
    }

    private static String getResource(String name) {
        return Messages.getString(name);
    }
}
