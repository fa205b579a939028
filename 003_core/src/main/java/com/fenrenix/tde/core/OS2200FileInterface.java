package com.fenrenix.tde.core;

import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Files on an OS 2200 host. The host's CIFS shares are directories: share S of host H is
 * {@link #getShareDir(String, String)} under the share root (setting
 * {@link TDECoreUtilities#SHARE_ROOT_PROPERTY}); connecting a share checks that it is there and
 * records it as connected, disconnecting forgets it.
 */
public class OS2200FileInterface {

	/** Share status: the host is not reachable (its directory is missing). */
	public static final long HOST_NOT_FOUND = 53;
	/** Share status: the host has no such share. */
	public static final long NOT_FOUND = 67;
	/** Share status: the share or a file on it can't be written. */
	public static final long ACCESS_DENIED = 5;
	/** Share status: the project names no known login account. */
	public static final long NO_ACCOUNT = -1;

	/** Set when the program must be restarted before its shares can be used again. */
	public static boolean forceRestart = false;

	/** Set to 1 by a connect that failed because the host was already connected under another user. */
	public static long error1219 = 0;

	/** Whether a mail client is set up for sending elements. */
	public static boolean isOutlookConfigured = false;

	/** Element name to its type, for elements whose name gives no type. */
	public static final Map<String, String> elementNameMap = new HashMap<String, String>();

	/** Kinds of host files. */
	public enum Type {
		ELEMENT, DATA
	}

	private static final String MACRO_FILE = "telnetMacros.properties"; //$NON-NLS-1$
	private static final String ELEMENT_TYPES_FILE = "elementTypes.properties"; //$NON-NLS-1$
	private static final String NAME = "[A-Za-z0-9$-]{1,12}"; //$NON-NLS-1$

	/** Host id + "/" + share name of the shares connected. */
	private static final Set<String> connected = Collections.synchronizedSet(new HashSet<String>());

	private static ISession session;

	/** @return the directory of share shareName of host cifsHost */
	public static File getShareDir(String cifsHost, String shareName) {
		File host = new File(TDECoreUtilities.getShareRoot(), cifsHost);
		// Share names are not case-sensitive (the File Explorer shows them in upper case).
		String[] shares = host.list();
		if (shares != null)
			for (String share : shares)
				if (share.equalsIgnoreCase(shareName))
					return new File(host, share);
		return new File(host, shareName);
	}

	private static String key(HostAccount host, String share) {
		return host.getCifsHostId().toUpperCase() + "/" + share.toUpperCase(); //$NON-NLS-1$
	}

	/**
	 * Connects a share of the host.
	 * @param report whether the outcome is logged at info level
	 * @return 0 when connected, {@link #HOST_NOT_FOUND} or {@link #NOT_FOUND}
	 */
	public static long connectCifs(HostAccount host, String shareName, boolean report) {
		long status;
		File share = getShareDir(host.getCifsHostId(), shareName);
		if (!new File(TDECoreUtilities.getShareRoot(), host.getCifsHostId()).isDirectory())
			status = HOST_NOT_FOUND;
		else if (!share.isDirectory())
			status = NOT_FOUND;
		else {
			connected.add(key(host, shareName));
			status = 0;
		}
		if (report)
			OS2200CorePlugin.logger.info("Share " + share + ": " + getConnectErrorMsg(status)); //$NON-NLS-1$ //$NON-NLS-2$
		return status;
	}

	/** @return 0 when the share was connected and is now disconnected, else {@link #NOT_FOUND} */
	public static long disconnectCifs(HostAccount host, String shareName) {
		return connected.remove(key(host, shareName)) ? 0 : NOT_FOUND;
	}

	/** @return whether any share of the host is connected */
	public static boolean isCifsConnected(HostAccount host) {
		return !getConnectedShares(host).isEmpty();
	}

	/** @return the names of the host's connected shares */
	public static List<String> getConnectedShares(HostAccount host) {
		List<String> shares = new ArrayList<String>();
		String prefix = host.getCifsHostId().toUpperCase() + "/"; //$NON-NLS-1$
		synchronized (connected) {
			for (String k : connected)
				if (k.startsWith(prefix))
					shares.add(k.substring(prefix.length()).toLowerCase());
		}
		return shares;
	}

	/** @return the CIFS hosts of the host accounts */
	public static List<String> getHostNames() {
		List<String> names = new ArrayList<String>();
		for (HostAccount host : HostAccount.getHostAccounts())
			if (!names.contains(host.getCifsHostId()))
				names.add(host.getCifsHostId());
		return names;
	}

	public static String getConnectErrorMsg(long status) {
		if (status == 0)
			return Messages.getString("OS2200FileInterface.connected"); //$NON-NLS-1$
		if (status == HOST_NOT_FOUND)
			return Messages.getString("OS2200FileInterface.hostNotFound"); //$NON-NLS-1$
		if (status == NOT_FOUND)
			return Messages.getString("OS2200FileInterface.shareNotFound"); //$NON-NLS-1$
		if (status == ACCESS_DENIED)
			return Messages.getString("OS2200FileInterface.accessDenied"); //$NON-NLS-1$
		if (status == NO_ACCOUNT)
			return Messages.getString("OS2200FileInterface.noAccount"); //$NON-NLS-1$
		return Messages.getString("OS2200FileInterface.error", Long.toString(status)); //$NON-NLS-1$
	}

	public static String getConnectErrorMsg(long status, IProject project) {
		return Messages.getString("OS2200FileInterface.projectShare", project.getName()) + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ getConnectErrorMsg(status);
	}

	public static String getConnectErrorMsg(long status, LoginAccount account, IFile file) {
		return Messages.getString("OS2200FileInterface.fileShare", file.getName(), account.getName()) + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ getConnectErrorMsg(status);
	}

	/** @return the work file's directory on the share (the share itself for a work-file share) */
	public static String getCIFSDir(Properties props) {
		LoginAccount account = LoginAccount.getLoginAccount(props.getProperty("hostID", "")); //$NON-NLS-1$ //$NON-NLS-2$
		if (account == null)
			return null;
		File dir = getShareDir(account.getHostAccount().getCifsHostId(), OS2200ProjectUpdate.getShareName(props));
		if (OS2200ProjectUpdate.getShareState(props) != OS2200ProjectUpdate.Share.nShare) {
			String workFile = props.getProperty("workFile", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (workFile.endsWith(".")) //$NON-NLS-1$
				workFile = workFile.substring(0, workFile.length() - 1);
			for (String part : workFile.split("\\*")) //$NON-NLS-1$
				dir = new File(dir, part);
		}
		return dir.getPath();
	}

	public static String getCIFSDir(IProject project) {
		try {
			return getCIFSDir(OS2200ProjectUpdate.getProperties(project));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * @param location a file on a host share
	 * @param share the value of the file's OS2200ProjectUpdate.Share
	 * @return its OS 2200 name: QUAL*FILE.ELT/VER, or SHARE.ELT/VER on a work-file share; the
	 *         location itself when it is not on a share
	 */
	public static String getPath(String location, int share) {
		String[] s = TDECoreUtilities.shareSegments(new Path(location), TDECoreUtilities.getShareRoot());
		if (s == null)
			return location;
		if (share == OS2200ProjectUpdate.Share.nShare.value() && s.length >= 2)
			return s[1] + "." + (s.length > 2 ? s[2].replace('.', '/') : ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (s.length >= 4)
			return s[2] + "*" + s[3] + "." + (s.length > 4 ? s[4].replace('.', '/') : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (s.length == 3)
			return s[2] + "*"; //$NON-NLS-1$
		return location;
	}

	/** @return the OS 2200 name to offer when saving to location */
	public static String getPathForsaveAs(String location, int share) {
		return getPath(location, share);
	}

	/** @return the QUAL*FILE of a location on a share, or "" */
	public static String getOS2200Path(String location, int share) {
		String path = getPath(location, share);
		if (path.equals(location) || !path.contains("*")) //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		return path.substring(0, path.indexOf('.') < 0 ? path.length() : path.indexOf('.'));
	}

	/** @return the CIFS directory path of a work file: "QUAL*FILE." gives "QUAL/FILE" */
	public static String getOS2200Path(String qualFile) {
		String path = qualFile.trim();
		if (path.endsWith(".")) //$NON-NLS-1$
			path = path.substring(0, path.length() - 1);
		return path.replace('*', '/');
	}

	/**
	 * Matches the elements of a work file with the links of the project: an element that a link
	 * of the project points at gets the link's name and character set; a link whose element is
	 * gone from the host is added with the type {@link OS2200ProjectUpdate#DeletedFlag}.
	 */
	public static InfoPack lnkProjWithElementNames(IProject project, InfoPack pack) {
		ArrayList<ElementSelectionObject> list = pack.getInfoList();
		if (list == null)
			return pack;
		Map<String, ElementSelectionObject> byName = new HashMap<String, ElementSelectionObject>();
		for (ElementSelectionObject eso : list)
			byName.put(eso.elementName.toUpperCase(), eso);
		try {
			for (IResource member : project.members()) {
				if (!(member instanceof IFile) || !member.isLinked() || member.getRawLocation() == null)
					continue;
				IFile file = (IFile) member;
				String element = file.getRawLocation().lastSegment();
				ElementSelectionObject eso = byName.get(element.toUpperCase());
				if (eso == null) {
					eso = new ElementSelectionObject(element, file.getName(), OS2200ProjectUpdate.DeletedFlag);
					list.add(eso);
				} else
					eso.linkName = file.getName();
				eso.ConvName = OS2200ProjectUpdate.getCharConversion(file);
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
		return pack;
	}

	/** @return the elements of the work file on the project's host */
	public static InfoPack getInfo(IProject project, String loginName, String workFile) {
		InfoPack pack = new InfoPack();
		pack.setQSFName(workFile);
		String dir = getCIFSDir(project);
		File[] files = dir == null ? null : new File(dir).listFiles(File::isFile);
		if (files == null)
			return pack;
		ArrayList<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
		for (File f : files)
			list.add(new ElementSelectionObject(f.getName(), "", "")); //$NON-NLS-1$ //$NON-NLS-2$
		Collections.sort(list, new ElementSelectionObjectComparator());
		pack.setInfoList(list);
		return lnkProjWithElementNames(project, pack);
	}

	/** @return whether an editor of the project is open on its member name */
	public static boolean isEditOpen(IProject project, String name) {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
			for (IWorkbenchPage page : window.getPages())
				for (IEditorReference ref : page.getEditorReferences())
					try {
						if (ref.getEditorInput() instanceof IFileEditorInput in && in.getFile().getProject().equals(project)
								&& in.getFile().getName().equalsIgnoreCase(name))
							return true;
					} catch (PartInitException e) {
						OS2200CorePlugin.logger.warn(e.getMessage(), e);
					}
		return false;
	}

	/** @return the active workbench window, or the first */
	public static IWorkbenchWindow UIActiveWindow() {
		IWorkbenchWindow[] window = new IWorkbenchWindow[1];
		Display.getDefault().syncExec(() -> {
			window[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window[0] == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)
				window[0] = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		});
		return window[0];
	}

	/** Opens a host file in the editor its input names (or the default editor for its name). */
	public static IEditorPart openFileInEditor(File file, OS2200FileEditorInput input) {
		IEditorPart[] part = new IEditorPart[1];
		Display.getDefault().syncExec(() -> {
			String id = input.getEditorid();
			if (id == null || PlatformUI.getWorkbench().getEditorRegistry().findEditor(id) == null) {
				IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());
				id = desc != null ? desc.getId() : "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
			}
			try {
				part[0] = UIActiveWindow().getActivePage().openEditor(input, id);
			} catch (PartInitException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				MessageDialog.openError(Display.getDefault().getActiveShell(), file.getName(), e.getMessage());
			}
		});
		return part[0];
	}

	/** Opens a host file unless it is too large for the memory left. */
	public static IEditorPart OpenAction(File file, OS2200FileEditorInput input) {
		if (MemChecker.getInstance().isLargeFile(file, true))
			return null;
		// The editor's title is the input's file name: the host file's own unless one was given.
		if (input.getFileName() == null)
			input.setFileName(file.getName());
		return openFileInEditor(file, input);
	}

	/** @return null when the host file can be read, else why not */
	public static String isFileReadable(File file, int share) {
		if (!file.exists())
			return Messages.getString("OS2200FileInterface.noFile", getPath(file.getPath(), share)); //$NON-NLS-1$
		if (file.isDirectory() || !file.canRead())
			return Messages.getString("OS2200FileInterface.unreadable", getPath(file.getPath(), share)); //$NON-NLS-1$
		return null;
	}

	/** @return DATA for a data file (a file outside a program file, or a #SEQ/#RND file), else ELEMENT */
	public static Type determineType(String path, int share) {
		String upper = path.toUpperCase();
		if (upper.endsWith("#SEQ") || upper.endsWith("#RND")) //$NON-NLS-1$ //$NON-NLS-2$
			return Type.DATA;
		String[] s = TDECoreUtilities.shareSegments(new Path(path), TDECoreUtilities.getShareRoot());
		if (share != OS2200ProjectUpdate.Share.nShare.value() && s != null && s.length == 4 && new File(path).isFile())
			return Type.DATA;
		return Type.ELEMENT;
	}

	/** @return an OS 2200 name: 1 to 12 letters, digits, '-' or '$' */
	public static boolean legalOS2200EltName(String name) {
		return name != null && name.matches(NAME);
	}

	/** @return whether name is a legal file name: [QUAL*]FILE[.] */
	public static boolean legalOS2200FileName(String name) {
		return name != null && name.trim().matches("(" + NAME + "\\*)?" + NAME + "\\.?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** @return whether name is a legal element name: ELT, ELT/VER or ELT.VER */
	public static boolean verifyEltName(String name) {
		return name != null && name.matches(NAME + "([./]" + NAME + ")?"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the type (extension) of a name when it is an element type, else "" */
	public static String checkForTypeMatch(String name) {
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return ""; //$NON-NLS-1$
		String ext = name.substring(dot + 1).toUpperCase();
		return Arrays.asList(OS2200ProjectUpdate.eltTypes).subList(1, OS2200ProjectUpdate.eltTypes.length).contains(ext)
				? ext : ""; //$NON-NLS-1$
	}

	/** Fills {@link #elementNameMap} from the user's elementTypes.properties (element=type). */
	public static void parseElementType() {
		File file = new File(HostAccount.PrivateUserPath() + ELEMENT_TYPES_FILE);
		if (!file.isFile())
			return;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		for (String name : props.stringPropertyNames())
			elementNameMap.put(name, props.getProperty(name));
	}

	/** @return the id of the editor that opens the file */
	public static String getEditorId(IFile file) {
		return getEditorId(file.getName());
	}

	public static String getEditorId(File file) {
		return getEditorId(file.getName());
	}

	private static String getEditorId(String name) {
		IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(name);
		return desc != null ? desc.getId() : "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
	}

	/** Tells the user that the project's work-file directory can't be used, and why. */
	public static void validatedWorkFileMsg(IProject project, String reason) {
		String text = Messages.getString("OS2200FileInterface." + reason, //$NON-NLS-1$
				OS2200ProjectUpdate.getWorkFileForProj(project), project.getName());
		Display.getDefault().syncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(),
				Messages.getString("OS2200FileInterface.11"), text)); //$NON-NLS-1$
	}

	/** Lets every user read and write the file. */
	public static void grantFullAccessToAllUsers(File file) {
		file.setReadable(true, false);
		file.setWritable(true, false);
	}

	/** @return the text of a file in the workspace encoding */
	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), ResourcesPlugin.getEncoding());
	}

	/**
	 * Logs in to the project's host over telnet, for {@link #executeCommand(String)}.
	 * @return "" when logged in, else the error
	 */
	public static String establishSession(Properties props) {
		LoginAccount account = LoginAccount.getLoginAccount(props.getProperty("hostID", "")); //$NON-NLS-1$ //$NON-NLS-2$
		if (account == null)
			return getConnectErrorMsg(NO_ACCOUNT);
		sessionLogout();
		session = Session.New(account);
		if (session == null)
			return getConnectErrorMsg(NO_ACCOUNT);
		String result = session.Login();
		if (!"".equals(result)) //$NON-NLS-1$
			sessionLogout();
		return result;
	}

	/** @return the host's reply to a command sent in the session of establishSession */
	public static String executeCommand(String command) {
		if (session == null)
			return ""; //$NON-NLS-1$
		session.SendCommand_ProtocolSpecific(command.endsWith("\n") ? command : command + "\n", false); //$NON-NLS-1$ //$NON-NLS-2$
		return session.getOutput();
	}

	public static void sessionLogout() {
		if (session != null)
			session.Logout();
		session = null;
	}

	/**
	 * Looks up the work file a work-file share stands for, with CIFSUT on the host.
	 * @return the work file (QUAL*FILE), or the host's reply when the share is unknown
	 */
	public static String getQSFfromCIFS(ISession ses, String share) {
		String out = ""; //$NON-NLS-1$
		for (String cmd : new String[] { "@cifsut", "cd /.cifs_shares", "ls -2" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (ses.SendCommand_ProtocolSpecific(cmd + "\n", false) != 0) { //$NON-NLS-1$
				String err = ses.getOutput();
				if (!cmd.equals("@cifsut")) { //$NON-NLS-1$
					ses.SendCommand_ProtocolSpecific("@\n", false); //$NON-NLS-1$
					ses.getOutput();
				}
				return err;
			}
			out = ses.getOutput();
		}
		ses.SendCommand_ProtocolSpecific("@\n", false); //$NON-NLS-1$
		ses.getOutput();
		for (String line : out.split("\n")) { //$NON-NLS-1$
			String[] words = line.trim().split("\\s+", 2); //$NON-NLS-1$
			if (words.length == 2 && words[0].equalsIgnoreCase(share))
				return words[1].trim();
		}
		return out;
	}

	/** @return the user's telnet macros, or null when there are none */
	public static Properties loadTelnetMacroProperties() {
		File file = new File(HostAccount.PrivateUserPath() + MACRO_FILE);
		if (!file.isFile())
			return null;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
			return null;
		}
		return props;
	}

	public static void saveTelnetMacroProperties(Properties props) throws IOException {
		try (OutputStream out = new FileOutputStream(HostAccount.PrivateUserPath() + MACRO_FILE)) {
			props.store(out, "Telnet macros"); //$NON-NLS-1$
		}
	}
}
