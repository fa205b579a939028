package org.eclipse.update.core;

import java.net.URL;

/** Stand-in for the Update Manager's ISite: a folder that holds features/ and plugins/. */
public interface ISite {

	URL getURL();
}
