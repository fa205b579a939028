package com.welmerex.eclipse.palmoscore.ui.preferences.editors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Read-only field editor that shows only its label text and never loads or stores a value.
 */
public class LabelFieldEditor extends FieldEditor {

    private LabelFieldEditor() {
	super();
    }

    // the label text is provided by super class.
    public LabelFieldEditor(String preferenceName, String labelText,
	    Composite parent) {
	// A null preference name is stored as "", since no value is ever read or written under it.
	super(preferenceName != null ? preferenceName : "", labelText, parent); //$NON-NLS-1$
    }

    protected void adjustForNumColumns(int numColumns) {
	((GridData) getLabelControl().getLayoutData()).horizontalSpan = numColumns;
    }

    protected void doFillIntoGrid(Composite parent, int numColumns) {
	GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	// The label spans every column of the parent grid.
	gd.horizontalSpan = numColumns;
	getLabelControl(parent).setLayoutData(gd);
    }

    protected void doLoad() {
	// do nothing
    }

    protected void doLoadDefault() {
	// do nothing
    }

    protected void doStore() {
	// do nothing since we cannot store the value
    }

    public int getNumberOfControls() {
	return 1;
    }
}
