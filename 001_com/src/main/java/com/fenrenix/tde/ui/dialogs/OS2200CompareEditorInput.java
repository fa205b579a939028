package com.fenrenix.tde.ui.dialogs;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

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
}
