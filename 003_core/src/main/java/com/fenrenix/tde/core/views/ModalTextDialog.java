/*
 * The constructor keeps the offered names and createDialogArea puts them into two text fields.
 * okPressed copies the fields back before the dialog closes, so after OK getText1 and getLink
 * return what was typed, and after Cancel they return the names offered. The editable argument is
 * read as bit flags.
 */
package com.fenrenix.tde.core.views;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for an element name and a link name, offering the given ones. The last argument says
 * which of the two may be edited: 1 the element name, 2 the link name, 3 both.
 */
public class ModalTextDialog extends Dialog {

	/**
	 * EDIT_ELEMENT and EDIT_LINK are bits tested with &. So editable 3 has both bits set and
	 * leaves both fields editable, while 0 leaves both read-only; other bits are ignored.
	 */
	public static final int EDIT_ELEMENT = 1;
	public static final int EDIT_LINK = 2;

	private final String title;
	private final String message;
	private String elementName;
	private String link;
	private final int editable;
	private Text elementField;
	private Text linkField;

	public ModalTextDialog(Shell parent, String title, String message, String elementName, String link, int editable) {
		super(parent);
		this.title = title;
		this.message = message;
		this.elementName = elementName;
		this.link = link;
		this.editable = editable;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		Label label = new Label(area, SWT.WRAP);
		label.setText(message);
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		new Label(area, SWT.NONE).setText("Element:"); //$NON-NLS-1$
		elementField = new Text(area, SWT.BORDER);
		// A null name shows as an empty field, so after OK getText1 returns an empty string rather
		// than null.
		elementField.setText(elementName == null ? "" : elementName); //$NON-NLS-1$
		elementField.setEditable((editable & EDIT_ELEMENT) != 0);
		elementField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(area, SWT.NONE).setText("Link:"); //$NON-NLS-1$
		linkField = new Text(area, SWT.BORDER);
		linkField.setText(link == null ? "" : link); //$NON-NLS-1$
		linkField.setEditable((editable & EDIT_LINK) != 0);
		linkField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return area;
	}

	@Override
	protected void okPressed() {
		// The fields are read before super.okPressed, because that call closes the dialog and
		// disposes its widgets, after which their text can no longer be read.
		elementName = elementField.getText();
		link = linkField.getText();
		super.okPressed();
	}

	public String getText1() {
		return elementName;
	}

	public String getLink() {
		return link;
	}
}
