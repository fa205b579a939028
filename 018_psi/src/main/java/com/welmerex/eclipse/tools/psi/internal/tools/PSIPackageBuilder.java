/*
 * Wraps the external package builder as a tool whose command line is the executable's full path
 * followed by the options set on the tool. getCommand resolves that path through the plugin and
 * checks that the file exists, throwing IllegalArgumentException with a localized message when it
 * does not.
 */
package com.welmerex.eclipse.tools.psi.internal.tools;

import com.welmerex.eclipse.palmoscore.internal.tools.PalmOSTool;
import com.welmerex.eclipse.tools.psi.PSIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class PSIPackageBuilder extends PalmOSTool {
    private static final String KEY_EXE = "PSIPackageBuilder.exe";

    /**
     * The constructor
     *
     */
    public PSIPackageBuilder() {
        // The superclass receives the executable name as looked up in the resource bundle.
        super(PSIPlugin.getResourceString(KEY_EXE));
    }

    protected String[] getCommand() {
        List command = new ArrayList();
        IPath path = null;

        String toolsPath = PSIPlugin.getPackageBuilderPath();
        if (toolsPath != null) path = new Path(toolsPath);
        
        if (path == null) {
            throw new IllegalArgumentException(PSIPlugin.getResourceString("PSIPackageBuilder.error_invalid_tools_path"));
        } 
        // When no PATH is configured this checks "./PSIPackageBuilder.exe", which java.io.File
        // resolves against the JVM's working directory.
        if (!path.toFile().exists()) {
            throw new IllegalArgumentException(PSIPlugin.getResourceString(KEY_EXE) + PSIPlugin.getResourceString("PSIPackageBuilder.error_not_found"));
        } 
        command.add(path.toOSString());
        // Options keep their order after the executable; for example {"-s", "MyApp"} gives [path,
        // "-s", "MyApp"].
        for (int i = 0; i < getOptions().length; i++) {
            command.add(getOptions()[i]);
        }
        return (String[])command.toArray(new String[command.size()]);
    }


}
