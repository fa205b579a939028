/*
 * Builds the properties action for an OS2200 view, registers it as the part's global Properties
 * handler, and adds it to the context menu when it applies. makeActions creates the action on the
 * site's selection provider and gives it the selection at that moment. After that, fillContextMenu
 * and fillActionBars only use the action if the field is non-null. The menu entry also needs the
 * action to be enabled, a structured selection, and the action to accept that selection.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Properties action contribution to a view part.
 */
public class PropertiesActionGroup extends BaseActionGroup 
{

	/**
	 * Properties dialog menu item.
	 */
	private OS2200PropertiesAction propertiesDialog;

  /**
   * Constructor for PropertiesActionGroup.
   * @param part the view part.
   */
  public PropertiesActionGroup(OS2200View part) 
  {
    super(part);
  }

  /**
   * See super class' documenation.
   * @see BaseActionGroup#makeActions.
   */
  protected void makeActions(IWorkbenchSite site) 
  {
   propertiesDialog = new OS2200PropertiesAction(site,site.getSelectionProvider());
   // Binds the action to the workbench File > Properties command, so the command's key binding
   // shows in the menu.
   propertiesDialog.setActionDefinitionId(IWorkbenchCommandConstants.FILE_PROPERTIES);

   // Reads the current selection from the inherited fSite, not from the site parameter.
   ISelectionProvider provider = fSite.getSelectionProvider();

    ISelection selection = provider.getSelection();
    // initialize action;

    if (selection instanceof IStructuredSelection) 
    {
      IStructuredSelection ss = (IStructuredSelection) selection;
      // The cast selects the IStructuredSelection overload; other selection kinds go to the
      // ISelection overload below.
      propertiesDialog.selectionChanged(ss);
    }
    else 
    {
      propertiesDialog.selectionChanged(selection);
    }
  }
 
  /**
   * See Superclass' documentation.
   * @see BaseActionGroup#fillContextMenu.
   */
  public void fillContextMenu(IMenuManager menu) 
  {
    // The base entries are added first, so the Properties item is appended after them.
    super.fillContextMenu(menu);
    IStructuredSelection selection = getStructuredSelection();
    if (propertiesDialog != null && propertiesDialog.isEnabled()
       && selection != null
       && propertiesDialog.isApplicableForSelection(selection)) 
    {
      try 
      {
        // appendToGroup fails when the menu has no group with this id; the failure is logged and
        // the rest of the menu is still shown.
        menu.appendToGroup("group.properties", propertiesDialog);
      }catch (Exception e) 
      {
         OS2200CorePlugin.logger.error(Messages.getString("InternalError"),e);
      }
    }
  }

  /**
   * See Superclass' documentation.
   * @see BaseActionGroup#fillActionBars.
   */
  public void fillActionBars(IActionBars actionBar) 
  {
    if (propertiesDialog != null)
    {
      // While this part is active, the workbench's global Properties action runs this action.
      actionBar.setGlobalActionHandler(ActionFactory.PROPERTIES
          .getId(), propertiesDialog);
    }
  }

  public ActionContext getContext() 
  {
    return super.getContext();
  }
  

  public IStructuredSelection getStructuredSelection() 
  {
    return super.getStructuredSelection();
  }

/**
 * The action used by both the menu and the action bars; it is null until makeActions runs.
 */
public OS2200PropertiesAction getPropertiesDialog() 
{
	return propertiesDialog;
}


/**
 * Setting null removes the action from both the context menu and the action bars.
 */
public void setPropertiesDialog(OS2200PropertiesAction propertiesDialog)
{
	this.propertiesDialog = propertiesDialog;
}


}
