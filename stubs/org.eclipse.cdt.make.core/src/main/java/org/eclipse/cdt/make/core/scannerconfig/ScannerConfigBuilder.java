package org.eclipse.cdt.make.core.scannerconfig;

import java.util.Map;

import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's ScannerConfigBuilder. Discovery itself (running the provider command and
 * parsing its output) is not stood in for: the builder does nothing.
 */
public class ScannerConfigBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = MakeCorePlugin.PLUGIN_ID + ".ScannerConfigBuilder"; //$NON-NLS-1$

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) {
		return null;
	}
}
