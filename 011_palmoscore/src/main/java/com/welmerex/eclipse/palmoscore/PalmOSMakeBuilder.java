package com.welmerex.eclipse.palmoscore;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The palmOSMakeBuilder command of a Palm OS project holds the project's settings (PROJECT_TYPE,
 * CREATOR_ID, DB_NAME, PROJECT_VERSION...) as its arguments. A makefile project is built by its
 * make builder, so for it this builder builds nothing. For a managed project it writes the
 * settings as make variables (KEY = value) into auto-generated.mk, which the generated makefiles
 * include, when they changed.
 */
public class PalmOSMakeBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = CorePlugin.PLUGIN_ID + ".palmOSMakeBuilder"; //$NON-NLS-1$

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		if (args == null || !ManagedBuildManager.manages(project))
			return null;
		StringBuffer text = new StringBuffer();
		for (Object entry : new TreeMap(args).entrySet())
			text.append(((Map.Entry) entry).getKey() + " = " + ((Map.Entry) entry).getValue() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] bytes = text.toString().getBytes();
		IFile file = project.getFile("auto-generated.mk"); //$NON-NLS-1$
		if (!file.exists())
			file.create(new ByteArrayInputStream(bytes), true, monitor);
		else if (!text.toString().equals(new String(readAll(file))))
			file.setContents(new ByteArrayInputStream(bytes), true, false, monitor);
		return null;
	}

	private static byte[] readAll(IFile file) throws CoreException {
		try (java.io.InputStream in = file.getContents(true)) {
			return in.readAllBytes();
		} catch (java.io.IOException e) {
			return new byte[0];
		}
	}
}
