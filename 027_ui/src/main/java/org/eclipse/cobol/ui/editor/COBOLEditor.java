/*
 * Configures a TextEditor for COBOL. The nested Configuration builds a rule scanner for colouring
 * and attaches Proposals for content assist. The editor's own methods rewrite columns 73 - 80 and
 * refresh the TextSelect field on every caret move. Tagging runs inside an IRewriteTarget compound
 * change, so one undo reverts it. The reference format is read from the core plug-in's store on
 * each call, so a preference change applies without reopening the editor.
 */
package org.eclipse.cobol.ui.editor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.jface.resource.JFaceResources;

/**
 * The text editor of COBOL sources (registered for their file extensions in plugin.xml): COBOL words
 * and comment lines coloured, content assist, auto tag of columns 73 - 80, and the "TextSelect"
 * status field that COBOLActionContributor adds.
 */
public class COBOLEditor extends TextEditor {

	public static final String ID = "org.eclipse.cobol.ui.editor.COBOLEditor";

	/** The status field with the cursor's column, or the length of the selection. */
	public static final String TEXT_SELECT = "TextSelect";

	/**
	 * Upper-case words used both for keyword colouring and as completion candidates; the WordRule
	 * ignores case, so lower-case source matches too.
	 */
	static final String[] KEYWORDS = { "ACCEPT", "ADD", "AFTER", "ALL", "AND", "AT", "BEFORE", "BY", "CALL",
			"CLOSE", "COMPUTE", "CONTINUE", "COPY", "DATA", "DELETE", "DISPLAY", "DIVIDE", "DIVISION", "ELSE",
			"END", "END-IF", "END-PERFORM", "END-READ", "ENVIRONMENT", "EVALUATE", "EXIT", "FD", "FILE",
			"FILLER", "FROM", "GIVING", "GO", "GOBACK", "IDENTIFICATION", "IF", "INPUT", "INTO", "IS",
			"LINKAGE", "MOVE", "MULTIPLY", "NOT", "OCCURS", "OF", "ON", "OPEN", "OR", "OUTPUT", "PERFORM",
			"PIC", "PICTURE", "PROCEDURE", "PROGRAM-ID", "READ", "REDEFINES", "RETURN", "REWRITE", "SECTION",
			"SELECT", "SET", "SPACES", "STOP", "STRING", "SUBTRACT", "THEN", "THROUGH", "THRU", "TIMES", "TO",
			"UNTIL", "USAGE", "USING", "VALUE", "VARYING", "WHEN", "WORKING-STORAGE", "WRITE", "ZERO",
			"ZEROS" };

	public COBOLEditor() {
		// The configuration has to be in place before the source viewer is created, which is why
		// the constructor sets it.
		setSourceViewerConfiguration(new Configuration());
	}

	protected void createActions() {
		super.createActions();
		// The action is bound to the standard content assist command; marking it state dependent
		// updates its enablement when the editor switches between editable and read-only.
		IAction action = new ContentAssistAction(COBOLEditorMessages.getResourceBundle(), "ContentAssistProposal.",
				this);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("ContentAssistProposal", action);
		markAsStateDependentAction("ContentAssistProposal", true);
	}

	/** The reference format of the sources, COBOLBasePreferencePage.FIXED_FORMAT or FREE_FORMAT. */
	public String getReferenceFormat() {
		return CorePlugin.getDefault().getPreferenceStore().getString(COBOLBasePreferencePage.REFERENCE_FORMAT);
	}

	public ISourceViewer getCurrentSourceViewer() {
		return getSourceViewer();
	}

	/** The line without its trailing blanks. */
	public String trimSpacesAtEnd(String line) {
		int end = line.length();
		// Example: "MOVE A TO B" followed by blanks and a tab becomes "MOVE A TO B"; an all-blank
		// line becomes empty.
		while (end > 0 && Character.isWhitespace(line.charAt(end - 1))) {
			end--;
		}
		return line.substring(0, end);
	}

	/**
	 * Writes the configured auto tag (AutoTagDialog) into columns 73 - 80 of each line of the
	 * selection, padding shorter lines with spaces; columns 1 - 72 and any text after column 80 stay.
	 */
	public void tagHighlightedText() {
		// Upper-cased and cut to 8 characters, the width of columns 73 - 80, whatever the store
		// holds.
		String tag = CBDTUiPlugin.getDefault().getPreferenceStore().getString(AutoTagDialog.CURRENT_AUTO_TAG)
				.toUpperCase();
		if (tag.length() > 8) {
			tag = tag.substring(0, 8);
		}
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		IRewriteTarget target = getAdapter(IRewriteTarget.class);
		target.beginCompoundChange();
		try {
			// Every line the selection touches is tagged, including the end line when the
			// selection stops at that line's first character.
			int last = selection.getEndLine();
			for (int i = selection.getStartLine(); i <= last; i++) {
				IRegion region = document.getLineInformation(i);
				String line = document.get(region.getOffset(), region.getLength());
				// Example: a 10-character line becomes that line, 62 blanks and the tag. A
				// 90-character line keeps columns 1 - 72, then gets the tag, then blanks up to
				// column 80 if the tag is shorter, then its own columns 81 - 90.
				StringBuilder tagged = new StringBuilder(line.length() > 72 ? line.substring(0, 72) : line);
				while (tagged.length() < 72) {
					tagged.append(' ');
				}
				tagged.append(tag);
				if (line.length() > 80) {
					while (tagged.length() < 80) {
						tagged.append(' ');
					}
					tagged.append(line.substring(80));
				}
				document.replace(region.getOffset(), region.getLength(), tagged.toString());
			}
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		} finally {
			target.endCompoundChange();
		}
	}

	/** Public so that the action contributor can refresh a field when it switches editors. */
	public void updateStatusField(String category) {
		// Only TEXT_SELECT is handled here; every other category keeps the superclass handling.
		if (!TEXT_SELECT.equals(category)) {
			super.updateStatusField(category);
			return;
		}
		IStatusField field = getStatusField(category);
		ISourceViewer viewer = getSourceViewer();
		if (field == null || viewer == null) {
			return;
		}
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		// With a selection, the field shows its length. With only a caret, it shows the one-based
		// column, which is the caret offset minus its line's start offset; for example, offset 105
		// on a line starting at 100 shows column 6.
		if (selection.getLength() > 0) {
			field.setText(MessageFormat.format(COBOLEditorMessages.getString("Editor.TextSelect.selected"),
					selection.getLength()));
			return;
		}
		try {
			IDocument document = viewer.getDocument();
			int column = selection.getOffset() - document.getLineOffset(document.getLineOfOffset(selection.getOffset()));
			field.setText(MessageFormat.format(COBOLEditorMessages.getString("Editor.TextSelect.column"), column + 1));
		} catch (BadLocationException e) {
			// An offset outside the document clears the field rather than leaving a stale value.
			field.setText("");
		}
	}

	protected void handleCursorPositionChanged() {
		super.handleCursorPositionChanged();
		// Runs after the superclass update so the field follows every caret move.
		updateStatusField(TEXT_SELECT);
	}

	/** Colours and content assist of COBOL sources. */
	private class Configuration extends TextSourceViewerConfiguration {

		Configuration() {
			// The shared editors store gives this viewer the standard text editor settings, such
			// as tab width.
			super(EditorsUI.getPreferenceStore());
		}

		public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
			RuleBasedScanner scanner = new RuleBasedScanner();
			IToken keyword = new Token(new TextAttribute(color(new RGB(127, 0, 85)), null, SWT.BOLD));
			IToken comment = new Token(new TextAttribute(color(new RGB(63, 127, 95))));
			IToken string = new Token(new TextAttribute(color(new RGB(42, 0, 255))));
			// The default token new Token(null) makes any other word consume its whole identifier
			// uncoloured, so a name like END-OF-FILE does not get its END coloured.
			WordRule words = new WordRule(new IWordDetector() {
				public boolean isWordStart(char c) {
					return Character.isLetter(c);
				}

				public boolean isWordPart(char c) {
					return Character.isLetterOrDigit(c) || c == '-';
				}
			}, new Token(null), true);
			for (String word : KEYWORDS) {
				words.addWord(word, keyword);
			}
			// The scanner tries rules in this order at each position. The comment rule comes first
			// so that a comment line is coloured whole before any quotes or words inside it match;
			// quotes come before words so that a keyword inside a literal stays a string.
			scanner.setRules(new IRule[] { new CommentLineRule(comment), new SingleLineRule("'", "'", string),
					new SingleLineRule("\"", "\"", string), words });
			PresentationReconciler reconciler = new PresentationReconciler();
			DefaultDamagerRepairer repairer = new DefaultDamagerRepairer(scanner);
			reconciler.setDamager(repairer, IDocument.DEFAULT_CONTENT_TYPE);
			reconciler.setRepairer(repairer, IDocument.DEFAULT_CONTENT_TYPE);
			return reconciler;
		}

		public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
			ContentAssistant assistant = new ContentAssistant();
			assistant.setContentAssistProcessor(new Proposals(), IDocument.DEFAULT_CONTENT_TYPE);
			assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
			return assistant;
		}

		private org.eclipse.swt.graphics.Color color(RGB rgb) {
			// Each colour is registered once under a key built from its RGB, so the registry owns
			// the Color and repeated calls reuse it.
			String key = "COBOL." + rgb;
			if (!JFaceResources.getColorRegistry().hasValueFor(key)) {
				JFaceResources.getColorRegistry().put(key, rgb);
			}
			return JFaceResources.getColorRegistry().get(key);
		}
	}

	/** A line with '*' or '/' in column 7 is a comment to its end. */
	private static class CommentLineRule implements IRule {
		private final IToken token;

		CommentLineRule(IToken token) {
			this.token = token;
		}

		public IToken evaluate(ICharacterScanner scanner) {
			// Column index 6 is column 7, the indicator area of the fixed format; the rule can
			// match nowhere else.
			if (scanner.getColumn() != 6) {
				return Token.UNDEFINED;
			}
			int c = scanner.read();
			if (c != '*' && c != '/') {
				scanner.unread();
				return Token.UNDEFINED;
			}
			// Reads to the end of the line, then unreads the delimiter or EOF so that it is left
			// for the next token.
			do {
				c = scanner.read();
			} while (c != ICharacterScanner.EOF && c != '\n' && c != '\r');
			scanner.unread();
			return token;
		}
	}

	/** COBOL words and the source's paragraph and section names that start with the word typed. */
	private class Proposals implements IContentAssistProcessor {

		public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
			IDocument document = viewer.getDocument();
			int start = offset;
			try {
				// Walks back over letters, digits and hyphens to find the typed word; for example,
				// after "PERFORM READ-F" with the caret after F, the prefix is READ-F.
				while (start > 0 && (Character.isLetterOrDigit(document.getChar(start - 1))
						|| document.getChar(start - 1) == '-')) {
					start--;
				}
				String prefix = document.get(start, offset - start).toUpperCase(Locale.ROOT);
				TreeSet<String> names = new TreeSet<String>();
				// The whole document is parsed on every request to collect section and paragraph
				// names; the TreeSet merges them with KEYWORDS, dropping duplicates and sorting
				// the result.
				COBOLParser parser = new COBOLParser();
				parser.initialize();
				parser.parseDocument(document);
				for (Element element : parser.getElementLineMap().values()) {
					if (element.getBlockType() == Element.SECTION || element.getBlockType() == Element.PARAGRAPH) {
						names.add(element.getData());
					}
				}
				for (String word : KEYWORDS) {
					names.add(word);
				}
				List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
				for (String name : names) {
					// Matching ignores case, and a name equal to the typed word is left out
					// because choosing it would change nothing; an empty prefix offers every name.
					if (name.toUpperCase(Locale.ROOT).startsWith(prefix) && !name.equalsIgnoreCase(prefix)) {
						// Replaces the typed prefix from start and puts the caret after the
						// inserted name.
						proposals.add(new CompletionProposal(name, start, offset - start, name.length()));
					}
				}
				return proposals.toArray(new ICompletionProposal[proposals.size()]);
			} catch (BadLocationException e) {
				return new ICompletionProposal[0];
			}
		}

		public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
			return null;
		}

		public char[] getCompletionProposalAutoActivationCharacters() {
			return null;
		}

		public char[] getContextInformationAutoActivationCharacters() {
			return null;
		}

		public String getErrorMessage() {
			return null;
		}

		public IContextInformationValidator getContextInformationValidator() {
			return null;
		}
	}
}
