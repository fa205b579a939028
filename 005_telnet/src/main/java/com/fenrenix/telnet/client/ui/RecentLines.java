package com.fenrenix.telnet.client.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The command history of a telnet view: getNext goes back to older lines, getPrevious forward again
 * to newer ones.
 */
public class RecentLines {

	private static final int MAX_LINES = 100;

	/** the newest line first */
	private final List<String> lines = new ArrayList<String>();

	/** the line last handed out, -1 for none */
	private int index = -1;

	/** Adds a line sent to the host, without its line end; the walk starts again at the newest. */
	public void addLine(String line) {
		line = line.replaceAll("[\r\n]+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		index = -1;
		if (line.length() == 0 || !lines.isEmpty() && lines.get(0).equals(line))
			return;
		lines.add(0, line);
		if (lines.size() > MAX_LINES)
			lines.remove(MAX_LINES);
	}

	/** The next older line, or null past the oldest. */
	public String getNext() {
		if (index + 1 >= lines.size())
			return null;
		return lines.get(++index);
	}

	/** The next newer line, or null past the newest. */
	public String getPrevious() {
		if (index <= 0)
			return null;
		return lines.get(--index);
	}
}
