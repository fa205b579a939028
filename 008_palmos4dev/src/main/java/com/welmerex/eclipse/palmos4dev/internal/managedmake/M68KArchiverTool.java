/*
 * Supplies the archive tool's output file name and its top-level target rule.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

public class M68KArchiverTool extends PalmOSManagedTool {
  public M68KArchiverTool() {
    super();
  }

  public String getOutputs() {
    String name = getBuildArtifactName();
    String ext = getBuildArtifactExtension();
    // The dot is added only for a non-empty extension: name foo with extension a gives foo.a, and
    // an empty extension gives foo.
    if(ext != null && ext.length() > 0) {
      name += "." + ext;
    }
    return CorePlugin.escapeString(name);
  }

  public String topMakefileContribution() {
    return createTargetRule();
  }
}
