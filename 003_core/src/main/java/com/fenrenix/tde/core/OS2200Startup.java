/*
 * Runs once at workbench startup: it snapshots the open editors, then, inside a progress dialog,
 * checks the license and stops early if the check fails. When the license passes, it verifies
 * projects, re-creates converted linked files and their editors, hides the two OS2200 console
 * views, and registers a shutdown listener. checkOpenProjects picks one of two paths from the
 * OS2200ProjectUpdate flag: when the flag is set, it monitors each OS2200 project's folder and
 * rebuilds links; otherwise validateHosts runs one worker per open project and sets the flag once
 * they all finish. The static fields ate, toCloseEditors and toCloseProject are shared by every
 * instance and filled by the methods below.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.license.LicensePlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.views.markers.ProblemsView;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * The OS2200Startup plugin is activated on the eclipse startup. Its work is done only after the license
 * for the TDE is attained.
 * During the activation of the plugin, it checks all the projects in the workspace and starts a verification
 * for each open project.
 * It alters all the linked files of the projects that show the old path to use the cache folder path.
 * It checks all the opened files that show the old path to use the cache folder path.
 *
 */

public class OS2200Startup implements IStartup {

    private static final String PLUGIN_ID = "com.fenrenix.tde.core.characterset";

    /**
     * Static so the anonymous runnable in checkForConvertedEditors can set it on the UI thread and
     * the calling thread can read it right afterwards; it holds the editor of the most recently
     * processed converted reference.
     */
    static AbstractTextEditor ate = null;

    private IProject[] projects = null;

    private Thread loadCharSet = null;

    private IWorkbenchPage page = null;

    /**
     * Stays null until setProjectsToClose first receives a non-null project, which creates the
     * list.
     */
    private static List<IProject> toCloseProject = null;

    /**
     * Initial capacity of 50 only; the list grows past it as needed and is filled by
     * listOpenEditorsAssociatedToProject.
     */
    private static List<IEditorReference> toCloseEditors = new ArrayList<IEditorReference>(50);

    /**
     * Snapshot of editor references taken in earlyStartup; it is assigned only when a workbench,
     * window and active page were all found, so it is non-null exactly when page is.
     */
    private List<IEditorReference> editorsOpened = null;

    private StringBuffer sbf = null;

    static ProblemsView hView = null;

    /**
     * Singleton taken in the constructor; its monitor method is given folders whose files must be
     * watched in the background.
     */
    private TDECoreUtilities fileSynchronizer = null;


	public OS2200Startup(){
		fileSynchronizer = TDECoreUtilities.getInstance();
	}


    /**
     * The license check gates every later step except the two TDECoreUtilities calls at the end,
     * which run whether or not the dialog work succeeded.
     */
    public void earlyStartup() {
        if (OS2200CorePlugin.logger.isInfoEnabled())
            OS2200CorePlugin.logger.info("Entering EarlyStartup");


        // To avoid the reference to the active editor before it gets initialized.

        IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench != null) {
            // Only the first workbench window's active page is used for the editor snapshot.
            IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
            if (window != null) {
                page = window.getActivePage();
                if (page != null) {
                    IEditorReference[] editRef = page.getEditorReferences();
                    // Copied into an ArrayList because listOpenEditorsAssociatedToProject removes
                    // entries through the iterator, and the fixed-size list from Arrays.asList
                    // would throw UnsupportedOperationException on remove.
                    editorsOpened = new ArrayList<IEditorReference>(Arrays.asList(editRef));
                }
            }
        }


        // The following code needs to be executed only after the UI objects are initialized.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {

                IRunnableContext context =
                        new ProgressMonitorDialog(Display.getDefault().getActiveShell());

                try {

                    // fork=true runs the task off the UI thread so the dialog can repaint;
                    // cancelable=false means the dialog offers no cancel, so every step runs to
                    // completion.
                    context.run(true, false, new IRunnableWithProgress() {

                        public void run(IProgressMonitor monitor)
                                throws InvocationTargetException, InterruptedException {
                            try {

                                // Four units match the four worked(1) calls (license, projects,
                                // editors, consoles); a failed license ends the task with none of
                                // them reported.
                                monitor.beginTask("Loading Fenrenix Eclipse plugins . . .", 4);

                                monitor.subTask("Checking License . . . ");

                                // The remaining steps run only if the license check succeeds.
                                if (!LicensePlugin.checkLicense()) {
                                    // The finally block below calls done() again on this path, so
                                    // done() is reached twice when the license is missing.
                                    monitor.done();
                                    return;
                                }
                                monitor.worked(1);

                                monitor.subTask("Checking Open Projects . . . ");
                                long sTime1 = System.currentTimeMillis();
                                // Each step is timed with wall-clock milliseconds, and the elapsed
                                // value is both logged and shown as the next sub-task text.
                                checkOpenProjects(monitor);
                                long eTime1 = System.currentTimeMillis();
                                if (OS2200CorePlugin.logger.isInfoEnabled())
                                    OS2200CorePlugin.logger.info(" Checking for Open Project completed in " + (eTime1 - sTime1) + " milliseconds.");
                                monitor.subTask(" Checking for Open Project completed in " + (eTime1 - sTime1) + " milliseconds.");
                                monitor.worked(1);


                                monitor.subTask("Checking for Converted Editors, if any . . . .");
                                long sTime2 = System.currentTimeMillis();
                                checkForConvertedEditors(monitor);
                                long eTime2 = System.currentTimeMillis();
                                if (OS2200CorePlugin.logger.isInfoEnabled())
                                    OS2200CorePlugin.logger.info(" Converted Editors verification completd in " + (eTime2 - sTime2) + " milliseconds.");
                                monitor.subTask(" Converted Editors verification completd in " + (eTime2 - sTime2) + " milliseconds.");
                                monitor.worked(1);

                                monitor.subTask("Removing OS2200 Consoles, if any . . . .");
                                long sTime3 = System.currentTimeMillis();
                                // Runs after the editor check so the console views are hidden only
                                // once converted editors have been reopened.
                                removeForOS2200Consoles();
                                long eTime3 = System.currentTimeMillis();
                                if (OS2200CorePlugin.logger.isInfoEnabled())
                                    OS2200CorePlugin.logger.info(" Removing the OS2200 Console in " + (eTime3 - sTime3) + " milliseconds.");
                                monitor.subTask(" Removing the OS2200 Console in " + (eTime3 - sTime3) + " milliseconds.");

                                monitor.worked(1);

                                // Registered only when all earlier steps return normally; an
                                // exception in any of them jumps to the catch and skips the
                                // listener. preShutdown always returns true, so it closes the
                                // MemChecker windows but never vetoes shutdown.
                                PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {

                                    public boolean preShutdown(IWorkbench workbench, boolean forced) {
                                        MemChecker.getInstance().closeAllWindows();
                                        return true;
                                    }

                                    public void postShutdown(IWorkbench workbench) {
                                    }
                                });
                            } catch (Exception e) {
                                // Any failure inside the task is logged here instead of
                                // propagating, so context.run itself does not report it as an
                                // InvocationTargetException.
                                OS2200CorePlugin.logger.error(e.getMessage(), e);
                            } finally {
                                monitor.done();
                            }

                        }
                    });
                } catch (Exception e) {
                    // Catches InvocationTargetException or InterruptedException thrown by
                    // context.run itself.
                    OS2200CorePlugin.logger.error(e.getMessage(), e);
                }

            }

        });
        // Reached after syncExec returns, so the Problems view double-click listener is added once
        // the dialog has closed.
        TDECoreUtilities.getInstance();
        TDECoreUtilities.addDoubleClickListenerOnProblemsView();


    }

    /**
     * Moves each editor reference whose file belongs to iproj from editorsOpened into the static
     * toCloseEditors; inputs that are not file-based stay where they are. Example: editors A in
     * project P and B in project Q, called with P, leaves only B in editorsOpened and adds A to
     * toCloseEditors.
     */
    private void listOpenEditorsAssociatedToProject(IProject iproj) {

        if (OS2200CorePlugin.logger.isInfoEnabled())
            OS2200CorePlugin.logger.info("Fetching a list of all the opened editors related to project " + iproj.getName());


        try {
            // page being non-null guarantees editorsOpened was assigned in earlyStartup, so the
            // iterator below cannot hit a null list.
            if (page != null) {

                Iterator<IEditorReference> it = editorsOpened.iterator();
                IEditorReference editRefer = null;
                IEditorInput input = null;

                while (it.hasNext()) {
                    editRefer = it.next();
                    input = editRefer.getEditorInput();
                    if (input instanceof IFileEditorInput) {
                        IFileEditorInput ifei = (IFileEditorInput) input;
                        if (ifei.getFile().getProject().equals(iproj)) {
                            toCloseEditors.add(editRefer);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while the list is walked.
                            it.remove();
                        }
                    }
                }
            }

        } catch (Exception e) {
            OS2200CorePlugin.logger.error(e.getMessage(), e);
        }
    }

    /**
     * Chooses a path from OS2200ProjectUpdate.isUiPluginExecuted: when true, it monitors and
     * relinks each open OS2200 project; when false, it hands all projects to validateHosts. Any
     * exception is logged and ends the check for the remaining projects.
     */
    public void checkOpenProjects(IProgressMonitor monitor) {

        try {

            projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

            if (projects == null || projects.length == 0) {
                if (OS2200CorePlugin.logger.isInfoEnabled())
                    OS2200CorePlugin.logger.info("No Projects in the workspace ");
            } else if (OS2200ProjectUpdate.isUiPluginExecuted()) {
                for (int i = 0; i < projects.length; i++) {
                    // Closed projects and projects without the OS2200 nature are skipped;
                    // hasNature would throw on a closed project, which the isOpen test placed
                    // first avoids.
                    if (projects[i].isOpen() && projects[i].hasNature("com.fenrenix.tde.core.OS2200")) {
                        long sTime = System.currentTimeMillis();

                        IProject project = projects[i];
                        IResource[] resources = project.members();

                        String cacheFolder = null;
                        // The cache folder is taken as the parent directory of the first member
                        // that is neither .settings nor .project. Example: a member located at
                        // /cache/P/PROG.COB gives /cache/P.
                        for (int j = 0; j < resources.length; j++) {

                            IPath path = resources[j].getLocation();
                            File file = path.toFile();
                            if (file.getName().compareToIgnoreCase(".settings") != 0 && file.getName().compareToIgnoreCase(".project") != 0) {
                                cacheFolder = path.toFile().getParent();
                                break;
                            }
                        }

                        // A project whose only members are .settings and .project leaves
                        // cacheFolder null, so no folder is monitored, but its links are still
                        // checked below.
                        if (cacheFolder != null)
                            fileSynchronizer.monitor(cacheFolder);

                        checkForAlteredLinks(projects[i], monitor);
                        long eTime = System.currentTimeMillis();
                        OS2200CorePlugin.logger.info("Time consumed to complete checkForAlteredLinks, ==> " + (eTime - sTime));
                    }
                }

            } else {
                if (OS2200CorePlugin.logger.isInfoEnabled())
                    OS2200CorePlugin.logger.info(new StringBuilder().append("Projects in workspace :").append(projects.length).toString());

                // Runs when the flag is false; validateHosts sets it back to true only after every
                // worker finishes, so a later call takes the relinking branch instead.
                validateHosts(monitor);

            }
        } catch (Exception e) {
            OS2200CorePlugin.logger.error(e.getMessage(), e);
        }
    }

    /**
     * Starts one OS2200StartupWorkerThread per open project and blocks, updating the progress
     * text, until all of them end.
     */
    private void validateHosts(IProgressMonitor monitor) {

            try {

                // The flag is cleared first and set again only at the end of the try block, so an
                // exception part-way leaves it false.
                OS2200ProjectUpdate.setUiPluginExecuted(false);
                projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

                // Returning on an empty workspace also keeps the thread-pool size below from being
                // zero, which newFixedThreadPool rejects.
                if (projects == null || projects.length == 0)
                    return;

                if (OS2200CorePlugin.logger.isInfoEnabled())
                    OS2200CorePlugin.logger.info(new StringBuilder().append("Projects in workspace :").append(projects.length).toString());
                monitor.subTask(new StringBuilder().append(projects.length).append(" projects in the workspace.").toString());

                // The pool is sized to the total project count, closed ones included, so each
                // submitted worker gets its own thread and all of them run at once.
                ExecutorService executor = Executors.newFixedThreadPool(projects.length);
                for (int i = 0; i < projects.length; i++) {
                    if (projects[i] != null && projects[i].isOpen()) {

                        Runnable worker = new OS2200StartupWorkerThread(projects[i]);
                        executor.execute(worker);
                        // The 300 ms pause staggers worker starts; for example, five open projects
                        // take about 1.5 seconds just to submit.
                        Thread.sleep(300);
                        monitor.subTask(new StringBuilder().append("Initiating verification for ")
                                .append(projects[i].getName()).append(" project.").toString());
                    }
                }

                // shutdown accepts no new tasks but lets the submitted workers finish; the loop
                // below polls isTerminated once a second.
                executor.shutdown();
                
                // time is only a countdown for the progress text, not a timeout. It shows 40 down
                // to 0, one per second, then resets to 10 and counts down again, repeating for as
                // long as any worker runs.
                int time = 40;
                while (!executor.isTerminated()) {
                    try {
                        monitor.subTask(new StringBuilder().append("Awaiting authentication response, consuming ")
                                .append(time).append("  seconds.").toString());
                        Thread.sleep(1000);
                        if (time > 0) {
                            time = time - 1;
                        } else {
                            time = 10;
                            continue;
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt is logged and the wait continues, so it does not end the
                        // loop.
                        OS2200CorePlugin.logger.info(ex.getMessage(),ex );
                    }
                }
                OS2200ProjectUpdate.setUiPluginExecuted(true);
            } catch (Exception e) {
                OS2200CorePlugin.logger.error(e.getMessage(), e);
            }

    }

    /**
     * Hides the OS2200 console and breakpoint console views on the first window's active page.
     * getView(true) restores a view that was never created so hideView has a part to close. Any
     * Throwable is logged so startup can continue.
     */
    private void removeForOS2200Consoles() {

        OS2200CorePlugin.logger.debug(new StringBuffer().toString());
        final Display dd = OS2200CorePlugin.myWorkbench.getDisplay();
        // Called from the progress thread, so the workbench page is reached through syncExec on
        // the UI thread.
        dd.syncExec(new Runnable() {


            public void run() {

                try {

                    IWorkbench iW = PlatformUI.getWorkbench();
                    IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
                    IWorkbenchWindow window = windows[0];
                    IWorkbenchPage pg = window.getActivePage();

                    IViewReference[] vrs = pg.getViewReferences();

                    for (IViewReference reference : vrs) {
                        String vid = reference.getId();

                        if (vid.equals("com.fenrenix.tde.core.views.OS2200ConsoleView") ||
                                vid.equals("com.fenrenix.tde.core.views.OS2200BreakpointConsoleView")) {
                            IViewPart vw = reference.getView(true);
                            if (vw != null) {
                                pg.hideView(vw);
                            }
                        }
                    }
                } catch (Throwable t) {
                    OS2200CorePlugin.logger.error(
                            new StringBuilder().append("Exception deleting console views").append(t.getMessage()).toString(), t);
                }
            }

        });

    }

    /**
     * Looks only at the project's direct file members, because members() does not recurse. For
     * each linked file marked as converted, it reads the stored original raw path, original link
     * path and charset, starts monitoring the file's folder, and replaces the link with one
     * rebuilt from those stored values.
     */
    private void checkForAlteredLinks(IProject tProj, IProgressMonitor monitor) {

        try {

            IResource membs[] = tProj.members();

            for (int mInd = 0; mInd < membs.length; mInd++) {
                if (membs[mInd] instanceof IFile) {
                    IFile memFile = (IFile) membs[mInd];
                    if (memFile.isLinked() && OS2200ProjectUpdate.isConverted(memFile)) {

                        monitor.subTask(new StringBuilder().append(memFile.getName()).append(" is a linked file, loading properties and deleting and re-creating project links.").toString());
                        String orgRaw =
                                memFile.getPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_RAW);

                        String orgLink =
                                memFile.getPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_LINK);

                        String charSet = memFile.getPersistentProperty(OS2200ArchitectureConstant.CHAR_SET);
                        // Built from the raw location, so the folder monitored is the one the link
                        // currently points into.
                        File localFilePath = new File(memFile.getRawLocation().toOSString());

					// Start background monitoring of the parent folder of the linked file.
					fileSynchronizer.monitor(localFilePath.getParent());

                        if (orgRaw != null && orgLink != null) {

                            monitor.subTask(new StringBuilder().append("Deleting the substitute link for file, ").append(memFile.getName()).toString());
                            // Deleting first frees the workspace path; if ORIGINAL_LINK names the
                            // same path, the new link could not be created while the old one still
                            // exists.
                            memFile.delete(true, new NullProgressMonitor());

                            IFile nf = tProj.getWorkspace().getRoot().getFile(new Path(orgLink));

                            monitor.subTask(new StringBuilder().append("creating the substitute link for file, ").append(memFile.getName()).toString());
                            // ALLOW_MISSING_LOCAL lets the link be created even when nothing
                            // exists yet at the original raw path on disk.
                            nf.createLink(new Path(orgRaw),
                                    IResource.ALLOW_MISSING_LOCAL, new NullProgressMonitor());

                            if (charSet == null) {
                                // A missing CHAR_SET property is passed on as an empty string
                                // rather than null.
                                charSet = new String("");
                            }
                            nf.setCharset(charSet, new NullProgressMonitor());

                        } else {
                            if (OS2200CorePlugin.logger.isInfoEnabled())
                                OS2200CorePlugin.logger.info(new StringBuilder().append("Original Raw path and link to the file, ").append(memFile.getName()).append(" returned null.").toString());
                        }
                    }

                }
            }/** END OF FOR Loop */
        } catch (CoreException e) {
            // A CoreException from any member ends the loop, so the files after it in this project
            // are left unchecked.
            OS2200CorePlugin.logger.error(Messages.getString("OS2200Startup.9") + e, e);
        }
    }

    /**
     * This method will be executed only after the opening editors are created and loaded into the
     * workspace. Checks for the linked file with old Raw file path and replace it with new Raw
     * file path.
     */

    public static void checkForConvertedEditors(IProgressMonitor monitor) {

        monitor.subTask("Creating the substitute links for open editors.");

        try {

            final Display dd = OS2200CorePlugin.myWorkbench.getDisplay();
            IWorkbench iW = OS2200CorePlugin.myWorkbench;
            IWorkbenchWindow windows[] = iW.getWorkbenchWindows();

            IWorkbenchWindow window = windows[windows.length - 1];
            IWorkbenchPage pgs[] = window.getPages();
            // Listeners are added before the scan, whether or not any converted editor is found.
            OS2200CorePlugin.addListeners();
            for (int pgInd = 0; pgInd < pgs.length; pgInd++) {
                IWorkbenchPage pg = pgs[pgInd];
                IEditorReference edRefs[] = pg.getEditorReferences();

                monitor.subTask(new StringBuilder().append(edRefs.length).append(" open editors.").toString());

                for (int edInd = 0; edInd < edRefs.length; edInd++) {
                    IEditorInput ieAbs = edRefs[edInd].getEditorInput();

                    if (ieAbs instanceof FileEditorInput) {
                        FileEditorInput iep = (FileEditorInput) ieAbs;
                        IFile pFle = iep.getFile();
                        if (pFle != null) {
                            IProject tProj = pFle.getProject();

                            try {

                                if (tProj != null && tProj.hasNature("com.fenrenix.tde.core.OS2200")) {
                                    String ss = iep.getName();
                                    // An editor name starting with a space marks a converted editor.
                                    if (ss.startsWith(" ")) {
                                        // Example: an input named " PROG.COB" gives oName
                                        // "PROG.COB", which is looked up among the project's
                                        // members.
                                        String oName = ss.substring(1);
                                        IFile ff = (IFile) tProj.findMember(oName);
                                        String editorID = edRefs[edInd].getId();

                                        final IEditorReference eRef = edRefs[edInd];
                                        // getEditor(true) may restore the editor part, so it runs
                                        // on the UI thread; syncExec waits, so ate is already set
                                        // when substituteLink reads it.
                                        dd.syncExec(new Runnable() {

                                            public void run() {
                                                ate = (AbstractTextEditor) eRef.getEditor(true);
                                            }
                                        });


                                        IFile nff = OS2200GeneralEditListener.substituteLink(ff, tProj, ate, true);


                                        OS2200GeneralEditListener.openNewEditor(nff, editorID);
                                    }
                                }
                            } catch (Exception e) {
                                // Caught per editor, so one failing editor does not stop the rest
                                // from being processed.
                                OS2200CorePlugin.logger.error(e.getMessage(), e);
                            }


                        }
                    }
                }
            }

        } catch (PartInitException pe) {
            // Only PartInitException and CoreException are caught here; other exceptions thrown
            // outside the per-editor try leave this method.
            OS2200CorePlugin.logger.error(Messages.getString("OS2200Startup.1") + pe.getMessage(), pe);
        } catch (CoreException ce) {
            OS2200CorePlugin.logger.error(Messages.getString("OS2200Startup.1") + ce.getMessage(), ce);

        }
    }


    /**
     * Appends a non-null project to the static list, creating the list on first use; null is
     * ignored, and the same project added twice appears twice.
     */
    public static void setProjectsToClose(IProject proj) {

        try {
            if (proj != null) {
                if (toCloseProject == null)
                    toCloseProject = new ArrayList<IProject>();
                toCloseProject.add(proj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
