/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An option. Its value is its own once set, else its super-class's, else the definition's
 * defaultValue (listOptionValue children for the list types).
 */
public class Option extends BuildObject implements IOption {
	private final HoldsOptions holder;
	private Object value;
	private String command;

	Option(HoldsOptions holder, IConfigurationElement element) {
		super(element);
		this.holder = holder;
		if (element.getChildren("listOptionValue").length > 0) {
			List<String> list = new ArrayList<>();
			for (IConfigurationElement v : element.getChildren("listOptionValue"))
				list.add(v.getAttribute("value"));
			value = list;
		}
	}

	/** An option reference of a target's configuration (element optionReference) to superClass. */
	Option(HoldsOptions holder, Option superClass, IConfigurationElement element) {
		this(holder, element);
		this.superClass = superClass;
	}

	Option(HoldsOptions holder, Option superClass, String id) {
		super(superClass, id);
		this.holder = holder;
	}

	public IOption getSuperClass() {
		return (IOption) superClass;
	}

	public IHoldsOptions getOptionHolder() {
		return holder;
	}

	public int getValueType() throws BuildException {
		String type = getAttribute("valueType");
		if (type == null)
			throw new BuildException(id + ": no valueType");
		switch (type) {
		case "boolean": return BOOLEAN;
		case "enumerated": return ENUMERATED;
		case "string": return STRING;
		case "stringList": return STRING_LIST;
		case "includePath": return INCLUDE_PATH;
		case "definedSymbols": return PREPROCESSOR_SYMBOLS;
		case "libs": return LIBRARIES;
		case "userObjs": return OBJECTS;
		case "libPaths": return LIBRARY_PATHS;
		default: throw new BuildException(id + ": unknown valueType " + type);
		}
	}

	private boolean isList() throws BuildException {
		int type = getValueType();
		return type != BOOLEAN && type != ENUMERATED && type != STRING;
	}

	public Object getValue() {
		if (value != null)
			return value;
		if (superClass != null && !attributes.containsKey("defaultValue"))
			return ((Option) superClass).getValue();
		try {
			if (isList())
				return new ArrayList<String>();
			String dflt = getAttribute("defaultValue");
			return getValueType() == BOOLEAN ? (Object) Boolean.valueOf(dflt) : dflt == null ? "" : dflt;
		} catch (BuildException e) {
			return null;
		}
	}

	public String[] getBasicStringListValue() throws BuildException {
		if (!isList())
			throw new BuildException(id + " is not a list option");
		@SuppressWarnings("unchecked")
		List<String> list = (List<String>) getValue();
		return list.toArray(new String[0]);
	}

	public void setValue(boolean value) throws BuildException {
		if (getValueType() != BOOLEAN)
			throw new BuildException(id + " is not a boolean option");
		this.value = value;
	}

	public void setValue(String value) throws BuildException {
		if (getValueType() != STRING && getValueType() != ENUMERATED)
			throw new BuildException(id + " is not a string option");
		this.value = value;
	}

	public void setValue(String[] value) throws BuildException {
		if (!isList())
			throw new BuildException(id + " is not a list option");
		this.value = new ArrayList<>(Arrays.asList(value));
	}

	public void setValue(Object value) {
		if (value instanceof String[] array)
			value = Arrays.asList(array);
		this.value = value instanceof List<?> list ? new ArrayList<>(list) : value;
	}

	public String getCommand() {
		return command != null ? command : getDefinedAttribute("command");
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public IManagedOptionValueHandler getValueHandler() {
		return createInstance("valueHandler");
	}

	public String getValueHandlerExtraArgument() {
		return getAttribute("valueHandlerExtraArgument");
	}

	public String getStringValue() throws BuildException {
		if (isList() || getValueType() == BOOLEAN)
			throw new BuildException(id + " is not a string option");
		return (String) getValue();
	}

	public String[] getStringListValue() throws BuildException {
		// Any list type is accepted here, while CDT's option throws BuildException unless the
		// value type is STRING_LIST.
		return getBasicStringListValue();
	}

	public String[] getLibraries() throws BuildException {
		// Any list type is accepted here, while CDT's option throws BuildException unless the
		// value type is LIBRARIES.
		return getBasicStringListValue();
	}

	public String[] getUserObjects() throws BuildException {
		// Any list type is accepted here, while CDT's option throws BuildException unless the
		// value type is OBJECTS.
		return getBasicStringListValue();
	}

	/** Whether this option holds a value or command of its own (what a project saves). */
	boolean isChanged() {
		return value != null || command != null;
	}

	String ownCommand() {
		return command;
	}
}
