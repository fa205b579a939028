package com.welmerex.eclipse.tools.restools.internal.tools;

import com.welmerex.eclipse.tools.restools.ResToolsPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Builds the command line for the tool named by the resource "XRDGenerate.command" and runs it,
 * turning its exit code and output into an IStatus.
 */
public class XRDGenerate {

	/**
	 * Bit flags for setOptions, combined with bitwise OR; each set bit adds one switch in
	 * getCommand.
	 */
	public static final int GENERATE_NONE = 0x00;
	public static final int GENERATE_UNKNOWN_RESOURCES = 0x02;
	public static final int GENERATE_RAW_RESOURCES = 0x04;

	public static final int GENERATE_DATABASE_HEADER = 0x08;
	public static final int GENERATE_CODE_RESOURCES = 0x10;

	public static final int GENERATE_EXTERNAL_FILES = 0x20;

	IPath input = null;
	IPath output = null;
	IPath workdir = null;
	IPath datadir = null;
	String target = null;
	String locale = null;

	int options = GENERATE_NONE;

	public XRDGenerate(IPath input, IPath output) {
		super();
		this.input = input;
		this.output = output;
	}
	
	public XRDGenerate(IPath input, IPath output, IPath workdir) {
		super();
		this.input = input;
		this.output = output;
		this.workdir = workdir;
	}

	public IStatus execute() {

		File dir = getWorkdir().toFile();
			
		// The working directory may name a file, such as the output file, which need not exist
		// yet, so its parent directory is used instead.
		if (!dir.isDirectory()) {
			dir = dir.getParentFile();
		}

		IStatus result;
		String id = "XRDGenerate";

		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream(2048);
			
			String[] commands = getCommand();
			Process process = new ProcessBuilder(commands).directory(dir).redirectErrorStream(true).start();
			
			// Output, with the error stream merged into it, is drained on a separate thread while
			// waitFor blocks, so the process is not stalled by a full pipe.
			Thread copyThread = copyStream(process.getInputStream(), stream);

			process.waitFor();
			copyThread.join();
			
			int exitValue = process.exitValue();
			if (exitValue != 0) {
				String message = stream.toString();
				// Every output line becomes its own ERROR child, and the exit code is the code of
				// each child and the parent.
				String[] lines = message.split("\n");

				MultiStatus status= new MultiStatus(
											id,
											exitValue,
											ResToolsPlugin.getResourceString("XRDGenerate.error_failed") + exitValue,
											null);
				
				for (int i = 0; i < lines.length; ++i) {
					status.add(new Status(IStatus.ERROR, id, exitValue, lines[i], null));
				}
				result = status;
			} else {
				result = new Status(Status.OK, id, exitValue, "", null);
			}
		} catch (Exception e) {
			// Any exception, including the IllegalArgumentException thrown by getCommand for a
			// missing tool or input, becomes an ERROR with code -1.
			result = new Status(IStatus.ERROR, id, -1, e.getMessage(), e);
		}
		return result;
	}

	private String[] getCommand() {
		
		List arguments = new ArrayList();
		IPath servicePath = getToolsDirectory();
		// Output paths are appended to "." so they are passed relative to the process working
		// directory set in execute.
		IPath outputDir = new Path(".");
		
		if (servicePath == null) {
			throw new IllegalArgumentException(ResToolsPlugin.getResourceString("XRDGenerate.error_invalid_tools_path"));
		}

		IPath command = servicePath.append(ResToolsPlugin.getResourceString("XRDGenerate.command"));
		if (!command.toFile().exists()) {
			throw new IllegalArgumentException(ResToolsPlugin.getResourceString("XRDGenerate.error_command_not_found"));
		}
		
		if (!input.toFile().exists()) {
			throw new IllegalArgumentException(ResToolsPlugin.getResourceString("XRDGenerate.error_input_not_found"));
		}

		// The tool path and the input file come first, before any switches.
		arguments.add(command.toOSString());
		arguments.add(input.toOSString());
		
		arguments.add("-o");
		arguments.add(outputDir.append(output).toOSString());
		
		if (target != null) {
			arguments.add("-target");
			arguments.add(target);
		}
		if (locale != null) {
			arguments.add("-locale");
			arguments.add(locale);
		}

		if ((options & GENERATE_UNKNOWN_RESOURCES) != 0) {
			arguments.add("-noUnknown");
		}
		if ((options & GENERATE_RAW_RESOURCES) != 0) {
			arguments.add("-raw");
		}
		if ((options & GENERATE_DATABASE_HEADER) != 0) {
			arguments.add("-d");
		}
		if ((options & GENERATE_CODE_RESOURCES) != 0) {
			arguments.add("-s");
		}
		if ((options & GENERATE_EXTERNAL_FILES) != 0) {
			arguments.add("-externDataFiles");
			// -externFilesDir is added only for a non-empty data directory; otherwise the tool
			// receives -externDataFiles alone.
			if (datadir != null && !datadir.isEmpty()) {
				arguments.add("-externFilesDir");
				arguments.add(outputDir.append(datadir).toOSString());
			}
		}

		String[] result = new String[arguments.size()];
		return (String[]) arguments.toArray(result);
	}

	private IPath getToolsDirectory() {
		String servicePath = ResToolsPlugin.getResToolsPath();
		if (servicePath == null) {
			return null;
		}

		Path path = new Path(servicePath); 
		if (path == null) {
			return null;
		}

		return path.addTrailingSeparator();
	}
	
	/**
	 * Copies the input stream to the output one until there
	 * is nothing more to read from the input.
	 */
	private Thread copyStream(final InputStream input, 
							final OutputStream output) {

		// The thread is joined by execute; it ends at end of stream, and read errors are only printed.
		Thread copyThread = new Thread("copyStream") {
			public void run() {
				try {
					byte[] buffer = new byte[128];
					int count;
					
					while ((count = input.read(buffer)) != -1) {
						output.write(buffer, 0, count);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
			
		copyThread.start();
		return copyThread;
	}

	private void printList(List list, PrintStream out) {
		
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			out.print(iter.next() + " ");
		}
		out.println("");
	}

	public IPath getInput() {
		return input;
	}

	public void setInput(IPath input) {
		this.input = input;
	}

	public IPath getOutput() {
		return output;
	}

	public void setOutput(IPath output) {
		this.output = output;
	}

	public IPath getWorkdir() {
		// With no working directory set, the output path is used, and execute then takes its
		// parent if it is not a directory.
		return (workdir != null) ? workdir : output;
	}

	public void setWorkdir(IPath workdir) {
		this.workdir = workdir;
	}

	public int getOptions() {
		return options;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	public IPath getDataDirectory() {
		return datadir;
	}

	public void setDataDirectory(IPath datadir) {
		this.datadir = datadir;
	}

	/**
	 * @return Returns the target.
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target The target to set.
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return Returns the locale.
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * @param locale The locale to set.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

}
