package com.fenrenix.tde.ui.views;

import java.util.Vector;

/**
 * One row of the COBOL Errors tree: the file, a rule, or an error line. A node adds itself to its
 * parent's children.
 */
public class Node {
	private String label;
	private Node parent;
	private Vector<Node> children = new Vector<Node>();

	public Node(String label, Node parent) {
		this.label = label;
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getLabel() {
		return label;
	}

	public Node getParent() {
		return parent;
	}

	public Vector<Node> getChildren() {
		return children;
	}
}
