package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**
 * Managed project implementation of the Palm OS Project information class.  
 */
public abstract class PalmOSManagedProject extends PalmOSProject {

	/**
	 * References to the targets for this project.
	 */
	private IPalmOSTarget[] targets;

	/**
	 * Reference to the active target in the targets array.
	 */
	private IPalmOSTarget active;


	/**
	 * A constructor for this class.
	 */
	public PalmOSManagedProject() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getActiveTarget()
	 */
	public IPalmOSTarget getActiveTarget() {
		return active;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getTargets()
	 */
	public IPalmOSTarget[] getTargets() {
		return targets;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getTarget(java.lang.String)
	 */
	public IPalmOSTarget getTarget(String name) {
		IPalmOSTarget tgt = null;
		for (int i = 0; targets != null && i < targets.length; i++) {
			if (targets[i].getName().equals(name)) {
				tgt = targets[i];
				break;
			}
		}
		return tgt;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.internal.projects.PalmOSProject#setProject(org.eclipse.core.resources.IProject)
	 */
	public void setProject(IProject project) {

		// deal with the base-class also
		saveProject(project);

		// reset
		active = null;
		// Both fields are reset, so a project without build info or targets keeps no targets from
		// an earlier setProject call.
		targets = null;

		// get the build info
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		if (info != null) {

			// get the list of build targets for the project
			List tgts = info.getTargets();
			if (tgts != null) {
				// The targets keep the order of the build info list.
				targets = new IPalmOSTarget[tgts.size()];

				// configure all the targets
				int i = 0;
				Iterator iter = tgts.iterator();
				while (iter.hasNext()) {
					ITarget tgt = (ITarget)iter.next();
					// Each target is built with its default configuration, which becomes that
					// target's active configuration.
					targets[i] = createPalmOSTarget(tgt, info.getDefaultConfiguration(tgt));
					// The active target is the build info's default target. If no target matches
					// it, getActiveTarget returns null.
					if (info.getDefaultTarget().equals(tgt)) {
						active = targets[i];
					}
					i++;
				}
			}
		}
	}

	/**
	 * Creates the Palm OS target implementation.
	 * @param tgt Reference to the CDT target.
	 * @param config Reference to the default configuration.
	 * @return Handle to the Palm OS target or <code>null</code> if there is an error.
	 */
	protected abstract PalmOSManagedTarget createPalmOSTarget(ITarget tgt, IConfiguration config);

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getCreatorID()
	 */
	public String getCreatorID() {
		// All settings are read from the Palm OS make builder's arguments and are null when the
		// key is absent.
		return getPalmOSProjectSetting("CREATOR_ID"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getDBType()
	 */
	public String getDBType() {
		return getPalmOSProjectSetting("DB_TYPE"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#getDatabaseVersion()
	 */
	public String getDatabaseVersion() {
		return getPalmOSProjectSetting("DATABASE_VERSION"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#backupBitIsSet()
	 */
	public boolean backupBitIsSet() {
		// The flag depends only on whether the key is present. Its value is never read, so even
		// "false" counts as set.
		return getPalmOSProjectSetting("DATABASE_BACKUP") != null; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#hiddenBitIsSet()
	 */
	public boolean hiddenBitIsSet() {
		return getPalmOSProjectSetting("DATABASE_HIDDEN") != null; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#copyPreventBitIsSet()
	 */
	public boolean copyPreventBitIsSet() {
		return getPalmOSProjectSetting("DATABASE_PROTECT") != null; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.projects.IPalmOSProject#resetBitIsSet()
	 */
	public boolean resetBitIsSet() {
		return getPalmOSProjectSetting("DATABASE_RESET") != null; //$NON-NLS-1$
	}
}
