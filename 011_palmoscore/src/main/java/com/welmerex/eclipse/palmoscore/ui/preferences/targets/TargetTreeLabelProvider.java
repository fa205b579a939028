/*
 * Labels the type keys of a TargetTree with translated type names through Util, and environments
 * with their own names; anything else gets the inherited text.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for a TargetTree
 */
public class TargetTreeLabelProvider extends LabelProvider {
	
	public String getText(Object element) {
		if (element instanceof String) {
			return Util.getTargetName((String) element);
		} else if (element instanceof ITargetEnvironment) {
			return ((ITargetEnvironment) element).getName();
		}
		
		return super.getText(element);
	}
}
