package com.fenrenix.tde.ui;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200GeneralEditListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStartup;

/**
 * Starts with the workbench: offers Send via e-mail, and fetches from the host the elements of
 * open OS 2200 projects that are still 0-KB placeholders. Also copies a saved editor's file to its
 * element on the host.
 */
public class OS2200UIStartup implements IStartup {

	public void earlyStartup() {
		// The core plug-in adds its listeners only after its start-up checks pass; without them
		// the OS 2200 tools are not running.
		if (OS2200CorePlugin.editListen == null)
			return;
		// The mail client (its stand-in here) is installed with the plug-ins, so Send via e-mail
		// is offered.
		OS2200FileInterface.isOutlookConfigured = true;
		Thread copyElementsThread = new Thread("download elements") { //$NON-NLS-1$
			public void run() {
				downloadUnInitializedFile();
			}
		};
		copyElementsThread.setPriority(Thread.MIN_PRIORITY);
		copyElementsThread.start();
	}

	/**
	 * Copies the file of the editor input to its element on the host. Returns true when the
	 * host copy was written.
	 */
	public boolean copyFile(IEditorInput input) {
		return OS2200GeneralEditListener.copyFile(input);
	}

	/**
	 * Marks the element as in sync with the host or not, which its icon in the project tree
	 * shows.
	 */
	public static void setIconForElt(IFile file, boolean inSync) {
		try {
			file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, inSync ? "True" : "False"); //$NON-NLS-1$ //$NON-NLS-2$
			file.refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Downloads from the host every element of the open OS 2200 projects that is still a 0-KB
	 * placeholder.
	 */
	public static void downloadUnInitializedFile() {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				if (!project.isOpen() || !project.hasNature(OS2200CorePlugin.NATURE_ID))
					continue;
				project.accept(new IResourceVisitor() {
					public boolean visit(IResource resource) throws CoreException {
						if (resource instanceof IFile
								&& "True".equals(resource.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE))) { //$NON-NLS-1$
							String err = TDECoreUtilities.getInstance().downloadingUnInitializedElement((IFile) resource, false);
							if (err != null && err.length() > 0)
								OS2200CorePlugin.logger.info(err);
						}
						return true;
					}
				});
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}
}
