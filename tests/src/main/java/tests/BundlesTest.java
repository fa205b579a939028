/*
 * Reads the symbolic names listed in the file named by the tests.bundles property and checks each
 * one against the bundles installed in the running framework. Each name must be installed and past
 * the INSTALLED state. Unless it is a fragment, it must also reach ACTIVE after a transient start.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/** The start: every bundle of the project and of stubs/ resolves, and its activator starts. */
public class BundlesTest {

	@Test
	public void everyProjectBundleResolvesAndStarts() throws Exception {
		List<String> names = Files.readAllLines(Paths.get(System.getProperty("tests.bundles")));
		assertFalse(names.isEmpty());
		Bundle[] installed = FrameworkUtil.getBundle(BundlesTest.class).getBundleContext().getBundles();
		for (String name : names) {
			Bundle bundle = null;
			// The loop keeps the last match, so with duplicate symbolic names the later bundle in
			// the array is the one checked.
			for (Bundle b : installed)
				if (name.equals(b.getSymbolicName()))
					bundle = b;
			assertNotNull(name + " is not installed", bundle);
			assertFalse(name + " did not resolve", bundle.getState() == Bundle.INSTALLED);
			// A bundle with a Fragment-Host header is a fragment, which attaches to its host and
			// cannot be started, so only its resolution is checked.
			if (bundle.getHeaders().get("Fragment-Host") != null)
				continue;
			// START_TRANSIENT starts the bundle without recording it to be started again at the
			// next framework launch.
			bundle.start(Bundle.START_TRANSIENT);
			assertEquals(name + " is not active", Bundle.ACTIVE, bundle.getState());
		}
	}
}
