/*
 * Copies each resolved jar into plugins/ as a bundle, then writes two Equinox config.ini files and
 * a list of the project's bundle names. Jars are taken in file-name order. A jar with a
 * Bundle-SymbolicName is copied, or unpacked when its Eclipse-BundleShape is dir; a plain jar is
 * rewritten with a generated manifest. The framework jar is named by osgi.framework and the
 * launcher jar is copied but left out of osgi.bundles. Jars matching TEST_ONLY go only into the
 * test configuration. The plugins folder is emptied first, so each run replaces the last layout.
 */
package host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Lays out an Eclipse install from the jars that Maven resolved for this module:
 * plugins/BSN_VERSION.jar for every bundle (plain jars wrapped as bundles),
 * configuration/config.ini for the program, test-configuration/config.ini with the
 * test bundles as well, and project-bundles.txt naming the bundles of the project and of stubs/.
 *
 * Arguments: the folder of the resolved jars (named groupId.artifactId-version.jar),
 * the install folder, and the group id of the project's own bundles.
 */
public class Layout {

	/**
	 * These are prefixes of jar file names (groupId.artifactId-version), not of bundle names.
	 */
	private static final String[] TEST_ONLY = { "local.plugins.tests-", "junit.junit-", "org.hamcrest." };

	public static void main(String[] args) throws IOException {
		File deps = new File(args[0]);
		File install = new File(args[1]);
		// The trailing dot keeps a group "org.x" from matching a jar of "org.xy".
		String projectGroup = args[2] + ".";
		File plugins = new File(install, "plugins");
		deleteTree(plugins);
		plugins.mkdirs();
		List<String> program = new ArrayList<>();
		List<String> tests = new ArrayList<>();
		Set<String> own = new TreeSet<>();
		String framework = null;
		File[] jars = deps.listFiles((d, n) -> n.endsWith(".jar"));
		// listFiles gives no set order, so sorting keeps the config.ini bundle lists the same from
		// run to run.
		java.util.Arrays.sort(jars);
		for (File jar : jars) {
			String name = jar.getName();
			String[] bsnVersion = bundleName(jar);
			File target;
			if (bsnVersion == null) {
				String base = name.substring(0, name.length() - 4);
				// Finds the last dash followed by a digit: "a.b-c-1.2" splits into id "a.b-c" and
				// version "1.2", and "a.b-2.0-beta" into "a.b" and "2.0-beta", which osgiVersion
				// turns into "2.0.0".
				int dash = base.lastIndexOf('-', base.length() - 1);
				while (dash > 0 && !Character.isDigit(base.charAt(dash + 1)))
					dash = base.lastIndexOf('-', dash - 1);
				String id = base.substring(0, dash);
				String version = osgiVersion(base.substring(dash + 1));
				// For example, "org.apache.xmlgraphics.batik-css" becomes "org.apache.batik.css".
				if (id.startsWith("org.apache.xmlgraphics.batik-"))
					id = "org.apache.batik." + id.substring("org.apache.xmlgraphics.batik-".length());
				bsnVersion = new String[] { id, version };
				target = new File(plugins, id + "_" + version + ".jar");
				wrap(jar, target, id, version);
			} else if (bsnVersion[2] != null) {
				target = new File(plugins, bsnVersion[0] + "_" + bsnVersion[1]);
				unpack(jar, target);
			} else {
				target = new File(plugins, bsnVersion[0] + "_" + bsnVersion[1] + ".jar");
				Files.copy(jar.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			String bsn = bsnVersion[0];
			if (bsn.equals("org.eclipse.osgi")) {
				framework = target.getAbsolutePath();
				continue;
			}
			// The launcher jar stays in plugins, where WorkbenchTest finds it to start the host,
			// but it is not installed as a bundle.
			if (bsn.equals("org.eclipse.equinox.launcher"))
				continue;
			// A reference: URL installs the bundle from where it lies. The suffix sets its start,
			// as in "reference:file:/i/plugins/org.apache.felix.scr_2.2.0.jar@2:start".
			String entry = "reference:file:" + target.getAbsolutePath() + startLevel(bsn);
			boolean testOnly = false;
			for (String prefix : TEST_ONLY)
				testOnly |= name.startsWith(prefix);
			if (testOnly) {
				tests.add(entry);
				continue;
			}
			program.add(entry);
			// project-bundles.txt names only the non-test jars of the project's group, by bundle
			// name. The TreeSet keeps them sorted and single.
			if (name.startsWith(projectGroup))
				own.add(bsn);
		}
		writeConfig(new File(install, "configuration"), framework, program);
		List<String> all = new ArrayList<>(program);
		all.addAll(tests);
		writeConfig(new File(install, "test-configuration"), framework, all);
		Files.write(new File(install, "project-bundles.txt").toPath(), own, StandardCharsets.UTF_8);
	}

	private static String startLevel(String bsn) {
		switch (bsn) {
		case "org.apache.felix.scr":
		case "org.eclipse.equinox.common":
		case "org.eclipse.equinox.event":
			return "@2:start";
		case "org.eclipse.core.runtime":
		case "org.apache.aries.spifly.dynamic.bundle":
			return "@start";
		default:
			return "";
		}
	}

	private static void writeConfig(File dir, String framework, List<String> bundles) throws IOException {
		dir.mkdirs();
		// Subfolders left from an earlier run are removed. Plain files stay, and config.ini is
		// rewritten below.
		for (File f : dir.listFiles())
			if (f.isDirectory())
				deleteTree(f);
		StringBuilder sb = new StringBuilder();
		sb.append("osgi.framework=file:").append(framework).append('\n');
		sb.append("osgi.bundles.defaultStartLevel=4\n");
		sb.append("eclipse.application=org.eclipse.ui.ide.workbench\n");
		// Each entry ends with ",\" and the next follows on an indented line, so the properties
		// continuation reads the list as one value.
		sb.append("osgi.bundles=").append(String.join(",\\\n  ", bundles)).append('\n');
		Files.write(new File(dir, "config.ini").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The Bundle-SymbolicName and Bundle-Version of a jar, and non-null third when the bundle wants to
	 * be installed as a folder (Eclipse-BundleShape: dir); null for a plain jar.
	 */
	private static String[] bundleName(File jar) throws IOException {
		try (JarFile jf = new JarFile(jar)) {
			Manifest mf = jf.getManifest();
			if (mf == null)
				return null;
			String bsn = mf.getMainAttributes().getValue("Bundle-SymbolicName");
			if (bsn == null)
				return null;
			String version = mf.getMainAttributes().getValue("Bundle-Version");
			String shape = mf.getMainAttributes().getValue("Eclipse-BundleShape");
			// Directives after the first ";" are dropped ("org.x;singleton:=true" gives "org.x"),
			// and a missing Bundle-Version becomes "0.0.0".
			return new String[] { bsn.split(";")[0].trim(), version == null ? "0.0.0" : version.trim(),
					"dir".equals(shape) ? shape : null };
		}
	}

	private static String osgiVersion(String v) {
		String[] parts = v.split("[.-]", 4);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			String p = i < parts.length ? parts[i] : "0";
			sb.append(i > 0 ? "." : "").append(p.matches("\\d+") ? String.valueOf(Integer.parseInt(p)) : "0");
		}
		if (parts.length > 3)
			sb.append('.').append(parts[3].replaceAll("[^A-Za-z0-9_-]", "_"));
		return sb.toString();
	}

	/** Copies a plain jar with a manifest that makes it a bundle exporting every package it holds. */
	private static void wrap(File jar, File target, String bsn, String version) throws IOException {
		Set<String> packages = new TreeSet<>();
		try (JarFile in = new JarFile(jar)) {
			for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
				String n = e.nextElement().getName();
				// A package is any folder holding a class file, so classes in the jar root or
				// under META-INF are not exported.
				if (n.endsWith(".class") && n.indexOf('/') > 0 && !n.startsWith("META-INF/"))
					packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
			}
			Manifest mf = new Manifest();
			Attributes a = mf.getMainAttributes();
			a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			a.putValue("Bundle-ManifestVersion", "2");
			a.putValue("Bundle-SymbolicName", bsn);
			a.putValue("Bundle-Version", version);
			if (!packages.isEmpty()) {
				List<String> exports = new ArrayList<>();
				for (String p : packages)
					exports.add(p + ";version=\"" + version + "\"");
				a.putValue("Export-Package", String.join(",", exports));
			}
			// This lets the wrapped jar load classes from any exported package at run time, since
			// it declares no Import-Package.
			a.putValue("DynamicImport-Package", "*");
			try (OutputStream os = new FileOutputStream(target); JarOutputStream out = new JarOutputStream(os, mf)) {
				for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
					JarEntry entry = e.nextElement();
					String n = entry.getName();
					// The old manifest is replaced. Signature files are dropped because they would
					// no longer match the rewritten manifest.
					if (n.equalsIgnoreCase("META-INF/MANIFEST.MF") || n.startsWith("META-INF/") && n.matches("(?i).*\\.(sf|rsa|dsa)"))
						continue;
					out.putNextEntry(new JarEntry(n));
					try (InputStream is = in.getInputStream(entry)) {
						is.transferTo(out);
					}
					out.closeEntry();
				}
			}
		}
	}

	private static void unpack(File jar, File dir) throws IOException {
		try (JarFile in = new JarFile(jar)) {
			for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
				JarEntry entry = e.nextElement();
				File f = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// A jar need not hold an entry for every folder, so each file's folder is made as
				// it comes.
				f.getParentFile().mkdirs();
				try (InputStream is = in.getInputStream(entry)) {
					Files.copy(is, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				// a jar keeps no file modes: programs in a bin/ folder are made executable again
				if (f.getParentFile().getName().equals("bin"))
					f.setExecutable(true);
			}
		}
	}

	/**
	 * Deletes depth-first, since a folder must be empty to be deleted. listFiles gives null for a
	 * plain file or a missing path, and failed deletes are ignored.
	 */
	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
