/*
 * Checks the OS 2200 perspective and its menu by switching perspectives in the first workbench
 * window and reading what the page and the menu bar then show. show opens a perspective by id on
 * the UI thread. os2200Menu sends SWT.Show to the single menu named OS 2200 so its items get
 * filled in, reads their labels without the & mnemonic markers, and then sends Hide.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Test;

import tests.UI;

/** 001: the OS 2200 perspective, as 027's Starter names it, and the OS 2200 menu. */
public class PerspectiveTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	private static IWorkbenchPage show(String perspective) throws Exception {
		return UI.sync(() -> PlatformUI.getWorkbench().showPerspective(perspective,
				PlatformUI.getWorkbench().getWorkbenchWindows()[0]));
	}

	@Test
	public void perspectiveLaysOutTheOs2200Views() throws Exception {
		Os2200Ui.startCore();
		IWorkbenchPage page = show("com.fenrenix.tde.OS2200Perspective");
		assertNotNull(page.findViewReference("com.fenrenix.tde.ui.views.OS2200View"));
		assertNotNull(page.findViewReference("com.fenrenix.tde.ui.views.OFCSView"));
		assertNotNull(page.findViewReference("com.fenrenix.tde.core.views.HostManagerView"));
		// After the core starts, workspace auto-building must be off.
		assertFalse(ResourcesPlugin.getWorkspace().isAutoBuilding());
	}

	@Test
	public void oneOs2200MenuWithTheActionSetInTheOs2200PerspectiveOnly() throws Exception {
		Os2200Ui.startCore();
		show("org.eclipse.ui.resourcePerspective");
		List<String> items = os2200Menu();
		// In the resource perspective the menu is still there with Copy OS 2200 Path, but New
		// Element... appears only in the OS 2200 perspective.
		assertTrue(items.toString(), items.contains("Copy OS 2200 Path") && !items.contains("New Element..."));
		show("com.fenrenix.tde.OS2200Perspective");
		items = os2200Menu();
		assertTrue(items.toString(), items.contains("Copy OS 2200 Path") && items.contains("New Element..."));
	}

	/** The items of the menu bar's menu OS 2200, which must be the only one of that name. */
	private static List<String> os2200Menu() throws Exception {
		return UI.sync(() -> {
			List<Menu> menus = new ArrayList<Menu>();
			for (MenuItem item : UI.page().getWorkbenchWindow().getShell().getMenuBar().getItems())
				if (item.getText().replace("&", "").equals("OS 2200"))
					menus.add(item.getMenu());
			// Exactly one menu bar entry may be named OS 2200 once the & markers are removed.
			assertEquals(1, menus.size());
			// Menu managers fill in their items when Show arrives, so the labels are read between
			// Show and Hide.
			menus.get(0).notifyListeners(SWT.Show, new Event());
			List<String> items = new ArrayList<String>();
			for (MenuItem item : menus.get(0).getItems())
				items.add(item.getText().replace("&", ""));
			menus.get(0).notifyListeners(SWT.Hide, new Event());
			return items;
		});
	}
}
