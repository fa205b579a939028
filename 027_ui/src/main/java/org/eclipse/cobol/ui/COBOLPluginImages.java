package org.eclipse.cobol.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/** The plug-in's tool bar icons, in icons/ of the bundle. */
public class COBOLPluginImages {

	/** Gives the action the icon icons/&lt;iconName&gt;.png; the disabled look is derived from it. */
	public static void setToolImageDescriptors(IAction action, String iconName) {
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(CBDTUiPlugin.PLUGIN_ID,
				"icons/" + iconName + ".png");
		if (descriptor != null) {
			action.setImageDescriptor(descriptor);
		}
	}
}
