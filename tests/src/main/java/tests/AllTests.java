package tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

import tests.palmos.PalmOSCoreTest;

/** The tests that run in the started workbench. */
@RunWith(Suite.class)
@SuiteClasses({ BundlesTest.class, UtilitiesTest.class, CygwinModsTest.class, FunctionCallHistoryTest.class,
		AStyleTest.class, PalmOSCoreTest.class, tests.crossgcc.CrossGccTest.class, tests.crossgcc.EFlashDialogTest.class,
		tests.palmwiz.PalmOSWizardsTest.class, tests.palmwiz.PalmOSToolsTest.class,
		tests.managed.PalmOSManagedTest.class,
		tests.launch.PalmOSLaunchTest.class, tests.install.InstallHandlerTest.class, tests.core.StartupTest.class,
		tests.core.HostJobsTest.class, tests.core.EditorsTest.class, tests.telnet.TelnetWizardTest.class,
		tests.telnet.TelnetViewTest.class, tests.telnet.ConnectionDialogTest.class, tests.plus.PlusEditorTest.class,
		tests.plus.PlusHostFileTest.class })
public class AllTests {
}
