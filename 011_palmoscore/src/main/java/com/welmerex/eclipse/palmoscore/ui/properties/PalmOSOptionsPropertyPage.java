/*
 * Edits a Palm OS project's options by reading and writing the argument map of the project's Palm
 * OS make builder command. The options panel gets its starting values from the inner provider,
 * which reads the builder's current arguments, and it loads them the first time the page is shown.
 * Each edit in the panel makes the container re-check isValid, which shows the panel's last error
 * or clears it. performOk merges the panel's values into the builder arguments and saves the
 * project description.
 */
package com.welmerex.eclipse.palmoscore.ui.properties;

import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.ui.PalmOSOptionsPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * This class represents a property page that is contributed to the Properties
 * dialog of Palm OS projects.
 * <p>
 * This page is used to modify Palm OS options, which are stored as arguments
 * of the Palm OS make builder.
 * <p>
 * The page implements <code>IWorkbenchPropertyPage</code> and extends
 * <code>PropertyPage</code>.
 * 
 */
@SuppressWarnings("nls")
public class PalmOSOptionsPropertyPage extends PropertyPage implements
		IWorkbenchPropertyPage {

	private PalmOSOptionsPanel optionsPanel;
	private Composite composite;
	/**
	 * Makes the panel initialize only on the first showing, so hiding the page and showing it
	 * again keeps the user's edits.
	 */
	private boolean initialized = false;


	/**
	 * Creates contents of the page.
	 * 
	 * @param parent
	 *            the composite which will be the parent of the new control.
	 * @return a newly-created control.
	 */
	@Override
	protected Control createContents(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);

		optionsPanel = new PalmOSOptionsPanel(composite, SWT.NONE,
				new OptionsDefaultProvider(), false);
		GridData optionsGridData = new GridData();
		optionsGridData.horizontalAlignment = GridData.FILL;
		optionsGridData.verticalAlignment = GridData.FILL;
		optionsGridData.grabExcessHorizontalSpace = true;
		optionsGridData.grabExcessVerticalSpace = true;
		optionsPanel.setLayoutData(optionsGridData);

		optionsPanel.addModifyListener(new ModifyListener() {

			public void modifyText(@SuppressWarnings("unused") ModifyEvent e) {
                // updateButtons makes the container ask isValid again, which refreshes both the
                // error message and the enabled state of the buttons.
                getContainer().updateButtons();
			}
		});
		return composite;
	}


	/**
	 * Returns the hash map with Palm OS properties.
	 * 
	 * @return the hash map with Palm OS properties.
	 */
	public Map getProjectDataValues() {
		return optionsPanel.getProjectDataValues();
	}

	@Override
	public boolean performCancel() {
		return super.performCancel();
	}

	@Override
	protected void performDefaults() {
		// Initializes the panel again through its provider before the base class handles the
		// defaults request.
		optionsPanel.initialize(false);
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		
		try {
			
			ICommand rBuildCommand = null;
			
			IProjectDescription description = getProject().getDescription();
			ICommand[] commands = description.getBuildSpec();
			
			// Only the first command with the Palm OS make builder name is used; if there is none,
			// nothing is written and the method still returns true.
			for (int i = 0; i < commands.length; ++i) {
				if (commands[i].getBuilderName().equals(
						"com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) { //$NON-NLS-1$
					rBuildCommand = commands[i];
					break;
				}
			}

			if (rBuildCommand != null) {
				
				Map aMap = rBuildCommand.getArguments();
				if (aMap == null)
					aMap = new HashMap();
				Map projectDataValues = getProjectDataValues();

				// Panel values overwrite matching keys and leave other existing arguments in
				// place: arguments {A=1, B=2} with panel values {B=3} become {A=1, B=3, ...}.
				for (Iterator i = projectDataValues.keySet().iterator(); i.hasNext(); ) {
					String key = (String)i.next();
					aMap.put(key, projectDataValues.get(key));
						
				}
				
				rBuildCommand.setArguments(aMap);
				// The command array goes back into the description so the changed arguments are
				// part of it before the description is saved.
				description.setBuildSpec(commands);
				getProject().setDescription(description, null);
			}
			return true;
		} catch (CoreException ce) {
			// Shows the failure on the page, and the false return keeps the dialog open.
			setErrorMessage(ce.getMessage());
		}
		return false;
	}



	private IProject getProject() {
		IAdaptable adaptable = getElement();
		// Returns null when the page's element is not a project.
		if (adaptable != null && adaptable instanceof IProject)
			return (IProject) adaptable;
		return null;
	}
	
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
        if ((visible) && (!initialized)) {
            optionsPanel.initialize(false);
            initialized = true;
        }
	}


	@Override
	public boolean isValid() {
		
		if (!optionsPanel.isValid()) {
			
			setErrorMessage(optionsPanel.getLastError());
			return false;
		}
		setErrorMessage(null);
		return true;

	}

	/**
	 * Supplies the panel's starting values: the builder's stored arguments, or an empty map when
	 * the builder is absent, has no arguments, or the description cannot be read.
	 */
	private class OptionsDefaultProvider implements IProjectDataProvider {

		public Map getProjectDataValues() {
			Map values = new HashMap();
			
			try {
				ICommand rBuildCommand = null;				
				IProjectDescription description = getProject().getDescription();
				ICommand[] commands = description.getBuildSpec();
				
				for (int i = 0; i < commands.length; ++i) {
					if (commands[i].getBuilderName().equals(
							"com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) { //$NON-NLS-1$
						rBuildCommand = commands[i];
						break;
					}
				}

				if (rBuildCommand != null) {
					
					values = rBuildCommand.getArguments();
					if (values == null) {
						values = new HashMap();
					}
				}
			} catch (CoreException ce) {
				// ignored
			}
			return values;
		}
		
	}
}
