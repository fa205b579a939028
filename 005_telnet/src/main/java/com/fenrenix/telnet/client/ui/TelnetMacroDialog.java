/*
 * Shows the configured telnet macros (a shortcut key mapped to a command string) in a two-column
 * table and lets the user add, update, remove and execute them. The constructor loads saved
 * properties into the shared TelnetMacroMap singleton. Each button listener edits that map or
 * opens another dialog, then rebuilds the table from the map sorted by command. Closing the
 * dialog, through OK or after executing a macro, writes the whole map back to properties before
 * the shell goes away. Execute is enabled only while the active workbench part has the telnet view
 * id, and the command is handed to that view asynchronously on the UI thread.
 */
package com.fenrenix.telnet.client.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.telnet.client.ui.TelnetMacroMap.MacroKey;
import com.fenrenix.telnet.lib.session.ISession;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class TelnetMacroDialog extends TrayDialog {

	/**
	 * Set in createDialogArea; the add and update listeners use its shell as the parent of
	 * AddTelnetMacroDialog, so it is null until the dialog area is built.
	 */
	Composite parentComposite;

	private TableViewer tableViewer;
	private Table table;
	private TelnetMacroMap macroMap;

	private Button addBtn;
	private Button updateBtn;
	private Button removeBtn;
	private Button executeBtn;

	/**
	 * Compared case-insensitively with the active part id in isTelnetViewActive to decide whether
	 * Execute may be enabled.
	 */
	private static String telnetViewID = "com.fenrenix.telnet.client.ui.TelnetView"; //$NON-NLS-1$
    /**
     * Padding put before and after each side-button label.
     */
    private static final String SPACE = "  "; //$NON-NLS-1$
	
    /**
     * Null when the load returned nothing; saveToTelnetMacroProperties then creates a fresh
     * Properties before writing.
     */
    private Properties telnetMacroProperties = null;
    
    //Images
  	private ImageDescriptor telnetMacroIcon;
  	private Image telnetMacroImage;
  	
    private static final String telnetMacroPath = "/icons/Telnet-Macro.png"; //$NON-NLS-1$

    
	ISession session = null;

	public TelnetMacroDialog(Shell shell) {
		super(shell);
		// The singleton is shared, so edits made here outlive this dialog and are seen by any
		// other user of TelnetMacroMap.
		macroMap = TelnetMacroMap.getInstance();
		
		telnetMacroIcon = ImageDescriptor.createFromURL(ClientPlugin.getDefault()
                  .getBundle().getEntry(telnetMacroPath));
		// Created eagerly here; close() disposes it and createContents re-creates it, so the same
		// instance can be opened again.
		telnetMacroImage = telnetMacroIcon.createImage();
		
		this.setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.setBlockOnOpen(true);
		
		// Load must come before the merge below, which reads this field; if it is null the merge
		// clears the shared map instead.
		telnetMacroProperties = OS2200FileInterface
				.loadTelnetMacroProperties();
		loadTelnetMacroToProperties();
	}

	
	/**
	 * Re-creates the icon when a previous close() disposed it, then sets it on the shell.
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		if (telnetMacroImage == null || telnetMacroImage.isDisposed())
			telnetMacroImage = telnetMacroIcon.createImage();
		parent.getShell().setImage(telnetMacroImage);
		return control;
	}

	/**
	 * Only an OK button is added, with no Cancel, so every edit takes effect at once on the shared
	 * map and is saved on close.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite mainComp = new Composite(parent, SWT.NONE);
		parentComposite = parent;

		setHelpAvailable(true);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent,
						"com.fenrenix.telnet.client.context_Telnet_Macro"); //$NON-NLS-1$

		parent.getShell().setText(Messages.getString("TelnetMacroDialog.1")); //$NON-NLS-1$

		GridLayout pathGrid = new GridLayout(2, false);

		pathGrid.marginWidth = 10;
		pathGrid.marginHeight = 10;

		mainComp.setLayout(pathGrid);

		// Table Composite
		Composite tableComp = new Composite(mainComp, SWT.NONE);

		GridData tableCompData = new GridData();
		tableCompData.heightHint = 190;
		tableCompData.widthHint = 400;
		tableComp.setLayoutData(tableCompData);

		TableColumnLayout layout = new TableColumnLayout();

		tableComp.setLayout(layout);

		// SWT.MULTI permits multi-row selection, which the remove listener handles by iterating
		// the whole selection.
		tableViewer = new TableViewer(tableComp, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableViewerColumn firstColumnViewer = new TableViewerColumn(
				tableViewer, SWT.NONE);
		TableColumn tblclmnFirst = firstColumnViewer.getColumn();
		// Weights 1 and 3 give the key column about a quarter of the width and the command column
		// the rest, with minimums of 10 and 20 pixels.
		layout.setColumnData(tblclmnFirst, new ColumnWeightData(1, 10, true));
		tblclmnFirst.setText(Messages.getString("TelnetMacroDialog.2")); //$NON-NLS-1$

		TableViewerColumn lastColumnViewer = new TableViewerColumn(tableViewer,
				SWT.NONE);
		TableColumn tblclmnLast = lastColumnViewer.getColumn();
		layout.setColumnData(tblclmnLast, new ColumnWeightData(3, 20, true));
		tblclmnLast.setText(Messages.getString("TelnetMacroDialog.3")); //$NON-NLS-1$

		tableViewer.setLabelProvider(new MacroTableLabelProvider());
		tableViewer.setContentProvider(new MacroTableContentProvider());

		// Exactly one row enables Update and Remove, and Execute only when the telnet view is the
		// active part; several rows leave only Remove; an empty selection disables all three.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) tableViewer
						.getSelection();

				if (sel != null && sel.size() == 1) {

					updateBtn.setEnabled(true);
					removeBtn.setEnabled(true);
					
					if(isTelnetViewActive())
						executeBtn.setEnabled(true);

				} else if (sel != null && sel.size() > 1) {

					updateBtn.setEnabled(false);
					removeBtn.setEnabled(true);
					executeBtn.setEnabled(false);
					
				} else {

					updateBtn.setEnabled(false);
					removeBtn.setEnabled(false);
					executeBtn.setEnabled(false);
				}
			}
		});

		// Button Composite
		Composite buttonComp = new Composite(mainComp, SWT.NONE);

		GridLayout buttonGrid = new GridLayout(1, false);
		buttonGrid.marginWidth = 10;
		buttonGrid.marginHeight = 10;
		buttonGrid.verticalSpacing = 20;
		buttonComp.setLayout(buttonGrid);

		GridData btnData = new GridData();
		btnData.widthHint = 80;
		
		// The single btnData instance is shared by all four buttons, giving each the same 80-pixel
		// width hint.
		addBtn = new Button(buttonComp, SWT.NONE);
		addBtn.setText(SPACE + Messages.getString("TelnetMacroDialog.4") + SPACE); //$NON-NLS-1$
		addBtn.setLayoutData(btnData);

		addBtn.addSelectionListener(addSelectionListener);

		updateBtn = new Button(buttonComp, SWT.NONE);
		updateBtn.setText(SPACE + Messages.getString("TelnetMacroDialog.5") + SPACE); //$NON-NLS-1$
		updateBtn.setLayoutData(btnData);

		updateBtn.addSelectionListener(updateSelectionListener);
		updateBtn.setEnabled(false);
		

		removeBtn = new Button(buttonComp, SWT.NONE);
		removeBtn.setText(SPACE + Messages.getString("TelnetMacroDialog.6") + SPACE); //$NON-NLS-1$
		removeBtn.setLayoutData(btnData);

		removeBtn.addSelectionListener(removeSelectionListener);
		removeBtn.setEnabled(false);
		
		executeBtn = new Button(buttonComp, SWT.NONE);
		executeBtn.setText(SPACE + Messages.getString("TelnetMacroDialog.7") + SPACE); //$NON-NLS-1$
		executeBtn.setLayoutData(btnData);

		executeBtn.addSelectionListener(executeSelectionListener);
		executeBtn.setEnabled(false);
		
		// Runs after addBtn exists so its enablement reflects whether any key is still unassigned.
		updateMacroTable();
		
		return parent;
	}

	
	/**
	 * Opens AddTelnetMacroDialog with no key, then rebuilds the table from the shared map once
	 * open() returns.
	 */
	SelectionListener addSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			OS2200CorePlugin.logger.debug("TelnetMacro : Add Telnet Macro"); //$NON-NLS-1$
			
			AddTelnetMacroDialog dialog = new AddTelnetMacroDialog(parentComposite.getShell());
			dialog.open();
			
			updateMacroTable();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Edits the first selected key, passing its current command to AddTelnetMacroDialog; the
	 * button is enabled only when exactly one row is selected.
	 */
	SelectionListener updateSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
			if(sel!=null && sel.size() > 0) {

					OS2200CorePlugin.logger.debug("TelnetMacro : Update Telnet Macro"); //$NON-NLS-1$

					MacroKey keySelected = (MacroKey)sel.getFirstElement();

					AddTelnetMacroDialog dialog = new AddTelnetMacroDialog(parentComposite.getShell(), keySelected, macroMap.getConfiguredMacro().get(keySelected));
					dialog.open();
					
					updateMacroTable();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	
	/**
	 * Removes every selected key from the shared map, rebuilding the table after each removal; the
	 * logged count is the selection size.
	 */
	SelectionListener removeSelectionListener = new SelectionListener() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("TelnetMacro : Remove Telnet Macro"); //$NON-NLS-1$

			IStructuredSelection sel = (IStructuredSelection) tableViewer
					.getSelection();

			if (sel == null || sel.size() <= 0) {
				return;
			}

				Iterator iterator = sel.iterator();
				while (iterator.hasNext()) {
					MacroKey keySelected = (MacroKey) iterator.next();
					macroMap.removeFromConfiguredMacro(keySelected);
						updateMacroTable();
					
				}

			OS2200CorePlugin.logger.debug("TelnetMacro : No. of macro removed: "
					+ sel.size());
		}
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};


	/**
	 * Looks up the command of the first selected key and passes it to executeCommand.
	 */
	SelectionListener executeSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			
			IStructuredSelection sel = (IStructuredSelection) tableViewer
					.getSelection();

			if (sel != null && sel.size() > 0) {
				MacroKey keySelected = (MacroKey) sel.getFirstElement();
				String command = macroMap.getConfiguredMacro().get(keySelected);
				OS2200CorePlugin.logger.debug("TelnetMacro : Command To be executed : "+ command);
				executeCommand(command);
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	
	/**
	 * The table input is an insertion-ordered copy of the map sorted by command. Add is disabled
	 * once all 25 MacroKey values have a command.
	 */
	private void updateMacroTable() {
		tableViewer.setInput(sortByValues(macroMap.getConfiguredMacro()));

		if (addBtn != null) {
			if (TelnetMacroMap.getInstance().unusedShortcutKeys().size() != 0)
				addBtn.setEnabled(true);
			else
				addBtn.setEnabled(false);
		}
	}
	
	public static <K extends Comparable, V extends Comparable> HashMap<K, V> sortByValues(
			Map<K, V> map) {
		List<Map.Entry<K, V>> entries = new LinkedList<Map.Entry<K, V>>(
				map.entrySet());

		Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Entry<K, V> o1, Entry<K, V> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});

		HashMap<K, V> sortedMap = new LinkedHashMap<K, V>();

		for (Map.Entry<K, V> entry : entries) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		return sortedMap;
	}
	
	/**
	 * If no view is found nothing is sent and the dialog stays open. Otherwise asyncExec defers
	 * the send until the current event finishes, so close() and its save run before the command
	 * reaches the view.
	 */
	private void executeCommand(String command)
	{
		final TelnetView view = getViewObject();
		if (view != null) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					view.SendForExecution(command, true);
				}
			});
			OS2200CorePlugin.logger.debug("TelnetMacro : Command exceuted"); //$NON-NLS-1$
			close();
		}
	}

	/**
	 * Takes the active page of the first workbench window and returns its active part as a
	 * TelnetView.
	 */
	private static TelnetView getViewObject() {
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		TelnetView view = null;
		
				view = (TelnetView) pg.getActivePart();

				String id = pg.getActivePartReference().getId();
				IViewReference vr = pg.findViewReference(id);
				
		TelnetView telnetView = null;
		if (vr != null) {
			telnetView = (TelnetView) vr.getView(true);
			if (telnetView == null) {
				try {
					telnetView = (TelnetView) pg.showView(id);

				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage());

				}
			}
		}
		return view;
	}

	/**
	 * Checks only the first workbench window's active page and compares its active part id with
	 * telnetViewID, ignoring case.
	 */
	private boolean isTelnetViewActive() {
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		String id = pg.getActivePartReference().getId();
		if (id.equalsIgnoreCase(telnetViewID)) {
			return true;

		}
		return false;
	}
	
	/**
	 * Goes straight to close() so the macro map is saved on OK.
	 */
	protected void okPressed() {

		this.close();
		
	}
	
	/**
	 * Saves the macros before super.close(), so the save happens even if the close does not
	 * complete; the icon is disposed only when the shell actually closed.
	 */
	public boolean close() {
		saveToTelnetMacroProperties();
		boolean closed = super.close();
		if (closed && telnetMacroImage != null && !telnetMacroImage.isDisposed())
			telnetMacroImage.dispose();
		return closed;
	}
	
	/**
	 * Rebuilds the properties from scratch, keyed by the enum constant name rather than its
	 * display label, so that MacroKey.valueOf can read them back on load (e.g. Ctrl_FRWSLASH, not
	 * "Ctrl + /"). Exceptions are logged and not rethrown.
	 */
	private void saveToTelnetMacroProperties() {
		try {

			if (telnetMacroProperties == null) {
				OS2200CorePlugin.logger
						.debug("TelnetMacro : Creating new telnet properties"); //$NON-NLS-1$
				telnetMacroProperties = new Properties();
			}

			telnetMacroProperties.clear();
			
			for (Entry<MacroKey, String> entry : TelnetMacroMap.getInstance().getConfiguredMacro().entrySet()) 
			{
				telnetMacroProperties.put(entry.getKey().name(), entry.getValue());
			}

			OS2200CorePlugin.logger
					.debug("TelnetMacro : Count of properties : " //$NON-NLS-1$
							+ TelnetMacroMap.getInstance().getConfiguredMacro().size());
			OS2200FileInterface.saveTelnetMacroProperties(telnetMacroProperties);

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage());
		}
	}

	/**
	 * Each property key must be an exact MacroKey constant name. An unknown name makes valueOf
	 * throw, which is logged at debug level and skips the remaining entries while keeping those
	 * already put. Existing map entries with no matching property are kept.
	 */
	private void loadTelnetMacroToProperties()
	{
		try {

			if (telnetMacroProperties != null) {
				OS2200CorePlugin.logger.debug("TelnetMacro : Loading telnet properties"); //$NON-NLS-1$
								
				for (Entry<Object,Object> entry : telnetMacroProperties.entrySet()) 
				{
					TelnetMacroMap.getInstance().getConfiguredMacro().put(MacroKey.valueOf((String) entry.getKey()), (String) entry.getValue());

				}

				OS2200CorePlugin.logger.debug("TelnetMacro : Count of properties : " + telnetMacroProperties.size()); //$NON-NLS-1$
				
			} else {
				TelnetMacroMap.getInstance().getConfiguredMacro().clear();
			}


		} catch (Exception e) {
			OS2200CorePlugin.logger.debug(e.getMessage());
		}

	}
}
