/*
 * run takes the ruler line last clicked and looks through the breakpoint manager's breakpoints of
 * the PLUS model for one on the same file and line. If one is found it is deleted; if not, a
 * PlusLineBreakpoint covering that line's characters is created and registers itself. Core and
 * document errors are logged and do nothing else.
 */
package com.fenrenix.tde.plus.editor;

import java.util.HashMap;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.plus.PlusPlugin;

/**
 * Adds a PLUS line breakpoint on the ruler line last clicked, or removes the one that is there.
 * Breakpoints go on workspace files only.
 */
public class PlusBreakpointRulerAction extends Action {

	private final ITextEditor editor;
	private final IVerticalRuler ruler;

	public PlusBreakpointRulerAction(ITextEditor editor, IVerticalRuler ruler) {
		super("Toggle Breakpoint");
		this.editor = editor;
		this.ruler = ruler;
	}

	public void run() {
		if (!(editor.getEditorInput() instanceof IFileEditorInput))
			return;
		IResource resource = ((IFileEditorInput) editor.getEditorInput()).getFile();
		// Ruler lines count from 0, and a negative line is ignored, so the action changes nothing.
		int line = ruler.getLineOfLastMouseButtonActivity();
		if (line < 0)
			return;
		try {
			IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(PlusPlugin.PLUGIN_ID);
			for (IBreakpoint breakpoint : breakpoints) {
				if (resource.equals(breakpoint.getMarker().getResource())
						&& ((ILineBreakpoint) breakpoint).getLineNumber() == line + 1) {
					breakpoint.delete();
					return;
				}
			}
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			// The region gives the line's offset and length without its line delimiter. For
			// example, offset 40 and length 12 make charStart 40 and charEnd 52.
			IRegion region = document.getLineInformation(line);
			// Passing true adds the new breakpoint to the breakpoint manager. The empty map is
			// filled with the marker attributes by the constructor.
			new PlusLineBreakpoint(resource, line + 1, region.getOffset(), region.getOffset() + region.getLength(), true,
					new HashMap());
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		} catch (BadLocationException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
}
