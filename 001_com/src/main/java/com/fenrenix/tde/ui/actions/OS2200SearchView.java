package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.actions.OS2200SearchUI.OpenEditorType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The results of the OS 2200 search: a node for each file searched with the matching lines
 * under it (and the lines around each match when the search expands them). Opening a line opens
 * its file, found through OS2200SearchUI.searchDetailMap, at that line.
 */
public class OS2200SearchView extends ViewPart {

	public static final String ID = "com.fenrenix.tde.ui.actions.ExtSearchView"; //$NON-NLS-1$

	/** A line of the tree: a file node (its key in searchDetailMap), a match, or a line around it. */
	public static class SearchNode {
		final String label;
		final String key;
		final SearchNode parent;
		final List<SearchNode> children = new ArrayList<SearchNode>();

		SearchNode(String label, String key, SearchNode parent) {
			this.label = label;
			this.key = key;
			this.parent = parent;
			if (parent != null)
				parent.children.add(this);
		}

		/** The line number a line node starts with ("12: text"), or 0. */
		int line() {
			int colon = label.indexOf(':');
			try {
				return colon > 0 ? Integer.parseInt(label.substring(0, colon).trim()) : 0;
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public String toString() {
			return label;
		}
	}

	/** The file nodes shown; the header and tree are the view's, whichever instance is asked. */
	public static List<SearchNode> nodes = new ArrayList<SearchNode>();

	private static TreeViewer viewer;

	private static Label header;

	private static int matches;

	private static int shownSession;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		header = new Label(parent, SWT.NONE);
		header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return nodes.toArray();
			}

			public Object[] getChildren(Object parentElement) {
				return ((SearchNode) parentElement).children.toArray();
			}

			public Object getParent(Object element) {
				return ((SearchNode) element).parent;
			}

			public boolean hasChildren(Object element) {
				return !((SearchNode) element).children.isEmpty();
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}

			public void dispose() {
			}
		});
		viewer.setLabelProvider(new LabelProvider());
		viewer.addOpenListener(event -> {
			Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (selected instanceof SearchNode)
				open((SearchNode) selected);
		});
		viewer.setInput(nodes);
		getSite().setSelectionProvider(viewer);
	}

	/** Removes the results of the last search. */
	public void cleanview() {
		nodes.clear();
		matches = 0;
		if (header != null && !header.isDisposed())
			header.setText(""); //$NON-NLS-1$
		refresh();
	}

	/** Tells that the search for searched in scope found nothing. */
	public void setNoFoundHeader(String searched, String scope) {
		if (header != null && !header.isDisposed())
			header.setText(Messages.getString("OS2200SearchView.noMatches", searched, scope)); //$NON-NLS-1$
		refresh();
	}

	/**
	 * Adds the matches found in one file (or in a part of a long one).
	 *
	 * @param label the node's key in OS2200SearchUI.searchDetailMap: name[path]count
	 * @param list the matching lines, "line: text"
	 * @param listDetail for each match, the lines around it, when the search expands them
	 * @param session the search the results are of; those of an earlier search are dropped
	 */
	public void showSearchResult(String label, List<?> list, List<List> listDetail, String searchedString,
			String searchedStringInput, int noOfSearch, String scope, Boolean isregExp, Boolean isCaseSensitive,
			Boolean isMatchWholeWord, int session) {
		if (session < shownSession)
			return;
		shownSession = session;
		String name = label.substring(0, label.lastIndexOf(']') + 1);
		SearchNode file = new SearchNode(Messages.getString("OS2200SearchView.file", name, String.valueOf(noOfSearch)), label, null); //$NON-NLS-1$
		for (int i = 0; i < list.size(); i++) {
			SearchNode match = new SearchNode(String.valueOf(list.get(i)), null, file);
			if (i < listDetail.size())
				for (Object around : listDetail.get(i))
					new SearchNode(String.valueOf(around), null, match);
		}
		nodes.add(file);
		matches += noOfSearch;
		if (header != null && !header.isDisposed())
			header.setText(Messages.getString("OS2200SearchView.matches", searchedStringInput, String.valueOf(matches), scope)); //$NON-NLS-1$
		refresh();
	}

	private static void refresh() {
		if (viewer != null && !viewer.getControl().isDisposed())
			viewer.refresh();
	}

	/** Opens the file of a node, at the node's line. */
	void open(SearchNode node) {
		SearchNode file = node;
		while (file.parent != null)
			file = file.parent;
		Object detail = OS2200SearchUI.searchDetailMap.get(file.key);
		if (!(detail instanceof OS2200SearchObject))
			return;
		OS2200SearchObject obj = (OS2200SearchObject) detail;
		IWorkbenchPage page = getSite().getPage();
		IEditorPart part = obj.getEdiPart();
		boolean open = false;
		for (IEditorReference ref : page.getEditorReferences())
			open |= part != null && ref.getEditor(false) == part;
		try {
			if (open) {
				page.activate(part);
			} else if (obj.getEditorType() == OpenEditorType.LinkedToProject) {
				IFile ifile = obj.getIfile();
				if (ifile == null && obj.getEdiInput() instanceof FileEditorInput)
					ifile = ((FileEditorInput) obj.getEdiInput()).getFile();
				part = new OpenFileAction(page).initiateOpenElement(ifile) ? page.getActiveEditor() : null;
			} else if (obj.getEditorType() == OpenEditorType.LinkedToOFCS && obj.getOS2200fileEdInput() != null) {
				OS2200FileEditorInput input = obj.getOS2200fileEdInput();
				part = input.getEditorid() != null ? OS2200FileInterface.openFileInEditor(obj.getFile(), input)
						: OS2200FileInterface.OpenAction(obj.getFile(), input);
			} else {
				File local = obj.getFile();
				part = IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().getStore(local.toURI()));
			}
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return;
		}
		int line = node.line();
		if (part instanceof ITextEditor && line > 0) {
			ITextEditor editor = (ITextEditor) part;
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			try {
				editor.selectAndReveal(document.getLineOffset(line - 1), document.getLineLength(line - 1));
			} catch (Exception e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
