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
		tests.launch.PalmOSLaunchTest.class, tests.install.InstallHandlerTest.class, tests.cobol.StarterTest.class,
		tests.core.StartupTest.class, tests.core.HostJobsTest.class, tests.core.EditorsTest.class,
		tests.telnet.TelnetWizardTest.class, tests.telnet.TelnetViewTest.class, tests.telnet.ConnectionDialogTest.class,
		tests.plus.PlusEditorTest.class, tests.plus.PlusHostFileTest.class,
		tests.ui.PerspectiveTest.class, tests.ui.HostManagerTest.class, tests.ui.PreferencesTest.class,
		tests.ui.EditorActionsTest.class, tests.ui.MailTest.class,
		tests.ui.FileExplorerTest.class, tests.ui.SaveAsTest.class,
		tests.ui.ProjectTreeTest.class,
		tests.ui.NewProjectTest.class,
		tests.ui.SyncTest.class,
		tests.ui.PasteTest.class,
		tests.cobol.COBOLEditorTest.class, tests.cobol.COBOLErrorsTest.class,
		tests.cobol.COBOLToolsTest.class, tests.cobol.CopyProcTest.class,
		tests.explorer.FileExplorerTest.class, tests.explorer.SaveAsTest.class, tests.explorer.SearchTest.class,
		tests.explorer.MailTest.class })
public class AllTests {
}
