package com.fenrenix.tde.ui.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the Field Size table: each row is a String[] with one text per column.
 */
public class OutputTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String[] row = (String[]) element;
		return columnIndex < row.length ? row[columnIndex] : "";
	}
}
