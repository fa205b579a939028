/*
 * Shows a list of editors with checkboxes so the user can pick which ones to save, then saves the
 * checked ones. The caller supplies the editor list. Each editor's input must be an
 * IFileEditorInput, because createContents casts it to read the file and project names for the row
 * label. Each table row keeps its editor as data, so the OK handler can read back the checked
 * editors in table order, close the dialog and call doSave on each. The OK button is enabled only
 * while at least one row is checked, which the table listener and the select-all buttons keep up
 * to date.
 */
package com.fenrenix.tde.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;

public class SaveMessageDialog extends Dialog {
	
	/**
	 * Editors offered for saving; the table rows follow this list's order.
	 */
	List<IEditorPart> saveList = null;
	
	Table filesListTable ;
	Button okButton;
	Button cancelButton;
	private final String SHELL_TEXT = "Save Resources"; //$NON-NLS-1$
	private final String OK_BUTTON = "&Ok"; //$NON-NLS-1$
	private final String CANCEL_BUTTON = "&Cancel"; //$NON-NLS-1$
	
	
	public SaveMessageDialog(Shell parentShell, List<IEditorPart> saveList) {
		super(parentShell);
		this.saveList = saveList;
	}
	
	@Override
	protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setSize(300, 400);
        shell.setText(SHELL_TEXT); 
    }
	
	/**
	 * Overriding createContents without calling super means Dialog builds no standard button bar,
	 * so the OK and Cancel buttons are made by hand below.
	 */
	protected Control createContents(final Composite parent) {
		
		GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        
        //Set layout for the given composite
        parent.setLayout(gridLayout);   
        
        Label messageLabel = new Label(parent,SWT.WRAP);
        messageLabel.setText("Select the resources to save:");     //$NON-NLS-1$
                
        filesListTable = new Table (parent, SWT.FULL_SELECTION|SWT.MULTI|SWT.CHECK|SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        filesListTable.setLayoutData(gridData);        
        filesListTable.setHeaderVisible(true);
               
        IFileEditorInput input = null;
        IFile file = null;
		for (int i = 0; i < saveList.size(); i++) {
			TableItem oTableItem = new TableItem (filesListTable, SWT.NULL);
			input = (IFileEditorInput) saveList.get(i).getEditorInput();
			file = input.getFile();
			oTableItem.setData(saveList.get(i));
			// For file A.txt in project P, the row reads "A.txt[P/A.txt]".
			oTableItem.setText(file.getName()+"["+file.getProject().getName()+"/"+file.getName()+"]");				 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// Each row gets its own image, and the dispose listener frees it when the row is
			// disposed.
			final Image rowImage = saveList.get(i).getEditorInput().getImageDescriptor().createImage();
			oTableItem.setImage(rowImage);
			oTableItem.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					rowImage.dispose();
				}
			});
		}
		
		//Add Selection listener for enabling or disabling "Ok" button
		filesListTable.addSelectionListener(new SelectionListener() {
			// Checks every row rather than only the event's item, so OK stays enabled while any
			// other row is still checked after one is unchecked.
			public void widgetSelected(SelectionEvent arg0) {
				boolean enableOK = false;
				TableItem[] item = filesListTable.getItems();
				TableItem selectedItem = null;				
				for (int i = 0; i < item.length; i++) {					
					selectedItem =  item[i];
				    if (selectedItem.getChecked()) {
				    	enableOK = true;
				    }
				}
				okButton.setEnabled(enableOK);
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		Composite selectButtonComp = new Composite(parent,SWT.NONE);
		selectButtonComp.setLayout(new GridLayout(2,true));
		selectButtonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		Button selectAllButton = new Button (selectButtonComp,SWT.PUSH);
		selectAllButton.setText("&Select All"); //$NON-NLS-1$
		selectAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allItemsSelect(true);
			}
		});
		Button deSelectAllButton = new Button (selectButtonComp,SWT.PUSH);
		deSelectAllButton.setText("&Deselect All"); //$NON-NLS-1$
		deSelectAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		deSelectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allItemsSelect(false);
			}
		});
		
		Composite buttonComp = new Composite(parent,SWT.NONE);
		buttonComp.setLayout(new GridLayout(2,false));
		buttonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		okButton = new Button(buttonComp,SWT.PUSH);
		okButton.setText(OK_BUTTON); 
		okButton.setLayoutData(new GridData(80, 25));
		// No row starts checked, so OK starts disabled.
		okButton.setEnabled(false);
		
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setReturnCode(Dialog.OK);
				List<IEditorPart> selectedList = null;
				// The checked editors are gathered before close(), because closing disposes the
				// table and its items.
				TableItem[] item = filesListTable.getItems();
				TableItem selectedItem = null;
				selectedList = new ArrayList<IEditorPart>();
				for (int i = 0; i < item.length; i++) {					
					selectedItem =  item[i];
				    if (selectedItem.getChecked()) {			    	
				    	selectedList.add((IEditorPart)selectedItem.getData());
				    }
				}
				// Saving happens after the dialog has closed.
				close();
				if (selectedList != null) 
					saveFileBeforeBuild(selectedList);
			}			
		});
		
		cancelButton = new Button(buttonComp,SWT.PUSH);
		cancelButton.setText(CANCEL_BUTTON); 
		cancelButton.setLayoutData(new GridData(80, 25));
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setReturnCode(Dialog.CANCEL);
				// The return code is set before the dispose, so getReturnCode reports CANCEL
				// afterwards.
				parent.dispose();
			}
		});
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "org.eclipse.ui.list_selection_dialog_context"); //$NON-NLS-1$

		return parent;
	}
	
	/**
	 * OK's enabled state simply follows the flag. With an empty list, Select All still enables OK,
	 * and OK then saves nothing.
	 */
	protected void allItemsSelect(boolean isSelect){
		TableItem[] item = filesListTable.getItems();
		for (int i = 0; i < item.length; i++) {
			item[i].setChecked(isSelect);
		}
		okButton.setEnabled(isSelect);
	}	

	private void saveFileBeforeBuild(List<IEditorPart> saveFileList){
		try {
			// Saves run one by one in table order. An exception from one doSave ends the loop, so
			// the editors after it are left unsaved and only the error is logged.
			for (IEditorPart selectedFile : saveFileList) {			
				selectedFile.doSave(new NullProgressMonitor());
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(Messages.getString("SavebeforeBuildDialogError")+e.getMessage(),e); 
		}
	}	

	@Override
	public int getReturnCode(){
		return super.getReturnCode();
	}

}
