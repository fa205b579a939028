/*
 * Checks the editor's send-by-mail menu entry from end to end. A throwaway popup menu is filled by
 * the mail contribution and its first item is fired. The test then reads the files the mail client
 * left under mail-outbox in the user's home, and the text of the log view. The UI plug-in's early
 * startup is run by hand on the UI thread before any of this.
 */
package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.dynamic.OS2200EditorMailContribution;

import tests.UI;

/** 001: Send via e-mail from the editor's menu hands the element to the mail client; the Mail Log shows it. */
public class MailTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	@Test
	public void editorElementIsSentAndLogged() throws Exception {
		Os2200Ui.startCore();
		// what the start of the UI plug-in sets up (behind the core's licence check)
		UI.sync(() -> {
			new OS2200UIStartup().earlyStartup();
			return null;
		});
		Os2200Ui.account("CP1");
		IFile file = Os2200Ui.project("COPYPATH", "CP1");
		UI.sync(() -> IDE.openEditor(UI.page(), file));
		String itemText = UI.sync(() -> {
			// The popup on the workbench shell only gives the contribution somewhere to add its
			// item; filling at index 0 makes it item 0.
			Menu menu = new Menu(UI.page().getWorkbenchWindow().getShell(), SWT.POP_UP);
			new OS2200EditorMailContribution().fill(menu, 0);
			MenuItem item = menu.getItem(0);
			String text = item.getText();
			// Firing the item's listeners sends the open editor's element; the menu is disposed
			// afterwards, since it is never shown.
			item.notifyListeners(SWT.Selection, new Event());
			menu.dispose();
			return text;
		});
		assertEquals("Send via E-mail", itemText);
		// The message is expected in the folder message1, holding the element as PROG.COB and a
		// message.txt that names QUAL*FILE.PROG/COB and the attachment.
		File message = new File(System.getProperty("user.home"), "mail-outbox/message1");
		assertTrue(new File(message, "PROG.COB").isFile());
		String text = new String(Files.readAllBytes(new File(message, "message.txt").toPath()));
		assertTrue(text, text.contains("QUAL*FILE.PROG/COB") && text.contains("Attachment: PROG.COB"));

		UI.sync(() -> UI.page().showView("com.fenrenix.tde.ui.views.LogView"));
		String log = UI.sync(() -> {
			StringBuilder b = new StringBuilder();
			// The log is gathered from every StyledText in the window, so the check passes
			// whichever one holds the entry.
			texts(UI.page().getWorkbenchWindow().getShell(), b);
			return b.toString();
		});
		assertTrue(log, log.contains("QUAL*FILE.PROG/COB") && log.contains("message1"));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	/**
	 * Depth-first walk that appends each StyledText's text with no separator; other widgets add
	 * nothing but their children.
	 */
	static void texts(Control c, StringBuilder b) {
		if (c instanceof StyledText)
			b.append(((StyledText) c).getText());
		if (c instanceof org.eclipse.swt.widgets.Composite)
			for (Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren())
				texts(child, b);
	}
}
