package com.welmerex.eclipse.palmoscore.targets;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UniqueIdentifier - implements a persistent unique id generator. Identifiers
 * returned by this class are integers that increment by one.
 */
public class UniqueIdentifier extends AbstractXMLDocument {

	/*
	 * Block of constants for creating new documents...
	 */
	private final static String TAG_IDENTIFIER = "IDENTIFIER"; //$NON-NLS-1$

	private final static String TAG_NEXT = "NEXT"; //$NON-NLS-1$

	private static final String INITIALID = "1"; //$NON-NLS-1$

	/**
	 * @param source -
	 *            the internal storage location for this data.
	 */
	public UniqueIdentifier(IPath source) {
		super(source);
	}

	private UniqueIdentifier() {
		super();
	}

	/*
	 * Builds a default XML tree of our initial data format
	 */
	protected Document getDefaultDocument() {
		Document document = newEmptyDocument();
		Element root = document.createElement(TAG_IDENTIFIER);

		document.appendChild(root);
		// A new counter starts at 1.
		root.setAttribute(TAG_NEXT, INITIALID);

		return document;
	}

	/**
	 * Get a new ID that is unique across this and previous sessions.
	 * 
	 * @return a new ID, and automatically advance the guts of the factory to
	 *         the persistent "next ID" for future sessions,
	 */
	public Integer getNextID() {
		Element root = document.getDocumentElement();

		/*
		 * Get the next available ID from the file, increment, and jam a new
		 * value in there for someone else to use next time.
		 */
		Integer next = Integer.decode(root.getAttribute(TAG_NEXT));
		root.setAttribute(TAG_NEXT, (new Integer(next.intValue() + 1))
				.toString());

		/* Flush everything out to our storage */
		writeDocument(source, document);

		return next;
	}
}
