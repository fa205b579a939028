/*
 * Stand-in for the desktop mail client (Outlook, reached through OLE on Windows) that the OS 2200
 * tools hand a new message to. It receives the message: each one becomes a folder in the outbox
 * (the setting mail.client.outbox, default ~/mail-outbox) holding message.txt with the subject
 * and the attachment names, and a copy of every attachment.
 */
package stubs.mailclient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class MailClient {

	public static File outbox() {
		return new File(System.getProperty("mail.client.outbox",
				System.getProperty("user.home") + File.separator + "mail-outbox"));
	}

	/** Receives a new message with its attachments; returns the folder it was stored in. */
	public static synchronized File compose(String subject, List<File> attachments) throws IOException {
		File box = outbox();
		box.mkdirs();
		int n = 1;
		File dir;
		while ((dir = new File(box, "message" + n)).exists())
			n++;
		dir.mkdirs();
		StringBuilder text = new StringBuilder("Subject: ").append(subject).append('\n');
		for (File attachment : attachments) {
			Files.copy(attachment.toPath(), new File(dir, attachment.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			text.append("Attachment: ").append(attachment.getName()).append('\n');
		}
		Files.write(new File(dir, "message.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return dir;
	}
}
