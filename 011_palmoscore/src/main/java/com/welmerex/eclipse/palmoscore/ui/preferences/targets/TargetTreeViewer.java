/*
 * Wraps a single-selection JFace TreeViewer that uses the TargetTree content and label providers,
 * with a caption above and New and Delete buttons below. Input, selection, refresh and listener
 * calls are forwarded to the inner tree, so selection events come from it rather than from this
 * wrapper. Both actions start disabled and are registered as selection listeners on the tree.
 * Double-clicking a node that has children toggles whether it is expanded.
 */
package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * View for grouping targets into a tree structure.
 */
public class TargetTreeViewer extends AbstractTargetViewer {
	
	TreeViewer treeViewer;
	
	public TargetTreeViewer(Composite parent) {
		this(parent, SWT.NONE);
	}
	
	public TargetTreeViewer(Composite parent, int style) {
		super(parent, style);

		// Two equal columns: the tree spans both, and the New and Delete buttons sit side by side
		// beneath it.
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		
		new Label(composite, SWT.NONE).setText(Util.getText("targetsLabel"));
		
		treeViewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		treeViewer.getControl().setLayoutData(gridData);
		treeViewer.setContentProvider(new TargetTreeContentProvider());
		treeViewer.setLabelProvider(new TargetTreeLabelProvider());
		// A default ViewerSorter orders siblings by their label text.
		treeViewer.setSorter(new ViewerSorter() {});

		Button newButton = new Button(composite, SWT.PUSH);
		newButton.setText(Util.getText("newButton"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		newButton.setLayoutData(gridData);
		Button deleteButton = new Button(composite, SWT.PUSH);
		deleteButton.setText(Util.getText("deleteButton"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		deleteButton.setLayoutData(gridData);
		
		AbstractTargetAction newAction = new NewTargetAction(newButton);
		newAction.setEnabled(false);
		AbstractTargetAction deleteAction = new DeleteTargetAction(deleteButton);
		deleteAction.setEnabled(false);
		
		treeViewer.addSelectionChangedListener(newAction);
		treeViewer.addSelectionChangedListener(deleteAction);
		// The actions get the inner TreeViewer, not this wrapper, as their viewer.
		newAction.setViewer(treeViewer);
		deleteAction.setViewer(treeViewer);		
		
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent evt) {
				IStructuredSelection selection = (IStructuredSelection) evt.getSelection();
				Object firstElement = selection.getFirstElement();
				// Through the content provider, only a type key with at least one environment
				// counts as expandable, so double-clicking an environment does nothing.
				if (treeViewer.isExpandable(firstElement)) {
					treeViewer.setExpandedState(firstElement, !treeViewer.getExpandedState(firstElement));
				}
			}
		});
	}
	
	public Viewer getViewer() {
		return treeViewer;
	}
	
	public Object getInput() {
		return treeViewer.getInput();
	}
	
	public void setInput(Object input) {
		treeViewer.setInput(input);
	}
	
	public void refresh() {
		treeViewer.refresh();
	}
	
	public ISelection getSelection() {
		return treeViewer.getSelection();
	}
	
	public void setSelection(ISelection selection, boolean reveal) {
		treeViewer.setSelection(selection, reveal);
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		treeViewer.addSelectionChangedListener(listener);
	}
	
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		treeViewer.removeSelectionChangedListener(listener);
	}
}
