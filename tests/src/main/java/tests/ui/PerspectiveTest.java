package tests.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Test;

import tests.UI;

/** 001: the OS 2200 perspective, as 027's Starter names it. */
public class PerspectiveTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	@Test
	public void perspectiveLaysOutTheOs2200Views() throws Exception {
		Os2200Ui.startCore();
		IWorkbenchPage page = UI.sync(() -> PlatformUI.getWorkbench().showPerspective(
				"com.fenrenix.tde.OS2200Perspective", PlatformUI.getWorkbench().getWorkbenchWindows()[0]));
		assertNotNull(page.findViewReference("com.fenrenix.tde.ui.views.OS2200View"));
		assertNotNull(page.findViewReference("com.fenrenix.tde.ui.views.OFCSView"));
		assertNotNull(page.findViewReference("com.fenrenix.tde.core.views.HostManagerView"));
		assertFalse(ResourcesPlugin.getWorkspace().isAutoBuilding());
	}
}
