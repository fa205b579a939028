package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.actions.OutputTableContentProvider;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
* This class creates a Field Size Dialog where offset and displacement values
* are shown with respect to different fieldsizes.
* 
*/
public class FieldSizeDialog extends TrayDialog {
	// variable to store selection text to be processed
	private StyledText fieldSizeSelectedText;

	// combo box for selection offset displacement display as difference ways
	private Combo offsetDisTxt;

	// variable remember selection text
	private String selectStr;

	// variable contain output offset displacement value
	private String[][] output;

	// output table viewer
	private TableViewer tableViewer;

	private Table table;

	//button to process selection text again according to unit selected
	private Button refreshBtn;

	// used system font type for display selection text
	private static final String FONTTYPE = "Consolas";

	// index of the default display unit in the combo box
	private int unit = 1;

	/**
	 * Does the processing; its stat text is read after every run to decide whether to warn.
	 */
	private ProcessSelectionForFieldSize processSel;

	/**
	 * Set in createDialogArea; the listeners use it for the display and shell, so it is null until
	 * the dialog area exists.
	 */
	Composite parent = null;

	/**
	 * create a instance of FieldSizeDialog
	 * 
	 * @param parentShell
	 *            for shell
	 * @param selectStr
	 *            input selection string
	 * @param output
	 *            field size output string
	 * @param processSel
	 *            reference variable that does actual processing of output
	 *            offset values
	 */
	public FieldSizeDialog(Shell parentShell, String selectStr,
			String[][] output, ProcessSelectionForFieldSize processSel) {
		// The output passed in is shown as-is on open, so it should have been produced with unit
		// index 1, the combo's initial selection.
		super(parentShell);
		this.selectStr = selectStr;
		this.output = output;
		this.processSel = processSel;
		// resizable application modal dialog
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE
				| SWT.APPLICATION_MODAL);
	}

	/**
	 * Return the dialog's contents
	 * 
	 * @param parent
	 */
	protected Control createDialogArea(Composite parent) {
		// code to calculate position of dialog box is done here
		Rectangle screenSize = parent.getDisplay().getPrimaryMonitor()
				.getBounds();
		// Centres the dialog on the primary monitor using the parent's bounds at creation time,
		// before its contents are laid out.
		parent.setLocation(
				(screenSize.width - parent.getBounds().width) / 2,
				(screenSize.height - parent.getBounds().height) / 2);

		this.parent = parent;

		// Set the context sensitive help
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.fenrenix.tde.ui.context_Field_Size");

		// set text for title of dialog
		parent.getShell().setText(Messages.getString("FieldSizeDialog.1")); //$NON-NLS-1$

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;

		SashForm sashForm = new SashForm(parent, SWT.VERTICAL | SWT.BORDER);
		sashForm.setVisible(true);
		sashForm.setLayoutData(gridData);
		sashForm.setBackground(sashForm.getDisplay().getSystemColor(
				SWT.COLOR_BLACK));
		// sash width set
		sashForm.SASH_WIDTH = 1;

		// top composite creating here
		Composite topComp = new Composite(sashForm, SWT.NONE);
		// This one GridLayout instance is also set on bottomComp, so a margin or spacing change
		// here affects both panes.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginTop = 10;
		layout.marginWidth = 10;
		layout.verticalSpacing = 10;
		topComp.setLayout(layout);
		topComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData dataTxt = new GridData();
		dataTxt.widthHint = 150;
		dataTxt.heightHint = 20;
		dataTxt.horizontalSpan = 1;

		GridData dataLb = new GridData();
		dataLb.horizontalSpan = 1;

		GridData dataList = new GridData(GridData.FILL_BOTH);
		dataList.heightHint = 400;
		dataList.horizontalSpan = 2;

		// set the font to selection display text
		FontData defaultFont = new FontData(FONTTYPE, 8, SWT.NORMAL);
		final Font myFont = new Font(parent.getDisplay(), defaultFont);
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				myFont.dispose();
			}
		});

		// text control which will contain selection string to process
		fieldSizeSelectedText = new StyledText(topComp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		fieldSizeSelectedText.setText(selectStr);
		fieldSizeSelectedText.setLayoutData(dataList);
		fieldSizeSelectedText.setFont(myFont);

		// bottom composite creating here
		Composite bottomComp = new Composite(sashForm, SWT.NONE);
		bottomComp.setLayout(layout);
		bottomComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Label tells the purpose of combo control
		Label offsetDisLb = new Label(bottomComp, SWT.NONE);
		offsetDisLb.setText(Messages.getString("FieldSizeDialog.2")); //$NON-NLS-1$
		offsetDisLb.setLayoutData(dataLb);

		// Combo control with different way of displaying offset displacement
		// value
		offsetDisTxt = new Combo(bottomComp, SWT.READ_ONLY | SWT.BORDER);
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.3")); //$NON-NLS-1$
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.4")); //$NON-NLS-1$
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.5")); //$NON-NLS-1$
		// Index 1 must match the initial value of unit, or a refresh before any combo change would
		// use a different unit than the one shown.
		offsetDisTxt.select(1);
		offsetDisTxt.setLayoutData(dataTxt);
		offsetDisTxt.addSelectionListener(offsetDisTxtSel);

		// Composite on which table is created
		Composite tableComp = new Composite(bottomComp, SWT.NONE);
		GridData tableCompData = new GridData(GridData.FILL_BOTH);
		tableCompData.heightHint = 1000;
		tableCompData.horizontalSpan = 2;
		tableComp.setLayoutData(tableCompData);
		TableColumnLayout layout1 = new TableColumnLayout();
		tableComp.setLayout(layout1);

		// Creating a table in which we display the offset and displacement like
		// result
		tableViewer = new TableViewer(tableComp, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// create column here
		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(
				tableViewer, SWT.NONE);
		TableColumn tblclmnFirst = tableViewerColumn_1.getColumn();
		// Both columns get weight 2, so each takes half the table width, with a 10 pixel minimum
		// and no user resizing.
		layout1.setColumnData(tblclmnFirst, new ColumnWeightData(2, 10, false));
		tblclmnFirst.setText("Selection");

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(
				tableViewer, SWT.NONE);
		TableColumn tblclmnLast = tableViewerColumn_2.getColumn();
		layout1.setColumnData(tblclmnLast, new ColumnWeightData(2, 10, false));
		tblclmnLast.setText("Offset Value");

		tableViewer.setLabelProvider(new OutputTableLabelProvider());
		tableViewer.setContentProvider(new OutputTableContentProvider());
		tableViewer.getTable().setFont(myFont);
		// to show the offset displacement value in the table
		initializetOutputTable();

		// refresh button to redo the processing of value
		refreshBtn = new Button(bottomComp, SWT.PUSH);
		refreshBtn.setText(Messages.getString("FieldSizeDialog.6")); //$NON-NLS-1$

		GridData refreshData = new GridData(GridData.FILL_HORIZONTAL);
		refreshData.horizontalSpan = 2;
		refreshData.horizontalAlignment = SWT.END;
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = refreshBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// The button is at least the standard dialog button width and grows if its label needs
		// more room.
		refreshData.widthHint = Math.max(widthHint, minSize.x);
		refreshBtn.setLayoutData(refreshData);
		refreshBtn.addSelectionListener(refreshBtnSel);

		// 1:3 sash division
		sashForm.setWeights(new int[] { 1, 3 });
		return parent;
	}

	// Called when a selection of offset combo box is changed
	SelectionListener offsetDisTxtSel = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			// The combo is read-only, so the text always matches an entry and indexOf gives the
			// selected index from 0 to 2.
			unit = offsetDisTxt.indexOf(offsetDisTxt.getText());

			// re-process the selection text with the newly selected unit
			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
				public void run() {
					// Runs on the UI thread under a busy cursor; output is replaced before the
					// table is reloaded below.
					output = processSel.processSelection(selectStr, unit);
				}
			});
			initializetOutputTable();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	// Called when a refresh button is pressed
	SelectionListener refreshBtnSel = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			// read the input selection text here
			selectStr = fieldSizeSelectedText.getText();

			// re-parse the text and store the result in output object
			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
				public void run() {
					output = processSel.processSelection(selectStr, unit);
				}
			});
			initializetOutputTable();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * put data into table
	 */
	private void initializetOutputTable() {
		tableViewer.setInput(output);

		// The warning is checked on every reload, including the first one on open, so a non-empty
		// stat left by the constructor's run shows at once.
		if (!processSel.stat.isEmpty()) {
			MessageDialog.openWarning(parent.getShell(), "Field Size",
					processSel.stat);
		}
	}

	protected Point getInitialSize() {
		// A fixed initial size of 1000 by 650 pixels, independent of content.
		return new Point(1000, 650);
	}

}
