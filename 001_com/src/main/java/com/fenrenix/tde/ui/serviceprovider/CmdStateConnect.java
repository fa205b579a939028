/*
 * Supplies the connect-enabled source variable to the workbench. Command expressions can then test
 * it against ENABLED or DISABLED, starting from ENABLED.
 */
package com.fenrenix.tde.ui.serviceprovider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Whether the Connect command of the Host Manager is enabled: the variable
 * com.fenrenix.tde.ui.serviceprovider.connectActive is ENABLED or DISABLED.
 */
public class CmdStateConnect extends AbstractSourceProvider {

	public static final String STATE = "com.fenrenix.tde.ui.serviceprovider.connectActive"; //$NON-NLS-1$
	public static final String ENABLED = "ENABLED"; //$NON-NLS-1$
	public static final String DISABLED = "DISABLED"; //$NON-NLS-1$

	private boolean enabled = true;

	/**
	 * fireSourceChanged makes the workbench evaluate again any expressions that test STATE, so the
	 * command's enablement follows at once.
	 */
	public void toogleEnabled(boolean enabled) {
		this.enabled = enabled;
		fireSourceChanged(ISources.WORKBENCH, STATE, getValue());
	}

	private String getValue() {
		return enabled ? ENABLED : DISABLED;
	}

	/**
	 * The map holds exactly one entry, the current value under STATE.
	 */
	public Map<String, String> getCurrentState() {
		Map<String, String> map = new HashMap<String, String>(1);
		map.put(STATE, getValue());
		return map;
	}

	public String[] getProvidedSourceNames() {
		return new String[] { STATE };
	}

	public void dispose() {
	}
}
