/*
 * Shows a checklist of workspace projects that have the palmOS nature as the items to install, and
 * a read-only combo that picks which checked project to launch. The combo is rebuilt from the
 * checked projects, one entry per project and in the same order. Because of that, a combo index is
 * also an index into getInstallables(), and both initializeFrom and performApply depend on it.
 * initializeFrom restores the check marks first, then rebuilds the combo and selects the stored
 * launchable. performApply writes the launchable, its project name and the checked installables,
 * and the tab is valid only while at least one project is checked.
 */
package com.welmerex.eclipse.palmoscore.internal.launch.ui;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ProjectTab extends AbstractLaunchConfigurationTab {

	private Button fDefaultRadio;
	
	private Button fCustomRadio;
	
	//
	// Custom launch UI elements
	//
	
	private Label fLaunchableLabel;
	private Combo fLaunchableCombo;
	
	private Label fInstallableLabel;
	private CheckboxTableViewer fInstallables;
	
	
	/**
	 * The ability to install the default application
	 * automatically is disabled.
	 */
	private static final boolean SUPPORT_DEFAULT_INSTALL = false;

	/**
	 * Shared by the launchable combo, so that any change to its text makes the dialog re-evaluate
	 * the tabs and the configuration.
	 */
	private ModifyListener fBasicModifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
		}
	};
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);
		// With two columns, each control that spans two columns cannot fit beside its label, so it
		// wraps to the next row: the label sits on one row and the control fills the full width of
		// the row below it.
		comp.setLayout(new GridLayout(2, false));

		
		fLaunchableLabel = new Label(comp, SWT.NONE);
		fLaunchableLabel.setText(getString("ProjectTab.Launchable"));

		// Read-only, so the user can only pick one of the names that updateLaunchableCombo puts in
		// from the checked projects.
		fLaunchableCombo = new Combo(comp, SWT.READ_ONLY);
		fLaunchableCombo.addModifyListener(fBasicModifyListener);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		fLaunchableCombo.setLayoutData(gd);
		

		fInstallableLabel = new Label(comp, SWT.NONE);
		fInstallableLabel.setText(getString("ProjectTab.Files_to_install"));
		
		fInstallables = CheckboxTableViewer.newCheckList(comp, SWT.BORDER);
		// Given the workspace as input, the provider lists only the projects that have the palmOS
		// nature, so every row's data is an IProject.
		fInstallables.setContentProvider(new PalmProjectContentProvider(this));
		fInstallables.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		// The input is the workspace, which is the only element whose children the provider
		// returns.
		fInstallables.setInput(ResourcesPlugin.getWorkspace());
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		fInstallables.getTable().setLayoutData(gd);
		fInstallables.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				
				// Looks up the row by comparing the event's element with each item's data, then
				// reads that row's checked flag back from the widget.
				TableItem fileItem = getTableItemFor((IResource)event.getElement());
				
				// Clears any grayed mark and keeps the check the user just set, before the combo
				// is rebuilt from the checked rows.
				updateCheckState(fileItem, fileItem.getChecked());
				
				// This must run after the check state is updated, because the combo is rebuilt
				// from whatever is checked at that moment, and before the dialog applies the tab,
				// which reads the combo's index against the checked projects.
				updateLaunchableCombo();
				
				updateLaunchConfigurationDialog();
			}
		});
	}
	
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// The defaults come from the current C element: when it, its C project or the underlying
		// project is missing, the configuration is left as it is.
		ICElement context = CorePlugin.getContext();
		if (context == null) {
			return;
		}
	
		ICProject cproject = context.getCProject();
		if (cproject == null) {
			return;
		}
	
		IProject project = cproject.getProject();
		if (project == null) {
			return;
		}
	
		
		// The one context project is stored as the launchable and also, below, as the only
		// installable, so a new configuration starts valid.
		CorePlugin.flattenResources(configuration, "com.welmerex.launch.launchable", new IProject[] { project});

		
		CorePlugin.flattenResources(configuration, "com.welmerex.launch.installables", new IProject[] { project});

		
		// The CDT project attribute gets the same project's name that performApply later writes
		// for the chosen launchable.
		configuration.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName());
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		
		// custom installables
		try {
			
			// Any CoreException while reading the stored resources skips the restore of the check
			// marks entirely.
			IResource[] res = CorePlugin.resurrectResources(configuration, "com.welmerex.launch.installables");
	
			// Clears every check first, so marks from the configuration shown earlier do not carry
			// over into this one.
			fInstallables.setAllChecked(false);
			
			for(int i = 0; i < res.length; i++) {
				
				IResource file = res[i];
				TableItem item = getTableItemFor(file);
				
				// A stored resource with no row, because the content provider no longer lists it,
				// is reported on standard error and skipped.
				if (item == null) {
					
					System.err.println(new StringBuffer("ProjectTab.initializeFrom: unable to find table item for file ").append(file.getFullPath().toString()).toString());
				
				} else {
					
					// Each stored resource that has a row is checked and ungrayed.
					updateCheckState(item, true);
				}
			}
		} catch(CoreException ce) {
		}
		
		/*
		 * initialize the launch combo list before attempting to resurrect selections from config
		 */
		try {
			
			// Read before the combo changes: its modify listener has the dialog apply this tab to
			// the configuration, which would overwrite the stored launchable.
			IResource[] launchables = CorePlugin.resurrectResources(configuration, "com.welmerex.launch.launchable");
			
			// Rebuilds the combo from the checks that were just restored.
			updateLaunchableCombo();	
			
			/*
			 * select the first item as a default in case we're unable to resurrect selections, below
			 */
			
			fLaunchableCombo.select(0);
	
			/*
			 * only interested in the first item (strictly speaking, there should only be one selected item)
			 */
			
			if (launchables.length > 0) {
				
				// Only the first stored launchable is used.
				IResource file = launchables[0];
				
				int selection = -1;
				
				// The combo lists the checked projects in this same order, so a position here is
				// the combo index; for example, with A, B and C checked and B stored, the loop
				// stops at 1 and the combo shows B.
				IProject[] projects = getInstallables();
				
				for(int i = 0; i < projects.length; i++) {
					
					if (file.equals(projects[i])) {
						
						selection = i;
						break;
					}
				}
				
				// If the stored launchable is not among the checked projects, the first entry
				// selected above stays selected.
				if (selection != -1) {
					
					fLaunchableCombo.select(selection); 
				}
			}
		} catch(CoreException ce) {
		}
		
		
		
	}
	
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		
		// Marks the configuration as a custom launch, which TargetTab.isCustomLaunch reads to take
		// the launch project from the stored launchable rather than from the current context.
		configuration.setAttribute("com.welmerex.launch.custom_launch", true);
		
		IProject launchable = null;
		
		IProject[] selectedProjects = getInstallables(); 
		
		int selection = fLaunchableCombo.getSelectionIndex();
		
		// When nothing is checked the combo is empty and the index is -1, so the launchable and
		// project attributes keep their earlier values while the installables below are written as
		// an empty list.
		if (selection >= 0 && selection < selectedProjects.length) {
			
			launchable = selectedProjects[selection];
		}
		
		if (launchable != null) {
			CorePlugin.flattenResources(configuration, "com.welmerex.launch.launchable", new IResource[] { launchable });
			configuration.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", launchable.getName());
		}
		
		CorePlugin.flattenResources(configuration, "com.welmerex.launch.installables", selectedProjects);
	}
	
	public boolean canSave() {
		// Saving follows the same rule as validity: at least one checked project.
		return isValid(null);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration config) {
		// Clears any earlier message first, so a fixed error does not stay on screen.
		setErrorMessage(null);
		IProject[] installables = getInstallables();
		if (installables.length == 0) {
			setErrorMessage(getString("ProjectTab.No_installable_items_selected"));
			return false;
		}
		
		return super.isValid(config);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return getString("ProjectTab.TabTitle");
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		return CorePlugin.getImage(5);
	}
	
	private String getString(String key) {
		return Messages.getString(key);
	}
	
	/**
	 * Searches the rows currently in the table and returns null when no row holds the resource.
	 */
	private TableItem getTableItemFor(IResource target) {
		return getTableItemFor(target, fInstallables.getTable().getItems());
	}
	
	private TableItem getTableItemFor(IResource target, TableItem[] candidates) {
		
		TableItem result = null;
		
		for(int i = 0; i < candidates.length; i++) {
			
			TableItem candidate = candidates[i];
			
			// Returns the first row whose bound element equals the target.
			if (target.equals(candidate.getData())) {
				
					result = candidate;
					break;
			}
		}
	
		return result;
	}
	
	private void updateCheckState(TableItem forItem, boolean checked) {
			
		// Ungrays the row before setting the check, so the row never ends up both grayed and
		// checked.
		setGrayed(forItem, false);
		setChecked(forItem, checked);
		
	}

	
	private void setGrayed(TableItem item, boolean value) {
		
		// The widget is only touched when its state actually differs.
		if (item.getGrayed() != value) {
			
			item.setGrayed(value);
		}
	}
	
	private void setChecked(TableItem item, boolean value) {
		
		if (item.getChecked() != value) {
			
			item.setChecked(value);
		}
	}
	
	private void updateLaunchableCombo() {

		/*
		 *  save combo selection
		 */
		
		String selectedItem = null;
		
		// Remembers the selected name, not its index, because the list of entries is about to
		// change.
		int selectedIndex = fLaunchableCombo.getSelectionIndex();
		
		if (selectedIndex >= 0) {
			
			selectedItem = fLaunchableCombo.getItem(selectedIndex);
		}
		
		IProject[] projects = getInstallables();

		List installables = new ArrayList();
		
		for (int i = 0; i < projects.length; i++) {
			
			// Every checked element is an IProject, which is an IResource, so each one adds its
			// name and the entries keep the order of getInstallables().
			if (projects[i] instanceof IResource == true) {
				
   				installables.add(((IResource)projects[i]).getName());
			}
		}
		
		/*
		 * propagate installable list to combo list
		 */
		String[] array = (String[])installables.toArray(new String[0]);
		// setItems replaces every entry and leaves nothing selected, which is why the selection is
		// restored below.
		fLaunchableCombo.setItems(array);

		// With nothing checked the combo is empty and disabled.
		fLaunchableCombo.setEnabled(installables.size() != 0);

		/* 
		 * attempt to restore selection
		 */
		
		selectedIndex = -1;
		
		if (selectedItem != null) {
			
			// Restores the selection by name; for example, with A and B listed and B selected,
			// unchecking A leaves only B, which is found at index 0 and selected.
			selectedIndex = fLaunchableCombo.indexOf(selectedItem);
		}
		
		if (selectedIndex >= 0) {
			
			fLaunchableCombo.select(selectedIndex);
			
		} else {
			
			int firstItem = 0;
			
			// If the earlier name is gone, the first entry is selected instead; on an empty combo
			// an out-of-range select leaves nothing selected.
			fLaunchableCombo.select(firstItem);
		}
	}
	
	/**
	 * Shows or hides both labels and their controls together.
	 */
	private void setVisibleCustomElements(boolean visible) {
		
		fInstallableLabel.setVisible(visible);
		fInstallables.getTable().setVisible(visible);

		fLaunchableLabel.setVisible(visible);
		fLaunchableCombo.setVisible(visible);
	}
	
	private IProject[] getProjects() {
		
		// Asks the content provider for the workspace's elements, which gives every nature
		// project, checked or not.
		Object[] projects = ((IStructuredContentProvider)fInstallables.getContentProvider()).getElements(ResourcesPlugin.getWorkspace());
		
		IProject[] result = new IProject[projects.length];
		
		// The copy into IProject[] requires every element to be an IProject; any other element
		// would throw ArrayStoreException.
		System.arraycopy(projects, 0, result, 0, projects.length);
		
		return result;		
	}
	
	protected IProject[] getInstallables() {
		
		// Returns the checked projects in the order their rows appear, which is the order the
		// combo entries follow.
		Object[] projects = fInstallables.getCheckedElements();
		
		IProject[] result = new IProject[projects.length];
		
		System.arraycopy(projects, 0, result, 0, projects.length);
		
		return result;
	}
	
	/**
	 * Provides a single flat level under the workspace: only projects that have the palmOS nature,
	 * and no children for any other element.
	 */
	private static class PalmProjectContentProvider extends WorkbenchContentProvider {
		
		final ProjectTab projectTab;
		
		PalmProjectContentProvider(ProjectTab projectTab) {
			
			this.projectTab = projectTab;
		}
		
		public Object[] getChildren(Object forElement) {

			List result = new ArrayList();
			
			if (forElement instanceof IWorkspace) {
				/*
				 * workspace's children are IProject
				 */
				
				IWorkspace workspace = (IWorkspace)forElement;
				
				IProject[] projects = workspace.getRoot().getProjects();
				
				for(int i = 0; i < projects.length; i++) {
					
					IProject project = projects[i];
					
					// A project whose nature check throws, such as a closed one, is left out of
					// the list.
					try {
						
						if (project.hasNature("com.welmerex.eclipse.palmoscore.palmOSNature")) {
						
							result.add(project);
						}
						
					} catch(Exception whocares) {
					}
				}
			}

			return (Object[])result.toArray(new Object[result.size()]);
		}		
		
		public Object getParent(Object for_element) {
			
			Object result = null;
			
			// A project's parent is its workspace, and every other element has no parent.
			if (for_element instanceof IProject) {
				
				result = ((IProject)for_element).getWorkspace();
			}
			
			return result;
		}
	};
}
