package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.listeners.RegisterEvent;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This Class provides "Host Manager" View. It will be visible to the user. 
 *
 */
public class HostManagerView extends ViewPart {

	private TableViewer tableViewer; // Table View for Host Manager view.
	private Set<HostManagerViewModel> hostSet = null;  // Holds host account informations.
	private Table table = null;
	
	/* Defines the width of the table cell. */
	private final int BOUNDS[] = new int[] {208,208,208,208,208}; 
	
	/* Defines the style of the table cell e.g RIGHT, LEFT, CENTER. */
	private final int STYLE[] = new int[] {SWT.CENTER,SWT.CENTER,SWT.CENTER,SWT.CENTER,SWT.CENTER};
	
	/* Preference keys under which the column order is stored. */
	String ordername[] = new String[] { "ord1", "ord2", "ord3", "ord4", "ord5" };
	
	/* Array of column names to be displayed. */
	private final String PROPS[] = { 
			Messages.getString("HManagerToolBar.1"), Messages.getString("HManagerToolBar.2"),  
			Messages.getString("HManagerToolBar.3"), Messages.getString("HManagerToolBar.4"), 
			Messages.getString("HManagerToolBar.5")};
	
	private TableSorter tableSorter = null;  // Helper class to sort columns.
	
	/**
	 * This method initializes the content of this view. 
	 */
	public void createPartControl(Composite parent) {
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.views.HostManagerView.createPartControl(Composite) method");
		
		// The default layout manager for the fill layout class is Fill Layout. 
		// Fill Layout lays out widgets in a single row or column.
		parent.setLayout(new FillLayout());
		
		// Build the host set based on the configured host accounts.
		hostSet = new HashSet<HostManagerViewModel>();

		// fillList clears and refills hostSet, so the set must be created before this call.
		fillList();
		
		// Table - composite of a List and table editor.
		tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setVisible(true);
		table.setLinesVisible(true);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		// A label provider is an object that controls how elements are presented in 
		// a viewer. The label provider implementation serves as the model for the viewer. 
		tableViewer.setLabelProvider(new SimpleLabelProvider());	
		
		// Column i takes its style, width and title from STYLE, BOUNDS and PROPS at the same
		// index, so the three arrays must stay the same length. The index is copied to a final
		// local so each listener sorts by its own column.
		for (int i = 0; i < PROPS.length; i++) {
			final int index = i; 
			final TableColumn tableColumn = new TableColumn(table, STYLE[i]);
			tableColumn.setWidth(BOUNDS[i]);
			tableColumn.setText(PROPS[i]);
			// Columns can be dragged into a new order. That order is saved when the table is
			// disposed and restored further down.
			tableColumn.setMoveable(true);
			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortColumn(index, tableColumn);
				}
			});
		}
		// The viewer shows the elements of hostSet. Later updates pass the same set to setInput
		// again and then refresh.
		tableViewer.setInput(hostSet);

		// Add context menu support
		MenuManager menuManager = new MenuManager();
		Menu menu = menuManager.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuManager, tableViewer);
		
		// Add listener.
		HMVTableListener hmvTblListener = new HMVTableListener();
		tableViewer.getTable().addSelectionListener(hmvTblListener);
		// Publishes the table selection to the workbench, which the registered context menu
		// contributions read.
		getSite().setSelectionProvider(tableViewer);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages
				.getString("HELP_CONTEXT_HOST_ACCT_PREF")); // Provide Help from
															// UI.
		resetStatus();

		// Create a table sorter instance.
		tableSorter = new TableSorter();
		tableViewer.setSorter(tableSorter);
		tableViewer.setColumnProperties(PROPS);	
		
		// Create Register Event instance.
		new RegisterEvent();
		// The stored column order is kept as five int preferences, ord1..ord5. A missing key reads
		// as 0, so with nothing stored the sum is 0 and the default order is used.
		int[] order = new int[5];		
		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		int sum_Check = 0;
		// With no preference store, order stays all zeros, sum_Check stays 0, and the default 0..4
		// order (0+1+2+3+4 = 10) is applied.
		if(ips != null){ 
			for (int i = 0; i < 5; i++) {				
				order[i] = ips.getInt(ordername[i]);
				sum_Check += order[i];
			}
		}
		// Fall back to the default order when the stored one is not a permutation of 0..4.
		if(sum_Check!=10){
			for (int i = 0; i < 5; i++) {
				order[i] = i;
			}
		}
		// SWT expects one entry per column, with each index appearing once; any other array is
		// rejected with an exception.
		tableViewer.getTable().setColumnOrder(order);

		// add disposeListeners
		tableViewer.getTable().addDisposeListener(new DisposeListener() {
			// The order is saved at dispose, when the view closes, so the next createPartControl
			// can read it back.
			public void widgetDisposed(DisposeEvent e) {
				setWindowSettings();
			}
		});
	}
	
	/**
	 * Host manager table listener class.
	 * 
	 */
	private class HMVTableListener implements SelectionListener {

		/**
		 * Holds the model from the most recent event whose item data was a HostManagerViewModel.
		 * It persists across events.
		 */
		private HostManagerViewModel hmvm = null;
		
		/**
		 * This method executes for the widget selected event.
		 * 
		 */
		public void widgetSelected(SelectionEvent event) {
			OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.views.HostManagerView.HMVTableListener.widgetSelected(SelectionEvent) method");
			try {
				// Each selection toggles the connection state of the selected host. Failures are
				// logged so they do not propagate into the SWT event loop.
				if (event.item != null) {
					Object obj = ((TableItem) event.item).getData();
					if (obj instanceof HostManagerViewModel) {
						hmvm = (HostManagerViewModel) obj;
					}
					// Change the status from connected to disconnect or vice 
					// versa.
					ConnectionStatusUtility.changeStatus(HostManagerView.this,hmvm);
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			}
		}

		/**
		 * This method executes for the default widget selected event.
		 * 
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			//no implementation required.
		}
		
	}
	
	/**
	 * This method will add initial data in the Host Manager View table.
	 * 
	 */
	public void fillList() {
		// HostManagerViewModel does not override equals or hashCode, so the set compares by
		// identity. Clearing first is what stops a second call from doubling the rows.
		HostAccount[] accnt = HostAccount.getHostAccounts();
		hostSet.clear();
		for (int i = 0; i < accnt.length; i++) {
			hostSet.add(new HostManagerViewModel(accnt[i]));
		}
	}
	
	
	/**
	 * This method is called to update the HMV table when new host account is added
	 * through UI.
	 * 
	 */
	public void updateHMVSet(HostAccount ha) {
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.views.HostManagerView.updateHMVSet(HostAccount) method");
		if (hostSet != null) { // always check for null value before use a variable.
			// A new model is always added, even when an account with the same connection name
			// already exists. The row appears after updateHostManagerView.
			hostSet.add(new HostManagerViewModel(ha));
		}
	}
	
	/**
	 * This method will update Host Manager view table.
	 * 
	 */
	public void updateHostManagerView() {
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.views.HostManagerView.updateHostManagerView() method");
		tableViewer.setInput(hostSet);
		resetStatus();
		tableViewer.refresh();
	}
	
	/**
	 * Replaces the account and sets the connected flag on every model whose connection name
	 * matches case-insensitively, then reloads the table. With no match, only the reload happens.
	 */
	public void updateHstMgrView(HostAccount hstAct, boolean connected) {
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.views.HostManagerView.updateHstMgrView(HostAccount, boolean) method");
		HostManagerViewModel temp = null;
		Iterator<HostManagerViewModel> mit = hostSet.iterator();
		while (mit.hasNext()) {
			temp = mit.next();
			if ((temp.getHostAccount().getConnectionName()).equalsIgnoreCase(hstAct.getConnectionName())) {
				temp.setHostAccount(hstAct);
				temp.setConnected(connected);
			}
		}
		tableViewer.setInput(hostSet);
		resetStatus();
		tableViewer.refresh();
	}
	
	/**
	 * Used to delete the specified entry from host account view.
	 * @param connectionName The connection name of the host account to be removed.
	 */
	public void deleteFromHostManagerView(String connectionName) {
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.views.HostManagerView.deleteFromHostManagerView(String) method");
		boolean found = false;
		HostManagerViewModel tmpModel = null;
		// Only the first case-insensitive match is removed.
		for (HostManagerViewModel tempModel : hostSet) {
			if (tempModel.getHostAccount().getConnectionName().equalsIgnoreCase(connectionName)) {
				tmpModel = tempModel;
				found = true;
				break;
			}					
		}
		
		// When nothing matches, neither the set nor the stored accounts change, but the table is
		// still reloaded.
		if (found) {
			HostAccount tmpHA = tmpModel.getHostAccount();
			hostSet.remove(tmpModel);
			if (HostAccount._hostaccounts.contains(tmpHA)) // To remove host account
				HostAccount.Remove(tmpHA);
			// Save runs whether or not the account was in the host account list.
			HostAccount.Save();
			if (LoginAccount._loginaccounts.contains(tmpHA))  // To remove from login account
				LoginAccount.Remove(tmpHA.getConnectionName());
			LoginAccount.Save();
			resetStatus();
		}		
		
		tableViewer.setInput(hostSet);
		tableViewer.refresh();		
	}
	
	
	/**
	 * Asking the Host Manager View to take focus within the UI.
	 * 
	 */	
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}
	
	/**
	 * Label provider class for Host Manager View.
	 * 
	 */	
	private class SimpleLabelProvider extends LabelProvider 
											implements ITableLabelProvider {
		private Image connected = null;
		private Image disconnected = null;
		
		SimpleLabelProvider() {
			// Both images are created once per provider and released in dispose.
			connected = AbstractUIPlugin
					.imageDescriptorFromPlugin(
							Messages.getString("HManager.0"), // Plug-in ID.
							Messages.getString("HManagericon.1")) // Path to Icon.
					.createImage();
			disconnected = AbstractUIPlugin
					.imageDescriptorFromPlugin(
							Messages.getString("HManager.0"), // Plug-in ID.
							Messages.getString("HManagericon.2")) // Path to Icon.
					.createImage();
		}
		
		/**
		 * The viewer disposes its label provider along with the table. This frees the two images
		 * created in the constructor.
		 */
		public void dispose() {
			connected.dispose();
			connected = null;
			disconnected.dispose();
			disconnected = null;
			super.dispose();
		}
	
		/****
		 * This api returns the image to be displayed for the host account element.
		 *
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			HostManagerViewModel ha = (HostManagerViewModel)element;
			switch (columnIndex) {
				case 0: {
					// The icon and the status text query the live CIFS state, not the isConnected
					// flag that updateHstMgrView sets.
					if (OS2200FileInterface.isCifsConnected(ha.getHostAccount()))
						return connected;
					else
						return disconnected;
				}
			
				default:
					return null;
			}
		}
	

		/**
		 * This api return a string value for different columns. 
		 *
		 */
		public String getColumnText(Object element, int columnIndex) {
			HostManagerViewModel hmvm = (HostManagerViewModel) element;
			HostAccount ha = hmvm.getHostAccount();

			// Column indexes follow the order of PROPS, not the displayed order the user can
			// change by dragging columns.
			switch (columnIndex) {
				case 0: { // Host id.
					return ha.getCifsHostId();
				}
				case 1: { // Status.
					return (OS2200FileInterface.isCifsConnected(ha)) ? "Connected" : "Disconnected";
				}
				case 2: { // User id.
					return ha.getCifsUserId();
				}
				case 3: { // Operating system.
					return hmvm.getOS();
				}
				case 4: { // Connection name.
					return ha.getConnectionName();
				}
				default:
					return null;
			}
		}
	}

	/**
	 * Find all the editors associated with the selected host and save and close it
	 * before we start a filetransfer operation. 
	 * @param hostName Hostname for operation.
	 */
	public void saveBeforeOperation(String hostName) {
		// An editor belongs to the host when its project name equals, case-insensitively, one of
		// the names returned for hostName. Dirty editors are saved with a confirmation prompt
		// before any editor is closed.
		OS2200CorePlugin.logger.debug("Inside com.fenrenix.tde.ui.views.HostManagerView.saveBeforeOperation(String) method");
		IWorkbench workbench =  PlatformUI.getWorkbench();
		IWorkbenchWindow workbenchWindow = null;
		IWorkbenchPage workPage = null ;
		if (workbench != null) {
			workbenchWindow = workbench.getActiveWorkbenchWindow();
		}
		if (workbenchWindow != null) {
			workPage = workbenchWindow.getActivePage();
		}				
		if ( ( null != workPage ) && ( null != workPage.getEditorReferences()) ) {			
			List<IEditorReference> fileList = new ArrayList<IEditorReference>();
			List<IEditorPart> dirtyList = new ArrayList<IEditorPart>();
			IEditorReference[] parts = workPage.getEditorReferences();
			for (IEditorReference iEditorRef : parts) {
				try {
				if(iEditorRef.getEditorInput() instanceof FileEditorInput) {
					IFile file = ((FileEditorInput)iEditorRef.getEditorInput()).getFile();	
					List<String> list = OS2200ProjectUpdate.getProjListOfHost(hostName);
					String projName = file.getProject().getName();
					if (list != null && list.size() != 0) {
						// Find the dirty & other editors that are related to the current host
						for (String strHostName : list) {
							if (projName.equalsIgnoreCase(strHostName)) {
								if (iEditorRef.isDirty())					
									dirtyList.add(iEditorRef.getEditor(false));					
								fileList.add(iEditorRef);
							}
						}
					}
				}
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
			// Save the dirty editors
			if (dirtyList.size() > 0) {
				for (int i = 0; i < dirtyList.size(); i++) 
					workPage.saveEditor(dirtyList.get(i), true);
			}
			// Now close all the other related editors if there are any
			if (fileList.size() > 0) {
				IEditorReference[] editorRefs = new IEditorReference[fileList.size()];
				for (int i = 0; i < editorRefs.length; i++) 
					editorRefs[i] = fileList.get(i);
				// Closing passes save=false, so any saving has to happen in the loop above.
				workPage.closeEditors(editorRefs, false);
			}
		}
	}

	
	/**
	 * Implementation of IWorkbenchPart.dispose() method.
	 * 
	 */
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * Selects the table row at the index given by the view orientation.
	 * 
	 */
	public void resetStatus() {
		tableViewer.getTable().select(getOrientation());
	}
	
	/**
	 * Sets the cursor to a waiting cursor when a file transfer operation is started.
	 * 
	 */
	public void createWaitingCursor() {
		// Sets the cursor on the whole shell. System cursors belong to the display and are not
		// disposed here. disposeWaitingCursor restores the default.
		tableViewer.getTable().getShell().setCursor(
									   table.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
	}
	
	/**
	 * Disposes the waiting cursor. The waiting cursor is disposed when a file transfer
	 * operation is completed. 
	 * 
	 */
	public void disposeWaitingCursor() {
		tableViewer.getTable().getShell().setCursor(null);		
	}
	
	/**
	 * Sorts the table columns, toggling the sort direction.
	 * 
	 * @param drv
	 *            Index of the column to sort by.
	 * @param tableColumn
	 *            Current table column.
	 */
	private void sortColumn(int drv, TableColumn tableColumn) {
		/* set the sort column */
		tableSorter.setColumn(drv);
		// The direction is read from the table, not per column. The first click gives SWT.UP
		// because the initial direction is SWT.NONE. Switching to another column flips the
		// previous direction instead of starting again at UP.
		int dir = tableViewer.getTable().getSortDirection();
		
		if (dir == SWT.UP) {
			dir = SWT.DOWN;
		} else {
			dir = SWT.UP;
		}
		
		tableViewer.getTable().setSortDirection(dir);
		tableViewer.getTable().setSortColumn(tableColumn);
		tableViewer.refresh();
	}
	
	public TableViewer getTableViewer (){
		return tableViewer;
	}

	private void setWindowSettings() {
		
		int[] order = tableViewer.getTable().getColumnOrder();
		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		 try {
				if(ips != null){ 
					// Values are stored as strings and read back with getInt. The store is then
					// saved at once so the order survives a restart.
					for (int i = 0; i < order.length; i++) {				
						 ips.putValue(ordername[i], String.valueOf(order[i]));
					}
			 ((IPersistentPreferenceStore) ips) . save ( ) ;
			 }
			} catch (IOException e) {
		 OS2200CorePlugin. logger. error ( e);
		}
	}	
}
