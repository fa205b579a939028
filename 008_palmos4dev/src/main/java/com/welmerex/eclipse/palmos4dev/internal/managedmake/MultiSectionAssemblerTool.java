/*
 * Assembles the multiple-code-sections object. Its output is the make variable
 * MULTISECTION_ASM_OBJS, which names multiple_code_sections.o only when MULTISECTION_BUILD is true
 * and is empty otherwise.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;

public class MultiSectionAssemblerTool extends PalmOSManagedTool {
  
  public MultiSectionAssemblerTool() {
    super();
  }
  
  public String getOutputs() {
    return "$(MULTISECTION_ASM_OBJS)";
  }

  public String topMakefileContribution() {
    return createTargetRule();
  }

  public String objectsMakefileContribution() {
    StringBuffer result = new StringBuffer();

    // MULTISECTION_BUILD is set to true by MultigenObjectTool's objects contribution only when
    // that tool has found a definitions file.
    result.append("ifeq ($(MULTISECTION_BUILD), true)").append(IManagedBuilderMakefileGenerator.NEWLINE);
    result.append("MULTISECTION_ASM_OBJS = multiple_code_sections.o").append(IManagedBuilderMakefileGenerator.NEWLINE);
    result.append("else").append(IManagedBuilderMakefileGenerator.NEWLINE);
    result.append("MULTISECTION_ASM_OBJS = ").append(IManagedBuilderMakefileGenerator.NEWLINE);
    result.append("endif").append(IManagedBuilderMakefileGenerator.NEWLINE);
    
    return result.toString();
  }
}
