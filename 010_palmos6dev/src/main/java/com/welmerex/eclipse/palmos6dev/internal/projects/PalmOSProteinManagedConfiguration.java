package com.welmerex.eclipse.palmos6dev.internal.projects;

import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinConfiguration;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedConfiguration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IPath;

/**
 * Internal classes should not be accessed by clients.
 * 
 * @see PalmOSProteinConfiguration.
 * 
 * @see IPalmOSProteinConfiguration.
 * @see PalmOSManagedConfiguration
 * @noinstantiate This class is not intended to be instantiated by clients.
 * @noextend This class is not intended to be subclassed by clients.
 */
public class PalmOSProteinManagedConfiguration extends PalmOSManagedConfiguration implements
    IPalmOSProteinConfiguration {

  /**
   * Constructor
   * 
   * @param target The parent target object.
   * @param config The managed build configuration.
   * @see IPalmOSProteinTarget
   * @see IPalmOSConfiguration
   */
  public PalmOSProteinManagedConfiguration(PalmOSProteinManagedTarget target, IConfiguration config) {
    super(target, config);
  }

  /**
   * @return IPalmOSProteinTarget The parent target object.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget getPalmOSProteinTarget() {
    // Relies on the parent being the PalmOSProteinManagedTarget given to the constructor.
    return (IPalmOSProteinTarget) getTarget();
  }

  /**
   * Accessor for the DLL.
   * 
   * @return The DLL, or <code>null</code> if it could not be computed.
   */
  public IPath getDll() {
    IPath result = null;

    // A null output directory or artifact name gives null. Each getter is called again below, so
    // both must return the same value on repeated calls.
    if ((this.getOutputDirectory() != null) && (this.getArtifactName() != null)) {
      // Swaps a three-character extension: "Hello.abc" becomes "Hello.dll". A name shorter than
      // three characters makes substring throw.
      result = this.getOutputDirectory().append(
          this.getArtifactName().substring(0, this.getArtifactName().length() - 3).concat("dll"));
    }
    return result;
  }

  /**
   * Accessor for the ARM symbolic file, of the form AppName.axf.
   * 
   * @return The symbolic file, or <code>null</code> if it could not be
   *         computed.
   */
  public IPath getARMSymbolicFile() {
    IPath result = null;
    // replace the three-character extension of the artifact name with "axf"
    if ((this.getOutputDirectory() != null) && (this.getArtifactName() != null)) {
      // Same extension swap as getDll: "Hello.abc" becomes "Hello.axf".
      result = this.getOutputDirectory().append(
          this.getArtifactName().substring(0, this.getArtifactName().length() - 3).concat("axf"));
    }
    return result;
  }
}
