package com.fenrenix.tde.core;

import com.fenrenix.common.util.CommonUtilLogger;
import com.fenrenix.logging.core.PluginLogManager;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.license.LicensePlugin;
import com.fenrenix.telnet.lib.TelnetLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class OS2200CorePlugin extends Plugin
{

    // The shared instance.
    private static OS2200CorePlugin plugin;

    // Resource bundle.
    private static ResourceBundle resourceBundle;

    // The plugin identifier.
    public static final String PLUGIN_ID = "com.fenrenix.tde.core"; //$NON-NLS-1$

    public static final String NATURE_ID = "com.fenrenix.tde.core.OS2200"; //$NON-NLS-1$

    // ProjectListener listens for projects changes when they open/close etc.
    private ProjectListener projectListener;

    // Working variables use to write log messages to a file.
    private static final String LOG_PROPERTIES_FILE = "logger.properties"; //$NON-NLS-1$

    // The log manager instance representing our logger with an appender and
    // layout.
    private PluginLogManager logManager;
    
    public static Logger logger;

    // Instance of the plugin log for sending messages into the current plugin
    // log file.
    private ILog log;

    public static IWindowListener windowListen;
    public static IPageListener pageListen;
    public static IPartListener2 editListen;
    public static IWorkbench myWorkbench;

    /**
     * The constructor
     */
    public OS2200CorePlugin()
    {
        super();
        plugin = this;
        try
        {
        	resourceBundle = ResourceBundle.getBundle("com.fenrenix.tde.core.OS2200CorePluginResources"); //$NON-NLS-1$
        }
        catch (MissingResourceException x)
        {
        	resourceBundle = null;			
        }
        catch (Exception ex)
        {
			String msg = ex.getMessage();
			resourceBundle = null;
        }
        catch (Throwable t)
        {
			String msg = t.getMessage();
			resourceBundle = null;
        }

    }
    
    @Override
    public void start(BundleContext context) throws Exception
    {
    	if (LicensePlugin.checkLicense() == false)
        {
            return;
        }
        try
        {
            super.start(context);
            projectListener = new ProjectListener();
            ResourcesPlugin.getWorkspace().addResourceChangeListener(
                    projectListener, IResourceChangeEvent.POST_CHANGE);
            log = getLog();
            logManager = new PluginLogManager(this);
            logManager.configure(LOG_PROPERTIES_FILE);
            logger = logManager.getLogger("com.fenrenix.os2200");
            logger.info("started OS2200CorePlugin"); //$NON-NLS-1$
            TelnetLogger.logger = logger;
            OS2200CharSetPlugin.logger = logger;
            UtilLogger.setLogger(logger);
            CommonUtilLogger.setLogger(logger);
            addListeners();
        }
        catch (Throwable t)
        {
            if (logger != null)
            {
                logger.error("startup code", t); //$NON-NLS-1$
            }
            else
            {
                log(t);
            }
        }
    }

    public static InputStream opnStream(String flName) throws IOException
    {
        InputStream opstr = FileLocator.openStream(plugin.getBundle(),
                new Path(flName), false);
        return opstr;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
        if (projectListener != null)
        {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(projectListener);
        }
        if (myWorkbench != null)
        {
            myWorkbench.removeWindowListener(windowListen);
            for (IWorkbenchWindow window : myWorkbench.getWorkbenchWindows())
            {
                window.removePageListener(pageListen);
                for (IWorkbenchPage page : window.getPages())
                {
                    page.removePartListener(editListen);
                }
            }
        }
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     */
    public static OS2200CorePlugin getDefault()
    {
        return plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle, "!key!" if the key
     * is not found, or "#key#" if there is no resource bundle.
     */
    public static String getResourceString(String key)
    {
        try
        {
            return resourceBundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return "!" + key + "!"; //$NON-NLS-1$
        }
        catch (NullPointerException e)
        {
            return "#" + key + "#"; //$NON-NLS-1$
        }
    }

    /**
     * Returns the current workspace.
     * @return IWorkspace
     */
    public static IWorkspace getWorkspace()
    {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * The pluginURLPath function resolves the plugin installed in the file system
     * and returns a URL for the Def file etc.
     */
    public static URL pluginURLPath(String fileToFind)
    {
        URL ourPath;
        try
        {
        	URL platpath = FileLocator.find(plugin.getBundle(),
                    new Path(fileToFind), null);
        	URL rsPlatPath = FileLocator.resolve(platpath);
            ourPath = rsPlatPath;
        }
        catch (Exception io)
        {
        	// print the error to standard output.
            System.out.println("error resolving " + io.getMessage()); //$NON-NLS-1$
            ourPath = null;
        }
        return ourPath;
    }

    /**
     * Return the path for this plugin after resolving it in the file system
     * @param fileToFind - path to file
     * @return File - the file object
     */
    public static File getFilePath(String fileToFind)
    {
        // resolve the plugin for our file
        URL fPath = pluginURLPath(fileToFind);
        if (fPath != null)
        {
            return new File(fPath.getPath());
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the string from the plugin's resource bundle, formatted with
     * the given argument.
     * 
     * @param key the key used to look up the resource
     * @param arg the argument
     * @return the formatted string
     */
    public static String getFormattedString(String key, String arg)
    {
        return MessageFormat.format(getResourceString(key), new String[]{ arg });
    }

    /**
     * Returns the string from the plugin's resource bundle, formatted according
     * to the given arguments.
     * 
     * @param key the key used to look up the resource
     * @param args the arguments
     * @return the formatted string
     */
    public static String getFormattedString(String key, String[] args)
    {
        return MessageFormat.format(getResourceString(key), args);
    }

    /**
     * Get the resource bundle
     * 
     * @return <code>ResourceBundle</code> the resource bundle.
     */
    public ResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }

    /**
     * Get the PluginLogManager associated with this plugin
     * 
     * @return <code>PluginLogManager</code> the PluginLogManager
     */
    public PluginLogManager getPluginLogManager()
    {
        return logManager;
    }

    public static OS2200CorePlugin getPlugin()
    {
        return plugin;
    }

    /**
     * Logs the specified throwable with this plugin's log.
     * 
     * @param e throwable to log
     */
    public static void log(Throwable e)
    {
        if (e instanceof CoreException)
        {
            log(((CoreException)e).getStatus());
        }
        else
        {
            log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR,
                "Error", e)); //$NON-NLS-1$
        }
    }

    /**
     * Logs the specified status with this plugin's log.
     * 
     * @param status status to log
     */
    public static void log(IStatus status)
    {
        getDefault().getLog().log(status);
    }

    /*
     * Project listener to get resource change events from projects.
     */
    private class ProjectListener implements IResourceChangeListener
    {
        public void resourceChanged(IResourceChangeEvent event)
        {
            IResource res = event.getResource();
            try
            {
                switch (event.getType())
                {
                    case IResourceChangeEvent.POST_CHANGE:
                    {
                    	event.getDelta().accept(new deltaWalker());
                    }
                }
            } catch (Exception e) {
            }
        }
        private class deltaWalker implements IResourceDeltaVisitor
        {
            public boolean visit(IResourceDelta delta)
            {
                IResource res = delta.getResource();
                checkForTransUpdate(res, delta);
                try
                {
                    if (res != null && res instanceof IProject
                            && ((IProject) res).isOpen()
                            && ((IProject) res).hasNature(OS2200CorePlugin.NATURE_ID))
                    {
                        switch (delta.getKind())
                        {
                            case IResourceDelta.CHANGED:
                            {
                                if (((IProject) res).isOpen())
                                {
                                    int flags = delta.getFlags();
                                    if ((flags & IResourceDelta.OPEN) != 0)
                                    {
                                        OS2200ProjectUpdate.connectOS2200((IProject) res, true);
                                        // the workspace is locked while listeners run
                                        final IProject opened = (IProject) res;
                                        Job.create("Refresh " + opened.getName(), (ICoreRunnable) m -> opened.refreshLocal( //$NON-NLS-1$
                                                IResource.DEPTH_ZERO, m)).schedule();
                                    }
                                }
                                break;
                            }
                        }
                    }

                }
                catch (Exception ex)
                {
                	logger.warn(ex);
                }
                return true;
            }

        }

    }

    private void checkForTransUpdate(IResource res, IResourceDelta delta)
    {
        try
        {
            if (res instanceof IProject)
            {
                IResourceDelta[] chld = delta.getAffectedChildren(IResourceDelta.CHANGED);
                if (chld.length > 0)
                {
                    IPath pth = chld[0].getFullPath();
                    String segments[] = pth.segments();
                    if (segments.length > 1)
                    {
                        String fle = segments[1];
                        if (res instanceof IProject)
                        {
                            IProject resp = (IProject)res;
                            IResource resf = resp.findMember(fle);
                            if (resf != null && resf.isLinked())
                            {
                                String tProp = ""; //$NON-NLS-1$
                                String tRawFile = ""; //$NON-NLS-1$
                                try
                                {
                                    tProp = resf.getPersistentProperty (OS2200ArchitectureConstant.TRANS_WRITTEN);
                                    tRawFile = resf.getPersistentProperty (OS2200ArchitectureConstant.ORIGINAL_RAW);
                                }
                                catch (CoreException ce)
                                {
                                	logger.error("Eclipse not configured right ",ce);
                                }
                                if (tProp != null && tRawFile != null)
                                {
                                    IPath fPath = resf.getRawLocation();
                                    CharacterConversion.ConvertToFenrenix(fPath.toPortableString(),tRawFile,tProp);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logger.error(Messages.getString("OS2200Startup.9"), t);//$NON-NLS-1$
        }
    }

    public static void addListeners()
    {
        windowListen = new OS2200WindowListener();
        OS2200CorePlugin.pageListen = new OS2200PageListener();
        OS2200CorePlugin.editListen = new OS2200GeneralEditListener();
        OS2200CorePlugin.myWorkbench = PlatformUI.getWorkbench();
        myWorkbench.addWindowListener(windowListen);
        IWorkbenchWindow[] windows = myWorkbench.getWorkbenchWindows();
        for (int winInd = 0; winInd < windows.length; winInd++)
        {
            windows[winInd]
                    .addPageListener(OS2200CorePlugin.pageListen);
            IWorkbenchPage[] pages = windows[winInd].getPages();
            for (int pgInd = 0; pgInd < pages.length; pgInd++)
            {
                pages[pgInd]
                        .addPartListener(OS2200CorePlugin.editListen);
                // the editors opened before this, as those restored at start, are checked after save too
                for (IEditorReference ref : pages[pgInd].getEditorReferences())
                    OS2200GeneralEditListener.addSaveCheck(ref);
            }
        }
    }

}
