/*
 * Formats a range of source text by running an external astyle program on a temporary file and
 * returning its output as a single replace edit. The program's path is resolved once, when the
 * class loads. The lookup checks the plugin bundle's bin directory and falls back to the bare
 * command name. format writes the range to the file and calls transform, which builds the command
 * line from astyleOptions, runs the process and waits for it. format then reads the file back and
 * deletes it.
 */
package org.eclipse.cdt.wilke.astyle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.cdt.core.formatter.CodeFormatter;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;
import org.osgi.framework.Bundle;

public class AStyleFormatter extends CodeFormatter {
	// path where plugin searches for binary
	final static String ASTYLE_LOCAL_DIR = "bin";
	private final static String commandName = "astyle";
	private static String commandPath;

	static {
		// Runs once per class load, so every instance shares the same commandPath.
		AStyleFormatter.getBinary();
	}

	Map fOptions = new HashMap();

	Map astyleOptions = new HashMap();

	public AStyleFormatter() {
		// Passed to astyle as "--style=ansi".
		astyleOptions.put("--style", "ansi");
	}

	private static void getBinary() {
		String exeExt = "";
		String exeName = null;
		commandPath = null;
		// A ";" path separator is taken to mean Windows, where the executable needs the ".exe"
		// suffix.
		String pathSeparator = System.getProperty("path.separator");
		if (pathSeparator != null && pathSeparator.equals(";"))
			exeExt = ".exe";
		exeName = new StringBuffer(ASTYLE_LOCAL_DIR).append("/").append(
				commandName).append(exeExt).toString();
		// Any exception during the lookup is swallowed, which can leave commandPath null so the
		// fallback below uses the plain name.
		try {
			Bundle bundle = Platform.getBundle(AStylePlugin.getPluginId());
			Path path = new Path(exeName);
			URL fileURL = Platform.find(bundle, path);
			commandPath = Platform.resolve(fileURL).getPath();
			// If the resolved file does not exist, commandPath keeps the unconverted URL path.
			if (Path.fromOSString(commandPath).toFile().exists()) {
				commandPath = Path.fromOSString(commandPath).toOSString();
			}
		} catch (Exception e) {
		}
		if (commandPath == null) {
			commandPath = commandName;
		}
	}

	public TextEdit format(int kind, String source, int offset, int length,
			int indentationLevel, String lineSeparator) {
		File tempFile = null;
		try {
			tempFile = File.createTempFile(commandName, null);
			FileOutputStream ostream = new FileOutputStream(tempFile);
			Writer writer = new OutputStreamWriter(ostream);
			try {
				// Only the chars from offset to offset + length are written, matching the range
				// the returned edit replaces.
				writer.write(source.substring(offset, offset + length).toCharArray());
				writer.flush();
			} finally {
				writer.close();
			}

			transform(tempFile.getCanonicalPath());

			FileInputStream istream = new FileInputStream(tempFile);
			Reader reader = new InputStreamReader(istream);
			BufferedReader br = new BufferedReader(reader);
			try {
				String line;
				StringBuffer buffer = new StringBuffer();
				while ((line = br.readLine()) != null) {
					// Every line, including the last, gets lineSeparator, so the result always
					// ends with a separator.
					buffer.append(line).append(lineSeparator);
				}
				MultiTextEdit textEdit = new MultiTextEdit(offset, length);
				textEdit.addChild(new ReplaceEdit(offset, length, buffer.toString()));
				return textEdit;
			} finally {
				br.close();
			}
		} catch (IOException ex) {
			Status status = new Status(Status.ERROR,
					"org.eclipse.cdt.wilke.astyle", Status.ERROR, "Error", ex);
			AStylePlugin.getDefault().getLog().log(status);
		} finally {
			if (tempFile != null) {
				try {
					tempFile.delete();
				} catch (RuntimeException e) {
				}
			}
		}
		// Reached only after an IOException has been logged.
		return null;
	}

	public void setOptions(Map options) {
		fOptions.putAll(options);
	}

	void transform(String tempname) throws IOException {
		int indx = 0;
		// The array holds the command, one "option=value" entry per option, and the file name;
		// with only the default option it is [commandPath, "--style=ansi", tempname].
		String[] cmdArray = new String[2 + astyleOptions.size()];
		cmdArray[indx++] = commandPath;
		Iterator it = astyleOptions.keySet().iterator();
		while (it.hasNext()) {
			String option = (String) it.next();
			String value = (String) astyleOptions.get(option);
			cmdArray[indx++] = new StringBuffer(String.valueOf(option)).append("=").append(
					value).toString();
		}
		cmdArray[indx++] = tempname;

		Process p = ProcessFactory.getFactory().exec(cmdArray);
		try {
			// Waiting ensures astyle has finished rewriting the file before format reads it back.
			p.waitFor();
		} catch (InterruptedException e) {
			Status status = new Status(Status.ERROR,
					"org.eclipse.cdt.wilke.astyle", Status.ERROR, "Error", e);
			AStylePlugin.getDefault().getLog().log(status);
			// Restores the interrupt flag that InterruptedException cleared.
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while waiting for " + commandName);
		} finally {
			try {
				p.getOutputStream().close();
				p.getInputStream().close();
				p.getErrorStream().close();
			} finally {
				p.destroy();
			}
		}
	}
}
