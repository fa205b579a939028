/*
 * Generates the make rule for a shared library dispatch stub from a definitions file found in a
 * source folder. The folder scan records that file's root name and $(ROOT)-relative location in
 * fields. getOutputs derives the assembly file name from the root name, and
 * objectsMakefileContribution exposes the location as a make variable, so both return their real
 * values only after a scan has found a file.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;
import com.welmerex.eclipse.palmoscore.managedmake.IPalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class M68KStubgenTool extends PalmOSManagedTool {

    /**
     * Root name of the last definitions file found; null until then.
     */
    private String defsFileRootName;
    /**
     * $(ROOT)-relative path of the last definitions file found; null until then.
     */
    private String defsFileLocation;
    private ITool myTool;

    public M68KStubgenTool() {
    }

    public String getOutputs() {
        // Before any file is found, the output is SharedLib-dispatch.s; after a file named Net.lib
        // is found, it becomes Net-dispatch.s.
        if (defsFileRootName == null) {
            defsFileRootName = "SharedLib";
        }
        return CorePlugin.escapeString(defsFileRootName + "-dispatch.s");
    }

    public void initialize(String tId, IProject p, ITool tool, IManagedBuildInfo i, IPalmOSManagedTool tools[], IPalmOSManagedTool additionalTools[]) {
        super.initialize(tId, p, tool, i, tools, additionalTools);
        myTool = tool;
    }

    public String fragmentMakefileContribution(IContainer f) {
        String fromPrefix = f.getProjectRelativePath().toString();
        // Adds a trailing slash unless the folder is the project root, whose relative path is
        // empty, so paths read $(ROOT)/src/file or $(ROOT)/file.
        fromPrefix = CorePlugin.escapeString(fromPrefix + ((fromPrefix.length() == 0) ? "" : "/"));
        try {
            IResource rc[] = f.members();
            for (int i = 0; i < rc.length; i++) {
                IResource r = rc[i];
                if(r.getType() == IResource.FILE) {
                    // Only the first matching file in the folder is used; the return skips the
                    // rest. While myTool is null, nothing matches.
                    if(myTool != null && myTool.buildsFileType(r.getFileExtension())) {
                        String filename = r.getName();
                        int dotPos = filename.lastIndexOf(".");
                        if(dotPos != -1) {
                            // A name without a dot leaves the earlier root name unchanged.
                            defsFileRootName = filename.substring(0, dotPos);
                        }
                        defsFileLocation = "$(ROOT)/"+fromPrefix+r.getName();
                        return createTargetRule(defsFileLocation, defsFileLocation, false);
                    }
                }
            }
        } catch (CoreException e) {
            CorePlugin.log(e);
        }
        // Reached when no file matches, or when member listing fails after the error is logged.
        return "";
    }

    public String objectsMakefileContribution() {
        StringBuffer result = new StringBuffer();

        // The value is empty when no definitions file has been found.
        result.append("SHARED_LIB_DEFINITIONS_FILE = ").append(defsFileLocation == null ? "" : defsFileLocation).append(IManagedBuilderMakefileGenerator.NEWLINE);
        return result.toString();
    }

}
