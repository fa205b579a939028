/*
 * Supplies the COBOL editor's shared actions to the workbench menus, tool bar and status line, and
 * points them at whichever editor becomes active. The constructor builds each action once, plus
 * one status-line item per entry in STATUS_FIELD_DEFS. The contributeTo methods place these
 * actions and items, and setActiveEditor rebinds them to the new editor's handlers.
 * doSetActiveEditor moves the status items from the previous editor to the new one, and dispose
 * detaches the editor-bound actions before the superclass cleans up.
 */
package org.eclipse.cobol.ui.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.common.COBOLDialogProperties;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.editor.COBOLEditorMessages;
import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;
import org.eclipse.ui.texteditor.StatusLineContributionItem;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * This class is responsible for contributing the COBOL editor actions to the
 * global menus, the tool bar and the status line.
 */
public class COBOLActionContributor  extends BasicTextEditorActionContributor 
{
     /**
      * Retarget actions carry no behaviour of their own; setActiveEditor plugs in the matching
      * action of the active editor as their handler.
      */
     private RetargetTextEditorAction fContentAssistProposal;
     private Action fRenumberAction;
     private TextEditorAction fShiftRightAction;
     private TextEditorAction fShiftLeftAction;
     private RetargetTextEditorAction fCutAction;
     private RetargetTextEditorAction fCopyAction;
     private RetargetTextEditorAction fPasteAction;
     private RetargetTextEditorAction fUndoAction;
     private RetargetTextEditorAction fRedoAction;
     private final String CUT_PREFIX = "Cut.";
     private final String COPY_PREFIX = "Copy.";
     private final String PASTE_PREFIX = "Paste.";
     private final String UNDO_PREFIX = "Undo.";
     private final String REDO_PREFIX = "Redo.";
     
     // attributes for error navigation tool bar items
     private COBOLGotoErrorAction fGotoNextErrorAction;
     private COBOLGotoErrorAction fGotoPreviousErrorAction;

     private RetargetTextEditorAction findAction;
     
    /**
     * Describes one status-line field: category is the key the editor uses to find the field,
     * actionId names the editor action bound to it (null for none), and widthInChars sets its
     * width. Instances serve as map keys by identity, since equals is not overridden.
     */
    private static class StatusFieldDef 
	{
		
		private String category; // id in the editor's status line
		private String actionId;
		private boolean visible;
		private int widthInChars;
		
		private StatusFieldDef(String category, String actionId, boolean visible, int widthInChars) {
			Assert.isNotNull(category);
			this.category= category;
			this.actionId= actionId;
			this.visible= visible;
			this.widthInChars= widthInChars;
		}
	}
	
	/**
	 * Holds a single field, keyed "TextSelect", 14 characters wide, with no action, so every loop
	 * over this array runs exactly once.
	 */
	private static final StatusFieldDef[] STATUS_FIELD_DEFS= {
			new StatusFieldDef("TextSelect", null, true, 14)}; // cursor position / selected term.  Hide the insert mode indicator.
	
	// The status fields for this contributor
	private Map fStatusFields;
	// The active editor part 
	private IEditorPart fActiveEditorPart;
   
    /**
     * Construct a <code>COBOLActionContributor</code>.
     */
    public COBOLActionContributor() 
    {
        super();

        // The bundle prefix selects the label, tooltip and image keys for the action, and the
        // definition id binds it to the standard content assist key binding.
        fContentAssistProposal= new RetargetTextEditorAction(COBOLEditorMessages.getResourceBundle(), "ContentAssistProposal.");
        fContentAssistProposal.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
        
		fShiftRightAction = new COBOLShiftAction("ShiftRight.", 8);
		fShiftLeftAction = new COBOLShiftAction("ShiftLeft.", 9);
		
		// SWT.NULL is zero, so neither shift action carries an accelerator of its own.
		fShiftRightAction.setAccelerator(SWT.NULL);
		fShiftLeftAction.setAccelerator(SWT.NULL);
		
		fRenumberAction = new COBOLRenumberAction(COBOLDialogProperties.getString("renumberMenuItem"));
		
		fCutAction= new RetargetTextEditorAction(COBOLEditorMessages.getResourceBundle(), "Cut.");
		fCopyAction= new RetargetTextEditorAction(COBOLEditorMessages.getResourceBundle(), "Copy.");
		fPasteAction= new RetargetTextEditorAction(COBOLEditorMessages.getResourceBundle(), "Paste.");
		fUndoAction= new RetargetTextEditorAction(COBOLEditorMessages.getResourceBundle(), "Undo.");
		fRedoAction= new RetargetTextEditorAction(COBOLEditorMessages.getResourceBundle(), "Redo.");
		
        // The flag picks the direction; setActiveEditor gives the true instance the next-problem
        // tooltip and the false one the previous-problem tooltip.
        fGotoNextErrorAction = new COBOLGotoErrorAction(true);
        fGotoPreviousErrorAction = new COBOLGotoErrorAction(false);
		
		findAction= new RetargetTextEditorAction(COBOLEditorMessages.getResourceBundle(), "Find.");
		
		// Context menu is re-created every time... so preserve the StatusLineContributionItem. 	
		fStatusFields= new HashMap(STATUS_FIELD_DEFS.length);
		// Items are keyed by the def object itself, and doSetActiveEditor and
		// contributeToStatusLine look them up with the same array entries.
		for (int i= 0; i < STATUS_FIELD_DEFS.length; i++) 
		{
			StatusFieldDef fieldDef= STATUS_FIELD_DEFS[i];
			fStatusFields.put(fieldDef, new StatusLineContributionItem(fieldDef.category, fieldDef.visible, fieldDef.widthInChars));
		}
	
    }

       /* (non-Javadoc)
        * @see org.eclipse.ui.texteditor.BasicTextEditorActionContributor#contributeToMenu(org.eclipse.jface.action.IMenuManager)
        */
       public void contributeToMenu(IMenuManager menuManager) {
           // The superclass contributes first; the COBOL entries are then appended to the Edit
           // menu after a separator, and nothing is added when that menu is absent.
           super.contributeToMenu(menuManager);
           try
           {
            IMenuManager editMenu = menuManager.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
            if (editMenu != null) {
    			editMenu.add(new Separator());
    			editMenu.add(fContentAssistProposal);
    			editMenu.add(fRenumberAction);
    			editMenu.add(fShiftRightAction);
    			editMenu.add(fShiftLeftAction);
            }
           }
           catch(NullPointerException e)
           {
               CBDTUiPlugin.logError(e);
           }
          }

          /* (non-Javadoc)
           * @see org.eclipse.ui.texteditor.BasicTextEditorActionContributor#contributeToToolBar(org.eclipse.jface.action.IToolBarManager)
           */
          public void contributeToToolBar(IToolBarManager toolBarManager) {
              // Icons are assigned on each tool bar contribution, then the two error navigation
              // actions and find are appended after the superclass items.
              super.contributeToToolBar(toolBarManager);
              try
              {
                COBOLPluginImages.setToolImageDescriptors(fGotoNextErrorAction, "next_error_nav"); //$NON-NLS-1$
                COBOLPluginImages.setToolImageDescriptors(fGotoPreviousErrorAction, "prev_error_nav"); //$NON-NLS-1$
                COBOLPluginImages.setToolImageDescriptors(findAction, "search");
      			
                toolBarManager.add(fGotoNextErrorAction);
      			toolBarManager.add(fGotoPreviousErrorAction);
      			toolBarManager.add(findAction);           
              }
              catch(NullPointerException e)
              {
                  CBDTUiPlugin.logError(e);
              }
              
          }

          /*
              * @see IEditorActionBarContributor#setActiveEditor(IEditorPart)
              */
          public void setActiveEditor(IEditorPart part) {
              // For a part that is not a text editor, editor stays null, so getAction yields null
              // and the retarget, shift and error actions below are detached rather than left on
              // the previous editor.
              super.setActiveEditor(part);
              
              ITextEditor editor= null;
      		if (part instanceof ITextEditor)
      			editor= (ITextEditor) part;

      		fContentAssistProposal.setAction(getAction(editor, "ContentAssistProposal"));
      		fShiftRightAction.setEditor(editor);
      		fShiftLeftAction.setEditor(editor);
      		// update recomputes enablement now that the shift actions point at the new editor.
      		fShiftRightAction.update();
      		fShiftLeftAction.update();
              
              if (part instanceof COBOLEditor )
              {
            	  COBOLEditor Ced=(COBOLEditor)part;
            	  // Renumber works on the sequence area, which only the fixed reference format has.
            	  ((COBOLRenumberAction)fRenumberAction).setEditor(Ced);
            	  fRenumberAction.setEnabled(COBOLBasePreferencePage.FIXED_FORMAT.equals(Ced.getReferenceFormat()));
              }
              
         	fCutAction.setAction(getAction(editor, ITextEditorActionConstants.CUT));
         	fCopyAction.setAction(getAction(editor, ITextEditorActionConstants.COPY));
         	fPasteAction.setAction(getAction(editor, ITextEditorActionConstants.PASTE));
         	fUndoAction.setAction(getAction(editor, ITextEditorActionConstants.UNDO));
         	fRedoAction.setAction(getAction(editor, ITextEditorActionConstants.REDO));
         	
         	fCutAction.setToolTipText(ITextEditorActionConstants.CUT);
              
             fGotoNextErrorAction.setEditor(editor);
      		fGotoNextErrorAction.setToolTipText(COBOLEditorMessages.getString("Editor.GotoNextProblem"));

      		fGotoPreviousErrorAction.setEditor(editor);
      		fGotoPreviousErrorAction
      				.setToolTipText(COBOLEditorMessages.getString("Editor.GotoPreviousProblem"));
      		// Called after setEditor so that enablement reflects the new editor.
      		fGotoNextErrorAction.update();
      		fGotoPreviousErrorAction.update();
              
              findAction.setAction(getAction(editor, ITextEditorActionConstants.FIND));
              
      		
      		// The status-field handover is kept separate and does nothing when the part has not
      		// changed.
      		doSetActiveEditor(part);
      	}

      	/**
      	 * Moves the status-line items between editors. It first clears each category on the old
      	 * editor, then binds each item's action handler from the new editor and registers the item
      	 * under its category. A repeated call for the same part returns at once, so items are
      	 * never attached twice.
      	 */
      	private void doSetActiveEditor(IEditorPart part) 
      	{
      		if (fActiveEditorPart == part)
      			return;
		
      		if (fActiveEditorPart instanceof ITextEditorExtension) 
      		{
      			ITextEditorExtension extension= (ITextEditorExtension)fActiveEditorPart;
      			for (int i= 0; i < STATUS_FIELD_DEFS.length; i++) 
      			{
      				// Passing null removes this contributor's item from the old editor, so that
      				// editor stops writing into a field it no longer owns.
      				extension.setStatusField(null, STATUS_FIELD_DEFS[i].category);
      			}
      		}

      		fActiveEditorPart= part;

      		ITextEditor editor= null;
      		if (part instanceof ITextEditor)
      			editor= (ITextEditor) part;

      		for (int i= 0; i < STATUS_FIELD_DEFS.length; i++) 
      		{
      			if (fActiveEditorPart instanceof ITextEditorExtension) 
      			{
      				StatusLineContributionItem statusField= (StatusLineContributionItem)fStatusFields.get(STATUS_FIELD_DEFS[i]);
      				// The single def has a null actionId, so getAction yields null and the item
      				// gets no action handler.
      				statusField.setActionHandler(getAction(editor, STATUS_FIELD_DEFS[i].actionId));
      				ITextEditorExtension extension= (ITextEditorExtension)fActiveEditorPart;
      				extension.setStatusField(statusField, STATUS_FIELD_DEFS[i].category);
			}
      			if (fActiveEditorPart instanceof COBOLEditor )
      			{
      				COBOLEditor Ced=(COBOLEditor)fActiveEditorPart;
      				// Refreshes the position text right away so the newly attached field shows the
      				// current position.
      				Ced.updateStatusField("InputPosition");
      				
      			}
		}
      		
      	}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.texteditor.BasicTextEditorActionContributor#contributeToStatusLine(org.eclipse.jface.action.IStatusLineManager)
		 */
		public void contributeToStatusLine(IStatusLineManager statusLineManager) {
			// The items built in the constructor are added here, so each call reuses the same
			// instances instead of creating new ones.
			super.contributeToStatusLine(statusLineManager);

			// Make sure the new field contributors are added each time the context 
			// menu is opened.
			for (int i= 0; i < STATUS_FIELD_DEFS.length; i++) {
				statusLineManager.add((IContributionItem)fStatusFields.get(STATUS_FIELD_DEFS[i]));
			
		}
		}
      	 /*
         * @see IEditorActionBarContributor#dispose()
         */
        public void dispose() 
        {
            	// Each editor-bound action is detached before its field is dropped, so none keeps
            	// a reference to a closed editor; the superclass dispose runs last.
            	if (fContentAssistProposal != null) 
            	{
                	fContentAssistProposal= null;
    		}
        	if(fGotoNextErrorAction!= null)
        	{
        		fGotoNextErrorAction.setEditor(null);
        		fGotoNextErrorAction = null;
        	}
        	if(fGotoPreviousErrorAction != null)
        	{
        		fGotoPreviousErrorAction.setEditor(null);
        		fGotoPreviousErrorAction = null;
        	}
            
            if(fShiftLeftAction != null)          
            {
        		fShiftLeftAction.setEditor(null);
        		fShiftLeftAction = null;
        	}
        	if( fShiftRightAction != null)
        	{
            	fShiftRightAction.setEditor(null);
            	fShiftRightAction = null;
        	}
        	
        	if(fRenumberAction != null)
        	{
        		((COBOLRenumberAction)fRenumberAction).setEditor(null);
        		fRenumberAction = null;
        	}
        	super.dispose();
          }
        
        /**
    	 * Initializes the action bars with the given action bar contributor.
    	 * 
    	 * @param bars the action bars to initialize
    	 */
    	public void init(IActionBars bars) 
    	{
    		// After the superclass has set up the bars, a separator is appended to the Edit menu.
    		super.init(bars);
    		IMenuManager menuManager= bars.getMenuManager();
    		IMenuManager editMenu= menuManager.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
            	editMenu.add(new Separator());
    	}

 }
