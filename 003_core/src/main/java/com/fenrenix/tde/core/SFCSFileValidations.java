package com.fenrenix.tde.core;

import java.io.File;

/**
 * The browsing behind Save As to the OS 2200 host: as OFCSFileValidations, and an element name
 * that is not on the host yet names where to save (savePath), when its program file is there.
 */
public class SFCSFileValidations extends OFCSFileValidations {

	private static final int WORK_FILE_SHARE = 2;

	private static SFCSFileValidations instance;

	/** Whether the last input names a place to save. */
	public boolean canBeSaved;
	/** The file to save to. */
	public String savePath = ""; //$NON-NLS-1$
	/** Whether saving replaces an existing element. */
	public boolean wouldBeReplaced;

	private SFCSFileValidations() {
	}

	public static synchronized SFCSFileValidations getSFCSFileValidationsInstance() {
		if (instance == null)
			instance = new SFCSFileValidations();
		return instance;
	}

	@Override
	public String validateInput(String host, int shareState, String shareName, String mfd, String input,
			boolean refresh) {
		canBeSaved = false;
		savePath = ""; //$NON-NLS-1$
		wouldBeReplaced = false;
		String message = super.validateInput(host, shareState, shareName, mfd, input, refresh);
		if (!getOpenPath().isEmpty()) {
			canBeSaved = true;
			savePath = getOpenPath();
			wouldBeReplaced = true;
			return message;
		}
		if (getErrPosition() != Position.FILE || message.isEmpty())
			return message;
		// a new element: its program file must be there
		String in = input.trim().toUpperCase();
		int cut = shareState == WORK_FILE_SHARE ? in.lastIndexOf('\\') : in.indexOf('.');
		String name = in.substring(cut + 1);
		if (name.isEmpty() || !OS2200FileInterface.verifyEltName(name))
			return message;
		String parent = in.substring(0, cut + 1);
		if (!super.validateInput(host, shareState, shareName, mfd, parent, false).isEmpty()
				|| (getStructStatus() != Status.ELT_LIST && getStructStatus() != Status.EMPTY))
			return message;
		File dir = shareDir(host, shareState, shareName, mfd);
		String[] parts = shareState == WORK_FILE_SHARE ? parent.split("\\\\") //$NON-NLS-1$
				: parent.substring(0, parent.length() - 1).split("\\*"); //$NON-NLS-1$
		for (int i = 0; i < parts.length && dir != null; i++)
			if (!parts[i].isEmpty())
				dir = find(dir, parts[i]);
		if (dir == null)
			return message;
		canBeSaved = true;
		savePath = new File(dir, name.replace('/', '.')).getPath();
		return ""; //$NON-NLS-1$
	}
}
