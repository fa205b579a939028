package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * This class is a standard configuration, using the Debug and Release
 * paradigm. It is used by the Palm OS regular and PODS projects.
 *  
 * 
 */
public class PalmOSStandardConfiguration implements IPalmOSConfiguration {

	
	
	
	//The name of the make variables that drive this class.
	private static String DEBUG_DEVICE_OUTPUT_DIR = "DEBUG_DEVICE_OUTPUT_DIR";
	private static String RELEASE_DEVICE_OUTPUT_DIR = "RELEASE_DEVICE_OUTPUT_DIR";
	private static String DEBUG_SIMULATOR_OUTPUT_DIR = "DEBUG_SIMULATOR_OUTPUT_DIR";
	private static String RELEASE_SIMULATOR_OUTPUT_DIR = "RELEASE_SIMULATOR_OUTPUT_DIR";
	
	private static String APPLICATION_EXTENSION = ".prc";
	/**
	 * Shared libraries get the same ".prc" extension as applications.
	 */
	private static String SHARED_LIB_EXTENSION = APPLICATION_EXTENSION;
	private static String STATIC_LIB_DEVICE_EXT = ".a";
	private static String STATIC_LIB_SIM_EXT = ".lib";
	private static String DATABASE_EXTENSION = ".pdb";
	

	private IPalmOSTarget target;
	private Map makefileDefs;
	private String name;
	private boolean isDebug;
	

	
	/** Constructor
	 * 
	 */
	public PalmOSStandardConfiguration(IPalmOSTarget target, String name,
		Map makefileDefs) { 
			
		this.target = target;
		this.name = name;
		this.makefileDefs = makefileDefs;
		
		// Any name other than "Debug", in any letter case, makes this a release configuration;
		// isReleaseConfiguration is always the exact negation.
		this.isDebug = name.equalsIgnoreCase("Debug");

	}
	
	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getName()
	 */
	public String getName() {
		return name;
	}
	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getTarget()
	 */
	public IPalmOSTarget getTarget() {
		return target;
	}
	
	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#isDebugConfiguration()
	 */
	public boolean isDebugConfiguration() {		
		return this.isDebug;	
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#isReleaseConfiguration()
	 */
	public boolean isReleaseConfiguration() {
		return !this.isDebug;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getOutputDirectory()
	 */
	public IPath getOutputDirectory() {
		
		// The configuration is one of two variants: Debug or Release
		// It is also possible to have a Simulator target and a Device target.
		// This gives us four combinations, each with its own make variable.
		
		String dir = null;
		IPath path = null;
		
      
		
		// Null is returned when the target is neither simulator nor device, or when the matching
		// make variable is not defined.
		if ( this.getTarget().isSimulatorTarget() && this.isDebugConfiguration() ) {
			dir = (String) this.makefileDefs.get(DEBUG_SIMULATOR_OUTPUT_DIR);
		} else if ( this.getTarget().isSimulatorTarget() && this.isReleaseConfiguration() ) {
			dir = (String) this.makefileDefs.get(RELEASE_SIMULATOR_OUTPUT_DIR);
		} else if ( this.getTarget().isDeviceTarget() && this.isDebugConfiguration() ) {
			dir = (String) this.makefileDefs.get(DEBUG_DEVICE_OUTPUT_DIR);
		} else if ( this.getTarget().isDeviceTarget() && this.isReleaseConfiguration() ) {
			dir = (String) this.makefileDefs.get(RELEASE_DEVICE_OUTPUT_DIR);
		}
		
		
		if (dir != null) {
		    // The output directory is relative to the project location.
			path = this.getTarget().getPalmOSProject().getProject().getLocation()
			        .append(dir);
			
		}
		
		return path;		
	}
	
	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration#getArtifactName()
	 */
	public String getArtifactName() {
		//The Standard Configuration can build shared and static libraries,
		//applications and databases.
		
		String artifact = null;
		
		// The result stays null unless makefileDefs exists and defines all of ARTIFACT_NAME,
		// PROJECT_TYPE and TARGET_PLATFORM.
		if ( this.makefileDefs != null ) {
		    
		    String artifactName = (String) this.makefileDefs.get("ARTIFACT_NAME");
		    String projectType = (String) this.makefileDefs.get("PROJECT_TYPE");
		    String targetPlatform = (String) this.makefileDefs.get("TARGET_PLATFORM");
		    
		    if (artifactName != null && projectType != null && targetPlatform != null) {
		        
		        // The project type is compared ignoring case; any type other than pdb, slib or lib
		        // gets the application extension, so ARTIFACT_NAME "Foo" with PROJECT_TYPE "app"
		        // gives "Foo.prc".
		        if (projectType.equalsIgnoreCase("pdb")) {
		            artifact = artifactName.concat(DATABASE_EXTENSION);
		        } else if (projectType.equalsIgnoreCase("slib")) {
		            artifact = artifactName.concat(SHARED_LIB_EXTENSION);
		        	} 
		        	else if (projectType.equalsIgnoreCase("lib")) {
		        		// Only a platform of "Device", in any case, picks ".a"; every other
		        		// platform value picks ".lib".
		        		if ( targetPlatform.equalsIgnoreCase("Device"))
		        			artifact = artifactName.concat(STATIC_LIB_DEVICE_EXT);
		        		else
		        			artifact = artifactName.concat(STATIC_LIB_SIM_EXT);
		        	}
		        	
		        else {
		            artifact = artifactName.concat(APPLICATION_EXTENSION);
		        }
		    }	    		
		}
	
		return artifact;
	}
	
	/**
	 * This is the output directory with the artifact name appended; null when no output directory
	 * or artifact name can be derived.
	 */
	public IPath getArtifact() {
		IPath path = null;
		
		if ( this.getOutputDirectory() != null && getArtifactName() != null ) {
			path = getOutputDirectory().append(getArtifactName());
		}
		
		return path;
	}

}
