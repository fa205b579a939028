package tests.explorer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

import com.fenrenix.tde.ui.views.LogView;

import stubs.mailclient.MailClient;
import tests.UI;

/** 001: Send via e-mail (File Explorer menu, editor menu) to the mail client stand-in, and the mail log. */
public class MailTest {

	/** The text of the newest message in the mail client's outbox. */
	static String lastMessage() throws Exception {
		File last = null;
		for (int n = 1; new File(MailClient.outbox(), "message" + n).exists(); n++)
			last = new File(MailClient.outbox(), "message" + n);
		return last == null ? "" : new String(Files.readAllBytes(new File(last, "message.txt").toPath()));
	}

	@Test
	public void explorerSendsTheSelectionAndTheLogShowsIt() throws Exception {
		Ofe ofe = Ofe.open("MAIL1");
		ofe.go("QUAL*FILE.");
		ofe.select("PROG.COB");
		Host.menu(UI.sync(() -> ((TableViewer) ofe.get("list")).getTable()), "Send Using E-mail");
		assertTrue(lastMessage(), lastMessage().contains("Attachment: PROG.COB"));

		LogView log = (LogView) UI.sync(() -> UI.page().showView("com.fenrenix.tde.ui.views.LogView"));
		Field document = LogView.class.getDeclaredField("document");
		document.setAccessible(true);
		String text = ((IDocument) document.get(log)).get();
		assertTrue(text, text.contains("PROG.COB"));
		UI.sync(() -> {
			UI.page().hideView(log);
			return null;
		});
	}

	@Test
	public void editorMenuSendsTheOpenElement() throws Exception {
		Ofe.open("MAIL2").go("QUAL*DATA");
		Control text = UI.sync(() -> UI.page().getActiveEditor().getAdapter(Control.class));
		Host.menu(text, "Send via E-mail");
		assertTrue(lastMessage(), lastMessage().contains("Attachment: DATA"));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}
}
