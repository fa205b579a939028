package os2200.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ECL statements of a demand session, answered from the tree:
 * <ul>
 * <li>@PRT,T / @PRT,TL / @PRT,F name: table of contents, with the element and procedure tables, or
 * the catalogue entry of a program file;</li>
 * <li>@CAT[,opts] name[,type/reserve/granule/maximum...]: catalogues (makes) a program file;</li>
 * <li>@COPY from,to: copies the elements of a program file (names without element) or one
 * element into a catalogued program file;</li>
 * <li>@PDP,UC name.element: reads the COBOL procs of an element ("NAME PROC." to "END PROC.");</li>
 * <li>@QUAL,D qualifier / @QUAL,R: sets and resets the qualifier of names without one;</li>
 * <li>@CIFSUT: the CIFS shell over the tree (cd, ls [-2] [path], pwd; "@" or exit leaves it);</li>
 * <li>@EOF, @FREE, @FREEM: nothing to do here; @FIN ends the session.</li>
 * </ul>
 * Facility status 400010000000 tells of a file that is not catalogued.
 */
class Ecl {

	private static final Pattern PROC = Pattern.compile("(?i)\\s*([A-Z0-9$-]+)\\s+PROC\\.?\\s*");
	private static final Pattern END_PROC = Pattern.compile("(?i)\\s*END\\s+PROC\\.?\\s*");
	private static final String NL = "\r\n";

	private final File root;
	private final Tree tree;
	private final String user;
	private String qualifier;
	/** the current directory of CIFSUT, null outside it */
	private File cifsDir;
	private boolean finished;

	Ecl(File root, String user) {
		this.root = root;
		this.tree = new Tree(root);
		this.user = user;
		this.qualifier = user;
	}

	String prompt() {
		return cifsDir != null ? "cifsut> " : ">";
	}

	boolean finished() {
		return finished;
	}

	/** The answer to a line, every line of it ending with CR LF. */
	String execute(String line) {
		line = line.trim();
		if (cifsDir != null) {
			if (!line.startsWith("@") && !line.equals("exit"))
				return cifsut(line);
			cifsDir = null;
			if (!line.startsWith("@") || line.length() == 1)
				return "";
		}
		if (line.isEmpty() || line.equals("@"))
			return "";
		if (!line.startsWith("@"))
			return "ERROR: NOT A CONTROL STATEMENT: " + line + NL;
		String[] words = line.substring(1).split("\\s+", 2);
		String args = words.length > 1 ? words[1].trim() : "";
		String[] head = words[0].toUpperCase().split(",", 2);
		String options = head.length > 1 ? head[1] : "";
		try {
			switch (head[0]) {
			case "PRT":
				return prt(options, args);
			case "CAT":
				return cat(args);
			case "COPY":
				return copy(args);
			case "PDP":
				return pdp(options, args);
			case "QUAL":
				return qual(options, args);
			case "CIFSUT":
				cifsDir = root;
				return "CIFSUT STAND-IN" + NL;
			// Unlike OS 2200, where @FREE releases a file's assignment, @EOF, @FREE and @FREEM
			// change nothing here, because the stub keeps no assignments.
			case "EOF":
			case "FREE":
			case "FREEM":
				return "";
			case "FIN":
				finished = true;
				return "*END RUN " + user + "*" + NL;
			default:
				return "ERROR: " + head[0] + " IS NOT A KNOWN STATEMENT" + NL;
			}
		} catch (IOException e) {
			return "ERROR: I/O " + e.getMessage() + NL;
		}
	}

	private static String furpur() {
		return "FURPUR 32R1 STAND-IN " + new SimpleDateFormat("MM/dd/yy HH:mm:ss").format(new Date()) + NL;
	}

	private static String notCatalogued(Tree.Name n) {
		return "FAC STATUS: 400010000000 " + n.qualFile() + " IS NOT CATALOGUED" + NL;
	}

	private String prt(String options, String args) throws IOException {
		Tree.Name n = Tree.parse(args, qualifier);
		if (n == null)
			return furpur() + "ERROR: SYNTAX ERROR IN FILE NAME " + args + NL;
		File file = tree.file(n);
		if (file == null)
			return furpur() + notCatalogued(n);
		if (options.equals("F"))
			return furpur() + n.qualFile() + "(1)," + tree.spec(n) + NL
					+ "TRACKS IN USE: " + (Tree.size(file) + Tree.TRACK - 1) / Tree.TRACK + NL;
		if (!options.equals("T") && !options.equals("TL"))
			return furpur() + "ERROR: OPTION " + options + " NOT ALLOWED" + NL;
		List<File> all = Tree.elements(file);
		if (all.isEmpty() && options.equals("T"))
			return furpur() + "FILE " + n.qualFile() + " IS EMPTY" + NL;
		StringBuilder toc = new StringBuilder(furpur());
		StringBuilder procs = new StringBuilder();
		int listed = 0, entries = 0;
		long words = 0;
		toc.append("ELEMENT TABLE OF ").append(n.qualFile()).append(NL);
		toc.append("   NAME          VERSION       TYPE                                   SEQ").append(NL);
		for (int i = 0; i < all.size(); i++) {
			File e = all.get(i);
			words += (e.length() + 3) / 4;
			if (n.element != null && !Tree.matches(e, n, all))
				continue;
			listed++;
			List<String> names = new ArrayList<String>();
			cobolProcs(e, names, new ArrayList<String>());
			String name = Tree.elementName(e);
			toc.append(name.length() > 12 ? "*  " : "   ").append(pad(name, 12)).append("  ")
					.append(pad(Tree.elementVersion(e), 12)).append(' ')
					.append(pad(names.isEmpty() ? "SYMB" : "SYMB  COB PROC -Q", 35))
					.append(String.format("%7d", i + 1)).append(NL);
			for (String proc : names) {
				// two procs a line, 60 columns each: name in 6-35, link (element sequence) in 52-59
				procs.append("    ").append(proc.length() > 30 ? "* " : "  ").append(pad(proc, 30))
						.append(pad("", 16)).append(String.format("%8d", i + 1));
				procs.append(++entries % 2 == 0 ? NL : "");
			}
		}
		if (listed == 0)
			return furpur() + "ELEMENT " + n.element + " NOT FOUND IN " + n.qualFile() + NL;
		if (entries % 2 == 1)
			procs.append(NL);
		toc.append("NEXT AVAILABLE LOCATION-  ").append(words).append(NL);
		if (options.equals("TL")) {
			if (entries == 0)
				toc.append("COBOL PROCEDURE TABLE EMPTY").append(NL);
			else
				toc.append("COBOL PROCEDURE TABLE").append(NL)
						.append("      NAME                                              LINK").append(NL).append(procs);
			toc.append("FORTRAN PROCEDURE TABLE EMPTY").append(NL);
		}
		return toc.toString();
	}

	private static String pad(String s, int width) {
		return s.length() >= width ? s.substring(0, width) : String.format("%-" + width + "s", s);
	}

	/** Reads the COBOL procs of an element into names, its faults into errors. */
	private static void cobolProcs(File element, List<String> names, List<String> errors) throws IOException {
		String open = null;
		int lineNumber = 0;
		for (String line : Files.readAllLines(element.toPath(), StandardCharsets.ISO_8859_1)) {
			lineNumber++;
			Matcher m = PROC.matcher(line);
			if (END_PROC.matcher(line).matches()) {
				if (open == null)
					errors.add("LINE " + lineNumber + ": END PROC WITHOUT PROC");
				else
					names.add(open);
				open = null;
			} else if (m.matches()) {
				if (open != null)
					errors.add("LINE " + lineNumber + ": PROC " + open + " HAS NO END PROC");
				open = m.group(1).toUpperCase();
			}
		}
		if (open != null)
			errors.add("PROC " + open + " HAS NO END PROC");
	}

	private String cat(String args) throws IOException {
		String[] parts = args.split(",", 2);
		Tree.Name n = Tree.parse(parts[0], qualifier);
		if (n == null || n.element != null)
			return "ERROR: SYNTAX ERROR IN FILE NAME " + parts[0] + NL;
		if (tree.file(n) != null)
			return "FAC STATUS: 400010200000 " + n.qualFile() + " file is already catalogued" + NL;
		String spec = parts.length > 1 ? parts[1].split(",")[0].trim() : "";
		tree.catalog(n, spec.isEmpty() ? "F/0/TRK/128" : spec);
		return "I: " + n.qualFile() + " CAT complete." + NL;
	}

	private String copy(String args) throws IOException {
		String[] parts = args.split(",", 2);
		Tree.Name from = Tree.parse(parts[0], qualifier);
		Tree.Name to = parts.length > 1 ? Tree.parse(parts[1], qualifier) : null;
		if (from == null || to == null || (from.element == null) != (to.element == null))
			return furpur() + "ERROR: SYNTAX ERROR IN COPY " + args + NL;
		if (tree.file(from) == null)
			return furpur() + notCatalogued(from);
		if (tree.file(to) == null)
			return furpur() + notCatalogued(to);
		List<File> elements = new ArrayList<File>();
		if (from.element == null)
			elements.addAll(Tree.elements(tree.file(from)));
		else if (tree.element(from) != null)
			elements.add(tree.element(from));
		else
			return furpur() + "ERROR: ELEMENT " + parts[0].trim().toUpperCase() + " NOT FOUND" + NL;
		for (File e : elements) {
			String name = from.element == null ? e.getName().toUpperCase()
					: to.element + (to.version != null ? "." + to.version
							: Tree.elementVersion(e).isEmpty() ? "" : "." + Tree.elementVersion(e));
			File old = Tree.child(tree.file(to), name);
			Files.copy(e.toPath(), (old != null ? old : new File(tree.file(to), name)).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return furpur() + elements.size() + " ELEMENTS COPIED" + NL;
	}

	/**
	 * The stub only reports the COBOL procs it finds and never writes to the program file, unlike
	 * PDP on OS 2200, which enters them in the file's procedure table.
	 */
	private String pdp(String options, String args) throws IOException {
		StringBuilder out = new StringBuilder("PDP 13R1 STAND-IN").append(NL);
		Tree.Name n = Tree.parse(args, qualifier);
		File element = n == null ? null : tree.element(n);
		List<String> names = new ArrayList<String>();
		List<String> errors = new ArrayList<String>();
		if (!options.contains("C"))
			errors.add("ONLY COBOL PROCS (OPTION C) ARE MADE HERE");
		else if (n == null || n.element == null)
			errors.add("SYNTAX ERROR IN ELEMENT NAME " + args);
		else if (tree.file(n) == null)
			errors.add(n.qualFile() + " IS NOT CATALOGUED");
		else if (element == null)
			errors.add("ELEMENT " + args.toUpperCase() + " NOT FOUND");
		else
			cobolProcs(element, names, errors);
		for (String name : names)
			out.append("COBOL PROC ").append(name).append(NL);
		for (String error : errors)
			out.append("ERROR: ").append(error).append(NL);
		return out.append("END PDP. PROCS: ").append(names.size()).append(" ERRORS: ").append(errors.size())
				.append(NL).toString();
	}

	private String qual(String options, String args) {
		String q = args.trim().toUpperCase();
		if (options.contains("R")) {
			qualifier = user;
			return "";
		}
		q = q.substring(q.indexOf('#') + 1);
		if (q.isEmpty())
			return "";
		if (!q.matches("[A-Z0-9$-]{1,12}"))
			return "ERROR: SYNTAX ERROR IN QUALIFIER " + args + NL;
		qualifier = q;
		return "";
	}

	/** A command of the CIFS shell; paths are of the tree, "/" its top. */
	private String cifsut(String line) {
		String[] words = line.split("\\s+");
		switch (words[0]) {
		case "":
			return "";
		case "pwd":
			return path(cifsDir) + NL;
		case "cd": {
			File dir = resolve(words.length > 1 ? words[1] : "/");
			if (dir == null || !dir.isDirectory())
				return "cd: " + (words.length > 1 ? words[1] : "/") + ": No such directory" + NL;
			cifsDir = dir;
			return "";
		}
		case "ls": {
			boolean names2200 = false;
			String path = ".";
			for (int i = 1; i < words.length; i++) {
				if (words[i].equals("-2"))
					names2200 = true;
				else
					path = words[i];
			}
			File dir = resolve(path);
			if (dir == null || !dir.exists())
				return "ls: " + path + ": No such file or directory" + NL;
			if (!dir.isDirectory())
				return dir.getName() + NL;
			StringBuilder out = new StringBuilder();
			for (String name : Tree.names(dir)) {
				if (name.startsWith("."))
					continue;
				out.append(name);
				// -2: with the program file that the entry is, such as a share's
				String file = names2200 ? tree.programFile(new File(dir, name)) : null;
				if (file != null)
					out.append(' ').append(file);
				out.append(NL);
			}
			return out.toString();
		}
		default:
			return words[0] + ": command not found" + NL;
		}
	}

	/** The directory or file of a path of the tree, null outside it. */
	private File resolve(String path) {
		File start = path.startsWith("/") ? root : cifsDir;
		java.nio.file.Path p = start.toPath().resolve(path.replaceFirst("^/+", "")).normalize();
		return p.startsWith(root.toPath()) ? p.toFile() : null;
	}

	private String path(File dir) {
		String rel = root.toPath().relativize(dir.toPath()).toString();
		return "/" + rel;
	}
}
