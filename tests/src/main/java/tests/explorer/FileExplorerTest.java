/*
 * Drives the OS 2200 File Explorer view through Ofe and Host against the test host's share, and
 * checks the listed names, the active editor, the system clipboard and the mail outbox. Each test
 * starts with Ofe.open, which rewrites the share's files and closes every editor, so no test
 * depends on the one before it. Tests close the editors they opened. The shared-area test also
 * restores the standard radio button and deletes the shared tree in its finally block, so later
 * tests list the standard area again.
 */
package tests.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;

import tests.UI;
import tests.core.Os2200;
import tests.ui.Os2200Ui;
import tests.ui.SyncTest;

/** 001: the OS 2200 File Explorer against the OS 2200 host stand-in's share. */
public class FileExplorerTest {

	/**
	 * Reads the active editor on the UI thread; the asserts call it straight after go, openItem or
	 * menu, whose listeners have run synchronously by then.
	 */
	static IEditorPart editor() throws Exception {
		return UI.sync(() -> UI.page().getActiveEditor());
	}

	@Test
	public void browsesGoesUpFiltersOpensAndClearsTheCache() throws Exception {
		Ofe ofe = Ofe.open();
		// Go with an empty name lists the share's root.
		ofe.go("");
		// The whole list is the failure message, so a failed assert shows what was actually
		// listed.
		assertTrue(ofe.items().toString(), ofe.items().contains("QUAL"));
		ofe.openItem("QUAL");
		// The parent entry's stored data is " .." with a leading space, so it is compared exactly
		// as stored.
		assertTrue(ofe.items().toString(), ofe.items().containsAll(Arrays.asList(" ..", "DATA", "FILE")));
		ofe.openItem("FILE");
		// FILE itself must be gone, which shows the list was replaced by the next level rather
		// than added to.
		assertTrue(ofe.items().toString(), ofe.items().contains("PROG.COB") && !ofe.items().contains("FILE"));
		ofe.openItem(" ..");
		assertTrue(ofe.items().toString(), ofe.items().containsAll(Arrays.asList(" ..", "DATA", "FILE")));
		// The wildcard name QUAL*F* keeps FILE and drops DATA, while the parent entry stays first.
		ofe.go("QUAL*F*");
		assertEquals(Arrays.asList(" ..", "FILE"), ofe.items());

		// A full element name opens an editor instead of a listing, and the editor input is named
		// PROG.COB.
		ofe.go("QUAL*FILE.PROG/COB");
		assertEquals("PROG.COB", editor().getEditorInput().getName());
		// Whatever Go ran on is kept in the name combo's item history.
		assertTrue(UI.sync(() -> Arrays.asList(((Combo) ofe.get("fileNameTxt")).getItems()))
				.contains("QUAL*FILE.PROG/COB"));
		ofe.go("QUAL*DATA");
		// A name with no element part opens the data file in the editor of this id.
		assertEquals("com.fenrenix.os2200.editor.UDTEditor", editor().getSite().getId());
		UI.sync(() -> UI.page().closeAllEditors(false));

		// The folder is created so the clear button has something to delete.
		File cache = new File(TDECoreUtilities.getCacheRoot(), "127.0.0.1");
		cache.mkdirs();
		UI.sync(() -> {
			((Button) ofe.get("clearCache")).notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// Both the folder's removal and the label's new text are needed for the assert to pass.
		assertTrue(!cache.exists() && ofe.text("cacheLastDeleted").startsWith("Cache last cleared on"));
	}

	@Test
	public void menuOpensAndCopiesThePath() throws Exception {
		Ofe ofe = Ofe.open();
		ofe.go("QUAL*FILE.");
		ofe.select("PROG.COB");
		Host.menu(UI.sync(() -> ((TableViewer) ofe.get("list")).getTable()), "Open");
		assertEquals("PROG.COB", editor().getEditorInput().getName());

		ofe.select("PROG.COB");
		Host.menu(UI.sync(() -> ((TableViewer) ofe.get("list")).getTable()), "Copy OS 2200 Path");
		// In the copied path the element's dot has become a slash: PROG.COB gives
		// QUAL*FILE.PROG/COB.
		assertEquals("QUAL*FILE.PROG/COB",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void plusEditorMenuHasTheOs2200Entries() throws Exception {
		Ofe ofe = Ofe.open();
		// The PLUS element is written before Go, so the editor that opens is the PLUS editor.
		Os2200.element("QUAL", "FILE", "PLUS.PLS", "A: PROC;\nEND;\n");
		ofe.go("QUAL*FILE.PLUS/PLS");
		assertEquals("com.fenrenix.tde.plus.editor.PlusEditor", editor().getSite().getId());
		// The editor's text control, got through its adapter, is the control whose context menu is
		// searched.
		Control text = UI.sync(() -> editor().getAdapter(Control.class));
		// each is found in the menu and enabled, or the test fails here
		UI.sync(() -> Host.item(text, "Save to Local Disk..."));
		UI.sync(() -> Host.item(text, "Save As to Host..."));
		Host.menu(text, "Copy OS 2200 Path");
		assertEquals("QUAL*FILE.PLUS/PLS",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// The message goes to the mail client's outbox, and lastMessage reads the newest one
		// there.
		Host.menu(text, "Send via E-mail");
		assertTrue(MailTest.lastMessage(), MailTest.lastMessage().contains("Attachment: PLUS.PLS"));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	/** Clicks the radio button of the view, and takes the other one of its pair off. */
	private static void choose(Ofe ofe, String radio, String other) throws Exception {
		// setSelection fires no event, so the pair is set by hand, other off first, and then
		// Selection lets the view react as to a click.
		UI.sync(() -> {
			((Button) ofe.get(other)).setSelection(false);
			((Button) ofe.get(radio)).setSelection(true);
			((Button) ofe.get(radio)).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	@Test
	public void elementsPickedInTheSharedAreaOfAnMhfsHostOpen() throws Exception {
		Ofe ofe = Ofe.open();
		// Files under os2200/shared# are what the view lists once the shared radio button is
		// chosen.
		File shared = new File(Os2200.tree, "os2200/shared#/QUAL/FILE");
		shared.mkdirs();
		Files.writeString(new File(shared, "SHA.COB").toPath(), "A\n");
		Files.writeString(new File(shared, "SHB.COB").toPath(), "B\n");
		try {
			choose(ofe, "sharedBtn", "stdBtn");
			ofe.go("QUAL*FILE.");
			assertEquals(Arrays.asList(" ..", "SHA.COB", "SHB.COB"), ofe.items());
			ofe.select("SHA.COB", "SHB.COB");
			// Open is run later because it may show a dialog; the test then polls until exactly
			// two editors are open.
			Host.menuLater(UI.sync(() -> ((TableViewer) ofe.get("list")).getTable()), "Open");
			assertTrue(Os2200Ui.waitFor(() -> UI.sync(() -> UI.page().getEditorReferences().length == 2)));
		} finally {
			UI.sync(() -> {
				// Closes any Warning shell the open left behind, so it cannot block later tests.
				for (Shell s : Display.getDefault().getShells())
					if ("Warning".equals(s.getText()))
						s.close();
				return null;
			});
			// Without this, later tests would keep listing the shared area.
			choose(ofe, "stdBtn", "sharedBtn");
			UI.sync(() -> UI.page().closeAllEditors(false));
			// Two levels above QUAL/FILE is os2200/shared#; EFS deletes that whole tree, contents
			// included.
			EFS.getLocalFileSystem().fromLocalFile(shared.getParentFile().getParentFile()).delete(EFS.NONE, null);
		}
	}

	@Test
	public void menuComparesTwoElements() throws Exception {
		Ofe ofe = Ofe.open();
		Os2200.element("QUAL", "FILE", "CMPA.COB", "A\n");
		Os2200.element("QUAL", "FILE", "CMPB.COB", "B\n");
		ofe.go("QUAL*FILE.");
		ofe.select("CMPA.COB", "CMPB.COB");
		// The watch starts before Compare runs, so compareEditor can report the compare it opens.
		SyncTest.watchLog();
		Host.menuLater(UI.sync(() -> ((TableViewer) ofe.get("list")).getTable()), "Compare");
		String[] sides = SyncTest.compareEditor();
		// The sides follow the selection order: CMPA on the left, CMPB on the right.
		assertEquals("QUAL*FILE.CMPA/COB", sides[0]);
		assertEquals("QUAL*FILE.CMPB/COB", sides[1]);
	}
}
