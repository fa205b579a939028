package org.eclipse.cdt.core;

import java.io.PrintStream;

import org.eclipse.cdt.internal.core.CDescriptor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stubbed out Eclipse plugin class for CCorePlugin.
 */
public class CCorePlugin {
	/**
	 * The identifier for the core plug-in
	 * (value <code>"org.eclipse.cdt.core"</code>).
	 */
	public static final String PLUGIN_ID = "org.eclipse.cdt.core"; //$NON-NLS-1$

	/** The extension point of the binary parsers a project's C description names. */
	public static final String BINARY_PARSER_UNIQ_ID = PLUGIN_ID + ".BinaryParser"; //$NON-NLS-1$

    /**
     * Logs the given exception.
     *
     * @param e the exception to log
     */
    public static org.eclipse.core.resources.IWorkspace getWorkspace() {
        return org.eclipse.core.resources.ResourcesPlugin.getWorkspace();
    }

    public static void log(Throwable e) {
        // A status logged without an exception passes null here, so only its message appears.
        if (e != null) {
           e.printStackTrace();
        }
    }

    /**
     * Logs the message and exception of the given status; errors go to
     * standard error, everything else to standard output.
     *
     * @param status the status describing the problem
     */
    public static void log(IStatus status) {
    	PrintStream stream=System.out;
    	
    	// Only exact ERROR severity switches to standard error; WARNING, INFO and CANCEL stay on
    	// standard output.
    	if (status.getSeverity()==IStatus.ERROR) {
    		stream=System.err;
    	}
    	stream.println(status.getMessage());
    	// printStackTrace writes to standard error, so a non-error status can split its message
    	// and trace across two streams.
    	log(status.getException());
    }

    /**
     * Creates a status with ERROR severity and the given message.
     * @return a status with ERROR severity.
     */ 
    public static IStatus createStatus(String message) {
    	return createStatus(message, null);
    }
    
    /**
     * Creates a status with ERROR severity and the given message and exception.
     * @param message a human-readable message, localized to the
     *    current locale
     * @param exception a low-level exception, or <code>null</code>
     * if not applicable
     * @return a new status object
     */
    public static IStatus createStatus(String message, Throwable exception) {
    	// ERROR also serves as the status code.
    	return new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, exception);
    }
    
	/**
	 * Returns the given key unchanged, as there is no resource bundle.
	 */
	public static String getResourceString(String key) {
		return key;
	}

	private static final CCorePlugin plugin = new CCorePlugin();

	public static CCorePlugin getDefault() {
		return plugin;
	}

	/**
	 * The project's C description, kept in its .cdtproject file; null when there is none and
	 * create is false.
	 */
	public ICDescriptor getCProjectDescription(IProject project, boolean create) throws CoreException {
		if (!create && !project.getFile(CDescriptor.FILE_NAME).exists()) {
			return null;
		}
		return new CDescriptor(project);
	}

	/** Makes ownerId the owner of the project's C description. */
	public void mapCProjectOwner(IProject project, String ownerId, boolean override) throws CoreException {
		CDescriptor descriptor = new CDescriptor(project);
		if (override || descriptor.getProjectOwnerId().length() == 0) {
			descriptor.setProjectOwnerId(ownerId);
			descriptor.saveProjectData();
		}
	}
}
