package org.eclipse.cdt.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's CommandLauncher: starts a command through the spawner's ProcessFactory and
 * copies its output into the caller's streams until it ends or the monitor is canceled.
 */
public class CommandLauncher {

	public static final int COMMAND_CANCELED = 1;
	public static final int ILLEGAL_COMMAND = -1;
	public static final int OK = 0;

	private Process process;

	private String[] commandArgs;

	private String errorMessage = ""; //$NON-NLS-1$

	private boolean showCommand;

	/** When on, waitAndRead writes the command line to the output first. */
	public void showCommand(boolean show) {
		showCommand = show;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** This program's environment. */
	public Properties getEnvironment() {
		Properties props = new Properties();
		for (Map.Entry<String, String> e : System.getenv().entrySet()) {
			props.setProperty(e.getKey(), e.getValue());
		}
		return props;
	}

	/**
	 * Starts the command with the arguments, the "NAME=value" environment and the working folder;
	 * null (with the error message set) when it can't be started.
	 */
	public Process execute(IPath commandPath, String[] args, String[] env, IPath changeToDirectory) {
		commandArgs = new String[args.length + 1];
		commandArgs[0] = commandPath.toOSString();
		System.arraycopy(args, 0, commandArgs, 1, args.length);
		try {
			process = ProcessFactory.getFactory().exec(commandArgs, env, changeToDirectory == null ? null : changeToDirectory.toFile());
			errorMessage = ""; //$NON-NLS-1$
		} catch (IOException e) {
			errorMessage = e.getMessage();
			process = null;
		}
		return process;
	}

	/**
	 * Copies the process's standard output and error into out and err until it ends: OK, or
	 * COMMAND_CANCELED (the process is killed) when the monitor is canceled.
	 */
	public int waitAndRead(OutputStream out, OutputStream err, IProgressMonitor monitor) {
		if (process == null) {
			return ILLEGAL_COMMAND;
		}
		try {
			if (showCommand) {
				out.write((String.join(" ", commandArgs) + System.lineSeparator()).getBytes()); //$NON-NLS-1$
			}
			Thread errPump = pump(process.getErrorStream(), err);
			Thread outPump = pump(process.getInputStream(), out);
			while (process.isAlive()) {
				if (monitor != null && monitor.isCanceled()) {
					process.destroy();
					errorMessage = "Command canceled"; //$NON-NLS-1$
					return COMMAND_CANCELED;
				}
				Thread.sleep(50);
			}
			outPump.join();
			errPump.join();
		} catch (IOException | InterruptedException e) {
			errorMessage = e.getMessage();
			return ILLEGAL_COMMAND;
		}
		return OK;
	}

	private static Thread pump(InputStream in, OutputStream out) {
		Thread thread = new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException e) {
			}
		});
		thread.start();
		return thread;
	}
}
