package com.fenrenix.tde.ui.dialogs;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.Saveable;

/**
 * A compare input whose two sides are read-only and labelled with the paths given by the caller,
 * not the local copies.
 */
public class OS2200CompareEditorInput extends SaveablesCompareEditorInput {
	private String filePath1 = null;
	private String filePath2 = null;
	
	public OS2200CompareEditorInput(ITypedElement anstr, ITypedElement lft,
			ITypedElement rght, IWorkbenchPage pg, String os2200Path1,
			String os2200Path2) {
		super(anstr, lft, rght, pg);
		filePath1 = os2200Path1;
		filePath2 = os2200Path2;
	}

	protected ICompareInput prepareCompareInput(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		ICompareInput compareInput = super.prepareCompareInput(monitor);
		// Set after the superclass has prepared the input, so these settings are what the viewer
		// uses.
		getCompareConfiguration().setLeftEditable(false);
		getCompareConfiguration().setRightEditable(false);
		
		getCompareConfiguration().setLeftLabel(filePath1);
		getCompareConfiguration().setRightLabel(filePath2);
		
		return compareInput;
	}

	/**
	 * Title and tooltip use the same text built from both caller paths.
	 */
	public String getTitle() {
		return " Comparing " + filePath1 + " and " + filePath2; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public String getToolTipText() {
		return " Comparing " + filePath1 + " and " + filePath2; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Both sides are read-only files outside the workspace, so there is nothing to save. The
	 * superclass's saveables need a workspace file on each side: without one, the two cannot be
	 * told apart and the compare viewer and the closing of the editor fail.
	 */
	public Saveable[] getSaveables() {
		return new Saveable[0];
	}

	public Saveable[] getActiveSaveables() {
		return new Saveable[0];
	}

	protected Saveable createLeftSaveable() {
		return new ReadOnlySide(filePath1);
	}

	protected Saveable createRightSaveable() {
		return new ReadOnlySide(filePath2);
	}

	private static class ReadOnlySide extends Saveable {
		private final String path;

		ReadOnlySide(String path) {
			this.path = path;
		}

		public String getName() {
			return path;
		}

		public String getToolTipText() {
			return path;
		}

		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		public void doSave(IProgressMonitor monitor) {
		}

		public boolean isDirty() {
			return false;
		}

		public boolean equals(Object object) {
			return object == this;
		}

		public int hashCode() {
			return System.identityHashCode(this);
		}
	}
}
