/*
 * Edits a list of strings kept in a single preference value, joined by a space for option lists or
 * a semicolon for path lists. ListEditor calls createList to store the list, parseString to split
 * it on load, and getNewInputObject when Add is pressed.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.editors;

import com.welmerex.eclipse.palmoscore.Messages;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;

public class OptionListEditor extends ListEditor {
    public static final int OPTION_LIST = 0;
    public static final int PATH_LIST = 1;

    private static final String OPTION_SEPARATOR = " ";
    private static final String PATH_SEPARATOR = ";";

    private String separator;
    private String message;

    public OptionListEditor(int type, String name, String labelText, String message, Composite parent) {
	super(name, labelText, parent);
	this.message = message;
	// Any type other than PATH_LIST, unknown values included, uses the space separator.
	switch (type) {
	    case PATH_LIST:
		this.separator = PATH_SEPARATOR;
		break;
	    case OPTION_LIST:
	    default:
		this.separator = OPTION_SEPARATOR;
		break;
	}
    }

    protected String createList(String[] items) {
	// The separator goes only between items, so ["a","b"] with ";" gives "a;b".
	StringBuffer path = new StringBuffer(128);
	for (int i = 0; i < items.length; i++)
	    path.append(items[i] + ((i != items.length-1) ? separator : ""));
	return path.toString();
    }

    protected String getNewInputObject() {
	String title = getText("New") + " " + message;
	InputDialog d = new InputDialog(getShell(), title, message+":", null, null);
	// Cancelling or closing the dialog returns null, and ListEditor adds nothing for null.
	switch (d.open()) {
	    case InputDialog.OK:
		return d.getValue();
	    case InputDialog.CANCEL:
	    default:
		break;
	}
	return null;
    }

    protected String[] parseString(String stringList) {
	// An empty string yields no items, whereas split alone would return one empty item.
	return (stringList.length() > 0) ? stringList.split(separator) : new String[0];
    }

    private String getText(final String key) {
        return Messages.getString(key);
    }
    
}
