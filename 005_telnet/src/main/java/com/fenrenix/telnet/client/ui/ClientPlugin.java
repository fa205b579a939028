package com.fenrenix.telnet.client.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the telnet client; keeps the open telnet views by the name of their connection.
 */
public class ClientPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.telnet.client"; //$NON-NLS-1$

	static final String VIEW_ID = "com.fenrenix.telnet.client.ui.TelnetView"; //$NON-NLS-1$

	private static ClientPlugin plugin;

	/** the telnet views by their name (host or login account) */
	private static final Map<String, TelnetView> views = new HashMap<String, TelnetView>();

	/** numbers the telnet views, each an instance of its own */
	private static int secondaryId = 0;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static ClientPlugin getDefault() {
		return plugin;
	}

	/**
	 * Shows the telnet view of this name; opens a new one, named so, when there is none.
	 *
	 * @return the view, or null when it cannot be opened
	 */
	public TelnetView getView(String name) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		TelnetView view = views.get(name);
		try {
			if (view != null && view.getSite().getPage() == page) {
				page.activate(view);
				return view;
			}
			// an id that a view of the window has, in any of its perspectives (the views restored
			// from the last session keep theirs), is skipped
			EModelService models = page.getWorkbenchWindow().getService(EModelService.class);
			MWindow window = page.getWorkbenchWindow().getService(MWindow.class);
			String id = Integer.toString(++secondaryId);
			while (models.find(VIEW_ID + ":" + id, window) != null) //$NON-NLS-1$
				id = Integer.toString(++secondaryId);
			IViewPart part = page.showView(VIEW_ID, id, IWorkbenchPage.VIEW_ACTIVATE);
			if (!(part instanceof TelnetView)) {
				OS2200CorePlugin.logger.error("The Telnet view could not be opened: " + part); //$NON-NLS-1$
				return null;
			}
			view = (TelnetView) part;
			view.setName(name);
			views.put(name, view);
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
		return view;
	}

	/** Forgets the view of this name, as it closes. */
	public static void removeKey(String name) {
		views.remove(name);
	}
}
