/*
 * Workbench action that upgrades the Palm OS projects found in the current selection. The
 * workbench calls selectionChanged, which stores the selection in fSelection. It enables the
 * action only when the first element adapts to a project that has a Palm OS project record whose
 * version is not 10100. When run is called, it reads the same stored selection and collects a
 * project for every file, project or C project element. It passes them to ProjectUpgradeManager
 * only when the manager reports that an upgrade is needed. A separate static helper runs the
 * inherited managed-build update and logs any failure.
 */
package com.welmerex.eclipse.palmoscore.ui.actions;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.projects.ProjectUpgradeManager;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.util.ArrayList;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.managedbuilder.ui.actions.UpdateManagedProjectAction;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Class to perform managed project upgrades
 * 
 */
public class ProjectUpgradeAction extends UpdateManagedProjectAction implements IWorkbenchWindowActionDelegate {

    /**
     * Written by selectionChanged and read by run; while it is still null, run does nothing.
     */
    private ISelection fSelection; // current selection

    // cached IResource class used for adapter lookup
    static Class resourceClass;
    
    /**
     * @see IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }

    /**
     * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init( IWorkbenchWindow window) {
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run( IAction action) {
        // Any other kind of selection, such as a text selection, makes run a no-op.
        if (fSelection instanceof IStructuredSelection) {
            Object[] objs = ((IStructuredSelection)fSelection).toArray();
            // Sized to the whole selection, though elements of other types are skipped, so the
            // list may end up shorter. Duplicates are kept, so a file and its own project both
            // selected add the same project twice.
            ArrayList projectList = new ArrayList(objs.length);
            for(int i=0; i < objs.length; i++) {
                Object obj = objs[i];
                IProject project1 = null;
                // Files map to their containing project and C model projects to their underlying
                // IProject, so all three kinds of element end up as plain IProject values.
                if (obj instanceof IFile) {
                    IFile file = (IFile) obj;
                    project1 = file.getProject();
                } else if (obj instanceof IProject) {
                    IProject project = (IProject) obj;
                    project1 = project;
                } else if (obj instanceof ICProject) {
                    ICProject cproject = (ICProject) obj;
                    project1 = cproject.getProject();
                }
                if (project1 != null) {
                    projectList.add(project1);
                }
            }
            // Passing a typed array makes toArray return an IProject[], so the cast holds; a
            // selection with no matching elements yields a zero-length array.
            IProject[] projects = (IProject[]) projectList.toArray(new IProject[projectList.size()]);
            // The upgrade runs only when the manager says one is needed, with a
            // NullProgressMonitor so no progress is reported and false as the third argument.
            if(ProjectUpgradeManager.upgradeNeeded(projects))
               ProjectUpgradeManager.doProjectUpgrade(new NullProgressMonitor(), projects, false);
        }
    }

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged( IAction action, ISelection selection) {
        boolean enabled = false;
        // The selection is stored before any check, so run sees it even when the action ends up
        // disabled.
        fSelection = selection;
        if(fSelection instanceof IStructuredSelection) {
            // Only the first element decides whether the action is enabled, while run acts on
            // every element of the selection.
            Object obj = ((IStructuredSelection)fSelection).getFirstElement();
            IAdaptable adaptable;
            if(obj instanceof IAdaptable)
                adaptable = (IAdaptable)obj;
            else
                adaptable = null;
            if(adaptable != null) {
                Class class1;
                // The IResource class is looked up by name once and kept in the static field; a
                // missing class surfaces as NoClassDefFoundError rather than a checked exception.
                if(resourceClass == null) {
                    try {
                        class1 = Class.forName("org.eclipse.core.resources.IResource");
                    }
                    catch(ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                    resourceClass = class1;
                } else {
                    class1 = resourceClass;
                }
                // Adapting lets elements such as C model objects stand in for their resource; a
                // null adapter fails the instanceof test below and leaves the action disabled.
                IResource resource = (IResource)adaptable.getAdapter(class1);
                if(resource instanceof IProject) {
                    IProject iproject = (IProject)resource;
                    IPalmOSProject palmosproject = CorePlugin.getPalmOSProject(iproject); 
                    // A project with no Palm OS record stays disabled; a version equal to 10100
                    // also stays disabled, and any other version enables the action.
                    if(palmosproject != null)
                        if(palmosproject.getProjectVersion() == 10100 )
                            enabled = false;
                        else
                            enabled = true;
                }
            }
        }
        // Reached on every path, so the action is explicitly disabled whenever none of the checks
        // above succeeded.
        action.setEnabled(enabled);
    }
    
    /**
     * Perform a managed project update on the given project
     * @param proj Project to check/upgrade
     */
    public static void doManagedProjectUpdate(IProgressMonitor monitor, IProject proj) {
        try {           
            // Any exception from the inherited update is caught and logged, so callers carry on
            // whatever the outcome.
            UpdateManagedProjectAction.doProjectUpdate(monitor, proj);
        } catch (Exception e) {
            CorePlugin.log(e);
        }
    }


}
