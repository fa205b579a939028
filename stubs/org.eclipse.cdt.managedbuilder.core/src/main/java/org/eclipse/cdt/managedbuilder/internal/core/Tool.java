/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A tool: attributes command, commandLinePattern, outputFlag and commandLineGenerator; for the
 * target-based model also sources, outputs, outputPrefix and inputFlag.
 */
public class Tool extends HoldsOptions implements ITool {
	private final IBuildObject parent;
	private final boolean reference;

	Tool(IBuildObject parent, IConfigurationElement element) {
		super(element);
		this.parent = parent;
		this.reference = false;
	}

	Tool(ToolChain parent, Tool superClass, String id) {
		super(superClass, id);
		this.parent = parent;
		this.reference = false;
	}

	/**
	 * A configuration's reference to a target's tool (or to the definition configuration's
	 * reference), with the option references of element toolReference when given.
	 */
	Tool(IBuildObject parent, Tool superClass, IConfigurationElement toolReference) {
		super(superClass);
		this.parent = parent;
		this.reference = true;
		if (toolReference != null)
			for (IConfigurationElement child : toolReference.getChildren("optionReference")) {
				IOption option = superClass.getOptionById(child.getAttribute("id"));
				if (option != null)
					options.add(new Option(this, (Option) option, child));
			}
	}

	protected String ownOptionId(IOption option) {
		return reference ? option.getId() : super.ownOptionId(option);
	}

	public IBuildObject getParent() {
		return parent;
	}

	public ITool getSuperClass() {
		return (ITool) superClass;
	}

	public String getToolCommand() {
		return getAttribute("command");
	}

	public void setToolCommand(String command) {
		attributes.put("command", command);
	}

	public String getCommandLinePattern() {
		return getAttribute("commandLinePattern");
	}

	public void setCommandLinePattern(String pattern) {
		attributes.put("commandLinePattern", pattern);
	}

	public String getOutputFlag() {
		String flag = getAttribute("outputFlag");
		return flag == null ? "" : flag;
	}

	public IManagedCommandLineGenerator getCommandLineGenerator() {
		IManagedCommandLineGenerator generator = createInstance("commandLineGenerator");
		return generator != null ? generator : new ManagedCommandLineGenerator();
	}

	private List<String> list(String key) {
		String value = getAttribute(key);
		List<String> list = new ArrayList<>();
		if (value != null)
			for (String item : value.split(","))
				if (item.trim().length() > 0)
					list.add(item.trim());
		return list;
	}

	public boolean buildsFileType(String extension) {
		return extension != null && list("sources").contains(extension);
	}

	public List getInputExtensions() {
		return list("sources");
	}

	/** The output extensions; the one empty extension when outputs is empty (files with no extension). */
	public String[] getOutputExtensions() {
		List<String> outputs = list("outputs");
		if (outputs.isEmpty() && getAttribute("outputs") != null)
			outputs.add("");
		return outputs.toArray(new String[0]);
	}

	public String getOutputExtension(String inputExtension) {
		String[] outputs = getOutputExtensions();
		return buildsFileType(inputExtension) && outputs.length > 0 ? outputs[0] : "";
	}

	public String getOutputPrefix() {
		String prefix = getAttribute("outputPrefix");
		return prefix == null ? "" : prefix;
	}

	public String getInputFlag() {
		String flag = getAttribute("inputFlag");
		return flag == null ? "" : flag;
	}

	/**
	 * Each option's part, in order: a set boolean's command; a string's command followed by its
	 * value, when it has one; a chosen enumerated value's command (kept as the option's command);
	 * each item of a list after the command.
	 */
	public String getToolFlags() throws BuildException {
		StringBuilder flags = new StringBuilder();
		for (IOption option : getOptions()) {
			String command = option.getCommand() == null ? "" : option.getCommand();
			switch (option.getValueType()) {
			case IOption.BOOLEAN:
				if (Boolean.TRUE.equals(option.getValue()) && command.length() > 0)
					flags.append(command).append(' ');
				break;
			case IOption.ENUMERATED:
				if (option.getStringValue().length() > 0 && command.length() > 0)
					flags.append(command).append(' ');
				break;
			case IOption.STRING:
				if (option.getStringValue().length() > 0)
					flags.append(command).append(option.getStringValue()).append(' ');
				break;
			case IOption.LIBRARIES:
			case IOption.OBJECTS:
				break;
			default:
				for (String item : option.getBasicStringListValue())
					flags.append(command).append(item).append(' ');
			}
		}
		return flags.toString().trim();
	}
}
