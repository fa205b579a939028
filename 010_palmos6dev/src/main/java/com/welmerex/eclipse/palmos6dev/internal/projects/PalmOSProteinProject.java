package com.welmerex.eclipse.palmos6dev.internal.projects;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinProject;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardProject;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Internal classes should not be accessed by clients.
 * 
 * An IPalmOSProteinProject. This extends an PalmOSStandardProject.
 * 
 * @see IPalmOSProteinProject.
 * @see PalmOSStandardProject
 * @noinstantiate This class is not intended to be instantiated by clients.
 * @noextend This class is not intended to be subclassed by clients.
 */
public class PalmOSProteinProject extends PalmOSStandardProject implements IPalmOSProteinProject {

  /**
   * The targets for this project.
   */
  private IPalmOSTarget[] targets;

  /**
   * The active target for this project.
   */
  private IPalmOSTarget activeTarget;

  /**
   * @return The active target for the project.
   * @see IPalmOSTarget
   */
  public IPalmOSTarget getActiveTarget() {
    // Null until setProject finds both TARGET_PLATFORM and DEBUG_OR_RELEASE in the makefile.
    return this.activeTarget;
  }

  /**
   * @return IPalmOSTarget[] The targets for this project.
   * @see IPalmOSTarget
   */
  public IPalmOSTarget[] getTargets() {
    // Null until setProject succeeds; after that it always has two entries, Device then Simulator.
    return this.targets;
  }

  /**
   * @param name The name of the target.
   * @return The IPalmOSTarget with name.
   * @see IPalmOSTarget
   */
  public IPalmOSTarget getTarget(String name) {
    // Exact, case-sensitive name match that returns the first hit, or null when none matches.
    IPalmOSTarget result = null;
    for (int loop = 0; this.targets != null && loop < this.targets.length; loop++) {
      if (this.targets[loop].getName().equals(name)) {
        result = this.targets[loop];
        break;
      }
    }
    return result;
  }

  /**
   * @return IPalmOSProteinTarget Active target for the project.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget getActivePalmOSProteinTarget() {
    return (IPalmOSProteinTarget) getActiveTarget();
  }

  /**
   * @param name The name of the requested target.
   * @return IPalmOSProteinTarget The Protein target for the project with the
   *         requested name.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget getPalmOSProteinTarget(String name) {
    return (IPalmOSProteinTarget) getTarget(name);
  }

  /**
   * @return The list of targets.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget[] getPalmOSProteinTargets() {
    // Typed copy of getTargets; it is called once per element.
    if (getTargets() == null)
      return null;
    IPalmOSProteinTarget[] result = new IPalmOSProteinTarget[getTargets().length];
    for (int loop = 0; loop < result.length; loop++) {
      result[loop] = (IPalmOSProteinTarget) getTargets()[loop];
    }
    return result;
  }

  /**
   * @return boolean true = managed, false = non-managed project
   * @see IPalmOSProject
   */
  public boolean isManagedProject() {
    return false;
  }

  /**
   * Loads up the project.
   * 
   * @param project The located project.
   */
  public void setProject(IProject project) {
    // set the project name/folder
    saveProject(project);
    // Cleared before reading the makefile, so a reload where either property is missing leaves no
    // targets from an earlier call.
    this.activeTarget = null;
    this.targets = null;
    // read the target platform and build type from the makefile
    String activeTargetPlatform = findPropertyInMakefile("TARGET_PLATFORM");
    String activeBuildType = findPropertyInMakefile("DEBUG_OR_RELEASE");
    if ((activeTargetPlatform != null) && (activeBuildType != null)) {
      // Always exactly two targets, Device at index 0 and Simulator at 1. Both share the same
      // build type and makefile properties map.
      this.targets = new IPalmOSTarget[2];
      // setup the device and simulator targets
      this.targets[0] = createPalmOSTarget("Device", activeBuildType, this.makefileDefs);
      this.targets[1] = createPalmOSTarget("Simulator", activeBuildType, this.makefileDefs);
      // find the active target
      if (activeTargetPlatform.equals(targets[0].getName())) {
        this.activeTarget = this.targets[0];
      } else {
        this.activeTarget = this.targets[1];
      }
    }
  }

  /**
   * Null when the SDK contributor is missing or fetching it throws CoreException.
   */
  public String getScannerInfoArguments() {
    String result = null;
    ISDKContributor sdkContributor = null;
    // get the sdk contributor
    try {
      sdkContributor = PalmOS6Plugin.getDefault().getSDKContributor();
    } catch (CoreException cEx) {
    }
    if (sdkContributor != null) {
      result = sdkContributor.getDiscoveredPathSymbolsCommandArguments();
    }
    return result;
  }

  /**
   * Same lookup as getScannerInfoArguments, returning the command; null under the same conditions.
   */
  public String getScannerInfoCommand() {
    String result = null;
    ISDKContributor sdkContributor = null;
    // get the sdk contributor
    try {
      sdkContributor = PalmOS6Plugin.getDefault().getSDKContributor();
    } catch (CoreException cEx) {
    }
    if (sdkContributor != null) {
      result = sdkContributor.getDiscoveredPathSymbolsCommand();
    }
    return result;
  }

  /**
   * Helper method
   * 
   * @see PalmOSProteinTarget
   */
  protected PalmOSStandardTarget createPalmOSTarget(String target, String buildType, Map properties) {
    // Factory override so setProject builds PalmOSProteinTarget instances, which the casts above
    // depend on.
    return new PalmOSProteinTarget(this, target, buildType, properties);
  }

}
