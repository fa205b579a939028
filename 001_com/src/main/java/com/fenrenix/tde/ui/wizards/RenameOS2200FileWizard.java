/*
 * Runs a one-page wizard that renames a linked element or changes its type. The page fills a name
 * field and a type list from the current file name and checks them after each edit. performFinish
 * renames the host file in the project's CIFS directory and then the cached copy, records the copy
 * again under its new paths, updates the cache's table of contents, and replaces the old link with
 * one for the new name. The placeholder property is read before the old link is deleted and set
 * again on the new link.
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

import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;

/**
 * Renames a linked element of an OS 2200 project or changes its type: the element is renamed in
 * the work file on the host and in the cache, and the project's link follows it.
 */
public class RenameOS2200FileWizard extends Wizard implements INewWizard {

	/**
	 * Set by init only when the selection's first element is a file; the page and performFinish
	 * read it, so the wizard needs such a selection.
	 */
	private IFile file;
	private IResource[] newResources;
	private Text nameField;
	private Combo typeField;

	public RenameOS2200FileWizard() {
		setWindowTitle(Messages.getString("RenameOS2200FileWizard.0")); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		if (selection != null && selection.getFirstElement() instanceof IFile)
			file = (IFile) selection.getFirstElement();
	}

	public void addPages() {
		addPage(new WizardPage("RenameOS2200FilePage") { //$NON-NLS-1$
			{
				setTitle(Messages.getString("RenameOS2200FileWizard.0")); //$NON-NLS-1$
				setDescription(Messages.getString("RenameOS2200FileWizard.1", file.getName())); //$NON-NLS-1$
			}

			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				new Label(composite, SWT.NONE).setText(Messages.getString("NewOS2200FileWizard.2")); //$NON-NLS-1$
				nameField = new Text(composite, SWT.BORDER);
				nameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				// Shows the name without its last extension, e.g. ABC.X gives ABC; a name with no
				// dot is shown whole.
				nameField.setText(dot < 0 ? name : name.substring(0, dot));
				new Label(composite, SWT.NONE).setText(Messages.getString("NewOS2200FileWizard.3")); //$NON-NLS-1$
				typeField = new Combo(composite, SWT.READ_ONLY);
				// Starts at index 1, so entry 0 of eltTypes is never offered.
				for (int i = 1; i < OS2200ProjectUpdate.eltTypes.length; i++)
					typeField.add(OS2200ProjectUpdate.eltTypes[i]);
				// indexOf gives -1 when the current extension matches no listed type, and Math.max
				// then selects the first entry.
				typeField.select(Math.max(0, typeField.indexOf(OS2200FileInterface.checkForTypeMatch(name))));
				nameField.addModifyListener(e -> validate());
				typeField.addModifyListener(e -> validate());
				setControl(composite);
				validate();
			}

			private void validate() {
				String name = nameField.getText().trim();
				String error = null;
				// Finishing is blocked by an illegal name, an unchanged name (compared ignoring
				// case) or a name already in the project; the unchanged case uses an empty error,
				// so the page stays incomplete but shows no message.
				if (!OS2200FileInterface.legalOS2200EltName(name))
					error = Messages.getString("NewOS2200FileWizard.4", name); //$NON-NLS-1$
				else if (newName().equalsIgnoreCase(file.getName()))
					error = ""; //$NON-NLS-1$
				else if (file.getProject().getFile(newName()).exists())
					error = Messages.getString("NewOS2200FileWizard.5", newName()); //$NON-NLS-1$
				setErrorMessage(error == null || error.isEmpty() ? null : error);
				setPageComplete(error == null);
			}
		});
	}

	/**
	 * Joins the trimmed, upper-cased name field and the chosen type, e.g. ' abc ' with type X
	 * gives ABC.X; the type itself is not upper-cased.
	 */
	private String newName() {
		return nameField.getText().trim().toUpperCase() + "." + typeField.getText(); //$NON-NLS-1$
	}

	public boolean performFinish() {
		String name = newName();
		IProject project = file.getProject();
		try {
			String cifsDir = OS2200FileInterface.getCIFSDir(project);
			// The host element has the name of the cached file the link points at, or the link's
			// own name when it has no raw location.
			String element = file.getRawLocation() == null ? file.getName() : file.getRawLocation().lastSegment();
			File host = new File(cifsDir, element);
			// A missing host file is skipped; a failed rename throws with the host path, which the
			// catch shows on the page.
			if (host.exists() && !host.renameTo(new File(cifsDir, name)))
				throw new IOException(host.getPath());
			String placeholder = file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
			if (file.getRawLocation() != null) {
				File cached = file.getRawLocation().toFile();
				File renamed = new File(cached.getParentFile(), name);
				FileInfo info = TDECoreUtilities.getInstance().getFileInfo(cached.getPath());
				// The record is looked up under the old path before the rename, then stored under
				// the new cache and host paths with the same copy times.
				if (cached.exists() && cached.renameTo(renamed) && info != null)
					TDECoreUtilities.getInstance().addFileInfo(new FileInfo(renamed.getPath(), new File(cifsDir, name).getPath(),
							info.getLocalFileLastModTimestamp(), info.getOrigRemoteFileLastModTimestamp()));
			}
			// Swaps the old element name for the new one in the table of contents of the cached
			// work-file directory.
			TDECoreUtilities.updateTOC(TDECoreUtilities.getFullProjectpath(cifsDir).toFile(), element, name);
			file.delete(true, null);
			ArrayList<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
			list.add(new ElementSelectionObject(name, name, typeField.getText()));
			OS2200ProjectUpdate.addLinks(project, list, null);
			IFile renamed = project.getFile(name);
			if (placeholder != null)
				renamed.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, placeholder);
			newResources = new IResource[] { renamed };
		} catch (IOException | CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			((WizardPage) getStartingPage()).setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}

	/** @return the renamed element's link, or null */
	public IResource[] getNewResources() {
		return newResources;
	}
}
