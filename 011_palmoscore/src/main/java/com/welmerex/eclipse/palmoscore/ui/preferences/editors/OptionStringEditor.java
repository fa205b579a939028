/*
 * Edits a single value that is stored wrapped in a MessageFormat pattern and unwrapped again on
 * load. With the pattern " {0}", typing "enUS" stores " enUS", and loading " enUS" shows "enUS"
 * again.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.editors;

import java.text.MessageFormat;
import java.text.ParseException;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class OptionStringEditor extends StringFieldEditor {
    private MessageFormat format;

    public OptionStringEditor(String name, String labelText, MessageFormat format, Composite parent) {
        super(name, labelText, parent);
        this.format = format;
    }

    public OptionStringEditor(String name, String labelText, String format, Composite parent) {
        this(name, labelText, new MessageFormat(format), parent);
    }

    protected void doLoad() {
        doLoadInternal(getPreferenceStore().getString(getPreferenceName()));

    }

    protected void doLoadDefault() {
        doLoadInternal(getPreferenceStore().getDefaultString(getPreferenceName()));
    }

    private void doLoadInternal(String optionFlag) {
        String value = "";
        try {
            // Stored text that does not match the pattern, an empty value included, leaves the
            // field empty.
            value = (String)format.parse(optionFlag)[0];
        } catch (ParseException e) {
            // ignore parse errors
        }
        setStringValue(value);
    }

    protected void doStore() {
        String value = getStringValue();
        // An empty field stores an empty string rather than the bare pattern text.
        String store = ((value == null) || (value.length() == 0)) ? "" : format.format(new Object[] { value });
        getPreferenceStore().setValue(getPreferenceName(), store);
    }
}
