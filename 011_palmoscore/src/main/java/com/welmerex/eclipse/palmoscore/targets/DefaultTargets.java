package com.welmerex.eclipse.palmoscore.targets;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Makes targets through the contributors at the targetContributors extension point; a type no
 * contributor makes gets a plain TargetEnvironment.
 */
public class DefaultTargets {

	private static final String TARGET_CONTRIBUTORS = "targetContributors"; //$NON-NLS-1$

	/**
	 * First run: each contributor makes its default target; then every target type that none of
	 * them made gets one plain target.
	 */
	public static void makeDefaultTargets() {
		Set made = new HashSet();
		IConfigurationElement[] elements = CorePlugin.getAllConfigurationElements(TARGET_CONTRIBUTORS);
		for (int i = 0; i < elements.length; i++) {
			ITargetContributor contributor = (ITargetContributor) CorePlugin.createObject(elements[i], "class", ITargetContributor.class); //$NON-NLS-1$
			if (contributor != null) {
				ITargetEnvironment target = contributor.makeDefaultTarget(elements[i].getAttribute("name")); //$NON-NLS-1$
				if (target != null) {
					made.add(target.getType());
				}
			}
		}
		for (int i = 0; i < ITargetEnvironment.TargetTypes.length; i++) {
			if (!made.contains(ITargetEnvironment.TargetTypes[i])) {
				new TargetEnvironment(ITargetEnvironment.TargetTypes[i]);
			}
		}
	}

	/** A new stored target of this type, from the first contributor that makes it. */
	public static ITargetEnvironment makeTargetEnvironment(String type) {
		IConfigurationElement[] elements = CorePlugin.getAllConfigurationElements(TARGET_CONTRIBUTORS);
		for (int i = 0; i < elements.length; i++) {
			ITargetContributor contributor = (ITargetContributor) CorePlugin.createObject(elements[i], "class", ITargetContributor.class); //$NON-NLS-1$
			if (contributor != null) {
				ITargetEnvironment target = contributor.makeNewTarget(type);
				if (target != null) {
					return target;
				}
			}
		}
		return new TargetEnvironment(type);
	}
}
