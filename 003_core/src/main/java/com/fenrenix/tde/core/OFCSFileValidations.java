package com.fenrenix.tde.core;

import com.fenrenix.os2200.util.PrefKeyStoreConst;
import com.fenrenix.os2200.util.TDECoreUtilities;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * What the OS 2200 File Explorer shows for a name typed or picked in it. On the OS 2200 share a
 * name is QUAL*FILE.ELT/VER: "" or a qualifier filter lists qualifiers, "QUAL*" lists the files of
 * a qualifier, "QUAL*FILE." the elements of a file, and a full element name is opened. On a
 * work-file share the share holds the elements themselves. The results are read back through the
 * getters.
 */
public class OFCSFileValidations {

	public enum Status {
		EMPTY, NONE, QUAL_LIST, QUAL_FILTER, FILE_LIST, FILE_FILTER, ELT_LIST, ELT_FILTER
	}

	/** The field of the File Explorer a message is about. */
	public enum Position {
		HOST, SHARE, FILE
	}

	private static final String UP = " .."; //$NON-NLS-1$

	private static final int WORK_FILE_SHARE = 2;

	private static OFCSFileValidations instance;

	private Status structStatus = Status.EMPTY;
	private String parentStr = ""; //$NON-NLS-1$
	private String openPath = ""; //$NON-NLS-1$
	private String openUp = ""; //$NON-NLS-1$
	private String returnPaths = ""; //$NON-NLS-1$
	private Position errPosition = Position.FILE;
	private int idx = -1;
	private String[] qualList = new String[0];
	private String[] qualFilter = new String[0];
	private String[] fileList = new String[0];
	private String[] fileFilter = new String[0];
	private String[][] eltList = new String[0][];
	private String[] eltFilter = new String[0];
	/** The MFD that validateInput last browsed under, where the names picked from its list are. */
	private String mfd;

	protected OFCSFileValidations() {
	}

	public static synchronized OFCSFileValidations getOFCSFileValidationsInstance() {
		if (instance == null)
			instance = new OFCSFileValidations();
		return instance;
	}

	/** The directory of the share to browse: under mfd (std#, shared#) when the share has one. */
	protected File shareDir(String host, int shareState, String share, String mfd) {
		if (share == null || share.isEmpty())
			share = OS2200ProjectUpdate.STD_SHARE;
		File dir = OS2200FileInterface.getShareDir(host, share);
		if (mfd != null && !mfd.isEmpty() && shareState != WORK_FILE_SHARE && find(dir, mfd) != null)
			dir = find(dir, mfd);
		return dir;
	}

	/** The entry of dir named name in any case, or null. */
	protected static File find(File dir, String name) {
		File[] entries = dir.listFiles();
		if (entries != null)
			for (File f : entries)
				if (f.getName().equalsIgnoreCase(name))
					return f;
		return null;
	}

	private static String[] names(File dir, boolean directories, String filter) {
		List<String> names = new ArrayList<String>();
		File[] entries = dir == null ? null : dir.listFiles();
		if (entries != null)
			for (File f : entries)
				if (f.isDirectory() == directories && !f.getName().startsWith(".") //$NON-NLS-1$
						&& (filter == null || matches(f.getName(), filter)))
					names.add(f.getName().toUpperCase());
		String[] result = names.toArray(new String[names.size()]);
		Arrays.sort(result);
		return result;
	}

	/** Whether name matches the filter, where * is any characters and ? one, in any case. */
	protected static boolean matches(String name, String filter) {
		StringBuilder regex = new StringBuilder();
		for (char c : filter.toUpperCase().toCharArray())
			regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c))); //$NON-NLS-1$ //$NON-NLS-2$
		return name.toUpperCase().replace('.', '/').matches(regex.toString())
				|| name.toUpperCase().matches(regex.toString());
	}

	/** The files of a qualifier: program files and data files. */
	private static String[] files(File qual, String filter) {
		List<String> names = new ArrayList<String>(Arrays.asList(names(qual, true, filter)));
		names.addAll(Arrays.asList(names(qual, false, filter)));
		String[] result = names.toArray(new String[names.size()]);
		Arrays.sort(result);
		return result;
	}

	private static String[] withUp(String[] names) {
		String[] result = new String[names.length + 1];
		result[0] = UP;
		System.arraycopy(names, 0, result, 1, names.length);
		return result;
	}

	private void reset() {
		openPath = ""; //$NON-NLS-1$
		errPosition = Position.FILE;
	}

	/**
	 * Works out what the name shows: a list (see getStructStatus and the list getters) or an
	 * element to open (getOpenPath).
	 *
	 * @return "" or a message for the field getErrPosition names
	 */
	public String validateInput(String host, int shareState, String share, String mfd, String input,
			boolean refresh) {
		reset();
		this.mfd = mfd;
		File root = shareDir(host, shareState, share, mfd);
		if (!root.isDirectory()) {
			errPosition = Position.SHARE;
			return Messages.getString("OFCSFileValidations.noShare", share); //$NON-NLS-1$
		}
		String name = input == null ? "" : input.trim().toUpperCase(); //$NON-NLS-1$
		if (shareState == WORK_FILE_SHARE)
			return elements(root, "", name); //$NON-NLS-1$
		// A qualifier's name lists its files as QUAL* does
		if (!name.isEmpty() && name.indexOf('*') < 0 && name.indexOf('?') < 0 && name.indexOf('.') < 0)
			name = name + "*"; //$NON-NLS-1$
		int star = name.indexOf('*');
		if (star < 0) {
			// A qualifier filter
			qualList = names(root, true, null);
			if (name.isEmpty()) {
				structStatus = Status.QUAL_LIST;
				parentStr = ""; //$NON-NLS-1$
			} else {
				qualFilter = names(root, true, name);
				structStatus = Status.QUAL_FILTER;
				parentStr = ""; //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}
		File qual = find(root, name.substring(0, star));
		if (qual == null || !qual.isDirectory()) {
			structStatus = Status.NONE;
			return Messages.getString("OFCSFileValidations.noQualifier", name.substring(0, star)); //$NON-NLS-1$
		}
		String rest = name.substring(star + 1);
		// QUAL*FILE names the file as QUAL*FILE. does
		if (!rest.isEmpty() && rest.indexOf('.') < 0 && rest.indexOf('*') < 0 && rest.indexOf('?') < 0) {
			name = name + "."; //$NON-NLS-1$
			rest = rest + "."; //$NON-NLS-1$
		}
		int dot = rest.indexOf('.');
		if (dot < 0) {
			parentStr = name.substring(0, star + 1);
			fileList = withUp(files(qual, null));
			if (rest.isEmpty()) {
				structStatus = Status.FILE_LIST;
			} else {
				fileFilter = withUp(files(qual, rest));
				structStatus = Status.FILE_FILTER;
			}
			return ""; //$NON-NLS-1$
		}
		File file = find(qual, rest.substring(0, dot));
		if (file != null && file.isFile()) {
			// A data file
			openPath = file.getPath();
			return ""; //$NON-NLS-1$
		}
		if (file == null || !file.isDirectory()) {
			structStatus = Status.NONE;
			return Messages.getString("OFCSFileValidations.noFile", name.substring(0, star + 1 + dot)); //$NON-NLS-1$
		}
		return elements(file, name.substring(0, star + 1 + dot + 1), rest.substring(dot + 1));
	}

	/** Lists or opens the elements of a program file directory. */
	private String elements(File file, String parent, String elt) {
		parentStr = parent;
		idx = 0;
		eltList = new String[][] { withUp(names(file, false, null)) };
		if (elt.isEmpty()) {
			structStatus = Status.ELT_LIST;
			return ""; //$NON-NLS-1$
		}
		if (elt.contains("*") || elt.contains("?")) { //$NON-NLS-1$ //$NON-NLS-2$
			eltFilter = withUp(names(file, false, elt));
			structStatus = Status.ELT_FILTER;
			return ""; //$NON-NLS-1$
		}
		File element = find(file, elt.replace('/', '.'));
		if (element == null || element.isDirectory()) {
			structStatus = Status.NONE;
			return Messages.getString("OFCSFileValidations.noElement", parent + elt); //$NON-NLS-1$
		}
		openPath = element.getPath();
		structStatus = Status.ELT_LIST;
		return ""; //$NON-NLS-1$
	}

	/** Lists the level above path: the files of its qualifier, or the qualifiers. */
	public String performUpOperation(String host, int shareState, String share, String mfd, String path,
			boolean refresh) {
		String name = path == null ? "" : path.trim(); //$NON-NLS-1$
		if (shareState == WORK_FILE_SHARE)
			return validateInput(host, shareState, share, mfd, "", refresh); //$NON-NLS-1$
		int star = name.indexOf('*');
		if (star >= 0 && name.indexOf('.', star) >= 0)
			return validateInput(host, shareState, share, mfd, name.substring(0, star + 1), refresh);
		return validateInput(host, shareState, share, mfd, "", refresh); //$NON-NLS-1$
	}

	/**
	 * Checks the names picked in the list under parent: the elements among them are kept in
	 * getOpenUp and their paths in getReturnPaths (both comma-separated).
	 *
	 * @return "" when every name is an element, else a message naming the others
	 */
	public String validateMultipleOpen(String host, int shareState, String share, String parent,
			String[] names, boolean justGetPaths) {
		reset();
		StringBuilder up = new StringBuilder();
		StringBuilder paths = new StringBuilder();
		List<String> skipped = new ArrayList<String>();
		File root = shareDir(host, shareState, share, mfd);
		File dir = root;
		if (shareState != WORK_FILE_SHARE && parent != null && parent.contains("*")) { //$NON-NLS-1$
			String[] qf = parent.replace(".", "").split("\\*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			dir = qf.length > 0 ? find(root, qf[0]) : null;
			if (dir != null && qf.length > 1)
				dir = find(dir, qf[1]);
		}
		for (String n : names) {
			if (n.equals(UP))
				continue;
			File f = dir == null ? null : find(dir, n.replace('/', '.'));
			boolean element = f != null && f.isFile() && (shareState == WORK_FILE_SHARE || parent.endsWith(".")); //$NON-NLS-1$
			if (element) {
				if (up.length() > 0)
					up.append(',');
				if (paths.length() > 0)
					paths.append(',');
				up.append(n.replace('.', '/'));
				paths.append(f.getPath());
			} else if (justGetPaths && f != null) {
				if (paths.length() > 0)
					paths.append(',');
				paths.append(f.getPath());
			} else {
				skipped.add(n);
			}
		}
		openUp = up.toString();
		returnPaths = paths.toString();
		if (skipped.isEmpty())
			return ""; //$NON-NLS-1$
		return Messages.getString("OFCSFileValidations.notElements", String.join(", ", skipped)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Deletes the cached copies of the host's files and notes when. @return "" or why not */
	public String clearLocalCache(String host) {
		File cache = new File(TDECoreUtilities.getCacheRoot(), host);
		if (cache.exists() && !TDECoreUtilities.delete(cache))
			return Messages.getString("OFCSFileValidations.cacheNotCleared", host); //$NON-NLS-1$
		PrefKeyStoreConst.setPrefValue(PrefKeyStoreConst.CACHE_TIMESTAMP + host,
				DateFormat.getDateTimeInstance().format(new Date()));
		return ""; //$NON-NLS-1$
	}

	public Status getStructStatus() {
		return structStatus;
	}

	public String getParentStr() {
		return parentStr;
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

	public Position getErrPosition() {
		return errPosition;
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
}
