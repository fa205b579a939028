/*
 * Opens EFlashSettingDialog without blocking on the UI thread, over a working copy of a launch
 * configuration tied to project flashDemo. It drives the dialog's widgets and then checks the
 * attributes saved on OK. The working copy is passed in both configuration slots, so what the
 * dialog loads and what it saves meet in one object. The two flags set beforehand must survive the
 * save, and values the test never set, page size 512 and the data file path, are expected too.
 */
package tests.crossgcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.cdt.debug.mi.core.IMILaunchConfigurationConstants;
import org.eclipse.cdt.debug.mi.ui.hjyadd.EFlashSettingDialog;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import tests.UI;

/**
 * 022: the Load eFlash dialog on a launch configuration (the launch tab that opens it is missing):
 * it shows its fields, loads the flash settings, checks them, and saves them back on OK.
 */
public class EFlashDialogTest {

	@Test
	public void loadsChecksAndSavesFlashSettings() throws Exception {
		// The project must exist because the expected data file path is built from its location.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("flashDemo");
		project.create(null);
		project.open(null);
		// The launch type here only supplies a working copy to hold attributes; nothing is
		// launched.
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.eclipse.debug.core.groups.GroupLaunchConfigurationType")
				.newInstance(null, "flash");
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "flashDemo");
		wc.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_ERASE_BEFORE_PROGRAM, true);
		wc.setAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_VERIFY_AFTER_PROGRAM, true);

		UI.sync(() -> {
			EFlashSettingDialog dialog = new EFlashSettingDialog(UI.page().getWorkbenchWindow().getShell(), 1999,
					false, wc, wc);
			// Non-blocking open returns at once, so the widgets can be driven inside the same
			// UI.sync block.
			dialog.setBlockOnOpen(false);
			dialog.open();
			Button erase = UI.find(dialog.getShell(), Button.class, "Erase Eflash before Program");
			assertEquals("fields in an embedded composite, which GTK leaves blank", 0,
					erase.getParent().getStyle() & SWT.EMBEDDED);
			Button ok = UI.find(dialog.getShell(), Button.class, IDialogConstants.OK_LABEL);
			// With erase on, OK stays disabled until a Tcl file path is typed into the Text field.
			assertFalse("erase needs its Tcl file", ok.isEnabled());
			UI.find(dialog.getShell(), Text.class, null).setText("/tmp/erase.tcl");
			assertTrue(ok.isEnabled());
			Combo flashAddr = UI.find(dialog.getShell(), Combo.class, null);
			// The address combo opens showing 0x50000000; the changed value must be the one saved.
			assertEquals("0x50000000", flashAddr.getText());
			flashAddr.setText("0x50001000");
			// Firing Selection on OK directly stores the fields into the working copy.
			ok.notifyListeners(SWT.Selection, new Event());
			return null;
		});

		assertTrue(wc.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_ERASE_BEFORE_PROGRAM, false));
		assertTrue(wc.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_IF_VERIFY_AFTER_PROGRAM, false));
		assertEquals("/tmp/erase.tcl", wc.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ERASE_TCL, ""));
		assertEquals("0x50001000", wc.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_ADDR, ""));
		assertEquals("512", wc.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_PAGE_SIZE, ""));
		// Expected data file is the project location plus "/Debug/flashDemo.bin".
		assertEquals(project.getLocation() + "/Debug/flashDemo.bin",
				wc.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_DATA_FILE, ""));
		assertEquals(IMILaunchConfigurationConstants.DEBUGGER_FLASH_SELECTED_ELF_FILE,
				wc.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUGGER_FLASH_SELECTED_ELF_FILE, ""));
	}
}
