/*
 * Shows the COBOL rule violations found in the active editor's file as a tree, and selecting a
 * violation row selects that source line in the editor. createPartControl builds the viewer,
 * clears the shared node list and calls loadTree. loadTree runs COBOLRulesEngine through
 * buildTree, which stores the engine, editor and text widget in fields that the selection handler
 * reads later. Rows are a root holding the file path, one row per rule with its priority, and leaf
 * rows labelled "line::source text". When the error's editor has been closed, openElement reopens
 * it, choosing the method by the recorded editor type, and syncIFileWithProject finds a matching
 * project resource.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.actions.OpenFileAction;
import com.fenrenix.tde.ui.handler.COBOLErrorsObject;
import com.fenrenix.tde.ui.utils.ActiveEditorFilePath;
import com.fenrenix.tde.ui.utils.COBOLRulesEngine;
import com.fenrenix.tde.ui.utils.OpenElement;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.preferences.ConfigureCOBOLRulesConstants;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;

/**
 * The Class COBOLErrorsView displays all the errors in expert and non expert
 * modes in the view part COBOLErrorsObject handler will update the 'Tree
 * Viewer'. Selecting a line in the tree will reveal the error line in code.
 * 
 */

public class COBOLErrorsView extends ViewPart {
	/**
	 * Enum for determine Type of editor.
	 * 
	 */
	public enum OpenEditorTypes {
		/**
		 * openElement branches on these values, and None falls through to its final null return.
		 */
		LinkedToProject, LinkedToOFCS, LocalFile, None
	};

	private Tree tree = null;
	/**
	 * Top-level rows given to the viewer as input: the file root and, when no rule rows were
	 * built, a no-errors row.
	 */
	private Vector<Node> nodes = new Vector<Node>();
	/**
	 * Set in buildTree from the rules engine and replaced by the selection handler when
	 * openElement has to reopen the file.
	 */
	private COBOLEditor editor = null;
	/**
	 * Text widget of the current editor, read to get the text of a zero-based line.
	 */
	private StyledText styledTextObject = null;

	/**
	 * Static, so every instance shares the last viewer created; cleanview and loadTree need
	 * createPartControl to have assigned it first.
	 */
	public static TreeViewer treeViewer = null;
	/**
	 * A new engine is created on each buildTree, and the selection handler asks it for the errors
	 * object of the last run.
	 */
	private COBOLRulesEngine ruleEngine = null;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		tree = new Tree(parent, SWT.BORDER);

		treeViewer = new TreeViewer(tree);

		treeViewer.setContentProvider(new MyTreeContentProvider());
		treeViewer.setLabelProvider(new MyLabelProvider());

		// Clearing first keeps a root from an earlier load from staying in the input list.
		cleanview();
		loadTree();

		tree.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				try {
					IWorkbench workbench = PlatformUI.getWorkbench();
					IWorkbenchWindow fWindow = workbench
							.getActiveWorkbenchWindow();
					IWorkbenchPage page = fWindow.getActivePage();
					Widget o = e.item;
					TreeItem tree_Item = null;
					if (o instanceof TreeItem) {
						tree_Item = (TreeItem) o;
						String txt = tree_Item.getText();
						// Only leaf rows use "::"; root and rule rows are ignored, and rule rows
						// use a single " : ".
						if (!txt.contains("::")) {
							return;
						}
						String[] array = txt.split("::");
						// For a row "42::  MOVE A TO B." this gives 42, a one-based line; text
						// before "::" that is not a number throws, and the catch below reports it.
						int line = Integer.parseInt(array[0].trim());

						COBOLErrorsObject cobolErrorsObj = ruleEngine
								.getCOBOLErrorsObject();
						if (cobolErrorsObj == null) {
							MessageDialog.openInformation(Display.getDefault().getActiveShell(),
									Messages.getString("COBOLErrorsView.fileMissing"),
									Messages.getString("COBOLErrorsView.fileDeleted"));
							return;
						}
						// A closed editor is reopened, and a null from openElement means it could
						// not be, so nothing is selected.
						if (!OpenElement.isElementOpen(
								cobolErrorsObj.getEdiPart(), page)) {
							
							cobolErrorsObj = openElement(cobolErrorsObj, page);
							
							if (cobolErrorsObj == null) {
								return;
							}
							editor = (COBOLEditor) cobolErrorsObj.getEdiPart();
							
						} 
						// The document is looked up through the editor input held by the engine's
						// errors object, not the object just returned by openElement.
						IDocument iDocument = editor.getDocumentProvider()
								.getDocument(
										ruleEngine.getCOBOLErrorsObject()
												.getEdiPart().getEditorInput());
						
						// Document lines are zero-based, so row 42 gives the offset of index 41; a
						// line past the end of the document throws and is caught below.
						int offset = iDocument.getLineOffset(line - 1);
						
						styledTextObject = editor
								.getCurrentSourceViewer().getTextWidget();
						
						// The selection length is the line's text without its delimiter, so the
						// whole line is highlighted.
						editor.selectAndReveal(offset, styledTextObject
								.getLine(line - 1).length());
					}

				} catch (Exception e1) {
					// Any failure in the handler is logged and shown as one generic error message.
					OS2200CorePlugin.logger.error(e1.getMessage(),e1);
					MessageDialog
							.openInformation(Display
									.getDefault().getActiveShell(),
							Messages.getString("Title.error"), // $NON-NLS-1$
							Messages.getString("COBOLErrorsView.errorinDisplay")); // $NON-NLS-1$
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tree.setSize(300, 200);
	}

	/**
	 * load the Tree with caption and initial set of values. This method calls
	 * COBOLRulesEngine to parse the COBOL opened in active Editor
	 * 
	 */
	public void loadTree() {
		String filePath = ActiveEditorFilePath.getActiveEditorFilePath();

		// With no active editor file, the tree is left empty.
		if (filePath != null) {
			Node root = new Node(filePath, null);
			nodes.add(root);
			buildTree(root);
			// The input is set before reading tree items, so the root item exists for the check
			// below.
			treeViewer.setInput(nodes);
			TreeItem[] treeItems = tree.getItems();
			// The root item has no child items when buildTree added no rule rows, for example when
			// the engine reported no errors.
			if (treeItems[0].getItems().length == 0) {
				// The no-errors message is added as a second top-level row after the root.
				nodes.add(new Node(Messages.getString(
						"COBOLErrorsHandler.noErrorsChecked"), null));
				treeViewer.setInput(nodes);
				treeViewer.refresh();
			}
		}
	}

	/**
	 * select all the errors in active COBOL editor and apply user configurations
	 * 
	 * @param root
	 *            Node
	 */
	private void buildTree(Node root) {
		try {
			ruleEngine = new COBOLRulesEngine();
			// beginRulesEngine must run before the errors object and error data are read.
			ruleEngine.beginRulesEngine();
			// The cast throws if the editor is not a COBOLEditor, and the catch below adds an
			// error row.
			editor = (COBOLEditor) ruleEngine.getCOBOLErrorsObject()
					.getEdiPart();
			String s = "";
			int lineNum = 0;
			Node child = null;
			IPreferenceStore PrefStore = PlatformUI.getPreferenceStore();
			styledTextObject = editor.getCurrentSourceViewer()
					.getTextWidget();
			// Each key indexes ConfigureCOBOLRulesConstants.RULES, and each value lists zero-based
			// line indexes where that rule matched.
			Set<Map.Entry<Integer, List<Integer>>> fSet = ruleEngine.getErrorData()
					.entrySet();
			Iterator<Map.Entry<Integer, List<Integer>>> fIterator = fSet.iterator();
			while (fIterator.hasNext()) {
				Map.Entry<Integer, List<Integer>> pairs = fIterator
						.next();
				child = null;
				// The priority comes from the preference store under the rule's name; an unset key
				// gives an empty string, so the default map is used.
				String ruleName = PrefStore
						.getString(ConfigureCOBOLRulesConstants.RULES[pairs
								.getKey()]);
				if (ruleName.isEmpty()) {
					ruleName = ConfigureCOBOLRulesConstants.DEFAULTRULEMAP
							.get(ConfigureCOBOLRulesConstants.RULES[pairs
									.getKey()]);
				}

				// The label reads "<rule name> : Priority - <priority>", which has no "::", so
				// selecting it does nothing.
				child = new Node(ConfigureCOBOLRulesConstants.RULES[pairs
						.getKey()] + " : Priority - " + ruleName, root);

				List<Integer> lineNum1 = pairs.getValue();
				// A stored index 41 reads the 42nd line's text and gives the label "42::<text>",
				// the form the selection handler parses.
				for (int i = 0; i < lineNum1.size(); i++) {
					// Getting the Line which has the matching data
					s = styledTextObject.getLine((int) (lineNum1.get(i)));
					// Getting the Line Number of the error
					lineNum = lineNum1.get(i) + 1;
					new Node((lineNum + "::") + s, child);
				}

			}
		} catch (Exception e) {
			// Any nodes built before the failure are kept, and an error row is added so that
			// loadTree does not show the no-errors row.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			new Node(Messages.getString("COBOLErrorsView.errorinDisplay"), root);
		}
	}

	public void setFocus() {

	}

	/**
	 * Build cobolErrorsObject.
	 * 
	 * @param cobolErrorsObj
	 *            COBOLErrorsObject.
	 * @param page
	 *            IWorkbenchPage.
	 * @return cobolErrorsObj COBOLErrorsObject.
	 */
	@SuppressWarnings("restriction")
	protected COBOLErrorsObject openElement(
			COBOLErrorsObject cobolErrorsObj, IWorkbenchPage page) {		
		// Each branch opens the file its own way and returns a new errors object for the opened
		// editor, or null after reporting the failure.
		if (cobolErrorsObj.getEditorType().equals(
				OpenEditorTypes.LinkedToProject)) {
			// The IFile may be absent, so the workspace file behind a FileEditorInput is used as a
			// fallback.
			IFile file = cobolErrorsObj.getIfile();
			if (file == null
					&& cobolErrorsObj.getEdiInput() instanceof FileEditorInput) {
				file = ((FileEditorInput) cobolErrorsObj.getEdiInput())
						.getFile();
			}
			// The requested handle is kept for the message, because syncIFileWithProject may
			// replace it or return null.
			IFile requestedFile = file;
			file = syncIFileWithProject(file);
			if (file == null || !file.getLocation().toFile().exists()) {
				MessageDialog
						.openInformation(Display.getDefault().getActiveShell(),
								Messages
										.getString("COBOLErrorsView.fileMissing"),
								Messages
										.getString(
												"COBOLErrorsView.fileDeleted",
												String.valueOf(requestedFile)));
				OS2200CorePlugin.logger.warn("file is null or does not exist");
				return null;
			}
			OpenFileAction openfile = new OpenFileAction(page);
			// initiateOpenElement reports whether the file was opened.
			boolean isOpen = openfile.initiateOpenElement(file);
			// When the open call reports failure, null is returned, so the caller stops.
			if (isOpen) {
				// The editor just opened is taken to be the page's active editor.
				IEditorPart editorPart = page.getActiveEditor();
				if (editorPart == null) {
					MessageDialog
							.openInformation(
									Display.getDefault().getActiveShell(),
									Messages
											.getString("COBOLErrorsView.fileMissing"),
									Messages
											.getString(
													"COBOLErrorsView.fileDeleted",
													file
															.toString()));
					OS2200CorePlugin.logger.warn("editorPart is null");
					return null;
				}

				IEditorInput editorInput = editorPart.getEditorInput();
				cobolErrorsObj = new COBOLErrorsObject(editorPart,
						editorInput, file,
						OpenEditorTypes.LinkedToProject);
			} else {
				return null;
			}
			return cobolErrorsObj;
		} else if (cobolErrorsObj.getEditorType().equals(
				OpenEditorTypes.LinkedToOFCS)) {
			IEditorPart editorPart = null;
			// For this type the file is a java.io.File on disk, checked for existence before any
			// open.
			File file = cobolErrorsObj.getFile();
			if (!file.exists()) {
				MessageDialog
						.openInformation(Display.getDefault().getActiveShell(),
								Messages
										.getString("COBOLErrorsView.fileMissing"),
								Messages
										.getString(
												"COBOLErrorsView.fileDeleted",
												cobolErrorsObj
														.getFile()
														.getName()));// $NON-NLS-1$
				OS2200CorePlugin.logger.warn("file does not exist");
				return null;
			}
			// With an editor id the file opens in that editor, otherwise through OpenAction;
			// either way a null part is reported below.
			if (cobolErrorsObj.getOS2200fileEdInput().getEditorid() != null) {
				editorPart = OS2200FileInterface.openFileInEditor(file,
						cobolErrorsObj.getOS2200fileEdInput());

			} else {
				editorPart = OS2200FileInterface.OpenAction(file,
						cobolErrorsObj.getOS2200fileEdInput());
			}

			// Like the other failures, this one returns null, so the caller stops.
			if (editorPart == null) {
				MessageDialog
						.openInformation(
								Display.getDefault().getActiveShell(),
								Messages
										.getString("Title.information"), // $NON-NLS-1$
								Messages
										.getString(
												"COBOLErrorsView.unableToOpen",
												cobolErrorsObj
														.getFile()
														.getName()));// $NON-NLS-1$
				OS2200CorePlugin.logger.warn("editor part is null");
				return null;
			} else {
				cobolErrorsObj = new COBOLErrorsObject(editorPart,
						cobolErrorsObj.getOS2200fileEdInput(), file,
						OpenEditorTypes.LinkedToOFCS);
			}
			return cobolErrorsObj;
		} else if (cobolErrorsObj.getEditorType().equals(
				OpenEditorTypes.LocalFile)) {
			File file = cobolErrorsObj.getFile();
			if (!file.exists()) {
				MessageDialog
						.openInformation(Display.getDefault().getActiveShell(),
								Messages
										.getString("COBOLErrorsView.fileMissing"),
								Messages
										.getString(
												"COBOLErrorsView.fileDeleted",
												cobolErrorsObj
														.getFile()
														.getName()));// $NON-NLS-1$
				OS2200CorePlugin.logger.warn("file does not exist");
				return null;
			}
			// The file is wrapped as a local EFS store so the IDE can open it by URI in its
			// default editor.
			IFileStore fileStore = EFS.getLocalFileSystem().getStore(file
					.toURI());
			try {
				IDE.openEditorOnFileStore(page, fileStore);
			} catch (PartInitException e) {
				OS2200CorePlugin.logger.error(e.getMessage(),e);
				return null;
			}
			// The new active editor is paired with the previous object's editor input.
			cobolErrorsObj = new COBOLErrorsObject(page.getActiveEditor(),
					cobolErrorsObj.getEdiInput(), file,
					OpenEditorTypes.LocalFile);
			return cobolErrorsObj;
		}

		return null;
	}

	/**
	 * gets IFile if exists in eclipse.
	 * 
	 * @param file
	 *            IFile.
	 * @return IFile file.
	 */
	private IFile syncIFileWithProject(IFile file) {

		// A resource that already exists at the project-relative path is returned unchanged.
		if (file.getProject()
				.findMember(file.getProjectRelativePath()) != null) {
			return file;
		}
		try {
			IResource[] resources = null;
			try {

				if (file.getProject() instanceof IProject) {
					resources = file.getProject().members();
				}
				// Only the project's direct members are scanned, and the first match wins.
				if (resources != null && resources.length > 0) {
					for (int indx = 0; indx < resources.length; indx++) {
						if (resources[indx] instanceof IFile) {
							// A member matches when its string form, with spaces removed and cut
							// at the first dot, equals the file's string form, so a member "X.cbl"
							// matches a requested "X".
							if (resources[indx].toString().contains(".")
									&& resources[indx]
											.toString()
											.replace(" ", "")
											.substring(
													0,
													resources[indx]
															.toString()
															.replace(" ", "").indexOf("."))
											.equals(file.toString())) {
								file = (IFile) resources[indx];
								break;
							} else if (file.toString().contains(".")
									&& file.toString().replace(" ", "")
											.substring(
													0,
													file.toString().replace(" ", "").indexOf(
															"."))
											.equals(resources[indx].toString())) {
								file = (IFile) resources[indx];
								break;
							}
						}

					}
				}
			} catch (CoreException e) {
				// If listing members fails, the error is logged and the original handle goes on to
				// the accessibility check.
				OS2200CorePlugin.logger.error(e.getMessage(), e);

			}
		} catch (Throwable e) {
		}
		// to ensure the resource is accessible.
		if (file.isAccessible()) {
			return file;
		}
		return null;
	}

	/**
	 * cleans the view.
	 */
	public void cleanview() {
		// Clearing the list and refreshing empties the tree, using the static viewer, which must
		// already exist.
		nodes.clear();
		treeViewer.refresh();
	}

}
