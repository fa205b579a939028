package com.fenrenix.os2200.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * The local cache of host elements. The host's CIFS share is a directory tree under the share root
 * (setting {@link #SHARE_ROOT_PROPERTY}): host/share/qualifier/file/element, as the share is seen
 * from the client. The cache keeps copies of the elements under the same relative paths in the
 * workspace metadata; project files are links to the cached copies. An element not yet
 * downloaded is an empty placeholder dated 1 ms.
 */
public class TDECoreUtilities {

	/** System property naming the directory that holds the hosts' CIFS shares. */
	public static final String SHARE_ROOT_PROPERTY = "os2200.share.root"; //$NON-NLS-1$

	/** Name of the table-of-contents file written into each cached work-file directory. */
	public static final String TOC_FILE = ".toc"; //$NON-NLS-1$

	private static final String PROBLEMS_VIEW = "org.eclipse.ui.views.ProblemView"; //$NON-NLS-1$

	private static TDECoreUtilities instance;

	private final Map<String, FileInfo> fileInfos = Collections.synchronizedMap(new HashMap<String, FileInfo>());

	private WatchService watcher;

	private TDECoreUtilities() {
	}

	public static synchronized TDECoreUtilities getInstance() {
		if (instance == null)
			instance = new TDECoreUtilities();
		return instance;
	}

	/** @return the directory that holds the hosts' CIFS shares */
	public static File getShareRoot() {
		return new File(System.getProperty(SHARE_ROOT_PROPERTY,
				System.getProperty("user.home") + File.separator + "os2200share")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the directory of the cache */
	public static File getCacheRoot() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append(".metadata/.plugins/com.fenrenix.tde.core/cache").toFile(); //$NON-NLS-1$
	}

	private static IPath relative(IPath path, File root) {
		IPath base = new Path(root.getAbsolutePath());
		if (!base.isPrefixOf(path))
			return null;
		return path.removeFirstSegments(base.segmentCount()).setDevice(null).makeRelative();
	}

	/** @return the cache directory or file for a path on the CIFS share */
	public static Path getFullProjectpath(IPath cifsPath) {
		IPath rel = relative(cifsPath, getShareRoot());
		if (rel == null)
			rel = cifsPath.setDevice(null).makeRelative();
		return new Path(new Path(getCacheRoot().getAbsolutePath()).append(rel).toOSString());
	}

	public static Path getFullProjectpath(String cifsPath) {
		return getFullProjectpath(new Path(cifsPath));
	}

	/** @return the CIFS share file of a cached file, or null when the path is not in the cache */
	public static String getCIFSPathFromFilePath(String cachePath) {
		IPath rel = relative(new Path(cachePath), getCacheRoot());
		if (rel == null)
			return null;
		return new Path(getShareRoot().getAbsolutePath()).append(rel).toOSString();
	}

	/** @return the segments host, share, ... of a path under root, or null when it is not under root */
	public static String[] shareSegments(IPath path, File root) {
		IPath rel = relative(path, root);
		return rel == null ? null : rel.segments();
	}

	/**
	 * @return "QUAL*FILE.ELT/VER ON HOST" for host/share/QUAL/FILE/ELT.VER under root,
	 *         "SHARE.ELT/VER ON HOST" for host/share/ELT.VER, or null
	 */
	private static String to2200Format(IPath path, File root) {
		String[] s = shareSegments(path, root);
		if (s == null)
			return null;
		if (s.length == 5)
			return s[2] + "*" + s[3] + "." + s[4].replace('.', '/') + " ON " + s[0]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (s.length == 4)
			return s[2] + "*" + s[3] + ". ON " + s[0]; //$NON-NLS-1$ //$NON-NLS-2$
		if (s.length == 3)
			return s[1] + "." + s[2].replace('.', '/') + " ON " + s[0]; //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	/** @return the OS 2200 name of a cached element, or the path itself outside the cache */
	public static String getOS2200FormatfromCachePath(IPath cachePath) {
		String name = to2200Format(cachePath, getCacheRoot());
		return name != null ? name : cachePath.toOSString();
	}

	public static String getOS2200FormatfromCachePath(String cachePath) {
		return getOS2200FormatfromCachePath(new Path(cachePath));
	}

	/** @return the OS 2200 name of a cached or CIFS share file, or the path itself */
	public static String get2200FormatFromPath(String path) {
		String name = to2200Format(new Path(path), getCacheRoot());
		if (name == null)
			name = to2200Format(new Path(path), getShareRoot());
		return name != null ? name : path;
	}

	/** @return the install directory of a bundle */
	public static IPath getPluginDirectoryPath(String bundleId) {
		Bundle bundle = Platform.getBundle(bundleId);
		try {
			URL url = FileLocator.toFileURL(bundle.getEntry("/")); //$NON-NLS-1$
			return new Path(new File(url.getPath()).getAbsolutePath());
		} catch (IOException e) {
			log(e);
			return new Path(""); //$NON-NLS-1$
		}
	}

	/**
	 * Brings a cached work-file directory up to the host's: new elements get a placeholder (or a
	 * copy when placeholders is false), elements gone from the host are removed, and the table of
	 * contents and the refresh time are written.
	 */
	public static void synchronize(File remoteDir, File localDir, boolean placeholders) throws IOException {
		if (!remoteDir.isDirectory())
			throw new IOException(remoteDir + " is not reachable"); //$NON-NLS-1$
		localDir.mkdirs();
		String[] names = remoteDir.list((d, n) -> new File(d, n).isFile());
		Arrays.sort(names);
		List<String> remote = Arrays.asList(names);
		for (String name : names) {
			File local = new File(localDir, name);
			File source = new File(remoteDir, name);
			if (!local.exists()) {
				if (placeholders)
					getInstance().createUnInitializedFile(source, local);
				else
					Files.copy(source.toPath(), local.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		for (File local : localDir.listFiles(File::isFile))
			if (!local.getName().equals(TOC_FILE) && !remote.contains(local.getName()))
				local.delete();
		Files.write(new File(localDir, TOC_FILE).toPath(), remote);
		PrefKeyStoreConst.setPrefValue(PrefKeyStoreConst.CACHE_TIMESTAMP + remoteDir.getAbsolutePath(),
				DateFormat.getDateTimeInstance().format(new Date()));
	}

	/** @return the element names of a cached work-file directory's table of contents */
	public static List<String> readTOC(File localDir) {
		try {
			return new ArrayList<String>(Files.readAllLines(new File(localDir, TOC_FILE).toPath()));
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}

	/** Puts an element made or renamed on the host into the table of contents of its cached work-file directory, or takes one deleted there out (newName null). */
	public static void updateTOC(File localDir, String oldName, String newName) {
		List<String> toc = readTOC(localDir);
		toc.remove(oldName);
		if (newName != null && !toc.contains(newName))
			toc.add(newName);
		Collections.sort(toc);
		try {
			Files.write(new File(localDir, TOC_FILE).toPath(), toc);
		} catch (IOException e) {
			log(e);
		}
	}

	/** Creates the empty placeholder of a host element not downloaded yet. */
	public void createUnInitializedFile(File remote, File local) {
		try {
			local.getParentFile().mkdirs();
			local.createNewFile();
			local.setLastModified(1);
			addFileInfo(new FileInfo(local.getPath(), remote.getPath(), 1, remote.lastModified()));
		} catch (IOException e) {
			log(e);
		}
	}

	public static boolean isUnInitializedFile(String localPath) {
		File file = new File(localPath);
		return file.isFile() && file.length() == 0 && file.lastModified() == 1;
	}

	public static boolean isUnInitializedFile(File file) {
		return isUnInitializedFile(file.getPath());
	}

	public static boolean isUnInitializedFile(IFile file) {
		try {
			if ("True".equals(file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE))) //$NON-NLS-1$
				return true;
		} catch (CoreException e) {
			log(e);
		}
		return file.getRawLocation() != null && isUnInitializedFile(file.getRawLocation().toOSString());
	}

	/** @return whether the cached file and its host file are the same age and size */
	public static boolean isPhysicallyInSync(File local) {
		String remotePath = getCIFSPathFromFilePath(local.getPath());
		if (remotePath == null)
			return false;
		File remote = new File(remotePath);
		return remote.exists() && remote.lastModified() == local.lastModified() && remote.length() == local.length();
	}

	/**
	 * @return the record of the last copy of a cached file; the records are kept in memory only, so
	 *         when none is held (after a restart) it is built from the cached copy, which keeps the
	 *         host file's time when it is copied, and the host file: the older of their times
	 */
	public FileInfo getFileInfo(String localPath) {
		File local = new File(localPath).getAbsoluteFile();
		FileInfo info = fileInfos.get(local.getPath());
		String remote = getCIFSPathFromFilePath(local.getPath());
		if (info == null && remote != null && local.isFile()) {
			long copied = Math.min(local.lastModified(), new File(remote).lastModified());
			info = new FileInfo(local.getPath(), remote, copied, copied);
			addFileInfo(info);
		}
		return info;
	}

	public void addFileInfo(FileInfo info) {
		fileInfos.put(new File(info.getLocalFile()).getAbsolutePath(), info);
	}

	private String copy(File from, File to) {
		try {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
			return ""; //$NON-NLS-1$
		} catch (IOException e) {
			log(e);
			return e.getClass().getSimpleName() + ": " + e.getMessage(); //$NON-NLS-1$
		}
	}

	/**
	 * Copies a host file into the cache, keeping its time.
	 * @return "" on success, else the error
	 */
	public String copyToLocal(File remote, File local) {
		String error = copy(remote, local);
		if (error.isEmpty())
			addFileInfo(new FileInfo(local.getPath(), remote.getPath(), local.lastModified(), remote.lastModified()));
		return error;
	}

	/**
	 * Copies a cached file to the host, keeping its time.
	 * @return "" on success, else the error
	 */
	public String copyToHost(File local, File remote) {
		String error = copy(local, remote);
		if (error.isEmpty())
			addFileInfo(new FileInfo(local.getPath(), remote.getPath(), local.lastModified(), remote.lastModified()));
		return error;
	}

	/**
	 * @param direction 0: from the host into the cache, 1: from the cache to the host
	 * @return "" on success, else the error
	 */
	public String initiateCopying(File remote, File local, int direction) {
		return direction == 1 ? copyToHost(local, remote) : copyToLocal(remote, local);
	}

	/**
	 * Downloads an element that is still a placeholder.
	 * @param refresh whether to refresh the workspace file afterwards
	 * @return "" on success, else the error
	 */
	public String downloadingUnInitializedElement(IFile file, boolean refresh) {
		String local = file.getRawLocation().toOSString();
		String remote = getCIFSPathFromFilePath(local);
		if (remote == null)
			return local + " is not in the cache"; //$NON-NLS-1$
		String error = copyToLocal(new File(remote), new File(local));
		if (!error.isEmpty())
			return error;
		try {
			file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False"); //$NON-NLS-1$
			file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True"); //$NON-NLS-1$
			if (refresh)
				file.refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			log(e);
		}
		return ""; //$NON-NLS-1$
	}

	public static boolean makedir(IPath path) {
		File dir = path.toFile();
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean delete(File file) {
		if (file.isDirectory())
			for (File child : file.listFiles())
				delete(child);
		return file.delete() || !file.exists();
	}

	/**
	 * Watches a cache directory: a cached file changed on disk while its host file did not is
	 * marked out of sync in the workspace.
	 */
	public synchronized void monitor(String dir) {
		try {
			if (watcher == null) {
				watcher = FileSystems.getDefault().newWatchService();
				Thread thread = new Thread(this::watch, "OS 2200 cache monitor"); //$NON-NLS-1$
				thread.setDaemon(true);
				thread.start();
			}
			new File(dir).toPath().register(watcher, StandardWatchEventKinds.ENTRY_MODIFY);
		} catch (IOException e) {
			log(e);
		}
	}

	private void watch() {
		while (true) {
			WatchKey key;
			try {
				key = watcher.take();
			} catch (InterruptedException e) {
				return;
			}
			java.nio.file.Path dir = (java.nio.file.Path) key.watchable();
			for (WatchEvent<?> event : key.pollEvents()) {
				if (!(event.context() instanceof java.nio.file.Path name))
					continue;
				File local = dir.resolve(name).toFile();
				FileInfo info = getFileInfo(local.getPath());
				if (info == null || !info.localFileModified() || isPhysicallyInSync(local))
					continue;
				for (IFile file : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(local.toURI()))
					try {
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //$NON-NLS-1$
					} catch (CoreException e) {
						log(e);
					}
			}
			key.reset();
		}
	}

	/**
	 * Makes a double click on a problem of a cached element that is not downloaded yet download it
	 * first, so the editor opens on its text.
	 */
	public static void addDoubleClickListenerOnProblemsView() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
				for (IWorkbenchPage page : window.getPages()) {
					IViewPart view = page.findView(PROBLEMS_VIEW);
					if (view != null)
						hook(view);
					page.addPartListener(new IPartListener2() {
						public void partOpened(IWorkbenchPartReference ref) {
							if (PROBLEMS_VIEW.equals(ref.getId()) && ref.getPart(false) instanceof IViewPart v)
								hook(v);
						}
					});
				}
		});
	}

	private static void hook(IViewPart view) {
		if (!(view.getSite().getSelectionProvider() instanceof StructuredViewer viewer)
				|| viewer.getData(PROBLEMS_VIEW) != null)
			return;
		viewer.setData(PROBLEMS_VIEW, Boolean.TRUE);
		viewer.addDoubleClickListener(e -> {
			if (!(e.getSelection() instanceof IStructuredSelection sel))
				return;
			for (Object o : sel.toList()) {
				IMarker marker = Adapters.adapt(o, IMarker.class);
				if (marker != null && marker.getResource() instanceof IFile file && isUnInitializedFile(file)) {
					String error = getInstance().downloadingUnInitializedElement(file, true);
					if (!error.isEmpty())
						MessageDialog.openError(view.getSite().getShell(), "Element not downloaded", error); //$NON-NLS-1$
				}
			}
		});
	}

	private static void log(Exception e) {
		if (UtilLogger.getLogger() != null)
			UtilLogger.getLogger().warn(e.getMessage(), e);
	}
}
