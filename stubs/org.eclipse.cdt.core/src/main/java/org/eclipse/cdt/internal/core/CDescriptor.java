package org.eclipse.cdt.internal.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ICDescriptor;
import org.eclipse.cdt.core.ICExtensionReference;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for CDT's descriptor: reads and writes the project's .cdtproject file,
 * &lt;cdtproject id="owner"&gt;&lt;data&gt;&lt;item id="..."&gt;...&lt;/item&gt;&lt;/data&gt;&lt;/cdtproject&gt;.
 */
public class CDescriptor implements ICDescriptor {

	public static final String FILE_NAME = ".cdtproject"; //$NON-NLS-1$

	private final IProject project;

	private final Document document;

	public CDescriptor(IProject project) throws CoreException {
		this.project = project;
		IFile file = project.getFile(FILE_NAME);
		try {
			if (file.exists()) {
				try (InputStream in = file.getContents(true)) {
					document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				}
			} else {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				// CDT begins its .cdtproject with an eclipse-cdt version processing instruction,
				// but this stub's new document holds only the root element, so a file first
				// written here lacks that instruction.
				document.appendChild(document.createElement("cdtproject")); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(CCorePlugin.createStatus(e.getMessage(), e));
		}
	}

	public IProject getProject() {
		return project;
	}

	public String getProjectOwnerId() {
		return document.getDocumentElement().getAttribute("id"); //$NON-NLS-1$
	}

	public void setProjectOwnerId(String id) {
		document.getDocumentElement().setAttribute("id", id); //$NON-NLS-1$
	}

	public Element getProjectData(String id) throws CoreException {
		Element data = child(document.getDocumentElement(), "data", null); //$NON-NLS-1$
		return child(data, "item", id); //$NON-NLS-1$
	}

	private Element child(Element parent, String tag, String id) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())
					&& (id == null || id.equals(((Element) n).getAttribute("id")))) { //$NON-NLS-1$
				return (Element) n;
			}
		}
		Element element = document.createElement(tag);
		if (id != null) {
			element.setAttribute("id", id); //$NON-NLS-1$
		}
		parent.appendChild(element);
		return element;
	}

	public ICExtensionReference create(String extensionPoint, String id) throws CoreException {
		Element extension = document.createElement("extension"); //$NON-NLS-1$
		extension.setAttribute("point", extensionPoint); //$NON-NLS-1$
		extension.setAttribute("id", id); //$NON-NLS-1$
		document.getDocumentElement().appendChild(extension);
		saveProjectData();
		return new ExtensionReference(extension);
	}

	public ICExtensionReference[] get(String extensionPoint) {
		List<ICExtensionReference> refs = new ArrayList<ICExtensionReference>();
		for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "extension".equals(n.getNodeName()) //$NON-NLS-1$
					&& extensionPoint.equals(((Element) n).getAttribute("point"))) { //$NON-NLS-1$
				refs.add(new ExtensionReference((Element) n));
			}
		}
		return refs.toArray(new ICExtensionReference[refs.size()]);
	}

	public void remove(ICExtensionReference extension) throws CoreException {
		Element element = ((ExtensionReference) extension).element;
		element.getParentNode().removeChild(element);
		saveProjectData();
	}

	/** An &lt;extension point="..." id="..."/&gt; element of the description. */
	private static class ExtensionReference implements ICExtensionReference {

		final Element element;

		ExtensionReference(Element element) {
			this.element = element;
		}

		public String getExtension() {
			return element.getAttribute("point"); //$NON-NLS-1$
		}

		public String getID() {
			return element.getAttribute("id"); //$NON-NLS-1$
		}
	}

	public void saveProjectData() throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (Exception e) {
			throw new CoreException(CCorePlugin.createStatus(e.getMessage(), e));
		}
		IFile file = project.getFile(FILE_NAME);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}
}
