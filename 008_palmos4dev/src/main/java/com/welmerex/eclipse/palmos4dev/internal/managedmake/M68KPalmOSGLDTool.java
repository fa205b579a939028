/*
 * Supplies the linker's output, the escaped build artifact name with no extension, and its
 * top-level target rule.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

public class M68KPalmOSGLDTool extends PalmOSManagedTool {
  public M68KPalmOSGLDTool() {
    super();
  }

  public String getOutputs() {
    return CorePlugin.escapeString(getBuildArtifactName());
  }

  public String topMakefileContribution() {
    return createTargetRule();
  }
}
