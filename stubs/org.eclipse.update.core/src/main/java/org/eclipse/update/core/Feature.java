package org.eclipse.update.core;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the Update Manager's Feature: a feature on a site folder, whose plug-ins lie in
 * plugins/id_version/ on that site and whose content provider lists their files.
 */
public class Feature implements IFeature {

	private final File siteDir;
	private final VersionedIdentifier versionedIdentifier;
	private final IPluginEntry[] pluginEntries;
	private final String handlerName;

	public Feature(File siteDir, String id, String version, IPluginEntry[] pluginEntries, String handlerName) {
		this.siteDir = siteDir;
		this.versionedIdentifier = new VersionedIdentifier(id, version);
		this.pluginEntries = pluginEntries;
		this.handlerName = handlerName;
	}

	public VersionedIdentifier getVersionedIdentifier() {
		return versionedIdentifier;
	}

	/** The site as the old Update Manager gave it: a plain file URL, not percent-encoded. */
	public ISite getSite() {
		return () -> {
			try {
				return siteDir.toURL();
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		};
	}

	public IPluginEntry[] getPluginEntries() {
		return pluginEntries;
	}

	public IInstallHandlerEntry getInstallHandlerEntry() {
		return () -> handlerName;
	}

	public IFeatureContentProvider getFeatureContentProvider() throws CoreException {
		return (pluginEntry, monitor) -> {
			Path dir = new File(new File(siteDir, "plugins"), pluginEntry.getVersionedIdentifier().toString()).toPath();
			List<ContentReference> refs = new ArrayList<>();
			try (Stream<Path> files = Files.walk(dir)) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
					refs.add(new ContentReference(dir.relativize(file).toString().replace(File.separatorChar, '/'), file.toFile()));
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.core", e.getMessage(), e));
			}
			return refs.toArray(new ContentReference[0]);
		};
	}
}
