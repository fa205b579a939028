package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Implementation of the project information class for the Palm OS specific
 * attributes. 
 */
public abstract class PalmOSProject implements IPalmOSProject {

	/**
	 * Cache of a reference to the Eclipse project.
	 */
	private IProject _project;


	/**
	 * A constructor for this class.  
	 */
	protected PalmOSProject() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getProject()
	 */
	public IProject getProject() {
		return _project;
	}

	/**
	 * Sets the project reference hosted by this object.
	 * @param project The Eclipse project.
	 */
	protected void saveProject(IProject project) {
		_project = project;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#isApplicationProject()
	 */
	public boolean isApplicationProject() {
		boolean proj = false;
		// PROJECT_TYPE "appl" marks an application, "slib" a shared library and "lib" a static
		// library. Any other or missing value makes all three checks false.
		String type = getPalmOSProjectSetting("PROJECT_TYPE"); //$NON-NLS-1$
		if (type != null) {
			if (type.equals("appl")) { //$NON-NLS-1$
				proj = true;
			}
		}
		return proj;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#isSharedLibraryProject()
	 */
	public boolean isSharedLibraryProject() {
		boolean proj = false;
		String type = getPalmOSProjectSetting("PROJECT_TYPE"); //$NON-NLS-1$
		if (type != null) {
			if (type.equals("slib")) { //$NON-NLS-1$
				proj = true;
			}
		}
		return proj;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#isStaticLibraryProject()
	 */
	public boolean isStaticLibraryProject() {
		boolean proj = false;
		String type = getPalmOSProjectSetting("PROJECT_TYPE"); //$NON-NLS-1$
		if (type != null) {
			if (type.equals("lib")) { //$NON-NLS-1$
				proj = true;
			}
		}
		return proj;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getSDK()
	 */
	public String getSDK() {
		return getPalmOSProjectSetting("SDK"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getTargetOSAPI()
	 */
	public String getTargetOSAPI() {
		return getPalmOSProjectSetting("OS_API"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getProjectVersion()
	 */
	public int getProjectVersion() {
		int projectVersion = 0;
		String versionInfo = getPalmOSProjectSetting("PROJECT_VERSION"); //$NON-NLS-1$
		if (versionInfo != null) {
			try {
				// Versions are plain integers, e.g. "10100". A missing or non-numeric value gives
				// 0.
				projectVersion = Integer.parseInt(versionInfo);
			}
			catch(NumberFormatException e) {
				// nothing to do we will just
				// return the default unknown
				// version
			}
		}
		return projectVersion;
	}

	/**
	 * Returns the value for the Palm OS specific setting stored against the current project as a build command property.
	 * @param key The name of the setting.
	 * @return The setting's value or <code>null</code> if the setting has not been found.
	 */
	protected String getPalmOSProjectSetting(String key) {
		String value = null;
		if (_project != null) {
			ICommand cmd = null;
			try {
				// Only the first builder command named palmOSMakeBuilder is read. A failure
				// reading the project description is ignored and the result is null.
				ICommand[] list = _project.getDescription().getBuildSpec();
				for (int i = 0; i < list.length; i++) {
					if (list[i].getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) { //$NON-NLS-1$
						cmd = list[i];
						break;
					}
				}
			}
			catch(CoreException e) {
			}

			if (cmd != null) {
				Map args = cmd.getArguments();
				if (args != null) {
					if (key != null) {
						// Returns null for a null key, a missing setting or a builder with no
						// arguments.
						value = (String)args.get(key);
					}
				}
			}
		}
		return value;
	}

}
