/*
 * Implements an Eclipse search page that finds text in files and lists the hits in a separate
 * results view. performAction reads the dialog options, rewrites the query into its search form,
 * and posts the start back to the UI thread. There it opens and clears the results view and picks
 * a scope: resources selected in the project view or the file explorer view, the active editor, or
 * all open editors. Each scope runs a Job that, per file, fills wholecontent, filePath and eltName
 * and calls startSearchOperation. That method buffers hits in list and listDetail and flushes them
 * as view nodes through addNodeForSearch. Skipped files collect in three lists that
 * infoAftersearchFinish reports when the Job ends.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.ui.IURIEditorInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Search page plus the worker logic it starts; many fields are written by a Job and read by UI
 * runnables, so they always describe the file currently being scanned.
 */
public class OS2200SearchUI extends DialogPage implements ISearchPage {

	/**
	 * Text selected in the workbench when the page was opened, captured by setContainer; when
	 * non-empty it prefills the input combo.
	 */
	private String selected;
	/**
	 * Static so the static setBallonTooltip can place its balloon against it; each new page
	 * instance replaces it in createControl.
	 */
	private static Combo inputCombo;
	/**
	 * Read-only combo holding "1", "2" and "3"; its text becomes numberOfLine and its index is
	 * what storeValues persists under EXPANDLEVEL.
	 */
	private Combo noOfLineCombo;
	private Label tmpLb;

	/**
	 * Tells OS2200SearchObject how a hit's file was reached: a workspace resource, a file from the
	 * explorer view, or a plain file on disk; None isn't used in this file.
	 */
	public enum OpenEditorType {
		LinkedToProject, LinkedToOFCS, LocalFile, None
	};

	/**
	 * Hit lines of the current chunk, each formatted "n: text" with a 1-based line number;
	 * addNodeForSearch hands them to the view and cleanData then empties the list.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Context blocks parallel to list, one per hit, but filled only when isExpand is set;
	 * otherwise it stays empty and the view receives an empty list.
	 */
	private List<List> listDetail = new ArrayList<List>();

	/**
	 * Name of the file being scanned; each scope sets it before startSearchOperation, and
	 * addNodeForSearch uses it to label result nodes.
	 */
	private String eltName;

	private Button caseSensitiveBtn;
	private Button openEditorBtn;
	/**
	 * Results view resolved by enableOS2200SearchView; every result node and its hits are sent to
	 * it.
	 */
	OS2200SearchView eView = null;

	private Button wholeWordBtn;
	private Button noOfLineBtn;
	private Button selectResourceBtn;
	private Group scopeGroup;
	private String searchedString;
	private String searchedStringInput;

	private Button regExpBtn;
	/**
	 * Option snapshot taken by setUserSelection on the UI thread, so the Job reads these fields
	 * instead of touching SWT widgets from a worker thread.
	 */
	private Boolean isCaseSensitive = false;
	private Boolean isregExp = false;
	private Boolean isMatchWholeWord = false;
	private Boolean isExpand = false;
	private Boolean isSelectedResource = false;
	/**
	 * Character conversion read from the explorer view; the empty default lets the equals check in
	 * the explorer search run even when that view wasn't found.
	 */
	private String charConv = "";

	/**
	 * Lines of context shown on each side of a hit, 1 to 3 from the dialog or from saved settings
	 * in quickSearch.
	 */
	int numberOfLine;
	/**
	 * Active page of the first workbench window, set by enableOS2200SearchView and used by the
	 * editor scopes and the project selection lookup.
	 */
	private IWorkbenchPage pg = null;

	/**
	 * Index into the open-editor array, kept as a field because the syncExec runnable in
	 * searchFromAllOpenEditors reads it, and an anonymous class can't capture a changing local
	 * loop counter.
	 */
	private int loop = 0;
	/**
	 * Lines of the file being scanned; each scope replaces it before calling startSearchOperation,
	 * and addInSearchList reads neighbours from it.
	 */
	private String[] wholecontent = null;
	/**
	 * Hits counted since the last flushed node; reset to zero at the start of each file and after
	 * each chunk.
	 */
	private int noOfSearch;
	private String filePath = null;
	/**
	 * Static queue of files for the explorer and project scopes; performAction clears it and each
	 * of those Jobs builds a new one.
	 */
	private static List<Object> listOfElement;
	/**
	 * Workspace files from the project view selection; as a set, a file chosen directly and also
	 * through its project is searched once.
	 */
	private HashSet<IFile> listOfIFile;
	private String selectedPath = null;
	/**
	 * Text naming the searched scope, passed with every node and to the not-found header.
	 */
	private static String scope;

	/**
	 * Keys in the "OS2200SearchDialog" settings section: search history, expand check box state,
	 * and expand level stored as a combo index from 0 to 2.
	 */
	private final String SEARCHLIST = "Search List"; //$NON-NLS-1$
	private final String ISEXPANDCHECK = "Expand Check"; //$NON-NLS-1$
	private final String EXPANDLEVEL = "Expand Level"; //$NON-NLS-1$

	private IDialogSettings workbenchSettings = null;
	private IDialogSettings configServerSection = null;

	/**
	 * Static counter bumped when a search starts; checkSession keeps this page's value and goes to
	 * the view with every node it sends.
	 */
	private static int session = 0;
	private int checkSession = 0;

	private final String OS2200_View_ID = "com.fenrenix.tde.ui.views.OS2200View"; //$NON-NLS-1$

	/**
	 * Message of the exception getListofElementFromDir throws on cancel; the explorer Job compares
	 * against it to tell a cancel from other failures.
	 */
	private final String CancelOprration = "operation canceled"; //$NON-NLS-1$

	private boolean isSelectedAllOpenEditor;
	/**
	 * Maps each result node's label to the OS2200SearchObject of its file, keyed with the exact
	 * string shown in the view; this class only adds entries.
	 */
	public static HashMap<String, Object> searchDetailMap = new HashMap<String, Object>();
	/**
	 * Short-lived thread whose only work is to post the search start to the UI thread.
	 */
	private Thread OS2200Search = null;
	private Job searchjob = null;
	/**
	 * Explorer editor input for the file being scanned; written inside a syncExec runnable and
	 * read by the Job right after it returns.
	 */
	private OS2200FileEditorInput OS2200EdiInput = null;
	/**
	 * Hit count at which startSearchOperation sends the buffered hits as one node and starts a new
	 * chunk of the same file.
	 */
	private final int MAXSEARCH = 500;

	/**
	 * Balloon for validation messages; static so setBallonTooltip can reach it, and hidden by
	 * sellListener on any mouse or key press.
	 */
	private static ToolTip infoToolTip;

	private static Shell parentShell;

	/**
	 * Files that couldn't be searched, by reason: memory, access, or I/O error; cleared by
	 * enableOS2200SearchView and reported by infoAftersearchFinish.
	 */
	private List<String> bigFileList = new ArrayList<String>();
	private List<String> accessDeniedFileList = new ArrayList<String>();
	private List<String> errorFileList = new ArrayList<String>();
	/**
	 * Value read from the explorer view and passed to OS2200FileInterface.getPath whenever a
	 * failed explorer path is recorded.
	 */
	private int shareState = 0;

	public OS2200SearchUI() {
	}

	public OS2200SearchUI(String title) {
		super(title);
	}

	/**
	 * Runs when the user starts a search. Returns false, keeping the dialog open, for an empty
	 * query, when both scope radios are disabled, or when the rewritten query doesn't compile as a
	 * pattern; otherwise it snapshots the options, queues the search and saves the settings.
	 */
	public boolean performAction() {

		if (inputCombo.getText().length() == 0) {
			setBallonTooltip(Messages.getString("OS2200SearchUI.15")); //$NON-NLS-1$
			return false;
		}

		// With both radios disabled there is no scope, so the balloon is shown at the scope
		// group's bottom-right corner instead of at the input combo.
		if (!openEditorBtn.getEnabled() && !selectResourceBtn.getEnabled()) {
			infoToolTip.setMessage(Messages.getString("OS2200SearchUI.2")); //$NON-NLS-1$
			infoToolTip.setLocation(scopeGroup.toDisplay(scopeGroup.getSize()));
			infoToolTip.setVisible(true);
			return false;

		}

		if (listOfElement != null) {
			listOfElement.clear();
		}

		// Order matters: setSearchString reads isCaseSensitive and isregExp, so setUserSelection
		// must run first or the previous search's flags would shape the query.
		setUserSelection();
		setSearchString(inputCombo.getText());
		// The query as typed is kept apart from searchedString, which may be upper-cased or
		// rewritten, for progress texts and result headers.
		searchedStringInput = (inputCombo.getText());
		// Checks the rewritten string rather than the typed one, so a wildcard query "a?b" is
		// tested as "A.B"; a bad pattern shows its description in the balloon.
		if (isregExp) {
			try {
				Pattern.compile(searchedString);
			} catch (PatternSyntaxException e) {
				setBallonTooltip(e.getDescription());
				return false;
			}
		}

		// Create a separate thread so that Workbench can still accept user
		// input
		OS2200Search = new Thread(new Runnable() {

			public void run() {
				// performAction runs on the UI thread, so the posted runnable runs only after it
				// returns; storeValues has therefore saved the history before any scope logic
				// starts.
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {

						// Check if system is ready with search view
						if (enableOS2200SearchView()) {
							if (searchedString != null && searchedString.length() > 0) {

								// The session number is taken only after the results view was
								// opened and cleared, so nodes of this search carry a fresh value.
								session++;
								checkSession = session;

								// Selected-resource scope follows
								// OS2200SearchAction.selectedResource: project view selection,
								// explorer selection, or the active editor; any other value starts
								// nothing.
								if (isSelectedResource) {

									if (OS2200SearchAction.selectedResource
											.name().equals("SelectedFromProject")) { //$NON-NLS-1$

										scope = "selected resource(s) from 'Project(s)'"; //$NON-NLS-1$
										searchWhichLinkedWithProject(searchedString);

									} else if (OS2200SearchAction.selectedResource
											.name().equals("SelectedFromOFCS")) { //$NON-NLS-1$

										scope = "selected resource(s) from 'OS 2200 File Explorer'"; //$NON-NLS-1$
										searchWhichLinkedWithOFCS(searchedString);
									} else if (OS2200SearchAction.selectedResource
											.name().equals("CurrentEditor")) {

										currentEditorSearch(pg, searchedString);

									}

								}

								else if (isSelectedAllOpenEditor) {
									// All-open-editors scope; if neither radio is selected an
									// information dialog is shown instead.
									scope = "open Editor(s)"; //$NON-NLS-1$
									searchFromAllOpenEditors(pg, searchedString);

								} else
									MessageDialog
											.openInformation(
													Display.getDefault()
															.getActiveShell(),
													Messages.getString("OS2200SearchUI.1"), //$NON-NLS-1$
													Messages.getString("OS2200SearchUI.2")); //$NON-NLS-1$

							}
						}
					}
				});

			}
		});
		OS2200Search.start();

		// Store values
		storeValues();
		return true;
	}

	/**
	 * Called at the end of each scope Job. syncExec blocks the Job until the UI work ends, so the
	 * dialog reflects final list contents.
	 */
	private void infoAftersearchFinish() {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				// No nodes at all means no file had a hit, so a not-found header with the typed
				// query and scope is set through a new view instance.
				if (OS2200SearchView.nodes.isEmpty()) {
					OS2200SearchView SearchView = new OS2200SearchView();
					SearchView.setNoFoundHeader(searchedStringInput, scope);
				}

				if (!bigFileList.isEmpty() || !accessDeniedFileList.isEmpty()
						|| !errorFileList.isEmpty()) {
					StringBuffer bigFilestr = new StringBuffer();

					bigFilestr
							.append("Below listed file(s) couldn't be searched. Reason:\n"); //$NON-NLS-1$
					if (!bigFileList.isEmpty()) {
						bigFilestr.append("Low Memory::\n"); //$NON-NLS-1$
						// Each reason lists at most three paths; five low-memory files, for
						// example, print the first three followed by "more...".
						for (int i = 0; i < bigFileList.size() && i < 3; i++)
							bigFilestr.append("\t" + bigFileList.get(i) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
						if (bigFileList.size() > 3)
							bigFilestr.append("\tmore...\n"); //$NON-NLS-1$
					}
					if (!accessDeniedFileList.isEmpty()) {
						bigFilestr.append("Can't be accessed::\n"); //$NON-NLS-1$
						for (int i = 0; i < accessDeniedFileList.size()
								&& i < 3; i++)
							bigFilestr.append("\t" + accessDeniedFileList.get(i) //$NON-NLS-1$
									+ "\n"); //$NON-NLS-1$
						if (accessDeniedFileList.size() > 3)
							bigFilestr.append("\tmore...\n"); //$NON-NLS-1$
					}
					if (!errorFileList.isEmpty()) {
						bigFilestr.append("Internal error::\n"); //$NON-NLS-1$
						for (int i = 0; i < errorFileList.size() && i < 3; i++)
							bigFilestr.append("\t" + errorFileList.get(i) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
						if (errorFileList.size() > 3)
							bigFilestr.append("\tmore...\n"); //$NON-NLS-1$
					}
					MessageDialog.openInformation(Display.getDefault()
							.getActiveShell(),
							Messages.getString("OS2200SearchUI.1"), //$NON-NLS-1$
							bigFilestr.toString());
				}

			}
		});
	}

	/**
	 * Searches the active editor's document in a user Job. The input type decides filePath, the
	 * file object and the OpenEditorType; a large file, a nonexistent input or an unknown input
	 * type ends the Job with CANCEL_STATUS after infoAftersearchFinish.
	 */
	protected void currentEditorSearch(final IWorkbenchPage page,
			final String searchedString) {
		if (page != null) {
			searchjob = new Job(Messages.getString("OS2200SearchUI.3")) { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					// Set total number of work units
					monitor.beginTask(
							"Searching for pattern: " + searchedStringInput + ".." //$NON-NLS-1$ //$NON-NLS-2$
							, IProgressMonitor.UNKNOWN);
					IEditorPart part = page.getActiveEditor();
					OS2200SearchObject obj = null;
					final IEditorInput input = part.getEditorInput();

					// to check if editor is linked with project then search in
					// that project
					if (input instanceof FileEditorInput) {
						filePath = ((FileEditorInput) input).getFile()
								.toString();
						eltName = ((FileEditorInput) input).getName();
						// Size is judged at the resource's file-system location, while the
						// workspace path stored in filePath is what gets reported.
						if (MemChecker
								.getInstance()
								.isLargeFile(
										new File(
												((FileEditorInput) input).getFile()
														.getRawLocation()
														.toOSString()), false)) {

							bigFileList.add(filePath);
							OS2200CorePlugin.logger
									.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
						obj = new OS2200SearchObject(part, input,
								((FileEditorInput) input).getFile(),
								OpenEditorType.LinkedToProject);
					} else
					// To check if editor is linked with OS2200FileExplorer
					if (input instanceof OS2200FileEditorInput) {
						OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
						filePath = os2200FEI.getPath().toOSString();
						eltName = os2200FEI.getName();
						if (MemChecker
								.getInstance()
								.isLargeFile(
										new File(os2200FEI.getPath()
												.toOSString()), false)) {

							bigFileList.add(filePath);
							OS2200CorePlugin.logger
									.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
						obj = new OS2200SearchObject(part, os2200FEI,
								os2200FEI.getFile(), OpenEditorType.LinkedToOFCS);
					} else
					// To check if editor is FileStoreEditorInput then search in that
					// file
					if (input instanceof FileStoreEditorInput) {
						// File-store inputs are tested before the general URI case; both branches
						// build the file from the URI path and are searched as local files.
						final URI uri = ((FileStoreEditorInput) input).getURI();
						final File file = new File(uri.getPath());
						filePath = file.getPath();
						eltName = file.getName();
						if (MemChecker.getInstance().isLargeFile(file, false)) {

							bigFileList.add(filePath);
							OS2200CorePlugin.logger
									.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}

						obj = new OS2200SearchObject(part, input, file,
								OpenEditorType.LocalFile);

					} else
					// To check if editor has another URI input then search in
					// that file
					if (input instanceof IURIEditorInput) {
						final URI uri = ((IURIEditorInput) input).getURI();
						final File file = new File(uri.getPath());
						filePath = file.getPath();
						eltName = file.getName();
						if (MemChecker.getInstance().isLargeFile(file, false)) {

							bigFileList.add(filePath);
							OS2200CorePlugin.logger
									.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}

						obj = new OS2200SearchObject(part, input, file,
								OpenEditorType.LocalFile);

					} else
					// To check if editor is NonExisting file and then search
					// returns no item found
					if (input instanceof OS2200NonExistingFileEditorInput) {
						// A nonexistent file has nothing to search, so the user is told and the
						// Job reports with empty results.
						Display.getDefault().syncExec(new Runnable() {

							public void run() {
								MessageDialog
										.openInformation(
												Display.getDefault()
														.getActiveShell(),
												Messages.getString("OS2200SearchUI.1"), //$NON-NLS-1$
												Messages.getString("OS2200SearchUI.4")); //$NON-NLS-1$
							}
						});
						infoAftersearchFinish();
						return Status.CANCEL_STATUS;
					}
					// Default case when the editor input is not supported
					else {
						Display.getDefault().syncExec(new Runnable() {

							public void run() {
								MessageDialog
										.openInformation(
												Display.getDefault()
														.getActiveShell(),
												Messages.getString("OS2200SearchUI.1"), //$NON-NLS-1$
												Messages.getString("OS2200SearchUI.5")); //$NON-NLS-1$
							}
						});
						infoAftersearchFinish();
						return Status.CANCEL_STATUS;
					}

					monitor.subTask("Scanning file : " + eltName); //$NON-NLS-1$
					// Scope becomes the element name upper-cased in quotes, e.g. a.txt gives
					// 'A.TXT'.
					scope = "'" + eltName.toUpperCase() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
					// Text comes from the editor's document on the UI thread, so unsaved edits are
					// searched; a non-text editor leaves wholecontent empty and gives no hits.
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							wholecontent = new String[0];
							if (part instanceof ITextEditor) {
								ITextEditor editor = (ITextEditor) part;
								IDocumentProvider prov = editor
										.getDocumentProvider();
								IDocument doc = prov.getDocument(editor
										.getEditorInput());
								// Carriage returns are stripped here in every mode, while the
								// other scopes strip them only for whole-word search.
								wholecontent = doc.get().replace("\r", "").split("\n"); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					});

					monitor.subTask("Scanning file : " + eltName); //$NON-NLS-1$

					startSearchOperation(searchedString, obj, monitor);
					infoAftersearchFinish();
					return Status.OK_STATUS;
				}
			};
			searchjob.setUser(true);
			searchjob.schedule();
		}

	}

	/**
	 * Searches files and folders selected in the explorer view. The selection, as comma-separated
	 * paths, plus the character conversion and share state are read on the UI thread before the
	 * Job is scheduled; the Job expands folders and then scans each file.
	 */
	protected void searchWhichLinkedWithOFCS(final String stringSearch) {

		// To run a block of code while showing the busy cursor. The specified
		// code will be run in the current thread.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {

			public void run() {
				OFCSView ofe = getOFEViewObject();
				if (ofe != null) {
					selectedPath = ofe.getSelectedFilePath(true);
					charConv = ofe.getCurrentCharConvSelection();
					shareState = ofe.getShareState();
				}
			}
		});
		searchjob = new Job(Messages.getString("OS2200SearchUI.3")) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				// Set total number of work units
				monitor.beginTask("constructing path.....", -1); //$NON-NLS-1$
				listOfElement = new ArrayList<Object>();
				// An empty or missing selection queues nothing, and the Job still finishes through
				// infoAftersearchFinish with an empty result.
				if (selectedPath != null && selectedPath.length() > 0) {
					File filePath = null;
					// Example: "a.txt,src" queues a.txt, then every file found under src, depth
					// first.
					String[] listOfSelectedFile = selectedPath.split(","); //$NON-NLS-1$
					for (int i = 0; i < listOfSelectedFile.length; i++) {

						filePath = new File(listOfSelectedFile[i]);
						if (!filePath.isDirectory()) {
							listOfElement.add(filePath);
						} else {
							try {
								getListofElementFromDir(filePath, monitor);
							} catch (Exception e) {
								// Only the cancel message ends the Job; any other failure while
								// expanding a folder is ignored and the next selected path is
								// handled.
								if (e.getMessage().equals(CancelOprration))
									return Status.CANCEL_STATUS;

							}
						}
						if (monitor.isCanceled())
							return Status.CANCEL_STATUS;
					}
				}

				// The monitor restarts with a known total now that the file count is known; each
				// scanned file adds one unit.
				monitor.beginTask(
						"Searching for pattern: " + searchedStringInput + ".." //$NON-NLS-1$ //$NON-NLS-2$
						, listOfElement.size());

				for (int i = 0; i < listOfElement.size(); i++) {

					final File file = new File(listOfElement.get(i).toString());
					filePath = file.getAbsolutePath();
					eltName = file.getName();

					monitor.subTask("Scanning file " + (i + 1) + " of " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ listOfElement.size() + ": " + eltName);
					// A large file is skipped and recorded, and scanning moves to the next file
					// without adding a progress unit.
					if (MemChecker.getInstance().isLargeFile(file, false)) {

						bigFileList.add(filePath);
						OS2200CorePlugin.logger
								.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
						continue;
					}

					try {
						// Japanese conversion re-decodes the read text with the LETSJ charset;
						// whole-word mode strips carriage returns so the endsWith checks see the
						// real line end.
						if (charConv.equals(CharacterConversion.JAPANESE)) {
							String strContent = OS2200FileInterface
									.readFile(filePath);
							wholecontent = new String(strContent.getBytes(),
									"LETSJ").split("\n"); //$NON-NLS-1$ //$NON-NLS-2$

						} else if (isMatchWholeWord) {
							wholecontent = OS2200FileInterface.readFile(
									filePath).replace("\r", "").split("\n");
						} else {
							wholecontent = OS2200FileInterface.readFile(
									filePath).split("\n"); //$NON-NLS-1$
						}
						// The explorer view is a workbench part, so its editor input for this file
						// is fetched on the UI thread.
						Display.getDefault().syncExec(new Runnable() {

							@Override
							public void run() {
								OFCSView ofe = getOFEViewObject();
								if (ofe != null)
									OS2200EdiInput = ofe.getFileEditorInput(file
											.toString());
							}
						});

						OS2200SearchObject obj = new OS2200SearchObject(null,
								OS2200EdiInput, file,
								OpenEditorType.LinkedToOFCS);
						startSearchOperation(stringSearch, obj, monitor);

					} catch (FileNotFoundException fnfe) {
						// A missing or unreadable file goes to the access-denied list and other
						// I/O errors to the internal-error list; both record the path as formatted
						// with shareState, and the loop goes on.
						accessDeniedFileList.add(OS2200FileInterface.getPath(
								filePath, shareState));
						OS2200CorePlugin.logger.info(
								"OS 2200 Search :" + fnfe.getMessage() //$NON-NLS-1$
								, fnfe);
					} catch (IOException e) {
						errorFileList.add(OS2200FileInterface.getPath(filePath,
								shareState));
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}

					// Cancel is checked once per file, after its search; startSearchOperation also
					// checks it per line.
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					monitor.worked(1);
				}
				infoAftersearchFinish();
				return Status.OK_STATUS;
			}
		};

		searchjob.setUser(true);
		searchjob.schedule();
	}

	// Adds all files under the directory (recursively) to listOfElement
	private void getListofElementFromDir(File Dir, IProgressMonitor monitor)
			throws Exception {
		// Listing Files and directories
		if (Dir.listFiles() != null) {
			// Files are queued in listing order and subfolders are walked as they come, depth
			// first; cancel is checked only after a file is queued and raised as an Exception
			// carrying CancelOprration.
			for (File file : Dir.listFiles()) {
				if (!file.isDirectory()) {
					listOfElement.add(file);
					if (monitor.isCanceled())
						throw new Exception(CancelOprration);

					continue;
				}
				getListofElementFromDir(file, monitor);
			}
		} else {
			// listFiles returns null when a folder can't be listed, so such a folder is reported
			// as not accessible instead of being searched.
			accessDeniedFileList.add(OS2200FileInterface.getPath(
					Dir.getAbsolutePath(), shareState));
			OS2200CorePlugin.logger.info(
					"OS 2200 Search :" + Dir.getAbsolutePath()); //$NON-NLS-1$
		}
	}

	/**
	 * Empties the per-chunk buffers after a node was sent, so the next chunk or file starts from
	 * zero hits.
	 */
	protected void cleanData() {
		list.clear();
		listDetail.clear();
	}

	/**
	 * Searches files selected in the project view. The Job resolves the selection to a set of
	 * workspace files, then reads each from disk and scans it, recording large, missing and
	 * failing files by workspace path.
	 */
	protected void searchWhichLinkedWithProject(final String stringSearch) {
		searchjob = new Job("OS 2200 Search in progress...") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("constructing path.....", -1); //$NON-NLS-1$
				listOfIFile = getListOfSelection();
				// A null or empty selection searches nothing, but the Job still reports through
				// infoAftersearchFinish.
				if (listOfIFile != null && listOfIFile.size() > 0) {
					// The set is copied into a list for index access; its order is the HashSet's,
					// not the selection order.
					listOfElement = new ArrayList<Object>(listOfIFile);

					monitor.beginTask("Searching for pattern: " //$NON-NLS-1$
							+ searchedStringInput + ".." //$NON-NLS-1$
							, listOfIFile.size());

					for (int i = 0; i < listOfIFile.size(); i++) {
						if (listOfElement.get(i) instanceof IFile) {
							IFile file = (IFile) listOfElement.get(i);
							filePath = file.getFullPath().toOSString();
							eltName = file.getName();

							monitor.subTask("Scanning file " + (i + 1) + " of " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									+ listOfIFile.size() + ": " + eltName);
							if (MemChecker.getInstance().isLargeFile(
									new File(file.getRawLocation()
											.toOSString()), false)) {

								bigFileList.add(filePath);
								OS2200CorePlugin.logger
										.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
								continue;
							}
							try {
								// Names starting with a space, or files for which
								// OS2200ProjectUpdate.hasCharConversion is true, are re-decoded
								// with LETSJ; others follow the carriage-return rule used for the
								// explorer scope.
								if (file.getName().startsWith(" ") //$NON-NLS-1$
										|| OS2200ProjectUpdate
										.hasCharConversion(file)) {
									String strContent = OS2200FileInterface
											.readFile(file.getLocation()
													.toOSString());
									wholecontent = new String(
											strContent.getBytes(), "LETSJ") //$NON-NLS-1$
											.split("\n"); //$NON-NLS-1$
								} else {
									if (isMatchWholeWord) {
										wholecontent = OS2200FileInterface
												.readFile(
														file.getLocation()
																.toOSString())
												.replace("\r", "").split("\n");
									} else {
										wholecontent = OS2200FileInterface
												.readFile(
														file.getLocation()
																.toOSString())
												.split("\n"); //$NON-NLS-1$
									}
								}
								// Project files get no editor part and no editor input in their
								// search object, only the IFile.
								OS2200SearchObject obj = new OS2200SearchObject(
										null, null, file,
										OpenEditorType.LinkedToProject);
								startSearchOperation(stringSearch, obj, monitor);
							} catch (FileNotFoundException fnfe) {
								// Failures here record the workspace path, not the disk location
								// used for reading.
								accessDeniedFileList.add(filePath);
								OS2200CorePlugin.logger.info("OS 2200 Search :" //$NON-NLS-1$
										+ fnfe.getMessage());
							} catch (IOException e) {
								errorFileList.add(filePath);
								OS2200CorePlugin.logger.error(e.getMessage(), e);
							}

							if (monitor.isCanceled())
								return Status.CANCEL_STATUS;

							monitor.worked(1);
						}

					}
				}
				infoAftersearchFinish();
				return Status.OK_STATUS;
			}

			// Reads the tree selection of the project view found by OS2200_View_ID and returns it
			// as IFiles, expanding selected projects and OS2200WorkFile nodes through
			// getListOfIFile. Returns null when the page, view or tree selection is missing or the
			// selection is empty.
			protected HashSet<IFile> getListOfSelection() {
				if (pg != null) {
					IViewReference vr = pg.findViewReference(OS2200_View_ID);
					if (vr != null) {
						OS2200View view = (OS2200View) vr.getView(true);
						if (view != null) {
							IStructuredSelection selection = view
									.getCurrentSel();
							if (selection instanceof TreeSelection) {
								TreeSelection sel = (TreeSelection) selection;
								List<?> selectedList = sel.toList();
								if (selectedList != null
										&& selectedList.size() > 0) {
									listOfIFile = new HashSet<IFile>();
									for (int i = 0; i < selectedList.size(); i++) {
										if (selectedList.get(i) instanceof IFile) {
											listOfIFile
													.add((IFile) selectedList
															.get(i));
										} else
											getListOfIFile(selectedList.get(i));
									}
									return listOfIFile;
								}
							} else {
								OS2200CorePlugin.logger.debug(Messages
										.getString("OpenExtFileSearchPageAction.logMsg4")); //$NON-NLS-1$
							}
						}
						OS2200CorePlugin.logger.debug(Messages
								.getString("OpenExtFileSearchPageAction.logMsg5")); //$NON-NLS-1$
					}
				}
				return null;
			}

			// Adds only direct file members of a project or OS2200WorkFile; folders among the
			// members are not walked, and other selected objects add nothing.
			private void getListOfIFile(Object selectedPath) {
				try {
					IResource[] res = null;
					if (selectedPath instanceof IProject) {
						res = ((IProject) selectedPath).members();
					} else if (selectedPath instanceof OS2200WorkFile) {
						res = ((OS2200WorkFile) selectedPath).members();
					}

					if (res != null && res.length > 0) {
						for (int i = 0; i < res.length; i++) {
							if (res[i] instanceof IFile) {
								// .project and .settings entries are excluded by comparing the end
								// of the resource's string form in lower case.
								if (res[i].toString().toLowerCase()
										.endsWith(".project") //$NON-NLS-1$
										|| res[i].toString().toLowerCase()
												.endsWith(".settings")) //$NON-NLS-1$
									continue;
								listOfIFile.add((IFile) res[i]);

							}
						}
					}

				} catch (CoreException e) {
					// A failed members() call is logged at debug level and adds nothing for that
					// node.
					OS2200CorePlugin.logger.debug(e.getMessage(), e);
				}
			}
		};
		searchjob.setUser(true);
		searchjob.schedule();
	}

	/**
	 * numberOfLine parses the read-only combo, so it is always 1, 2 or 3 here.
	 */
	private void setUserSelection() {
		isCaseSensitive = (caseSensitiveBtn.getSelection());
		isregExp = (regExpBtn.getSelection());
		isMatchWholeWord = (wholeWordBtn.getSelection());
		isExpand = (noOfLineBtn.getSelection());
		isSelectedResource = (selectResourceBtn.getSelection());
		isSelectedAllOpenEditor = (openEditorBtn.getSelection());

		numberOfLine = Integer.parseInt(noOfLineCombo.getText());

	}

	/**
	 * Builds searchedString: upper-cased unless case sensitive, and in pattern mode turned from
	 * wildcards into a regex by escaping dots, then mapping ~ to .* and ? to a single dot.
	 * Example, not case sensitive: "a.b?~" gives "A\.B..*". Escaping dots first keeps the dots
	 * added for ~ and ? as wildcards.
	 */
	public void setSearchString(String stringSearch) {
		if (!isCaseSensitive) {
			stringSearch = stringSearch.toUpperCase();
		}
		if (isregExp) {
			if (stringSearch.contains(".")) { //$NON-NLS-1$
				stringSearch = stringSearch.replace(".", "\\."); //$NON-NLS-1$//$NON-NLS-2$
			}
			if (stringSearch.contains("~")) { //$NON-NLS-1$
				stringSearch = stringSearch.replaceAll("(^[\\~]|[~])", ".*"); //$NON-NLS-1$//$NON-NLS-2$
			}
			if (stringSearch.contains("?")) { //$NON-NLS-1$
				stringSearch = stringSearch.replaceAll("(^[\\?]|[?])", "."); //$NON-NLS-1$//$NON-NLS-2$
			}
		}
		searchedString = stringSearch;
	}

	// Function for search from all currently opened editors
	private void searchFromAllOpenEditors(final IWorkbenchPage page,
			final String stringSearch) {
		// Searches every open editor's document in one user Job, one unit of work per editor
		// reference; inputs it can't handle are skipped.
		if (page != null) {
			searchjob = new Job("OS 2200 Search in progress...") { //$NON-NLS-1$

				protected IStatus run(IProgressMonitor monitor) {
					final IEditorReference[] editors = page
							.getEditorReferences();

					// Set total number of work units
					monitor.beginTask("Searching for pattern: " + searchedStringInput + ".." //$NON-NLS-1$ //$NON-NLS-2$
							, editors.length);

					// Loop all the open editors/files
					for (loop = 0; loop < editors.length; loop++) {
						OS2200SearchObject obj = null;
						try {
							// Get input object
							IEditorInput input = editors[loop].getEditorInput();

							// Check if editor is linked with project then
							// search in that project
							if (input instanceof FileEditorInput) {
								filePath = ((FileEditorInput) input).getFile()
										.toString();
								eltName = ((FileEditorInput) input).getName();
								if (MemChecker
										.getInstance()
										.isLargeFile(
												new File(
														((FileEditorInput) input)
																.getFile()
																.getRawLocation()
																.toOSString()),
												false)) {

									bigFileList.add(filePath);
									OS2200CorePlugin.logger
											.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
									// A large open file is skipped and the remaining editors
									// are still scanned.
									continue;
								}

								// Project files get no editor part in their search object, while
								// explorer files get the part only if it already exists, since
								// getEditor(false) doesn't restore it.
								obj = new OS2200SearchObject(null, input,
										((FileEditorInput) input).getFile(),
										OpenEditorType.LinkedToProject);
							} else

							// To check if editor is linked with OS2200FileExplorer
								if (input instanceof OS2200FileEditorInput) {
								OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
								filePath = os2200FEI.getPath().toOSString();
								eltName = os2200FEI.getName();
								if (MemChecker.getInstance().isLargeFile(
										new File(os2200FEI.getPath()
												.toOSString()), false)) {

									bigFileList.add(filePath);
									OS2200CorePlugin.logger
											.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
									continue;
								}

								obj = new OS2200SearchObject(editors[loop]
										.getEditor(false), os2200FEI,
										os2200FEI.getFile(),
										OpenEditorType.LinkedToOFCS);

							} else if (input instanceof FileStoreEditorInput) {
								final URI uri = ((FileStoreEditorInput) input)
										.getURI();
								final File file = new File(uri.getPath());
								filePath = file.getPath();
								eltName = file.getName();
								if (MemChecker.getInstance().isLargeFile(file,
										false)) {

									bigFileList.add(filePath);
									OS2200CorePlugin.logger
											.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
									continue;
								}

								obj = new OS2200SearchObject(null, input, file,
										OpenEditorType.LocalFile);

							} else
							// To check if editor has another URI input then
							// search in that file
							if (input instanceof IURIEditorInput) {
								final URI uri = ((IURIEditorInput) input)
										.getURI();
								final File file = new File(uri.getPath());
								filePath = file.getPath();
								eltName = file.getName();
								if (MemChecker.getInstance().isLargeFile(file,
										false)) {

									bigFileList.add(filePath);
									OS2200CorePlugin.logger
											.info("OS 2200 Search-Low memory :" + filePath); //$NON-NLS-1$
									continue;
								}
								obj = new OS2200SearchObject(null, input, file,
										OpenEditorType.LocalFile);

							} else {
								// Other input kinds, nonexistent files included, are skipped
								// silently here, unlike the single-editor search which shows a
								// dialog.
								continue;
							}
							monitor.subTask("Scanning file " + (loop + 1) //$NON-NLS-1$
									+ " of " + editors.length + ": " + eltName); //$NON-NLS-1$ //$NON-NLS-2$
						} catch (PartInitException e) {
							// getEditorInput can fail for an editor that can't be restored; that
							// editor is skipped.
							OS2200CorePlugin.logger
									.debug(e.getMessage(), e);
							continue;
						}

						// Get the wholecontent of current file
						Display.getDefault().syncExec(new Runnable() {

							public void run() {
								// getEditor(true) restores an editor that hasn't been created yet
								// so its document can be read; this must run on the UI thread like
								// any workbench part access.
								IEditorPart ediPart = editors[loop].getEditor(true);
								wholecontent = new String[0];
								if (ediPart instanceof ITextEditor) {
									ITextEditor editor = (ITextEditor) ediPart;
									IDocumentProvider prov = editor
											.getDocumentProvider();
									IDocument doc = prov.getDocument(editor
											.getEditorInput());
									if (isMatchWholeWord) {
										wholecontent = doc.get()
												.replace("\r", "").split("\n");
									} else {
										wholecontent = doc.get().split("\n");
									}
								}
							}
						});

						startSearchOperation(stringSearch, obj, monitor);

						if (monitor.isCanceled())
							return Status.CANCEL_STATUS;

						monitor.worked(1);
					}
					infoAftersearchFinish();
					return Status.OK_STATUS;
				}
			};
			searchjob.setUser(true);
			searchjob.schedule();
		}
	}

	/**
	 * Scans wholecontent line by line and adds each hit to list. Pattern mode wins over whole-word
	 * mode, and with neither a plain substring test is used; case-insensitive branches compare an
	 * upper-cased line against the already upper-cased query.
	 */
	private void startSearchOperation(final String stringSearch,
			OS2200SearchObject obj, IProgressMonitor monitor) {

		// linecount always equals the loop index, i.e. the 0-based line passed to addInSearchList
		// and used for node ranges.
		int linecount = 0;
		noOfSearch = 0;
		boolean isSearchListBig = false;
		int startLine = 0;

		if (isregExp) {
			// / Regular Expression case sensitive
			Pattern pattern = Pattern.compile(stringSearch);

			Matcher matcher = null;

			if (isCaseSensitive) {

				for (int j = 0; j < wholecontent.length; j++) {

					matcher = pattern.matcher(wholecontent[j]);

					if (matcher != null) {
						if (matcher.find()) {

							addInSearchList(wholecontent, linecount,
									numberOfLine);
							noOfSearch++;
							if (list.size() >= MAXSEARCH) {
								isSearchListBig = true;
								addNodeForSearch(startLine, linecount, obj,
										isSearchListBig);
								startLine = linecount;
								noOfSearch = 0;

								if (!isMemoryAvailable(startLine))
									return;
							}
						}
					}
					if (monitor.isCanceled()) {
						return;
					}
					linecount++;
				}

			} else {
				// Regular Expression non case sensitive
				for (int j = 0; j < wholecontent.length; j++) {
					matcher = pattern.matcher(wholecontent[j].toUpperCase());
					if (matcher != null) {
						if (matcher.find()) {
							addInSearchList(wholecontent, linecount,
									numberOfLine);
							noOfSearch++;
							if (list.size() >= MAXSEARCH) {
								isSearchListBig = true;
								addNodeForSearch(startLine, linecount, obj,
										isSearchListBig);
								startLine = linecount;
								noOfSearch = 0;
								if (!isMemoryAvailable(startLine))
									return;
							}
						}
					}
					if (monitor.isCanceled()) {
						return;
					}
					linecount++;
				}
			}
		} else if (isMatchWholeWord) {
			// For Match whole word and case sensitive button
			if (isCaseSensitive) {

				for (int j = 0; j < wholecontent.length; j++) {
					// A whole-word hit needs the query bounded by spaces or line ends: " FOO "
					// inside, " FOO" at the end, "FOO " at the start, or the whole line. Other
					// separators don't count, so "X=FOO;" is no hit for FOO.
					if (wholecontent[j].contains(stringSearch)
							&& (wholecontent[j].contains(" " + stringSearch //$NON-NLS-1$
									+ " ") //$NON-NLS-1$
									|| wholecontent[j].endsWith(" "
											+ stringSearch) //$NON-NLS-1$
									|| wholecontent[j].startsWith(stringSearch
											+ " ") //$NON-NLS-1$
									|| wholecontent[j].equals(stringSearch))) {

						addInSearchList(wholecontent, linecount, numberOfLine);
						noOfSearch++;
						if (list.size() >= MAXSEARCH) {
							isSearchListBig = true;
							addNodeForSearch(startLine, linecount, obj,
									isSearchListBig);
							startLine = linecount;
							noOfSearch = 0;
							if (!isMemoryAvailable(startLine))
								return;
						}
					}
					if (monitor.isCanceled()) {
						return;
					}
					linecount++;
				}
			}

			// For Match whole word and non case sensitive button
			else {
				for (int j = 0; j < wholecontent.length; j++) {

					// Same test on the upper-cased line, since the query was upper-cased by
					// setSearchString.
					if (wholecontent[j]
							.toString()
							.toUpperCase()
							.contains(stringSearch)
							&& (wholecontent[j].toString().toUpperCase()
									.contains(" " + stringSearch + " ") //$NON-NLS-1$ //$NON-NLS-2$
									|| wholecontent[j].toString()
											.toUpperCase().endsWith(
													" " + stringSearch) //$NON-NLS-1$
									|| wholecontent[j].toString()
											.toUpperCase().startsWith(
													stringSearch + " ") //$NON-NLS-1$
									|| wholecontent[j].toString().toUpperCase()
											.equals(stringSearch))) {

						addInSearchList(wholecontent, linecount, numberOfLine);
						noOfSearch++;
						if (list.size() >= MAXSEARCH) {
							isSearchListBig = true;
							addNodeForSearch(startLine, linecount, obj,
									isSearchListBig);
							startLine = linecount;
							noOfSearch = 0;
							if (!isMemoryAvailable(startLine))
								return;
						}
					}

					if (monitor.isCanceled()) {
						return;
					}
					linecount++;
				}
			}

		}

		// If neither regular expression nor whole word is selected then it
		// will handle the default case

		else {

			// For only Case sensitive button selection
			if (isCaseSensitive) {
				for (int j = 0; j < wholecontent.length; j++) {
					// Plain substring test; in the case-insensitive branch below, "abc foo"
					// upper-cased contains "FOO".
					if (wholecontent[j].contains(stringSearch)) {
						addInSearchList(wholecontent, linecount, numberOfLine);
						noOfSearch++;
						if (list.size() >= MAXSEARCH) {
							isSearchListBig = true;
							addNodeForSearch(startLine, linecount, obj,
									isSearchListBig);
							startLine = linecount;
							noOfSearch = 0;
							if (!isMemoryAvailable(startLine))
								return;
						}
					}
					if (monitor.isCanceled()) {
						return;
					}

					linecount++;
				}
			}
			// for only non case sensitive button selection
			else {
				for (int j = 0; j < wholecontent.length; j++) {
					if (wholecontent[j].toString().toUpperCase()
							.contains(stringSearch)) {
						addInSearchList(wholecontent, linecount, numberOfLine);
						noOfSearch++;
						if (list.size() >= MAXSEARCH) {
							isSearchListBig = true;
							addNodeForSearch(startLine, linecount, obj,
									isSearchListBig);
							startLine = linecount;
							noOfSearch = 0;
							if (!isMemoryAvailable(startLine))
								return;
						}
					}
					if (monitor.isCanceled()) {
						return;
					}
					linecount++;
				}
			}

		}

		// add to last file element to tree
		if (list.size() > 0) {
			// Hits left after the last chunk are flushed; once a file was chunked, this final node
			// also carries a line range.
			addNodeForSearch(startLine, linecount, obj, isSearchListBig);
		}

	}

	/**
	 * Called after each flushed chunk; when hasAtleast20MBFreeMemory returns false, it records the
	 * file with the line index reached and tells the caller to stop scanning that file.
	 */
	private boolean isMemoryAvailable(int startLine) {
		if (!MemChecker.getInstance().hasAtleast20MBFreeMemory()) {

			bigFileList.add(filePath + " from line number: " + startLine //$NON-NLS-1$
					+ " onwords.");  //$NON-NLS-1$
			OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" //$NON-NLS-1$
					+ filePath + " from line number: " + startLine
											+ " onwords."); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return true;
	}

	/**
	 * Sends the buffered hits as one node and then clears the buffers. The label is name, optional
	 * line range, path in brackets and hit count, e.g. "A.TXT (lines from:0 to
	 * 1203)[/p/A.TXT]500", and the same string keys searchDetailMap.
	 */
	private void addNodeForSearch(final int startLine, final int endLine,
			OS2200SearchObject obj, boolean isSearchListBig) {
		if (isSearchListBig) {
			// syncExec blocks the Job until the view has taken list and listDetail, which must
			// happen before cleanData clears them below.
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					eView.showSearchResult(eltName + " (lines from:" + startLine //$NON-NLS-1$
							+ " to " + endLine + ")[" + filePath + "]" + list.size(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
							list, listDetail, searchedString,
							searchedStringInput, noOfSearch, scope, isregExp,
							isCaseSensitive, isMatchWholeWord, checkSession);
				}
			});

			searchDetailMap.put(eltName + " (lines from:" + startLine + " to " //$NON-NLS-1$ //$NON-NLS-2$
					+ endLine + ")[" + filePath + "]" + list.size(), obj); //$NON-NLS-1$ //$NON-NLS-2$
		} else {

			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					eView.showSearchResult(eltName + "[" + filePath + "]" //$NON-NLS-1$ //$NON-NLS-2$
							+ list.size(), list, listDetail, searchedString,
							searchedStringInput, noOfSearch, scope, isregExp,
							isCaseSensitive, isMatchWholeWord, checkSession);
				}
			});
			searchDetailMap.put(eltName + "[" + filePath + "]" //$NON-NLS-1$ //$NON-NLS-2$
					+ list.size(), obj);
		}
		cleanData();

	}

	/**
	 * Quick search in the current active editor of the workbench.
	 */
	public void quickSearch(final String stringSearch) {

		// Runs without the dialog: expand settings come from saved settings, where EXPANDLEVEL is
		// a combo index, hence +1; with no saved section expand is on with 2 lines. The query is
		// upper-cased, and the other flags keep whatever values this instance holds.
		if (enableOS2200SearchView()) {
			workbenchSettings = UiPlugin.getDefault().getDialogSettings();
			configServerSection = workbenchSettings
					.getSection("OS2200SearchDialog"); //$NON-NLS-1$

			session++;
			checkSession = session;

			if (configServerSection != null) {
				isExpand = (configServerSection.getBoolean(ISEXPANDCHECK));
				numberOfLine = configServerSection.getInt(EXPANDLEVEL) + 1;
			} else {
				isExpand = true;
				numberOfLine = 2;
			}

			searchedStringInput = stringSearch;
			// createControl reads isSelectedResourceEnable, so after a quick search the page opens
			// with the selected-resource radio disabled until it is set again.
			OS2200SearchAction.isSelectedResourceEnable = false;
			OS2200SearchAction.selectedResource = OS2200SearchAction.Resource.None;

			searchedString = stringSearch.toUpperCase();
			currentEditorSearch(pg, searchedString);
		}

	}

	/**
	 * Finds or opens the results view on the first workbench window's active page, brings it
	 * forward, clears it and the skip lists, and returns true; any exception is logged at debug
	 * level and gives false, so no search starts.
	 */
	private boolean enableOS2200SearchView() {
		// OS2200Search results view will be enabled
		try {
			IWorkbench iW = PlatformUI.getWorkbench();
			IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
			pg = windows[0].getActivePage();

			IViewReference vr = pg
					.findViewReference("com.fenrenix.tde.ui.actions.ExtSearchView"); //$NON-NLS-1$
			if (vr != null) {
				eView = (OS2200SearchView) vr.getView(true);
			}
			// If no reference is found, eView keeps any earlier value, so showView opens the view
			// only when none was resolved before.
			if (eView == null) {
				eView = (OS2200SearchView) pg
						.showView("com.fenrenix.tde.ui.actions.ExtSearchView"); //$NON-NLS-1$
			}
			if (eView != null) {
				pg.showView("com.fenrenix.tde.ui.actions.ExtSearchView"); //$NON-NLS-1$
				eView.cleanview();
				list.clear();
				bigFileList.clear();
				accessDeniedFileList.clear();
				errorFileList.clear();
				return true;
			} else {
				OS2200CorePlugin.logger.error(
						Messages.getString("OpenExtFileSearchPageAction.logMsg3")); //$NON-NLS-1$
			}
		} catch (Exception e) {

			OS2200CorePlugin.logger.debug(e
					.getMessage(), e);
		}
		return false;

	}

	@Override
	public void dispose() {

		// The filters are display-wide, so they must be removed here or they would keep calling
		// this page's listener after the page is gone.
		super.dispose();
		parentShell.getDisplay().removeFilter(SWT.MouseDown, sellListener);
		parentShell.getDisplay().removeFilter(SWT.KeyDown, sellListener);
		OS2200SearchAction.isOS2200SearchEnable = false;
	}

	private void addInSearchList(String[] wholecontent, int linecount,
			int numberOfLine) {

		if (isExpand) {
			List<String> tempList = new ArrayList<String>(numberOfLine * 2 + 1);
			// Adds previous line
			if (linecount >= numberOfLine) {
				for (int i = numberOfLine; i > 0; i--) {
					tempList.add((linecount - (i - 1)) + ": " //$NON-NLS-1$
							+ wholecontent[linecount - i]);
				}
			} else {
				for (int i = linecount; i > 0; i--) {
					tempList.add((linecount - (i - 1)) + ": " //$NON-NLS-1$
							+ wholecontent[linecount - i]);
				}
			}

			// Adds String containing searched text
			tempList.add((linecount + 1) + ": " + wholecontent[linecount]); //$NON-NLS-1$

			// Add next line
			if ((linecount < wholecontent.length - numberOfLine)) {
				for (int i = 1; i <= numberOfLine; i++) {
					tempList.add((linecount + 1 + i) + ": " //$NON-NLS-1$
							+ wholecontent[linecount + i]);
				}
			}

			else {
				for (int i = linecount + 1; i < wholecontent.length; i++) {
					tempList.add((i + 1) + ": " + wholecontent[i]); //$NON-NLS-1$
				}
			}
			listDetail.add(tempList);
		}

		// Every hit goes to list whether or not context is collected.
		list.add((linecount + 1) + ": " + wholecontent[linecount]); //$NON-NLS-1$

	}

	/**
	 * Only a text selection prefills the query; other selections leave selected unset.
	 */
	public void setContainer(ISearchPageContainer container) {

		if (container.getSelection() instanceof TextSelection) {
			TextSelection selection = (TextSelection) container.getSelection();
			selected = selection.getText();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Two-column grid: labels and the input combo use the g2 span of both columns, while scope
		// radios use the 150-pixel scope data.
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;
		parent.setLayout(layout);
		GridData g1 = new GridData();
		g1.horizontalSpan = 1;

		GridData g2 = new GridData();
		g2.widthHint = 200;
		g2.horizontalSpan = 2;

		GridData scope = new GridData();
		scope.widthHint = 150;
		scope.horizontalSpan = 1;

		GridData expansion = new GridData();
		expansion.widthHint = 125;
		expansion.horizontalSpan = 1;

		parentShell = parent.getShell();

		workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		configServerSection = workbenchSettings
				.getSection("OS2200SearchDialog"); //$NON-NLS-1$

		// When OS2200SearchAction.isOS2200SearchEnable is false, initiateOS2200SearchDialog is
		// called on a new action before the widgets are built; dispose sets the flag back to
		// false.
		if (!OS2200SearchAction.isOS2200SearchEnable) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();
			OS2200SearchAction SearchAction = new OS2200SearchAction();
			SearchAction.initiateOS2200SearchDialog(fWindow, true);
		}

		// autoHide is off, so the balloon stays until sellListener hides it on the next mouse or
		// key press.
		infoToolTip = new ToolTip(parent.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
		infoToolTip.setText(""); //$NON-NLS-1$
		infoToolTip.setAutoHide(false);

		Label inputLb = new Label(parent, SWT.NONE);
		inputLb.setText(Messages.getString("OS2200SearchUI.6")); //$NON-NLS-1$
		inputLb.setLayoutData(g2);

		// Input search text box where user can enter a text to search
		inputCombo = new Combo(parent, SWT.BORDER);
		// The history saved by storeValues fills the combo, most recent first.
		if (configServerSection != null
				&& configServerSection.getArray(SEARCHLIST) != null) {
			String[] arrList = configServerSection.getArray(SEARCHLIST);
			for (int i = 0; i < arrList.length; i++) {
				inputCombo.add(arrList[i]);
			}
		}

		inputCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// With no selection the newest history entry is shown; on an empty combo select(0) is
		// ignored and the field stays blank.
		if (selected != null && selected.length() > 0) {
			inputCombo.setText(selected);
		} else {
			inputCombo.select(0);
		}

		caseSensitiveBtn = new Button(parent, SWT.CHECK);
		caseSensitiveBtn.setText("Case Sensitive"); //$NON-NLS-1$
		// Adding regular expression button
		Label regExpLb = new Label(parent, SWT.NONE);
		regExpLb.setText(Messages.getString("OS2200SearchUI.7")); //$NON-NLS-1$

		regExpBtn = new Button(parent, SWT.CHECK);
		regExpBtn.setText(Messages.getString("OS2200SearchUI.8")); //$NON-NLS-1$

		tmpLb = new Label(parent, SWT.NONE);
		tmpLb.setText(""); //$NON-NLS-1$
		tmpLb.setLayoutData(g2);

		// Check box for "Match whole word only"
		wholeWordBtn = new Button(parent, SWT.CHECK);
		wholeWordBtn.setText(Messages.getString("OS2200SearchUI.9")); //$NON-NLS-1$
		wholeWordBtn.setLayoutData(g2);
		// Whole-word and pattern modes exclude each other in the dialog through this listener.
		wholeWordBtn.addSelectionListener(wholeWordselectionListener);

		tmpLb = new Label(parent, SWT.NONE);
		tmpLb.setText(""); //$NON-NLS-1$
		tmpLb.setLayoutData(g2);

		// This group contains Expand Matching Line checkbox and number of lines
		// combo box
		Group expandResultGroup = new Group(parent, SWT.NONE);
		GridLayout layout1 = new GridLayout(2, false);
		layout1.numColumns = 2;
		expandResultGroup.setLayout(layout1);
		GridData Data = new GridData(GridData.FILL_HORIZONTAL);
		Data.horizontalSpan = 2;
		expandResultGroup.setText(Messages.getString("OS2200SearchUI.10")); //$NON-NLS-1$

		// Expand Matching lines Check box
		noOfLineBtn = new Button(expandResultGroup, SWT.CHECK);
		noOfLineBtn.setText(Messages.getString("OS2200SearchUI.11")); //$NON-NLS-1$
		noOfLineBtn.addSelectionListener(selectionListener);

		// Combo contains number of lines to show in search
		noOfLineCombo = new Combo(expandResultGroup, SWT.BORDER
				| SWT.READ_ONLY);
		noOfLineCombo.add("1"); //$NON-NLS-1$
		noOfLineCombo.add("2"); //$NON-NLS-1$
		noOfLineCombo.add("3"); //$NON-NLS-1$

		// Saved state is restored; without it expand is on with index 1, i.e. 2 lines, and the
		// lines combo stays enabled.
		if (configServerSection != null) {
			noOfLineBtn.setSelection(configServerSection.getBoolean(ISEXPANDCHECK));
			noOfLineCombo.select(configServerSection.getInt(EXPANDLEVEL));
			noOfLineCombo.setEnabled(configServerSection.getBoolean(ISEXPANDCHECK));
		} else {

			noOfLineBtn.setSelection(true);
			noOfLineCombo.select(1);
		}

		tmpLb = new Label(parent, SWT.NONE);
		tmpLb.setText(""); //$NON-NLS-1$
		tmpLb.setLayoutData(g2);

		// Radio button for Search Scope
		// This group contains different scope for performing search operation
		scopeGroup = new Group(parent, SWT.NONE);
		GridLayout layout2 = new GridLayout(2, true);
		layout2.numColumns = 2;
		scopeGroup.setLayout(layout2);
		GridData Data1 = new GridData(GridData.FILL_HORIZONTAL);
		Data1.horizontalSpan = 2;
		scopeGroup.setText(Messages.getString("OS2200SearchUI.12")); //$NON-NLS-1$

		selectResourceBtn = new Button(scopeGroup, SWT.RADIO);
		selectResourceBtn.setText(Messages.getString("OS2200SearchUI.13")); //$NON-NLS-1$
		selectResourceBtn.setLayoutData(scope);

		// The selected-resource radio mirrors OS2200SearchAction.isSelectedResourceEnable, both
		// checked and enabled state.
		if (OS2200SearchAction.isSelectedResourceEnable) {
			selectResourceBtn.setSelection(true);
			selectResourceBtn.setEnabled(true);
		} else {
			selectResourceBtn.setSelection(false);
			selectResourceBtn.setEnabled(false);
		}

		openEditorBtn = new Button(scopeGroup, SWT.RADIO);
		openEditorBtn.setText(Messages.getString("OS2200SearchUI.14")); //$NON-NLS-1$
		openEditorBtn.setLayoutData(scope);

		// The open-editors radio starts checked only when the selected-resource radio isn't, so at
		// most one radio starts selected.
		if (OS2200SearchAction.isAllOpenEditorEnable) {
			if (OS2200SearchAction.isSelectedResourceEnable) {
				openEditorBtn.setSelection(false);
			} else {
				openEditorBtn.setSelection(true);
			}
			openEditorBtn.setEnabled(true);
		} else {
			openEditorBtn.setSelection(false);
			openEditorBtn.setEnabled(false);
		}

		// Display filters see every mouse and key press in the application, so any click or key
		// hides the validation balloon.
		parentShell.getDisplay().addFilter(SWT.MouseDown, sellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, sellListener);

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.fenrenix.tde.ui.context_os2200_search"); //$NON-NLS-1$
		// Set the main control
		setControl(parent);

	}

	/**
	 * Shared by both filters; hiding an already hidden balloon has no effect.
	 */
	Listener sellListener = new Listener() {

		public void handleEvent(Event event) {
			// Do management to hide the balloon tool tip on selection

			infoToolTip.setVisible(false);

		}
	};

	/**
	 * Static so it can be called without a page instance; it depends on inputCombo and
	 * infoToolTip, which createControl sets, and places the balloon at an offset from the input
	 * combo.
	 */
	static void setBallonTooltip(String msg) {
		infoToolTip.setMessage(msg);
		infoToolTip.setLocation(inputCombo.toDisplay(inputCombo.getSelection().x + 75, inputCombo
				.getSelection().y + 20));
		infoToolTip.setVisible(true);
	}

	/**
	 * Saves the expand state, the lines combo index and the query history. The query moves to the
	 * front and the list is capped at 10: with 10 entries and a new query, entry 9 is dropped; a
	 * query already at index 4 is moved to the front.
	 */
	private void storeValues() {
		workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		configServerSection = workbenchSettings
				.getSection("OS2200SearchDialog"); //$NON-NLS-1$

		if (configServerSection == null) {
			configServerSection = workbenchSettings
					.addNewSection("OS2200SearchDialog"); //$NON-NLS-1$
		}
		// isExpand holds the value read by setUserSelection in this same performAction call.
		configServerSection.put(ISEXPANDCHECK, (boolean) isExpand);
		configServerSection.put(EXPANDLEVEL, noOfLineCombo.indexOf(noOfLineCombo
				.getText()));

		String searchedText = inputCombo.getText();
		for (int index = 0; index < inputCombo.getItemCount(); index = index + 1) {
			if (searchedText.equals(inputCombo.getItem(index))) {
				inputCombo.remove(index);
				break;
			}
		}

		if (inputCombo.getItemCount() < 10) {
			inputCombo.add(searchedText, 0);
		} else {
			inputCombo.remove(9);
			inputCombo.add(searchedText, 0);
		}
		configServerSection.put(SEARCHLIST, inputCombo.getItems());
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Focus goes to the query field whenever the page is shown, so the user can type at once.
		inputCombo.setFocus();
	}

	/**
	 * Keeps the lines combo enabled only while the expand check box is checked.
	 */
	SelectionListener selectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			if (noOfLineBtn.getSelection())
				noOfLineCombo.setEnabled(true);
			else
				noOfLineCombo.setEnabled(false);
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	};

	/**
	 * Checking whole word unchecks and disables the pattern box; unchecking only enables it again
	 * and leaves it unchecked.
	 */
	SelectionListener wholeWordselectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			if (wholeWordBtn.getSelection()) {
				regExpBtn.setSelection(false);
				regExpBtn.setEnabled(false);

			} else {
				regExpBtn.setEnabled(true);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	};

	/**
	 * Returns the explorer view from the first workbench window's active page, restoring it if
	 * needed, or null when the page or view reference is missing; callers run it on the UI thread.
	 */
	private OFCSView getOFEViewObject() {
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IViewReference vr = pg
					.findViewReference("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
			if (vr != null) {
				OFCSView cView = null;
				cView = (OFCSView) vr.getView(true);
				return cView;
			}
		}
		return null;
	}
}
