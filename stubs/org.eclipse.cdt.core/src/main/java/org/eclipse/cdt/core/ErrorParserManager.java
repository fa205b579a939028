package org.eclipse.cdt.core;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for CDT's ErrorParserManager: the build output of a project is written to it; each
 * line goes to the error parsers contributed at org.eclipse.cdt.core.ErrorParser until one takes
 * it, and they turn it into problem markers (org.eclipse.cdt.core.problem).
 */
public class ErrorParserManager extends OutputStream {

	public static final String PROBLEM_MARKER = CCorePlugin.PLUGIN_ID + ".problem"; //$NON-NLS-1$

	private final IProject project;

	private final IPath workingDirectory;

	private final List<IErrorParser> parsers = new ArrayList<IErrorParser>();

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public ErrorParserManager(IProject project, IPath workingDirectory) {
		this.project = project;
		this.workingDirectory = workingDirectory;
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(CCorePlugin.PLUGIN_ID, "ErrorParser")) { //$NON-NLS-1$
			try {
				parsers.add((IErrorParser) element.createExecutableExtension("class")); //$NON-NLS-1$
			} catch (CoreException e) {
				CCorePlugin.log(e);
			}
		}
	}

	public void write(int b) {
		if (b == '\n') {
			processLine(line.toString().replace("\r", "")); //$NON-NLS-1$ //$NON-NLS-2$
			line.reset();
		} else {
			line.write(b);
		}
	}

	public void close() {
		if (line.size() > 0) {
			write('\n');
		}
	}

	private void processLine(String text) {
		for (IErrorParser parser : parsers) {
			if (parser.processLine(text, this)) {
				return;
			}
		}
	}

	/** The file at this path (relative to the folder make runs in, or absolute), or null. */
	public IFile findFilePath(String filePath) {
		IPath path = new Path(filePath);
		if (!path.isAbsolute()) {
			path = workingDirectory.append(path);
		}
		IFile file = null;
		IFile[] files = project.getWorkspace().getRoot().findFilesForLocationURI(path.toFile().toURI());
		if (files.length > 0) {
			file = files[0];
		}
		return file != null && file.exists() ? file : null;
	}

	/** A file of the project with this file name, or null. */
	public IFile findFileName(String fileName) {
		String name = new Path(fileName).lastSegment();
		IFile[] found = new IFile[1];
		try {
			project.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					if (found[0] == null && resource.getType() == IResource.FILE && resource.getName().equals(name)) {
						found[0] = (IFile) resource;
					}
					return found[0] == null;
				}
			});
		} catch (CoreException e) {
			CCorePlugin.log(e);
		}
		return found[0];
	}

	/**
	 * Puts a problem marker on the file (the project when null) at the line (none when 0); the
	 * severity is IMarker's, a build error (3) counting as an error.
	 */
	public void generateMarker(IResource file, int lineNumber, String desc, int severity, String varName) {
		IResource resource = file != null ? file : project;
		try {
			IMarker marker = resource.createMarker(PROBLEM_MARKER);
			marker.setAttribute(IMarker.MESSAGE, desc);
			marker.setAttribute(IMarker.SEVERITY, Math.min(severity, IMarker.SEVERITY_ERROR));
			if (lineNumber > 0) {
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			}
			if (varName != null) {
				marker.setAttribute(IMarker.LOCATION, varName);
			}
		} catch (CoreException e) {
			CCorePlugin.log(e);
		}
	}
}
