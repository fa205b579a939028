package com.ccore.cdt.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * File helpers for writing a new project's support files.
 */
public class CCoreUtil {

	/** Copies src to dest, making dest's folder when missing and replacing dest. */
	public static void copyFile(String src, String dest) throws IOException {
		File to = new File(dest);
		to.getAbsoluteFile().getParentFile().mkdirs();
		Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Copies every file and folder under srcFolder into destFolder. */
	public static void copyAllFilesUnderFolder(String srcFolder, String destFolder) throws IOException {
		File[] files = new File(srcFolder).listFiles();
		if (files == null)
			return;
		for (File file : files) {
			String dest = destFolder + File.separator + file.getName();
			if (file.isDirectory())
				copyAllFilesUnderFolder(file.getPath(), dest);
			else
				copyFile(file.getPath(), dest);
		}
	}

	/** Copies src to dest, then appends each of lines to dest as a line of its own. */
	public static void copyFileAndAppendContent(String src, String dest, String[] lines) throws IOException {
		copyFile(src, dest);
		writeByLine(List.of(lines), dest);
	}

	/** Appends each of lines to the file as a line of its own, making the file when missing. */
	public static void writeByLine(List<String> lines, String dest) throws IOException {
		Files.write(new File(dest).toPath(), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}
}
