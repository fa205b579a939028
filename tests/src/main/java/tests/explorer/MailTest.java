package tests.explorer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.viewers.TableViewer;
import org.junit.Test;

import stubs.mailclient.MailClient;
import tests.UI;

/** 001: Send Using E-mail of the File Explorer's menu, to the mail client stand-in. */
public class MailTest {

	/** The text of the newest message in the mail client's outbox. */
	static String lastMessage() throws Exception {
		File last = null;
		for (int n = 1; new File(MailClient.outbox(), "message" + n).exists(); n++)
			last = new File(MailClient.outbox(), "message" + n);
		return last == null ? "" : new String(Files.readAllBytes(new File(last, "message.txt").toPath()));
	}

	@Test
	public void explorerMenuSendsTheSelection() throws Exception {
		Host.start();
		// The view offers mail when the mail client was set up before it opened
		UI.sync(() -> {
			UI.page().hideView(UI.page().findView(Ofe.ID));
			return null;
		});
		Ofe ofe = Ofe.open();
		ofe.go("QUAL*FILE.");
		ofe.select("PROG.COB");
		Host.menu(UI.sync(() -> ((TableViewer) ofe.get("list")).getTable()), "Send Using E-mail");
		assertTrue(lastMessage(), lastMessage().contains("Attachment: PROG.COB"));
	}
}
