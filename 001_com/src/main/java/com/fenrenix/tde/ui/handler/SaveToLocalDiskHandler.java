/*
 * Writes the active text editor's document to a file chosen in a native save dialog, then closes
 * the editor and reopens the written file as an OS2200FileEditorInput. execute finds the active
 * editor and calls performSaveAs, which records the target in dFile. OpenAction opens dFile only
 * if the write succeeded and the editor closed. Line ends are rewritten to CR-LF for UDT and plain
 * text editors when the content has none.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Class implements the Save As Local functionality.User selects the file to be
 * saved to local.
 * 
 */
public class SaveToLocalDiskHandler extends AbstractHandler {
	private Shell shell;
	/**
	 * Set by performSaveAs and read by execute to reopen the saved file; it keeps its value
	 * between commands.
	 */
	private File dFile = null;
	/**
	 * The only filter offered, matching every file name.
	 */
	private final String FILE_FILTER = "*.*";
	private final String BK_SLASH = File.separator;
	private final String CR = "\r";
	private final String NEW_LINE = "\n";
	private final String CR_NL = "\r\n";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside execute of save as to local");
		final IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow iworkbenchWindow = workbench
				.getActiveWorkbenchWindow();

		// A missing window or page ends the command silently; only a missing editor produces an
		// error message.
		if (iworkbenchWindow != null) {
			IWorkbenchPage page = iworkbenchWindow.getActivePage();
			if (page != null) {
				IEditorPart editorPart = page.getActiveEditor();
				if (editorPart != null) {
					if (performSaveAs(editorPart)) {
						// Closing without a save prompt can still be vetoed; then the saved file
						// is not reopened.
						if (page.closeEditor(editorPart, false)) {
							// Open the saved file
							OpenAction(dFile);
						}
					}
				} else {
					MessageDialog.openError(
							Display.getDefault().getActiveShell(),
							Messages.getString("SaveLocal.Err"),
							Messages.getString("SaveLocal.NoEditor"));
				}
			}
		}
		return null;
	}

	private boolean performSaveAs(IEditorPart editorPart) {
		IEditorInput input = editorPart.getEditorInput();
		Display display = Display.getDefault();
		// The cast requires an ITextEditor; the document is read before the dialog opens.
		IDocument document = ((ITextEditor) editorPart).getDocumentProvider()
				.getDocument(input);
		shell = display.getActiveShell();
		FileDialog dialog = new FileDialog(this.shell, SWT.SAVE);
		String fileExtn[] = { FILE_FILTER };
		String fileName = "";
		// Proposed names are upper-cased; OS2200 input uses getFileName and the other types use
		// getName, while any other input type proposes an empty name.
		if (input instanceof OS2200FileEditorInput) {
			fileName = ((OS2200FileEditorInput) input).getFileName().toUpperCase();

		} else if (input instanceof IFileEditorInput) {
			IFileEditorInput fileInput = (IFileEditorInput) input;
			fileName = input.getName().toUpperCase();

		} else if (input instanceof FileStoreEditorInput) {
			fileName = ((FileStoreEditorInput) input).getName().toUpperCase();
		} else if (input instanceof NonExistingFileEditorInput) {
			fileName = ((NonExistingFileEditorInput) input).getName()
					.toUpperCase();
		}

		dialog.setFileName(fileName);

		dialog.setFilterExtensions(fileExtn);

		// null means the user cancelled, and performSaveAs returns false.
		String select = dialog.open();
		if (select != null) {

			// The path is rebuilt from the filter path and the file name, e.g. "C:\work" and
			// "A.COB" give "C:\work\A.COB" on Windows.
			String savePath = dialog.getFilterPath() + BK_SLASH
					+ dialog.getFileName();
			dFile = new File(savePath);
			// An existing read-only file stops the save after an error dialog, and the IOException
			// is thrown only to be caught and logged; a writable one needs the user's consent to
			// overwrite.
			if (dFile.exists()) {
				if (!dFile.canWrite()) {
					try {
						MessageDialog.openError(Display.getDefault()
								.getActiveShell(), Messages
								.getString("SaveLocal.Err"), dFile
								+ " "
								+ Messages.getString("SaveLocal.Modified"));
						throw new IOException("File: " + dFile + " "
								+ Messages.getString("SaveLocal.Modified"));
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e);
						return false;
					}
				}
				boolean res = MessageDialog.openQuestion(Display.getDefault()
						.getActiveShell(),
						Messages.getString("SaveLocal.FileExists"), Messages
								.getString("SaveLocal.Overwrite")
								+ " "
								+ dFile);
				if (!res) {
					return false;
				}

			}
			Writer output = null;

			try {
				OS2200CorePlugin.logger.debug("Writing editor content");
				// FileOutputStream truncates an existing file; the text is encoded with the
				// workspace default encoding, not the editor input's encoding.
				output = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(dFile),
						ResourcesPlugin.getEncoding()));

				// get the contents from the document of the editor
				String fileContents = document.get();
				// for UDT and text editors, content without any \r\n has its \n line ends written as \r\n
				if ((editorPart instanceof UDTEditor) || (editorPart instanceof TextEditor)){
					// "A\nB" becomes "A\r\nB", while content that already holds any "\r\n", such
					// as "A\r\nB\nC", is written as it is.
					if (!fileContents.contains(CR_NL)) {
						output.write(fileContents.replaceAll(NEW_LINE, CR_NL));
					} else {
						output.write(fileContents);
					}
				}else{
        	    	output.write(fileContents);
				}

				// save output
				fileContents = null;
				output.flush();

			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e);
				return false;
			} finally {
				// A failure in close is only logged, so the method still reports success.
				if (output != null) {
					try {
						output.close();
						output = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e);
					}
				}
			}
			OS2200CorePlugin.logger.debug("Save as successful");
		} else
			return false;
		return true;
	}

	/**
	 * If EFS.getStore throws, the exception is ignored and the input is built with a null store.
	 */
	OS2200FileEditorInput getFileEditorInput(File file) {
		IFileStore fileStore = null;
		try {
			fileStore = EFS.getStore(file.toURI());
		} catch (Exception e) {
		}

		OS2200FileEditorInput input = new OS2200FileEditorInput(fileStore);

		return input;
	}

	/**
	 * Marks the input as not a data file and delegates the opening; false when no editor part was
	 * opened. execute ignores the result.
	 */
	boolean OpenAction(File file) {
		OS2200FileEditorInput input = getFileEditorInput(file);
		if (input != null) {
			IEditorPart part = null;
			input.setDataFile(false);
			part = OS2200FileInterface.OpenAction(file, input);
			if (part == null) {
				return false;
			}

		} else {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("SaveLocal.Err"), Messages
							.getString("SaveLocal.ErrOpening")
							+ " " + file.getName());
			return false;
		}
		return true;
	}
}
