/*
 * Contributes the rule for the final merged PRC artifact, named from the build artifact name and
 * extension. Unlike the temporary PRC tools, it does not declare its output intermediate, so make
 * keeps the file.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;

public class PRCMergeTool extends PalmOSManagedTool {
  public PRCMergeTool() {
    super();
  }
  
  public String getOutputs() {
    String name = getBuildArtifactName();
    String ext = getBuildArtifactExtension();
    // Name App with extension prc gives App.prc; a null or empty extension leaves the bare name.
    if(ext != null && ext.length() > 0) {
      name += "." + ext;
    }
    return CorePlugin.escapeString(name);
  }

  public String topMakefileContribution() {
    String result = createTargetRule();
    StringBuffer buffer = new StringBuffer();
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    // The extra dependency on the generated makefile forces a rebuild whenever that makefile is
    // regenerated.
    buffer.append(getOutputs()).append(":").append(" ").append("$(ROOT)").append("/").append("auto-generated.mk").append(IManagedBuilderMakefileGenerator.NEWLINE);
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    return result + buffer;
  }
}
