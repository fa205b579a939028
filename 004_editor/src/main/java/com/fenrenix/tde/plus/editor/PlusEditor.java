/*
 * Edits Plus source in an Eclipse text editor. It installs its own document provider for each
 * input, and a source viewer that can skip styling when memory is low and print on a background
 * thread. On save of a workspace file it checks that the file can be opened, snapshots marker
 * positions from the annotation model, and rewrites the document with tabs expanded to the editor
 * tab width. It then saves and recreates the markers on their tracked lines. Save As writes to a
 * workspace file, links it into its project through OS2200ProjectUpdate, and closes the editor on
 * the old input. The chained preference store set in initializeEditor supplies the tab width and
 * the line number ruler setting.
 */
package com.fenrenix.tde.plus.editor;

import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.plus.PlusPlugin;
import com.fenrenix.tde.plus.utils.PlusColorManager;
import com.fenrenix.tde.plus.utils.PlusEditorRefreshAction;
import com.fenrenix.tde.plus.utils.PlusHelpContextProvider;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NLSUtility;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.ui.texteditor.ResourceAction;

public class PlusEditor extends TextEditor {
	/**
	 * Created once in the constructor and installed by doSetInput for every non-null input, so all
	 * inputs share this provider.
	 */
	private PlusEditorDocumentProvider ueDocProvider = null;

	/**
	 * Shared with the source viewer configuration built in the constructor; released in dispose.
	 */
	private PlusColorManager colorManager;
	private PlusBreakpointRulerAction plusBreakpointRulerAction;

	/**
	 * Preference key written to the Plus plugin store by toggleLineNumberRuler and matched in
	 * handlePreferenceStoreChanged.
	 */
	private static final String LINE_NUMBER_RULER = "lineNumberRuler";
	/**
	 * Cache for getTitleToolTip; it is filled on the first call.
	 */
	private String titleToolTip = null;
	
	/**
	 * Constructs a PlusEditor.
	 */
	public PlusEditor() {
		super();
		ueDocProvider = new PlusEditorDocumentProvider();
		OS2200CorePlugin.logger.debug("constructor");
		colorManager = new PlusColorManager();
		// Set in the constructor so the configuration is in place before the part control and
		// viewer are created.
		setSourceViewerConfiguration(new PlusSourceViewerConfiguration(colorManager));
	}

	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
	 */
	public void dispose() {
		OS2200CorePlugin.logger.debug("");
		// The color manager is disposed before the superclass tears down the widgets.
		colorManager.dispose();
		super.dispose();	
	}
	
	protected AbstractMarkerAnnotationModel getAnnotationModel() {
		 IDocumentProvider provider= getDocumentProvider();
		 IAnnotationModel model= provider.getAnnotationModel(getEditorInput());
		 // Any other kind of annotation model yields null rather than a cast failure.
		 if (model instanceof AbstractMarkerAnnotationModel)
		 	return (AbstractMarkerAnnotationModel) model;
		 else
		 	return null;
	}
	
	/**
	 * Called when an IEditorInput object is loaded into the editor part.
	 * Setup the document input for this editor
	 */
	protected void doSetInput(IEditorInput input) throws CoreException {
		// Setup override document provider
		if (input == null) {
			// A null input is passed through without touching the document provider.
			super.doSetInput(input);
		} else {
			setDocumentProvider(ueDocProvider);
			super.doSetInput(input);
		}		
	}	

	public void doSave(IProgressMonitor monitor) {

		OS2200CorePlugin.logger.debug("");
		try {

			IDocumentProvider documentProvider = getDocumentProvider();
			IEditorInput editorInput = getEditorInput();
			// OS2200 inputs and inputs that are not workspace files take the plain save, with no
			// tab expansion and no marker handling.
			if (editorInput instanceof OS2200FileEditorInput || !(editorInput instanceof IFileEditorInput)) {
				super.doSave(monitor);
				return;
			}
			IFileEditorInput fileInput = (IFileEditorInput) editorInput;
			IFile file = fileInput.getFile();
			IPath path = file.getFullPath();
			String workFile = null;
			try {
				// Segment 1 of the full path is the member directly under the project; for
				// /PROJ/FOO.PLS that is FOO.PLS.
				IResource r = file.getProject().findMember(path.segment(1));
				if (r instanceof IFile) {
					IFile tFile = (IFile) r;
					workFile = getworkFile((IFile) r);
					IPath filePath = tFile.getRawLocation();
					FileInputStream fis = null;
					if (filePath != null) {
						// The stream is opened and closed at once only to probe that the file can
						// be opened. Any exception goes to ExclusiveFileLockChecker with the
						// project's workFile name, and the save is abandoned.
						fis = new  FileInputStream(filePath.toOSString());
						fis.close();
					}
				}
			} catch (Exception ex) {
				String tMsg = ex.getMessage();
				ExclusiveFileLockChecker.HandleForExclusiveFileHold(tMsg, workFile, tMsg);
				return;
			} 

			AbstractMarkerAnnotationModel markerModel = getAnnotationModel();
			IDocument doc = documentProvider.getDocument(editorInput);

			IMarker[] foundMarkers = file.findMarkers(null, true,IResource.DEPTH_INFINITE);
			int markerCount = foundMarkers.length;
			ArrayList markerCopies = new ArrayList();
			for (IMarker marker: foundMarkers) {
				// The annotation model's position follows unsaved edits, while the CHAR_START and
				// LINE_NUMBER attributes still hold the values from the last save, so the start
				// and its line are taken from the model.
				Position position = markerModel.getMarkerPosition(marker);
				// A marker with no position is not in the model, so the save leaves it in place.
				if (position == null)
					continue;
				Integer charStart = position.getOffset();
				
				// The snapshot must be taken before doc.set, because replacing the whole text
				// discards the positions the model is tracking.
				MarkerCopy mc = new MarkerCopy(marker.getAttributes(),(Integer) marker.getAttribute(IMarker.CHAR_END),
						charStart,doc.getLineOfOffset(charStart)+1,marker.getType());
				markerCopies.add(mc);
				
			}
			// Expand the tabs in the document before saving, then recreate the markers afterwards,
			// on the lines tracked by the annotation model.
			// Replacing the whole text turns every tab into spaces using the editor tab width;
			// OS2200 inputs returned above are saved without this.
			StringBuffer expanded = expandDoc(doc);
			doc.set(expanded.toString());

			// The expanded text is saved through the superclass before any marker is recreated.
			super.doSave(monitor);
			for (Iterator iter = markerCopies.iterator();iter.hasNext();) {
				MarkerCopy mcopy = (MarkerCopy) iter.next();
				String markerType = mcopy.type;
				if (markerType.equals("com.fenrenix.tde.plus.plusLineBreakpointMarker")) {

					try {
						
						// Expanding the tabs moved the offsets, so the breakpoint covers its line
						// in the saved document. IDocument lines are zero-based and marker line
						// numbers are one-based, hence the -1.
						int lineNumber = mcopy.lineNumber;
						Integer lineNumberObject = Integer.valueOf(lineNumber);
						Integer cStart = doc.getLineOffset(lineNumber-1);
						Integer cEnd = cStart + doc.getLineInformation(lineNumber-1).getLength();
						
						Map attributes = new HashMap(10);
						// The new breakpoint object is not kept, and it gets an empty attribute
						// map, so the old marker's other attributes are not carried over.
						new PlusLineBreakpoint(file, lineNumberObject.intValue(), cStart.intValue(), cEnd.intValue(), true, attributes);
						
					} catch (BadLocationException e) {

					}
				} else {
					// The copy drops both character offsets because they predate tab expansion.
					// Without them the recreated marker is placed by its line number alone.
					Map markerAttributes = new HashMap(mcopy.attributes);
					markerAttributes.remove(IMarker.CHAR_START);
					markerAttributes.remove(IMarker.CHAR_END);
					if (mcopy.lineNumber > 0)
						MarkerUtilities.setLineNumber(markerAttributes, mcopy.lineNumber);
					MarkerUtilities.createMarker(file, markerAttributes, mcopy.type);
				}
			}
		} catch (CoreException | BadLocationException e) {
			// Failures from marker lookup, marker creation or line lookup end the save handling
			// with an error dialog; markers not yet recreated are not restored.
			e.printStackTrace();
			MessageDialog.openError(getSite().getShell(), "Problems During Save",
					NLSUtility.format("Problems occurred while saving. {0}", e.getMessage()));
		}
	}

	/**
	 * Snapshot of one marker taken before the document is rewritten: its attributes, its stored
	 * end offset, the start from the annotation model, the one-based line and the marker type,
	 * which selects how doSave recreates it.
	 */
	class MarkerCopy {
		Map attributes;
		Integer charEnd;
		Integer charStart;
		Integer lineNumber;
		String type;
		MarkerCopy(Map attributes, Integer charEnd, Integer charStart, Integer lineNumber, String type) {
			this.attributes = attributes;
			this.charEnd = charEnd;
			this.charStart = charStart;
			this.lineNumber = lineNumber;
			this.type = type;
		}
	}
	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#performSave(boolean, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {
		
		IDocumentProvider provider= getDocumentProvider();
		if (provider == null)
			return;
	
		try {
			
			// aboutToChange and the changed call in finally bracket the save, so the provider is
			// notified even when saving throws or is cancelled.
			provider.aboutToChange(getEditorInput());			
			IEditorInput input = getEditorInput();
			provider.saveDocument(progressMonitor, input, getDocumentProvider().getDocument(input), overwrite);
			
			editorSaved();
				
		} catch (CoreException x) {
			IStatus status= x.getStatus();
			// A cancelled save returns quietly; the finally block still runs.
			if (status != null && status.getSeverity() == IStatus.CANCEL)
				return; // ignore
			handleExceptionOnSave(x, progressMonitor);
		} finally {
			provider.changed(getEditorInput());	
		}
	}
		
	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#validateState(IEditorInput)
	 */
	protected void validateState(IEditorInput input) {
		IFileEditorInput fileInput;
		try {
			// Only workspace file inputs reach super.validateState; other inputs are not validated
			// here. A CoreException from the marker lookups is only printed.
			if (input instanceof IFileEditorInput) {
				fileInput = (IFileEditorInput) input;
				IFile file  = fileInput.getFile();
				IMarker[] markers = file.findMarkers(null,true,IResource.DEPTH_INFINITE);
				int markerCount = markers.length;
				super.validateState(input);
				markers = file.findMarkers(null,true,IResource.DEPTH_INFINITE);
				int c = markers.length;

			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
	}
	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#initializeEditor()
	 */
	protected void initializeEditor() {
		OS2200CorePlugin.logger.debug("");
		// The store must be set here, before getTabSize or the line number ruler read from it.
		setPreferenceStore(createCombinedPreferenceStore());
		setHelpContextId("com.fenrenix.tde.plus.core.help");
		setEditorContextMenuId("#PlusEditorContext");
		setCompatibilityMode(false);
	}

	
	private IPreferenceStore createCombinedPreferenceStore() {
		OS2200CorePlugin.logger.debug("");
		IPreferenceStore plusStore = PlusPlugin.getDefault().getPreferenceStore();
		IPreferenceStore generalTextStore = EditorsUI.getPreferenceStore();
		// The Plus store comes first in the chain, so a tab width or ruler setting there overrides
		// the general text editor setting.
		return new ChainedPreferenceStore(new IPreferenceStore[] { plusStore, generalTextStore });
	}


	private int getTabSize() {
		OS2200CorePlugin.logger.debug("");
		IPreferenceStore preferences = getPreferenceStore();
		// Feeds insertTabString, so the saved text is expanded with the width the editor currently
		// uses.
		int tabsize = preferences.getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_TAB_WIDTH);
		return tabsize;
	}

	/**
	 * Source viewer that skips presentation updates when memory is short, runs content assist
	 * directly, and prints on a separate thread.
	 */
	class PlusSourceViewer extends SourceViewer {
		public PlusSourceViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler overviewRuler, int styles) {
			super(parent, ruler, overviewRuler, PlusEditor.this.isOverviewRulerVisible(), styles);
			OS2200CorePlugin.logger.debug("constructor");
		}
		
		public void changeTextPresentation(TextPresentation presentation, boolean controlRedraw) {
			// When the memory check fails, the new presentation is dropped with a warning and the
			// old styling stays on screen.
			if (MemChecker.getInstance().hasEnoughMemory(false, true) == true) {
				super.changeTextPresentation(presentation, controlRedraw);
			} else {
				OS2200CorePlugin.logger.warn("Not enough memory to changeTextPresentation in PlusEditor.");
			}

		}
		
		
		public void doOperation(int operation) {
			OS2200CorePlugin.logger.debug("");
			// Operations are ignored while there is no text widget or while redraw is switched
			// off.
			if (getTextWidget() == null || !redraws())
				return;

			switch (operation) {
				case CONTENTASSIST_PROPOSALS: {
					// Content assist goes straight to the viewer's assistant rather than through
					// the superclass.
					fContentAssistant.showPossibleCompletions();
					return;
				}
				default:
					super.doOperation(operation);
			}
		}

		protected void print() {
			PrintDialog dialog = new PrintDialog(getControl().getShell(), SWT.PRIMARY_MODAL);
			Point p = getSelectedRange();
			// p.y is the selection length, so any non-empty selection preselects Selection as the
			// print scope.
			if (p.y > 0)
				dialog.setScope(PrinterData.SELECTION);
			PrinterData data = dialog.open();
			if (data != null) {
				final Printer printer = new Printer(data);
				// The print runnable is obtained on the UI thread and run on its own thread; the
				// printer is disposed only after printing finishes.
				final Runnable styledTextPrinter = getTextWidget().print(printer);
				Thread printingThread = new Thread("Printing") {
					public void run() {
						styledTextPrinter.run();
						printer.dispose();
					}
				};
				printingThread.start();
			}
		}
	}



	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		OS2200CorePlugin.logger.debug("");
		// The overview ruler must exist before the viewer is built, because the constructor
		// receives it through getOverviewRuler.
		fOverviewRuler = createOverviewRuler(getSharedColors());
		ISourceViewer viewer = new PlusSourceViewer(parent, ruler, getOverviewRuler(), styles);
		// Called for its effect of creating the decoration support bound to this viewer; the
		// return value is not needed.
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}


	public void createPartControl(Composite parent) {
		OS2200CorePlugin.logger.debug("");
		super.createPartControl(parent);		
	}
	
	/**
	 * Get the document associated with this editor input
	 */
	public IDocument getDocument() {
		OS2200CorePlugin.logger.debug("");
		IDocumentProvider documentProvider = getDocumentProvider();
		IDocument document = documentProvider.getDocument(getEditorInput());
		return document;
	
	}
	

	/*
	 * @see org.eclipse.ui.texteditor.TextEditor#initializeKeyBindingScopes()
	 */
	protected void initializeKeyBindingScopes() {
		OS2200CorePlugin.logger.debug("");
		setKeyBindingScopes(new String[] { "com.fenrenix.plus.editor.PlusEditorScope" });  
	}	
	
	public Object getAdapter(Class required) {
		if (required == IContextProvider.class) {
			OS2200CorePlugin.logger.info("PlusEditor Adapter "+required.getName());
			// Each request gets a new help context provider; other adapter types go to the
			// superclass.
			return new PlusHelpContextProvider();
		}
		return super.getAdapter(required);
	}

	private int insertTabString(StringBuffer buffer, int offsetInLine) {
		int tabsize = getTabSize();

		// Pads to the next tab stop. With a tab width of 4 at column 5, 5 % 4 is 1, so 3 spaces
		// are added and the next column is 8. At column 8 a full 4 spaces are added.
		int remainder= offsetInLine % tabsize;
		remainder= tabsize - remainder;
		for (int i= 0; i < remainder; i++)
			buffer.append(' ');
		return remainder;
	}

	private String expandTabs(String line) {
		StringBuffer buf= new StringBuffer();
		// offset is the column within this line; the caller passes one line at a time, so it
		// restarts at 0 for each line.
		int offset= 0;
		for (int i= 0, length= line.length(); i < length; i++) {
			
			char ch= line.charAt(i);
			if (ch == '\t')
				offset+= insertTabString(buf, offset);
			else {
				buf.append(ch);
				++offset;
			}
		}
		return buf.toString();
	}


	private StringBuffer expandDoc(IDocument doc) {
		int lineCount = doc.getNumberOfLines();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lineCount; i++) {
			try {
				int offset = doc.getLineOffset(i);
				// getLineLength includes the line delimiter, so each appended line keeps its own
				// break and the concatenation keeps the document's line structure.
				int lineLength = doc.getLineLength(i);
				String s = doc.get(offset, lineLength);
				s = expandTabs(s);
				b.append(s);
			} catch (BadLocationException e) {
				OS2200CorePlugin.logger.debug(e);
				// A line that cannot be read is logged and left out of the rebuilt text.
				continue;
			}
		}
		return b;
	}

	protected void createActions() {
	
		super.createActions();
		
		
		plusBreakpointRulerAction = new PlusBreakpointRulerAction(this, getVerticalRuler());
		// Registering under RulerDoubleClick makes a double click on the vertical ruler run the
		// breakpoint action.
		setAction("ManagePlusBreakpoints", plusBreakpointRulerAction);
		setAction("RulerDoubleClick", getAction("ManagePlusBreakpoints"));

		
		ResourceAction action = new ResourceAction(PlusEditorMessages.getResourceBundle(), "PlusEditor.ToggleLineNumbersAction.", IAction.AS_CHECK_BOX) {

			public void run() {
				toggleLineNumberRuler();
			}

		};
		
		PlusEditorRefreshAction plusEditorRefreshAction = new PlusEditorRefreshAction(getSite());
		plusEditorRefreshAction.setActionDefinitionId(IWorkbenchCommandConstants.FILE_REFRESH);
		// Refresh is marked state dependent so its enablement is updated with the editor state.
		markAsStateDependentAction(ITextEditorActionConstants.REFRESH, true);
		setAction(ITextEditorActionConstants.REFRESH, plusEditorRefreshAction);		

		action.setActionDefinitionId("org.eclipse.ui.editors.lineNumberToggle");	
		setAction("Linenumbers.Toggle", action);
	}
	
	private void toggleLineNumberRuler() {
		IPreferenceStore store = PlusPlugin.getDefault().getPreferenceStore();
		// Writes to the Plus store, which is first in the chain. The chained store passes the
		// change on as an event, and handlePreferenceStoreChanged reacts to it.
		store.setValue(LINE_NUMBER_RULER, !isLineNumberRulerVisible());		
	}

	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {

		ISourceViewer sourceViewer= getSourceViewer();
		// Changes that arrive before the viewer exists are ignored entirely, including the
		// superclass handling.
		if (sourceViewer == null)
			return;

		String property= event.getProperty();

		// The line number column is reinitialised here; all preference changes are then passed
		// to the superclass.
		if (property.equals(LINE_NUMBER_RULER) && fLineNumberRulerColumn != null) {
			initializeLineNumberRulerColumn(fLineNumberRulerColumn);
		} 
		super.handlePreferenceStoreChanged(event);

	}
	
	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#isEditorInputReadOnly()
	 */
	public boolean isEditorInputReadOnly() {
		// Reports every input as writable, whatever the underlying resource says.
		return false;
	}
	
	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#performSaveAs(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void performSaveAs(IProgressMonitor progressMonitor) {
	
		Shell shell= getSite().getShell();
		
		SaveAsDialog dialog= new SaveAsDialog(shell);
		IEditorInput input= getEditorInput();
		// Workspace files are preselected in the dialog; OS2200 and file-store inputs offer only
		// an uppercase name.
		if (input instanceof IFileEditorInput)
			dialog.setOriginalFile(((IFileEditorInput)input).getFile());
		else if (input instanceof OS2200FileEditorInput)
			dialog.setOriginalName(((OS2200FileEditorInput)input).getName().toUpperCase());
		else if (input instanceof FileStoreEditorInput)
			dialog.setOriginalName(((FileStoreEditorInput)input).getName().toUpperCase());
		
		dialog.open();
		
		IPath filePath= dialog.getResult();
		// A null result means the dialog was dismissed, and this is reported as a cancelled
		// operation.
		if (filePath == null) {
			if (progressMonitor != null) {
				progressMonitor.setCanceled(true);
			}
			return;
		}
		
		IDocumentProvider provider= getDocumentProvider();
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();    
		// The handle is resolved from the workspace path; the file need not exist until
		// saveDocument writes it.
		IFile file = workspace.getRoot().getFile(filePath);					
		FileEditorInput newInput = new FileEditorInput(file);
		
		if (provider == null)
			return;
		
		boolean success= false;
		try {
			
			provider.aboutToChange(newInput);
			// The current content of the old input's document is written to the new input,
			// overwriting any existing file.
			provider.saveDocument(progressMonitor, newInput, provider.getDocument(input), true);
			success= true;
						
		} catch (CoreException x) {
			IStatus status= x.getStatus();
			// A cancelled save shows no dialog; any other failure shows the error and leaves
			// success false.
			if (status == null || status.getSeverity() != IStatus.CANCEL) {
				String title= "Problems During Save As...";
				String msg= NLSUtility.format("Save could not be completed. {0}", x.getMessage());
				MessageDialog.openError(shell, title, msg);
			}
		} finally {
			provider.changed(newInput);
		}
		
		if (progressMonitor != null) {
			progressMonitor.setCanceled(!success);
			// the save's task ends here; the link's begins in addLinks
			progressMonitor.done();
		}
		if (!success)
			return;
				
		ArrayList elementSelectionList = new ArrayList();
		// The subtype is the file extension, so FOO.PLS gives PLS, or "<default>" when the name
		// has no extension.
		String subType = "<default>";
		if (file.getFileExtension() != null)
			subType = file.getFileExtension();
		ElementSelectionObject selection = new ElementSelectionObject(file.getName(), file.getName(), subType);
		elementSelectionList.add(selection);

		try {
			// Failures while linking are only printed, so the old editor is still closed
			// afterwards.
			OS2200ProjectUpdate.addLinks(file.getProject(), elementSelectionList, progressMonitor);
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		if (progressMonitor != null)
			progressMonitor.done();

		if (success) {
			// After a successful Save As, the editor on the old input in this editor's page is
			// closed without saving.
			IWorkbenchPage page = getSite().getPage();
			// The editor found for the old input in this page is closed without saving.
			IEditorPart precompareEditor = page.findEditor(input);
			page.closeEditor(precompareEditor,false);	
		} 

	}
	
	/*
	 * @see org.eclipse.ui.part.WorkbenchPart#getPartName()
	 */
	public String getPartName() {
		// Every part name read or set through this editor comes out in uppercase.
		return super.getPartName().toUpperCase();
	}
	
	/*
	 * @see org.eclipse.ui.part.WorkbenchPart#setPartName(java.lang.String)
	 */
	protected void setPartName(String partName) {
		super.setPartName(partName.toUpperCase());

	}

	
	public String getTitleToolTip()
	{
		// Computed from the editor input on the first request and reused afterwards.
		if (titleToolTip == null)
		  titleToolTip  = EditorRelatedUtils.getPathIn2200Format(getEditorInput(), null);
		return titleToolTip;
	}
	
	/**
	 * Returns the 'workFile' property of the file's project.
	 * @param file the file whose project is queried.
	 * @return A workfile name string.
	 */
	private String getworkFile (IFile file) throws CoreException {
		IProject project = file.getProject();
		Properties projProps = OS2200ProjectUpdate.getProperties(project);
		// Gives null when the project properties have no workFile entry; doSave uses the value
		// only in its lock message.
		String workFile  = projProps.getProperty("workFile");
		return workFile;
	}
	
}
