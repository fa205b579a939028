/*
 * Checks that the plug-in reports a shipped rules file that exists. It then runs the startup hook
 * with testMode false and waits up to thirty seconds for a shell titled with the dialog's title,
 * and closes that shell on the UI thread.
 */
package tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.Test;

import com.calrotec.avr.utilities.InstallDriversDialog;
import com.calrotec.avr.utilities.Messages;

/** 002: the startup check that offers to install the udev rules. */
public class UtilitiesTest {

	@Test
	public void startupOffersTheShippedRulesWhenMissing() throws Exception {
		String rules = InstallDriversDialog.getRulesPath();
		assertTrue(rules, rules.endsWith("99-avrtools.rules") && new File(rules).isFile());

		// If the rules file is already installed under /etc/udev, the test is skipped rather than
		// failed.
		Assume.assumeFalse(new File("/etc/udev/rules.d/99-avrtools.rules").exists());
		// testMode is false only around earlyStartup; the finally block sets it back to true even
		// if the hook throws, so later tests run with it true.
		System.setProperty("testMode", "false");
		try {
			new InstallDriversDialog().earlyStartup();
		} finally {
			System.setProperty("testMode", "true");
		}
		Shell question = UI.waitForShell(Messages.InstallDriversDialog_Title);
		assertNotNull("no question was asked", question);
		UI.sync(() -> {
			question.close();
			return null;
		});
	}
}
