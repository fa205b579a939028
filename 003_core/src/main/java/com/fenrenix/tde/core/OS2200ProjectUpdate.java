package com.fenrenix.tde.core;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * An OS 2200 project and its host. The project's settings (login account "hostID", work file
 * "workFile" as QUAL*FILE., share state "ShareState", share names "OS2200Share" and
 * "ProjectShare") are kept in the file {@link #PROPERTIES_FILE} of the project. Its files are
 * links to the cached copies of the work file's elements.
 */
public class OS2200ProjectUpdate {

	/** How the project's work file is reached on the host's CIFS shares. */
	public enum Share {
		/** the host's standard share, one directory per qualifier and file */
		stdShare(0),
		/** a custom share laid out like the standard one */
		cstShare(1),
		/** a share that is the work file itself */
		nShare(2),
		unknown(-1);

		private final int value;

		Share(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** Name of the file holding an OS 2200 project's settings. */
	public static final String PROPERTIES_FILE = ".os2200project"; //$NON-NLS-1$

	/** The standard share of an OS 2200 host. */
	public static final String STD_SHARE = "os2200"; //$NON-NLS-1$

	/** Element types (editor extensions); the first stands for the element's own type. */
	public static final String[] eltTypes = { ElementSelection.defType, "COB", "C", "H", "ASM", "MSM", "FOR", "PLS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"SYM", "ELT" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** Element type of a link whose element is gone from the host. */
	public static final String DeletedFlag = "*DELETED*"; //$NON-NLS-1$

	private static boolean uiPluginExecuted = false;

	/** Login account name to the names of the projects on that host. */
	private static final Map<String, List<String>> hostProjMap = new HashMap<String, List<String>>();

	public static boolean isUiPluginExecuted() {
		return uiPluginExecuted;
	}

	public static void setUiPluginExecuted(boolean executed) {
		uiPluginExecuted = executed;
	}

	public static Properties getProperties(IProject project) throws CoreException {
		Properties props = new Properties();
		IFile file = project.getFile(PROPERTIES_FILE);
		if (!file.exists())
			return props;
		try (InputStream in = file.getContents(true)) {
			props.load(in);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, OS2200CorePlugin.PLUGIN_ID, e.getMessage(), e));
		}
		return props;
	}

	public static void setProperties(IProject project, Properties props) throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			props.store(out, "OS 2200 project"); //$NON-NLS-1$
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, OS2200CorePlugin.PLUGIN_ID, e.getMessage(), e));
		}
		IFile file = project.getFile(PROPERTIES_FILE);
		if (file.exists())
			file.setContents(new ByteArrayInputStream(out.toByteArray()), true, false, null);
		else
			file.create(new ByteArrayInputStream(out.toByteArray()), true, null);
	}

	public static String getWorkFileForProj(IProject project) {
		try {
			return getProperties(project).getProperty("workFile"); //$NON-NLS-1$
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
			return null;
		}
	}

	public static Share getShareState(Properties props) {
		try {
			return Share.valueOf(props.getProperty("ShareState", Share.stdShare.name())); //$NON-NLS-1$
		} catch (IllegalArgumentException e) {
			return Share.unknown;
		}
	}

	public static Share getShareState(IProject project) {
		try {
			return getShareState(getProperties(project));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
			return Share.unknown;
		}
	}

	/** @return the name of the share the project's work file is on */
	public static String getShareName(Properties props) {
		if (getShareState(props) == Share.nShare)
			return props.getProperty("ProjectShare"); //$NON-NLS-1$
		return props.getProperty("OS2200Share", STD_SHARE); //$NON-NLS-1$
	}

	/**
	 * Connects the project's share on its host.
	 * @param report whether a failure is shown to the user
	 * @return 0 when connected, else the share's error status
	 */
	public static long connectOS2200(IProject project, boolean report) {
		long status;
		String error = null;
		try {
			Properties props = getProperties(project);
			String login = props.getProperty("hostID"); //$NON-NLS-1$
			LoginAccount account = login == null ? null : LoginAccount.getLoginAccount(login);
			if (account == null) {
				status = OS2200FileInterface.NO_ACCOUNT;
				error = Messages.getString("OS2200ProjectUpdate.noAccount", project.getName(), login); //$NON-NLS-1$
			} else {
				status = OS2200FileInterface.connectCifs(account.getHostAccount(), getShareName(props), report);
				addToHostProjMap(account.getName(), project.getName());
				if (status != 0)
					error = OS2200FileInterface.getConnectErrorMsg(status, project);
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			status = OS2200FileInterface.NO_ACCOUNT;
			error = e.getMessage();
		}
		try {
			project.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, Boolean.toString(status == 0));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		if (error != null) {
			OS2200CorePlugin.logger.warn(error);
			if (report) {
				final String text = error;
				Display.getDefault().asyncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(),
						Messages.getString("OS2200ProjectUpdate.31"), text)); //$NON-NLS-1$
			}
		}
		return status;
	}

	private static void addToHostProjMap(String login, String project) {
		synchronized (hostProjMap) {
			List<String> list = hostProjMap.computeIfAbsent(login, k -> new ArrayList<String>());
			if (!list.contains(project))
				list.add(project);
		}
	}

	/** Takes a project off its host's list. */
	public static void updateHostProjMap(String login, String project) {
		synchronized (hostProjMap) {
			List<String> list = hostProjMap.get(login);
			if (list != null)
				list.remove(project);
		}
	}

	/** @return the OS 2200 projects of the workspace whose login account is login */
	public static List<String> getProjListOfHost(String login) {
		List<String> list = new ArrayList<String>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				if (project.isOpen() && project.hasNature(OS2200CorePlugin.NATURE_ID)
						&& login.equalsIgnoreCase(getProperties(project).getProperty("hostID", ""))) //$NON-NLS-1$ //$NON-NLS-2$
					list.add(project.getName());
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		}
		synchronized (hostProjMap) {
			for (String p : hostProjMap.getOrDefault(login, new ArrayList<String>()))
				if (!list.contains(p) && ResourcesPlugin.getWorkspace().getRoot().getProject(p).exists())
					list.add(p);
		}
		return list;
	}

	/** @return the OS 2200 projects that use any login account of the host account */
	public static List<String> getProjListFromAssociatedHost(HostAccount host) {
		List<String> list = new ArrayList<String>();
		for (LoginAccount account : LoginAccount.getLoginAccounts())
			if (account.getHostAccount() == host)
				for (String p : getProjListOfHost(account.getName()))
					if (!list.contains(p))
						list.add(p);
		return list;
	}

	/** @return whether the file is a link substituted by a character set conversion */
	public static boolean isConverted(IFile file) {
		try {
			return file.getPersistentProperty(OS2200ArchitectureConstant.TRANS_WRITTEN) != null;
		} catch (CoreException e) {
			return false;
		}
	}

	/** @return the character set of a linked element, or null */
	public static String getCharConversion(IFile file) {
		try {
			String charSet = file.getPersistentProperty(OS2200ArchitectureConstant.CHAR_SET);
			return charSet == null || charSet.isEmpty() ? null : charSet;
		} catch (CoreException e) {
			return null;
		}
	}

	public static boolean hasCharConversion(IFile file) {
		String charSet = getCharConversion(file);
		return charSet != null && !CharacterConversion.NONE.equalsIgnoreCase(charSet);
	}

	/**
	 * Links the elements that have a link name into the project: each link points at the cached
	 * copy of its element, a placeholder when the element is not downloaded yet. A file of the
	 * project at a link's name (saved there by Save As) becomes the element, on the host and in the
	 * cache. An existing link takes the element's character set.
	 */
	public static void addLinks(IProject project, ArrayList<ElementSelectionObject> esoList, IProgressMonitor monitor)
			throws CoreException {
		String cifsDir = OS2200FileInterface.getCIFSDir(project);
		Path cacheDir = TDECoreUtilities.getFullProjectpath(new Path(cifsDir));
		for (ElementSelectionObject eso : esoList) {
			if (monitor != null && monitor.isCanceled())
				return;
			if (eso.linkName != null && DeletedFlag.equals(eso.elementType) && project.getFile(eso.linkName.trim()).exists())
				linkNotes = true;
			if (eso.linkName == null || eso.linkName.trim().isEmpty() || DeletedFlag.equals(eso.elementType))
				continue;
			File cached = cacheDir.append(eso.elementName).toFile();
			File remote = new File(cifsDir, eso.elementName);
			IFile link = project.getFile(eso.linkName.trim());
			if (link.exists() && !link.isLinked()) {
				String error = TDECoreUtilities.getInstance().copyToHost(link.getLocation().toFile(), remote);
				if (error.isEmpty())
					error = TDECoreUtilities.getInstance().copyToLocal(remote, cached);
				if (!error.isEmpty())
					throw new CoreException(new Status(IStatus.ERROR, OS2200CorePlugin.PLUGIN_ID, error));
				link.delete(true, null);
				TDECoreUtilities.updateTOC(cacheDir.toFile(), null, eso.elementName);
			}
			if (!cached.exists())
				TDECoreUtilities.getInstance().createUnInitializedFile(remote, cached);
			if (!link.exists()) {
				link.createLink(new Path(cached.getAbsolutePath()), IResource.ALLOW_MISSING_LOCAL, monitor);
				link.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE,
						TDECoreUtilities.isUnInitializedFile(cached) ? "True" : "False"); //$NON-NLS-1$ //$NON-NLS-2$
				link.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True"); //$NON-NLS-1$
			}
			link.setPersistentProperty(OS2200ArchitectureConstant.CHAR_SET,
					eso.ConvName != null && !CharacterConversion.NONE.equalsIgnoreCase(eso.ConvName) ? eso.ConvName : null);
		}
	}

	/** Whether addLinks kept links to elements gone from the host since the last note. */
	private static boolean linkNotes;

	/** Tells the user that links to elements gone from the host were kept, when addLinks kept any. */
	public static void displayLinkNotes() {
		if (!linkNotes)
			return;
		linkNotes = false;
		Display.getDefault().syncExec(() -> MessageDialog.openInformation(Display.getDefault().getActiveShell(),
				Messages.getString("OS2200ProjectUpdate.31"), Messages.getString("OS2200ProjectUpdate.24"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the attributes of the problem markers of a file, to be put back after it is re-linked */
	public static ArrayList<Map> saveMarkers(IFile file) {
		ArrayList<Map> list = new ArrayList<Map>();
		try {
			for (IMarker marker : file.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO))
				list.add(marker.getAttributes());
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return list;
	}

	/** Puts problem markers with the saved attributes on file. */
	public static void copyMarks(ArrayList<Map> markers, IFile file) {
		for (Map attributes : markers) {
			try {
				file.createMarker(IMarker.PROBLEM).setAttributes(attributes);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		}
	}

	/** @return the editors with unsaved changes to files of the project */
	public static IEditorPart[] getDirtyEditorsAssociatedToProj(IProject project) {
		List<IEditorPart> parts = new ArrayList<IEditorPart>();
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
			for (IWorkbenchPage page : window.getPages())
				for (IEditorReference ref : page.getEditorReferences()) {
					IEditorPart part = ref.getEditor(false);
					try {
						if (part != null && part.isDirty() && ref.getEditorInput() instanceof IFileEditorInput in
								&& in.getFile().getProject().equals(project))
							parts.add(part);
					} catch (PartInitException e) {
						OS2200CorePlugin.logger.warn(e.getMessage(), e);
					}
				}
		return parts.toArray(new IEditorPart[0]);
	}

	/**
	 * Deletes a linked element on the host (its file on the share), its cached copy and the link.
	 * @param deleteVersions whether the other versions of the element, their cached copies and links go too
	 * @return 0 on success, else a share status
	 */
	public static long deleteFileFromOS2200Project(IFile file, boolean deleteVersions) {
		long status = connectOS2200(file.getProject(), false);
		if (status != 0)
			return status;
		File cached = file.getRawLocation().toFile();
		String remotePath = TDECoreUtilities.getCIFSPathFromFilePath(cached.getPath());
		if (remotePath == null)
			return OS2200FileInterface.NOT_FOUND;
		File remote = new File(remotePath);
		List<File> doomed = new ArrayList<File>();
		doomed.add(remote);
		if (deleteVersions) {
			String base = remote.getName().contains(".") ? remote.getName().substring(0, remote.getName().indexOf('.')) //$NON-NLS-1$
					: remote.getName();
			File[] all = remote.getParentFile().listFiles();
			if (all != null)
				for (File f : all)
					if (!f.equals(remote) && (f.getName().equalsIgnoreCase(base) || f.getName().toUpperCase().startsWith(base.toUpperCase() + "."))) //$NON-NLS-1$
						doomed.add(f);
		}
		for (File f : doomed)
			if (f.exists() && !f.delete())
				return OS2200FileInterface.ACCESS_DENIED;
		for (File f : doomed)
			TDECoreUtilities.updateTOC(cached.getParentFile(), f.getName(), null);
		cached.delete();
		try {
			for (File f : doomed.subList(1, doomed.size())) {
				File copy = new File(cached.getParentFile(), f.getName());
				for (IFile link : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(copy.toURI()))
					if (link.getProject().equals(file.getProject()))
						link.delete(true, null);
				copy.delete();
			}
			file.delete(true, null);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return OS2200FileInterface.ACCESS_DENIED;
		}
		return 0;
	}
}
