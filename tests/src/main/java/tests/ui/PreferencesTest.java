/*
 * Drives two preference editors through their dialogs and checks what reaches the workbench
 * preference store. The UDT page is opened without blocking; its Text whose widget data is control
 * char gets #, and every Button beside it is checked before Apply and Close stores the values. The
 * scalability dialog, opened by its command, takes two factors: a refused value is tried first,
 * then an accepted one, and both stored factors are read back. collectTexts walks the widget tree
 * depth first to find every Text.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.AfterClass;
import org.junit.Test;

import tests.UI;

/** 001: the UDT preference page and the Configure Editor Scalability command. */
public class PreferencesTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	@Test
	public void udtPageStoresTheControlCharacterSettings() throws Exception {
		Os2200Ui.startCore();
		String id = "com.fenrenix.tde.ui.preferences.UDTPreferencePage";
		PreferenceDialog dialog = UI.sync(() -> {
			PreferenceDialog d = PreferencesUtil.createPreferenceDialogOn(null, id, new String[] { id }, null);
			// With blocking off, open returns at once, so the test can reach the shell while the
			// dialog is up.
			d.setBlockOnOpen(false);
			d.open();
			return d;
		});
		Shell shell = dialog.getShell();
		UI.sync(() -> {
			java.util.List<Text> texts = new java.util.ArrayList<Text>();
			collectTexts(shell, texts);
			for (Text text : texts)
				if ("control char".equals(text.getData())) {
					text.setText("#");
					// Every Button sharing the field's parent is checked; the assertions below
					// expect both EnableControlChar and the copy proc check to be true afterwards.
					for (org.eclipse.swt.widgets.Control c : text.getParent().getChildren())
						if (c instanceof Button)
							((Button) c).setSelection(true);
				}
			return null;
		});
		Os2200Ui.press(shell, "Apply and Close");
		assertEquals("#", PlatformUI.getPreferenceStore().getString("ControlChar"));
		assertTrue(PlatformUI.getPreferenceStore().getBoolean("EnableControlChar"));
		assertTrue(PlatformUI.getPreferenceStore().getBoolean("Check for PDP Copy Proc after save"));
		// off again: each later save in the text or data file editor would check for a copy proc
		PlatformUI.getPreferenceStore().setValue("Check for PDP Copy Proc after save", false);
	}

	@Test
	public void scalabilityFactorsAreCheckedAndStored() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.executeLater("com.fenrenix.tde.ui.commands.configureEditorScalability");
		Shell shell = UI.waitForShell("Configure Editor Scalability");
		assertNotNull(shell);
		Text[] texts = UI.sync(() -> {
			java.util.List<Text> list = new java.util.ArrayList<Text>();
			collectTexts(shell, list);
			return list.toArray(new Text[0]);
		});
		// Exactly two Text fields: the first is stored as FREE_MEM_FACTOR and the second as
		// FILE_SIZE_FACTOR, as the assertions at the end show.
		assertEquals(2, texts.length);
		UI.sync(() -> {
			texts[0].setText("9");
			texts[1].setText("8");
			return null;
		});
		// pressLater is used because OK with 9 opens the Editor Scalability error box, which would
		// block a synchronous press.
		Os2200Ui.pressLater(shell, "OK");
		Shell error = UI.waitForShell("Editor Scalability");
		assertNotNull("a free memory factor under 10 is refused", error);
		Os2200Ui.press(error, "OK");
		// The refused 9 must not be stored; whatever value was there before remains.
		assertFalse("9".equals(PlatformUI.getPreferenceStore().getString("FREE_MEM_FACTOR")));

		UI.sync(() -> {
			texts[0].setText("15");
			return null;
		});
		// With 15 the dialog accepts and stores both factors, including the file size factor of 8
		// entered earlier.
		Os2200Ui.press(shell, "OK");
		assertEquals("15", PlatformUI.getPreferenceStore().getString("FREE_MEM_FACTOR"));
		assertEquals("8", PlatformUI.getPreferenceStore().getString("FILE_SIZE_FACTOR"));
	}

	/**
	 * Depth first in getChildren order, with the control itself checked before its children, so
	 * texts[0] is the first Text met on that walk.
	 */
	static void collectTexts(org.eclipse.swt.widgets.Control c, java.util.List<Text> list) {
		if (c instanceof Text)
			list.add((Text) c);
		if (c instanceof org.eclipse.swt.widgets.Composite)
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren())
				collectTexts(child, list);
	}
}
