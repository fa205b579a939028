/*
 * The help view gets the same context whatever the target. NONE asks for no new context on
 * changes, and null gives no search expression of its own.
 */
package com.fenrenix.tde.plus.utils;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;

/**
 * Gives the PLUS editor's help context to the help view.
 */
public class PlusHelpContextProvider implements IContextProvider {

	private static final String HELP_CONTEXT_ID = "com.fenrenix.tde.plus.core.help";

	public int getContextChangeMask() {
		return NONE;
	}

	public IContext getContext(Object target) {
		return HelpSystem.getContext(HELP_CONTEXT_ID);
	}

	public String getSearchExpression(Object target) {
		return null;
	}
}
