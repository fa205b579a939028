/*
 * Shows one text field of at most 8 characters, filled with the stored tag. OK trims the entry,
 * stores it under CURRENT_AUTO_TAG and saves the store at once, so the tag outlasts a restart. The
 * editor reads the same key each time it tags lines.
 */
package org.eclipse.cobol.ui.editor;

import java.io.IOException;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.common.COBOLDialogProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the tag that COBOLEditor.tagHighlightedText writes into columns 73 - 80 and keeps it in
 * the plug-in's preference store.
 */
public class AutoTagDialog extends Dialog {

	/** Preference key of the configured tag. */
	public static final String CURRENT_AUTO_TAG = "CurrentAutoTag";

	private Text tagText;

	public AutoTagDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(COBOLDialogProperties.getString("autoTagTitle"));
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText(COBOLDialogProperties.getString("autoTagLabel"));
		tagText = new Text(area, SWT.BORDER);
		// Eight characters fill columns 73 - 80 exactly; tagHighlightedText also cuts longer
		// stored values.
		tagText.setTextLimit(8);
		tagText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		tagText.setText(CBDTUiPlugin.getDefault().getPreferenceStore().getString(CURRENT_AUTO_TAG));
		return area;
	}

	protected void okPressed() {
		IPreferenceStore store = CBDTUiPlugin.getDefault().getPreferenceStore();
		// Trimming lets an all-blank entry store an empty tag. Tagging then leaves each line
		// padded or cut to 72 characters, with text after column 80 kept.
		store.setValue(CURRENT_AUTO_TAG, tagText.getText().trim());
		// A failed save is only logged; the value stays set in memory and the dialog still closes.
		try {
			((IPersistentPreferenceStore) store).save();
		} catch (IOException e) {
			CBDTUiPlugin.logError(e);
		}
		super.okPressed();
	}
}
