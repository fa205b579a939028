package com.fenrenix.tde.core;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class PDPCopyProc {

	
	/**
	 * Padding so that substring(6,72) never throws on a short or empty line. Any line is at least
	 * 80 characters once padded, and indexes 6 to 71 are columns 7 to 72.
	 */
	private final String EIGHTY_SPACES = "                                                                                "; //$NON-NLS-1$ 
	private final String COMMENT_CHAR = "*"; //$NON-NLS-1$
	private final String PERIOD = ".";   //$NON-NLS-1$
	private final String SLASH = "/"; //$NON-NLS-1$
	private final String EMPTY_STR = ""; //$NON-NLS-1$
	private final String PROC = " PROC"; //$NON-NLS-1$
	private final String HASH = "#"; //$NON-NLS-1$
		
	
	private String EditorContent;
	private IDocument doc;
	
	private static PDPCopyProc instance = null;
	private boolean returnValue = false;
	/** The input and text of the editor that a check after save runs on; null for the active editor. */
	private IEditorInput savedInput;
	private IDocument savedDocument;

		
	class PDPCopyProcDialog extends SelectionStatusDialog {
		
		private Text PDPcopyProcText;
		/** The saved input this dialog runs PDP for, kept for its OK; null for the active editor. */
		private final IEditorInput editorInput = savedInput;
		
		protected PDPCopyProcDialog(Shell parentShell) {
			super(parentShell);
		}
		
		protected Control createDialogArea(Composite parent) {
			
			OS2200CorePlugin.logger.debug("Entered creatDialogArea method of PDPCopyProcDialog class");  //$NON-NLS-1$
			
			// The suggested PDP path is appended upper-cased. If the path is empty, only the
			// "@PDP,UC " prefix is shown.
			String procText = "@PDP,UC ";
			String pdpText = getInitialValuesforPdp();
			
			if (pdpText != null) {
				pdpText = pdpText.toUpperCase();
				procText = procText + pdpText;
			}
			
			//Adding help facility
	        setHelpAvailable(true);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.fenrenix.tde.ui.PDP_Copy_Proc");  //$NON-NLS-1$
			parent.getShell().setText(Messages.getString("PDPCopyProcDialog.title")); //$NON-NLS-1$
						
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			parent.setLayout(layout);
			
			Label copyProcLabel = new Label(parent, SWT.NONE);
			copyProcLabel.setText(Messages.getString("PDPCopyProcDialog.label")); //$NON-NLS-1$
			GridData gridData = new GridData();
			gridData = new GridData();
			gridData.verticalAlignment = SWT.TOP;
			copyProcLabel.setLayoutData(gridData);
			
			PDPcopyProcText = new Text(parent, SWT.BORDER);
			PDPcopyProcText.setTextLimit(250);
			gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.grabExcessHorizontalSpace = true;
			PDPcopyProcText.setLayoutData(gridData);
			PDPcopyProcText.setText(procText);
			
			PDPcopyProcText.addListener (SWT.Modify, pdpTextBoxModifyListener);
			
			return parent;
		}
		
		
		/**
		 * OK stays enabled only while the field holds something other than blanks.
		 */
		private Listener pdpTextBoxModifyListener  = new Listener() {
	         public void handleEvent(Event e) {
	        	String pdpText = PDPcopyProcText.getText().trim();
	        	getButton(Window.OK).setEnabled(pdpText != null && pdpText.length() > 0);	        	
	         }
	     };

		@Override
		protected void okPressed() {
				
			OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
			
			// Read before super.okPressed(), which closes the dialog and disposes the text widget.
			final String pdpCommand = PDPcopyProcText.getText().trim();
			
			super.okPressed();
			
			TelnetCall telnetObject = new TelnetCall();
			
			// The command runs on the UI thread, and the busy cursor shows until it returns.
			BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
				public void run() {
					telnetObject.executeCommand(pdpCommand, editorInput);
				}
			});

		}
		
		/**
		 * This dialog produces no selection result; the command is taken straight from the text
		 * field in okPressed.
		 */
		protected void computeResult() {
			
		}

		/**
		 * Returns the initial PDP path for the active editor.
		 */
		private String getInitialValuesforPdp() {
			OS2200CorePlugin.logger.debug("Entered getIntialValuesforPdp method"); //$NON-NLS-1$
			
			String filePath = EMPTY_STR;
			String pdpPath = EMPTY_STR;
			
			// An OS2200 input yields a path only when its share is not nShare. A plain workspace
			// file yields the workFile property with everything up to and including the first '#'
			// removed, followed by the file name with every '.' turned into '/'. For example,
			// "A#B." and "P1.SRC" give "B.P1/SRC".
			IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			IEditorInput in = editorInput != null ? editorInput : iep != null ? iep.getEditorInput() : null;
			if(in!=null){
				if(in instanceof OS2200FileEditorInput && ((OS2200FileEditorInput)in).isOS2200File() ){
	                OS2200FileEditorInput input = (OS2200FileEditorInput)in;
	               	               
	                if(!input.getFileShare().equals(OS2200ProjectUpdate.Share.nShare)){
	                	filePath = input.getPath().toOSString();
	                }
	                if (!filePath.isEmpty()) {
		                pdpPath = getInitialPdpPath(filePath);
	                }
	                return pdpPath;
				}else if(in instanceof IFileEditorInput){
					try {
						IFile file = ((IFileEditorInput)in).getFile();
						Properties props = OS2200ProjectUpdate.getProperties(file.getProject());
						String workfile = props.getProperty("workFile");  //$NON-NLS-1$
						if(workfile.contains(HASH)){
					    	workfile = workfile.substring(workfile.indexOf(HASH)+HASH.length());
					     }
						filePath = file.getLocation().toOSString();
						filePath = filePath.substring(filePath.lastIndexOf(File.separator)+1);
						if(filePath.contains(PERIOD)){
							filePath = filePath.replace(PERIOD, SLASH);
						}
						pdpPath = workfile+filePath;
					    return pdpPath;
					} catch (Exception e) {						
						OS2200CorePlugin.logger.error(e.getMessage(),e);
					}
				}
			}
			
			return pdpPath;
		}
	}
	
	private PDPCopyProc() {

	}
	
	
	/**
	 * Created on the first call and reused after that, so the cached editor content carries over
	 * between calls.
	 */
	public static PDPCopyProc getPDPCopyProcInstance() {
		if(instance == null) {
			instance = new PDPCopyProc();
		}

		return instance;
				
	}
	
	
	/**
	 * Runs the check of checkAndPerformPdp() on a saved editor's input and text rather than the active
	 * editor: they are read at the save, as the editor may close after it.
	 */
	public boolean checkAndPerformPdp(IEditorInput saved, IDocument document) {
		savedInput = saved;
		savedDocument = document;
		try {
			return checkAndPerformPdp();
		} finally {
			savedInput = null;
			savedDocument = null;
		}
	}

	/**
	 * Checks the preference setting for PDP copy proc and whether the active editor
	 * holds a procedure; if so, performs the PDP copy proc.
	 */
	public boolean checkAndPerformPdp(){
		// Reset because the instance is reused. syncExec blocks until the runnable has run, so the
		// value read afterwards is the one it set.
		returnValue = false;
		OS2200CorePlugin.logger.debug("Performing PDP checks and operations");  //$NON-NLS-1$
		final IPreferenceStore store = PlatformUI.getPreferenceStore();
		boolean operationSuccess = false;

		if (store.getBoolean("Check for PDP Copy Proc after save") && getPDPCopyProcInstance().isProcedure(false) ) {  //$NON-NLS-1$
			// PDP runs on the host element, which gets the saved text first
			OS2200GeneralEditListener.copyFile(savedInput != null ? savedInput : PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getActiveEditor().getEditorInput());
			Display.getDefault().syncExec(new Runnable(){
	 			public void run(){
	 				boolean operationSuccess = getPDPCopyProcInstance().performPDPCopyProc();
	 				if (operationSuccess) {
	 					OS2200CorePlugin.logger.info("PDP Copy Proc performed");  //$NON-NLS-1$
	 					returnValue = true;
	 				}
	 			}
			});
	 		return returnValue;
		} else {
			OS2200CorePlugin.logger.info("PDP Copy Proc not performed");//$NON-NLS-1$
		}
		return operationSuccess;
	}
	
	
	/**
	 * Performs PDP copy proc functionality once check for PDP is done and condition met.
	 */
	public boolean performPDPCopyProc(){
		OS2200CorePlugin.logger.debug("Entered perfromPDPCopyProc method");  //$NON-NLS-1$
		
		PDPCopyProcDialog createDialog = new PDPCopyProcDialog(Display.getDefault().getActiveShell());
		createDialog.open();
		// Returns true whether the user pressed OK or cancelled.
		return true;
	}
	

	/**
	 * Pass true to reuse the content from the previous read instead of reading the editor again.
	 */
	public boolean isValidEditor(boolean hasContent) {
		OS2200CorePlugin.logger.debug("Entered isValid method");  //$NON-NLS-1$
		if(!hasContent)
			readCurrentEditorCurrent();

		if (EditorContent == null) {			
		} else {
			return true;
		}
		
		OS2200CorePlugin.logger.debug("is not a valid editor");  //$NON-NLS-1$
		return false;
		
	}
	
	/**
	 * Quick test first: the upper-cased text must contain " PROC" and " END". Then the first line
	 * that is neither a comment nor blank must end in " PROC" once all periods are removed. For
	 * example, "  X PROC." becomes "X PROC".
	 */
	public boolean isProcedure(boolean hasContent) {
		OS2200CorePlugin.logger.debug("Entered isProcedure method");  //$NON-NLS-1$
		if(!hasContent)
			readCurrentEditorCurrent();
		String line;		
		
		if (EditorContent == null) {
			OS2200CorePlugin.logger.debug("Editorcontent is null");			 //$NON-NLS-1$
			return false;
		}
				
		if(EditorContent.contains(PROC) && EditorContent.contains(" END")){ //$NON-NLS-1$
			OS2200CorePlugin.logger.debug("editor needs to be validated further for COBOL procedure"); //$NON-NLS-1$
		} else {
			return false;
		}
		
		// doc comes from the same read as EditorContent. Line lengths include the delimiter, so
		// index stays on the next line's start, and trim removes the delimiter.
		int lines = doc.getNumberOfLines();
		int index = 0;		
		for (int i = 0; i < lines; i++) {
		    try {
		    	int lineLength = 0;
				lineLength = doc.getLineLength(i);
		    	line = doc.get(index, lineLength);
		    	index = index+lineLength;
		    	
				// A comment character at the start of columns 7-72 marks a comment line
				if((line+EIGHTY_SPACES).substring(6,72).startsWith(COMMENT_CHAR)){ 
					continue;
					}
				line = line.trim();
				if(line.length()<=0){
					continue;
				}
				
				// The first non-comment, non-empty line decides
				if(line.endsWith(PERIOD)){
					line = line.replace(PERIOD,EMPTY_STR);
				}
				
				line = line.toUpperCase();
				
				if (!line.endsWith(PROC)) {
					return false;
				}
				
				return true;
			} catch (BadLocationException e) {
				// A bad offset is logged, and the scan moves on to the next line.
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			}
			
			
		}
		
		return false;
	}
	
	protected void readCurrentEditorCurrent() {
		OS2200CorePlugin.logger.debug("Entered readCurrrentEditorContent method");  //$NON-NLS-1$
		// Cleared first so that a failure or an unsupported editor is reported as no content. Only
		// the default text editor and the UDT editor are read, and only from the first workbench
		// window. A check after save reads the text of the editor that was saved.
		EditorContent = null;
		if (savedDocument != null) {
			doc = savedDocument;
			EditorContent = doc.get().toUpperCase();
			return;
		}
	    try{
	IEditorPart activeEditor = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getActiveEditor();
		if (activeEditor != null) {
			if (activeEditor instanceof ITextEditor) {
				if (activeEditor.getSite().getId().equalsIgnoreCase("org.eclipse.ui.DefaultTextEditor") ||
						activeEditor.getSite().getId().equalsIgnoreCase("com.fenrenix.os2200.editor.UDTEditor"))
				{
				ITextEditor editor = (ITextEditor) activeEditor;
				IDocumentProvider prov = editor.getDocumentProvider();
				doc = prov.getDocument(editor.getEditorInput());
				EditorContent = doc.get().toUpperCase();
				OS2200CorePlugin.logger.debug("Editor contents are copied to EditorContent"); //$NON-NLS-1$
				}
			}
		}
	     } catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
	     }
	}
	
	/**
	 * Drops everything up to and including the first '#'. A path without '#' is returned
	 * unchanged.
	 */
	private String getInitialPdpPath(String location) {
		OS2200CorePlugin.logger.debug("Entered getInitialPdpPath");  //$NON-NLS-1$
		String path = OS2200FileInterface.getPath(location, 1);
		 if(path.contains(HASH)){
		    	path = path.substring(path.indexOf(HASH)+HASH.length());
		     }
		return path;
	}
}
