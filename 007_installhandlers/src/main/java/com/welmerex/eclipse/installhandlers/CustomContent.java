/*
 * Finds a plugin's custom install content and records where it will sit on disk. The object is
 * built with a script base name, then getCustomContent scans the plugin entry's content references
 * under custom_content. Each reference is placed under the install location's plugins/<versioned
 * id> directory. Jar, matching bat and exe paths are stored in fields, and default.prefs is loaded
 * into the shared Properties. The getters return null for any type not found, so they are
 * meaningful only after the scan.
 */
package com.welmerex.eclipse.installhandlers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.PluginEntry;

public class CustomContent {
    private final static String CUSTOM_CONTENT_DIR = "custom_content";
    private final static String ZIPPED_CONTENT_FILE_EXT = "jar";
    private final static String COMMAND_CONTENT_FILE_EXT = "bat";
    private final static String EXECUTABLE_CONTENT_FILE_EXT = "exe";
    private final static String DEFAULT_PREFS_FILE_NAME = "default.prefs";
    
    private IPath zippedFile;
    private IPath commandScript; 
    private IPath executable;
    /**
     * Base name, without extension, that a bat file must have to be taken as the command script.
     */
    private String applicableCommandScript;
    /**
     * Filled by getCustomContent; repeated scans load into this same object, so later keys
     * overwrite earlier ones.
     */
    private Properties defaultPrefs = new Properties();

    public CustomContent(String applicableCommandScript) {
        this.applicableCommandScript = applicableCommandScript;
    }
    
    public IPath getZippedContent () {
        return zippedFile;
    }
    
    public IPath getCommandScript (){
        return commandScript;
    }
    
    public IPath getExecutable(){
        return executable;
    }

    public Properties getDefaultPrefs(){
        return defaultPrefs;
    }

    public void getCustomContent (IPluginEntry pluginEntry, URL installLocation, IFeatureContentProvider contentProvider) throws CoreException {
        
        // Get content references for our platform-specific plugin entry.
        ContentReference[] custom = contentProvider.getPluginEntryContentReferences(pluginEntry, null);
        // If the entry is not a PluginEntry the id is empty, so the content path stops at the
        // plugins directory.
        String pluginId = pluginEntry instanceof PluginEntry ? ((PluginEntry)pluginEntry).getVersionedIdentifier().toString() : "";
        // Iterate through content references and look at only those in a 'custom_content' directory.
        IPath contentPath = new Path(localizedPathFromURL(installLocation));
        // For example, install location /opt/app/, id x_1.0.0 and reference custom_content/a.jar
        // give /opt/app/plugins/x_1.0.0/custom_content/a.jar.
        contentPath = contentPath.append("plugins").append(pluginId);
        for (int i = 0; i < custom.length; i++){
            ContentReference ref = custom[i];
            // Prefix test only, so an identifier such as custom_contentX/a.jar also passes; when
            // several references have the same type, the last one wins.
            if (ref.getIdentifier().startsWith(CUSTOM_CONTENT_DIR)){
                // The fully qualified install path of the reference.
                IPath referencePath = contentPath.append(ref.getIdentifier());
                
                // Recognize the type of custom content by its file extension.
                if (ZIPPED_CONTENT_FILE_EXT.equals(referencePath.getFileExtension()))
                    zippedFile = referencePath;
                    
                else if (COMMAND_CONTENT_FILE_EXT.equals(referencePath.getFileExtension()) &&
                         referencePath.toFile().getName().equals(applicableCommandScript + "." + COMMAND_CONTENT_FILE_EXT))
                    commandScript = referencePath;
                    
                else if (EXECUTABLE_CONTENT_FILE_EXT.equals(referencePath.getFileExtension()))
                    executable = referencePath;
                else if (DEFAULT_PREFS_FILE_NAME.equals(referencePath.toFile().getName())){
                    // The stream is closed by try-with-resources; a missing prefs file is ignored
                    // and leaves defaultPrefs unchanged.
                    try (FileInputStream file = new FileInputStream(referencePath.toFile())) {
                        defaultPrefs.load(file);
                    } 
                    catch (FileNotFoundException e) {}
                    catch (IOException e) {
                        // A read error ends the scan with plugin id "" and code 0; fields set by
                        // earlier references stay set.
                        Status errorStatus = new Status(IStatus.ERROR,
                                                        "", 0,
                                                        e.getLocalizedMessage(),
                                                         null );
                        throw new CoreException(errorStatus);
                    }
                }
            }
        }

                
    }
    /**
     * Returns the base of the zipped file name.
     * @param path - the path of the jar file, as from getZippedContent()
     * e.g. "abc.jar" returns "abc"
     * 
     * @return base zipped file name
     */
    public static String zippedFileBaseName(IPath path) {
        String zippedFileName = path.toFile().getName();
        // The match is case-sensitive, so a.JAR keeps its full name; abc.jar has length 7, minus 4
        // gives abc.
        if (ZIPPED_CONTENT_FILE_EXT.equals(path.getFileExtension()))
            zippedFileName = zippedFileName.substring(0, zippedFileName.length() - (ZIPPED_CONTENT_FILE_EXT.length() + 1));
        return zippedFileName;
    }

    private String localizedPathFromURL(URL resourceURL) {
        String path = resourceURL.getPath();
        // Only when os.arch is x86 is a leading slash dropped, so /C:/dir/ becomes C:/dir/; other
        // architectures keep the URL path as it is.
        String arch = System.getProperty("os.arch");
        if (arch != null && arch.equals("x86"))
            if (path.charAt(0) == '/')
                path = path.substring(1);
        return path;
    }
}
