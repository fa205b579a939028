/*
 * Opens the element named under the caret of the active editor. While a busy cursor shows, it
 * takes the word around the caret and gives it, with the editor text before the caret, to
 * ConstructFileNameUtil to build a full file name. It then reads a connection name from the editor
 * input and passes both to the OFCSView. The fields are shared between the steps: getCursorString
 * sets document and offset, and run then reads them, so getCursorString must be called first.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OFCSView;

import java.util.Properties;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class OpenEltFromRunstreamUtil {

	private IEditorPart edtPart = null;
	private IDocument document = null;
	private String selectedString;
	private String wholeContent;
	/**
	 * Caret offset saved by getCursorString; run later uses it as the end of the context text.
	 */
	int offset = 0;

	public OpenEltFromRunstreamUtil() {
		super();
	}
	
	/**
	 * This method opens element from runstream.
	 *
	 * @return void
	 */
	public void openElementFromRunStream(final boolean quickOpenMode) {
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() 
		{
			public void run() 
			{
				IWorkbenchPage page = PlatformUI.getWorkbench()
	    		.getActiveWorkbenchWindow().getActivePage();
	    		if (page != null) {
	    			edtPart  = page.getActiveEditor();
	    			
	    			if (edtPart != null) {
	    				try {

	    					// Sets document and offset as a side effect. It yields "" on any
	    					// failure, and the blank check below then skips all further work.
	    					selectedString = getCursorString();                    
	    					if (selectedString.trim().length() > 0) {
	    						// Only the text up to the caret is passed, so the backward line
	    						// scans in ConstructFileNameUtil start from the lines just above
	    						// the selection.
	    						wholeContent = document.get(0, offset);
	    						ConstructFileNameUtil cfnu = new ConstructFileNameUtil();
	    						selectedString = cfnu.getFileName (wholeContent, selectedString);
	    						IEditorInput input = edtPart.getEditorInput();
	    						// Stays null when the input is neither input type handled below or
	    						// its project properties cannot be read.
	    						String ConnectionName = null;
	    						if (input instanceof FileEditorInput) 
	    						{
	    							try {
	    								Properties pro = OS2200ProjectUpdate
	    										.getProperties(((FileEditorInput) input).getFile().getProject());
	    								ConnectionName = pro.getProperty("hostID");     //$NON-NLS-1$
	    							}
	    							catch (CoreException e) {
	    								OS2200CorePlugin.logger.info(e.getMessage(), e);
	    							}							
	    						} 
	    						else if (input instanceof OS2200FileEditorInput) {
	    							ConnectionName = ((OS2200FileEditorInput) input)
	    							.getHostAcc().getName();
	    						}							
	    						// If the view is not open on the page, the built name is not used.
	    						OFCSView ofe = getOFEViewObject();
	    						if (ofe != null) {
	    							ofe.setPathForOpenRunstream(ConnectionName,
	    									selectedString,quickOpenMode);
	    						}
	    					}
	    				} catch (BadLocationException e) {
	    					OS2200CorePlugin.logger.info(e.getMessage(), e);
	    				}
	    			}
	    		}
			}
		});
	}

	/**
	 * This method returns OFCSView object.
	 *
	 * @return OFCSView
	 */
	private OFCSView getOFEViewObject() {
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Looks in the first workbench window's active page, which need not be the window the
		// editor is in.
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IViewReference vr = pg
			.findViewReference("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
			if (vr != null) {
				OFCSView cView = null;
				// Passing true asks the workbench to restore the view part if it is not yet
				// created.
				cView = (OFCSView) vr.getView(true);
				return cView;
			}
		}
		return null;
	}

	/**
	 * This method returns cursorString from Runstream.
	 *
	 * @return String
	 */
	private String getCursorString() {
		String cursorString = ""; //$NON-NLS-1$
		try {
			if (edtPart instanceof ITextEditor) {
				if (edtPart instanceof COBOLEditor) {
					COBOLEditor editor = (COBOLEditor) edtPart;
					document = editor.getDocumentProvider().getDocument(
							edtPart.getEditorInput());
				} else if (edtPart instanceof UDTEditor) {
					UDTEditor editor = (UDTEditor) edtPart;
					document = editor.getDocumentProvider().getDocument(
							edtPart.getEditorInput());
				} else if (edtPart instanceof TextEditor) {
					TextEditor editor = (TextEditor) edtPart;
					document = editor.getDocumentProvider().getDocument(
							edtPart.getEditorInput());
				}
				if (document != null) {
					// A selection that is not a text selection fails this cast; the catch below
					// then yields an empty string.
					ITextSelection textSelection = (ITextSelection) edtPart
							.getSite().getSelectionProvider().getSelection();
					offset = textSelection.getOffset();					
					IRegion hoverRegion = findWord(document, offset);					
					cursorString = document.get(hoverRegion.getOffset(),
							hoverRegion.getLength());
					
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.info(e.getMessage(), e);
			cursorString = ""; //$NON-NLS-1$
		}

		return cursorString;
	}
	
	/**
	 * Walks back from offset and forward from offset while characters are valid name characters.
	 * For text "A*B C" and offset 1, the backward walk stops at -1 and the forward walk stops at
	 * 3, giving Region(0, 3), that is "A*B". If getChar fails before either walk ends, null is
	 * returned and the caller's catch turns that into "".
	 */
	private IRegion findWord(IDocument document, int offset) {
		int start = -1;
		int end = -1;
		try {

			int pos = offset;			
			while (pos >= 0) {				
				char c = document.getChar(pos);
				if (!isAValidOS2200FileNameCharacter(c))
					break;
				--pos;
			}
			start = pos;
			pos = offset;
			int length = document.getLength();
			while (pos < length) {
				char c = document.getChar(pos);
				if (!isAValidOS2200FileNameCharacter(c))
					break;
				++pos;
			}
			end = pos;
		} catch (BadLocationException x) {
			OS2200CorePlugin.logger.info(x.getMessage());
		}
		if (start >= -1 && end > -1) {
			// Both walks stop at once only when the character at offset is not a name character,
			// so the region is empty.
			if (start == offset && end == offset) {				
				return new Region(offset, 0);
			} else if (start == offset) {				
				return new Region(start, end - start);
			} else {
				// start and end point at the first invalid characters on each side (or -1), so the
				// word lies strictly between them.
				return new Region(start + 1, end - start - 1);
			}
		}
		return null;
	}
	
	/**
	 * Letters, digits and the listed punctuation count as part of a name; any other character ends
	 * the word.
	 */
	private boolean isAValidOS2200FileNameCharacter(char c) {
		if (Character.isLetter(c) || Character.isDigit(c)
				|| c == '-' || c == '_' || c == '*'|| c == '.'
				|| c == '/' || c == '$'|| c == '#'
				|| c == '(' || c == '+'|| c == ')')				
			return true;
		else
			return false;
	}
	
}
