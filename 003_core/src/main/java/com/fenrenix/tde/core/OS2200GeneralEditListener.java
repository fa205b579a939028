package com.fenrenix.tde.core;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.characterset.CharacterConversion;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IElementStateListener;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Edits elements kept in a host character set through a converted copy. When an editor opens on
 * such a linked element, the link is replaced by a link named " " + its name to a copy converted
 * to the workspace encoding, and the editor reopens on that. The substitute link records the
 * original link and raw file, so OS2200Startup puts the original back at the next start, and the
 * core's workspace listener writes each saved change back to the raw file. A save in the text editor
 * or the data file editor runs the PDP Copy Proc check after it, which copies the element to the
 * host before PDP runs on it.
 */
public class OS2200GeneralEditListener implements IPartListener2 {

	/** False while PDP Copy Proc saves the editor itself: that save starts no check after it. */
	public static boolean checkAfterSave = true;

	public void partOpened(IWorkbenchPartReference ref) {
		IWorkbenchPart part = ref.getPart(false);
		addSaveCheck(ref);
		if (!(part instanceof AbstractTextEditor editor) || !(editor.getEditorInput() instanceof IFileEditorInput input))
			return;
		IFile file = input.getFile();
		try {
			if (!file.isLinked() || OS2200ProjectUpdate.isConverted(file) || !OS2200ProjectUpdate.hasCharConversion(file)
					|| !file.getProject().hasNature(OS2200CorePlugin.NATURE_ID))
				return;
			String id = ref.getId();
			IFile substitute = substituteLink(file, file.getProject(), editor, true);
			if (substitute != null)
				openNewEditor(substitute, id);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/** The modification stamp of each checked editor's file at its last change of dirty state. */
	private static final Map<ITextEditor, Long> stamps = new WeakHashMap<ITextEditor, Long>();

	/**
	 * A revert, or a reload of a file changed outside the editor (Fetch Latest from Host), replaces the
	 * editor's text: the stamp the file has then is no save's.
	 */
	private static final IElementStateListener replaced = new IElementStateListener() {
		public void elementContentAboutToBeReplaced(Object element) {
			for (ITextEditor editor : new ArrayList<ITextEditor>(stamps.keySet()))
				if (element.equals(editor.getEditorInput()))
					stamps.put(editor, stamp(editor));
		}

		public void elementContentReplaced(Object element) {
		}

		public void elementDirtyStateChanged(Object element, boolean isDirty) {
		}

		public void elementDeleted(Object element) {
		}

		public void elementMoved(Object originalElement, Object movedElement) {
		}
	};

	/**
	 * PDP Copy Proc reads the text editor and the data file editor: each save of one is checked for a
	 * copy proc (Window > Preferences > OS 2200 Data Files), once however often the editor is hooked.
	 * A save writes the file; a revert or a reload replaces the editor's text instead. The saved input
	 * and text are taken at the save, as the editor may close after it.
	 */
	public static void addSaveCheck(IWorkbenchPartReference ref) {
		if (ref.getPart(false) instanceof ITextEditor saved && ("org.eclipse.ui.DefaultTextEditor".equals(ref.getId()) //$NON-NLS-1$
				|| "com.fenrenix.os2200.editor.UDTEditor".equals(ref.getId())) && !stamps.containsKey(saved)) { //$NON-NLS-1$
			stamps.put(saved, stamp(saved));
			saved.getDocumentProvider().addElementStateListener(replaced);
			saved.addPropertyListener((source, id) -> {
				if (id != IEditorPart.PROP_DIRTY)
					return;
				long stamp = stamp(saved);
				if (stamps.put(saved, stamp) != stamp && !saved.isDirty() && checkAfterSave) {
					IEditorInput input = saved.getEditorInput();
					IDocument document = saved.getDocumentProvider().getDocument(input);
					Display.getDefault().asyncExec(() -> PDPCopyProc.getPDPCopyProcInstance().checkAndPerformPdp(input, document));
				}
			});
		}
	}

	private static long stamp(ITextEditor editor) {
		return editor.getDocumentProvider().getModificationStamp(editor.getEditorInput());
	}

	/**
	 * Copies the file of the editor input to its element on the host and marks it in sync. Returns
	 * true when the host copy was written, or when the input is a host file, which its save writes.
	 */
	public static boolean copyFile(IEditorInput input) {
		if (input instanceof OS2200FileEditorInput host && host.isOS2200File())
			return true;
		if (!(input instanceof IFileEditorInput))
			return false;
		IFile file = ((IFileEditorInput) input).getFile();
		if (file.getRawLocation() == null)
			return false;
		File source = file.getRawLocation().toFile();
		String hostPath = TDECoreUtilities.getCIFSPathFromFilePath(source.toString());
		if (hostPath == null)
			return false;
		try {
			String result = TDECoreUtilities.getInstance().copyToHost(source, new File(hostPath));
			if (result.length() > 0) {
				OS2200CorePlugin.logger.error(result);
				return false;
			}
			file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False"); //$NON-NLS-1$
			file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True"); //$NON-NLS-1$
			return true;
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Replaces the link file by a link to a converted copy of its raw file.
	 * @param editor an editor open on file, or null
	 * @param close whether to close that editor first
	 * @return the substitute link, or null when file is not there
	 */
	public static IFile substituteLink(IFile file, IProject project, AbstractTextEditor editor, boolean close)
			throws CoreException {
		if (file == null || !file.exists())
			return null;
		if (editor != null && close)
			Display.getDefault().syncExec(() -> editor.close(false));
		String raw = file.getRawLocation().toOSString();
		String charSet = OS2200ProjectUpdate.getCharConversion(file);
		File converted = new File(new File(TDECoreUtilities.getCacheRoot().getParentFile(), "converted"), //$NON-NLS-1$
				project.getName() + File.separator + file.getName());
		converted.getParentFile().mkdirs();
		CharacterConversion.ConvertFromFenrenix(raw, converted.getPath(), charSet);
		String link = file.getFullPath().toString();
		file.delete(true, new NullProgressMonitor());
		IFile substitute = project.getFile(" " + file.getName()); //$NON-NLS-1$
		substitute.createLink(new Path(converted.getPath()), IResource.REPLACE, new NullProgressMonitor());
		substitute.setPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_RAW, raw);
		substitute.setPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_LINK, link);
		substitute.setPersistentProperty(OS2200ArchitectureConstant.CHAR_SET, charSet);
		substitute.setPersistentProperty(OS2200ArchitectureConstant.TRANS_WRITTEN, charSet);
		return substitute;
	}

	/** Opens an editor of the given id on the file. */
	public static IEditorPart openNewEditor(IFile file, String editorId) {
		IEditorPart[] part = new IEditorPart[1];
		Display.getDefault().syncExec(() -> {
			try {
				part[0] = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file,
						editorId);
			} catch (PartInitException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		});
		return part[0];
	}
}
