/*
 * Tests the Palm OS launch configuration type end to end. Before each test the tool folder from
 * PalmOSWizardsTest is stored as the PATH preference, and the emulator target environment is
 * pointed at the Emulator program in it. configure fills the registered tab group in a plain shell
 * through a proxy dialog and saves the result; the tests then check the saved attributes, the logs
 * that the tool programs write and that the tests poll, and the debugger's breakpoints. The
 * Projects tab test drives ProjectTab alone, with a proxy that applies the tab on each
 * updateButtons call, the way the dialog does.
 */
package tests.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.cdt.debug.internal.core.model.CDebugTarget;
import org.eclipse.cdt.debug.mi.core.cdi.BreakpointManager;
import org.eclipse.cdt.debug.mi.core.output.MIBreakpoint;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.welmerex.eclipse.cygwin.mods.CygwinModsPlugin;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.launch.Constants;
import com.welmerex.eclipse.palmoscore.internal.launch.ui.ProjectTab;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.TargetEnvironment;

import tests.UI;
import tests.palmwiz.PalmOSWizardsTest;

/** 011/008: Run > Run Configurations... > Palm OS Application, run and debug. */
public class PalmOSLaunchTest {

	/**
	 * Used both to create working copies and to find the tab group's extension.
	 */
	private static final String TYPE = "com.welmerex.eclipse.palmoscore.launch";

	private File bin;
	/**
	 * The instance preferences where PATH points at the tool folder for the whole test.
	 */
	private IEclipsePreferences prefs;

	@Before
	public void tools() {
		bin = PalmOSWizardsTest.tools();
		prefs = InstanceScope.INSTANCE.getNode(CygwinModsPlugin.PLUGIN_ID);
		prefs.put("PATH", bin.getAbsolutePath());
	}

	@After
	public void noTools() {
		// Removed so PATH does not carry over past this test.
		prefs.remove("PATH");
	}

	/** A built 68K application made by the wizard. */
	private static IProject application(String name) throws Exception {
		IProject project = PalmOSWizardsTest.newProject(4, name, "Simple application");
		// A full build makes the .prc that run and debug install.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		return project;
	}

	/** The emulator target environment, its host program the emulator stand-in. */
	private ITargetEnvironment emulator() {
		// The first environment of type emulator gets the Emulator program as its host path,
		// stored so launches read it.
		for (ITargetEnvironment env : TargetEnvironment.getTargetEnvironments())
			if (env.getType().equals("emulator")) {
				env.setHostPath(new File(bin, "Emulator").getAbsolutePath());
				env.store();
				return env;
			}
		throw new AssertionError("no emulator target");
	}

	/**
	 * Matches by prefix and takes the first hit; on none the failure lists every item.
	 */
	private static void select(Combo combo, String prefix) {
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItem(i).startsWith(prefix)) {
				combo.select(i);
				return;
			}
		throw new AssertionError(prefix + " not in " + Arrays.toString(combo.getItems()));
	}

	/**
	 * The registered tab group of a new configuration, shown in a shell: only the project checked for
	 * install and launch, the GoTo launch code with data 7, the environment on the Target tab;
	 * then applied and saved.
	 */
	private static ILaunchConfiguration configure(IProject project, ITargetEnvironment env) throws Exception {
		// A working copy with no container, named after the project.
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(TYPE).newInstance(null, project.getName());
		return UI.sync(() -> {
			ILaunchConfigurationTabGroup group = null;
			// If several extensions match the type, the last one found wins.
			for (IConfigurationElement e : Platform.getExtensionRegistry()
					.getConfigurationElementsFor("org.eclipse.debug.ui.launchConfigurationTabGroups"))
				if (TYPE.equals(e.getAttribute("type")))
					group = (ILaunchConfigurationTabGroup) e.createExecutableExtension("class");
			// An effectively final copy, so the proxy's lambda can return the tabs.
			ILaunchConfigurationTabGroup tabGroup = group;
			// The proxy answers getMode with "run" and getTabs with the group's tabs; any other
			// call gets null.
			ILaunchConfigurationDialog dialog = (ILaunchConfigurationDialog) Proxy.newProxyInstance(
					ILaunchConfigurationDialog.class.getClassLoader(), new Class<?>[] { ILaunchConfigurationDialog.class },
					(proxy, method, args) -> method.getName().equals("getMode") ? "run"
							: method.getName().equals("getTabs") ? tabGroup.getTabs() : null);
			// The tabs must exist before getTabs or the proxy can return them.
			group.createTabs(dialog, "run");
			// A throwaway parent shell, disposed with the group in finally.
			Shell shell = new Shell();
			try {
				ILaunchConfigurationTab[] tabs = group.getTabs();
				for (ILaunchConfigurationTab tab : tabs) {
					tab.setLaunchConfigurationDialog(dialog);
					tab.createControl(shell);
				}
				// Defaults are written to the working copy first, then read into the controls.
				group.setDefaults(wc);
				group.initializeFrom(wc);
				Table table = UI.find((Composite) tabs[0].getControl(), Table.class, null);
				for (TableItem item : table.getItems()) {
					// setChecked fires no event, so a CHECK Selection follows for each item; only
					// the given project stays checked.
					item.setChecked(project.equals(item.getData()));
					Event check = new Event();
					check.item = item;
					check.detail = SWT.CHECK;
					table.notifyListeners(SWT.Selection, check);
				}
				// The Projects tab is applied now, before the other tabs are set.
				tabs[0].performApply(wc);
				// The saved launch code for this entry is asserted below as "2 1".
				select(UI.find((Composite) tabs[1].getControl(), Combo.class, null), "sysAppLaunchCmdGoTo");
				((Text) ((Composite) tabs[1].getControl()).getChildren()[5]).setText("7");
				// The Target tab reads the working copy again before its environment combo is set.
				tabs[2].initializeFrom(wc);
				select(UI.find((Composite) tabs[2].getControl(), Combo.class, null), env.getName());
				// Each tab must accept the working copy; the message names the tab and its error.
				for (ILaunchConfigurationTab tab : tabs)
					assertTrue(tab.getName() + ": " + tab.getErrorMessage(), tab.isValid(wc));
				// The group writes every tab into the working copy, and doSave returns the saved
				// configuration.
				group.performApply(wc);
				return wc.doSave();
			} finally {
				shell.dispose();
				group.dispose();
			}
		});
	}

	/** The text of a stand-in's log once it holds the line, or what it holds after ten seconds. */
	private static String waitForLog(File log, String line) throws Exception {
		// Polls up to 100 × 100 ms = 10 s; a missing log counts as empty.
		String text = "";
		for (int i = 0; i < 100 && !text.contains(line); i++) {
			Thread.sleep(100);
			text = log.exists() ? Files.readString(log.toPath()) : "";
		}
		return text;
	}

	@Test
	public void tabsShowAndSaveTheSettings() throws Exception {
		IProject project = application("LaunchTabs");
		ITargetEnvironment env = emulator();
		ILaunchConfiguration config = configure(project, env);
		// Projects are stored as workspace paths with a leading slash.
		List<String> project1 = Collections.singletonList("/LaunchTabs");
		assertEquals(project1, config.getAttribute(Constants.INSTALLABLES, (List<String>) null));
		assertEquals(project1, config.getAttribute(Constants.LAUNCHABLE, (List<String>) null));
		assertEquals("2 1", config.getAttribute(Constants.LAUNCH_CODE, ""));
		assertEquals("7", config.getAttribute(Constants.LAUNCH_DATA, ""));
		Map<String, String> targets = new HashMap<>();
		// The Target tab saves a map from "Device" to the environment's id.
		targets.put("Device", env.getID());
		assertEquals(targets, config.getAttribute(Constants.TARGET_CONFIGURATIONS, (Map<String, String>) null));
		// The attribute key is used exactly as it stands.
		assertEquals("palm", config.getAttribute("org.eclipse.cdt.launch.PLATFFORM", ""));
	}

	/**
	 * A saved configuration that installs a shared library and an application and launches the
	 * application, opened again on the Projects tab: the dialog applies the tab to the working copy
	 * each time its combo changes or a project is checked, and the application stays the one to
	 * launch, also when a project listed before it is checked.
	 */
	@Test
	public void projectsTabKeepsTheStoredApplication() throws Exception {
		IProject library = PalmOSWizardsTest.newProject(4, "KeepLib", "Shared library", "Shared library");
		IProject application = PalmOSWizardsTest.newProject(4, "KeepTest", "Simple application");
		// A third application that the saved configuration does not mention.
		IProject added = PalmOSWizardsTest.newProject(4, "KeepAdd", "Simple application");
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(TYPE).newInstance(null, "Keep");
		// The library and the application are to be installed, and only the application is
		// launched.
		CorePlugin.flattenResources(wc, Constants.INSTALLABLES, new IProject[] { library, application });
		CorePlugin.flattenResources(wc, Constants.LAUNCHABLE, new IProject[] { application });
		List<Object> applied = new ArrayList<>();
		ProjectTab tab = new ProjectTab();
		tab.setLaunchConfigurationDialog((ILaunchConfigurationDialog) Proxy.newProxyInstance(
				ILaunchConfigurationDialog.class.getClassLoader(), new Class<?>[] { ILaunchConfigurationDialog.class },
				(proxy, method, args) -> {
					// Applies on every updateButtons call, as the dialog does, and records
					// LAUNCHABLE right then.
					if (method.getName().equals("updateButtons")) {
						tab.performApply(wc);
						applied.add(wc.getAttribute(Constants.LAUNCHABLE, (List<String>) null));
					}
					return null;
				}));
		String launched = UI.sync(() -> {
			Shell shell = new Shell();
			try {
				tab.createControl(shell);
				tab.initializeFrom(wc);
				// Clears what initializeFrom applied, so only the check's applies are judged.
				applied.clear();
				Table table = UI.find(shell, Table.class, null);
				for (TableItem item : table.getItems())
					if (added.equals(item.getData())) {
						item.setChecked(true);
						Event check = new Event();
						check.item = item;
						check.detail = SWT.CHECK;
						table.notifyListeners(SWT.Selection, check);
					}
				// The combo's text names the application to launch.
				return UI.find(shell, Combo.class, null).getText();
			} finally {
				shell.dispose();
			}
		});
		assertEquals("KeepTest", launched);
		assertEquals(Collections.singletonList("/KeepTest"), wc.getAttribute(Constants.LAUNCHABLE, (List<String>) null));
		// At least one apply must have happened, and every one kept /KeepTest as the launchable
		// project.
		assertTrue(applied.toString(), !applied.isEmpty()
				&& applied.stream().allMatch(Collections.singletonList("/KeepTest")::equals));
	}

	@Test
	public void runInstallsAndStartsTheApplication() throws Exception {
		File log = new File(bin, "Emulator.log");
		// The old log is removed, so waitForLog sees only this launch's lines.
		log.delete();
		ILaunchConfiguration config = configure(application("LaunchRun"), emulator());
		config.launch("run", null);
		String text = waitForLog(log, "launched");
		// Code 2 and data 7 are what configure chose.
		assertTrue(text, text.contains("installed LaunchRun.prc\nlaunched LaunchRun.prc code 2 SysUIAppSwitch data 7\n"));
		// The installed .prc lands in the emulator's storage folder.
		assertTrue(new File(bin, "Emulator.storage/LaunchRun.prc").isFile());
	}

	/** Waits until every debug event fired so far has reached all listeners. */
	private static void flushDebugEvents() throws Exception {
		// A marker event fired after everything else; once a listener sees it, the earlier event
		// sets have already been delivered.
		Object mark = new Object();
		// The array is the lambda's mutable flag and also the monitor waited on.
		boolean[] seen = { false };
		IDebugEventSetListener listener = events -> {
			for (DebugEvent e : events)
				if (e.getSource() == mark)
					synchronized (seen) {
						seen[0] = true;
						seen.notifyAll();
					}
		};
		DebugPlugin.getDefault().addDebugEventListener(listener);
		try {
			DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(mark, DebugEvent.MODEL_SPECIFIC) });
			synchronized (seen) {
				// Waits up to 50 × 100 ms = 5 s; the flag is checked under the lock, so a notify
				// before the wait is not lost.
				for (int i = 0; i < 50 && !seen[0]; i++)
					seen.wait(100);
			}
		} finally {
			DebugPlugin.getDefault().removeDebugEventListener(listener);
		}
	}

	@Test
	public void debugStartsTheDebugger() throws Exception {
		File log = new File(bin, "pxgdb.log");
		log.delete();
		IProject project = application("LaunchDebug");
		ILaunch launch = configure(project, emulator()).launch("debug", null);
		try {
			assertTrue(launch.getDebugTarget() instanceof CDebugTarget);
			// The debug build puts the .prc in the project's DebugDevice folder.
			String prc = project.getLocation().append("DebugDevice/LaunchDebug.prc").toOSString();
			String text = waitForLog(log, "debugging");
			assertTrue(text, text.contains("debugging " + prc + " code 2\n"));
			assertTrue(waitForLog(new File(bin, "Emulator.log"), "installed LaunchDebug.prc").contains("installed LaunchDebug.prc"));
		} finally {
			// Terminated in finally so the launched processes do not outlive the test.
			launch.terminate();
		}
	}

	@Test
	public void lineBreakpointsSurviveASharedLibraryUnload() throws Exception {
		IProject project = application("LaunchBreak");
		IFile source = project.getFile("src/AppMain.c");
		CDIDebugModel.createLineBreakpoint(source.getLocation().toOSString(), source, 12,
				true, 0, "", true);
		ILaunch launch = configure(project, emulator()).launch("debug", null);
		try {
			CDebugTarget target = (CDebugTarget) launch.getDebugTarget();
			BreakpointManager manager = (BreakpointManager) target.getSession().getBreakpointManager();
			// Exactly one debugger breakpoint is set at launch.
			MIBreakpoint[] set = manager.getMIBreakpoints();
			assertEquals(1, set.length);
			// Events from the launch are delivered before resume.
			flushDebugEvents();
			target.resume();
			MIBreakpoint[] again = manager.getMIBreakpoints();
			// Polls up to 5 s until the list is non-empty and its breakpoint carries a new number,
			// that is, it was set again.
			for (int i = 0; i < 50 && (again.length == 0 || again[0].getNumber() == set[0].getNumber()); i++) {
				Thread.sleep(100);
				again = manager.getMIBreakpoints();
			}
			assertEquals(1, again.length);
			// The breakpoint set again keeps the same file and line.
			assertEquals(source.getLocation().toOSString(), again[0].getFile());
			assertEquals(12, again[0].getLine());
			// The platform still holds exactly one C breakpoint, on the same line and resource.
			IBreakpoint[] platform = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(CDIDebugModel.getPluginIdentifier());
			assertEquals(1, platform.length);
			assertEquals(12, ((ICLineBreakpoint) platform[0]).getLineNumber());
			assertEquals(source, platform[0].getMarker().getResource());
		} finally {
			launch.terminate();
			// Removes every C breakpoint, so later tests start without any.
			DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(
					DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(CDIDebugModel.getPluginIdentifier()), true);
		}
	}
}
