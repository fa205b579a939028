/*
 * Creates an empty element on the host share of the selected OS 2200 project and links it into
 * that project. init takes the project from the first selected element; addPages builds a page
 * whose description and validate both read that project. The page collects a name and a type, and
 * validate keeps Finish off until the name is legal and no project file named NAME.TYPE exists.
 * performFinish creates the file, calls updateTOC and addLinks, and reports any failure on the
 * page.
 */
package com.fenrenix.tde.ui.wizards;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

/**
 * New element: makes an empty element of a type in the work file of the selected OS 2200
 * project on the host, and links it into the project.
 */
public class NewOS2200FileWizard extends Wizard implements INewWizard {

	private IProject project;
	private IResource[] newResources;
	private Text nameField;
	private Combo typeField;

	public NewOS2200FileWizard() {
		setWindowTitle(Messages.getString("NewOS2200FileWizard.0")); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The project is found only when the first selected element is a resource or a work file;
		// otherwise it stays null, and the page and validate, which dereference it, expect one of
		// those two to be selected.
		Object o = selection.getFirstElement();
		if (o instanceof IResource)
			project = ((IResource) o).getProject();
		else if (o instanceof OS2200WorkFile)
			project = ((OS2200WorkFile) o).getProject();
	}

	public void addPages() {
		addPage(new WizardPage("NewOS2200FilePage") { //$NON-NLS-1$
			{
				setTitle(Messages.getString("NewOS2200FileWizard.0")); //$NON-NLS-1$
				setDescription(Messages.getString("NewOS2200FileWizard.1", //$NON-NLS-1$
						OS2200ProjectUpdate.getWorkFileForProj(project)));
			}

			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				new Label(composite, SWT.NONE).setText(Messages.getString("NewOS2200FileWizard.2")); //$NON-NLS-1$
				nameField = new Text(composite, SWT.BORDER);
				nameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				new Label(composite, SWT.NONE).setText(Messages.getString("NewOS2200FileWizard.3")); //$NON-NLS-1$
				typeField = new Combo(composite, SWT.READ_ONLY);
				// The loop starts at index 1, so the first entry of eltTypes is never offered; the
				// first offered type is preselected.
				for (int i = 1; i < OS2200ProjectUpdate.eltTypes.length; i++)
					typeField.add(OS2200ProjectUpdate.eltTypes[i]);
				typeField.select(0);
				nameField.addModifyListener(e -> validate());
				typeField.addModifyListener(e -> validate());
				setControl(composite);
				// Finish stays off until an edit of either field passes validate.
				setPageComplete(false);
			}

			private void validate() {
				String name = nameField.getText().trim();
				String error = null;
				// An illegal name is checked first; the existence check runs only on a legal name,
				// against the project-relative file NAME.TYPE.
				if (!OS2200FileInterface.legalOS2200EltName(name))
					error = Messages.getString("NewOS2200FileWizard.4", name); //$NON-NLS-1$
				else if (project.getFile(elementName()).exists())
					error = Messages.getString("NewOS2200FileWizard.5", elementName()); //$NON-NLS-1$
				// While the name is empty no error text is shown, so a fresh page does not open
				// with a complaint. Finish still follows whether an error was found.
				setErrorMessage(name.isEmpty() ? null : error);
				setPageComplete(error == null);
			}
		});
	}

	private String elementName() {
		// The name is trimmed and upper-cased and the type is used as listed; for example ' abc '
		// with type T gives ABC.T.
		return nameField.getText().trim().toUpperCase() + "." + typeField.getText(); //$NON-NLS-1$
	}

	public boolean performFinish() {
		String name = elementName();
		File element = new File(OS2200FileInterface.getCIFSDir(project), name);
		try {
			// An existing file on the share is reused instead of failing. A false result from
			// createNewFile is turned into an IOException, so it reaches the same catch as real
			// I/O errors.
			if (!element.exists() && !element.createNewFile())
				throw new IOException(element.getPath());
			TDECoreUtilities.updateTOC(TDECoreUtilities.getFullProjectpath(element.getParent()).toFile(), null, name);
			ArrayList<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
			list.add(new ElementSelectionObject(name, name, typeField.getText()));
			OS2200ProjectUpdate.addLinks(project, list, null);
		} catch (IOException | CoreException e) {
			// The failure is logged and shown on the first page; returning false keeps the wizard
			// open so the user can change the name.
			OS2200CorePlugin.logger.error(Messages.getString("NewElement.1"), e); //$NON-NLS-1$
			((WizardPage) getStartingPage()).setErrorMessage(Messages.getString("NewElement.1") + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		IFile file = project.getFile(name);
		// newResources is set only after a successful finish, so getNewResources stays null after
		// a failure.
		newResources = new IResource[] { file };
		return true;
	}

	/** @return the resources the wizard made, or null */
	public IResource[] getNewResources() {
		return newResources;
	}
}
