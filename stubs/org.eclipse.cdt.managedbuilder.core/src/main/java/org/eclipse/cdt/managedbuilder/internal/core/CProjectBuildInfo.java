/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * options given a value or command of their own, each named by its definition's id. A
 * target-based (older) project keeps instead its targets in .cdtbuild: per target its definition,
 * artifact name and default configuration, and its configurations as above.
 */
public class CProjectBuildInfo implements IManagedBuildInfo {
	public static final String FILE = ".cproject";
	public static final String TARGETS_FILE = ".cdtbuild";

	private final IProject owner;
	private ManagedProject managedProject;
	private final List<ITarget> targets = new ArrayList<>();
	private final Map<ITarget, IConfiguration> defaultConfigurations = new HashMap<>();
	private ITarget defaultTarget;
	private boolean rebuild;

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
		if (defaultTarget != null)
			return getDefaultConfiguration(defaultTarget);
		IConfiguration[] configurations = managedProject == null ? new IConfiguration[0]
				: managedProject.getConfigurations();
		return configurations.length == 0 ? null : configurations[0];
	}

	public String getMakeCommand() {
		return defaultTarget == null ? "make" : defaultTarget.getMakeCommand();
	}

	public List getTargets() {
		return new ArrayList<ITarget>(targets);
	}

	/** Adds a target made from the definition parent; the first one becomes the default target. */
	public ITarget addTarget(ITarget parent, String id) {
		Target target = new Target(owner, (Target) parent, id);
		targets.add(target);
		if (defaultTarget == null)
			defaultTarget = target;
		return target;
	}

	public ITarget getDefaultTarget() {
		return defaultTarget;
	}

	public void setDefaultTarget(ITarget target) {
		defaultTarget = target;
	}

	public IConfiguration getDefaultConfiguration(ITarget target) {
		if (target == null)
			return null;
		IConfiguration configuration = defaultConfigurations.get(target);
		IConfiguration[] configurations = target.getConfigurations();
		return configuration != null || configurations.length == 0 ? configuration : configurations[0];
	}

	public void setDefaultConfiguration(IConfiguration configuration) {
		defaultConfigurations.put(configuration.getTarget(), configuration);
	}

	public String getBuildArtifactName() {
		return defaultTarget == null ? owner.getName() : defaultTarget.getArtifactName();
	}

	public String getBuildArtifactExtension() {
		return defaultTarget == null ? "" : defaultTarget.getArtifactExtension();
	}

	public String getCleanCommand() {
		return defaultTarget == null ? "rm -f" : defaultTarget.getCleanCommand();
	}

	public String getOutputPrefix(String outputExtension) {
		IConfiguration configuration = getDefaultConfiguration();
		if (configuration != null)
			for (ITool tool : configuration.getTools())
				for (String extension : tool.getOutputExtensions())
					if (extension.equals(outputExtension))
						return tool.getOutputPrefix();
		return "";
	}

	public String getConfigurationName() {
		IConfiguration configuration = getDefaultConfiguration();
		return configuration == null ? null : configuration.getName();
	}

	public boolean needsRebuild() {
		return rebuild;
	}

	public void setRebuildState(boolean rebuild) {
		this.rebuild = rebuild;
	}

	public boolean buildsFileType(String extension) {
		IConfiguration configuration = getDefaultConfiguration();
		if (configuration != null)
			for (ITool tool : configuration.getTools())
				if (tool.buildsFileType(extension))
					return true;
		return false;
	}

	/**
	 * Writes its own layout (a managedBuild or managedProject root element) straight into the
	 * project file, unlike CDT, whose .cproject has a cproject root with storage modules holding
	 * each configuration's settings.
	 */
	public void save() throws Exception {
		if (!targets.isEmpty()) {
			saveTargets();
			return;
		}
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
		write(doc, owner.getFile(FILE));
	}

	private void saveTargets() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("managedProject");
		doc.appendChild(root);
		if (defaultTarget != null)
			root.setAttribute("defaultTarget", defaultTarget.getId());
		for (ITarget target : targets) {
			Element t = child(root, "target");
			t.setAttribute("id", target.getId());
			t.setAttribute("parent", target.getParent().getId());
			if (target.getArtifactName() != null)
				t.setAttribute("artifactName", target.getArtifactName());
			IConfiguration defaultConfiguration = getDefaultConfiguration(target);
			if (defaultConfiguration != null)
				t.setAttribute("defaultConfiguration", defaultConfiguration.getId());
			for (IConfiguration cfg : target.getConfigurations()) {
				Element c = child(t, "configuration");
				c.setAttribute("id", cfg.getId());
				c.setAttribute("parent", cfg.getParent().getId());
				for (ITool tool : cfg.getTools())
					saveHolder(c, (HoldsOptions) tool);
			}
		}
		write(doc, owner.getFile(TARGETS_FILE));
	}

	private static void write(Document doc, IFile file) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		var transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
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
			return loadTargets(project);
		Document doc;
		try (var in = file.getContents(true)) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (CoreException e) {
			return null;
		}
		Element root = doc.getDocumentElement();
		IProjectType type = ManagedBuildManager.getProjectType(root.getAttribute("projectType"));
		// Only the layout that save writes is read back: a .cproject written by CDT, whose root
		// element is cproject, gives null here.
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

	/** The target-based build information saved in the project's .cdtbuild; null when it has none. */
	private static CProjectBuildInfo loadTargets(IProject project) throws Exception {
		IFile file = project.getFile(TARGETS_FILE);
		if (!file.exists())
			return null;
		Document doc;
		try (var in = file.getContents(true)) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (CoreException e) {
			return null;
		}
		Element root = doc.getDocumentElement();
		if (!"managedProject".equals(root.getNodeName()))
			return null;
		CProjectBuildInfo info = new CProjectBuildInfo(project);
		NodeList targets = root.getElementsByTagName("target");
		for (int i = 0; i < targets.getLength(); i++) {
			Element t = (Element) targets.item(i);
			Target parent = Definitions.get(t.getAttribute("parent"), Target.class);
			if (parent == null)
				continue;
			ITarget target = info.addTarget(parent, t.getAttribute("id"));
			if (t.hasAttribute("artifactName"))
				target.setArtifactName(t.getAttribute("artifactName"));
			if (t.getAttribute("id").equals(root.getAttribute("defaultTarget")))
				info.defaultTarget = target;
			NodeList cfgs = t.getElementsByTagName("configuration");
			for (int j = 0; j < cfgs.getLength(); j++) {
				Element c = (Element) cfgs.item(j);
				Configuration cfgParent = Definitions.get(c.getAttribute("parent"), Configuration.class);
				if (cfgParent == null)
					continue;
				IConfiguration cfg = target.createConfiguration(cfgParent, c.getAttribute("id"));
				if (c.getAttribute("id").equals(t.getAttribute("defaultConfiguration")))
					info.setDefaultConfiguration(cfg);
				NodeList holders = c.getElementsByTagName("holder");
				for (int k = 0; k < holders.getLength(); k++)
					loadHolder(cfg, (Element) holders.item(k));
			}
		}
		return info;
	}

	private static void loadHolder(IConfiguration cfg, Element h) throws Exception {
		String superId = h.getAttribute("superClass");
		HoldsOptions holder = null;
		BuildObject chainSuper = ((HoldsOptions) cfg.getToolChain()).superClass;
		if (chainSuper != null && chainSuper.getId().equals(superId))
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
			if (option == null && holder.getOptionById(o.getAttribute("superClass")) != null)
				option = holder.ownOption(holder.getOptionById(o.getAttribute("superClass")));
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
		for (Option option : ((HoldsOptions) holder).options)
			if (option.superClass != null && option.superClass.getId().equals(superId))
				return option;
		return null;
	}
}
