/*
 * createPartControl makes one read-only, scrolling text in the text font. setOutputText replaces
 * its whole content, and getOutputText reads it back.
 */
package com.fenrenix.tde.core.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.part.ViewPart;

/** Shows the host's output of the last PDP Copy Proc run. */
public class PDPCopyProcView extends ViewPart {

	public static final String ID = "com.fenrenix.tde.core.views.PDPCopyProcView"; //$NON-NLS-1$

	private Text output;

	@Override
	public void createPartControl(Composite parent) {
		output = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		Font font = JFaceResources.getTextFont();
		output.setFont(font);
	}

	@Override
	public void setFocus() {
		output.setFocus();
	}

	public void setOutputText(String text) {
		// A null text empties the view. This works only after createPartControl has run, since
		// output is null before that.
		output.setText(text == null ? "" : text); //$NON-NLS-1$
	}

	public String getOutputText() {
		return output.getText();
	}
}
