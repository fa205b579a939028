/*
 * Assembles the shared library dispatch stub into the object named by SHARED_LIB_ASM_OBJS and
 * contributes its top-level target rule.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;

public class SharedLibraryAssemblerTool extends PalmOSManagedTool {

  public SharedLibraryAssemblerTool() {
  }

  public String getOutputs() {
    return "$(SHARED_LIB_ASM_OBJS)";
  }

  public String topMakefileContribution() {
    return createTargetRule();
  }

  public String objectsMakefileContribution() {
    StringBuffer result = new StringBuffer();
    // The object name is fixed as SharedLib-dispatch.o, even when M68KStubgenTool names its
    // assembly output after a definitions file's root name.
    result.append("SHARED_LIB_ASM_OBJS = SharedLib-dispatch.o").append(IManagedBuilderMakefileGenerator.NEWLINE);
    return result.toString();
  }

}
