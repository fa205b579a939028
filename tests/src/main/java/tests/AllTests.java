package tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** The tests that run in the started workbench. */
@RunWith(Suite.class)
@SuiteClasses({ BundlesTest.class, UtilitiesTest.class, CygwinModsTest.class, FunctionCallHistoryTest.class,
		AStyleTest.class, tests.ui.PerspectiveTest.class, tests.ui.HostManagerTest.class,
		tests.ui.PreferencesTest.class, tests.ui.EditorActionsTest.class,
		tests.explorer.FileExplorerTest.class, tests.explorer.SaveAsTest.class,
		tests.explorer.SearchTest.class, tests.explorer.MailTest.class })
public class AllTests {
}
