package tests.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.plus.editor.PlusEditor;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import tests.UI;

/** 004: the PLUS editor on a file of an OS 2200 host's CIFS share (a directory here). */
public class PlusHostFileTest {

	private static final String HOST = "127.0.0.1";
	private static final String TEXT = "A: PROC;\nEND;\n";

	private String previousRoot;
	private LoginAccount account;
	private File element;

	@Before
	public void shareAnElement() throws Exception {
		previousRoot = System.getProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY);
		File root = Files.createTempDirectory("plusshare").toFile();
		System.setProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY, root.getPath());
		element = new File(root, HOST + "/os2200/Q/F/PROG.PLS");
		element.getParentFile().mkdirs();
		Files.writeString(element.toPath(), TEXT);
		HostAccount host = new HostAccount();
		host.setHostId(HOST);
		host.setCifsHostId(HOST);
		host.setConnectionName("plushost");
		account = new LoginAccount("plushost", host);
		LoginAccount._loginaccounts.add(account);
	}

	@After
	public void restore() throws Exception {
		UI.sync(() -> UI.page().closeAllEditors(false));
		LoginAccount._loginaccounts.remove(account);
		if (previousRoot != null)
			System.setProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY, previousRoot);
		else
			System.clearProperty(TDECoreUtilities.SHARE_ROOT_PROPERTY);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("plushost");
		if (project.exists())
			project.delete(true, null);
	}

	private PlusEditor openElement() throws Exception {
		OS2200FileEditorInput input = new OS2200FileEditorInput(EFS.getLocalFileSystem().getStore(new Path(element.getPath())),
				account, OS2200ProjectUpdate.Share.stdShare, "os2200", null, "com.fenrenix.tde.plus.editor.PlusEditor",
				element.getName());
		IEditorPart part = OS2200FileInterface.openFileInEditor(element, input);
		assertTrue(String.valueOf(part), part instanceof PlusEditor);
		return (PlusEditor) part;
	}

	@Test
	public void hostFileOpensWithItsOs2200PathAsTooltip() throws Exception {
		PlusEditor editor = openElement();
		assertEquals(TEXT, UI.sync(() -> editor.getDocument().get()));
		assertEquals("Q*F.PROG/PLS ON " + HOST, UI.sync(() -> editor.getTitleToolTip()));
	}

	@Test
	public void refreshReloadsTheFileFromTheHost() throws Exception {
		PlusEditor editor = openElement();
		Files.writeString(element.toPath(), "B: PROC;\nEND;\n");
		UI.sync(() -> editor.getSite().getService(IHandlerService.class)
				.executeCommand(IWorkbenchCommandConstants.FILE_REFRESH, null));
		PlusEditor reopened = UI.sync(() -> (PlusEditor) UI.page().getActiveEditor());
		assertEquals("B: PROC;\nEND;\n", UI.sync(() -> reopened.getDocument().get()));
	}

	@Test
	public void saveAsIntoAnOs2200ProjectAddsTheElement() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("plushost");
		project.create(null);
		project.open(null);
		Properties props = new Properties();
		props.setProperty("hostID", "plushost");
		props.setProperty("workFile", "Q*F.");
		OS2200ProjectUpdate.setProperties(project, props);
		PlusEditor editor = openElement();
		Display.getDefault().asyncExec(() -> editor.doSaveAs());
		Shell dialog = UI.waitForShell("Save As");
		assertNotNull("no Save As dialog", dialog);
		UI.sync(() -> {
			List<Text> texts = texts(dialog, new ArrayList<Text>());
			texts.get(0).setText("plushost");
			for (Text name : texts)
				if (name.getText().equals("PROG.PLS"))
					name.setText("NEW.PLS");
			return press(dialog, "OK");
		});
		UI.sync(() -> null);
		IFile saved = project.getFile("NEW.PLS");
		assertEquals(TEXT, new String(saved.getContents().readAllBytes()));
		File cached = TDECoreUtilities.getFullProjectpath(OS2200FileInterface.getCIFSDir(project)).append("NEW.PLS").toFile();
		assertNotNull(TDECoreUtilities.getInstance().getFileInfo(cached.getPath()));
		assertNull(UI.sync(() -> UI.page().findEditor(editor.getEditorInput())));
	}

	private static List<Text> texts(Composite c, List<Text> found) {
		for (Control child : c.getChildren()) {
			if (child instanceof Text t)
				found.add(t);
			else if (child instanceof Composite k)
				texts(k, found);
		}
		return found;
	}

	private static boolean press(Composite c, String label) {
		for (Control child : c.getChildren()) {
			if (child instanceof Button b && label.equals(b.getText())) {
				b.notifyListeners(SWT.Selection, null);
				return true;
			}
			if (child instanceof Composite k && press(k, label))
				return true;
		}
		return false;
	}
}
