package tests.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.ui.Starter;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.core.commands.State;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.junit.Test;

import com.fenrenix.tde.core.OS2200FileEditorInput;

import tests.UI;

/** 027's Starter: COBOL defaults at start, the OS 2200 activity per perspective, editors closed at exit. */
public class StarterTest {

	@Test
	public void startSetsCobolDefaultsAndHidesOs2200MenusOutsideItsPerspective() throws Exception {
		for (int i = 0; i < 100 && CorePlugin.getDefault().getPreferenceStore()
				.getDefaultString(COBOLBasePreferencePage.REFERENCE_FORMAT).isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(COBOLBasePreferencePage.FIXED_FORMAT,
				CorePlugin.getDefault().getPreferenceStore().getString(COBOLBasePreferencePage.REFERENCE_FORMAT));
		assertEquals("~", PlatformUI.getPreferenceStore().getString("ControlChar"));
		IWorkspaceDescription workspace = ResourcesPlugin.getWorkspace().getDescription();
		try {
			assertTrue(os2200MenusIn("com.fenrenix.tde.OS2200Perspective"));
			assertFalse(os2200MenusIn("org.eclipse.ui.resourcePerspective"));
		} finally {
			UI.sync(() -> {
				UI.page().closePerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
						.findPerspectiveWithId("com.fenrenix.tde.OS2200Perspective"), false, false);
				return null;
			});
			ResourcesPlugin.getWorkspace().setDescription(workspace); // the OS 2200 perspective turns auto-build off
		}
	}

	private static boolean os2200MenusIn(String perspective) throws Exception {
		UI.sync(() -> {
			UI.page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspective));
			return null;
		});
		return PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getEnabledActivityIds()
				.contains("os2200.contributions");
	}

	@Test
	public void exitClosesHostEditorsAndAllEditorsWhenToggled() throws Exception {
		File local = File.createTempFile("local", ".cob");
		File host = File.createTempFile("host", ".cob");
		Files.writeString(local.toPath(), "000100 IDENTIFICATION DIVISION.\n");
		Files.writeString(host.toPath(), "000100 IDENTIFICATION DIVISION.\n");
		IEditorPart localEditor = UI.sync(() -> UI.page().openEditor(
				new FileStoreEditorInput(EFS.getLocalFileSystem().fromLocalFile(local)), COBOLEditor.ID));
		IEditorPart hostEditor = UI.sync(() -> UI.page().openEditor(
				new OS2200FileEditorInput(EFS.getLocalFileSystem().fromLocalFile(host)), COBOLEditor.ID));
		Starter starter = new Starter();
		State toggle = PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("com.fenrenix.jai.core.CloseOpenEditorsOnExitCmd").getState("org.eclipse.ui.commands.toggleState");
		UI.sync(() -> {
			call(starter, "closeOFCSOpenEditors");
			assertEquals(null, UI.page().findEditor(hostEditor.getEditorInput()));
			call(starter, "closeOpenEditorsOnExit");
			assertEquals(localEditor, UI.page().findEditor(localEditor.getEditorInput()));
			toggle.setValue(true);
			try {
				call(starter, "closeOpenEditorsOnExit");
			} finally {
				toggle.setValue(false);
			}
			assertEquals(0, UI.page().getEditorReferences().length);
			return null;
		});
		assertTrue(local.delete() && host.delete());
	}

	private static void call(Starter starter, String name) throws Exception {
		Method method = Starter.class.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(starter);
	}
}
