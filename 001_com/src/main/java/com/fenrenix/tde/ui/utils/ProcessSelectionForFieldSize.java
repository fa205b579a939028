package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.ui.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works out the offset and size of each data item in a selection of fixed-format COBOL data
 * descriptions (as RetrieveSelectionForFieldSize returns it). Sizes follow the 36-bit word of OS
 * 2200: a word holds four 9-bit bytes; a DISPLAY character takes a byte; a binary (COMP, BINARY)
 * item takes one word for up to 10 digits and two words for more; COMP-1, INDEX and POINTER one
 * word, COMP-2 two words; a packed (COMP-3) item digits / 2 + 1 bytes. Each 01 or 77 item starts
 * at offset 0; REDEFINES takes the offset of the item it redefines; level 66 and 88 entries hold no
 * storage and are left out.
 */
public class ProcessSelectionForFieldSize {

	/** Units of the result, the entries of the Field Size dialog's combo. */
	public static final int BYTES = 0;
	public static final int WORDS = 1;
	public static final int CHARACTERS = 2;

	private static final int BYTES_PER_WORD = 4;

	/** Warnings of the last run; empty when every entry was understood. */
	public String stat = "";

	private static class Item {
		int level;
		String text;
		int depth;
		int offset;
		int cursor;
		int size;
		int occurs = 1;
	}

	/**
	 * One row per data item: its entry (indented by nesting) and its offset and size in the unit
	 * (BYTES, WORDS as words+bytes, CHARACTERS as 1-based character positions).
	 */
	public String[][] processSelection(String selection, int unit) {
		stat = "";
		List<Item> items = new ArrayList<Item>();
		List<Item> open = new ArrayList<Item>();
		Map<String, Item> byName = new HashMap<String, Item>();
		for (String entry : entries(selection)) {
			String[] words = entry.replaceAll("'[^']*'|\"[^\"]*\"", "''").split("\\s+");
			int level;
			try {
				level = Integer.parseInt(words[0]);
			} catch (NumberFormatException e) {
				stat += Messages.getString("FieldSizeOutput.2", entry) + "\n";
				continue;
			}
			if (level == 66 || level == 88) {
				continue;
			}
			Item item = new Item();
			item.level = level;
			item.text = entry;
			// close the groups this item is not part of
			while (!open.isEmpty() && (level == 1 || level == 77 || open.get(open.size() - 1).level >= level)) {
				close(open);
			}
			Item parent = open.isEmpty() ? null : open.get(open.size() - 1);
			item.depth = open.size();
			String picture = null;
			String usage = "DISPLAY";
			String redefines = null;
			boolean signSeparate = false;
			for (int i = 1; i < words.length; i++) {
				String word = words[i].toUpperCase();
				String next = i + 1 < words.length ? words[i + 1].toUpperCase() : "";
				if (next.equals("IS") && i + 2 < words.length) {
					next = words[i + 2].toUpperCase();
				}
				if (word.equals("PIC") || word.equals("PICTURE")) {
					picture = next;
				} else if (word.equals("USAGE")) {
					usage = next;
				} else if (word.startsWith("COMP") || word.equals("BINARY") || word.equals("PACKED-DECIMAL")
						|| word.equals("INDEX") || word.equals("POINTER")) {
					usage = word;
				} else if (word.equals("OCCURS")) {
					item.occurs = number(next, 1);
					if (i + 3 < words.length && words[i + 2].equalsIgnoreCase("TO")) {
						item.occurs = number(words[i + 3], item.occurs);
					}
				} else if (word.equals("REDEFINES")) {
					redefines = next;
				} else if (word.equals("SEPARATE")) {
					signSeparate = true;
				}
			}
			Item redefined = redefines == null ? null : byName.get(redefines);
			item.offset = redefined != null ? redefined.offset : parent == null ? 0 : parent.cursor;
			item.cursor = item.offset;
			if (redefines != null && redefined == null) {
				stat += Messages.getString("FieldSizeOutput.3", redefines) + "\n";
			}
			byName.put(words.length > 1 ? words[1].toUpperCase() : "", item);
			items.add(item);
			int size = size(picture, usage, signSeparate);
			if (size < 0) {
				// a group: its size is known when it closes
				open.add(item);
			} else {
				item.size = size * item.occurs;
				if (parent != null && redefines == null) {
					parent.cursor += item.size;
				}
			}
		}
		while (!open.isEmpty()) {
			close(open);
		}
		String[][] rows = new String[items.size()][];
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			rows[i] = new String[] { "  ".repeat(item.depth) + item.text,
					Messages.getString("FieldSizeOutput.1", offset(item.offset, unit), size(item.size, unit)) };
		}
		return rows;
	}

	/** Ends the innermost open group: its size, and its parent's running offset. */
	private void close(List<Item> open) {
		Item group = open.remove(open.size() - 1);
		group.size = (group.cursor - group.offset) * group.occurs;
		if (!open.isEmpty() && !group.text.toUpperCase().contains(" REDEFINES ")) {
			open.get(open.size() - 1).cursor += group.size;
		}
	}

	/** The data description entries: code areas (columns 8 - 72) of the lines, split at periods. */
	private List<String> entries(String selection) {
		List<String> entries = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (String line : selection.split("\r\n|\r|\n")) {
			if (line.length() > 72) {
				line = line.substring(0, 72);
			}
			if (line.length() <= 7 || "*/D".indexOf(line.charAt(6)) >= 0) {
				continue;
			}
			String code = line.substring(7).trim();
			if (code.isEmpty()) {
				continue;
			}
			current.append(' ').append(code);
			if (code.endsWith(".")) {
				entries.add(current.substring(0, current.length() - 1).trim());
				current.setLength(0);
			}
		}
		if (current.toString().trim().length() > 0) {
			entries.add(current.toString().trim());
		}
		return entries;
	}

	/** Bytes of one occurrence of an elementary item, or -1 for a group (no picture, DISPLAY). */
	private int size(String picture, String usage, boolean signSeparate) {
		if (usage.equals("COMP-1") || usage.equals("COMPUTATIONAL-1") || usage.equals("INDEX")
				|| usage.equals("POINTER")) {
			return BYTES_PER_WORD;
		}
		if (usage.equals("COMP-2") || usage.equals("COMPUTATIONAL-2")) {
			return 2 * BYTES_PER_WORD;
		}
		if (picture == null) {
			return -1;
		}
		int characters = 0;
		int digits = 0;
		boolean signed = false;
		String pic = picture.toUpperCase();
		for (int i = 0; i < pic.length(); i++) {
			char symbol = pic.charAt(i);
			int count = 1;
			if (i + 1 < pic.length() && pic.charAt(i + 1) == '(' && pic.indexOf(')', i) > 0) {
				count = number(pic.substring(i + 2, pic.indexOf(')', i)), 1);
				i = pic.indexOf(')', i);
			}
			if (symbol == 'S') {
				signed = true;
			} else if (symbol != 'V' && symbol != 'P') {
				characters += count;
				if (symbol == '9') {
					digits += count;
				}
			}
		}
		if (usage.equals("COMP-3") || usage.equals("COMPUTATIONAL-3") || usage.equals("PACKED-DECIMAL")) {
			return digits / 2 + 1;
		}
		if (usage.startsWith("COMP") || usage.equals("BINARY")) {
			return (digits <= 10 ? 1 : 2) * BYTES_PER_WORD;
		}
		return characters + (signed && signSeparate ? 1 : 0);
	}

	private String offset(int bytes, int unit) {
		if (unit == CHARACTERS) {
			return Integer.toString(bytes + 1);
		}
		return size(bytes, unit);
	}

	private String size(int bytes, int unit) {
		if (unit == WORDS) {
			return bytes / BYTES_PER_WORD + "+" + bytes % BYTES_PER_WORD;
		}
		return Integer.toString(bytes);
	}

	private int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
