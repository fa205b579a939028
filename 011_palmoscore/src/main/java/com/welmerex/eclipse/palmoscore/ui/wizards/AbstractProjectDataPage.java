package com.welmerex.eclipse.palmoscore.ui.wizards;

import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Abstract base class to be used for project wizard pages.
 * <p>
 * Project wizard pages extend <code>WizardPage</code> and implement the
 * interface <code>IProjectDataProvider</code>.
 * <code>AbstractProjectDataPage</code> serves as a simple base class to
 * achieve this.
 * 
 */
public abstract class AbstractProjectDataPage extends WizardPage implements
		IProjectDataProvider {

	
	/**
	 * Creates a new page.
	 * 
	 * @param pageName
	 *            the name of this page
	 */
	public AbstractProjectDataPage(String pageName) {
		// Both constructors only forward to WizardPage. Subclasses still supply createControl and
		// getProjectDataValues.
		super(pageName);
	}

	
	/**
	 * Creates a new page.
	 * 
	 * @param pageName
	 *            the name of this page
	 * @param title
	 *            the title for this page
	 * @param titleImage
	 *            the image descriptor for the title of this page
	 */

	public AbstractProjectDataPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}
}
