/*
 * Wizard page that shows the workspace's eligible projects and, on finish, builds a package from
 * the chosen project's package.psml definition by running the external builder. finish makes sure
 * the definition exists, generating it with the builder's -s option when absent. It then finds the
 * active target's active configuration and copies the definition to a temporary file in that
 * configuration's output directory. Finally it runs the builder there on the copy, deletes the
 * copy and refreshes the project. Each failing step shows an error dialog and returns false.
 * createControl must run before isPageComplete or finish, because selectedProject reads the tree
 * viewer.
 */
package com.welmerex.eclipse.tools.psi.ui.wizards;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;
import com.welmerex.eclipse.tools.psi.PSIPlugin;
import com.welmerex.eclipse.tools.psi.internal.tools.PSIPackageBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.internal.resources.Project;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class PSIExportOptionsPage extends WizardPage {
    private static final String PACKAGE_FILE_NAME = "package.psml";
    private static final String PACKAGE_EXTENSION = ".psml";
    /**
     * Created in createProjectList and null until createControl runs.
     */
    private TreeViewer projectList;
    /**
     * The selection handed in by the wizard; it is applied to the tree only after the tree's input
     * is set.
     */
    private IStructuredSelection selection;

    /**
     * @param pageName
     */
    protected PSIExportOptionsPage(String pageName, IStructuredSelection sel) {
        super(pageName);
        selection = sel;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
     */

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, true));
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(container, SWT.LEFT);
        label.setText(PSIPlugin.getResourceString("PSIExportOptionsPage.installDefFile"));

        createProjectList(container);
        setControl(container);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizardPage#isPageComplete()
     */

    public boolean isPageComplete() {
        // Completion is recomputed from the tree's current selection on every call.
        if (selectedProject() != null) {
            return true;
        }
        return false;
    }

    // Builds the package of the selected project into its output directory.
    public boolean finish() {
        Project project;
        
        // Null when nothing is selected or the selected element is not a Project.
        project = selectedProject();
        if (project == null) return false;

        IPalmOSProject palmosProject = CorePlugin.getPalmOSProject(project);
        if (palmosProject == null) return false;

        IStatus status;
        // The definition is always kept at the project root under the fixed name package.psml.
        File packagePSML = project.getLocation().append(PACKAGE_FILE_NAME).toFile();

        if (!packagePSML.exists()) {
            // The generated definition is renamed to package.psml, so later exports reuse it
            // instead of generating it again.
            status = addPackageFile(packagePSML, palmosProject);
            if (!checkStatus(status)) return false;
        }
        IPalmOSConfiguration currentConfig = getConfiguration(palmosProject);
        if (currentConfig == null) {
            status = new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.configError"), null);
            postError(status);
            return false;
        }

        IPath pathOutputDir = currentConfig.getOutputDirectory();
        
        if (!pathOutputDir.toFile().isDirectory()) {
            status = new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.noOutputDir"), null);
            postError(status);
            return false;
        }

        File tempPackage = null;
        
        try {
            // createTempFile makes a new, uniquely named file such as "pkg123.psml", so no
            // existing file in the output directory is overwritten.
            tempPackage = File.createTempFile("pkg",PACKAGE_EXTENSION,pathOutputDir.toFile());
        } catch (IOException e) {
            status = new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.packageTmpFailed"),e);
            postError(status);
            return false;
        }
        
        status = copyFile(packagePSML,tempPackage);
        if (!checkStatus(status)) {
            // The temporary file is removed on a failed copy as well as after a build.
            tempPackage.delete();
            return false;
        }

        PSIPackageBuilder builder = new PSIPackageBuilder();
        builder.setWorkdir(pathOutputDir);
        // Only the file name is passed, because the builder runs with the output directory as its
        // working directory.
        builder.setOptions(new String[] {tempPackage.getName()});

        status = builder.execute();
        // The result is kept before cleanup, so the temporary copy is deleted whether or not the
        // build succeeded.
        boolean result = checkStatus(status);

        tempPackage.delete();
        try {
            // The builder writes files outside the workspace API, so the refresh makes them
            // visible. A failed refresh does not change the export result.
            project.refreshLocal(IResource.DEPTH_INFINITE,null);
        } catch (CoreException x) {
            //ignore
        }
        return result;
    }
 
/**
 ** Private Methods
 **/
    
// builds the projectList TreeViewer. a list of
// eligible projects is displayed. A project is
// eligible if it has the palmosNature and is not
// set up as a static library.
    
    private void createProjectList(Composite parent) {
        projectList = new TreeViewer(parent, SWT.SINGLE | SWT.BORDER);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;
        projectList.getTree().setLayoutData(gridData);

        // The content provider limits the tree to the filtered list of projects.
        PalmProjectContentProvider contentProvider = new PalmProjectContentProvider(this);
        projectList.setContentProvider(contentProvider);
        projectList.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());

        projectList.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                // Only a non-empty selection marks the page complete; isPageComplete still
                // rechecks the actual selection.
                if (!e.getSelection().isEmpty()) {
                    setPageComplete(true);
                }
            }
        });

        // With the workspace as input, getChildren receives an IWorkspace at the root and returns
        // the projects.
        projectList.setInput(ResourcesPlugin.getWorkspace());
        // The initial selection is applied after the input so its items already exist; passing
        // true reveals the selected item.
        projectList.setSelection(selection, true);
    }

    private Project selectedProject() {
        Project project = null;
        ISelection selection = projectList.getSelection();
        if ((selection != null) && (!selection.equals(StructuredSelection.EMPTY))) {
            Object obj = ((IStructuredSelection)selection).getFirstElement();
            // Only the first element counts, and the SWT.SINGLE tree allows at most one.
            if (obj instanceof Project) project = (Project) obj;
        } else {
            project = null;
        }
        return project;
    }

    private IStatus addPackageFile(File packageFile, IPalmOSProject project) {
        IStatus status;
        IPath projectLocation = project.getProject().getLocation();

        IPalmOSConfiguration currentConfig = getConfiguration(project);
        if (currentConfig == null) {
            return new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.configError"), null);
        }
        // The app name is the artifact's last segment without its extension; for example
        // "bin/MyApp.prc" gives "MyApp". Without an artifact, the project name is used.
        IPath artifact = currentConfig.getArtifact();
        String appName;
        if (artifact != null) {
            appName = artifact.removeFileExtension().lastSegment();
        } else {
            appName = project.getProject().getName();
        }

        PSIPackageBuilder builder = new PSIPackageBuilder();
        builder.setWorkdir(projectLocation);
        // Run in the project directory with "-s MyApp", the builder is expected to leave
        // "MyApp.psml" there, which is then renamed to package.psml.
        builder.setOptions(new String[] {"-s", appName});

        status = builder.execute();
        if (!status.isOK()) return status;

        String defaultName = appName + PACKAGE_EXTENSION;
        File defaultPackageLocation = projectLocation.append(defaultName).toFile();
        // Returns an error if the expected file is missing or if renameTo reports failure.
        if (!defaultPackageLocation.exists() ||
            !defaultPackageLocation.renameTo(packageFile)) {
            return new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.packageDefFailed"), null);
        }
        return Status.OK_STATUS;
    }
    
    private IStatus copyFile(File source, File target) {
        if (!source.exists()) {
            return new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.packageNotFound"), null);
        }
        if (!target.getParentFile().exists()) {
            return new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.noOutputDir"), null);
        }
        // Copies as characters using FileReader and FileWriter, which use the platform default
        // charset.
        try (FileReader reader = new FileReader(source);
                FileWriter writer = new FileWriter(target)) {
            char[] buffer = new char[1024];
            int numRead;

            // Reads up to 1024 characters at a time until read returns -1; each write covers only
            // the numRead characters read.
            while ((numRead = reader.read(buffer)) != -1) {
                writer.write(buffer,0,numRead);
            }
            reader.close();
            writer.close();
        } catch (Exception x) {
            // Any exception during the copy becomes a copy-failed status that carries the
            // exception as its cause.
            return new Status(IStatus.ERROR, PSIPlugin.PLUGIN_ID, -1, PSIPlugin.getResourceString("PSIExportOptionsPage.error.packageCopyFailed"), x);
        }
        return Status.OK_STATUS;
    }

    private IPalmOSConfiguration getConfiguration(IPalmOSProject project) {
        // Returns null when the project has no active target; callers treat null as a
        // configuration error.
        IPalmOSTarget currentTarget = project.getActiveTarget();
        if (currentTarget != null) return currentTarget.getActiveConfiguration();
        return null;
    }

// open an error dialog and return false if the status is not OK
    private boolean checkStatus(IStatus status) {
        if (!status.isOK()) {
            ErrorDialog.openError(getContainer().getShell(),
                                  PSIPlugin.getResourceString("PSIExportOptionsPage.error.exportFailed"),
                                  null, status);
            return(false);
        } else {
            return(true);
        }
    }

// open an error dialog if an error status has been passed
    private void postError(IStatus status) {
        if (!status.isOK()) {
            // Unlike checkStatus this returns nothing, so callers must return false themselves
            // after calling it.
            ErrorDialog.openError(getContainer().getShell(),
                                  PSIPlugin.getResourceString("PSIExportOptionsPage.error.exportFailed"),
                                  null, status);
        }
    }

// lists the workspace projects that have the Palm OS nature
// and are not static library projects
    
    private static class PalmProjectContentProvider extends WorkbenchContentProvider {
        final PSIExportOptionsPage page;
    
        PalmProjectContentProvider(PSIExportOptionsPage page_) {
            page = page_;
        }
    
        public Object[] getChildren(Object element) {
            ArrayList list = new ArrayList();
            // Only the workspace root has children, so the tree is a flat list of projects.
            if (element instanceof IWorkspace) {
            	IProject[] projects = ((IWorkspace)element).getRoot().getProjects();
            	for (int i=0; i<projects.length; i++) {
            		IProject aProject = projects[i];
            		try {
            			// A project is listed only if it has this nature and its project model is
            			// not a static library.
            			if (aProject.hasNature("com.welmerex.eclipse.palmoscore.palmOSNature") &&
                            !CorePlugin.getPalmOSProject(aProject).isStaticLibraryProject()) {
            				list.add(aProject);
            			}
            		} catch (Exception ignored) {
            			// ignored
            		}
            	}
            }
            return list.toArray(new Object[list.size()]);
        }

        public Object getParent(Object element) {
            // Maps a project to its workspace, the root element of the tree.
            if (element instanceof IProject) {
                return((IProject) element).getWorkspace();
            }
            return(null);
        }
    }
}
