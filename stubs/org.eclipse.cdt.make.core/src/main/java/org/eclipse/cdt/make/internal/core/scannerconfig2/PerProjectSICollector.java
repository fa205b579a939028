/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.internal.core.scannerconfig2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollector;
import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollectorCleaner;
import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.cdt.make.core.scannerconfig.ScannerInfoTypes;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathInfo;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredScannerInfoStore;
import org.eclipse.core.resources.IResource;

/** Collects the include paths and symbols of a context and keeps them in the store. */
public class PerProjectSICollector implements IScannerInfoCollector, IScannerInfoCollectorCleaner {
	private final InfoContext context;

	public PerProjectSICollector(InfoContext context) {
		this.context = context;
	}

	private DiscoveredPathInfo info() {
		return DiscoveredScannerInfoStore.getInstance().loadDiscoveredScannerInfoFromState(context.getProject(),
				context);
	}

	/**
	 * The resource argument is ignored here, and every contribution goes to the context's project.
	 * CDT's collector first checks that the resource belongs to its own project.
	 */
	public void contributeToScannerConfig(Object resource, Map<ScannerInfoTypes, List<String>> scannerInfo) {
		DiscoveredPathInfo info = info();
		for (String path : scannerInfo.getOrDefault(ScannerInfoTypes.INCLUDE_PATHS, List.of()))
			if (!info.getIncludePaths().contains(path))
				info.getIncludePaths().add(path);
		for (String symbol : scannerInfo.getOrDefault(ScannerInfoTypes.SYMBOL_DEFINITIONS, List.of())) {
			int eq = symbol.indexOf('=');
			info.getSymbols().put(eq < 0 ? symbol : symbol.substring(0, eq), eq < 0 ? "" : symbol.substring(eq + 1));
		}
		try {
			DiscoveredScannerInfoStore.getInstance().saveDiscoveredScannerInfoToState(context.getProject(), context,
					info);
		} catch (Exception e) {
			// the store keeps it in memory; nothing fails here
		}
	}

	public List<String> getCollectedScannerInfo(Object resource, ScannerInfoTypes type) {
		DiscoveredPathInfo info = info();
		if (type == ScannerInfoTypes.INCLUDE_PATHS)
			return new ArrayList<>(info.getIncludePaths());
		List<String> symbols = new ArrayList<>();
		info.getSymbols().forEach((k, v) -> symbols.add(v.isEmpty() ? k : k + "=" + v));
		return symbols;
	}

	public void deleteAll(IResource resource) {
		try {
			DiscoveredScannerInfoStore.getInstance().saveDiscoveredScannerInfoToState(context.getProject(), context,
					new DiscoveredPathInfo(context.getProject()));
		} catch (Exception e) {
			// as above
		}
	}
}
