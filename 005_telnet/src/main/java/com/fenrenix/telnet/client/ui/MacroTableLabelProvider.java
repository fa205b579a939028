/*
 * Supplies the text of the macro table's cells for MacroKey rows: column 0 shows the key itself,
 * and every other column shows the command that the configured macro map holds for that key.
 */
package com.fenrenix.telnet.client.ui;

import com.fenrenix.telnet.client.ui.TelnetMacroMap.MacroKey;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The columns of the macro table: the shortcut key's label and its command.
 */
public class MacroTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * The table shows text only, so no cell gets an image.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		MacroKey key = (MacroKey) element;
		if (columnIndex == 0)
			return key.toString();
		// The command is looked up in the shared map on each call, so the cell reflects the
		// current configuration.
		return TelnetMacroMap.getInstance().getConfiguredMacro().get(key);
	}
}
