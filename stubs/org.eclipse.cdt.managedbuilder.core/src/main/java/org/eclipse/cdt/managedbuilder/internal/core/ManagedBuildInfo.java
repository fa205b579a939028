package org.eclipse.cdt.managedbuilder.internal.core;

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

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for CDT's managed build info, over the project's .cdtbuild file:
 * &lt;ManagedProjectBuildInfo defaultTarget&gt;&lt;target id name artifactName extension makeCommand
 * defaultConfiguration&gt;&lt;configuration id name&gt;&lt;toolReference id&gt;&lt;optionReference id
 * defaultValue&gt;&lt;listOptionValue value/&gt;... Only the tools and options the file names are known.
 */
public class ManagedBuildInfo implements IManagedBuildInfo {

	public static final String FILE_NAME = ".cdtbuild"; //$NON-NLS-1$

	private final IProject project;

	private final Document document;

	private final List<Target> targets = new ArrayList<Target>();

	public ManagedBuildInfo(IProject project) throws CoreException {
		this.project = project;
		try (InputStream in = project.getFile(FILE_NAME).getContents(true)) {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.managedbuilder.core", e.getMessage(), e)); //$NON-NLS-1$
		}
		for (Element e : children(document.getDocumentElement(), "target")) { //$NON-NLS-1$
			targets.add(new Target(e));
		}
	}

	static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	public String getMakeCommand() {
		ITarget target = getDefaultTarget();
		String command = target == null ? "" : ((Target) target).element.getAttribute("makeCommand"); //$NON-NLS-1$ //$NON-NLS-2$
		return command.length() == 0 ? "make" : command; //$NON-NLS-1$
	}

	public List getTargets() {
		return targets;
	}

	public ITarget getDefaultTarget() {
		String id = document.getDocumentElement().getAttribute("defaultTarget"); //$NON-NLS-1$
		for (Target target : targets) {
			if (target.getId().equals(id)) {
				return target;
			}
		}
		return targets.isEmpty() ? null : targets.get(0);
	}

	public IConfiguration getDefaultConfiguration(ITarget target) {
		IConfiguration[] configurations = target.getConfigurations();
		String id = ((Target) target).element.getAttribute("defaultConfiguration"); //$NON-NLS-1$
		for (IConfiguration configuration : configurations) {
			if (configuration.getId().equals(id)) {
				return configuration;
			}
		}
		return configurations.length == 0 ? null : configurations[0];
	}

	/** Writes the settings back to .cdtbuild. */
	public void save() throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.managedbuilder.core", e.getMessage(), e)); //$NON-NLS-1$
		}
		IFile file = project.getFile(FILE_NAME);
		file.setContents(new ByteArrayInputStream(out.toByteArray()), true, false, null);
	}

	static class Target implements ITarget {
		final Element element;
		private final IConfiguration[] configurations;

		Target(Element element) {
			this.element = element;
			List<Element> list = children(element, "configuration"); //$NON-NLS-1$
			configurations = new IConfiguration[list.size()];
			for (int i = 0; i < configurations.length; i++) {
				configurations[i] = new Configuration(this, list.get(i));
			}
		}

		public String getId() {
			return element.getAttribute("id"); //$NON-NLS-1$
		}

		public String getName() {
			return element.getAttribute("name"); //$NON-NLS-1$
		}

		public IConfiguration[] getConfigurations() {
			return configurations;
		}

		public String getArtifactName() {
			return element.getAttribute("artifactName"); //$NON-NLS-1$
		}

		public String getArtifactExtension() {
			return element.getAttribute("extension"); //$NON-NLS-1$
		}
	}

	static class Configuration implements IConfiguration {
		private final Target target;
		private final Element element;

		Configuration(Target target, Element element) {
			this.target = target;
			this.element = element;
		}

		public String getId() {
			return element.getAttribute("id"); //$NON-NLS-1$
		}

		public String getName() {
			return element.getAttribute("name"); //$NON-NLS-1$
		}

		public ITarget getTarget() {
			return target;
		}

		public ITool getToolById(String id) {
			for (Element e : children(element, "toolReference")) { //$NON-NLS-1$
				if (e.getAttribute("id").equals(id)) { //$NON-NLS-1$
					return new Tool(e);
				}
			}
			return null;
		}

		public void setOption(IOption option, String value) {
			((Option) option).element.setAttribute("defaultValue", value); //$NON-NLS-1$
		}

		public void setOption(IOption option, String[] value) {
			Element e = ((Option) option).element;
			for (Element old : children(e, "listOptionValue")) { //$NON-NLS-1$
				e.removeChild(old);
			}
			for (String v : value) {
				Element item = e.getOwnerDocument().createElement("listOptionValue"); //$NON-NLS-1$
				item.setAttribute("value", v); //$NON-NLS-1$
				e.appendChild(item);
			}
		}
	}

	static class Tool implements ITool {
		private final Element element;

		Tool(Element element) {
			this.element = element;
		}

		public String getId() {
			return element.getAttribute("id"); //$NON-NLS-1$
		}

		public IOption getOptionById(String id) {
			for (Element e : children(element, "optionReference")) { //$NON-NLS-1$
				if (e.getAttribute("id").equals(id)) { //$NON-NLS-1$
					return new Option(e);
				}
			}
			return null;
		}
	}

	static class Option implements IOption {
		final Element element;

		Option(Element element) {
			this.element = element;
		}

		public String getId() {
			return element.getAttribute("id"); //$NON-NLS-1$
		}

		public String getStringValue() {
			return element.getAttribute("defaultValue"); //$NON-NLS-1$
		}

		public String[] getStringListValue() {
			List<Element> items = children(element, "listOptionValue"); //$NON-NLS-1$
			String[] values = new String[items.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = items.get(i).getAttribute("value"); //$NON-NLS-1$
			}
			return values;
		}
	}
}
