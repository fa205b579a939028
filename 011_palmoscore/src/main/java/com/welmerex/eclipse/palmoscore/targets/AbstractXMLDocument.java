package com.welmerex.eclipse.palmoscore.targets;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An XML document kept in a file: loaded from its source when that exists, else built by
 * getDefaultDocument(), and written back by store().
 */
public abstract class AbstractXMLDocument {

	protected Document document;

	/** The file the document is read from and stored to. */
	protected IPath source;

	protected boolean modified = false;

	/** Set when the last write of the document did not complete. */
	private boolean writeFailed = false;

	protected AbstractXMLDocument() {
		document = getDefaultDocument();
	}

	protected AbstractXMLDocument(IPath source) {
		this.source = source;
		if (source != null && source.toFile().isFile()) {
			try (InputStream in = new FileInputStream(source.toFile())) {
				document = readXML(in);
			} catch (Exception e) {
				CorePlugin.log(e);
			}
		}
		if (document == null) {
			document = getDefaultDocument();
		}
	}

	/** The document a new object starts with when there is no file to read. */
	protected abstract Document getDefaultDocument();

	protected Document newEmptyDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected Document readXML(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	protected void writeDocument(IPath path, Document doc) {
		if (path == null || doc == null) {
			return;
		}
		try {
			File file = path.toFile();
			file.getParentFile().mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			writeFailed = true;
			CorePlugin.log(e);
		}
	}

	/** Writes the document to its source. */
	public void store() {
		writeFailed = false;
		writeDocument(source, document);
		if (!writeFailed) {
			modified = false;
		}
	}

	/** Deletes the source file. */
	public void delete() {
		if (source != null) {
			source.toFile().delete();
		}
	}

	public Document getDocument() {
		return document;
	}

	public Element getDocRoot() {
		return document.getDocumentElement();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setSource(IPath source) {
		this.source = source;
	}
}
