package com.fenrenix.tde.core.characterset;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * The host character sets an element can be kept in. An element with a character set is edited
 * as a converted copy in the workspace encoding; each change is written back to the raw (host)
 * file in the host character set.
 */
public class CharacterConversion {

	/** No conversion. */
	public static final String NONE = "<NONE>"; //$NON-NLS-1$

	/** Japanese text in the host's LETS-J code set. */
	public static final String JAPANESE = "Japanese(LetsJ)"; //$NON-NLS-1$

	/** Java charset name of the LETS-J code set. */
	public static final String LETSJ_ENCODING = "LETSJ"; //$NON-NLS-1$

	/** @return the character sets offered, "<NONE>" first */
	public static String[] ListCharSetsArray() {
		return new String[] { NONE, JAPANESE };
	}

	/** @return the Java charset name of a host character set, or null for none */
	public static String getEncoding(String charSet) {
		if (charSet == null || charSet.isEmpty() || NONE.equalsIgnoreCase(charSet))
			return null;
		if (JAPANESE.equalsIgnoreCase(charSet))
			return LETSJ_ENCODING;
		return charSet;
	}

	/**
	 * Writes the converted (workspace) copy back to the raw host file in the host character set.
	 * A character set that this Java runtime lacks leaves the bytes as they are.
	 * @return whether the raw file was written
	 */
	public static boolean ConvertToFenrenix(String localPath, String rawPath, String charSet) {
		try {
			String encoding = getEncoding(charSet);
			if (encoding != null && Charset.isSupported(encoding)) {
				String text = new String(Files.readAllBytes(Paths.get(localPath)), ResourcesPlugin.getEncoding());
				Files.write(Paths.get(rawPath), text.getBytes(encoding));
			} else {
				if (encoding != null)
					OS2200CharSetPlugin.logger.warn("Character set " + encoding + " is not installed; " + rawPath //$NON-NLS-1$ //$NON-NLS-2$
							+ " is written unconverted"); //$NON-NLS-1$
				Files.copy(Paths.get(localPath), Paths.get(rawPath), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (IOException e) {
			OS2200CharSetPlugin.logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Writes a copy of the raw host file converted from the host character set to the workspace
	 * encoding. A character set that this Java runtime lacks leaves the bytes as they are.
	 * @return whether the copy was written
	 */
	public static boolean ConvertFromFenrenix(String rawPath, String localPath, String charSet) {
		try {
			String encoding = getEncoding(charSet);
			if (encoding != null && Charset.isSupported(encoding)) {
				String text = new String(Files.readAllBytes(Paths.get(rawPath)), encoding);
				Files.write(Paths.get(localPath), text.getBytes(ResourcesPlugin.getEncoding()));
			} else {
				if (encoding != null)
					OS2200CharSetPlugin.logger.warn("Character set " + encoding + " is not installed; " + rawPath //$NON-NLS-1$ //$NON-NLS-2$
							+ " is read unconverted"); //$NON-NLS-1$
				Files.copy(Paths.get(rawPath), Paths.get(localPath), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (IOException e) {
			OS2200CharSetPlugin.logger.error(e.getMessage(), e);
			return false;
		}
	}
}
