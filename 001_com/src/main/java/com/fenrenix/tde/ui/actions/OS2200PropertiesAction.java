package com.fenrenix.tde.ui.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.dialogs.PropertyPageContributorManager;
import org.eclipse.ui.internal.dialogs.PropertyPageManager;

/**
 * Properties action that opens an OS2200PropertiesDialog for the current structured selection.
 */
public class OS2200PropertiesAction extends SelectionProviderAction {

	/**
	 * The shell provider used by this action.
	 */
	private IShellProvider shellProvider;

	/**
	 * Id of the property page that should be initially displayed.
	 */
	private String initialPageId;
	private OS2200PropertiesDialog dislog=null;
	private IStructuredSelection sel=null;
	private Shell shellP=null;

	/* (non Javadoc)
	 * Creates a properties action.
	 */
	public OS2200PropertiesAction(Shell shell,ISelectionProvider provider) {
		// Wraps the shell so both constructors share one initialization path.
		this(new SameShellProvider(shell),provider);
		dislog=new OS2200PropertiesDialog(shell,new PropertyPageManager(),provider.getSelection());
		shellP=shell;

	}
	/* (non Javadoc)
	 * Creates a properties action.
	 */
	public OS2200PropertiesAction(IShellProvider shell,ISelectionProvider provider) {
		super(provider,WorkbenchMessages.PropertyDialog_text);
		Assert.isNotNull(shell);
		shellProvider = shell;
		setToolTipText(WorkbenchMessages.PropertyDialog_toolTip);
		PlatformUI.getWorkbench().getHelpSystem().
		setHelp(this, "org.eclipse.ui.property_dialog_action_context");
		dislog=new OS2200PropertiesDialog(shell.getShell(),new PropertyPageManager(),provider.getSelection());
		shellP=shell.getShell();
	}


	/**
	 * Returns true if there are contributions for the given selection.
	 */
	private boolean hasPropertyPagesFor(IStructuredSelection object)
	{
		if (PropertyPageContributorManager.getManager().
				getApplicableContributors(object).size()==0)
		{
			return false;
		}
		else
			return true;
	}

	/**
	 * Returns true if the action is enabled and the current selection
	 * is not empty and has property pages.
	 */
	public boolean isApplicableForSelection() {
		if (!isEnabled())
			return false;
		return isApplicableForSelection(getStructuredSelection());
	}

	/**
	 * Returns true if the given selection is not empty and has property pages.
	 *
	 * @param selection
	 */
	public boolean isApplicableForSelection(IStructuredSelection selection) 
	{	    
		// Stores the selection in sel as a side effect of the check.
		sel=selection;		
		if (selection.isEmpty()||!hasPropertyPagesFor(selection)) 	    
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * Method declared on Action.
	 */
	public void run() {
		PreferenceDialog dialog=createDialog();
		if (dialog != null) {
			dialog.getPreferenceManager().getRootSubNodes();
			dialog.open();		
		}
	}

	/**
	 * Performs the create dialogue funtionality.
	 */
	public PreferenceDialog createDialog() {

		// An empty selection yields null, so run opens nothing.
		if (getStructuredSelection().isEmpty()) return null;		
		PreferenceDialog preDiag=null;
		// initialPageId is never assigned in this class, so null is passed.
		preDiag = OS2200PropertiesDialog.createDialogOn(
				shellProvider.getShell(), initialPageId, getStructuredSelection());		
		return preDiag;		
	}

	/**
	 * Handle a selection changed event
	 * @param selection
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		// Enablement only requires a non-empty selection. Whether property pages exist is checked
		// separately by isApplicableForSelection.
		setEnabled(!selection.isEmpty());
	}

}
