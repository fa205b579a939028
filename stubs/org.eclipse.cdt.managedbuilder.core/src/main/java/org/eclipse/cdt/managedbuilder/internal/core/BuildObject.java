/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An element of the build model. A definition comes from a buildDefinitions element; a project's
 * element is made from a definition (its super-class) and reads every attribute it does not set
 * itself from there.
 */
public abstract class BuildObject implements IBuildObject {
	protected String id;
	protected String name;
	protected BuildObject superClass;
	protected String superClassId;
	/** The definition's element; null for a project's element. */
	protected final IConfigurationElement element;
	protected final Map<String, String> attributes = new HashMap<>();

	protected BuildObject(IConfigurationElement element) {
		this.element = element;
		for (String key : element.getAttributeNames())
			attributes.put(key, element.getAttribute(key));
		id = attributes.remove("id");
		name = attributes.remove("name");
		superClassId = attributes.remove("superClass");
	}

	protected BuildObject(BuildObject superClass, String id) {
		this.element = null;
		this.superClass = superClass;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name != null || superClass == null ? name : superClass.getName();
	}

	public boolean isExtensionElement() {
		return element != null;
	}

	/** Whether id is this element's id or that of one of its super-classes. */
	public boolean isKindOf(String id) {
		for (BuildObject o = this; o != null; o = o.superClass)
			if (o.id.equals(id))
				return true;
		return false;
	}

	public String getAttribute(String key) {
		String value = attributes.get(key);
		return value != null || superClass == null ? value : superClass.getAttribute(key);
	}

	/** An instance of the class named by key on this element or the nearest super-class that names one. */
	@SuppressWarnings("unchecked")
	protected <T> T createInstance(String key) {
		for (BuildObject o = this; o != null; o = o.superClass) {
			if (o.element != null && o.element.getAttribute(key) != null) {
				try {
					return (T) o.element.createExecutableExtension(key);
				} catch (CoreException e) {
					ManagedBuildLog.log(e);
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * The attribute as the definition's plugin.xml writes it: the extension registry hands out
	 * trimmed values, which drops the blank that ends a command such as "-locale ".
	 */
	protected String getDefinedAttribute(String key) {
		for (BuildObject o = this; o != null; o = o.superClass)
			if (o.element != null && o.element.getAttribute(key) != null)
				try (InputStream in = Platform.getBundle(o.element.getContributor().getName()).getEntry("plugin.xml").openStream()) {
					NodeList defined = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getElementsByTagName(o.element.getName());
					for (int i = 0; i < defined.getLength(); i++)
						if (o.id.equals(((Element) defined.item(i)).getAttribute("id")))
							return ((Element) defined.item(i)).getAttribute(key);
				} catch (Exception e) {
					return o.element.getAttribute(key);
				}
		return getAttribute(key);
	}

	/** Links the super-class named in the definition, once every definition is read. */
	void resolve(Map<String, ? extends BuildObject> byId) {
		if (superClassId != null && superClass == null)
			superClass = byId.get(superClassId);
	}

	@Override
	public String toString() {
		return id;
	}
}
