package tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.junit.AfterClass;
import org.junit.Test;

import com.fenrenix.tde.ui.views.OS2200View;

import tests.UI;

/** 001: the OS 2200 Explorer shows a project's work file and its elements; a double click opens one. */
public class ProjectTreeTest {

	@AfterClass
	public static void cleanUp() throws Exception {
		Os2200Ui.cleanUp();
	}

	@Test
	public void doubleClickOpensTheElement() throws Exception {
		Os2200Ui.startCore();
		Os2200Ui.account("CP1");
		IFile file = Os2200Ui.project("COPYPATH", "CP1");
		UI.sync(() -> UI.page().closeAllEditors(false));
		OS2200View view = Os2200Ui.select(file.getProject(), file);
		IEditorPart editor = UI.sync(() -> {
			Event e = new Event();
			e.item = view.getViewer().getTree().getSelection()[0];
			view.getViewer().getTree().notifyListeners(SWT.DefaultSelection, e);
			return UI.page().getActiveEditor();
		});
		assertNotNull(editor);
		assertEquals(file, ((IFileEditorInput) editor.getEditorInput()).getFile());
	}
}
