/*
 * Wraps a two-column JFace tree viewer that shows a POD preferences document as property and value
 * columns and lets the user edit the value of DATA elements in place. Structure comes from
 * PODPrefContentProvider and text from PODPrefLabelProvider. The cell modifier reads and writes
 * values through the preferences object that is the viewer's input and marks it modified.
 * Selecting a DATA row starts editing its value cell at once, and double-clicking an expandable
 * row toggles it. The Viewer methods forward to the inner tree viewer.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.targets.PODPreferences;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;

public class PODPrefViewer extends AbstractTargetViewer {

    /**
     * Column property names; the cell modifier allows edits only when the property is VALUE.
     */
    private static final String PROPERTY = "property";

    private static final String VALUE = "value";
    
    protected TreeViewer viewer;
    
    /**
     * Last selected element, kept so that a repeated selection event for the same row does not
     * restart the editor.
     */
    private Object currentSeln;

    public PODPrefViewer(Composite parent, int style) {
        super(parent, style);

        // Two equal-width grid columns; the tree spans both.
        composite.setLayout(new GridLayout(2, true));
        
        viewer = new TreeViewer(composite, 
                SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        GridData treeData = new GridData(GridData.FILL_BOTH);
        treeData.horizontalSpan = 2;
        treeData.grabExcessHorizontalSpace = true;
        treeData.grabExcessVerticalSpace = true;
        viewer.getControl().setLayoutData(treeData);

        Tree table = viewer.getTree();
        TableLayout tLayout = new TableLayout();
        TreeColumn col = new TreeColumn(table, SWT.LEFT);
        col.setText(Util.getText("advancedDialog.propertyLabel"));
        col = new TreeColumn(table, SWT.LEFT);
        col.setText(Util.getText("advancedDialog.valueLabel"));
        // Property column has weight 40 with at least 150 pixels and is not resizable; value
        // column has weight 60 with at least 300 pixels and is resizable.
        tLayout.addColumnData(new ColumnWeightData(40, 150, false));
        tLayout.addColumnData(new ColumnWeightData(60, 300, true));
        table.setLayout(tLayout);
        table.setHeaderVisible(true);

        viewer.setContentProvider(new PODPrefContentProvider());
        viewer.setLabelProvider(new PODPrefLabelProvider());
        viewer.setColumnProperties( new String[] {PROPERTY, VALUE});
        // There is no editor in the property column, so only column 1, the value, can be edited.
        viewer.setCellEditors(new CellEditor[] { null, new TextCellEditor(table, SWT.NONE) });
        viewer.setCellModifier(new ICellModifier() {
            public boolean canModify(Object element, String property) {
                // A cell is editable only where a value exists, which is a DATA element in the
                // value column.
                return getDataValue(element, property) != null;
            }
            public Object getValue(Object element, String property) {
                return getDataValue(element, property);
            }
            public void modify(Object element, String property, Object value) {
                setDataValue(element, property, value);
            }
        });
        // Selecting a DATA node starts editing its value column
        viewer.addSelectionChangedListener( new ISelectionChangedListener() { 
            public void selectionChanged(SelectionChangedEvent event) {
                StructuredSelection selection = (StructuredSelection)event.getSelection();
                Object node = selection.getFirstElement();
                // Editing starts only when the selection moves to a different DATA node;
                // currentSeln is updated on every selection, so leaving a row and returning starts
                // editing again.
                if(node!= currentSeln && isDataNode(node)) {
                    currentSeln = node;
                    viewer.editElement(node,1);
                }
                currentSeln = node;
            }
        });
        viewer.addDoubleClickListener( new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                Object item = ((IStructuredSelection)event.getSelection()).getFirstElement();
                // Double-click toggles expansion of rows with children instead of editing them.
                if(viewer.isExpandable(item)) {
                    viewer.setExpandedState(item, !viewer.getExpandedState(item));
                }
            };
        });      
    }
        
    public PODPrefViewer(Composite parent) {
        this(parent, SWT.NONE);
    }

    /**
     * Returns the underlying treeviewer
     */
    public TreeViewer getViewer() {
        return viewer;
    }

    /**
     * Sets the underlying viewer used
     */
    public void setViewer(TreeViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Input and selection live in the inner tree viewer; these overrides forward to it rather than
     * to the ContentViewer state.
     */
    public Object getInput() {
        return viewer.getInput();
    }

    public void setInput(Object input) {
        viewer.setInput(input);
    }

    /**
     * Returns the viewers state of selection
     */
    public ISelection getSelection() {
        return viewer.getSelection();
    }

    /**
     * Sets the viewers selection state
     */
    public void setSelection(ISelection selection, boolean reveal) {
        viewer.setSelection(selection, reveal);
    }

    public void refresh() {
        viewer.refresh();
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        viewer.addSelectionChangedListener(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        viewer.removeSelectionChangedListener(listener);
    }
    
    private boolean isDataNode(Object object) {
        if( object instanceof Element) {
            // Matches on the tag name alone, so any DATA element at any depth is editable.
            return "DATA".equals(((Element) object).getTagName() );
        } 
        return false;
    }
    
    private boolean isDataTag(Element node) {
        return "DATA".equals(node.getTagName() );
    }

    private String getID(Element node) {
        return node.getAttribute("ID");
    }

    private String getDataValue(Object item, String property) {
        // Category rows are plain strings and have no editable value
        if (!(item instanceof Element)) {
            return null;
        }
        Element child = (Element)item;
        if (isDataTag(child) && property.equals(VALUE)) {
            // The input must be the PODPreferences whose document holds the element, since the
            // value is fetched through it.
            PODPreferences prefs = (PODPreferences) getInput();
            return prefs.getTextNodeValue(child);
        } else {
            return null;
        }
    }

    private void setDataValue(Object item, String property, Object value) {
        // JFace passes modify the SWT TreeItem rather than the model element, so the element is
        // taken from the item's data.
        TreeItem itemWrapper = (TreeItem)item;
        Element child = (Element)itemWrapper.getData();
        if (isDataTag(child) && property.equals(VALUE)) {
            PODPreferences prefs = (PODPreferences) getInput();
            prefs.setTextNodeValue(child, (String)value);
            // Marking the copy modified is what makes the dialog's OK write it back; the refresh
            // then redraws the new value.
            prefs.setModified(true);
            viewer.refresh();
        }
    }
}
