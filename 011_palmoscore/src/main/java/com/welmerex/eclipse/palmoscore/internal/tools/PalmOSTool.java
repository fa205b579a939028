package com.welmerex.eclipse.palmoscore.internal.tools;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * An outside Palm OS tool run in a working folder with options. Subclasses give the command line.
 */
public abstract class PalmOSTool {

	private String name;

	private IPath workdir;

	private String[] options = new String[0];

	public PalmOSTool(String name) {
		this.name = name;
	}

	/** The command line: the tool's executable, then its options. */
	protected abstract String[] getCommand();

	public void setWorkdir(IPath workdir) {
		this.workdir = workdir;
	}

	public IPath getWorkdir() {
		return workdir;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public String[] getOptions() {
		return options;
	}

	/**
	 * Runs the tool in the working folder and waits for it: OK when it exits with 0, else an
	 * ERROR with a child for each line it printed; a tool that can't be started gives an ERROR too.
	 */
	public IStatus execute() {
		try {
			ProcessBuilder builder = new ProcessBuilder(getCommand()).redirectErrorStream(true);
			if (workdir != null) {
				builder.directory(new File(workdir.toOSString()));
			}
			Process process = builder.start();
			String output = new String(process.getInputStream().readAllBytes());
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				return Status.OK_STATUS;
			}
			MultiStatus status = new MultiStatus(CorePlugin.PLUGIN_ID, exitValue,
					MessageFormat.format(Messages.getString("PalmOSTool.error_failed"), name, exitValue), null); //$NON-NLS-1$
			for (String line : output.split("\n")) { //$NON-NLS-1$
				status.add(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, exitValue, line, null));
			}
			return status;
		} catch (Exception e) {
			return new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, -1, name + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}
}
