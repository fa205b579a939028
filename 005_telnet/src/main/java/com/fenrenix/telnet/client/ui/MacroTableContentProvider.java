package com.fenrenix.telnet.client.ui;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of the macro table: the shortcut keys of a map of key to command, in the map's order.
 */
public class MacroTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((Map<?, ?>) inputElement).keySet().toArray();
	}
}
