/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.build.internal.core.scannerconfig2;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Discovery settings of a configuration, kept in the project's preferences. The profile is the tool
 * chain's scannerConfigDiscoveryProfileId; the specsFile provider runs "gcc -E -P -v -dD specs.c"
 * unless its command was changed.
 */
public class ScannerConfigBuilderInfo implements IScannerConfigBuilderInfo2 {
	public static final String DEFAULT_PROFILE = "org.eclipse.cdt.managedbuilder.core.GCCManagedMakePerProjectProfile";
	private static final Map<String, String[]> DEFAULTS = Map.of("specsFile",
			new String[] { "gcc", "-E -P -v -dD specs.c" });

	private final Preferences node;
	private final String profileId;
	private final Map<String, String> commands = new HashMap<>();

	ScannerConfigBuilderInfo(CfgInfoContext context) {
		String profile = context.getConfiguration().getToolChain().getScannerConfigDiscoveryProfileId();
		profileId = profile != null ? profile : DEFAULT_PROFILE;
		node = new ProjectScope(context.toInfoContext().getProject()).getNode("org.eclipse.cdt.make.core")
				.node(context.getConfiguration().getId());
	}

	public String getSelectedProfileId() {
		return profileId;
	}

	public String getProviderRunCommand(String providerId) {
		String[] dflt = DEFAULTS.get(providerId);
		return commands.getOrDefault(providerId, node.get(providerId + ".runCommand", dflt == null ? null : dflt[0]));
	}

	public void setProviderRunCommand(String providerId, String command) {
		commands.put(providerId, command);
	}

	/**
	 * Arguments come only from the preferences or the default, since this stub has no
	 * setProviderRunArguments, unlike CDT's IScannerConfigBuilderInfo2.
	 */
	public String getProviderRunArguments(String providerId) {
		String[] dflt = DEFAULTS.get(providerId);
		return node.get(providerId + ".runArguments", dflt == null ? null : dflt[1]);
	}

	public void save() throws CoreException {
		commands.forEach((provider, command) -> node.put(provider + ".runCommand", command));
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}
}
