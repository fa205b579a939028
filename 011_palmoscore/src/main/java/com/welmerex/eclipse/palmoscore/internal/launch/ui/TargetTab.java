/*
 * For each build target of the launch project, shows a label, a read-only combo of the target
 * environments allowed for that target, and wrapped help text. The launch project comes from the
 * stored launchable when custom_launch is set, as ProjectTab.performApply sets it, and otherwise
 * from the current C element. initializeFrom rebuilds all the widgets and records each combo in
 * fMenus under its target ID. Because a combo index is mapped back to an environment by calling
 * getTargetEnvironmentsFor again, the combo entries and that list must stay in the same order.
 * performApply stores a map from target ID to environment ID.
 */
package com.welmerex.eclipse.palmoscore.internal.launch.ui;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.TargetEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class TargetTab extends AbstractLaunchConfigurationTab {

	/**
	 * Target IDs are the keys both of fMenus and of the map stored under target_configurations.
	 */
	public static final String TARGET_PLATFORM_DEVICE 		= "Device";
	
	public static final String TARGET_PLATFORM_SIMULATOR 	= "Simulator";
	
	private ModifyListener fBasicModifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
		}
	};
	
	private Group fGroup;

	/**
	 * Maps a target ID to its combo; two targets with the same ID share one key, so the combo
	 * added later replaces the earlier one in the map.
	 */
	private Map fMenus = new HashMap();

	/**
	 * Adds four cells to the two-column group: a label and combo row, then an empty spacer beside
	 * the help text, then a padding label that spans both columns.
	 */
	private void addUIFor( ILaunchConfiguration config, Composite parent, IPalmOSTarget projectTarget ) {
		Label l = new Label( parent, SWT.NONE );
		l.setText( getProjectTargetName(projectTarget) );
		Combo menu = new Combo( parent, SWT.READ_ONLY );
		menu.addModifyListener( fBasicModifyListener );
		setMenuItems( config, projectTarget, menu );
		menu.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// Stores the combo under the same ID that initializeFrom and performApply use to find it
		// again.
		fMenus.put( getProjectTargetID(projectTarget), menu );
		
		/*
		 * add a verbose explanation of the requested target platform.
		 */
		
		new Label(parent, SWT.NONE);
		
		Label help = new Label(parent, SWT.WRAP);
		
		help.setText(getProjectTargetHelpText(projectTarget));
		
		GridData helpLayout = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		
		// Gives the wrapping help label a preferred width of 500 pixels, so long text wraps onto
		// more lines instead of widening the dialog.
		helpLayout.widthHint = 500;
		
		help.setLayoutData(helpLayout);
		
		/*
		 * add a little padding around the help text
		 */
		
		Label vertical = new Label(parent, SWT.NONE);
		
		GridData layout = new GridData();
		
		layout.horizontalSpan = 2;
		
		vertical.setLayoutData(layout);
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#canSave()
	 */
	public boolean canSave() {
		return isValid( null );
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl( Composite parent ) {
		Composite comp = new Composite( parent, SWT.NONE );
		setControl( comp );
		GridLayout layout = new GridLayout( 1, false );
		comp.setLayout( layout );

		Label l = new Label( comp, SWT.NONE );
		l.setText( getString("TargetTab.Instructions") );
		// The group stays empty until resetWidgets fills it for a configuration.
		fGroup = new Group( comp, SWT.NONE );
		GridData data = new GridData( GridData.FILL_BOTH );
		fGroup.setLayoutData( data );
		layout = new GridLayout( 2, false );
		fGroup.setLayout( layout );
		
	}

	/**
	 * Returns the project of the current C element, or null when there is no element or no C
	 * project.
	 */
	private IProject getCurrentProject(ILaunchConfiguration config) {
		ICElement context = CorePlugin.getContext();
		
		if (context == null) {
			return null;
		}
	
		ICProject cproject = context.getCProject();
		
		if (cproject == null) {
			return null;
		}
	
		return cproject.getProject();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		return CorePlugin.getImage(5);
	}

	private IProject getLaunchProject( ILaunchConfiguration config ) {
		IProject p = null;

		try {
			// ProjectTab stores projects as launchables, which is why the first resource is cast
			// to IProject.
			if (isCustomLaunch(config)) {
				// project that contains launchable
				IResource[] res = CorePlugin.resurrectResources(config, "com.welmerex.launch.launchable");
				if (res.length > 0) {
					p = (IProject)res[0];
				}
			}
			else {
					p = getCurrentProject(config);
			}
		} catch( CoreException ce ){
		}
		// Returns null when no launchable is stored or when reading the attribute fails.
		return p;
	}

	private Combo getMenuFor( IPalmOSTarget projectTarget ) {
		String id = getProjectTargetID(projectTarget);
		return (Combo)fMenus.get(id);
	}

	private Combo[] getMenus() {
		Collection c = fMenus.values();
		return (Combo[])c.toArray(new Combo[c.size()]);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return getString("TargetTab.TabTitle");
	}

	private String getProjectTargetHelpText(IPalmOSTarget t) {
		String result = null;
		
		// Device is tested before simulator here and in the two methods below, so a target that
		// reports both is treated as a device.
		if (t.isDeviceTarget() == true) {
			
			result = getString("TargetTab.Native_Help");
			
		} else if (t.isSimulatorTarget() == true) {
			
			result = getString("TargetTab.Simulator_Help");
			
		} else {
			
			result = getString("TargetTab.Unknown");
		}
		
		return result;
		
	}
	
	private String getProjectTargetID(IPalmOSTarget t) {
		String result = null;
		if( t.isDeviceTarget() ){
			result = TARGET_PLATFORM_DEVICE;
		}
		else
			if( t.isSimulatorTarget() ){
				result = TARGET_PLATFORM_SIMULATOR;
			}
			else {
				// A target that is neither device nor simulator gets the localized "unknown" text
				// as its ID.
				result = getString("TargetTab.Unknown");
			}
			
		return result;
	}

	private String getProjectTargetName(IPalmOSTarget t) {
		String result = null;
		if( t.isDeviceTarget() ){
			result = getString("TargetTab.Native");
		}
		else
			if( t.isSimulatorTarget() ){
				result = getString("TargetTab.Simulator");
			}
			else {
				result = getString("TargetTab.Unknown");
			}
			
		return result;
	}

	private IPalmOSTarget[] getProjectTargets( ILaunchConfiguration config ) {
		IProject palmOsProject = getLaunchProject(config);
		return getProjectTargets( palmOsProject );
	}

	private IPalmOSTarget[] getProjectTargets( IProject palmOsProject ) {
		IPalmOSProject project = CorePlugin.getPalmOSProject(palmOsProject);
		// Returns an empty array, so no rows are built, when the project has no palmOS project.
		IPalmOSTarget[] result = new IPalmOSTarget[0];
		if (project != null) {
			result = project.getTargets();
		}
		
		return result;
	}

	private String getString( String key ) {
		return Messages.getString( key );
	}

	private String getTargetEnvironmentID( ITargetEnvironment t ) {
		return t.getID();
	}

	private String getTargetEnvironmentName( ITargetEnvironment t ) {
		return t.getName();
	}

	private ITargetEnvironment[] getTargetEnvironmentsFor( ILaunchConfiguration config, IPalmOSTarget projectTarget ) {
		// Protein is recognised by an exact, case-sensitive match on the project's target OS API.
		boolean isProtein = "Protein".equals( CorePlugin.getPalmOSProject( getLaunchProject( config ) ).getTargetOSAPI() );
		ITargetEnvironment[] result = TargetEnvironment.getTargetEnvironments();
		List l = new ArrayList( result.length );
		for( int i = 0; i < result.length; i ++ ) {
			ITargetEnvironment te = result[i];
			String type = te.getType();
			boolean isEmulator = type.equals("emulator");
			boolean isSimulator = type.equals("simulator");
				
			// For Protein, device targets get environments that are neither emulators nor
			// simulators, and simulator targets get only the simulators that have libbinder.dll
			// beside their host file.
			if( isProtein ){
				if( projectTarget.isDeviceTarget() ){
					if( !isEmulator && !isSimulator ) {
						l.add( te );
					}
				}
				else
					// only simulators that ship with libbinder.dll
					if( projectTarget.isSimulatorTarget() ){
						if( isSimulator ) {
							IPath hostFile = new Path( te.getHostPath() );
							if( isPalmSimCobalt( hostFile ) ) {
								l.add( te );
							}
						}
					}
			}
			else {
				// For any other API, device targets get every environment and simulator targets
				// get only the simulator type; a target that is neither gets nothing.
				if( projectTarget.isDeviceTarget() ){
					l.add( te );
				}
				else
					if( projectTarget.isSimulatorTarget() ){
						if( isSimulator ) {
							l.add( te );
						}
					}
			}
		}

		// The filter keeps the order returned by getTargetEnvironments, which is the order of the
		// combo entries.
		return (ITargetEnvironment[]) l.toArray(new ITargetEnvironment[0]);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom( ILaunchConfiguration config ) {

		// Rebuilds the combos for this configuration's targets before any selection is made.
		resetWidgets( config );

		try {
			// If the attribute is missing, an empty map is used, so each combo falls back to its
			// first entry.
			Map targetConfigurations = config.getAttribute("com.welmerex.launch.target_configurations", new HashMap());
			IPalmOSTarget[] projectTargets = getProjectTargets( config );
			for( int i = 0; i < projectTargets.length; i ++ ){
				IPalmOSTarget projectTarget = projectTargets[i];
				String targetID = getProjectTargetID(projectTarget);
				ITargetEnvironment[] environments = getTargetEnvironmentsFor( config, projectTarget );
				String targetEnvironment = (String)targetConfigurations.get(targetID);

				// Initialize menu
				Combo c = getMenuFor( projectTarget );
				if( c != null ){
					// Selects the first entry, then moves to the stored environment if it is
					// found; the loop position equals the combo index because setMenuItems added
					// the entries in this same order.
					c.select(0);
					if( targetEnvironment != null )	{
						for( int envIndex = 0; envIndex < environments.length; envIndex ++ ) {
							String id = getTargetEnvironmentID( environments[envIndex] );
							if( id.equals(targetEnvironment) ) {
								c.select(envIndex);
								break;
							}
						}
					}
				}
			}
		} catch (CoreException e) {
		}
	}
	
	private boolean isCustomLaunch( ILaunchConfiguration config ){
		try {
			// Returns false when the attribute is missing or cannot be read.
			return config.getAttribute("com.welmerex.launch.custom_launch", false);
		} catch (CoreException e) {
		}
		return false;
	}

	private boolean isPalmSimCirce( IPath hostFile ) {
		// For a host file dir/app, this checks whether dir/libcirce.dll exists.
		return pathExists( hostFile.removeLastSegments(1).append("libcirce.dll") );
	}

	private boolean isPalmSimCobalt( IPath hostFile ) {
		// For a host file dir/app, this checks whether dir/libbinder.dll exists.
		return pathExists( hostFile.removeLastSegments(1).append("libbinder.dll") );
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid( ILaunchConfiguration config ) {
		setErrorMessage(null);
		Combo[] menus = getMenus();
		// With no combos there are no targets to configure, for example when no launch project
		// could be found.
		if (menus.length == 0) {
			setErrorMessage(getString("TargetTab.No_valid_project_configurations"));
			return false;
		}
		for( int i = 0; i < menus.length; i ++ ){
			if( menus[i].getSelectionIndex() < 0 ) {
				// A combo with entries but no selection and a combo with no entries at all get
				// different messages.
				if( menus[i].getItemCount() > 0 ) {
					setErrorMessage( getString("TargetTab.No_selected_environment1") );
				}
				else {
					setErrorMessage( getString("TargetTab.No_selected_environment2") );
				}
				return false;
			}
		}
		return super.isValid( config );
	}

	private boolean pathExists(IPath path) {
		// A null path counts as missing; otherwise the check is whether the file exists on the
		// local file system.
		if (path == null) return false;
		return path.toFile().exists();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply( ILaunchConfigurationWorkingCopy configuration ) {
		// A new map is built each time, so the stored map holds only the targets that have a valid
		// selection now.
		Map attrs = new HashMap();
		IPalmOSTarget[] projectTargets = getProjectTargets( configuration );
		for( int i = 0; i < projectTargets.length; i ++ ){
			IPalmOSTarget projectTarget = projectTargets[i];
			String targetID = getProjectTargetID(projectTarget);
			ITargetEnvironment[] environments = getTargetEnvironmentsFor( configuration, projectTarget );
			Combo c = getMenuFor( projectTarget );
			if( c != null ){
				int index = c.getSelectionIndex();
				// Skips combos that have no selection or whose index is past the end of the
				// recomputed environment list.
				if( index >= 0 && index < environments.length )
					attrs.put(targetID, getTargetEnvironmentID(environments[index]));
			}
		}

		configuration.setAttribute("com.welmerex.launch.target_configurations", attrs);
	}

	private void resetWidgets( ILaunchConfiguration config ) {
		// Clears the map and disposes every child of the group, so no rows remain from the
		// configuration shown earlier.
		fMenus.clear();
		Control[] comps = fGroup.getChildren();
		for( int i = 0; i < comps.length; i ++ ) {
			comps[i].dispose();
		}

		IPalmOSTarget[] projectTargets = getProjectTargets( config );
		for( int i = 0; i < projectTargets.length; i ++ ){
			IPalmOSTarget projectTarget = projectTargets[i];
			addUIFor( config, fGroup, projectTarget );
		}
		// Lays out the group again so the newly created rows are sized and positioned.
		fGroup.layout();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
	}

	/**
	 * Adds the environment names in list order, which is the order that initializeFrom and
	 * performApply index into.
	 */
	private void setMenuItems( ILaunchConfiguration config, IPalmOSTarget projectTarget, Combo menu ) {
		ITargetEnvironment[] environments = getTargetEnvironmentsFor( config, projectTarget );
		for( int i = 0; i < environments.length; i ++ ){
			ITargetEnvironment t = environments[i];
			menu.add( getTargetEnvironmentName(t) );
		}

	}
}
