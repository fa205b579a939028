/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.makegen.gnu;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;

/**
 * The GNU makefile generator: the makefiles live in a folder named after the default
 * configuration. Regenerating writes a fragment (populateFragmentMakefile) for each folder that
 * holds sources the build info builds, then sources.mk, objects.mk and the top makefile, each
 * through its populate method. The rules themselves come from a subclass: here each populate
 * method writes only its header.
 */
public class GnuMakefileGenerator implements IManagedBuilderMakefileGenerator {
	public static final String MAKEFILE_NAME = "makefile"; //$NON-NLS-1$
	public static final String SRCSFILE_NAME = "sources.mk"; //$NON-NLS-1$
	public static final String OBJECTS_MAKFILE = "objects.mk"; //$NON-NLS-1$

	private IProject project;
	private IManagedBuildInfo info;
	private IProgressMonitor monitor;
	private IPath buildWorkingDir;

	public void initialize(IProject project, IManagedBuildInfo info, IProgressMonitor monitor) {
		this.project = project;
		this.info = info;
		this.monitor = monitor;
		buildWorkingDir = info.getConfigurationName() == null ? null : new Path(info.getConfigurationName());
	}

	/**
	 * Here every change writes all makefiles again; the top makefile builds referenced projects
	 * with their default goal.
	 */
	public MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException {
		return generate(false);
	}

	/** Writes all makefiles; the top makefile builds referenced projects anew. */
	public MultiStatus regenerateMakefiles() throws CoreException {
		return generate(true);
	}

	private MultiStatus generate(boolean rebuild) throws CoreException {
		MultiStatus status = new MultiStatus(ManagedBuildManager.class.getPackageName(), IStatus.OK, "", null); //$NON-NLS-1$
		if (buildWorkingDir == null)
			return status;
		IFolder buildFolder = project.getFolder(buildWorkingDir);
		createFolder(buildFolder);
		List<IContainer> subdirs = new ArrayList<>();
		project.accept(proxy -> {
			if (proxy.getType() != IResource.FILE)
				return true;
			IResource resource = proxy.requestResource();
			if (info.buildsFileType(resource.getFileExtension()) && !isGeneratedResource(resource)
					&& !subdirs.contains(resource.getParent()))
				subdirs.add(resource.getParent());
			return false;
		}, 0);
		for (IContainer container : subdirs)
			populateFragmentMakefile(container);
		populateSourcesMakefile(createFile(buildFolder.getFile(SRCSFILE_NAME)));
		populateObjectsMakefile(createFile(buildFolder.getFile(OBJECTS_MAKFILE)));
		populateTopMakefile(createFile(buildFolder.getFile(MAKEFILE_NAME)), rebuild);
		return status;
	}

	private void createFolder(IFolder folder) throws CoreException {
		if (folder.exists())
			return;
		if (folder.getParent() instanceof IFolder parent)
			createFolder(parent);
		folder.create(true, true, monitor);
		folder.setDerived(true, monitor);
	}

	private IFile createFile(IFile file) throws CoreException {
		if (!file.exists()) {
			file.create(new ByteArrayInputStream(new byte[0]), true, monitor);
			file.setDerived(true, monitor);
		}
		return file;
	}

	public IPath getBuildWorkingDir() {
		return buildWorkingDir;
	}

	public String getMakefileName() {
		return MAKEFILE_NAME;
	}

	public boolean isGeneratedResource(IResource resource) {
		return buildWorkingDir != null && buildWorkingDir.isPrefixOf(resource.getProjectRelativePath());
	}

	protected StringBuffer addDefaultHeader() {
		StringBuffer buffer = new StringBuffer();
		outputCommentLine(buffer);
		buffer.append("# Automatically-generated file. Do not edit!" + NEWLINE); //$NON-NLS-1$
		outputCommentLine(buffer);
		buffer.append(NEWLINE);
		return buffer;
	}

	protected StringBuffer addFragmentDependenciesHeader() {
		return addDefaultHeader();
	}

	protected StringBuffer addFragmentMakefileHeader() {
		return addDefaultHeader();
	}

	protected StringBuffer addTopHeader() {
		return addDefaultHeader();
	}

	protected void outputCommentLine(StringBuffer buffer) {
		buffer.append("################################################################################" + NEWLINE); //$NON-NLS-1$
	}

	protected void populateSourcesMakefile(IFile fileHandle) throws CoreException {
		save(addDefaultHeader(), fileHandle);
	}

	protected void populateObjectsMakefile(IFile fileHandle) throws CoreException {
		save(addDefaultHeader(), fileHandle);
	}

	protected void populateFragmentMakefile(IContainer module) throws CoreException {
		IFolder folder = project.getFolder(buildWorkingDir.append(module.getProjectRelativePath()));
		createFolder(folder);
		save(addFragmentMakefileHeader(), createFile(folder.getFile("subdir.mk"))); //$NON-NLS-1$
	}

	protected void populateTopMakefile(IFile fileHandle, boolean rebuild) throws CoreException {
		save(addTopHeader(), fileHandle);
	}

	/** The path with each space escaped for make. */
	protected String escapeWhitespaces(String path) {
		return path.replace(" ", "\\ "); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void save(StringBuffer buffer, IFile file) throws CoreException {
		file.setContents(new ByteArrayInputStream(buffer.toString().getBytes()), true, false, null);
	}
}
