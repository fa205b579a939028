package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Labels of the POD preference rows: a category row shows its ID; a PANEL or DATA row shows its
 * ID attribute, and a DATA row its text in the value column.
 */
public class PODPrefLabelProvider extends LabelProvider implements ITableLabelProvider {

    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof String) {
            return columnIndex == 0 ? (String) element : ""; //$NON-NLS-1$
        }
        if (!(element instanceof Element)) {
            return ""; //$NON-NLS-1$
        }
        Element node = (Element) element;
        if (columnIndex == 0) {
            return node.getAttribute("ID"); //$NON-NLS-1$
        }
        if ("DATA".equals(node.getTagName())) { //$NON-NLS-1$
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.TEXT_NODE) {
                    return children.item(i).getNodeValue();
                }
            }
        }
        return ""; //$NON-NLS-1$
    }
}
