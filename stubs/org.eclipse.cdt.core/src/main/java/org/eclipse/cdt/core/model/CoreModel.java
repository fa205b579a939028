package org.eclipse.cdt.core.model;

import org.eclipse.cdt.internal.core.model.CProject;
import org.eclipse.cdt.internal.core.model.IncludeEntry;
import org.eclipse.cdt.internal.core.model.MacroEntry;
import org.eclipse.cdt.internal.core.model.PathEntry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for CDT's CoreModel: C projects (projects with the C nature) and their path entries.
 * Only projects are modelled.
 */
public class CoreModel {

	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$

	private static final CoreModel instance = new CoreModel();

	public static CoreModel getDefault() {
		return instance;
	}

	/** The C model element of a project, or null for other resources. */
	public ICElement create(IResource resource) {
		return resource instanceof IProject ? create((IProject) resource) : null;
	}

	/** The C project, or null when the project is closed or has no C nature. */
	public ICProject create(IProject project) {
		try {
			if (project != null && project.isOpen() && project.hasNature(C_NATURE_ID)) {
				return new CProject(project);
			}
		} catch (CoreException e) {
		}
		return null;
	}

	public static IIncludeEntry newIncludeEntry(IPath resourcePath, IPath basePath, IPath includePath) {
		return new IncludeEntry(resourcePath, basePath, includePath);
	}

	public static IMacroEntry newMacroEntry(IPath resourcePath, String macroName, String macroValue) {
		return new MacroEntry(resourcePath, macroName, macroValue);
	}

	public static IContainerEntry newContainerEntry(IPath containerId) {
		return new PathEntry.Container(containerId);
	}
}
