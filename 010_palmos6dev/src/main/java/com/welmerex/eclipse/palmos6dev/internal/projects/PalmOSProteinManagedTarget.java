package com.welmerex.eclipse.palmos6dev.internal.projects;

import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinConfiguration;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSManagedTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;

/**
 * Internal classes should not be accessed by clients.
 * 
 * @see PalmOSProteinTarget.
 * 
 * @see IPalmOSProteinTarget.
 * @see PalmOSManagedTarget
 * @noinstantiate This class is not intended to be instantiated by clients.
 * @noextend This class is not intended to be subclassed by clients.
 */
public class PalmOSProteinManagedTarget extends PalmOSManagedTarget implements IPalmOSProteinTarget {

  /**
   * Constructor.
   * 
   * @param project The parent project object.
   * @see IPalmOSProject
   * @see IPalmOSTarget
   */
  public PalmOSProteinManagedTarget(IPalmOSProject project, ITarget target, IConfiguration config) {
    super(project, target, config);
  }

  /**
   * @return boolean true = device, false = simulator.
   * @see IPalmOSTarget
   */
  public boolean isDeviceTarget() {
    // Any name containing "device" in any case counts as a device, for example "ARM Device".
    // toLowerCase uses the default locale.
    boolean result = false;
    if (this.getName().toLowerCase().indexOf("device") != -1) {
      result = true;
    }
    return result;
  }

  /**
   * @return boolean true = simulator, false = device.
   * @see IPalmOSTarget
   */
  public boolean isSimulatorTarget() {
    // Defined as the negation, so every managed target is exactly one of device or simulator. In
    // PalmOSProteinTarget, by contrast, an unknown name is neither.
    return !isDeviceTarget();
  }

  /**
   * @return PalmOSProteinConfiguration The active configuration.
   * @see IPalmOSProteinConfiguration
   */
  public IPalmOSProteinConfiguration getActivePalmOSProteinConfiguration() {
    // The cast relies on createPalmOSConfiguration below building every configuration.
    return (IPalmOSProteinConfiguration) getActiveConfiguration();
  }

  /**
   * @param name The name of PalmOSProteinConfiguration.
   * @return PalmOSProteinConfiguration This configuration.
   * @see IPalmOSProteinConfiguration
   */
  public IPalmOSProteinConfiguration getPalmOSProteinConfiguration(String name) {
    return (IPalmOSProteinConfiguration) getConfiguration(name);
  }

  /**
   * @see IPalmOSProteinConfiguration
   */
  public IPalmOSProteinConfiguration[] getPalmOSProteinConfigurations() {
    // Typed copy of getConfigurations; it is called once per element, so its order must stay
    // stable.
    IPalmOSProteinConfiguration[] result = new IPalmOSProteinConfiguration[getConfigurations().length];
    for (int loop = 0; loop < result.length; loop++) {
      result[loop] = (IPalmOSProteinConfiguration) getConfigurations()[loop];
    }
    return result;
  }

  /**
   * Helper method.
   * 
   * @see IPalmOSConfiguration
   * @see PalmOSProteinManagedConfiguration
   */
  protected IPalmOSConfiguration createPalmOSConfiguration(IConfiguration config) {
    // Factory override so each configuration is a PalmOSProteinManagedConfiguration, which keeps
    // the casts above valid.
    return new PalmOSProteinManagedConfiguration(this, config);
  }

}
