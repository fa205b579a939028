/*
 * Preference page holding three settings: the replacement character for NUL, whether
 * control-character replacement is enabled, and whether to check for a PDP Copy Proc after save.
 * createContents reads the current values from the workbench preference store into the widgets.
 * performOk writes them back under the keys "ControlChar", "EnableControlChar" and the PDP label
 * string, then saves the store. performDefaults only resets the widgets, so the store changes only
 * on a later OK.
 */
package com.fenrenix.tde.ui.preferences;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditorPreferenceConstants;

public class UDTPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Created in createContents; performOk and performDefaults dereference these widgets and so
	 * rely on createContents having run.
	 */
	private Text controlCharText = null;
	private Button enableControlCharCheckBox = null;

	private static final String labelText = "Replacement character for NUL";
	private static final String labelEnableControl = "Enable replacement for control character";
	private Button enableControlPDPCopyProc = null;

	public UDTPreferencePage() {
		super();
		OS2200CorePlugin.logger.debug("constructor");
	}

	/**
	 * Only logs; no field editors are built here.
	 */
	public void createFieldEditors() {
		OS2200CorePlugin.logger.debug("");
	}

	public void init(IWorkbench workbench) {
		OS2200CorePlugin.logger.debug("");
		// Sets the page's store to the same workbench store that createContents and performOk
		// fetch directly.
		setPreferenceStore(PlatformUI.getPreferenceStore());
	}

	public void propertyChange(PropertyChangeEvent e) {
		OS2200CorePlugin.logger.debug("");
	}

	@Override
	public void createControl(Composite parent) {
		// The superclass builds the page through createContents, so getControl is non-null when
		// the help context is attached after it.
		super.createControl(parent);

		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(
						getControl(),
						"com.fenrenix.tde.ui.new_os2200_project_wizard_firstpage_context");
	}

	/**
	 * Initializes default preferences for any that aren't initialized already.
	 */
	public static void initDefaults(IPreferenceStore store) {
		// Fills the given store with the text editor's default values.
		TextEditorPreferenceConstants.initializeDefaultValues(store);
	}

	@Override
	protected Control createContents(Composite parent) {
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		GridLayout compositeGridLayout = new GridLayout();
		// Two unequal columns put each label and its control on one row, with 13 pixels between
		// them.
		compositeGridLayout.numColumns = 2;
		compositeGridLayout.horizontalSpacing = 13;
		compositeGridLayout.makeColumnsEqualWidth = false;

		Composite composite = new Composite(parent, SWT.MULTI);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setLayout(compositeGridLayout);

		Label ctrlLabel = new Label(composite, SWT.NONE);
		ctrlLabel.setFont(composite.getFont());
		ctrlLabel.setText(labelText);

		gridData.verticalSpan = 3;
		gridData.heightHint = 25;
		gridData.widthHint = 150;
		controlCharText = new Text(composite, SWT.BORDER);
		controlCharText.setFont(composite.getFont());
		controlCharText.setData("control char");

		IPreferenceStore store = PlatformUI.getPreferenceStore();
		controlCharText.setText(store.getString("ControlChar"));
		// Limiting the field to one character keeps "ControlChar" at one character or empty.
		controlCharText.setTextLimit(1);

		// These values replace 25/150. The text is laid out with height 12, width 10 and span 1;
		// the label has its own GridData.
		gridData.verticalSpan = 1;
		gridData.heightHint = 12;
		gridData.widthHint = 10;

		// The label gets a fresh default GridData; the shared gridData above goes only to the text
		// field.
		ctrlLabel.setLayoutData(new GridData());
		controlCharText.setLayoutData(gridData);

		// new line for checkbox
		GridData tmpGridData = new GridData(SWT.BEGINNING);

		Label enableControlCharsLabel = new Label(composite, SWT.NONE);
		enableControlCharsLabel.setFont(composite.getFont());
		enableControlCharsLabel.setText(labelEnableControl);

		GridData enableGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		enableControlCharCheckBox = new Button(composite, SWT.CHECK);
		enableControlCharCheckBox.setFont(composite.getFont());

		store = PlatformUI.getPreferenceStore();
		enableControlCharCheckBox.setSelection(store.getBoolean("EnableControlChar"));
		
		enableControlCharsLabel.setLayoutData(tmpGridData);
		enableControlCharCheckBox.setLayoutData(enableGridData);

		// new line for checkbox
		GridData pdpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		// This label has no layout data set, so it takes the grid's defaults, and the checkbox
		// lands in the second column.
		Label enableControlCharsLabel1 = new Label(composite, SWT.NONE);
		enableControlCharsLabel1.setFont(composite.getFont());
		enableControlCharsLabel1.setText("Check for PDP Copy Proc after save");

		enableControlPDPCopyProc = new Button(composite, SWT.CHECK);
		enableControlPDPCopyProc.setFont(composite.getFont());
		// The key used here is the same string as the visible label text.
		enableControlPDPCopyProc.setSelection(store.getBoolean("Check for PDP Copy Proc after save"));

		enableControlPDPCopyProc.setLayoutData(pdpGridData);
		return composite;
	}

	public boolean performOk() {
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		
		// An empty field is stored as an empty string.
		store.setValue("ControlChar", controlCharText.getText());
		store.setValue("EnableControlChar", enableControlCharCheckBox.getSelection());
		
		store.setValue("Check for PDP Copy Proc after save", enableControlPDPCopyProc.getSelection());

		try {
			((IPersistentPreferenceStore) store).save();
		} catch (IOException ioe) {
			OS2200CorePlugin.logger.error(ioe.getMessage());
		}
		return true;
	}

	@Override
	protected void performDefaults() {
		// Defaults are "~" with both checkboxes cleared.
		controlCharText.setText("~");
		enableControlCharCheckBox.setSelection(false);
		enableControlPDPCopyProc.setSelection(false);

	}
}
