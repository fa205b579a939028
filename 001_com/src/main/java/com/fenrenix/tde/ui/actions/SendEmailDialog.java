/*
 * Shows a modal dialog that lists files in a checkbox table, with each file's size in readable
 * units, and keeps a running byte total of the checked rows. The input map has IFile or
 * java.io.File keys mapped to sizes in bytes. JFace calls createDialogArea from inside
 * createContents; createDialogArea builds the table and the labels and adds every file's size into
 * totalSize. createContents then checks all rows and enables OK only while the total is at most
 * 10485760 bytes. The check listener adds or subtracts one file's size per toggle and applies the
 * same limit again. okPressed copies the checked rows' elements into result.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.handler.SendMailBase;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class SendEmailDialog extends TrayDialog {

	private Composite parentComposite;
	private static Image conmonImage = null;
	/**
	 * Keys are the file objects shown as rows and values are their sizes in bytes; the map is the
	 * table input and the lookup for every size.
	 */
	private HashMap<Object, Double> ValidFiles = null;
	/**
	 * Only the names of these entries are shown, in one label; they are never rows or part of the
	 * total.
	 */
	private ArrayList<Object> directoryList = null;

	private CheckboxTableViewer tableViewer = null;
	private Table table;
	/**
	 * Sum of the sizes of the checked rows, kept in step by the check listener.
	 */
	private double totalSize = 0.0;
	private Label label2;

	/**
	 * Stays null until OK is pressed, so a caller that gets null knows the dialog was cancelled.
	 */
	public ArrayList<Object> result;
	/**
	 * Length in characters of the longest displayed name, used both to pad names in paint and to
	 * set the column's minimum width.
	 */
	private int maxTextSize = 0;
	private static final String FONTTYPE = "Consolas";
	private final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	private Label dirlabel;

	private static final String BYTE = " B";
	private static final String ZERO_BYTE = "0 B";
	private static final String SIZE_FORMAT = "#,##0.#";
	private static final String TAB = "\t";
	private static final String SPACE = " ";

	/**
	 * Constructor
	 * 
	 */
	public SendEmailDialog(Shell parentShell, HashMap<Object, Double> files,
			ArrayList<Object> directorys) {
		super(parentShell);
		tableViewer = null;
		ValidFiles = files;
		directoryList = directorys;
		result = null;
		setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
		// Blocking open means open() returns only after the dialog closes, so the caller can read
		// result straight away.
		setBlockOnOpen(true);
		OS2200CorePlugin.logger.debug("Inside SendEmailDialog");

	}

	/**
	 * Creates the dialog contents, colours the total size and enables the OK
	 * button only while the total size is within the limit. All files start
	 * checked.
	 */

	@Override
	protected Control createContents(Composite parent) {

		// The table, label2 and the OK button exist only after this call, because super builds
		// both the dialog area and the button bar.
		Control control = super.createContents(parent);

		// 10485760 is 10 × 1024 × 1024 bytes; above it the total is shown in dark red and OK is
		// disabled.
		if (totalSize > 10485760) {
			label2.setForeground(parent.getDisplay().getSystemColor(
					SWT.COLOR_DARK_RED));
			getButton(IDialogConstants.OK_ID).setEnabled(false);

		} else {
			label2.setForeground(parent.getDisplay().getSystemColor(
					SWT.COLOR_BLACK));
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}

		parent.getShell().setImage(conmonImage);
		// The check listener does not react to checks set from code, so totalSize must already
		// hold every file's size; createDialogArea summed all of them for that reason.
		tableViewer.setAllChecked(true);

		return control;
	}

	/**
	 * Builds the file table, the directory list and the total size labels.
	 */

	@Override
	protected Control createDialogArea(Composite parent) {
		parentComposite = parent;
		setHelpAvailable(true);
		// Adding F1 context help
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent,
						"com.fenrenix.datadictionary.help.context_conmon");
		parent.getShell().setText(Messages.getString("SendEmail.1"));
		GridLayout pathGrid = new GridLayout(2, false);
		pathGrid.marginWidth = 10;
		pathGrid.marginHeight = 10;
		parent.setLayout(pathGrid);

		// Must run before the column is created, because the column's minimum width depends on
		// maxTextSize.
		setMaxTextSize();

		Composite tableComp = new Composite(parent, SWT.NONE);
		GridData tableCompData = new GridData(GridData.FILL_HORIZONTAL);
		tableCompData.heightHint = 250;
		tableCompData.horizontalSpan = 2;
		tableComp.setLayoutData(tableCompData);
		TableColumnLayout layout1 = new TableColumnLayout();
		tableComp.setLayout(layout1);

		tableViewer = CheckboxTableViewer.newCheckList(tableComp, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(
				tableViewer, SWT.SINGLE);
		TableColumn tblclmnFirst = tableViewerColumn_1.getColumn();
		// Weight 2 with a minimum width of maxTextSize + 400 pixels, resizable; for example, a
		// 30-character longest name gives a minimum of 430 pixels.
		layout1.setColumnData(tblclmnFirst, new ColumnWeightData(2,
				maxTextSize + 400, true));
		tblclmnFirst.setText(Messages.getString("SendEmail.7"));
		tableViewerColumn_1.setLabelProvider(ownCellLabelProvider);

		// Without this the tooltip methods of ownCellLabelProvider would never be asked.
		ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
		tableViewer.setContentProvider(new OutputTableContentProvider());
		tableViewer.addCheckStateListener(checkListener);

		// sum the sizes of all files
		Iterator<Object> iterator = ValidFiles.keySet().iterator();
		// Only IFile and File keys add to the total; a key of any other type adds nothing and is
		// painted with an empty name.
		while (iterator.hasNext()) {
			Object file = iterator.next();
			if (file instanceof IFile) {
				IFile ifile = (IFile) file;
				Double size = ValidFiles.get(ifile);
				totalSize += size;
			}
			if (file instanceof File) {
				File ifile = (File) file;
				Double size = ValidFiles.get(ifile);
				totalSize += size;
			}
		}
		if (ValidFiles != null) {
			tableViewer.setInput(ValidFiles);
		}

		GridData lblCompData = new GridData(GridData.FILL_HORIZONTAL);
		lblCompData.horizontalSpan = 2;

		// Builds text such as the message prefix followed by "a,b,c"; an entry that is neither
		// type adds no name but still gets a separating comma.
		if (directoryList != null && !directoryList.isEmpty()) {
			dirlabel = new Label(parent, SWT.NONE);
			StringBuilder str = new StringBuilder();
			str.append(Messages.getString("SendEmail.4"));
			for (int i = 0; i < directoryList.size(); i++) {

				Object dir = directoryList.get(i);
				if (dir instanceof IFile) {
					IFile idir = (IFile) dir;
					str.append(idir.getName());
				}
				if (dir instanceof File) {
					File idir = (File) dir;
					str.append(idir.getName());
				}
				if (i != directoryList.size() - 1) {
					str.append(",");
				}
			}
			dirlabel.setText(str.toString());
			dirlabel.setLayoutData(lblCompData);
		}

		Label label1 = new Label(parent, SWT.NONE);
		label1.setText(Messages.getString("SendEmail.5"));
		GridData lblCompData1 = new GridData(GridData.FILL_HORIZONTAL);
		label2 = new Label(parent, SWT.NONE);
		label2.setLayoutData(lblCompData1);
		// Shows the first total before any row is toggled.
		updateSize();

		FontData defaultFont = new FontData(FONTTYPE, 8, SWT.NORMAL);
		// The font holds a native resource and is owned by this dialog, so it is disposed together
		// with the label that uses it.
		final Font myFont = new Font(parent.getDisplay(), defaultFont);

		Label note = new Label(parent, SWT.NONE);
		note.setFont(myFont);
		note.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				myFont.dispose();
			}
		});

		note.setText(Messages.getString("SendEmail.6"));
		note.setLayoutData(lblCompData);

		return parent;
	}

	/**
	 * Select and deselect are handled by this listener
	 * 
	 */
	ICheckStateListener checkListener = new ICheckStateListener() {
		// Adds or subtracts the toggled file's size and refreshes the label, then applies the size
		// limit to the OK button again.
		@Override
		public void checkStateChanged(CheckStateChangedEvent event) {
			if (event.getChecked()) {
				if (event.getElement() instanceof IFile) {

					Double size = ValidFiles.get((IFile) event.getElement());
					totalSize += size;
					updateSize();
				}
				if (event.getElement() instanceof File) {

					Double size = ValidFiles.get((File) event.getElement());
					totalSize += size;
					updateSize();
				}
			} else {
				if (event.getElement() instanceof IFile) {

					Double size = ValidFiles.get((IFile) event.getElement());
					totalSize -= size;
					updateSize();
				}
				if (event.getElement() instanceof File) {

					Double size = ValidFiles.get((File) event.getElement());
					totalSize -= size;
					updateSize();
				}
			}
			if (totalSize > 10485760) {

				label2.setForeground(parentComposite.getDisplay()
						.getSystemColor(SWT.COLOR_DARK_RED));
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			} else {
				label2.setForeground(parentComposite.getDisplay()
						.getSystemColor(SWT.COLOR_BLACK));
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
			// Must come after the limit check, which may have just enabled OK; with no rows
			// checked there is nothing to send even though the total is within the limit.
			if (getCheckedElements().size() == 0) {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
		}
	};

	/**
	 * Determines the maximum text size
	 * 
	 */
	private void setMaxTextSize() {

		// IFile entries are measured by their full workspace path and File entries by their name
		// only, matching what paint draws for each type.
		if (ValidFiles != null) {
			Set<Object> keys = ValidFiles.keySet();
			int length = 0;
			for (Iterator<Object> iter = keys.iterator(); iter.hasNext();) {
				Object b = iter.next();
				// Reset for each key so that a key of another type counts as zero instead of
				// reusing the previous key's length.
				length = 0;
				if (b instanceof IFile) {
					IFile file = (IFile) b;
					length = file.getFullPath().toString().length();
				}
				if (b instanceof File) {
					File file = (File) b;
					length = file.getName().toString().length();
				}

				if (maxTextSize < length)
					maxTextSize = length;
			}
		}
	}

	/**
	 * Label provider that draws each file name followed by its size
	 * 
	 */

	OwnerDrawLabelProvider ownCellLabelProvider = new OwnerDrawLabelProvider() {

		// Draws the name, padded with spaces to maxTextSize characters, then a tab and the size in
		// readable units.
		protected void paint(Event event, Object element) {
			int leng = 0;
			String fileName = "";
			if (element instanceof IFile) {
				IFile f = (IFile) element;
				leng = f.getFullPath().toString().trim().length();
				fileName = f.getFullPath().toString().trim();
			}
			if (element instanceof File) {
				File f = (File) element;
				leng = f.getName().toString().length();
				fileName = f.getName().trim();
			}

			Double size = ValidFiles.get(element);
			String d = size + BYTE;

			// A size of zero or below is shown as "0 B" directly, because the logarithm below is
			// undefined there.
			if (size <= 0)
				d = ZERO_BYTE;
			else {
				// digitGroups is the floor of log base 1024 of size; for example, 1536 gives about
				// 1.058, so 1, and 1536 / 1024 formats as "1.5 KB".
				final int digitGroups = (int) (Math.log10(size) / Math
						.log10(1024));
				d = new DecimalFormat(SIZE_FORMAT).format(size
						/ Math.pow(1024, digitGroups))
						+ " " + units[digitGroups];
			}

			// count space to be added,because we are a drawing on text area
			// box
			String s = fileName + getspace(maxTextSize - leng) + TAB + d;
			// Create a TextLayout for the required text and tab widths
			TextLayout layout = new TextLayout(parentComposite.getDisplay());
			layout.setText(s);
			layout.setAlignment(SWT.LEFT);
			// One tab stop at 200 pixels lines the sizes up in a column after the padded names.
			layout.setTabs(new int[] { 200 });
			// Draw the text layout
			layout.draw(event.gc, event.x, event.y);
			// A new TextLayout is made on every paint and disposed here, because it holds native
			// resources.
			layout.dispose();
		}

		protected void measure(Event event, Object element) {
			// Measures the element's toString text, not the padded name and size string that paint
			// draws.
			Point ext = event.gc.stringExtent(element.toString());
			event.width = ext.x;
			event.height = ext.y;
		}

		public String getToolTipText(Object element) {
			String tooltipPath = "";
			// The tooltip shows the path returned by SendMailBase for the row's element.
			tooltipPath = SendMailBase.getOrginalFileLocation(element);
			return tooltipPath;
		}

		public Point getToolTipShift(Object object) {
			return new Point(5, 5);
		}

		public int getToolTipDisplayDelayTime(Object object) {
			// Zero delay makes the tooltip appear at once; it then stays for 5000 ms.
			return 0;
		}

		public int getToolTipTimeDisplayed(Object object) {
			return 5000;
		}

	};

	/**
	 * 
	 * add white spaces
	 */
	String getspace(int count) {

		// count must not be negative, because the capacity would then be negative; paint passes
		// maxTextSize minus a length measured the same way in setMaxTextSize, so it is at least
		// zero.
		StringBuilder outputBuffer = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			outputBuffer.append(SPACE);
		}
		return outputBuffer.toString();
	}

	/**
	 * returns the checked items of the table
	 */
	private ArrayList<TableItem> getCheckedElements() {
		ArrayList<TableItem> connNames = new ArrayList();
		TableItem[] items;
		// Reads check state from the table widget's items rather than from the viewer.
		int length = (items = tableViewer.getTable().getItems()).length;
		for (int i = 0; i < length; i++) {
			TableItem item = items[i];
			if (item.getChecked()) {
				connNames.add(item);
			}
		}
		return connNames;
	}

	@Override
	protected void okPressed() {
		result = new ArrayList();
		for (TableItem acct : getCheckedElements()) {
			// The viewer stores each row's element as the item's data, so result receives the same
			// file objects that were map keys, in table order.
			Object item = acct.getData();
			result.add(item);
		}
		close();

	}

	/**
	 * Updated the size on change check state
	 */
	private void updateSize() {

		String d = totalSize + BYTE;

		if (totalSize <= 0)
			d = ZERO_BYTE;
		else {
			// Same formatting as in paint; for example, 10485760 gives about 2.33, so 2, which
			// shows "10 MB".
			final int digitGroups = (int) (Math.log10(totalSize) / Math
					.log10(1024));
			d = new DecimalFormat(SIZE_FORMAT).format(totalSize
					/ Math.pow(1024, digitGroups))
					+ " " + units[digitGroups];
		}
		label2.setText(d);
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 470 × 430 pixels; the RESIZE style lets the user change it.
		return new Point(470, 430);
	}

}
