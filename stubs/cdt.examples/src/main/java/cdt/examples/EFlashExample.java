package cdt.examples;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.debug.mi.core.IMILaunchConfigurationConstants;
import org.eclipse.cdt.debug.mi.ui.hjyadd.EFlashSettingDialog;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * The debugger launch tab's part, played by an example (CDT's launch and its tab are not to be had
 * here): it opens the Load eFlash dialog on the launch configuration "flash" of the project "flash"
 * (both made the first time), saves what the dialog stored on OK and prints the saved flash
 * attributes. Run as application cdt.examples.eflash, with the chip type as argument (default 1999).
 */
public class EFlashExample implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("flash");
		if (!project.exists())
			project.create(null);
		project.open(null);
		ILaunchConfigurationWorkingCopy wc = configuration(project).getWorkingCopy();
		Display display = Display.getDefault();
		int code = new EFlashSettingDialog(null, args.length > 0 ? Integer.parseInt(args[0]) : 1999, false, wc, wc).open();
		display.dispose();
		if (code == Window.OK) {
			ILaunchConfiguration saved = wc.doSave();
			System.out.println("Saved in launch configuration " + saved.getName() + ":");
			for (Map.Entry<String, Object> e : new TreeMap<>(saved.getAttributes()).entrySet())
				if (e.getKey().startsWith(IMILaunchConfigurationConstants.PREFIX + ".FLASH_"))
					System.out.println("  " + e.getKey() + " = " + e.getValue());
		} else
			System.out.println("Cancelled: nothing saved");
		ResourcesPlugin.getWorkspace().save(true, null);
		return EXIT_OK;
	}

	public void stop() {
	}

	/** The launch configuration named after the project, made for it the first time. */
	private static ILaunchConfiguration configuration(IProject project) throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		for (ILaunchConfiguration c : manager.getLaunchConfigurations())
			if (c.getName().equals(project.getName()))
				return c;
		ILaunchConfigurationWorkingCopy wc = manager
				.getLaunchConfigurationType("org.eclipse.debug.core.groups.GroupLaunchConfigurationType")
				.newInstance(null, project.getName());
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName());
		return wc.doSave();
	}
}
