package com.fenrenix.telnet.client.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Selects the whole text of a field when it gets the focus, so that typing replaces it.
 */
public class InitialFocusHandler extends FocusAdapter {

	public InitialFocusHandler(Text text) {
		text.addFocusListener(this);
	}

	public void focusGained(FocusEvent e) {
		((Text) e.widget).selectAll();
	}
}
