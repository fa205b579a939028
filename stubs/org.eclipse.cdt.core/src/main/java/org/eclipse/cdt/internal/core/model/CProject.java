package org.eclipse.cdt.internal.core.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ICDescriptor;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IIncludeEntry;
import org.eclipse.cdt.core.model.IMacroEntry;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for CDT's CProject: keeps the raw path entries as &lt;pathentry&gt; elements of the
 * "org.eclipse.cdt.core.pathentry" data of the project's C description, in CDT's form
 * (kind inc/mac/con/src/out...).
 */
public class CProject implements ICProject {

	private static final String PATH_ENTRY_ID = "org.eclipse.cdt.core.pathentry"; //$NON-NLS-1$

	private static final String[] KINDS = { null, "lib", "prj", "src", "inc", "con", "mac", "out" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	private final IProject project;

	public CProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public ICProject getCProject() {
		return this;
	}

	public String getElementName() {
		return project.getName();
	}

	public IPathEntry[] getRawPathEntries() throws CoreException {
		Element data = CCorePlugin.getDefault().getCProjectDescription(project, true).getProjectData(PATH_ENTRY_ID);
		List<IPathEntry> entries = new ArrayList<IPathEntry>();
		for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			int kind = kind(e.getAttribute("kind")); //$NON-NLS-1$
			IPath path = new Path(e.getAttribute("path")); //$NON-NLS-1$
			if (kind == IPathEntry.CDT_INCLUDE) {
				// Unlike CDT, this stub reads no system attribute, which CDT stores on include
				// entries with system="true" for system include paths.
				entries.add(new IncludeEntry(path, new Path(e.getAttribute("base-path")), new Path(e.getAttribute("include")))); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (kind == IPathEntry.CDT_MACRO) {
				entries.add(new MacroEntry(path, e.getAttribute("name"), e.getAttribute("value"))); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (kind == IPathEntry.CDT_CONTAINER) {
				entries.add(new PathEntry.Container(path));
			} else {
				entries.add(new PathEntry(kind, path));
			}
		}
		return entries.toArray(new IPathEntry[entries.size()]);
	}

	public void setRawPathEntries(IPathEntry[] entries, IProgressMonitor monitor) throws CoreException {
		ICDescriptor descriptor = CCorePlugin.getDefault().getCProjectDescription(project, true);
		Element data = descriptor.getProjectData(PATH_ENTRY_ID);
		while (data.getFirstChild() != null) {
			data.removeChild(data.getFirstChild());
		}
		for (IPathEntry entry : entries) {
			Element e = data.getOwnerDocument().createElement("pathentry"); //$NON-NLS-1$
			e.setAttribute("kind", KINDS[entry.getEntryKind()]); //$NON-NLS-1$
			e.setAttribute("path", entry.getPath().toString()); //$NON-NLS-1$
			if (entry instanceof IIncludeEntry) {
				// Unlike CDT, no system attribute is written for includes, so no include saved
				// here is marked as a system path.
				e.setAttribute("base-path", ((IIncludeEntry) entry).getBasePath().toString()); //$NON-NLS-1$
				e.setAttribute("include", ((IIncludeEntry) entry).getIncludePath().toString()); //$NON-NLS-1$
			} else if (entry instanceof IMacroEntry) {
				e.setAttribute("name", ((IMacroEntry) entry).getMacroName()); //$NON-NLS-1$
				e.setAttribute("value", ((IMacroEntry) entry).getMacroValue()); //$NON-NLS-1$
			}
			data.appendChild(e);
		}
		descriptor.saveProjectData();
	}

	private static int kind(String name) {
		for (int i = 1; i < KINDS.length; i++) {
			if (KINDS[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}
}
