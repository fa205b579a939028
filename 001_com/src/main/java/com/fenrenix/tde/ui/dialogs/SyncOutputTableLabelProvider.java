package com.fenrenix.tde.ui.dialogs;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A row of the cache conflict tables: the project path of the file.
 */
public class SyncOutputTableLabelProvider extends ColumnLabelProvider {

	public String getText(Object element) {
		if (element instanceof SyncInfoObject)
			return ((SyncInfoObject) element).getIfile().getFullPath().toString();
		return super.getText(element);
	}

	public Image getImage(Object element) {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	}
}
