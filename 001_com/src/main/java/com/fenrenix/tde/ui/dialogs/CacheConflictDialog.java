/*
 * Shows a modal dialog with the sync candidates in two checkable tables, one for out-of-sync and
 * one for dirty elements, plus an info-only list of offline selections. The constructor stores the
 * input sets. createDialogArea sets the title and help and builds only the sections whose sets are
 * non-empty. createContents then derives the initial OK state. While the dialog is open, header
 * check boxes and row checks are kept in step by listeners. okPressed copies the checked rows'
 * files into the selected lists, which callers read through the getters after the dialog closes.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class CacheConflictDialog extends TrayDialog {

    private Label headerlbl = null, offLinelbl=null, templbl=null;
    private Button outOffSyncbtn = null, dirtybtn = null;
    private String operationType;
    /**
     * Static, so every instance shares these viewers, and each createComponents call replaces
     * them.
     */
    private static TableViewer outOffSynceltList, dirtyeltList;
    /**
     * Input sets; a null or empty set means its section, header button and table are never
     * created, and the button field stays null.
     */
    HashSet<SyncInfoObject> outOfSyncElementList = null, dirtyElementList = null;
    HashSet<Object> listOfOffLineSelection=null;
    /**
     * The two selected lists stay null until OK is pressed, so they remain null after a cancel.
     */
    List<IFile> selectedoutOfSyncEltList = null, selecteddirtyEltList = null, unselectedoutOfSyncEltList=null, unselecteddirtyEltList=null;
    
    
    public List<IFile> getSelectedoutOfSyncEltList() {
		return selectedoutOfSyncEltList;
	}

	public List<IFile> getSelecteddirtyEltList() {
		return selecteddirtyEltList;
	}

	public List<IFile> getUnselectedoutOfSyncEltList() {
		return unselectedoutOfSyncEltList;
	}

	public List<IFile> getUnselecteddirtyEltList() {
		return unselecteddirtyEltList;
	}

	
	public CacheConflictDialog(Shell parentShell,
            HashSet<SyncInfoObject> outOffSyncElementList,
            HashSet<SyncInfoObject> dirtyElementList,
            List<String> zeroKBElementList,HashSet<Object> listOfOffLineSelection,
            String operationType) {
		super(parentShell);
        this.outOfSyncElementList = outOffSyncElementList;
        this.dirtyElementList = dirtyElementList;
        this.operationType=operationType;
        this.listOfOffLineSelection = listOfOffLineSelection;
    }
	
	/**
	 * super.createContents builds the dialog area before the button bar, so the header buttons
	 * already hold their initial state and getButton(OK) exists here.
	 */
	@Override
	protected Control createContents(Composite parent) {    
        Control control = super.createContents(parent);
        boolean isOKEnabled = false;
        if(outOffSyncbtn != null)
        {
        	if(outOffSyncbtn.getSelection())
        		isOKEnabled = true;
        }
        if(dirtybtn != null)
        {
        	if(dirtybtn.getSelection())
        		isOKEnabled = true;
        }
        // For example, if no row status ends with "harmonious", both headers start unchecked and
        // OK starts disabled.
        getButton(OK).setEnabled(isOKEnabled);
        return control;
    }
	
	@Override
    protected Control createDialogArea(final Composite parent) {
		// The window title depends on operationType; any other value keeps the default title.
		if("Sync with Host".equals(operationType))
        	parent.getShell().setText("Sync element(s) with host.");
        else if("Sync with Local".equals(operationType))
        	parent.getShell().setText("Sync element(S) with local.");
        else if("Fetch Latest".equals(operationType))
        	parent.getShell().setText("Sync latest from host.");
		setHelpAvailable(true);
    	PlatformUI
    	.getWorkbench()
    	.getHelpSystem()
    	.setHelp(parent,
    			"com.fenrenix.tde.ui.Synchronization_of_Elements"); //$NON-NLS-1$
    		
        try {
            
			// Two columns, but every child spans both, so the sections stack vertically.
			GridLayout layout = new GridLayout(2,false);
			parent.setLayout(layout);
			
			createComponents(parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent;
    }
	
	/**
	 * Returns a new GridData on each call, filling both directions and spanning both columns.
	 */
	private static GridData createSpanData() {
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		return data;
	}
	
	private void createComponents(Composite parent) {
		
		// This GridData spans both columns and is used by the header label. The spacer, the
		// header check boxes and the offline label each get their own spanning GridData.
		GridData g2 = new GridData(GridData.FILL_BOTH);
		g2.horizontalSpan = 2;
		
		headerlbl = new Label(parent, SWT.NONE);
		if("Sync with Local".equals(operationType))
			headerlbl.setText("Select the resource to overwrite the changes over the Host: ");
		else if("Sync with Host".equals(operationType))
			headerlbl.setText("Select the resource to download element(s) from the Host: ");
		else if("Fetch Latest".equals(operationType))
			headerlbl.setText("Select the resource to get latest from Host: ");
		headerlbl.setLayoutData(g2);
		
		templbl = new Label(parent, SWT.NONE);
		templbl.setText("");
		templbl.setLayoutData(createSpanData());
		
		if(outOfSyncElementList != null && outOfSyncElementList.size() > 0)
		{
			outOffSyncbtn = new Button(parent, SWT.CHECK);
			outOffSyncbtn.setText("List of Out-Off Sync Element(s): " + (outOfSyncElementList.size())); //$NON-NLS-1$
			// Listeners run in the order they were added: the select-all listener first copies the
			// header state onto the rows, then selectionListener recomputes the OK button from the
			// new checks.
			outOffSyncbtn.addListener(SWT.Selection, outOffSyncselectAllListener);
			outOffSyncbtn.addListener(SWT.Selection, selectionListener);
			outOffSyncbtn.setLayoutData(createSpanData());
			
			final Composite tableComp1 = new Composite(parent, SWT.NONE);
			GridData tableCompData1 = new GridData();
			// With more than four rows the table gets a 100 by 310 size hint so it scrolls; with
			// four or fewer it keeps its default size.
			if (outOfSyncElementList.size() > 4) {
				tableCompData1.heightHint = 100;
				tableCompData1.widthHint = 310;
			}
			tableCompData1.horizontalSpan = 2;
			
			tableComp1.setLayoutData(tableCompData1);
			
			outOffSynceltList = new TableViewer(tableComp1, SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK);
			outOffSynceltList.setContentProvider(new ArrayContentProvider());
			outOffSynceltList.getTable().setLinesVisible(true);
			
			ColumnViewerToolTipSupport.enableFor(outOffSynceltList, ToolTip.NO_RECREATE);
			
			TableColumn column = new TableColumn(outOffSynceltList.getTable(), SWT.V_SCROLL | SWT.H_SCROLL);
			final TableColumnLayout tableColumnLayout = new TableColumnLayout();
			// Weight 0 with a minimum width of 310, not resizable, so the single column keeps a
			// fixed width.
			tableColumnLayout.setColumnData(column, new ColumnWeightData(0, 310, false));
			
			tableComp1.setLayout(tableColumnLayout);
			
	        outOffSynceltList.setLabelProvider(new SyncOutputTableLabelProvider());
	        
			outOffSynceltList.getTable().setLayoutData(tableCompData1);
			outOffSynceltList.getTable().addListener(SWT.Selection, selectionListener);
			// ArrayContentProvider takes the HashSet as a collection, so row order follows the
			// set's iteration order.
			outOffSynceltList.setInput(outOfSyncElementList);
		}
		
		if(dirtyElementList != null && dirtyElementList.size() > 0)
		{
			dirtybtn = new Button(parent, SWT.CHECK);
			dirtybtn.setText("List of Dirty Element(s): " + (dirtyElementList.size())); //$NON-NLS-1$
			dirtybtn.addListener(SWT.Selection, dirtyselectAllListener);
			dirtybtn.addListener(SWT.Selection, selectionListener);
			dirtybtn.setLayoutData(createSpanData());
			
			final Composite tableComp2 = new Composite(parent, SWT.NONE);
			GridData tableCompData2 = new GridData();
			if (dirtyElementList.size() > 4) {
				tableCompData2.heightHint = 100;
				tableCompData2.widthHint = 310;
			}
			tableCompData2.horizontalSpan=2;
			
			
			tableComp2.setLayoutData(tableCompData2);
			
			dirtyeltList = new TableViewer(tableComp2, SWT.V_SCROLL | SWT.CHECK);
			dirtyeltList.setContentProvider(new ArrayContentProvider());
			dirtyeltList.getTable().setLinesVisible(true);
			
			ColumnViewerToolTipSupport.enableFor(dirtyeltList, ToolTip.NO_RECREATE);
			
			TableColumn column = new TableColumn(dirtyeltList.getTable(), SWT.V_SCROLL | SWT.H_SCROLL);
			final TableColumnLayout tableColumnLayout = new TableColumnLayout();
			tableColumnLayout.setColumnData(column, new ColumnWeightData(0, 310, false));
			
			tableComp2.setLayout(tableColumnLayout);
			
			dirtyeltList.setLabelProvider(new SyncOutputTableLabelProvider());
			
			dirtyeltList.getTable().setLayoutData(tableCompData2);
			dirtyeltList.getTable().addListener(SWT.Selection, selectionListener);
			dirtyeltList.setInput(dirtyElementList);
		}
		// Offline selections are shown for information only; they are plain strings from toString,
		// cannot be checked, and never affect OK.
		if(listOfOffLineSelection != null && listOfOffLineSelection.size() > 0)
		{
			offLinelbl = new Label(parent, SWT.NONE);
			offLinelbl.setText("List of off line Selection \"only for info\": " + (listOfOffLineSelection.size())); //$NON-NLS-1$
			offLinelbl.setLayoutData(createSpanData());
			
			org.eclipse.swt.widgets.List list= new org.eclipse.swt.widgets.List(parent,
		             SWT.V_SCROLL
		                    | SWT.MULTI);
			GridData tableCompData3 = new GridData();
			
				// The height hint of 70 applies only above four entries, while the width hint of
				// 310 always applies.
				if (listOfOffLineSelection.size() > 4) {
					tableCompData3.heightHint = 70;
					
				}
				tableCompData3.widthHint = 310;
				
			
			tableCompData3.horizontalSpan=2;
			
			list.setLayoutData(tableCompData3);
			// Using the parent's background makes the list read like static text.
			list.setBackground(parent.getBackground());
			for(Object elementname : listOfOffLineSelection)
			{
				list.add(elementname.toString());
			}
		}
		// Initial row checks are set only after both tables have their input, because they read
		// each row's data.
		initialoutOffSyncAllSelection();
		initialdirtyAllSelection();
	}
	/**
	 * For each table, a scan of rows stops once both a checked and an unchecked row are seen. The
	 * header is set when all rows are checked and cleared when none are; a mixed table leaves the
	 * header as it was. For example, with three rows and one checked, the header is untouched and
	 * OK is enabled.
	 */
	Listener selectionListener = new Listener() {
        public void handleEvent(Event e) {
            TableItem[] items;
            boolean isChecked = false;
            boolean isUnchecked = false;
            boolean isOKEnabled = false;
            if(outOffSyncbtn != null)
            {
            	isChecked = false;
                isUnchecked = false;
	            items = outOffSynceltList.getTable().getItems();
	            for (TableItem item : items) {
	            	if(item.getChecked())
	                {
	                	isChecked = true;
	                	// isOKEnabled is already true whenever the early break is taken, because
	                	// that break needs a checked row, so stopping early never hides a check.
	                	if(!isOKEnabled)
	                		isOKEnabled = true;
	                }
	            	else
	            		isUnchecked = true;
	            	if(isChecked && isUnchecked)
	            		break;
	            }
	            if(isChecked && !isUnchecked)
	            {
	            	outOffSyncbtn.setSelection(true);
	            }
	            else if(!isChecked && isUnchecked)
	            {
	            	outOffSyncbtn.setSelection(false);
	            }
            }
            if(dirtybtn != null)
            {
            	isChecked = false;
                isUnchecked = false;
	            items = dirtyeltList.getTable().getItems();
	            for (TableItem item : items) {
	            	if(item.getChecked())
	                {
	                	isChecked = true;
	                	if(!isOKEnabled)
	                		isOKEnabled = true;
	                }
	            	else
	            		isUnchecked = true;
	            	if(isChecked && isUnchecked)
	            		break;
	            }
	            if(isChecked && !isUnchecked)
	            {
	            	dirtybtn.setSelection(true);
	            }
	            else if(!isChecked && isUnchecked)
	            {
	            	dirtybtn.setSelection(false);
	            }
            }
            // OK is enabled only while at least one row in either table is checked.
            getButton(OK).setEnabled(isOKEnabled);
        }
	};
	Listener outOffSyncselectAllListener = new Listener() {
        public void handleEvent(Event e) {
            outOffSyncAllSelection();
        }
	};
	Listener dirtyselectAllListener = new Listener() {
        public void handleEvent(Event e) {
            dirtyAllSelection();
        }
	};
	
	/**
	 * Pre-checks rows whose SyncInfoObject status ends with "harmonious", reading the element the
	 * viewer stored as each row's data.
	 */
	private void initialoutOffSyncAllSelection()
	{
		if(outOffSyncbtn != null)
		{
			TableItem[] items;
			SyncInfoObject sio;
			boolean status = false;
			
			items = outOffSynceltList.getTable().getItems();
            for (TableItem item : items) {
            	sio = (SyncInfoObject) item.getData();
            	if(sio.getSourceEltStatus().endsWith("harmonious"))
            	{
            		item.setChecked(true);
            		status = true;
            	}
            	else
            	{
            		item.setChecked(false);
            	}
            }
            // The header is checked if at least one row was pre-checked, not only when all were;
            // for example, two harmonious rows out of five still check it.
            outOffSyncbtn.setSelection(status);
		}
	}
	private void initialdirtyAllSelection()
	{
		if(dirtybtn != null)
		{
			TableItem[] items;
			SyncInfoObject sio;
			boolean status = false;
			
			items = dirtyeltList.getTable().getItems();
            for (TableItem item : items) {
            	sio = (SyncInfoObject) item.getData();
            	if(sio.getSourceEltStatus().endsWith("harmonious"))
            	{
            		item.setChecked(true);
            		status = true;
            	}
            	else
            	{
            		item.setChecked(false);
            	}
            }
            dirtybtn.setSelection(status);
		}
	}
	/**
	 * Copies the header check box's new state onto every row of its table.
	 */
	private void outOffSyncAllSelection()
	{
		if(outOffSyncbtn != null)
		{
			TableItem[] items;
			
			if(outOffSyncbtn.getSelection())
			{
				items = outOffSynceltList.getTable().getItems();
		        for (TableItem item : items)
		        {
		            item.setChecked(true);
		        }
			}
			else
			{
				items = outOffSynceltList.getTable().getItems();
		        for (TableItem item : items) {
		            item.setChecked(false);
		        }
			}
		}
	}
	
	private void dirtyAllSelection()
	{
		if(dirtybtn != null)
		{
			TableItem[] items;
			
			if(dirtybtn.getSelection())
			{
				items = dirtyeltList.getTable().getItems();
		        for (TableItem item : items)
		        {
		            item.setChecked(true);
		        }
			}
			else
			{
				items = dirtyeltList.getTable().getItems();
		        for (TableItem item : items) {
		            item.setChecked(false);
		        }
			}
		}
	}
	/**
	 * Always returns a new list, empty when the section was never built, holding the files of
	 * checked rows in table order.
	 */
	private List<IFile> getSelectedoutOfSyncElements() {
		List<IFile> selectedoutOfSyncEltList = new ArrayList<IFile>();
		SyncInfoObject sio;
		
		if(outOfSyncElementList != null && outOfSyncElementList.size() > 0)
		{
			if(outOffSynceltList != null)
			{
				TableItem[] items;
				items = outOffSynceltList.getTable().getItems();
		        for (TableItem item : items)
		        {
		        	if(item.getChecked())
		            {
		            	sio = (SyncInfoObject)item.getData();
		            	selectedoutOfSyncEltList.add(sio.getIfile());
		            }
		        }
			}
	        return selectedoutOfSyncEltList;
		}
		else
			return selectedoutOfSyncEltList;
	}
	private List<IFile> getSelectedDirtyElements() {
		List<IFile> selectedDirtyEltList = new ArrayList<IFile>();
		SyncInfoObject sio;
		
		if(dirtyElementList != null && dirtyElementList.size() > 0)
		{
			if(dirtyeltList != null)
			{
				TableItem[] items;
				items = dirtyeltList.getTable().getItems();
		        for (TableItem item : items)
		        {
		        	if(item.getChecked())
		            {
		            	sio = (SyncInfoObject)item.getData();
		            	selectedDirtyEltList.add(sio.getIfile());
		            }
		        }
			}
	        return selectedDirtyEltList;
		}
		else
			return selectedDirtyEltList;
	}
	@Override
	protected void okPressed() {
		// Both lists must be read before close, because closing disposes the table items they come
		// from.
		selectedoutOfSyncEltList = getSelectedoutOfSyncElements();
		selecteddirtyEltList = getSelectedDirtyElements();
		OS2200CorePlugin.logger.debug("OK Pressed in cache conflict dialog");
		close();
	}

	@Override
	protected void cancelPressed() {
		OS2200CorePlugin.logger.debug("Cancel Pressed in cache conflict dialog");
		// Cancelling leaves the selected lists null, which lets callers tell a cancel apart from
		// an OK with nothing checked.
		super.cancelPressed();
	}
	
}
