package com.welmerex.eclipse.palmos6dev.internal.projects;

import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinConfiguration;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinTarget;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardConfiguration;
import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardTarget;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.util.Map;

/**
 * Internal classes should not be accessed by clients.
 * 
 * An IPalmOSProteinTarget. This extends an PalmOSStandardTarget.
 * 
 * @see IPalmOSProteinTarget.
 * @see PalmOSStandardTarget
 * @noinstantiate This class is not intended to be instantiated by clients.
 * @noextend This class is not intended to be subclassed by clients.
 */
public class PalmOSProteinTarget extends PalmOSStandardTarget implements IPalmOSProteinTarget {

  /**
   * The target type ("Device" or "Simulator").
   */
  private String targetType;

  /**
   * Constructor.
   * 
   * @param project The parent project object.
   * @param name The target name.
   * @param debugOrRelease Build type
   * @param properties Makefile properties
   * @see IPalmOSProject
   * @see IPalmOSTarget
   */
  public PalmOSProteinTarget(IPalmOSProject project, String name, String debugOrRelease, Map properties) {
    super(project, name, debugOrRelease, properties);
    // Kept from the constructor argument so isDeviceTarget and isSimulatorTarget compare against
    // exactly "Device" or "Simulator".
    this.targetType = name;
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
   * @return boolean true = device, false = simulator.
   * @see IPalmOSTarget
   */
  public boolean isDeviceTarget() {
    boolean result = false;
    // Exact, case-sensitive match, so "device" or any other name is not a device. With the
    // constant first, a null name returns false instead of throwing.
    if ("Device".equals(this.targetType)) {
      result = true;
    }
    return result;
  }

  /**
   * @return boolean true = simulator, false = device.
   * @see IPalmOSTarget
   */
  public boolean isSimulatorTarget() {
    boolean result = false;
    // Checked on its own rather than as !isDeviceTarget(), so a name other than "Device" or
    // "Simulator" makes both methods return false.
    if ("Simulator".equals(this.targetType)) {
      result = true;
    }
    return result;
  }

  /**
   * @param name The name of the configuration.
   * @param properties Makefile properties
   * @return PalmOSProteinConfiguration This configuration.
   * @see PalmOSProteinConfiguration
   */
  protected PalmOSStandardConfiguration createPalmOSConfiguration(String name, Map properties) {
    // Factory override so every configuration is a PalmOSProteinConfiguration, which the casts
    // above depend on.
    return new PalmOSProteinConfiguration(this, name, properties);
  }

}
