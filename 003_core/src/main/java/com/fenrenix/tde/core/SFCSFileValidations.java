package com.fenrenix.tde.core;

import java.io.File;

/**
 * What the Save As to Host dialog does with a name typed or picked in it: a qualifier, file or
 * filter is listed as in the OS 2200 File Explorer; a full element name QUAL*FILE.ELT/VER (on a
 * work-file share ELT/VER) of a file that is there can be saved to: canBeSaved, with savePath the
 * element's path on the share and wouldBeReplaced when the element is there already.
 */
public class SFCSFileValidations extends OFCSFileValidations {

	private static SFCSFileValidations instance;

	public boolean canBeSaved = false;

	public String savePath = ""; //$NON-NLS-1$

	public boolean wouldBeReplaced = false;

	protected SFCSFileValidations() {
	}

	public static synchronized SFCSFileValidations getSFCSFileValidationsInstance() {
		if (instance == null)
			instance = new SFCSFileValidations();
		return instance;
	}

	public String validateInput(String host, int shareState, String share, String mfd, String input,
			boolean refresh) {
		canBeSaved = false;
		savePath = ""; //$NON-NLS-1$
		wouldBeReplaced = false;
		String message = super.validateInput(host, shareState, share, mfd, input, refresh);
		if (!getOpenPath().isEmpty()) {
			canBeSaved = true;
			savePath = getOpenPath();
			wouldBeReplaced = true;
			return ""; //$NON-NLS-1$
		}
		if (getStructStatus() != Status.NONE || message.isEmpty())
			return message;
		// A new element of a file that is there
		String name = input.trim().toUpperCase();
		File dir = shareDir(host, shareState, share, mfd);
		String elt = name;
		if (shareState != 2) {
			int star = name.indexOf('*');
			int dot = name.indexOf('.', star + 1);
			if (star < 0 || dot < 0)
				return message;
			dir = find(dir, name.substring(0, star));
			dir = dir == null ? null : find(dir, name.substring(star + 1, dot));
			elt = name.substring(dot + 1);
		}
		if (dir == null || !dir.isDirectory() || !OS2200FileInterface.verifyEltName(elt))
			return message;
		canBeSaved = true;
		savePath = new File(dir, elt.replace('/', '.')).getPath();
		return ""; //$NON-NLS-1$
	}
}
