/*
 * getPresentationReconciler builds one scanner with no rules, so every character gets the
 * scanner's default token, black from the colour manager. A single damager-repairer serves the
 * default content type. getAnnotationHover returns a new default hover for the annotations on the
 * ruler.
 */
package com.fenrenix.tde.plus.editor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.DefaultAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;

import com.fenrenix.tde.plus.utils.PlusColorManager;

/**
 * Shows a PLUS source as plain text in the colours of the colour manager, with hovers on the
 * ruler's annotations (breakpoints, problems).
 */
public class PlusSourceViewerConfiguration extends SourceViewerConfiguration {

	/**
	 * Black. The Color made from it belongs to the colour manager, which disposes it.
	 */
	private static final RGB DEFAULT_TEXT = new RGB(0, 0, 0);

	private final PlusColorManager colorManager;

	public PlusSourceViewerConfiguration(PlusColorManager colorManager) {
		this.colorManager = colorManager;
	}

	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		// No rules are set, so the scanner returns the default token for every character and all
		// text has the same colour.
		RuleBasedScanner scanner = new RuleBasedScanner();
		scanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getColor(DEFAULT_TEXT))));
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
		// Only the default content type is handled, and one object serves as both damager and
		// repairer.
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}

	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		return new DefaultAnnotationHover();
	}

}
