package com.welmerex.eclipse.palmoscore;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.launch.internal.ui.LaunchUIPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class for the PalmOS CDT Interface core functionality.
 * As with most plugins, this class follows the singleton pattern.  This
 * is also the central access point for the plugin's public resources.
 */
public class CorePlugin extends AbstractUIPlugin {

    /** Eclipse Plugin ID. */
    public static final String PLUGIN_ID = "com.welmerex.eclipse.palmoscore"; //$NON-NLS-1$

    /** ID value for the problem marker which flags errors from resource file compile/generation. */
    public static final String PALMOS_CORE_PROBLEM_MARKER = PLUGIN_ID+".problem"; //$NON-NLS-1$
    /** Constant representing version 1.1.0 of the product. */
    public static final int PRODUCT_VERSION_ID_1_1_0 = 10100;
    /** Default (current) version identifier for the product. */
    public static final int PRODUCT_VERSION_CURRENT = PRODUCT_VERSION_ID_1_1_0;

    /** Whitespace and its escape character for filenames. */
    protected static final String WHITESPACE = " "; //$NON-NLS-1$
    protected static final String ESCAPE_WHITESPACE = "\\"; //$NON-NLS-1$

    /** The name of the subdirectory in a project that stores project settings. */
    private static final String PROPERTIES_DIRECTORY_NAME = "PalmOSMetaData"; //$NON-NLS-1$

    /** The Id for the projectContributions extension. */
    private static final String PROJECT_CONTRIBUTION_POINT = "projectContributions"; //$NON-NLS-1$
    /** The nature Id attribute for the projectContribution extension. */
    private static final String PROJECT_CONTRIBUTION_NATURE = "natureId"; //$NON-NLS-1$
    /** The class attribute for the projectContribution extension. */
    private static final String PROJECT_CONTRIBUTION_CLASS = "class"; //$NON-NLS-1$

    /** ID value for the text editor */
    public static final String DEFAULT_TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
    
    /** The singleton plugin instance. */
    private static CorePlugin plugin;

    /** A debug option that tells us to attach POD to apps we launch. */
    private static boolean attachPOD = false;

    /** Indices into the iconPaths array, used as image registry keys. */
    public static final int
                DEBUGGER_TAB_ICON=4, MAIN_TAB_ICON=5,
                TARGET_TAB_ICON=0;

    /** Collection of the various paths to icons used by this plugin. */
    private static final String[] iconPaths = {
        "icons/Palm16.gif", //$NON-NLS-1$
        "icons/Palm32.gif", //$NON-NLS-1$
        "icons/PalmOSNature.gif", //$NON-NLS-1$
        "icons/Perspective.gif", //$NON-NLS-1$
        "icons/debugger_tab.gif", //$NON-NLS-1$
        "icons/main_tab.gif", //$NON-NLS-1$
        "icons/xrd.gif", //$NON-NLS-1$
        "icons/xrd_wizban.gif", //$NON-NLS-1$
    };

    /** Cached ICElement class used for editor input adaptation. */
    static Class cElementClass;
    
    /**
     * The constructor.
     */
    public CorePlugin() {
        // The instance is recorded at construction, so getDefault() works before start() runs.
        super();
        plugin = this;
    }

    /**
     * This method is called when the plugin is first activated.  You should 
     * never call this method directly as it is handled for you by the
     * Eclipse platform.
     * 
     * @param context  The context, provided by Eclipse, in which this plugin lives.
     * @throws Exception  If the plugin could not be activated.
     */
    @Override
    public void start(BundleContext context)
        throws Exception
    {
        // The superclass must start first; getBundle() below relies on the bundle being set up.
        super.start(context);
        // The platform no longer calls initializeDefaultPreferences, so the defaults are set here.
        initializeDefaultPreferences(getPreferenceStore());

        /*
         * Check into any applicable debug settings
         */
        String bundleID = getBundle().getSymbolicName();
        if( bundleID != null ) {
            String debug = Platform.getDebugOption(bundleID+"/debug/attachpod"); //$NON-NLS-1$
            // Only the value "true", in any letter case, turns POD attaching on; an absent or
            // other value leaves it off.
            attachPOD = ((debug!=null) && debug.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
    }

    /**
     * Returns the single instance of the Plugin class.
     * 
     * @return the single instance.
     */
    public static CorePlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the single instance of the Workspace class.
     * 
     * @return the single instance.
     */
    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Returns the id for the plugin.
     * 
     * @return the id for the plugin.
     */
    public static String getPluginID() {
        CorePlugin plugin = getDefault();
        // Before the plugin instance exists, this falls back to the constant PLUGIN_ID.
        return plugin != null ? plugin.getBundle().getSymbolicName() : PLUGIN_ID;
    }

    /**
     * Returns whether application execution will be podded.
     * <p>This method should only be called for debugging purposes.
     * 
     * @return true if application execution will be podded.
     */
    public static boolean getAttachPOD() { return attachPOD; }
    
    /**
     * Returns the directory where Eclipse is installed.
     * 
     * @return the directory where Eclipse is installed.
     */
    public static String getEclipseInstallDir() {
        URL url = Platform.getInstallLocation().getURL();
        IPath path = new Path(url.getFile());
        return path.toString();
    }
    
    /**
     * Get the IPalmOSProject for a given project. Get it from the registry.
     *
     * @param project the project
     * @return the IPalmOSProject contributed for the project's nature, or null.
     */
    public static IPalmOSProject getPalmOSProject(IProject project) {
        IPalmOSProject palmProject = null;
        
        // A closed project (CoreStartup passes every project in the workspace) has no nature to
        // look up, so it gives null without an error being logged.
        if( project == null || !project.isOpen() ) {
            return null;
        }
        
        // Get the extensions to our extension point
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        // All extensions to projectContributions are scanned, whether they come from this plugin
        // or another.
        IExtensionPoint extensionPoint = registry.getExtensionPoint(CorePlugin.PLUGIN_ID, CorePlugin.PROJECT_CONTRIBUTION_POINT);
        IExtension[] extensions = extensionPoint.getExtensions();
        
        // For each extension
        for (int i = 0; i < extensions.length; ++i) {
            // Get the configuration elements of each extension
            IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
            
            // For each configuration element
            for (int j = 0; j < configElements.length; ++j) {
                IConfigurationElement configElement = configElements[j];
                
                // There is no early exit. If several contributed natures match the project, the
                // last one found replaces the earlier ones. A contribution whose nature check or
                // class creation fails is skipped, and the error is logged.
                try {
                    // Does the project have this nature?
                    if (project.hasNature(configElement.getAttribute(CorePlugin.PROJECT_CONTRIBUTION_NATURE))) {
                        // Yes. Get the class and instantiate an IPalmOSProject
                        palmProject = (IPalmOSProject)configElement.createExecutableExtension(CorePlugin.PROJECT_CONTRIBUTION_CLASS);
                        // The created object is bound to the project before it is returned.
                        palmProject.setProject(project);
                    }
                } catch (CoreException e) {
                    log(e);
                }
            }
        }
        
        // This is null when no contributed nature matches the project.
        return palmProject;
    }
    
    /**
     * Initializes the default preferences for the plugin from the
     * CorePluginDefaults resource bundle.
     */
    protected void initializeDefaultPreferences(IPreferenceStore store) {
        // initialize the default plugin preferences
        ResourceBundle defaults = ResourceBundle.getBundle(getPluginID()+'.'+"CorePluginDefaults"); //$NON-NLS-1$
        // Every key in the CorePluginDefaults bundle becomes a default, with its string value used
        // as is.
        Enumeration<String> keys = defaults.getKeys();
        while( keys.hasMoreElements() ) {
            String name = keys.nextElement();
            String value = defaults.getString(name);
            store.setDefault(name,value);
        }
    }

    /**
     * Initializes the image registry for the plugin.
     * 
     * @param reg  The ImageRegistry to initialize.
     */
    @Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        String id = getBundle().getSymbolicName();
        for (int i = 0; i < iconPaths.length; i++) {
            // Add the descriptor to the registry keyed with the icon's index
            ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(id, iconPaths[i]);
            // If the icon was not found, Eclipse provides a default "missing" icon
            if (desc == null)
                desc = ImageDescriptor.getMissingImageDescriptor();
            // The registry key is the array index as a decimal string, "0" to "7". getImage()
            // builds its key the same way, so the two must stay in step. Reordering iconPaths
            // changes which image each *_ICON constant returns.
            reg.put(Long.toString(i), desc);
        }
    }

    /**
     * Returns the image associated with the id.
     * <p>Simply calls the ImageRegistry's get method and returns the result.
     * 
     * @param id  The id of the desired image.
     * @return the image associated with the id.
     */
    public static Image getImage(int id) {
        // An id outside 0..7 has no entry, so the registry returns null.
        String key = Long.toString(id);
        return getDefault().getImageRegistry().get(key);
    }

    /**
     * Gets an array of IConfigurationElements for the named extension point
     * of this plugin.
     * @param xpId The extension point ID.
     * @return An IConfigurationElement[] object.
     */
    public static IConfigurationElement[] getAllConfigurationElements(String xpId) {
        return getAllConfigurationElements(PLUGIN_ID, xpId);
    }

    /**
     * Gets an array of IConfigurationElements for the named extension point
     * in the named extension id.
     * @param extId The extension ID.
     * @param xpId The extension point ID.
     * @return An IConfigurationElement[] object.
     */
    public static IConfigurationElement[] getAllConfigurationElements(String extId, String xpId) {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint = registry.getExtensionPoint(extId, xpId);
        return extensionPoint.getConfigurationElements();
    }
    
    /**
     * Create an Executable Extension as described by the IConfigurationElement.
     * @param ce The IConfigurationElement.
     * @param propertyName The name of the element property to create an object from.
     * @param expectedType The expected object return type.
     * @return the created Object, or null if it could not be created or has the wrong type.
     */
    public static Object createObject(IConfigurationElement ce, String propertyName, Class expectedType) {
        Object o = null;
        try {
            // On failure the error goes to stderr and null is returned. Callers must check for
            // null.
            o = ce.createExecutableExtension(propertyName);
        } catch (CoreException cex) {
            System.err.println("Error creating object"); //$NON-NLS-1$
            if (cex.getMessage() != null) {
                System.err.println(cex.getMessage());
            }
            cex.printStackTrace();
            return null;
        }
        // A null expectedType skips the type check, so any created object is returned.
        if (expectedType != null) {
            if (!expectedType.isInstance(o)) {
                System.err.println("Created object is not an instance of "+expectedType.getName()); //$NON-NLS-1$
                return null;
            }
        }
        return o;
    }

    /**
     * Returns an array of resource paths associated with the specified
     * IResources.
     * <p>The IResources passed into this method should have values, otherwise
     * a NullPointerException will result.
     * 
     * @param resources  The resources used to generate the path array.
     * @return an array of resource paths associated with the specified IResources.
     */
    public static String[] flattenResources(IResource[] resources) {
        int len = resources.length;
        ArrayList<String> target = new ArrayList<String>(len);
        for (int i=0; i<len; ++i) {
            // Order is kept, and each entry is a workspace-relative full path such as
            // "/proj/src/a.c". resurrectResources(String[]) reverses this.
            target.add(resources[i].getFullPath().toString());
        }
        return target.toArray(new String[target.size()]);
    }
    
    /**
     * Sets an attribute in a launch configuration using the specified
     * IResources.
     * <p>The IResources passed into this method should have values, otherwise
     * a NullPointerException will result.
     * 
     * @param config The launch configuration object to set an attribute in.
     * @param attr The name of the attribute to set.
     * @param resources The resources used to generate the path list.
     */
    public static void flattenResources(ILaunchConfigurationWorkingCopy config, String attr, IResource[] resources) {
        String[] values = flattenResources(resources);
        // The attribute is stored as a List of path strings, in the same order as the resources.
        config.setAttribute(attr, Arrays.asList(values));
    }

    /**
     * Returns an array of IResources associated with the specified paths.
     * <p>Path names that have no matching IResource will be skipped and will
     * not appear in the resulting array of IResources.
     * 
     * @param values  An array of path names corresponding to valid IResources.
     * @return an array of IResources corresponding to the path names given.  
     */
    public static IResource[] resurrectResources(String[] values) {
        int len = values.length;
        ArrayList<IResource> target = new ArrayList<IResource>(len);
        IWorkspace ws = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = ws.getRoot();
        for (int i=0; i<len; ++i) {
            String path = values[i];
            IResource member = root.findMember(new Path(path));
            // A path with no resource is dropped. The result can therefore be shorter than the
            // input, and its indices may not line up with values.
            if (member != null) {
                target.add(member);
            } else {
                System.err.println("ResurrectResources: unable to find file "+path); //$NON-NLS-1$
            }
        }
        return target.toArray(new IResource[target.size()]);
    }
    
    /**
     * Returns an array of IResources based on an attribute value in the 
     * given launch configuration.
     * <p>Path names that have no matching IResource will be skipped and will
     * not appear in the resulting array of IResources.  If the attribute
     * cannot be read, an empty array is returned.
     * 
     * @param config  The launch configuration from which an attribute list
     * is used to generate a list of resources.
     * @param attr  The attribute name to be used to get a list of path strings.
     * @return an array of IResources corresponding to the configuration's
     * attribute's list of path names. 
     * @throws CoreException declared for callers; not thrown in practice.
     */
    public static IResource[] resurrectResources(ILaunchConfiguration config, String attr)
        throws CoreException
    {
        try {
            @SuppressWarnings("unchecked")
            List<String> valuelist = config.getAttribute(attr, new ArrayList());
            String[] values = valuelist.toArray(new String[0]);
            return resurrectResources(values);
        } catch ( DebugException dex ) {
            // A read failure gives an empty array instead of an exception.
            return new IResource[0];
        }
    }

    /**
     * Provides an easily-readable dump of bytes to the specified output
     * stream.
     * <p>Each line will be broken into lines that will never exceed 32
     * bytes.
     * 
     * @param os  The output stream that will get the formatted byte dump.
     * @param bytes  The byte array to be dumped.
     */
    public static void dumpBytes(PrintStream os, byte[] bytes) {
        for (int i=0; i<bytes.length; ++i) {
            os.print(CorePlugin.formatHexByte(bytes[i]));
            // The separator goes between bytes only. A newline follows every 32nd byte and a space
            // follows the others. For example, 33 bytes print 32 on the first line and 1 on the
            // second. A final newline is always printed, so an empty array prints just "\n".
            if (i != bytes.length-1)
                if (i%32 == 31)
                    os.print("\n"); //$NON-NLS-1$
                else
                    os.print(" "); //$NON-NLS-1$
        }
        os.print("\n"); //$NON-NLS-1$
    }

    /**
     * Converts an int value into a String of 2 hex characters.
     * @param b Byte value.
     * @return a String of hex characters.
     */
    public static String formatHexByte(int b) {
        // The mask removes sign extension, so -1 gives "ff" rather than "ffffffff". The loop pads
        // on the left, so 10 gives "0a".
        String hex = Integer.toHexString(b & 0xFF);
        while( hex.length() < 2 ) hex = '0'+hex;
        return hex;
    }

    /**
     * Converts an int value into a String of 4 hex characters.
     * @param s Short value.
     * @return a String of hex characters.
     */
    public static String formatHexShort(int s) {
        // Only the low 16 bits count. For example, 0x12345 gives "2345" and -1 gives "ffff".
        String hex = Integer.toHexString(s & 0xFFFF);
        while( hex.length() < 4 ) hex = '0'+hex;
        return hex;
    }

    /**
     * Converts an int value into a String of 8 hex characters.
     * @param v Int value.
     * @return a String of hex characters.
     */
    public static String formatHexInt(int v) {
        // No mask is needed, because a negative int already gives 8 digits. Padding turns 255 into
        // "000000ff".
        String hex = Integer.toHexString(v);
        while( hex.length() < 8 ) hex = '0'+hex;
        return hex;
    }

    /**
     * Escapes out any whitespace found in the specified string.
     * <p>Each space is preceded by a backslash.
     * 
     * @param name The string to be escaped.
     * @return name with every space escaped, or name itself if it is null.
     */
    public static String escapeString(String name) {
        String result = name;
        // Escaping happens only while ESCAPE_WHITESPACE is non-empty. Otherwise name is returned
        // unchanged.
        if (ESCAPE_WHITESPACE.length() > 0) {
            if (name != null) {
                StringBuffer buf = new StringBuffer(name.length());
                int ndx = 0;
                while (ndx < name.length()) {
                    // Each space gets its own escape. "my file.c" becomes "my\ file.c", and "a  b"
                    // becomes "a\ \ b". An empty string skips the loop and gives "".
                    int a = name.indexOf(WHITESPACE,ndx);
                    if (a != -1) {
                        char chars[] = name.toCharArray();
                        buf.append(chars,ndx,a-ndx);
                        buf.append(ESCAPE_WHITESPACE);
                        buf.append(WHITESPACE);
                        // The scan resumes just past the space, so it always moves forward and the
                        // loop ends.
                        ndx = a + 1;
                    } else {
                        buf.append(name.toCharArray(),ndx,name.length()-ndx);
                        break;
                    }
                }
                result = buf.toString();
            }
        }
        return result;
    }

    /**
     * Escapes out any forward slashes found in the specified string.
     * <p>Each forward slash is preceded by a backslash.
     * 
     * @param name The string to be escaped.
     * @return name with every forward slash escaped, or name itself if it is null.
     */
    public static String escapePath(String name) {
        String result = name;
        // This uses the same ESCAPE_WHITESPACE guard as escapeString, although it escapes slashes,
        // not spaces.
        if (ESCAPE_WHITESPACE.length() > 0) {
            if (name != null) {
                StringBuffer buf = new StringBuffer(name.length());
                int ndx = 0;
                while (ndx < name.length()) {
                    // For example, "a/b/c" becomes "a\/b\/c". Backslashes already in name are left
                    // alone.
                    int a = name.indexOf('/',ndx);
                    if (a != -1) {
                        char chars[] = name.toCharArray();
                        buf.append(chars,ndx,a-ndx);
                        buf.append('\\');
                        buf.append('/');
                        ndx = a + 1;
                    } else {
                        buf.append(name.toCharArray(),ndx,name.length()-ndx);
                        break;
                    }
                }
                result = buf.toString();
            }
        }
        return result;
    }

    /**
     * Scans the Eclipse preferences store for a qualifier and key combination.  If not 
     * found in the preference store, then look in the file system for a preference file
     * of the format: qualifier.pref.
     * 
     * @param qual  The qualifier to look for.
     * @param key   The key associated with the qualifier.
     * @return a String value corresponding to the qualifier and key combination
     * or null, if no matching value could be found.
     */
    public static String findProperty(String qual, String key) {
        String path = null;
        if ((qual != null) && (key != null)) {
            IPreferencesService service = Platform.getPreferencesService();
            // The preference service is checked first. The file fallback below is used only when
            // the service has no value for qual/key.
            path = service.getString(qual, key, null, null);
            // if a matching value could not be found in the preferences store
            if (path == null) {
                // look to see if a preferences directory has been specified
                String prefDirName = System.getProperty("PODSPrefDir"); //$NON-NLS-1$
                // if a prefDir has been specified
                if (prefDirName != null) {
                    // construct the prefDir object
                    IPath prefDir = new Path(prefDirName);
                    // if the prefDir exists
                    if (prefDir.toFile().exists()) {
                        // construct the prefFile object
                        String prefFileName = qual + ".pref"; //$NON-NLS-1$
                        // The file name comes from the qualifier. For example, qual "x.y" is read
                        // from "<PODSPrefDir>/x.y.pref".
                        IPath prefFile = prefDir.append(prefFileName);
                        // if the prefFile exists
                        if (prefFile.toFile().exists()) {
                            // construct a properties object
                            Properties properties = new Properties();
                            // load the properties object
                            FileInputStream fis = null;
                            // A read error leaves properties empty, so the lookup yields null. The
                            // stream is closed in finally whether or not loading succeeds.
                            try {
                                fis = new FileInputStream(prefFile.toFile());
                                if (fis != null)
                                    properties.load(fis);
                            } catch (IOException ioex) {
                                // ignored; the lookup yields null
                            } finally {
                                try {
                                    if (fis != null)
                                        fis.close();
                                } catch (IOException ioex) {
                                    // ignored
                                }
                            }
                            // retrieve the property from the properties object
                            path = properties.getProperty(key);
                        }
                    }
                }
            }
        }
        // This is null when qual or key is null, or when no source has the key.
        return path;
    }

    /**
     * Get the ICElement that describes the current context, from the
     * current selection or the active editor.
     * @return the ICElement for the current context, or null.
     */
    public static ICElement getContext() {
        ICElement context = null;
        
        IWorkbenchPage page = LaunchUIPlugin.getActivePage();
        if(page != null) {
            ISelection selection = page.getSelection();
            if(selection instanceof IStructuredSelection) {
                IStructuredSelection structureSelection = (IStructuredSelection)selection;
                // A non-empty structured selection always takes precedence. The method returns
                // here even when context is null, and the active editor is not consulted.
                if(!structureSelection.isEmpty()) {
                    
                    Object element = structureSelection.getFirstElement();
                    if(element instanceof IResource) {
                        IResource selectedResource = (IResource)element;
                        ICElement selectedCElement = CoreModel.getDefault().create(selectedResource);
                        // Here, if getting ICElement from IResource fails, use the IProject
                        if(selectedCElement != null) {
                            context = selectedCElement;
                        } else {
                            // When a resource has no C model element, for example a non-C file,
                            // its project's element is used instead.
                            IProject project = selectedResource.getProject();
                            selectedCElement = CoreModel.getDefault().create(project);
                            context = selectedCElement;
                        }
                    } else if (element instanceof ICElement) {
                        context = (ICElement)element;
                    } 
                    return context;
                }
            }

            // Get the active editor.
            IEditorPart editor = page.getActiveEditor();
            if(editor != null) {
                IEditorInput editorInput = editor.getEditorInput();
                ICElement element;
                // The ICElement class is looked up once by name and cached in cElementClass for
                // later calls.
                Class c = cElementClass;
                if (c == null) {
                    try {
                        c = Class.forName("org.eclipse.cdt.core.model.ICElement"); //$NON-NLS-1$
                    } catch (ClassNotFoundException ex) {
                        throw new NoClassDefFoundError(ex.getMessage());
                    }
                    cElementClass = c;
                }
                // This is null when the editor input cannot adapt to ICElement, and context then
                // stays null.
                element = (ICElement)editorInput.getAdapter(c);
                
                // Use the element of the file in the editor as the context
                if(element != null) {
                    context = element;
                } 
            }
        }
        
        return context;
    }

    /**
     * Open an file in an editor.
     * @return An editor instance.
     */
    public static IEditorPart openInEditor(IFile fileResource) {
        IEditorPart editor = null;
        if(fileResource != null) {

            // Get the active Workbench window.
            IWorkbenchPage page = null;

            // The workbench may have no active window, for example when this is called off the UI
            // thread. In that case no editor is opened.
            IWorkbenchWindow window = getDefault().getWorkbench().getActiveWorkbenchWindow();

            if(window != null) 
                page = window.getActivePage();

            // With the file name get the editor ID represented by the file name.
            if(page != null) {
                try {
                    // The editor is activated as it opens. If the part fails to initialise, null
                    // is returned.
                    editor = page.openEditor(new FileEditorInput(fileResource), getEditorID(fileResource.getName()), true);
                } catch ( PartInitException ex ) {
                    log(ex);
                }
            }
        }
        // This is null when fileResource is null, when there is no active page, or when the open
        // failed.
        return editor;
    }
    
    /**
     * Return the id for the editor for the given file name. If none, return the
     * id for the Default Text Editor.
     * @param filename An un-qualified filename (without any path specifier).
     * @return String containing the editor ID or null.
     */
    public static String getEditorID(String filename) {
        IEditorRegistry registry = PlatformUI.getWorkbench().getEditorRegistry();
        if (registry != null) {
            // Get the default editor, and return it if there is one
            IEditorDescriptor editorDescriptor = registry.getDefaultEditor(filename);
            // If no editor is registered for the file name, the default text editor's id is
            // returned instead.
            if (editorDescriptor != null)
                return editorDescriptor.getId();
            // Return the default text editor
            return registry.findEditor(DEFAULT_TEXT_EDITOR_ID).getId();
        }
        return null;    	
    }
    
    /** Report errors to the error log. */
    public static void log(final Throwable throwable) {
        Throwable t = throwable;
        // One level of InvocationTargetException is unwrapped, so the real cause gets logged.
        if (t instanceof InvocationTargetException)
            t = ((InvocationTargetException)t).getTargetException();
        IStatus status = null;
        // A CoreException keeps its own status. Any other throwable is wrapped in an ERROR status,
        // with "" used when its message is null.
        if (t instanceof CoreException)
            status = ((CoreException)t).getStatus();
        else
            status = new Status(IStatus.ERROR, getUniqueIdentifier(), IStatus.OK, t.getMessage() == null ? "" : t.getMessage(), t); //$NON-NLS-1$
        log(status);
    }
    /** Report errors to the error log. */
    public static void log(IStatus status) {
        // Entries are written to the resources plugin's log, not this plugin's log.
        ResourcesPlugin.getPlugin().getLog().log(status);
    }
    
    /**
     * This returns the bundle's symbolic name, or PLUGIN_ID before the plugin instance exists.
     */
    public static String getUniqueIdentifier() {
        if (getDefault() == null) {
            // If the default instance is not yet initialized, return a static identifier.
            return PLUGIN_ID;
        }
        return getDefault().getBundle().getSymbolicName();
    }

    /**
     * Returns the active shell, or else the shell of the first workbench window.
     * @return Shell
     */
    public Shell getShell() {
        Shell shell = getActiveWorkbenchShell();
        if(shell != null) {
            return shell;
        }
        // This requires at least one open workbench window, or the [0] index fails.
        return getDefault().getWorkbench().getWorkbenchWindows()[0].getShell();
    }

    /**
     * Returns the active shell, if any
     * @return Shell or null if no active workbench
     */
    public static Shell getActiveWorkbenchShell() {
        // This is null when no workbench window is active.
        IWorkbenchWindow workbenchWindow = getDefault().getWorkbench().getActiveWorkbenchWindow();
        if(workbenchWindow != null) {
            return workbenchWindow.getShell();
        }
        return null;
    }
}
