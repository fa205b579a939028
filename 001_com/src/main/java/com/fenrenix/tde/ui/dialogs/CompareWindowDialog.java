/*
 * Shows the first file, then lets the user pick a second path from the open editors and a compare
 * tool from OS2200CompareUtils. createDialogArea builds the two read-only combos from the fields
 * set in the constructor or setters. okPressed copies the choices into plain fields that the
 * getters read after the dialog closes.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks which open file to compare the first file with, and with which compare tool. The getters
 * return the choices once OK is pressed, and null otherwise.
 */
public class CompareWindowDialog extends TrayDialog {

	private String strFirstFilePath;

	private String[] strEditorPaths;

	private Map<String, String> filesMap;

	private Map<String, String> tools;

	private Combo secondCombo;

	private Combo toolCombo;

	private String firstFilePath;

	private String secondFilePath;

	private String diffTool;

	public CompareWindowDialog(Shell parentShell, String firstFilePath, String[] editorPaths,
			Map<String, String> filesMap) {
		super(parentShell);
		this.strFirstFilePath = firstFilePath;
		this.strEditorPaths = editorPaths;
		this.filesMap = filesMap;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("CompareWindowDialog.title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(Messages.getString("CompareWindowDialog.first")); //$NON-NLS-1$
		Label first = new Label(composite, SWT.NONE);
		first.setText(strFirstFilePath == null ? "" : strFirstFilePath); //$NON-NLS-1$
		new Label(composite, SWT.NONE).setText(Messages.getString("CompareWindowDialog.second")); //$NON-NLS-1$
		// Offers every editor path except the one equal to the first file and selects the first
		// one left. For example, paths {A, B, C} with first file B give A and C, with A selected.
		// If nothing is left, nothing is selected and the second path comes back null.
		secondCombo = new Combo(composite, SWT.READ_ONLY);
		secondCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (strEditorPaths != null) {
			for (String path : strEditorPaths)
				if (!path.equals(strFirstFilePath))
					secondCombo.add(path);
			if (secondCombo.getItemCount() > 0)
				secondCombo.select(0);
		}
		new Label(composite, SWT.NONE).setText(Messages.getString("CompareWindowDialog.tool")); //$NON-NLS-1$
		toolCombo = new Combo(composite, SWT.READ_ONLY);
		toolCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The map's keys are the names shown in the combo. Its values are what getDiffTool
		// returns.
		tools = OS2200CompareUtils.getCompareToolsForCombo();
		if (tools != null) {
			for (String name : tools.keySet()) {
				toolCombo.add(name);
				// Any name containing the DEFAULT marker is selected. If several contain it, the
				// last one wins, because select runs again for each. When none does, the first
				// tool is taken.
				if (name.contains(OS2200CompareUtils.DEFAULT))
					toolCombo.select(toolCombo.getItemCount() - 1);
			}
			if (toolCombo.getSelectionIndex() < 0 && toolCombo.getItemCount() > 0)
				toolCombo.select(0);
		}
		return composite;
	}

	protected void okPressed() {
		// The combos are read here, before super.okPressed closes the dialog and disposes its
		// widgets. After that, only these fields hold the choices.
		firstFilePath = strFirstFilePath;
		secondFilePath = secondCombo.getSelectionIndex() < 0 ? null : secondCombo.getText();
		// Stores the tool's map value, not its displayed name.
		diffTool = (tools == null || toolCombo.getSelectionIndex() < 0) ? null : tools.get(toolCombo.getText());
		super.okPressed();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * createDialogArea reads these fields only when the dialog is built, so the setters must be
	 * called before open.
	 */
	public void setStrEditorPaths(String[] strEditorPaths) {
		this.strEditorPaths = strEditorPaths;
	}

	public void setStrFirstFilePath(String strFirstFilePath) {
		this.strFirstFilePath = strFirstFilePath;
	}

	/**
	 * The dialog never reads filesMap itself; getFilesMap hands back whatever was set.
	 */
	public void setfilesMap(Map<String, String> filesMap) {
		this.filesMap = filesMap;
	}

	public String getFirstFilePath() {
		return firstFilePath;
	}

	public String getSecondFilePath() {
		return secondFilePath;
	}

	public String getDiffTool() {
		return diffTool;
	}

	public Map<String, String> getFilesMap() {
		return filesMap;
	}
}
