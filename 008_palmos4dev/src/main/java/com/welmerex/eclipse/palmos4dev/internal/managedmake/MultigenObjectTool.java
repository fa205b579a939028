/*
 * Turns a multi-section definitions file into make variables. A scan of a source folder finds the
 * first file the tool accepts, emits its target rule, and records the file's location and a flag.
 * objectsMakefileContribution reads both, so the folder scans must run before it for
 * MULTISECTION_BUILD to be set. The flag is never reset, so once any folder has a match it stays
 * on for later calls on the same instance.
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

public class MultigenObjectTool extends PalmOSManagedTool {
  private ITool myTool;
  private String defsFileLocation;
  /**
   * Set to true by the first folder scan that finds a match.
   */
  private boolean generateMultisections = false;

  public MultigenObjectTool() {
    super();
  }
  
  public String getOutputs() {
    return "$(MULTISECTION_OBJS)";
  }

  public void initialize(String tId, IProject p, ITool tool, IManagedBuildInfo i, IPalmOSManagedTool tools[], IPalmOSManagedTool additionalTools[]) {
    super.initialize(tId, p, tool, i, tools, additionalTools);
    myTool = tool;
  }

  public String fragmentMakefileContribution(IContainer f) {
    String fromPrefix = f.getProjectRelativePath().toString();
    fromPrefix = CorePlugin.escapeString(fromPrefix + ((fromPrefix.length() == 0) ? "" : "/"));
    try {
      IResource rc[] = f.members();
      for (int i = 0; i < rc.length; i++) {
        IResource r = rc[i];
        if(r.getType() == IResource.FILE) {
          // initialize must have run before this method, because myTool is dereferenced here
          // without a null check.
          if(myTool.buildsFileType(r.getFileExtension())) {
            generateMultisections = true;
            // A later folder with its own match overwrites this location, so the last scanned
            // match wins.
            defsFileLocation = "$(ROOT)/"+fromPrefix+r.getName();
            return createTargetRule(defsFileLocation, defsFileLocation, false);
          }
        }
      }
    } catch (CoreException e) {
      CorePlugin.log(e);
    }
    return "";
  }

  public String objectsMakefileContribution() {
    StringBuffer result = new StringBuffer();
    if (generateMultisections) {
      // This sets MULTISECTION_BUILD, which makes MultiSectionAssemblerTool's ifeq select
      // multiple_code_sections.o.
      result.append("MULTISECTION_BUILD = true").append(IManagedBuilderMakefileGenerator.NEWLINE);
      result.append("MULTISECTION_DEFINITIONS_FILE = ").append(defsFileLocation).append(IManagedBuilderMakefileGenerator.NEWLINE);
      result.append("MULTISECTION_OBJS := multiple_code_sections.ld").append(IManagedBuilderMakefileGenerator.NEWLINE);
    } else {
      // Without a match, both variables are emptied and MULTISECTION_BUILD stays unset, so the
      // assembler's ifeq takes its empty branch.
      result.append("MULTISECTION_OBJS := ").append(IManagedBuilderMakefileGenerator.NEWLINE);
      result.append("MULTISECTION_DEFINITIONS_FILE = ").append(IManagedBuilderMakefileGenerator.NEWLINE);
    }
    return result.toString();
  }
}
