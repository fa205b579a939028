/*
 * Returns the path of the file shown in the active editor, or null. The path is converted by
 * get2200FormatFromPath for the plugin's own inputs and for workspace file inputs, and returned
 * unconverted for file store inputs.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class ActiveEditorFilePath {
	
	public static String getActiveEditorFilePath() {
		
		try{
			String filePath = null;
			
			// This call chain throws if there is no active window or page. The catch below turns
			// that into a null result.
			IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			
			if (iep != null) {
				if (iep.getEditorInput() instanceof OS2200FileEditorInput) {
					File file = ((OS2200FileEditorInput)iep.getEditorInput()).getFile();
					return TDECoreUtilities.get2200FormatFromPath(file.toString());
				}
				else if (iep.getEditorInput() instanceof IFileEditorInput) {
					IFile file = ((IFileEditorInput)iep.getEditorInput()).getFile();
					// getLocation gives the file-system location of the workspace file.
					filePath = file.getLocation().toOSString();
					return TDECoreUtilities.get2200FormatFromPath(filePath.toString());
				}
				else if (iep.getEditorInput() instanceof FileStoreEditorInput) {
					// Files outside the workspace use the URI path as it is, without the 2200
					// format conversion.
					File file = new File(((FileStoreEditorInput)iep.getEditorInput()).getURI().getPath());
					return file.toString();	
				} else {
					OS2200CorePlugin.logger.warn("EditorInput type not recognized");
					return null;
				}
			} else {
				OS2200CorePlugin.logger.warn("EditorInput is null");
				return null;
			}
		}
		catch(Exception e)
		{
			// Any exception is logged, and control falls through to return null.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		return null;
	}


	
}
