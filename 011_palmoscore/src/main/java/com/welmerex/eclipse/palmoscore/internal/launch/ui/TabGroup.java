/*
 * Creates the five tabs of the launch dialog, with project selection first, and fills in defaults
 * for a new configuration. It sets the platform attribute to "palm" and, when there is a current C
 * element, renames the working copy to a unique name made from its C project's name. It then runs
 * the superclass defaults, which pass the working copy to each tab's setDefaults.
 */
package com.welmerex.eclipse.palmoscore.internal.launch.ui;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.launch.ui.CSourceLookupTab;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class TabGroup extends AbstractLaunchConfigurationTabGroup {
	private ILaunchConfigurationDialog dialog;
	private final String PLATFORM_ID = "palm";
	
	
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		this.dialog = dialog;
		setTabs( new ILaunchConfigurationTab[] {
				new ProjectTab(),
				new LaunchTab(),
				new TargetTab(),
				new CSourceLookupTab(),
				new CommonTab()
		});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults( ILaunchConfigurationWorkingCopy wc ) {
		
		/*
		 * set the launch platform ID to "palm"
		 */
		
		wc.setAttribute("org.eclipse.cdt.launch.PLATFFORM", PLATFORM_ID);
		
		ICElement context = CorePlugin.getContext();
		
		/*
		 * generate a unique name for this launch configuration
		 */
		
		if (context != null) {
			// The launch manager adds a suffix if needed, so the name does not clash with an
			// existing launch configuration.
			wc.rename(DebugPlugin.getDefault().getLaunchManager().generateUniqueLaunchConfigurationNameFrom(context.getCProject().getElementName()));
		}
		
		// Runs after the rename, so every tab's setDefaults sees the working copy under its new
		// name.
		super.setDefaults(wc);
	}
}
