package com.welmerex.eclipse.palmos6dev.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;

import org.eclipse.core.runtime.IPath;

/**
 * A build configuration, such as Debug or Release, of a Protein target. It adds the paths of its
 * output DLL and ARM symbolic file.
 */
public interface IPalmOSProteinConfiguration extends IPalmOSConfiguration {

    /**
     * Get the target that contains this configuration.
     * 
     * @return The target that contains this configuration.
     */
    public IPalmOSProteinTarget getPalmOSProteinTarget();

    /**
     * Get the path to the output DLL.
     * 
     * @return - The path to the DLL.
     */
    public IPath getDll();

    /**
     * Get the path to the ARM symbolic file (.arm).
     * 
     * @return - the path to the ARM symbolic file.
     */
    public IPath getARMSymbolicFile();
}
