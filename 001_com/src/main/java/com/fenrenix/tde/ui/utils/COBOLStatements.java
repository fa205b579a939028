package com.fenrenix.tde.ui.utils;

import java.util.ArrayList;

/**
 * A line of a COBOL sentence in the IF / ELSE / END-IF tree that the indentation rule of
 * COBOLRulesEngine builds. Statement types: 1 IF, 2 ELSE, 3 END-IF, 5 any other line.
 */
public class COBOLStatements {
	private int lineNumber;
	private String data;
	private int statementType;
	private COBOLStatements parent;
	private ArrayList<COBOLStatements> childElements = new ArrayList<COBOLStatements>();

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getStatementType() {
		return statementType;
	}

	public void setStatementType(int statementType) {
		this.statementType = statementType;
	}

	public COBOLStatements getParent() {
		return parent;
	}

	public void setParent(COBOLStatements parent) {
		this.parent = parent;
	}

	public void addChildElement(COBOLStatements child) {
		childElements.add(child);
	}

	public ArrayList<COBOLStatements> getChildElements() {
		return childElements;
	}
}
