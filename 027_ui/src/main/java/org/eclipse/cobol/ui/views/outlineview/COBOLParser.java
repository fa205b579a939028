package org.eclipse.cobol.ui.views.outlineview;

import java.util.HashMap;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Finds the division, section and paragraph headers of a fixed-format COBOL source: a header starts
 * in area A (columns 8 - 11); column 7 marks comment ('*', '/') lines; columns 73 on are not code.
 */
public class COBOLParser {

	private Element root;
	private HashMap<Integer, Element> elementLineMap;

	public void initialize() {
		root = new Element(Element.SOURCE, "", -1, null);
		elementLineMap = new HashMap<Integer, Element>();
	}

	public void parseDocument(IDocument document) {
		Element division = null;
		Element section = null;
		for (int i = 0; i < document.getNumberOfLines(); i++) {
			String line;
			try {
				IRegion region = document.getLineInformation(i);
				line = document.get(region.getOffset(), region.getLength());
			} catch (BadLocationException e) {
				break;
			}
			if (line.length() > 72) {
				line = line.substring(0, 72);
			}
			if (line.length() < 8 || line.charAt(6) == '*' || line.charAt(6) == '/') {
				continue;
			}
			int start = 7;
			while (start < line.length() && line.charAt(start) == ' ') {
				start++;
			}
			if (start > 10 || start == line.length()) {
				continue; // area B: a statement or data description
			}
			String[] words = line.substring(start).trim().replace(".", " ").trim().split("\\s+");
			String name = words[0];
			String second = words.length > 1 ? words[1].toUpperCase() : "";
			Element element;
			if (second.equals("DIVISION")) {
				int type = name.equalsIgnoreCase("PROCEDURE") ? Element.PROCEDURE_DIVISION : Element.DIVISION;
				element = division = new Element(type, name, i, root);
				section = null;
			} else if (division == null) {
				continue;
			} else if (second.equals("SECTION")) {
				element = section = new Element(Element.SECTION, name, i, division);
			} else if (division.getBlockType() == Element.PROCEDURE_DIVISION && words.length == 1
					&& !name.equalsIgnoreCase("DECLARATIVES")) {
				element = new Element(Element.PARAGRAPH, name, i, section != null ? section : division);
			} else {
				continue; // END DECLARATIVES, END PROGRAM, FD, 01 ...
			}
			elementLineMap.put(i, element);
		}
	}

	/** Each header found, by its 0-based line. */
	public HashMap<Integer, Element> getElementLineMap() {
		return elementLineMap;
	}
}
