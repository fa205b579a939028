/*
 * Checks that the Function Call History view is in the view registry, then opens it through the
 * active page on the UI thread. It checks that the workbench command service defines the fast next
 * and fast previous record commands, and that the context service defines the view's context. The
 * view is hidden at the end, so later tests start without it.
 */
package tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.cdt.dsf.iss.ui.fch.FunctionCallHistoryView;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextService;
import org.junit.Test;

/** 023: the Function Call History view opens from Window > Show View, with its context and commands. */
public class FunctionCallHistoryTest {

	@Test
	public void viewOpensWithItsContextAndCommands() throws Exception {
		assertNotNull(PlatformUI.getWorkbench().getViewRegistry().find(FunctionCallHistoryView.ID));
		// showView must run on the UI thread, so it goes through UI.sync, which rethrows any
		// exception on this thread.
		IViewPart view = UI.sync(() -> UI.page().showView(FunctionCallHistoryView.ID));
		assertTrue(view instanceof FunctionCallHistoryView);
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		assertTrue(commands.getCommand("org.eclipse.cdt.dsf.iss.ui.fch.command.FastNextFCHRecord").isDefined());
		assertTrue(commands.getCommand("org.eclipse.cdt.dsf.iss.ui.fch.command.FastPrevFCHRecord").isDefined());
		IContextService contexts = PlatformUI.getWorkbench().getService(IContextService.class);
		assertTrue(contexts.getContext(FunctionCallHistoryView.Context_ID).isDefined());
		UI.sync(() -> {
			UI.page().hideView(view);
			return null;
		});
	}
}
