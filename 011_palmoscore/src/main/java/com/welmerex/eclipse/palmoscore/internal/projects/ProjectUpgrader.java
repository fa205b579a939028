package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base for upgraders that edit the arguments of the Palm OS make builder in a project's build
 * spec.
 */
public abstract class ProjectUpgrader implements IProjectUpgrader {

	/** 
	 * Change a Palm OS builder setting. Open the project, and change the arguments of the Palm OS make builder command.
	 * @param project	the PalmOS project
	 * @param monitor	the progress monitor
	 * @param key		the name/key of the custom setting
	 * @param value		the value of the custom setting
	 * @throws CoreException
	 */
	protected void changePalmOSSetting(IProject project,IProgressMonitor monitor,String key,String value) throws CoreException {
		//	perform some basic validation		
		if ((project == null) || (key==null)) {
			// Bad input is logged rather than thrown, and the project is left unchanged.
			CorePlugin.log(new Status(IStatus.ERROR,
					"com.welmerex.eclipse.palmoscore",0, //$NON-NLS-1$
					Messages.getString("Error.badInput"),null)); //$NON-NLS-1$
			return;
		}
		
		ICommand command = null;
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		// Only the first command with the make builder id is changed; a project without that
		// builder is left as it is.
		for (int i=0; i<commands.length; i++) {
			if (commands[i].getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) { //$NON-NLS-1$
				command = commands[i];
				break;
			}
		}
		if (command!=null) {
			Map map = command.getArguments();
			if (map == null) {
				map = new Hashtable();
			}
			if (map.containsKey(key)) {
				map.remove(key);
			}
			map.put(key,value);
			// The arguments are written back through the command, the build spec and the project
			// description in that order; setDescription is the step that stores the change in the
			// project.
			command.setArguments(map);
			desc.setBuildSpec(commands);
			project.setDescription(desc,monitor);
		}
	}
	
	/** 
	 * Remove a Palm OS builder setting from the arguments of the Palm OS make builder command.
	 * @param project	the PalmOS project
	 * @param monitor	the progress monitor
	 * @param key		the name/key of the custom setting
	 * @throws CoreException
	 */
	protected void removePalmOSSetting(IProject project,IProgressMonitor monitor,String key) throws CoreException {
		//	perform some basic validation		
		if ((project == null) || (key==null)) {
			CorePlugin.log(new Status(IStatus.ERROR,
					"com.welmerex.eclipse.palmoscore",0, //$NON-NLS-1$
					Messages.getString("Error.badInput"),null)); //$NON-NLS-1$
			return;
		}
		
		ICommand command = null;
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (int i=0; i<commands.length; i++) {
			if (commands[i].getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) { //$NON-NLS-1$
				command = commands[i];
				break;
			}
		}
		if (command!=null) {
			Map map = command.getArguments();
			if (map == null) {
				map = new Hashtable();
			}
			// The description is rewritten only when the key was present, so removing an absent
			// key leaves the project untouched.
			if (map.containsKey(key)) {
				map.remove(key);
				command.setArguments(map);
				desc.setBuildSpec(commands);
				project.setDescription(desc,monitor);
			}
		}
	}


}
