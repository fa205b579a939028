/*
 * Contributes the rule for a temporary merged PRC file, declares it intermediate, and makes it
 * depend on the generated makefile so it is rebuilt when that makefile changes.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;

public class PRCMergeOmitTool extends PalmOSManagedTool {
  public PRCMergeOmitTool() {
    super();
  }
  
  public String getOutputs() {
    return "prcmerge_temp.prc";
  }

  public String topMakefileContribution() {
    String result = createTargetRule();
    StringBuffer buffer = new StringBuffer();
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    // Under .INTERMEDIATE, make may remove prcmerge_temp.prc once the final artifact is built.
    buffer.append(".INTERMEDIATE: ").append(getOutputs()).append(IManagedBuilderMakefileGenerator.NEWLINE);
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    buffer.append(getOutputs()).append(":").append(" ").append("$(ROOT)").append("/").append("auto-generated.mk").append(IManagedBuilderMakefileGenerator.NEWLINE);
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    return result + buffer;
  }
}
