/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A project's managed build information, kept in the project's .cproject file: the project type,
 * and per configuration its definition, post-build step, tool commands and patterns, and the
 * options given a value or command of their own, each named by its definition's id.
 */
public class CProjectBuildInfo implements IManagedBuildInfo {
	public static final String FILE = ".cproject";

	private final IProject owner;
	private ManagedProject managedProject;

	public CProjectBuildInfo(IProject owner) {
		this.owner = owner;
	}

	public IManagedProject getManagedProject() {
		return managedProject;
	}

	public void setManagedProject(ManagedProject managedProject) {
		this.managedProject = managedProject;
	}

	public IConfiguration getDefaultConfiguration() {
		IConfiguration[] configurations = managedProject == null ? new IConfiguration[0]
				: managedProject.getConfigurations();
		return configurations.length == 0 ? null : configurations[0];
	}

	public String getMakeCommand() {
		return "make";
	}

	public List getTargets() {
		return new ArrayList<ITarget>();
	}

	public ITarget getDefaultTarget() {
		return null;
	}

	public IConfiguration getDefaultConfiguration(ITarget target) {
		return getDefaultConfiguration();
	}

	public void save() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("managedBuild");
		doc.appendChild(root);
		root.setAttribute("projectType", managedProject.getProjectType().getId());
		for (IConfiguration cfg : managedProject.getConfigurations()) {
			Configuration configuration = (Configuration) cfg;
			Element c = child(root, "configuration");
			c.setAttribute("id", cfg.getId());
			c.setAttribute("parent", cfg.getParent().getId());
			if (configuration.ownAttribute("postbuildStep") != null)
				c.setAttribute("postbuildStep", cfg.getPostbuildStep());
			saveHolder(c, (HoldsOptions) cfg.getToolChain());
			for (ITool tool : cfg.getToolChain().getTools())
				saveHolder(c, (HoldsOptions) tool);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		var transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		IFile file = owner.getFile(FILE);
		if (file.exists())
			file.setContents(new ByteArrayInputStream(out.toByteArray()), true, false, null);
		else
			file.create(new ByteArrayInputStream(out.toByteArray()), true, null);
	}

	private static Element child(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	private static void saveHolder(Element cfg, HoldsOptions holder) {
		Element h = child(cfg, "holder");
		h.setAttribute("superClass", holder.superClass.getId());
		for (String key : new String[] { "command", "commandLinePattern" })
			if (holder.attributes.get(key) != null)
				h.setAttribute(key, holder.attributes.get(key));
		for (Option option : holder.options) {
			if (!option.isChanged())
				continue;
			Element o = child(h, "option");
			o.setAttribute("superClass", option.superClass.getId());
			if (option.ownCommand() != null)
				o.setAttribute("command", option.ownCommand());
			Object value = option.getValue();
			if (value instanceof List<?> list)
				for (Object item : list)
					child(o, "listOptionValue").setAttribute("value", String.valueOf(item));
			else
				o.setAttribute(value instanceof Boolean ? "booleanValue" : "value", String.valueOf(value));
		}
	}

	/** The build information saved in the project's file; null when it has none. */
	public static CProjectBuildInfo load(IProject project) throws Exception {
		IFile file = project.getFile(FILE);
		if (!file.exists())
			return null;
		Document doc;
		try (var in = file.getContents(true)) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (CoreException e) {
			return null;
		}
		Element root = doc.getDocumentElement();
		IProjectType type = ManagedBuildManager.getProjectType(root.getAttribute("projectType"));
		if (!"managedBuild".equals(root.getNodeName()) || type == null)
			return null;
		CProjectBuildInfo info = new CProjectBuildInfo(project);
		info.managedProject = new ManagedProject(project, type);
		NodeList cfgs = root.getElementsByTagName("configuration");
		for (int i = 0; i < cfgs.getLength(); i++) {
			Element c = (Element) cfgs.item(i);
			IConfiguration parent = ManagedBuildManager.getExtensionConfiguration(c.getAttribute("parent"));
			if (parent == null)
				continue;
			IConfiguration cfg = info.managedProject.createConfiguration(parent, c.getAttribute("id"));
			if (c.hasAttribute("postbuildStep"))
				cfg.setPostbuildStep(c.getAttribute("postbuildStep"));
			NodeList holders = c.getElementsByTagName("holder");
			for (int j = 0; j < holders.getLength(); j++)
				loadHolder(cfg, (Element) holders.item(j));
		}
		return info;
	}

	private static void loadHolder(IConfiguration cfg, Element h) throws Exception {
		String superId = h.getAttribute("superClass");
		HoldsOptions holder = null;
		if (((HoldsOptions) cfg.getToolChain()).superClass.getId().equals(superId))
			holder = (HoldsOptions) cfg.getToolChain();
		for (ITool tool : cfg.getToolChain().getTools())
			if (((Tool) tool).superClass.getId().equals(superId))
				holder = (HoldsOptions) tool;
		if (holder == null)
			return;
		for (String key : new String[] { "command", "commandLinePattern" })
			if (h.hasAttribute(key))
				holder.attributes.put(key, h.getAttribute(key));
		NodeList options = h.getElementsByTagName("option");
		for (int k = 0; k < options.getLength(); k++) {
			Element o = (Element) options.item(k);
			IOption option = findBySuper((IHoldsOptions) holder, o.getAttribute("superClass"));
			if (option == null)
				continue;
			if (o.hasAttribute("command"))
				option.setCommand(o.getAttribute("command"));
			NodeList items = o.getElementsByTagName("listOptionValue");
			if (items.getLength() > 0 || (!o.hasAttribute("value") && !o.hasAttribute("booleanValue"))) {
				String[] list = new String[items.getLength()];
				for (int n = 0; n < list.length; n++)
					list[n] = ((Element) items.item(n)).getAttribute("value");
				option.setValue((Object) list);
			} else if (o.hasAttribute("booleanValue"))
				option.setValue((Object) Boolean.valueOf(o.getAttribute("booleanValue")));
			else
				option.setValue((Object) o.getAttribute("value"));
		}
	}

	private static IOption findBySuper(IHoldsOptions holder, String superId) {
		for (IOption option : holder.getOptions())
			if (((Option) option).superClass != null && ((Option) option).superClass.getId().equals(superId))
				return option;
		return null;
	}
}
