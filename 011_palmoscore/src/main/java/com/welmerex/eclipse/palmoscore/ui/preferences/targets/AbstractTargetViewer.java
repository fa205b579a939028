package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides some useful methods for the derived classes, however
 * it is abstract as it does not provide the guts of the viewer.
 *  
 */
public abstract class AbstractTargetViewer extends ContentViewer {
    /**
     * All widgets of a derived viewer live in this composite. It is created in the constructor and
     * returned by getControl().
     */
    protected Composite composite;

    public AbstractTargetViewer(Composite parent, int style) {
        this.composite = new Composite(parent, style);
    }

    public AbstractTargetViewer(Composite parent) {
        this(parent, SWT.NONE);
    }

    /**
     * Returns the underlying composite
     */
    public Control getControl() {
        return composite;
    }

    /**
     * The Viewer is being disposed. There is nothing to clean up.
     */
    public void dispose() {
    }

    /**
     * An empty label used to pad a GridLayout, spanning hSpan columns and vSpan rows. The parent
     * must use a GridLayout for this GridData to apply.
     */
    protected Control createSpacer(Composite parent, int hSpan, int vSpan) {
        Label spacer = new Label(parent, SWT.NONE);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = hSpan;
        data.verticalSpan = vSpan;
        spacer.setLayoutData(data);
        return spacer;
    }

    /**
     * lblKey is a resource key resolved through Util.getText. A null key leaves the label blank.
     */
    protected Label createLabel(Composite parent, String lblKey, int hspan) {
        Label lbl = new Label(parent, SWT.NONE);
        if (lblKey != null) {
            lbl.setText(Util.getText(lblKey));
        }
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = hspan;
        lbl.setLayoutData(data);
        return lbl;
    }

    /**
     * Creates a new text control of a standard appearance.
     */
    protected Text createText(Composite parent, int hspan) {
        return createText(parent, null, hspan);
    }

    /**
     * Creates a new text control of a standard appearance.
     */
    protected Text createText(Composite parent, String txtKey, int hspan) {
        // Single-line and bordered. A null txtKey leaves the field empty.
        Text newText = new Text(parent, SWT.SINGLE | SWT.BORDER);
        if (txtKey != null) {
            newText.setText(Util.getText(txtKey));
        }
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = hspan;
        newText.setLayoutData(data);
        return newText;
    }

    protected Button createPushButton(Composite parent, String lblKey, int hspan) {
        return createButton(parent, lblKey, hspan, SWT.PUSH);
    }
    
    protected Button createRadioButton(Composite parent, String lblKey, int hspan) {
        return createButton(parent, lblKey, hspan, SWT.RADIO);
    }

    /**
     * Create a button with the given style whose label is looked up by key.
     */
    protected Button createButton(Composite parent, String lblKey, int hspan, int buttonStyle) {
        Button newButton = new Button(parent, buttonStyle );
        if (lblKey != null) {
            newButton.setText(Util.getText(lblKey));
        }
        // HORIZONTAL_ALIGN_FILL stretches the button across its cell but, unlike FILL_HORIZONTAL,
        // does not grab extra space. Buttons in one column therefore line up at a common width.
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = hspan;
        newButton.setLayoutData(data);
        return newButton;
    }

}
