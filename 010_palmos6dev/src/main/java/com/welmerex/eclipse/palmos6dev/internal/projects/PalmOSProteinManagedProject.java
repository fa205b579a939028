package com.welmerex.eclipse.palmos6dev.internal.projects;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinProject;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedProject;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedTarget;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.core.runtime.CoreException;

/**
 * Internal classes should not be accessed by clients.
 * 
 * An IPalmOSProteinProject. This extends an PalmOSManagedProject.
 * 
 * @see IPalmOSProteinProject.
 * @see PalmOSManagedProject
 * @noinstantiate This class is not intended to be instantiated by clients.
 * @noextend This class is not intended to be subclassed by clients.
 */
public class PalmOSProteinManagedProject extends PalmOSManagedProject implements IPalmOSProteinProject {

  /**
   * @return IPalmOSProteinTarget The active target for the project.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget getActivePalmOSProteinTarget() {
    // The cast relies on targets being built by createPalmOSTarget below, which only makes
    // PalmOSProteinManagedTarget instances.
    return (IPalmOSProteinTarget) getActiveTarget();
  }

  /**
   * @param name The name of the target.
   * @return IPalmOSProteinTarget The specified target for the project.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget getPalmOSProteinTarget(String name) {
    return (IPalmOSProteinTarget) getTarget(name);
  }

  /**
   * @return The targets for the project.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget[] getPalmOSProteinTargets() {
    // Copies into a typed array so callers get IPalmOSProteinTarget[]. getTargets is called again
    // for each element, so it must return the same order every time.
    if (getTargets() == null)
      return null;
    IPalmOSProteinTarget[] result = new IPalmOSProteinTarget[getTargets().length];
    for (int loop = 0; loop < result.length; loop++) {
      result[loop] = (IPalmOSProteinTarget) getTargets()[loop];
    }
    return result;
  }

  /**
   * @return boolean true for managed projects, false for non-managed projects.
   * @see IPalmOSProject
   */
  public boolean isManagedProject() {
    return true;
  }

  /**
   * Returns the SDK contributor's arguments for discovering include paths and symbols. Returns
   * null when there is no contributor or fetching it throws CoreException.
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
   * Same lookup as getScannerInfoArguments, but returns the command itself. Returns null on a
   * missing contributor or a CoreException.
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
   * Helper method.
   * 
   * @see PalmOSProteinManagedTarget
   */
  protected PalmOSManagedTarget createPalmOSTarget(ITarget target, IConfiguration config) {
    // Overrides the base factory so every managed target here is a Protein target, which the casts
    // above depend on.
    return new PalmOSProteinManagedTarget(this, target, config);
  }

}
