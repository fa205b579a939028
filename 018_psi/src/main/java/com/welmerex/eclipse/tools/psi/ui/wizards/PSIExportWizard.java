/*
 * Export wizard with a single options page. init stores the workbench selection and sets the
 * window title and banner image. addPages builds the page with that selection, so init must run
 * first. performFinish hands the whole export to the page's finish.
 */
package com.welmerex.eclipse.tools.psi.ui.wizards;

import com.welmerex.eclipse.tools.psi.PSIPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PSIExportWizard extends Wizard implements IExportWizard {
    private PSIExportOptionsPage expPage;
    private IStructuredSelection selection;

    public boolean performFinish() {
        boolean result = false;
        // expPage is null until addPages runs, and in that case finishing reports failure.
        if (expPage != null) {
            result = expPage.finish();
        }
        return result;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IExportWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle(PSIPlugin.getResourceString("PSIExportWizard.title"));
        // The image is loaded from this plugin's own bundle, with the path relative to the bundle
        // root.
        setDefaultPageImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(PSIPlugin.getDefault().getBundle().getSymbolicName(), "icons/export_psi.gif"));
        this.selection = selection;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        expPage = new PSIExportOptionsPage(PSIPlugin.getResourceString("PSIExportWizard.name"), selection);
        expPage.setTitle(PSIPlugin.getResourceString("PSIExportWizard.name"));
        expPage.setDescription(PSIPlugin.getResourceString("PSIExportWizard.description"));
        addPage(expPage);
        // The superclass call comes after the options page is added.
        super.addPages();
    }
}
