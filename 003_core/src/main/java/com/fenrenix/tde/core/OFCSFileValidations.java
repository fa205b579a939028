package com.fenrenix.tde.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fenrenix.os2200.util.TDECoreUtilities;

/**
 * The browsing behind the OS 2200 File Explorer: reads what the user types (QUAL*, QUAL*FILE.,
 * QUAL*FILE.ELT/VER, with '=' for any run of characters and '?' for one in the last part) against
 * the host's share directory, and tells the view what to list or which file to open. On a
 * work-file share (share state 2) names are the share's own entries, and a sub-directory is
 * entered as NAME\. Directory listings are kept until refreshed or cleared.
 */
public class OFCSFileValidations {

	/** What the last input produced. */
	public enum Status {
		EMPTY, NONE, QUAL_LIST, QUAL_FILTER, FILE_LIST, FILE_FILTER, ELT_LIST, ELT_FILTER
	}

	/** The field a message is about. */
	public enum Position {
		HOST, SHARE, FILE
	}

	/** The list entry that goes up a level. */
	public static final String UP = " .."; //$NON-NLS-1$

	protected static final int WORK_FILE_SHARE = 2;

	private static OFCSFileValidations instance;

	private final Map<String, String[]> listings = new HashMap<String, String[]>();

	protected Status structStatus = Status.NONE;
	protected String parentStr = ""; //$NON-NLS-1$
	protected int idx = -1;
	protected String[] qualList, qualFilter, fileList, fileFilter, eltFilter;
	protected String[][] eltList = new String[2][];
	protected Position errPosition = Position.FILE;
	protected String openPath = ""; //$NON-NLS-1$
	protected String openUp = ""; //$NON-NLS-1$
	protected String returnPaths = ""; //$NON-NLS-1$

	protected OFCSFileValidations() {
	}

	public static synchronized OFCSFileValidations getOFCSFileValidationsInstance() {
		if (instance == null)
			instance = new OFCSFileValidations();
		return instance;
	}

	/** @return the share directory, or null with the message set in errPosition */
	protected File shareDir(String host, int shareState, String shareName) {
		if (!new File(TDECoreUtilities.getShareRoot(), host).isDirectory()) {
			errPosition = Position.HOST;
			return null;
		}
		File dir = OS2200FileInterface.getShareDir(host,
				shareState == OS2200ProjectUpdate.Share.stdShare.value() ? OS2200ProjectUpdate.STD_SHARE : shareName);
		if (!dir.isDirectory()) {
			errPosition = Position.SHARE;
			return null;
		}
		return dir;
	}

	/** @return the child of dir with this name in any case (with the MFD prefix first), or null */
	protected static File child(File dir, String name, String mfd) {
		String[] names = dir.list();
		if (names == null)
			return null;
		for (String prefix : new String[] { mfd == null ? "" : mfd, "" }) //$NON-NLS-1$
			for (String n : names)
				if (n.equalsIgnoreCase(prefix + name))
					return new File(dir, n);
		return null;
	}

	private String[] list(File dir, boolean directories, boolean refresh) {
		String key = dir.getAbsolutePath() + (directories ? "/d" : "/f"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] names = refresh ? null : listings.get(key);
		if (names == null) {
			File[] files = dir.listFiles(f -> !f.getName().startsWith(".") && f.isDirectory() == directories); //$NON-NLS-1$
			names = new String[files == null ? 0 : files.length];
			for (int i = 0; i < names.length; i++)
				names[i] = files[i].getName();
			Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
			listings.put(key, names);
		}
		return names;
	}

	private static boolean isFilter(String part) {
		return part.contains("=") || part.contains("?"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String[] filter(String[] names, String pattern) {
		String regex = pattern.toUpperCase().replaceAll("[^A-Z0-9=?]", "\\\\$0").replace("=", ".*").replace("?", "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		List<String> out = new ArrayList<String>();
		for (String n : names)
			if (n.toUpperCase().matches(regex))
				out.add(n);
		return out.toArray(new String[0]);
	}

	private static String[] withUp(String[] names) {
		String[] out = new String[names.length + 1];
		out[0] = UP;
		System.arraycopy(names, 0, out, 1, names.length);
		return out;
	}

	private void show(Status status, String parent, String[] names) {
		structStatus = names.length == 0 && (status == Status.QUAL_LIST || status == Status.FILE_LIST
				|| status == Status.ELT_LIST) ? Status.EMPTY : status;
		parentStr = parent;
		if (!parent.isEmpty())
			names = withUp(names);
		switch (status) {
		case QUAL_LIST -> qualList = names;
		case QUAL_FILTER -> qualFilter = names;
		case FILE_LIST -> fileList = names;
		case FILE_FILTER -> fileFilter = names;
		case ELT_FILTER -> eltFilter = names;
		default -> eltList[idx] = names;
		}
	}

	private String fail(Position position, String key, String arg) {
		structStatus = Status.NONE;
		errPosition = position;
		return Messages.getString(key, arg);
	}

	/** The element file for ELT, ELT/VER or ELT.VER in dir, or null. */
	protected static File element(File dir, String name) {
		File f = child(dir, name.replace('/', '.'), null);
		return f != null && f.isFile() ? f : null;
	}

	/**
	 * Reads the input against the share.
	 * @return "" or a message for the field getErrPosition() names
	 */
	public String validateInput(String host, int shareState, String shareName, String mfd, String input,
			boolean refresh) {
		openPath = ""; //$NON-NLS-1$
		errPosition = Position.FILE;
		File share = shareDir(host, shareState, shareName);
		if (share == null)
			return fail(errPosition, errPosition == Position.HOST ? "OFCSFileValidations.noHost" //$NON-NLS-1$
					: "OFCSFileValidations.noShare", errPosition == Position.HOST ? host : shareName); //$NON-NLS-1$
		String in = input.trim().toUpperCase();
		if (shareState == WORK_FILE_SHARE)
			return workFileShare(share, in, refresh);
		int star = in.indexOf('*');
		if (star < 0) {
			idx = -1;
			if (in.isEmpty()) {
				show(Status.QUAL_LIST, "", list(share, true, refresh)); //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			}
			if (isFilter(in)) {
				show(Status.QUAL_FILTER, "", filter(list(share, true, refresh), in)); //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			}
			in = in + "*"; //$NON-NLS-1$
			star = in.length() - 1;
		}
		String qual = in.substring(0, star);
		File qualDir = child(share, qual, mfd);
		if (qualDir == null || !qualDir.isDirectory())
			return fail(Position.FILE, "OFCSFileValidations.noQualifier", qual); //$NON-NLS-1$
		String rest = in.substring(star + 1);
		int dot = rest.indexOf('.');
		String file = dot < 0 ? rest : rest.substring(0, dot);
		if (file.isEmpty() || isFilter(file)) {
			idx = -1;
			String[] files = list(qualDir, true, refresh);
			String[] data = list(qualDir, false, refresh);
			String[] all = Arrays.copyOf(files, files.length + data.length);
			System.arraycopy(data, 0, all, files.length, data.length);
			show(file.isEmpty() ? Status.FILE_LIST : Status.FILE_FILTER, qual + "*", //$NON-NLS-1$
					file.isEmpty() ? all : filter(all, file));
			return ""; //$NON-NLS-1$
		}
		File fileDir = child(qualDir, file, null);
		if (fileDir == null)
			return fail(Position.FILE, "OFCSFileValidations.noFile", qual + "*" + file); //$NON-NLS-1$ //$NON-NLS-2$
		if (fileDir.isFile()) {
			openPath = fileDir.getPath();
			return ""; //$NON-NLS-1$
		}
		String elt = dot < 0 ? "" : rest.substring(dot + 1); //$NON-NLS-1$
		String parent = qual + "*" + file + "."; //$NON-NLS-1$ //$NON-NLS-2$
		return elements(fileDir, parent, elt, 0, refresh);
	}

	private String elements(File dir, String parent, String elt, int level, boolean refresh) {
		if (elt.isEmpty() || isFilter(elt)) {
			idx = level;
			String[] names = list(dir, false, refresh);
			if (level > 0) {
				String[] dirs = list(dir, true, refresh);
				names = Arrays.copyOf(names, names.length + dirs.length);
				System.arraycopy(dirs, 0, names, names.length - dirs.length, dirs.length);
			}
			show(elt.isEmpty() ? Status.ELT_LIST : Status.ELT_FILTER, parent, elt.isEmpty() ? names : filter(names, elt));
			return ""; //$NON-NLS-1$
		}
		File f = element(dir, elt);
		if (f == null)
			return fail(Position.FILE, "OFCSFileValidations.noElement", parent + elt); //$NON-NLS-1$
		openPath = f.getPath();
		return ""; //$NON-NLS-1$
	}

	/** A work-file share: its entries are elements; NAME\ enters a sub-directory. */
	private String workFileShare(File share, String in, boolean refresh) {
		int slash = in.lastIndexOf('\\');
		File dir = share;
		if (slash >= 0) {
			for (String part : in.substring(0, slash).split("\\\\")) { //$NON-NLS-1$
				dir = child(dir, part, null);
				if (dir == null || !dir.isDirectory())
					return fail(Position.FILE, "OFCSFileValidations.noFile", in.substring(0, slash)); //$NON-NLS-1$
			}
		}
		return elements(dir, slash >= 0 ? in.substring(0, slash + 1) : "", in.substring(slash + 1), //$NON-NLS-1$
				slash >= 0 ? 1 : 0, refresh);
	}

	/** @return the input one level up: QUAL*FILE.ELT gives QUAL*FILE., which gives QUAL*, which gives "" */
	protected static String up(String path) {
		String p = path.trim();
		if (p.contains("*")) { //$NON-NLS-1$
			int star = p.indexOf('*');
			int dot = p.indexOf('.', star);
			if (p.endsWith("*")) //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			if (dot < 0 || dot == p.length() - 1)
				return p.substring(0, star + 1);
			return p.substring(0, dot + 1);
		}
		if (p.endsWith("\\")) //$NON-NLS-1$
			p = p.substring(0, p.length() - 1);
		return p.substring(0, p.lastIndexOf('\\') + 1);
	}

	/** Lists the level above path. */
	public String performUpOperation(String host, int shareState, String shareName, String mfd, String path,
			boolean refresh) {
		return validateInput(host, shareState, shareName, mfd, up(path), refresh);
	}

	/**
	 * Checks the names picked under parent: the files among them go to getOpenUp() (names) and
	 * getReturnPaths() (their paths), comma-separated.
	 * @param justGetPaths whether only the paths are wanted
	 * @return "" or the names that are no files and are left out
	 */
	public String validateMultipleOpen(String host, int shareState, String shareName, String parent, String[] names,
			boolean justGetPaths) {
		List<String> open = new ArrayList<String>();
		List<String> paths = new ArrayList<String>();
		List<String> skipped = new ArrayList<String>();
		for (String name : names) {
			if (UP.equals(name))
				continue;
			String saved = openPath;
			validateInput(host, shareState, shareName, "", parent + name, false); //$NON-NLS-1$
			if (!openPath.isEmpty()) {
				open.add(name);
				paths.add(openPath);
			} else
				skipped.add(name);
			openPath = saved;
		}
		openUp = justGetPaths ? "" : String.join(",", open); //$NON-NLS-1$ //$NON-NLS-2$
		returnPaths = String.join(",", paths); //$NON-NLS-1$
		return skipped.isEmpty() ? "" : Messages.getString("OFCSFileValidations.notFiles", String.join(", ", skipped)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Forgets the listings of the host's shares. */
	public String clearLocalCache(String host) {
		String prefix = new File(TDECoreUtilities.getShareRoot(), host).getAbsolutePath();
		listings.keySet().removeIf(k -> k.startsWith(prefix));
		return ""; //$NON-NLS-1$
	}

	public Status getStructStatus() {
		return structStatus;
	}

	public String getParentStr() {
		return parentStr;
	}

	public int getIdx() {
		return idx;
	}

	public String[] getQualList() {
		return qualList;
	}

	public String[] getQualFilter() {
		return qualFilter;
	}

	public String[] getFileList() {
		return fileList;
	}

	public String[] getFileFilter() {
		return fileFilter;
	}

	public String[][] getEltList() {
		return eltList;
	}

	public String[] getEltFilter() {
		return eltFilter;
	}

	public Position getErrPosition() {
		return errPosition;
	}

	public String getOpenPath() {
		return openPath;
	}

	public String getOpenUp() {
		return openUp;
	}

	public String getReturnPaths() {
		return returnPaths;
	}
}
