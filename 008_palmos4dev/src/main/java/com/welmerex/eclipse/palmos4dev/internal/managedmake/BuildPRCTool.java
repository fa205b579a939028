/*
 * Contributes the make rule that produces a temporary PRC file, declares that file intermediate,
 * and makes it depend on the generated makefile so it is rebuilt whenever that makefile changes.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;

/**
 * Class describing the build PRC tool.
 *
 */
public class BuildPRCTool extends PalmOSManagedTool
{

  public String getOutputs()
  {
    return "buildprc_temp.prc";
  }

  public String topMakefileContribution()
  {
    String result = createTargetRule();
    StringBuffer buffer = new StringBuffer();
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    // Under .INTERMEDIATE, make may delete buildprc_temp.prc once the targets that consume it are
    // built.
    buffer.append(".INTERMEDIATE: ").append(getOutputs()).append(IManagedBuilderMakefileGenerator.NEWLINE);
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    buffer.append(getOutputs()).append(":").append(" ").append("$(ROOT)").append("/").append("auto-generated.mk").append(IManagedBuilderMakefileGenerator.NEWLINE);
    buffer.append(IManagedBuilderMakefileGenerator.NEWLINE);
    return result + buffer;
  }
}
