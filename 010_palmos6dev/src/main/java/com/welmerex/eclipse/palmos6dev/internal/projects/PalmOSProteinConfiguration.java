package com.welmerex.eclipse.palmos6dev.internal.projects;

import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinConfiguration;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardConfiguration;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Internal classes should not be accessed by clients.
 * 
 * An IPalmOSProteinConfiguration. This extends an PalmOSStandardConfiguration.
 * 
 * @see IPalmOSProteinConfiguration.
 * @see PalmOSStandardConfiguration
 * @noinstantiate This class is not intended to be instantiated by clients.
 * @noextend This class is not intended to be subclassed by clients.
 */
public class PalmOSProteinConfiguration extends PalmOSStandardConfiguration implements IPalmOSProteinConfiguration {

  /**
   * Constructor
   * 
   * @param target The parent target object.
   * @param name The configuration name.
   * @param properties Makefile properties
   * @see IPalmOSProteinTarget
   * @see IPalmOSConfiguration
   */
  public PalmOSProteinConfiguration(IPalmOSProteinTarget target, String name, Map properties) {
    // The parent must be an IPalmOSProteinTarget, which getPalmOSProteinTarget later casts back
    // to.
    super(target, name, properties);
  }

  /**
   * @return IPalmOSProteinTarget The parent target object.
   * @see IPalmOSProteinTarget
   */
  public IPalmOSProteinTarget getPalmOSProteinTarget() {
    // Relies on the parent being the IPalmOSProteinTarget given to the constructor.
    return (IPalmOSProteinTarget) getTarget();
  }

  /**
   * Accessor for the DLL.
   * 
   * @return The DLL, or <code>null</code> if it could not be computed.
   */
  public IPath getDll() {
    IPath result = null;
    IPath buildDirectory = getOutputDirectory();
    String artifactName = getArtifactName();
    // A null output directory or artifact name gives null instead of a partial path.
    if ((buildDirectory != null) && (artifactName != null)) {
      // Drops the last three characters and appends "dll", so the name must end in a
      // three-character extension: "Hello.abc" becomes "Hello.dll". A name shorter than three
      // characters makes substring throw.
      result = buildDirectory.append(artifactName.substring(0, artifactName.length() - 3).concat("dll"));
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
    IPath buildDirectory = getOutputDirectory();
    String artifactName = getArtifactName();
    // replace the three-character extension of the artifact name with "axf"
    if ((buildDirectory != null) && (artifactName != null)) {
      // Same rule as getDll: "Hello.abc" becomes "Hello.axf".
      result = buildDirectory.append(artifactName.substring(0, artifactName.length() - 3).concat("axf"));
    }
    return result;
  }
}
