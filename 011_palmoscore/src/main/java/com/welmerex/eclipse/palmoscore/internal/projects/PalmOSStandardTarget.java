/*
 * Holds a fixed pair of configurations, Debug at index 0 and Release at index 1. The subclass
 * builds each one through createPalmOSConfiguration from the same makefile definitions map. The
 * constructor picks the active configuration by name, and getConfiguration looks configurations up
 * by exact, case-sensitive name.
 */
package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import java.util.Map;

/**
 * This class is used by Palm OS regular and PODS projects to define a target. The
 * configurations in the target can vary from project to project.
 * 
 *
 */
public abstract class PalmOSStandardTarget implements IPalmOSTarget {
	
		String name;
		IPalmOSProject project;
		IPalmOSConfiguration[] configurations;
		IPalmOSConfiguration activeConfiguration;
		
	public PalmOSStandardTarget(
			IPalmOSProject project, String name, String activeConfiguration,
			Map makefileDefs) {
	
				this.project = project;
				this.name = name;
				
				this.configurations = new IPalmOSConfiguration[2];
				// The factory is called from this constructor, so a subclass implementation runs
				// before the subclass's own field initializers and constructor body.
				this.configurations[0] = this.createPalmOSConfiguration("Debug",makefileDefs);
				this.configurations[1] = this.createPalmOSConfiguration("Release",makefileDefs);
				
				//Any name other than the first configuration's selects the second one.
				if ( activeConfiguration.equals(this.configurations[0].getName()) ) {
					this.activeConfiguration = this.configurations[0];
				} else {
					this.activeConfiguration = this.configurations[1];
				}
	}	
	
	
	protected abstract PalmOSStandardConfiguration createPalmOSConfiguration( String name, Map makefileDefs );

	
	public String getName() {
		return name;
	}
	
	public IPalmOSProject getPalmOSProject() {
		return project;
	}

	public IPalmOSConfiguration getActiveConfiguration() {		
		return activeConfiguration;
	}

	/**
	 * Linear search with case-sensitive equals that returns null when no configuration has the
	 * name; for example "debug" finds nothing although the Debug configuration exists.
	 */
	public IPalmOSConfiguration getConfiguration(String name) {
		IPalmOSConfiguration result = null;
		
		
		
		if ( this.configurations != null ) {
			for ( int idx = 0; idx < this.configurations.length; idx++ ) {
				if ( this.configurations[idx].getName().equals(name) ) {
					return this.configurations[idx];
				}
			}
		}
		
		return result;
	}
	
	public IPalmOSConfiguration[] getConfigurations() {
		if ( this.configurations == null ) {
			return new IPalmOSConfiguration[0];
		} else {
			// Returns the internal array itself, so a caller that writes into it changes this
			// target's configurations.
			return this.configurations;
		}
	}

}
