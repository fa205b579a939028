/*
 * Describes the compiler step: its outputs and dependency files are named by make variables, a
 * pattern-matching rule is emitted for each source folder, and the object list is contributed
 * separately.
 */
package com.welmerex.eclipse.palmos4dev.internal.managedmake;

import com.welmerex.eclipse.palmoscore.internal.managedmake.PalmOSManagedTool;

import org.eclipse.cdt.managedbuilder.makegen.IManagedDependencyGenerator;
import org.eclipse.cdt.managedbuilder.makegen.gnu.DefaultGCCDependencyCalculator;
import org.eclipse.core.resources.IContainer;

public class M68KPalmOSGCCTool extends PalmOSManagedTool {
  public M68KPalmOSGCCTool() {
    super();
  }

  public String getOutputs() {
    return getObjectsListVariables();
  }

  public String[] getDependencyFiles() {
    // Wraps the single variable reference in a one-element array.
    return new String[] {getDependencyFilesListVariables()};
  }

  public IManagedDependencyGenerator getDependencyGenerator() {
    // Creates a new calculator on each call.
    return new DefaultGCCDependencyCalculator();
  }

  public String fragmentMakefileContribution(IContainer coreFolder) {
    return createPatternMatchingRule(coreFolder, null);
  }

  public String objectsMakefileContribution() {
    return createObjectsList();
  }
}
