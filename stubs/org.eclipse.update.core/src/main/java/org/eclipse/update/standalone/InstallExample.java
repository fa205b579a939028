package org.eclipse.update.standalone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.update.core.Feature;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IInstallHandler;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.InstallMonitor;
import org.eclipse.update.core.PluginEntry;

/**
 * The Update Manager's part, played by an example (the Update Manager is not to be had here): it
 * builds a feature on a site folder whose plug-in carries custom_content (an archive and its
 * default.prefs), runs the steps the Update Manager runs on the feature's install handler to
 * install it and then to configure its next version, and prints the unpacked content and the
 * preferences the handler recorded. Run as application org.eclipse.update.core.installExample
 * with a folder as argument.
 */
public class InstallExample implements IApplication {

	public static final String HANDLER = "com.welmerex.eclipse.installhandlers.CustomInstallHandler";
	public static final String FEATURE_ID = "com.welmerex.eclipse.example.feature";
	public static final String PLUGIN_ID = "com.welmerex.eclipse.example";

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		File dir = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("install-example").toFile();
		run(dir, System.out);
		return EXIT_OK;
	}

	public void stop() {
	}

	/** Installs version 1.0.0 of the example feature into dir, then configures version 1.1.0. */
	public static void run(File dir, PrintStream out) throws Exception {
		File site = new File(dir, "site");
		File tools = new File(dir, "tools");
		InstallMonitor monitor = printingMonitor(out);

		out.println("Install " + FEATURE_ID + " 1.0.0");
		IPluginEntry plugin = buildPlugin(site, PLUGIN_ID, "1.0.0", tools,
				Map.of("bin/hello", "echo hello 1.0.0\n", "doc/README.txt", "Example tools\n"));
		install(new Feature(site, FEATURE_ID, "1.0.0", new IPluginEntry[] { plugin }, HANDLER), monitor);
		show(tools, out);

		out.println("Configure " + FEATURE_ID + " 1.1.0");
		plugin = buildPlugin(site, PLUGIN_ID, "1.1.0", tools,
				Map.of("bin/hello", "echo hello 1.1.0\n", "doc/README.txt", "Example tools\n"));
		configure(new Feature(site, FEATURE_ID, "1.1.0", new IPluginEntry[] { plugin }, HANDLER), monitor);
		show(tools, out);
	}

	/**
	 * Lays out plugins/id_version/custom_content/ on the site: id.jar with the given entries, and a
	 * default.prefs that names target as the archive's PATH.
	 */
	public static IPluginEntry buildPlugin(File site, String id, String version, File target, Map<String, String> entries) throws IOException {
		File content = new File(site, "plugins/" + id + "_" + version + "/custom_content");
		content.mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(content, id + ".jar")))) {
			for (Map.Entry<String, String> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		Files.writeString(new File(content, "default.prefs").toPath(), id + "/PATH=" + target.getAbsolutePath() + "\n");
		return new PluginEntry(id, version);
	}

	/** The Update Manager's install: the handler's steps around downloading and copying the feature. */
	public static void install(IFeature feature, InstallMonitor monitor) throws CoreException {
		IInstallHandler handler = createHandler(feature);
		handler.initialize(IInstallHandler.HANDLER_ACTION_INSTALL, feature, feature.getInstallHandlerEntry(), monitor);
		handler.installInitiated();
		handler.pluginsDownloaded(feature.getPluginEntries());
		handler.nonPluginDataDownloaded(new INonPluginEntry[0], null);
		handler.completeInstall(() -> feature);
		handler.installCompleted(true);
	}

	/** The Update Manager's configure: enabling an installed feature. */
	public static void configure(IFeature feature, InstallMonitor monitor) throws CoreException {
		IInstallHandler handler = createHandler(feature);
		handler.initialize(IInstallHandler.HANDLER_ACTION_CONFIGURE, feature, feature.getInstallHandlerEntry(), monitor);
		handler.configureInitiated();
		handler.completeConfigure();
		handler.configureCompleted(true);
	}

	/** The handler the feature names: an extension of org.eclipse.update.core.installHandlers. */
	private static IInstallHandler createHandler(IFeature feature) throws CoreException {
		String name = feature.getInstallHandlerEntry().getHandlerName();
		IExtension extension = Platform.getExtensionRegistry().getExtension("org.eclipse.update.core.installHandlers", name);
		if (extension == null)
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.core", "No install handler " + name));
		IConfigurationElement element = extension.getConfigurationElements()[0];
		return (IInstallHandler) element.createExecutableExtension("class");
	}

	private static InstallMonitor printingMonitor(PrintStream out) {
		return new InstallMonitor(new NullProgressMonitor() {
			public void setTaskName(String name) {
				out.println("  " + name);
			}

			public void subTask(String name) {
				out.println("    " + name);
			}
		});
	}

	private static void show(File tools, PrintStream out) throws Exception {
		out.println("  unpacked in " + tools + ":");
		try (Stream<Path> files = Files.walk(tools.toPath())) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator)
				out.println("    " + tools.toPath().relativize(f) + ": " + Files.readString(f).trim());
		}
		out.println("  configuration preferences:");
		for (String node : new String[] { PLUGIN_ID, "com.welmerex.eclipse.features" })
			for (String key : ConfigurationScope.INSTANCE.getNode(node).keys())
				out.println("    " + node + "/" + key + " = " + ConfigurationScope.INSTANCE.getNode(node).get(key, null));
	}
}
