/*
 * Provides an import wizard with a single XRDImportWizardPage, keeping its dialog settings in a
 * section of the plugin's settings and leaving the finish work to that page. The workbench calls
 * init with the current selection, which addPages then passes on to the page.
 */
package com.welmerex.eclipse.tools.restools.ui.wizards;

import com.welmerex.eclipse.tools.restools.ResToolsPlugin;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

public class XRDImportWizard extends Wizard implements IImportWizard {

	public static final String XRD_IMPORT_WIZARD = "XRDImportWizard";

	IWorkbench workbench;
	IStructuredSelection selection;
	XRDImportWizardPage mainPage;

	public XRDImportWizard() {
		super();
		IDialogSettings masterSettings = ResToolsPlugin.getDefault().getDialogSettings();
		// Reuses the saved section if one exists and creates it otherwise, so settings persist
		// across runs of the wizard.
		IDialogSettings settings= masterSettings.getSection(XRD_IMPORT_WIZARD);
		if (settings == null) {
			settings= masterSettings.addNewSection(XRD_IMPORT_WIZARD);
		}
		setDialogSettings(settings);
	}

	/*
	 * @see Wizard#performFinish()
	 */
	public boolean performFinish() {
		// The wizard closes only if the page's finish returns true; mainPage is set only in
		// addPages.
		return mainPage.finish();
	}

	/*
	 * @see IWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		this.workbench = workbench;
		this.selection = currentSelection;
		setWindowTitle(ResToolsPlugin.getResourceString("XRDImportWizard.title"));
		setDefaultPageImageDescriptor(getImageDescriptor("xrd_wizban.gif"));
		setNeedsProgressMonitor(true);
	}

	/*
	 * @see Wizard#addPages()
	 */
	public void addPages() {
		mainPage = new XRDImportWizardPage(XRD_IMPORT_WIZARD, selection); //$NON-NLS-1$
		addPage(mainPage);
	}

	/*
	 * Returns an image descriptor for the wizard logo.
	 */
	private ImageDescriptor getImageDescriptor(String name) {
		Bundle b = ResToolsPlugin.getDefault().getBundle();
		// The image is looked up under icons/ in this plugin's own bundle, found by its symbolic
		// name.
		return AbstractUIPlugin.imageDescriptorFromPlugin(b.getSymbolicName(), "icons/" + name);
	}

}
