package org.eclipse.cobol.ui.views.outlineview;

import java.util.ArrayList;

/** A division, section or paragraph header of a COBOL source, with the headers below it. */
public class Element {

	/** The whole source, parent of the divisions. */
	public static final int SOURCE = 0;
	public static final int DIVISION = 1;
	public static final int PROCEDURE_DIVISION = 2;
	public static final int SECTION = 4;
	public static final int PARAGRAPH = 5;

	private final int blockType;
	private final String data;
	private final int lineNumber;
	private final Element parent;
	private final ArrayList<Element> childElements = new ArrayList<Element>();

	Element(int blockType, String data, int lineNumber, Element parent) {
		this.blockType = blockType;
		this.data = data;
		this.lineNumber = lineNumber;
		this.parent = parent;
		if (parent != null) {
			parent.childElements.add(this);
		}
	}

	public int getBlockType() {
		return blockType;
	}

	/** The name: "PROCEDURE" for the procedure division, "MAIN-LOGIC" for "MAIN-LOGIC SECTION." */
	public String getData() {
		return data;
	}

	/** The 0-based document line of the header. */
	public int getLineNumber() {
		return lineNumber;
	}

	public Element getParent() {
		return parent;
	}

	public ArrayList<Element> getChildElements() {
		return childElements;
	}
}
