/*
 * Emits a target rule for the first file in a source folder that the configured tool accepts; the
 * tool's output is always multiple_code_sections.s. Unlike the other folder scanners, it keeps no
 * state besides the tool reference stored by initialize.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;
import com.welmerex.eclipse.palmoscore.managedmake.IPalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class MultigenAssemblyTool extends PalmOSManagedTool {
  /**
   * Set by initialize; while it is null, folder scans produce no rule.
   */
  private ITool myTool;

  public MultigenAssemblyTool() {
    super();
  }
  
  public String getOutputs() {
    return "multiple_code_sections.s";
  }

    public void initialize(String tId, IProject p, ITool tool, IManagedBuildInfo i, IPalmOSManagedTool tools[], IPalmOSManagedTool additionalTools[]) {
    super.initialize(tId, p, tool, i, tools, additionalTools);
    myTool = tool;
  }

  public String fragmentMakefileContribution(IContainer f) {
    String fromPrefix = f.getProjectRelativePath().toString();
    // Adds a trailing slash unless the folder is the project root, whose relative path is empty.
    fromPrefix = CorePlugin.escapeString(fromPrefix + ((fromPrefix.length() == 0) ? "" : "/"));
    try {
      IResource rc[] = f.members();
      for (int i = 0; i < rc.length; i++) {
        IResource r = rc[i];
        if(r.getType() == IResource.FILE) {
          if(myTool != null && myTool.buildsFileType(r.getFileExtension())) {
            // Passes the same $(ROOT)-relative path as both the first and the second argument,
            // then stops at this first match.
            return createTargetRule("$(ROOT)/"+fromPrefix+r.getName(),"$(ROOT)/"+fromPrefix+r.getName(), false);
          }
        }
      }
    } catch (CoreException e) {
      CorePlugin.log(e);
    }
    // Returned when no file matches or when member listing fails.
    return "";
  }
}
