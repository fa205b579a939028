/*
 * Answers launch-time questions about a project for the 68K tool chain: only the symbolic-file
 * path is supplied, read from the active configuration of the active target, while the other image
 * paths are null.
 */
package com.welmerex.eclipse.palmos4dev.internal.launch;

import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KConfiguration;
import com.welmerex.eclipse.palmoscore.internal.launch.ProjectInfoThunk;

import org.eclipse.core.runtime.IPath;

/**
 * Provides access to project information needed by launch configurations
 */
public class PalmOS4ProjectInfoThunk extends ProjectInfoThunk {
  public IPath getDllPath() {
    return null;
  }

  public IPath getCoffPath() {
    return getPalmOS68KConfiguration().get68KSymbolicFile();
  }

  public IPath getAxfPath() {
    return null;
  }

  public boolean isProteinProject() {
    return false;
  }
  
  /**
   * Casts the active configuration without a check, so a configuration of another type throws
   * ClassCastException here.
   */
  protected IPalmOS68KConfiguration getPalmOS68KConfiguration() {
    return (IPalmOS68KConfiguration)getPalmOSProject().getActiveTarget().getActiveConfiguration();
  }


}
