package org.eclipse.cdt.core;

import java.util.Map;

import org.eclipse.cdt.core.formatter.CodeFormatter;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for CDT's ToolFactory: creates the code formatter contributed at
 * org.eclipse.cdt.core.CodeFormatter.
 */
public class ToolFactory {

	/** The first contributed formatter, with the given options; null when there is none. */
	public static CodeFormatter createCodeFormatter(Map options) {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(CCorePlugin.PLUGIN_ID, "CodeFormatter")) { //$NON-NLS-1$
			try {
				CodeFormatter formatter = (CodeFormatter) element.createExecutableExtension("class"); //$NON-NLS-1$
				if (options != null)
					formatter.setOptions(options);
				return formatter;
			} catch (CoreException e) {
				CCorePlugin.log(e);
			}
		}
		return null;
	}
}
