package os2200.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The program files of the host in the tree: {@code os2200/QUALIFIER/FILE/ELEMENT[.VERSION]}, names
 * found in any case; the catalogue entries of @CAT (type/reserve/granule/maximum) in {@code .catalog}.
 */
class Tree {

	/** A file or element name of ECL: [MFD#][QUALIFIER*]FILE[(CYCLE)].[ELEMENT[/VERSION]]. */
	static class Name {
		String qualifier, file, element, version;

		String qualFile() {
			return qualifier + "*" + file;
		}
	}

	private static final String NAME = "[A-Z0-9$-]{1,12}";
	/** a track of 1792 words of 4 characters */
	static final int TRACK = 7168;

	private final File root;

	Tree(File root) {
		this.root = root;
	}

	File os2200() {
		return new File(root, "os2200");
	}

	/** The name, or null when it is no ECL file name. */
	static Name parse(String spec, String qualifier) {
		String s = spec.trim().toUpperCase();
		s = s.substring(s.indexOf('#') + 1);
		Name n = new Name();
		int dot = s.indexOf('.');
		String file = dot < 0 ? s : s.substring(0, dot);
		String element = dot < 0 ? "" : s.substring(dot + 1).trim();
		file = file.replaceAll("\\(.*\\)", "");
		int star = file.indexOf('*');
		n.qualifier = star < 0 ? qualifier : file.substring(0, star);
		n.file = file.substring(star + 1);
		if (!n.qualifier.matches(NAME) || !n.file.matches(NAME))
			return null;
		if (element.length() > 0) {
			int slash = element.indexOf('/');
			n.element = slash < 0 ? element : element.substring(0, slash);
			n.version = slash < 0 ? null : element.substring(slash + 1);
			if (!n.element.matches(NAME) || n.version != null && !n.version.matches(NAME))
				return null;
		}
		return n;
	}

	/** The child of this name in any case, or null. */
	static File child(File dir, String name) {
		String[] names = dir.list();
		if (names != null)
			for (String s : names)
				if (s.equalsIgnoreCase(name))
					return new File(dir, s);
		return null;
	}

	/** The directory of the program file, or null when it is not catalogued. */
	File file(Name n) {
		File q = child(os2200(), n.qualifier);
		File f = q == null ? null : child(q, n.file);
		return f != null && f.isDirectory() ? f : null;
	}

	/** The elements of a program file, by name. */
	static List<File> elements(File file) {
		List<File> list = new ArrayList<File>();
		File[] all = file.listFiles();
		if (all != null)
			for (File f : all)
				if (f.isFile() && !f.getName().startsWith("."))
					list.add(f);
		list.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		return list;
	}

	static String elementName(File element) {
		String s = element.getName().toUpperCase();
		return s.contains(".") ? s.substring(0, s.indexOf('.')) : s;
	}

	static String elementVersion(File element) {
		String s = element.getName().toUpperCase();
		return s.contains(".") ? s.substring(s.indexOf('.') + 1) : "";
	}

	/**
	 * Whether the element is the one named: a name without version means the element without version,
	 * or else the only element of that name.
	 */
	static boolean matches(File element, Name n, List<File> all) {
		if (!elementName(element).equals(n.element))
			return false;
		if (n.version != null)
			return elementVersion(element).equals(n.version);
		if (elementVersion(element).isEmpty())
			return true;
		int same = 0;
		for (File f : all)
			if (elementName(f).equals(n.element))
				same++;
		return same == 1;
	}

	/** The element named, or null. */
	File element(Name n) {
		File file = file(n);
		if (file == null || n.element == null)
			return null;
		List<File> all = elements(file);
		for (File f : all)
			if (matches(f, n, all))
				return f;
		return null;
	}

	static long size(File file) {
		long bytes = 0;
		for (File f : elements(file))
			bytes += f.length();
		return bytes;
	}

	/** The catalogue entry type/reserve/granule/maximum of a file; for a file made on the share the tracks it uses. */
	synchronized String spec(Name n) {
		String spec = catalog().getProperty(n.qualFile());
		if (spec != null)
			return spec;
		long tracks = (size(file(n)) + TRACK - 1) / TRACK;
		return "F/" + tracks + "/TRK/" + Math.max(tracks, 128);
	}

	/** Catalogues a file: makes its directory and keeps its entry. */
	synchronized void catalog(Name n, String spec) throws IOException {
		File q = child(os2200(), n.qualifier);
		if (q == null)
			q = new File(os2200(), n.qualifier);
		if (!new File(q, n.file).mkdirs())
			throw new IOException("cannot make " + new File(q, n.file));
		Properties p = catalog();
		p.setProperty(n.qualFile(), spec);
		try (OutputStream out = new FileOutputStream(new File(root, ".catalog"))) {
			p.store(out, "program files catalogued with @CAT");
		}
	}

	private Properties catalog() {
		Properties p = new Properties();
		File f = new File(root, ".catalog");
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				// no entries
			}
		}
		return p;
	}

	/** The Q*F name of a directory that is a program file of the tree (following links), else null. */
	String programFile(File dir) {
		try {
			File f = dir.getCanonicalFile();
			File q = f.getParentFile();
			if (f.isDirectory() && q != null && os2200().getCanonicalFile().equals(q.getParentFile()))
				return (q.getName() + "*" + f.getName()).toUpperCase();
		} catch (IOException e) {
			// none
		}
		return null;
	}

	static List<String> names(File dir) {
		String[] names = dir.list();
		List<String> list = new ArrayList<String>(names == null ? List.of() : Arrays.asList(names));
		list.sort(String::compareTo);
		return list;
	}
}
