/*
 * Extends the Eclipse update manager's install handler so that each plugin of a feature can carry
 * extra content. That content can be a zip archive extracted into a target directory, an
 * executable run with a destination argument, or a command script run after its ???key???
 * placeholders are filled in. Installed versions and target paths are saved as configuration-scope
 * preferences, in nodes named by plugin id and in one node for feature versions. completeConfigure
 * compares these records with the feature's manifest to decide whether to skip a plugin, reinstall
 * its content, or pass it to an external setup program. The defaultPrefs field carries the default
 * values of the current plugin's CustomContent to the extraction, execution and substitution
 * helpers, so installCustomContent must set it before they run. When the debug or trace options
 * are on, progress is appended to install.log in the configuration area.
 */
package com.welmerex.eclipse.installhandlers;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.update.configurator.ConfiguratorUtils;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.IInstallHandler;
import org.eclipse.update.core.IInstallHandlerEntry;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.IVerificationListener;
import org.eclipse.update.core.InstallMonitor;
import org.osgi.service.prefs.BackingStoreException;

public class CustomInstallHandler extends BaseInstallHandler {

    /**
     * Log writer for traceWrite and debugWrite. It is opened in initialize only when DEBUG or
     * TRACE is set, and both writers only touch it under those same flags; any write error is
     * swallowed.
     */
    private Writer           installOut;
    /**
     * Default values from the most recent CustomContent, keyed as "pluginId/KEY".
     * installCustomContent and uninstallCustomContent set it; transformFile, extractZippedContent
     * and executeExecutable read it as their fallback, so they need it set first.
     */
    private Properties       defaultPrefs;

    private static final String INSTALLHANDLER_PLUGIN_ID    = "com.welmerex.eclipse.installhandlers";
    private static final String UPDATE_TRACE_FILE           = "install.log";

    /**
     * Option keys read once in the static block through Platform.getDebugOption.
     */
    private static final String TRACING_FLAG                = INSTALLHANDLER_PLUGIN_ID + "/debug/trace";
    private static final String DEBUG_FLAG                  = INSTALLHANDLER_PLUGIN_ID + "/debug/debug";
    /**
     * Preference node whose keys are feature ids and whose values are the feature version last
     * recorded as installed or configured.
     */
    private static final String FEATURES_PREFERENCE_SET     = "com.welmerex.eclipse.features";

    /**
     * Per-plugin property holding the directory the plugin's content was written to.
     */
    private static final String KEY_PATH                    = "PATH";
    /**
     * Used both as a property name in getProperty and as the system property key read there.
     */
    private static final String KEY_TMPDIR                  = "java.io.tmpdir";
    /**
     * Never stored; getProperty computes it from the device of the Eclipse install directory.
     */
    private static final String KEY_DRIVE                   = "DRIVE";
    /**
     * Requested version. completeConfigure compares it with the plugin's version to choose
     * reinstall through the setup program over direct install.
     */
    private static final String KEY_VERSION                 = "VERSION";
    /**
     * Version whose custom content has already been handled. A match lets completeConfigure skip
     * the plugin.
     */
    private static final String KEY_CURRENT_VERSION         = "CURRENT_VERSION";
    /**
     * Looked up only in a plugin's default prefs as "id/IS_FEATURE". Its value becomes one
     * comma-separated item of the setup program's -r argument.
     */
    private static final String KEY_IS_FEATURE              = "IS_FEATURE";
    /**
     * Placeholder key resolved from PATH, with its backslashes doubled for registry-style text.
     */
    private static final String KEY_REG_PATH                = "REG_PATH";

    /**
     * Fallback temp directory when the java.io.tmpdir system property is absent.
     */
    private static final String DEFAULT_TMPDIR              = "\\Temp";
    private static final String DEFAULT_DRIVE               = "C:";

    /**
     * Sentinel for "nothing recorded". PluginVersionIdentifier parses it as the lowest version, so
     * any real feature version is not smaller than it.
     */
    private static final String CURRENT_VERSION_UNKNOWN     = "0.0.0.0";

    private static final String SPACE                       = " ";

    private static final String ERR_INVALID_PARAMETER       = "Invalid parameter";
    private static final String ERR_BAD_FILE                = "Bad file ";
    private static final String ERR_CANNOT_CREATE           = "Cannot create ";
    private static final String ERR_CANNOT_EXTRACT          = "Unable to determine valid destination for extracted content";
    private static final String ERR_BAD_INSTALL             = "Cannot locate Palm OS Developer Suite setup.exe";

    private static final String MSG_EXTRACTING_CONTENTS     = "Installing content: ";
    private static final String MSG_DELETING_CONTENTS       = "Deleting content: ";
    private static final String MSG_EXE_COMMAND             = "Executing command: ";
    private static final String MSG_FILE                    = "files:";

    /**
     * Falls back to "\n" when the line.separator property is missing.
     */
    private static final String LINE_SEPARATOR              = System.getProperty("line.separator") != null ? System.getProperty("line.separator") : "\n";

    /**
     * Static, so both flags are fixed once per class load for every handler instance.
     */
    private static boolean       DEBUG                      = false;
    private static boolean       TRACE                      = false;

    static {
        // getDebugOption returns null when debug mode is off or the option is absent.
        // Boolean.valueOf gives true only for "true", ignoring case, so any other text also turns
        // the flag off.
        String traceFlag = Platform.getDebugOption(DEBUG_FLAG);
        if (traceFlag != null) {
            DEBUG = Boolean.valueOf(traceFlag).booleanValue();
        }
        else {
            DEBUG = false;
        }

        traceFlag = Platform.getDebugOption(TRACING_FLAG);
        if (traceFlag != null) {
            TRACE = Boolean.valueOf(traceFlag).booleanValue();
        }
        else {
            TRACE = false;
        }
    }

    /**
     * CustomInstallHandler
     */
    public CustomInstallHandler() {
        super();
    }

    /**
     * initialize
     * install monitor
     * @see org.eclipse.update.core.BaseInstallHandler#initialize(int, IFeature, IInstallHandlerEntry, InstallMonitor)
     *
     */
    public void initialize(int action, IFeature feature, IInstallHandlerEntry entry, InstallMonitor monitor) throws CoreException {
        // The log file lives at <configuration area>/<handler plugin id>/install.log and is
        // appended to in UTF-8, so successive sessions add to the same file.
        if (DEBUG || TRACE) {
            // Create log if not already there
            try {
                URL installLocURL = Platform.getConfigurationLocation().getURL();
                // The directory is resolved relative to the configuration location URL and then
                // created if missing.
                URL theURL = new URL(installLocURL, INSTALLHANDLER_PLUGIN_ID);
                File fileDir = new File(theURL.getFile());
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                File file = new File(theURL.getFile(), UPDATE_TRACE_FILE);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The append flag is true, so output from earlier runs is kept.
                installOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
            }
            catch (Exception e) {
                // No file name could be found, or an exception occurred creating or writing
                // the file - default to System.err
                installOut = logForStream(System.err);
            }
        }
        // The base initialize must run before traceWrite because traceWrite reads the inherited
        // feature field, which the base class stores here.
        super.initialize(action, feature, entry, monitor);
        if (TRACE) {
            String msg = null;
            // Any action code other than configure, install or unconfigure is reported as
            // uninstall.
            if (action == IInstallHandler.HANDLER_ACTION_CONFIGURE)
                msg = "HANDLER_ACTION_CONFIGURE";
            else if (action == IInstallHandler.HANDLER_ACTION_INSTALL)
                msg = "HANDLER_ACTION_INSTALL";
            else if (action == IInstallHandler.HANDLER_ACTION_UNCONFIGURE)
                msg = "HANDLER_ACTION_UNCONFIGURE";
            else
                msg = "HANDLER_ACTION_UNINSTALL";
            traceWrite(msg);
        }
    }

    /**
     * installInitiated
     * @see org.eclipse.update.core.BaseInstallHandler#installInitiated()
     *
     */
    public void installInitiated() throws CoreException {
        traceWrite("installInitiated");

        super.installInitiated();
    }

    /**
     * After the base install step, each downloaded plugin's custom content is installed with task
     * "install". Its version is recorded as CURRENT_VERSION, and PATH is recorded when a directory
     * was written. Finally the feature's own version goes into the features node. pluginEntries is
     * the array the base class stored when pluginsDownloaded was called earlier in the same
     * install.
     */
    public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
        traceWrite("completeInstall");

        super.completeInstall(consumer);

        IFeatureContentProvider provider = feature.getFeatureContentProvider();
        int ix = 0;
        for (ix = 0; ix < pluginEntries.length; ix++) {
            IPluginEntry plugin = pluginEntries[ix];
            // The site URL comes from the consumer's feature, while the content provider comes
            // from this handler's feature. The returned path is the last directory written, or
            // null if only a script ran.
            IPath path = installCustomContent(plugin, consumer.getFeature(), feature.getFeatureContentProvider(), "install");

            // update properties
            String id = plugin.getVersionedIdentifier().getIdentifier();
            // Recording the version now means a later completeConfigure sees a matching
            // CURRENT_VERSION and skips this plugin.
            setProperty(id, KEY_CURRENT_VERSION, plugin.getVersionedIdentifier().getVersion().toString());
            // A null path, as with script-only content, leaves any earlier PATH value in place,
            // because setProperty ignores null values anyway.
            if (path != null)
                setProperty(id, KEY_PATH, path.toString());
        }

        // set feature VERSION
        setProperty(FEATURES_PREFERENCE_SET, feature.getVersionedIdentifier().getIdentifier(), feature.getVersionedIdentifier().getVersion().toString());
    }

    /**
     * installCompleted
     * @see org.eclipse.update.core.BaseInstallHandler#installCompleted(boolean)
     *
     */
    public void installCompleted(boolean success) throws CoreException {
        traceWrite("installCompleted");

        super.installCompleted(success);
    }

    /**
     * configureInitiated
     * @see org.eclipse.update.core.BaseInstallHandler#configureInitiated()
     *
     */
    public void configureInitiated() throws CoreException {
        traceWrite("configureInitiated");

        super.configureInitiated();
    }

    /**
     * Reconciles the recorded state with this feature when it is configured. Plugins already at
     * their version are skipped. Plugins whose requested VERSION matches are queued for the setup
     * program. All others have their content installed directly. Last, the feature version is
     * recorded.
     */
    public void completeConfigure() throws CoreException {
        traceWrite("completeConfigure");

        super.completeConfigure();

        String feature_id = feature.getVersionedIdentifier().getIdentifier();
        PluginVersionIdentifier feature_version = feature.getVersionedIdentifier().getVersion();
        PluginVersionIdentifier set_version = new PluginVersionIdentifier(getProperty(FEATURES_PREFERENCE_SET, feature_id, CURRENT_VERSION_UNKNOWN));
        // Version in preference store is newer than this feature: nothing to do
        if (set_version.isGreaterThan(feature_version))
            return;

        // Install new plugins/files
        ArrayList reinstList = new ArrayList();
        // Takes the plugin list from the feature itself, not from pluginEntries, so no download
        // step is needed before configuring.
        IPluginEntry[] plugins = feature.getPluginEntries();
        for (int ix = 0; ix < plugins.length; ix++) {
            IPluginEntry plugin = plugins[ix];
            IPath path = null;
            String id = plugin.getVersionedIdentifier().getIdentifier();
            String current_version = plugin.getVersionedIdentifier().getVersion().toString();
            
            // Example: recorded CURRENT_VERSION "1.2.0" and plugin version "1.2.0" mean the plugin
            // was already handled, so it is skipped and no property is written.
            if (current_version.equals(getProperty(id, KEY_CURRENT_VERSION, CURRENT_VERSION_UNKNOWN)))
                // no change here, continue
                continue;
            
            // The VERSION lookup goes through getProperty, so the value can come from the
            // preference service or from the fallback .prefs file.
            if (current_version.equals(getProperty(id, KEY_VERSION, CURRENT_VERSION_UNKNOWN))) {
                // requested version matches: collect the feature to reinstall via the suite installer
                CustomContent content = new CustomContent("configure");
                // This CustomContent is used only for its default prefs; the defaultPrefs field is
                // left unchanged here.
                content.getCustomContent(plugin, feature.getSite().getURL(), feature.getFeatureContentProvider());
                Properties props = content.getDefaultPrefs();
                String reg_path = props.getProperty(id + "/" + KEY_IS_FEATURE);
                // Plugins with no IS_FEATURE default add nothing to the list. Duplicates are
                // dropped, so each name appears once, in first-seen order.
                if (reg_path != null) {
                    if (!reinstList.contains(reg_path))
                        reinstList.add(reg_path);
                }
            }
            else {
                // install
                path = installCustomContent(plugin, feature, feature.getFeatureContentProvider(), "configure");
            }

            // update properties
            setProperty(id, KEY_CURRENT_VERSION, current_version);
            // Every plugin that is not skipped gets CURRENT_VERSION updated, including queued ones
            // whose content the setup program will handle.
            if (path != null)
                setProperty(id, KEY_PATH, path.toString());
        }
        
        // The setup program is expected under the PATH recorded for the handler's own plugin id.
        // If none is found, configuration fails before the feature version is recorded.
        if (!reinstList.isEmpty()) {
            String tmpPath = getProperty(INSTALLHANDLER_PLUGIN_ID, KEY_PATH, null);
            if (tmpPath == null) {
                // bad install
                Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_BAD_INSTALL, null);
                throw new CoreException(status);
            }
            else {
                // install suite.
                IPath exePath = (new Path(tmpPath)).append("setup.exe");
                String params = new String();
                for (Iterator iter = reinstList.iterator(); iter.hasNext();)
                {
                    // Example: a list of [A, B] builds "A,B,", the trailing comma is cut, and the
                    // result is "-r=A,B".
                    params = params.concat((String)iter.next() + ",");
                }
                if (params.endsWith(","))
                    params = params.substring(0, params.length() - 1);
                params = "-r=" + params;
                String prompt = "/z";
                // Runs the setup program with the arguments "/z" and "-r=A,B". execCommand waits
                // for it and throws on a nonzero exit, which also prevents the feature version
                // from being recorded.
                execCommand(exePath.toOSString(), new String[] {prompt, params});
            }
        }

        // set feature version
        setProperty(FEATURES_PREFERENCE_SET, feature_id, feature.getVersionedIdentifier().getVersion().toString());
    }

    /**
     * configureCompleted
     * @see org.eclipse.update.core.BaseInstallHandler#configureCompleted(boolean)
     *
     */
    public void configureCompleted(boolean s) throws CoreException {
        traceWrite("configureCompleted");

        super.configureCompleted(s);
    }
    /**
     * unconfigureInitiated
     * @see org.eclipse.update.core.BaseInstallHandler#unconfigureInitiated()
     *
     */
    public void unconfigureInitiated() throws CoreException {
        traceWrite("unconfigureInitiated");

        super.unconfigureInitiated();
    }

    /**
     * Clears the feature's recorded version only when it equals this feature's manifest version.
     * That stops unconfiguring an older copy from erasing the record of a newer one. Resetting to
     * the sentinel also keeps the next completeConfigure from returning early.
     */
    public void completeUnconfigure() throws CoreException {
        traceWrite("completeUnconfigure");

        super.completeUnconfigure();

        // version from this feature version manifest
        String feature_id = feature.getVersionedIdentifier().getIdentifier();

        // Despite its name, this holds the manifest version of this feature, not a stored value.
        PluginVersionIdentifier stored_version = feature.getVersionedIdentifier().getVersion();
        String set_version = getProperty(FEATURES_PREFERENCE_SET, feature_id, CURRENT_VERSION_UNKNOWN);

        if (stored_version.toString().equals(set_version)) {
            setProperty(FEATURES_PREFERENCE_SET, feature_id, CURRENT_VERSION_UNKNOWN);
        }
    }
    /**
     * unconfigureCompleted
     * @see org.eclipse.update.core.BaseInstallHandler#unconfigureCompleted(boolean)
     *
     */
    public void unconfigureCompleted(boolean s) throws CoreException {
        traceWrite("unconfigureCompleted");

        super.unconfigureCompleted(s);
    }

    /**
     * uninstallInitiated
     * @see org.eclipse.update.core.BaseInstallHandler#uninstallInitiated()
     *
     */
    public void uninstallInitiated() throws CoreException {
        traceWrite("uninstallInitiated");

        super.uninstallInitiated();
    }

    /**
     * Same reset rule as completeUnconfigure: the features node entry returns to the sentinel only
     * if it still names this feature's version.
     */
    public void completeUninstall() throws CoreException
    {
        traceWrite("completeUninstall");

        super.completeUninstall();

        // version from this feature version manifest
        String feature_id = feature.getVersionedIdentifier().getIdentifier();

        PluginVersionIdentifier stored_version = feature.getVersionedIdentifier().getVersion();
        String set_version = getProperty(FEATURES_PREFERENCE_SET, feature_id, CURRENT_VERSION_UNKNOWN);

        if (stored_version.toString().equals(set_version)) {
            setProperty(FEATURES_PREFERENCE_SET, feature_id, CURRENT_VERSION_UNKNOWN);
        }
    }
    /**
     * uninstallCompleted
     * @see org.eclipse.update.core.BaseInstallHandler#uninstallCompleted(boolean)
     *
     */
    public void uninstallCompleted(boolean s) throws CoreException {
        traceWrite("uninstallCompleted");

        super.uninstallCompleted(s);
    }

    /**
     * nonPluginDataDownloaded
     * @see org.eclipse.update.core.BaseInstallHandler#nonPluginDataDownloaded(INonPluginEntry[], IVerificationListener)
     *
     */
    public void nonPluginDataDownloaded(INonPluginEntry[] data, IVerificationListener listener) throws CoreException {
        traceWrite("nonPluginDataDownloaded");

        super.nonPluginDataDownloaded(data, listener);
    }

    /**
     * pluginsDownloaded
     * @see org.eclipse.update.core.BaseInstallHandler#pluginsDownloaded(IPluginEntry[])
     *
     */
    public void pluginsDownloaded(IPluginEntry[] plugins) throws CoreException {
        // Each entry's id and version go to the debug log. The base call then stores the array as
        // pluginEntries for completeInstall.
        traceWrite("pluginsDownloaded");
        for (int i = 0; i < plugins.length; i++) {
            IPluginEntry entry = plugins[i];
            debugWrite(entry.getVersionedIdentifier().toString());
        }

        super.pluginsDownloaded(plugins);
    }

    //----------------------------------------------------------------------------------------
    private IPath installCustomContent(IPluginEntry plugin, IFeature feature, IFeatureContentProvider provider, String taskToDo) throws CoreException {
        // Handles up to three optional kinds of content, in order: archive, executable, script.
        // The executable's target directory replaces the archive's as the returned path, and the
        // script never changes it. defaultPrefs is set first because every helper below reads it.
        CustomContent customContent = new CustomContent(taskToDo);
        customContent.getCustomContent(plugin, feature.getSite().getURL(), provider);
        defaultPrefs = customContent.getDefaultPrefs();

        IPath lastPath = null;

        // Extract plugin content
        IPath path = customContent.getZippedContent();
        if (path != null) {
            lastPath = extractZippedContent(path);
        }

        // Execute downloaded executable
        path = customContent.getExecutable();
        if (path != null) {
            lastPath = executeExecutable(path, plugin.getVersionedIdentifier().getIdentifier());
        }

        // Execute a downloaded command file
        path = customContent.getCommandScript();
        if (path != null) {
            // The script is copied into the temp directory with placeholders filled in, then run
            // with no arguments. The temp copy is deleted only when execCommand returns normally.
            IPath tmpPath = transformFile(path);
            execCommand(tmpPath.toOSString(), null);

            // cleanup
            tmpPath.toFile().delete();
        }

        return lastPath;
    } // installCustomContent

    //----------------------------------------------------------------------------------------
    private void uninstallCustomContent(IPluginEntry plugin, IFeature feature, IFeatureContentProvider provider) throws CoreException {
        // Reverses installCustomContent: the uninstall script runs first, then the files listed in
        // the archive are removed from the target directory.
        CustomContent customContent = new CustomContent("uninstall");
        customContent.getCustomContent(plugin, feature.getSite().getURL(), provider);
        defaultPrefs = customContent.getDefaultPrefs();

        // Execute a downloaded command file
        IPath path = customContent.getCommandScript();
        if (path != null) {
            IPath tmpPath = transformFile(path);
            execCommand(tmpPath.toOSString(), null);

            // cleanup
            tmpPath.toFile().delete();
        }

        // Remove plugin content
        path = customContent.getZippedContent();
        if (path != null) {
            deleteZippedContent(path);
        }
    } // uninstallCustomContent

    //----------------------------------------------------------------------------------------
    private void setProperty(String key, String prop, String value) throws CoreException {
        // A null key or value writes nothing, so this method can never remove a property.
        if ((key == null) || (value == null))
            // bail, nothing to do here
            return;

        // The node is named by key and lives in configuration scope.
        IScopeContext context = new ConfigurationScope();
        IEclipsePreferences node = context.getNode(key);
        node.put(prop, value);
        try {
            // Flushing right away persists each value even if a later step of the same operation
            // fails; a storage failure becomes a CoreException.
            node.flush();
        } catch (BackingStoreException e) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getLocalizedMessage(), null);
            throw new CoreException(status);
        }
    }

    //----------------------------------------------------------------------------------------
    private String getProperty(String key, String prop, String defaultValue) throws CoreException {
        // The value is resolved in order: DRIVE and java.io.tmpdir are computed for the handler's
        // own id; any other key comes from the preference service, then from a "<key>.prefs" file
        // in the directory named by the PODSPrefsDir system property, and finally from
        // defaultValue.
        String value = null;
        if (INSTALLHANDLER_PLUGIN_ID.equals(key) && KEY_DRIVE.equals(prop)) {
            // Example: an install directory of "C:/eclipse" yields "C:". A path with no device
            // yields null, and the default is used.
            value = getEclipseInstallDir().getDevice();
        }
        else if (INSTALLHANDLER_PLUGIN_ID.equals(key) && KEY_TMPDIR.equals(prop)) {
            value = System.getProperty(KEY_TMPDIR, DEFAULT_TMPDIR);
        }
        else {
            // With null scope contexts, the preference service searches its default scope order; a
            // null default means "not found".
            value = Platform.getPreferencesService().getString(key, prop, null, null);
            if (value == null) {
                // The fallback file is read only when the system property is set and both the
                // directory and the file exist. An IOException while reading it becomes a
                // CoreException.
                String prefsDir = System.getProperty("PODSPrefsDir");
                if (prefsDir != null) {
                    IPath prefsPath = new Path(prefsDir);
                    if (prefsPath.toFile().exists()) {
                        IPath propertiesPath = prefsPath.append(key+".prefs");
                        if (propertiesPath.toFile().exists()) {
                            Properties props = new Properties();
                            InputStream in = null;
                            try {
                                in = new FileInputStream(propertiesPath.toFile());
                                if (in != null) {
                                    props.load(in);
                                }
                            } catch (IOException e) {
                                Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getLocalizedMessage(), null);
                                throw new CoreException(status);
                            } finally {
                                try {
                                    if (in != null) {
                                        in.close();
                                    }
                                } catch (IOException e2) {
                                }
                            }
                            // If the file has no such entry, value stays null and defaultValue
                            // applies below.
                            value = props.getProperty(prop);
                        }
                    }
                }
            }
        }


        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    //----------------------------------------------------------------------------------------
    private IPath transformFile(IPath path) throws CoreException {
        File targetFile = null;
        File sourceFile = null;
        BufferedReader in = null;
        BufferedWriter out = null;

        // The output goes into the temp directory under the source's file name, and any existing
        // file of that name is replaced.
        File tmpDir = new File(System.getProperty(KEY_TMPDIR, DEFAULT_TMPDIR));
        File targetDir = tmpDir;
        String fName = path.toFile().getName();
        targetFile = new File(targetDir, fName);
        if (targetFile == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_BAD_FILE + targetDir + fName, null);
            throw new CoreException(status);
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_CANNOT_CREATE + targetFile.getName(), null);
            throw new CoreException(status);
        }

        sourceFile = path.toFile();
        String line = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile)));
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile)));
            // The file is read line by line in the platform's default charset. Every line is
            // written back with the platform line separator, whatever the original endings were.
            while ((line=in.readLine()) != null) {
                String newLine = line;
                int start;
                int end;

                // Scan line for "???" pairs
                while ((start = newLine.indexOf("???")) != -1 &&
                        (end = newLine.indexOf("???", start + 3)) != -1) {
                    // Each pass replaces the first "???key???" pair and rescans the rewritten
                    // line. Example: "???PATH???" looks up PATH for the handler's own id, and
                    // "???a.b.c/PATH???" looks up PATH for id "a.b.c".
                    String id = INSTALLHANDLER_PLUGIN_ID;
                    String key = newLine.substring(start + 3, end);

                    // if key references a feature or plugin, key contains
                    // plugin id and key name
                    int ix = key.indexOf('/');
                    // Only the first slash splits the id from the key, so the key itself may
                    // contain further slashes.
                    if (ix != -1) {
                        id = key.substring(0, ix);
                        key = key.substring(ix + 1);
                    }
                    String value;
                    // id and key looks good, get from store or defaults
                    String use_key = KEY_REG_PATH.equals(key) ? KEY_PATH : key;
                    // The fallback default is the "id/key" entry from defaultPrefs, using PATH for
                    // REG_PATH placeholders.
                    value = getProperty(id, use_key, defaultPrefs.getProperty(id + "/" + use_key));
                    // fix up relative path to full path
                    if ((value != null) && use_key.equals(KEY_PATH)) {
                        IPath pathNode = new Path(value);
                        // A path with no device gets one. Example: "\Tools\bin" with drive "C:"
                        // becomes "C:\Tools\bin" through toOSString on Windows.
                        if (pathNode.getDevice() == null || pathNode.getDevice().length() == 0) {
                            // get the appropriate device for the path
                            String drive = getProperty(INSTALLHANDLER_PLUGIN_ID, KEY_DRIVE, DEFAULT_DRIVE);
                            pathNode = new Path(drive, value);
                        }
                        value = pathNode.toOSString();

                        // registry paths need their backslashes doubled
                        if (KEY_REG_PATH.equals(key))
                            value = escapePath(value);
                    }

                    // An unresolved placeholder is removed along with its markers. Example:
                    // "a???X???b" becomes "ab".
                    if (value != null) {
                        newLine = newLine.substring(0, start) + value + newLine.substring(end + 3);
                    }
                    else {
                        newLine = newLine.substring(0, start) + newLine.substring(end + 3);
                    }
                }
                out.write(newLine);
                out.newLine();
            }
        } catch (Exception ex) {
            // On any failure the partial output file is deleted, and the error is wrapped with its
            // cause.
            targetFile.delete();
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ex.getMessage(), ex);
            throw new CoreException(status);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
            }
         }

        // Returns the absolute path of the temp copy; the caller deletes it after use.
        return new Path(targetFile.getAbsolutePath());
    } // transformFile

    //----------------------------------------------------------------------------------------
    private IPath extractZippedContent(IPath sourcePath) throws CoreException {
        // Extracts every entry of the archive under the directory recorded as PATH for the id
        // derived from the archive. The PATH value comes from preferences first and defaultPrefs
        // second, and that directory is returned.
        IPath targetPath = null;

        if (sourcePath == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_INVALID_PARAMETER, null);
            throw new CoreException(status);
        }

        File zipFile = null;
        zipFile = sourcePath.toFile();

        // update progress
        if (monitor != null) {
            // The id prefix is cut with the separator after it, so "com.welmerex.eclipse.foo.zip"
            // is shown as "foo.zip".
            String fName = zipFile.getName();
            if (fName.startsWith("com.welmerex.eclipse"))
                fName = fName.substring("com.welmerex.eclipse".length() + 1);
            monitor.setTaskName(MSG_EXTRACTING_CONTENTS + fName);
        }
        debugWrite(MSG_EXTRACTING_CONTENTS + sourcePath.toOSString());
        // The id used for the PATH lookup is whatever CustomContent.zippedFileBaseName gives for
        // this archive path.
        String id = CustomContent.zippedFileBaseName(sourcePath);
        // defaultPrefs must already be set by installCustomContent, because it is dereferenced
        // here.
        String tmpPath = getProperty(id, KEY_PATH, defaultPrefs.getProperty(id + "/" + KEY_PATH));

        if (tmpPath == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_CANNOT_EXTRACT, null);
            throw new CoreException(status);
        }

        targetPath = new Path(tmpPath);
        if (targetPath == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_CANNOT_EXTRACT, null);
            throw new CoreException(status);
        }

        // extract zip file
        ZipFile zOut = null;
        try {
            zOut = new ZipFile(zipFile);
            Enumeration entries = zOut.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                IPath zPath = targetPath.append(entry.getName());
                // Canonical containment check. An entry such as "../x" that resolves outside the
                // target stops extraction with "Bad file"; entries written before it stay on disk.
                if (!isWithinDirectory(targetPath, zPath)) {
                    Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_BAD_FILE + entry.getName(), null);
                    throw new CoreException(status);
                }

                // update progress
                if (monitor != null) {
                    monitor.subTask(MSG_FILE + entry.getName());
                }

                // Directory entries only create directories. File entries replace any existing
                // file and create missing parent directories first.
                if (entry.isDirectory()) {
                    File file = zPath.toFile();
                    if (file != null) {
                        file.mkdirs();
                    }
                } else {
                    File file = zPath.toFile();
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                        if (!file.getParentFile().exists()) {
                            (file.getParentFile()).mkdirs();
                        }
                        file.createNewFile();
                    }
                    InputStream in = zOut.getInputStream(entry);
                    BufferedOutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(zPath.toOSString()));
                        // Copies in 1 KB chunks until read returns -1. A read of zero bytes writes
                        // nothing and the loop goes on.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) >= 0)
                            out.write(buf, 0, len);
                    } finally {
                        try {
                            // The nested finally closes the output even if closing the entry's
                            // input throws.
                            in.close();
                        } finally {
                            if (out != null)
                                out.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // IO failures while opening, reading or writing become a CoreException that keeps the
            // cause; the archive is closed in the finally block.
            debugWrite("==>IOException " + e.getMessage());
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getMessage(), e);
            throw new CoreException(status);
        } finally {
            if (zOut != null) {
                try {
                    zOut.close();
                } catch (IOException e1) {
                }
            }
        }

        // Returns the target directory, not any single extracted file.
        return targetPath;
    } // extractZippedContent

    //----------------------------------------------------------------------------------------
    private void deleteZippedContent(IPath sourcePath) throws CoreException {
        // Uses the archive only as the list of paths to remove, resolved against the same PATH
        // lookup that extraction used.
        if (sourcePath == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_INVALID_PARAMETER, null);
            throw new CoreException(status);
        }

        File zipFile = null;
        zipFile = sourcePath.toFile();

        // update progress
        if (monitor != null) {
            // The id prefix is cut with the separator after it, so "com.welmerex.eclipse.foo.zip"
            // is shown as "foo.zip".
            String fName = zipFile.getName();
            if (fName.startsWith("com.welmerex.eclipse"))
                fName = fName.substring("com.welmerex.eclipse".length() + 1);
            monitor.setTaskName(MSG_DELETING_CONTENTS + fName);
        }
        debugWrite(MSG_DELETING_CONTENTS + sourcePath.toOSString());
        String id = CustomContent.zippedFileBaseName(sourcePath);
        String tmpPath = getProperty(id, KEY_PATH, defaultPrefs.getProperty(id + "/" + KEY_PATH));
        IPath targetPath = new Path(tmpPath);

        if (targetPath == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_CANNOT_EXTRACT, null);
            throw new CoreException(status);
        }

        // remove files
        ZipFile zOut = null;
        try {
            zOut = new ZipFile(zipFile);
            Enumeration entries = zOut.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                IPath zPath = targetPath.append(entry.getName());
                // Same containment check as extraction, so deletion cannot reach outside the
                // target directory.
                if (!isWithinDirectory(targetPath, zPath)) {
                    Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_BAD_FILE + entry.getName(), null);
                    throw new CoreException(status);
                }

                // update progress
                if (monitor != null) {
                    monitor.subTask(MSG_FILE + entry.getName());
                }

                // Files are deleted directly. A directory entry is removed only if it is already
                // empty, because File.delete refuses a non-empty directory.
                File file = zPath.toFile();
                if (file != null) {
                    File pfile = zPath.toFile().getParentFile();
                    file.delete();

                    // remove path
                    if (pfile != null) {
                        // After each deletion, empty subdirectories of the parent are pruned, and
                        // so is the parent itself once it is empty.
                        deleteEmptyDirs(pfile);
                    }
                }
            }
        } catch (IOException e) {
            debugWrite("==>IOException " + e.getMessage());
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getMessage(), e);
            throw new CoreException(status);
        } finally {
            if (zOut != null) {
                try {
                    zOut.close();
                } catch (IOException e1) {
                }
            }
        }
    } // deleteZippedContent

    //----------------------------------------------------------------------------------------
    private static boolean isWithinDirectory(IPath baseDir, IPath child) throws IOException {
        // getCanonicalPath resolves "." and ".." segments and symbolic links. Its IOException
        // propagates to the callers, which turn it into a CoreException.
        String basePath = baseDir.toFile().getCanonicalPath();
        String childPath = child.toFile().getCanonicalPath();
        // Requiring a trailing separator keeps "/opt/app2" from counting as inside "/opt/app". The
        // base directory itself counts as inside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return childPath.equals(basePath) || childPath.startsWith(prefix);
    } // isWithinDirectory

    //----------------------------------------------------------------------------------------
    private void deleteEmptyDirs(File directory) {
        // Prunes depth-first, so a chain of empty nested directories collapses from the bottom up
        // before the directory is listed again.
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file != null && file.isDirectory()) {
                    deleteEmptyDirs(file);
                }
            }
        }
        files = directory.listFiles();
        // A null listing, as for a path that is not a readable directory, is treated like an empty
        // one and a delete is tried.
        if ((files == null) || (files.length == 0)) {
            directory.delete();
        }
    } // deleteEmptyDirs

    //----------------------------------------------------------------------------------------
    private IPath executeExecutable(IPath executable, String id) throws CoreException {
        // Runs the downloaded executable with the arguments "-o", "-d" and the quoted target
        // directory taken from the plugin's PATH. It waits for the process to exit and returns
        // that directory.
        if (executable == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_INVALID_PARAMETER, null);
            throw new CoreException(status);
        }

        String exePath = executable.toFile().getAbsolutePath();
        if (monitor != null) {
            monitor.setTaskName(MSG_EXTRACTING_CONTENTS + executable.toFile().getName());
        }
        debugWrite(MSG_EXTRACTING_CONTENTS + executable.toOSString());

        // get PATH
        String defaultPath = defaultPrefs.getProperty(id + "/" + KEY_PATH);
        String tmpPath = getProperty(id, KEY_PATH, defaultPath);
        if (tmpPath == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_CANNOT_EXTRACT, null);
            throw new CoreException(status);
        }

        IPath targetPath = new Path(tmpPath);
        if (targetPath == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_CANNOT_EXTRACT, null);
            throw new CoreException(status);
        }

        // execute executable
        String exe = '\"' + exePath + '\"';
        String destPath = "-d \"" + targetPath.toOSString() + '\"';
        try {
            debugWrite(MSG_EXE_COMMAND + exe + SPACE + destPath);
            String cmd[] = new String[4];
            cmd[0] = exe;
            cmd[1] = "-o";
            cmd[2] = "-d";
            // The quotes are part of the array element itself and are passed to Runtime.exec as
            // they stand.
            cmd[3] = '\"' + targetPath.toOSString() + '\"';
            Process proc = Runtime.getRuntime().exec(cmd);
            // Readers for stderr and stdout are started before waitFor, so output is read while
            // the process runs; their collected contents are logged afterwards.
            StreamGobbler inGobbler = new StreamGobbler(proc.getErrorStream());
            StreamGobbler outGobbler = new StreamGobbler(proc.getInputStream()) ;
            inGobbler.start();
            outGobbler.start();
            int rc = proc.waitFor();
            debugWrite("OutputStream - " + outGobbler.getStreamContents().toString());
            debugWrite("ErrorStream - " + inGobbler.getStreamContents().toString());

            // Any nonzero exit code fails the step with a message such as "Installation error 2".
            if (rc != 0) {
                // error
                Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, "Installation error " + rc, null);
                throw new CoreException(status);
            }
        } catch (IOException e) {
            debugWrite("==>IOException " + e.toString());
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getMessage(), e);
            throw new CoreException(status);
        } catch (InterruptedException e) {
            debugWrite("==>InterruptedException " + e.toString());
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getMessage(), e);
            throw new CoreException(status);
        }

        return targetPath;
    } // executeExecutable

    //----------------------------------------------------------------------------------------
    private void execCommand(String command, String[] params) throws CoreException {
        // Builds an exec array with the quoted command first, followed by the parameters
        // unchanged. Example: "C:\s\setup.exe" with {"/z", "-r=A"} gives ["\"C:\s\setup.exe\"",
        // "/z", "-r=A"], and the log shows the parameters joined by single spaces.
        if (command == null) {
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, ERR_INVALID_PARAMETER, null);
            throw new CoreException(status);
        }

        // A null params array counts as zero parameters, leaving an array of just the command.
        int np = params == null ? 0 : params.length;
        String cmdString = "";
        if (params != null) {
            StringBuffer sbuf = new StringBuffer();
            for (int i = 0; i < params.length; i++) {
                sbuf.append(' ');
                sbuf.append(params[i]);
            }
            cmdString = sbuf.toString();
        }

        try {
            debugWrite(MSG_EXE_COMMAND + '\"' + command + '\"' + SPACE + cmdString);
            String cmd[] = new String[np+1];
            cmd[0] = '\"' + command + '\"';
            if (np > 0)
                System.arraycopy(params, 0, cmd, 1, params.length);
            Process proc = Runtime.getRuntime().exec(cmd);
            StreamGobbler inGobbler = new StreamGobbler(proc.getErrorStream());
            StreamGobbler outGobbler = new StreamGobbler(proc.getInputStream()) ;
            inGobbler.start();
            outGobbler.start();
            int rc = proc.waitFor();
            debugWrite("OutputStream - " + outGobbler.getStreamContents().toString());
            debugWrite("ErrorStream - " + inGobbler.getStreamContents().toString());

            if (rc != 0) {
                // error
                Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, "Installation error " + rc, null);
                throw new CoreException(status);
            }
        } catch (IOException e) {
            debugWrite("==>IOException " + e.toString());
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getMessage(), e);
            throw new CoreException(status);
        } catch (InterruptedException e) {
            debugWrite("==>InterruptedException " + e.toString());
            Status status = new Status(Status.ERROR, INSTALLHANDLER_PLUGIN_ID, 0, e.getMessage(), e);
            throw new CoreException(status);
        }
    } // execCommand

    //----------------------------------------------------------------------------------------
    private static String escapePath(String path) {
        // Doubles every backslash. Example: "C:\Tools\bin" becomes "C:\\Tools\\bin". A null path
        // is returned as null.
        String newPath = path;
        if (path != null) {
            StringBuffer stbuf = new StringBuffer(path.length());
            // Each pass copies the text before the next backslash, adds two backslashes, and moves
            // start past the original one; the text after the last backslash is copied once none
            // remain.
            for(int start=0,length,index;start<path.length();) {
                index = path.indexOf('\\',start);
                if(index == -1) {
                    length = path.length()-start;
                    stbuf.append(path.toCharArray(), start, length);
                    break;
                }
                length = index-start;
                stbuf.append(path.toCharArray(), start, length);
                stbuf.append('\\');
                stbuf.append('\\');
                start += length+1;
            }
            newPath = stbuf.toString();
        }

        return newPath;
    } // escapePath

    /**
     * Takes the path part of the Eclipse install URL. When os.arch is "x86", a leading slash is
     * dropped, so "/C:/eclipse/" becomes "C:/eclipse/" and the Path gets device "C:" for
     * getProperty's DRIVE lookup.
     */
    private IPath getEclipseInstallDir(){
        IPath eclipsePath = null;
        String installURL = ConfiguratorUtils.getInstallURL().getPath();
        String eclPath = System.getProperty("os.arch");
        if( eclPath != null && eclPath.equals("x86") ) {
            if( installURL.charAt(0) == '/' ) {
                installURL = installURL.substring( 1 );
            }
        }

        eclipsePath = (new Path(installURL));
        return eclipsePath;
    }

    /**
     * Wraps a stream in a buffered UTF-8 writer, falling back to the default encoding. A null
     * stream gives a null writer.
     */
    private Writer logForStream(OutputStream out) {
        Writer writer = null;
        if (out != null) {
            try {
                writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Default to default encoding
        		writer = new BufferedWriter(new OutputStreamWriter(out));
            }
        }
        return writer;
    }

    /**
     * Debug lines start with "   ***" and are flushed one by one. Any exception, including one
     * from an unset writer, is ignored so that logging never interrupts an install.
     */
    private void debugWrite(String message) {
        if (DEBUG && message != null)
            try {
                installOut.write("   ***");
                installOut.write(message);
                installOut.write(LINE_SEPARATOR);
                installOut.flush();
            } catch (Exception e) {
                // ignore
            }
    }

    /**
     * Trace lines start with "featureId_version: ", for example "a.b_1.0.0: completeInstall". This
     * needs feature to be set, which is why initialize traces only after the base initialize has
     * run.
     */
    private void traceWrite(String message) {
        if (TRACE && message != null)
            try {
                installOut.write(feature.getVersionedIdentifier().getIdentifier()+'_' + feature.getVersionedIdentifier().getVersion() + ": ");
                installOut.write(message);
                installOut.write(LINE_SEPARATOR);
                installOut.flush();
            } catch (Exception e) {
                // ignore
            }
    }

} // CustomInstallHandler
