package com.fenrenix.tde.ui.actions;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

/**
 * The base of the OS 2200 Explorer's action groups, with the tests on its selection that the
 * project-tree actions share.
 */
public abstract class BaseActionGroup extends ActionGroup {

	/** The site of the view the group serves. */
	protected IWorkbenchSite fSite;

	protected BaseActionGroup(IViewPart part) {
		fSite = part.getSite();
		makeActions(fSite);
	}

	/** Makes the group's actions. */
	abstract void makeActions(IWorkbenchSite site);

	/** @return the selection of the group's context, or an empty one */
	public IStructuredSelection getStructuredSelection() {
		ActionContext context = getContext();
		if (context != null && context.getSelection() instanceof IStructuredSelection)
			return (IStructuredSelection) context.getSelection();
		return org.eclipse.jface.viewers.StructuredSelection.EMPTY;
	}

	/** @return whether the resource is in an open project with the OS 2200 nature */
	public static boolean is2200Project(IResource resource) {
		if (resource == null)
			return false;
		IProject project = resource.getProject();
		try {
			return project != null && project.isOpen() && project.hasNature(OS2200CorePlugin.NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/** @return whether any of the resources is in an OS 2200 project */
	public static boolean is2200Project(IResource[] resources) {
		for (IResource resource : resources)
			if (is2200Project(resource))
				return true;
		return false;
	}

	/**
	 * @return the container to paste or move into: an OS 2200 project holds its elements at its
	 *         top, so a folder in one stands for its project
	 */
	public static IContainer sanitizeDestination(IContainer destination) {
		if (destination != null && destination.getType() != IResource.PROJECT && is2200Project(destination))
			return destination.getProject();
		return destination;
	}

	/** @return whether the resource and the destination are in projects of different work files */
	public static boolean differentWorkFiles(IResource resource, IContainer destination) {
		String source = OS2200FileInterface.getCIFSDir(resource.getProject());
		String target = OS2200FileInterface.getCIFSDir(destination.getProject());
		return source == null || target == null || !new File(source).equals(new File(target));
	}

	/** @return whether every element of the selection is a resource of one of the types (IResource masks) */
	public static boolean allResourcesAreOfType(IStructuredSelection selection, int types) {
		if (selection.isEmpty())
			return false;
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof IResource) || (((IResource) o).getType() & types) == 0)
				return false;
		}
		return true;
	}

	/** @return whether the selection holds a work file node */
	public static boolean isOS2200WorkFile(IStructuredSelection selection) {
		for (Iterator<?> it = selection.iterator(); it.hasNext();)
			if (it.next() instanceof OS2200WorkFile)
				return true;
		return false;
	}

	/** @return whether all selected resources are in one project */
	public static boolean sameProject(IStructuredSelection selection) {
		IProject project = null;
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof IResource))
				return false;
			IProject p = ((IResource) o).getProject();
			if (project != null && !project.equals(p))
				return false;
			project = p;
		}
		return project != null;
	}

	/** @return the OS 2200 Explorer of the active page, or null when it is not open */
	public static OS2200View getOS2200View() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IViewPart view = page == null ? null : page.findView(OS2200View.ID);
		return view instanceof OS2200View ? (OS2200View) view : null;
	}
}
