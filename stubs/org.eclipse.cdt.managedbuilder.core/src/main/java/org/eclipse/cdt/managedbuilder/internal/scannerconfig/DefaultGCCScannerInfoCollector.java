/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.scannerconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.scannerconfig.IManagedScannerInfoCollector;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/** GCC's scanner info: gcc discovers; each include path is kept once, a symbol's last value wins. */
public class DefaultGCCScannerInfoCollector implements IManagedScannerInfoCollector {
	private final List includePaths = new ArrayList();
	private final Map definedSymbols = new HashMap();

	public IPath getESIProviderCommand() {
		return new Path("gcc"); //$NON-NLS-1$
	}

	public void contributeToScannerConfig(IResource resource, List includes, List symbols, Map extraInfo) {
		for (Iterator i = includes.iterator(); i.hasNext();) {
			String path = translate((String) i.next());
			if (!includePaths.contains(path))
				includePaths.add(path);
		}
		for (Iterator i = symbols.iterator(); i.hasNext();) {
			String symbol = (String) i.next();
			int equals = symbol.indexOf('=');
			if (equals < 0)
				definedSymbols.put(symbol.trim(), ""); //$NON-NLS-1$
			else
				definedSymbols.put(symbol.substring(0, equals).trim(), symbol.substring(equals + 1).trim());
		}
	}

	/** The include path as the collector keeps it. */
	protected String translate(String includePath) {
		return includePath;
	}

	public List getIncludePaths() {
		return includePaths;
	}

	public Map getDefinedSymbols() {
		return definedSymbols;
	}
}
