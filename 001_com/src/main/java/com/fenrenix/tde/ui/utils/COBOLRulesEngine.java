package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.handler.COBOLErrorsObject;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Class containing rules engine algorithm to find various
 * issues in COBOL code. This class uses below rules to find appropriate issues in
 * the COBOL code:
 * 1. Duplicate paragraph and section names.
 * 2. Discouraged GO TOs.
 * 3. Null perform.
 * 4. Code with incorrect indentation.
 * 5. Database code without error checking.
 * 6. Unreferenced sections (If there are no calls to sections).
 */

public class COBOLRulesEngine {
	
	//Ending of a COBOL sentence.
	private static final String SENTENCE_TERMINATING_CHARACTER = ".\n";
	
	//Indicator of comment line. The COBOL code is flagged as comment
	//if the 7th character in line is '*'.
	private static final char COMMENT_CHAR = '*';

	/**
	 * Splitting an indented line with this pattern yields an empty first element.
	 */
	private static final String SPACES = "\\s+";	
	private static final String NEWLINE = "\\n";
	private static final String LINE_TERMINATING_CHARACTER = "\n";
	
	//The sentence which is being parsed.
	private String sentence = "";	
	private COBOLEditor editor = null;
	private StyledText styText = null;
	private int beginLine = 0;
	private int procedureLineNumber = 0;
	private Element procedureElement = null;
	private Collection<Element> values = null;
	private COBOLParser cobolParser = null;
	private HashMap<Integer, Element> sourceMetaData = null;
	
	/**
	 * The padding spaces make a keyword match only as a separate word in the sentence text.
	 */
	private static final String[] DATABASE_KEYWORDS = {" CLOSE ", 
													   " DEPART ", 
												       " IMPART ", 
												       " OPEN ", 
												       " ACQUIRE ",
												       " STORE ", 
												       " FETCH ", 
												       " FIND ", 
												       " GET ", 
												       " DELETE ", 
												       " INSERT ", 
												       " FIND ", 
												       " MODIFY ", 
												       " REMOVE ", 
												       " FREE ", 
												       " KEEP ", 
												       " LOG ",
												       };
	
	private Map<Integer, List<Integer>> errorData = null;
	private static final String IF = "IF ";
	private static final String ELSE = "ELSE";
	private static final String ENDIF = "END-IF";
	private int indentSpaces = 1;
	private COBOLErrorsObject errorsObject = null;
	
	//List of rules for which the source is analysed.
	private static final int DUPLICATES_RULE = 0;
	private static final int DISCOURAGED_GOTO_RULE = 1;	
	private static final int NULLPERFORM_RULE = 2;
	private static final int INDENTATION_RULE = 3;
	private static final int NOERRORCHECK_RULE = 4;
	private static final int UNREFERENCEDSECTION_RULE = 5;

	private Map<String, Integer> unreferencedSectionNames = null;
	
	private static final String COBOL_STRING_CHARACTER = "'";
	
	//This is to indicate whether perform, unreferenced section, goto, no error check, indentation 
	//should be applied or not as per the settings.	
	private boolean applyNullPerform = false;
	private boolean applyUnreferencedSection = false;
	private boolean applyGOTO = false;	
	private boolean applyNoErrorCheck = false;
	private boolean applyIndentation = false;
	
	/**
	 * Results, the section map and the apply flags are only ever added to, so one instance serves
	 * one run.
	 */
	public COBOLRulesEngine() {
		errorData = new HashMap<Integer, List<Integer>>();
		unreferencedSectionNames = new HashMap<String, Integer>();
	}
	
	/**
	 * Returns the resultant HashMap which is displayed in the UI.
	 * 
	 * @return
	 */
	public Map<Integer, List<Integer>> getErrorData() {		
		return errorData;
	}
	
	public COBOLEditor getEditor() {
		return editor;
	}
	
	public void beginRulesEngine() {
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		
		// A rule is on unless its preference holds exactly "0". An unset, empty value enables it.
		if (store.getString("Null Perform").isEmpty() || 
				!store.getString("Null Perform").equals("0")) {
			applyNullPerform = true;			
		}
		
		if (store.getString("Unreferenced Section").isEmpty() || 
				!store.getString("Unreferenced Section").equals("0")) {
			applyUnreferencedSection = true;			
		}
		
		if (store.getString("Discouraged GO TOs").isEmpty() || 
				!store.getString("Discouraged GO TOs").equals("0")) {
			applyGOTO = true;
		}
		
		if (store.getString("No Error Check").isEmpty() || 
				!store.getString("No Error Check").equals("0")) {
			applyNoErrorCheck = true;
		}
		
		if (store.getString("Indentation Issues").isEmpty() || 
				!store.getString("Indentation Issues").equals("0")) {
			if (store.getString("Indent Spaces").isEmpty()) {
				indentSpaces = Integer.parseInt("1");
			} else {
				// A non-numeric value makes parseInt throw here, before any document is scanned.
				indentSpaces = Integer.parseInt(store.getString("Indent Spaces"));
			}			
			applyIndentation = true;
		}		
		
		
		// getDocument also sets editor, styText and errorsObject, which processDocument relies on.
		IDocument document = getDocument();
		if (document == null) {
			OS2200CorePlugin.logger.error("Document is null");
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("Title.error"), 
					Messages.getString("COBOLErrorsView.errorinDisplay"));
			return;
		}
		// This must run before the two rules below. It finds procedureElement and fills the
		// section map, and its PERFORM scanning removes referenced sections from that map.
		processDocument(document);
		if (store.getString("Duplicate Paragraph and Section Names").isEmpty() || 
				!store.getString("Duplicate Paragraph and Section Names").equals("0")) {
			applyDuplicateNamesRule();
		}
		
		if (store.getString("Unreferenced Section").isEmpty() || 
				!store.getString("Unreferenced Section").equals("0")) {
			// Only after every sentence has been scanned do the remaining entries mean "never
			// performed".
			applyUnreferencedSectionRule();
		}
	}

	
	/**
	 * This method gets the active document from the active editor.
	 * 
	 * @return
	 */
	private IDocument getDocument() {
		IDocument document = null;
		IEditorPart editorPart = null; 
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (workbenchPage != null) {
			editorPart = workbenchPage.getActiveEditor();
			
			//Safety checking, null is always a possibility
			if(editorPart == null) {
				OS2200CorePlugin.logger.error("Editorpart is null");
				return null;
			}
			
			try {
				// Only a COBOLEditor yields a document; any other editor leaves it null and the
				// caller shows an error.
				if (editorPart instanceof COBOLEditor) {
					editor = (COBOLEditor)editorPart;
					styText = ((COBOLEditor)editorPart).getCurrentSourceViewer().getTextWidget();
					document = editor.getDocumentProvider().getDocument(editorPart.getEditorInput());				
				}		
				IEditorInput input = editorPart.getEditorInput();
				IFile file = null;
				// For any other input type errorsObject stays null.
				if (input instanceof FileEditorInput) {
					IFileEditorInput fileEditor = (IFileEditorInput)input;					
					file = fileEditor.getFile();
					errorsObject = new COBOLErrorsObject(editorPart, input, file, COBOLErrorsView.OpenEditorTypes.LinkedToProject);				
				} else if (input instanceof OS2200FileEditorInput) {
					OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput)input;					
					errorsObject = new COBOLErrorsObject(editorPart, os2200FEI, os2200FEI.getFile(), COBOLErrorsView.OpenEditorTypes.LinkedToOFCS);				
				} else if (input instanceof FileStoreEditorInput) {
					URI uri = ((FileStoreEditorInput)input).getURI();
					File fileStore = new File(uri.getPath());
					errorsObject = new COBOLErrorsObject(editorPart, input, fileStore, COBOLErrorsView.OpenEditorTypes.LocalFile);				
				}
			} catch (Exception e) {				
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		return document;
	}

	/**
	 * Processes the IDocument and extracts sentence from a line.
	 * 
	 * @param document
	 */
	private void processDocument(IDocument document) {
		// Parse the document.
		if (editor != null) {
			cobolParser = new COBOLParser();
			cobolParser.initialize();
			cobolParser.parseDocument(document);
			sourceMetaData = new HashMap<Integer, Element>();
			sourceMetaData = cobolParser.getElementLineMap();		
			
			//obtain the elements of the tree
			values = sourceMetaData.values();
			Iterator<Element> valIter = values.iterator();
			while (valIter.hasNext()) {
				Element element = valIter.next();
				// If several elements have block type PROCEDURE_DIVISION, the last one visited wins. The map's
				// iteration order decides which that is.
				if (element.getBlockType() == Element.PROCEDURE_DIVISION) {
					procedureLineNumber = element.getLineNumber();		
					procedureElement = element;
				}
				
				if (element.getBlockType() == Element.SECTION && element.getParent().getBlockType() == Element.PROCEDURE_DIVISION) {
					// Entries are keyed by name, so repeated section names keep one entry with the
					// last visited line.
					unreferencedSectionNames.put(element.getData(), element.getLineNumber());
				}
			}
			
			// obtain the number of lines in the document.
			int numberOflines = document.getNumberOfLines();
			String line = null;
			for (int i = procedureLineNumber + 1; i < numberOflines; i++) {
				try {
					// The text is upper-cased so keyword checks need only upper case. Trimming
					// trailing spaces lets a closing period sit directly before the appended
					// newline.
					line = styText.getLine(i).toUpperCase();
					line = editor.trimSpacesAtEnd(line);
					line = line + LINE_TERMINATING_CHARACTER;
					// Non-code lines are skipped only before a sentence starts. Inside a sentence,
					// a non-code line is appended as an empty line so line indexes stay aligned.
					if (!isValidLine(line)) {
						if (sentence.isEmpty()) {
							continue;
						}
						line = LINE_TERMINATING_CHARACTER;
					}

					if (sentence.isEmpty()) {
						// Rules report beginLine plus the line's index within the sentence.
						beginLine = i;
						sentence = line;
					} else {
						sentence = sentence + line;
					}
					if (line.endsWith(SENTENCE_TERMINATING_CHARACTER)) {						
						//process the sentence to find errors.
						processSentence(document);
						// Only a line ending in a period closes a sentence. A trailing unfinished
						// sentence is never processed, and if processSentence throws, the sentence
						// is not cleared.
						sentence = "";
					}					
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		} else {
			OS2200CorePlugin.logger.error("Editor is null");
		}
		
	}

	private void processSentence(IDocument document) {
		boolean containsDatabaseKeyword = false;
		if (sentence.contains("PERFORM ")) {
			if (applyNullPerform) {
				applyNullPerformRule(document);
			}
			
			if (applyUnreferencedSection) {
				prepareForUnreferencedSectionRule();
			}
		} 
		
		if (applyGOTO && sentence.contains("GO ") && sentence.contains(" TO")) {
			applyDiscouragedGoToRule();
		}
	
		if (applyNoErrorCheck) {
			String keyWordMatched = null;
			// Only the first keyword matched, in array order, is checked against string literals.
			for (String keyWord : DATABASE_KEYWORDS) {
				if (sentence.contains(keyWord)) {
					containsDatabaseKeyword = true;
					keyWordMatched = keyWord;
					break;
				}		
			}
			
			if(containsDatabaseKeyword) {
				applyNoErrorCheckRule(keyWordMatched);
			} 
	   }
		
		if (applyIndentation && sentence.contains("IF ")) {
			applyIndentationRule();
		}
	}

	/**
	 * This subroutine will obtain the "possible" null perform blocks.
	 * For e.g. if a perform range link is present in a subroutine then it
	 * won't be added to error list.
	 * 
	 * @param document
	 */
	private void applyNullPerformRule(IDocument document) {
		String[] lines = sentence.split(NEWLINE);
		
		// outer for loop is for the multi-line sentences.
		for (int i = 0; i < lines.length; i++) {
			String[] words = lines[i].split(SPACES);
			String keyWord = null;
			if (words.length < 2) {
				continue;
			}
			// inner for loop is for the words present in single sentence.
			for (int j = 0; j < words.length; j++) {
				// PERFORM VARYING is skipped. Otherwise the next word is taken as the paragraph or
				// section name.
				if (words[j].equals("PERFORM") && j + 1 < words.length && !words[j + 1].equals("VARYING")) {
					keyWord = words[j + 1];
					// "100-INIT." becomes "100-INIT".
					if (keyWord.endsWith(".")) {
						keyWord = keyWord.replace(".", "");
					}
					
					boolean lineProcessed = false;
					Iterator<Element> valuesIterator = values.iterator();
					
					first_loop:
						while (valuesIterator.hasNext()) {
							Element elementObj = valuesIterator.next();					
							if (elementObj.getData().equalsIgnoreCase(keyWord)) {
								int lineNumber = elementObj.getLineNumber();
								// obtain the number of lines in the document.
								int numberOflines = document.getNumberOfLines();
								String line = null;
								
								for (int k = lineNumber + 1; k < numberOflines; k++) {
									line = styText.getLine(k).toUpperCase();
									line = editor.trimSpacesAtEnd(line);
									line = line + LINE_TERMINATING_CHARACTER;
									
									// Non-code lines are skipped, except the last document line,
									// which is always examined so the end-of-document case can be
									// reached.
									if (!isValidLine(line) && (k + 1) != numberOflines) {  //making sure lastline will be processed.
										continue;
									}									

									//skipping the line numbers.
									int l = 7; //check from 8th position
									while(l < line.length()) {
										if (!Character.isJavaIdentifierPart(line.charAt(l))) {
											l++;
										} else {
											break;
										}
									}
									// Index 11 is column 12, the start of area B. A word there is
									// read as a statement, so the performed block is not empty.
									if (l > 10) { //first word starts beyond column 11, so the block has statements.
										lineProcessed = true;
										break;
									}
									
									//section split logic
									if (elementObj.getBlockType() == Element.PARAGRAPH || line.contains("SECTION")
											|| ((k+1) == numberOflines)) { //if reached the end-of-perform.
										// The issue is reported on the line holding the PERFORM,
										// not on the performed block.
										addToMap(NULLPERFORM_RULE, beginLine + i);
										lineProcessed = true;
										break;
									} 
								}
								
							}
							if (lineProcessed) {
								break first_loop;
							}
						}
				}
				
			}
		}
	}
	
	/**
	 * This method containing logic for finding discouraged "GO TO" violations.
	 *
	 */
	private void applyDiscouragedGoToRule() {
		String[] lines = sentence.split(NEWLINE);
		// outer for loop is for the multi-line sentences.
		for (int i = 0; i < lines.length; i++) {
			String[] words = lines[i].split(SPACES);
			boolean validGoTo = false;
			boolean containsGoTo = false;
			if (words.length < 2) {
				continue;
			}

			// inner for loop is for the words present in single sentence.
			for (int indx = 0; indx < words.length; indx++) {
				if (words[indx].equalsIgnoreCase("GO")
						&& indx + 1 < words.length && words[indx + 1].equalsIgnoreCase("TO")) {
					containsGoTo = true;
					
					// The split leaves an empty first word for an indented line, so "       GO TO
					// X" gives ["", "GO", "TO", "X"] with GO at index 1. Fewer than two words
					// before GO means the line is reported, and any later GO TO on it is not
					// examined.
					if ((indx - 2) < 0) {
						break;
					}
					
					// Only a GO TO directly preceded by ON ERROR or AT END on the same line is
					// accepted. One accepted GO TO exempts the whole line.
					if ((words[indx - 2].equalsIgnoreCase("ON") && words[indx - 1].equalsIgnoreCase("ERROR")) ||
						(words[indx - 2].equalsIgnoreCase("AT") && words[indx - 1].equalsIgnoreCase("END"))) {
						validGoTo = true;
					}
				}
			}
			
			// At most one report per line, however many GO TOs it holds.
			if (containsGoTo && !validGoTo) {
				addToMap(DISCOURAGED_GOTO_RULE, beginLine + i);
			}
		}
	}
	
	/**
	 * This method removes performed sections from the map of unreferenced
	 * section names, which is later used in another function to determine
	 * if there are any unreferenced sections in file.
	 *
	 */
	private void prepareForUnreferencedSectionRule() {
		
		String[] lines = sentence.split(NEWLINE);
		// outer for loop is for the multi-line sentences.
		for (int k = 0; k < lines.length; k++) {
			String[] words = lines[k].split(SPACES);
			String keyWord = null;
			if (words.length < 2) {
				continue;
			}

			// inner for loop is for the words present in single sentence.
			for (int i = 0; i < words.length; i++) {
				if (words[i].equals("PERFORM") && i + 1 < words.length
						&& !words[i + 1].equals("VARYING")) {
					keyWord = words[i + 1];
					if (keyWord.endsWith(".")) {
						keyWord = keyWord.replace(".", "");
					}
					Iterator<Element> valuesIterator = values.iterator();
					while (valuesIterator.hasNext()) {
						Element elementObj = valuesIterator.next();
						if (elementObj.getData().equalsIgnoreCase(keyWord)
								&& elementObj.getBlockType() == Element.SECTION) {
							// Removal uses the element's own name, so a PERFORM written in
							// different case still clears the entry.
							unreferencedSectionNames.remove(elementObj.getData());
						}
					}					
				}
			}
		}		
	} 

	/**
	 * This method gets the unreferenced sections from HashMap that is filled
	 * in another function.
	 *
	 */
	private void applyUnreferencedSectionRule() {
        Iterator<Map.Entry<String, Integer>> entries = unreferencedSectionNames.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Integer> entry = entries.next();            
            addToMap(UNREFERENCEDSECTION_RULE, entry.getValue());
        }		
	}
	
	/**
	 * This method follows line check algorithm to make sure that database INVOKEs
	 * are followend by error check.
	 * 
	 * @param keyWordMatched
	 */
	private void applyNoErrorCheckRule(String keyWordMatched) {
		// Checks if any database keyword is contained in string. If it is, then
		// we make sure the code is followed by "ON ERROR" case keyword.
		// Exception is:
		// 1. when keyword is present in the string.
		// For e.g. MOVE 'DELETE' TO FOO.
		if (sentence.contains(COBOL_STRING_CHARACTER) && 
				sentence.indexOf(COBOL_STRING_CHARACTER) < sentence.indexOf(keyWordMatched) && 
				sentence.indexOf(keyWordMatched) < sentence.lastIndexOf(COBOL_STRING_CHARACTER)) {
			return;
		}

		// The sentence is split on all whitespace, so ON and ERROR may sit on different lines. An
		// ON ERROR anywhere in the sentence, even before the keyword, counts as the check.
		String[] lines = sentence.split(SPACES);
		boolean errorCheck = false;
		// 2. when ON ERROR statement follows the statement.
		// For e.g. OPEN FOO
		//            MOVE BAR TO FOO
		//            ON ERROR MOVE "success" TO BAR
		//            END-ON.
		for (int i = 0; i < lines.length; i++) {			
			if (lines[i].equalsIgnoreCase("ON")
					&& lines[i + 1].equalsIgnoreCase("ERROR")) {
				errorCheck = true;
				break;
			}
		}
				
		if (errorCheck == false) {
			// Reported at the sentence's first line.
			addToMap(NOERRORCHECK_RULE, beginLine);
		}
	}
	
	/**
	 * This method applies the indentation algorithm. The algorithm is as follows:
	 * 1. Check the pairing of the IFs, ELSEs and END-IFs. ELSE-IF type statements
	 *    are handled by the algorithm.
	 * 2. Once the pairing is done, then apply the crosscheck routine to find all
	 *    indentation errors.
	 * The algorithm can handle ELSE-DO type statements where ELSE and ENDIF are on
	 * the same line. In cross check is handled with the ENDIF keyword.
	 */
	private void applyIndentationRule() {
		String[] lines = sentence.split(NEWLINE);
		
		// Check for pairs of if - else - end-if and place them in a tree. Once
		// the tree is formed then the pairs are formed.
		
		int startLineOfIf = -1;
		// Lines before the first code line containing "IF " are ignored.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].matches(".*(^|\\s)" + IF + ".*") && isValidLine(lines[i])) {
				startLineOfIf = i;
				break;
			}
		}
		
		if (startLineOfIf == -1) {
			return;
		}
		
		ArrayList<COBOLStatements> statementTree = new ArrayList<COBOLStatements>();
		COBOLStatements currentIfElseObject = null;
		for (int i = startLineOfIf; i < lines.length; i++) {
			COBOLStatements currentStatement = new COBOLStatements();
			currentStatement.setLineNumber(beginLine + i);
			currentStatement.setData(lines[i]);
			
			// The order of checks matters: "IF " is tested first, so a line such as "ELSE IF A"
			// becomes an IF nested under the current node.
			if (lines[i].matches(".*(^|\\s)" + IF + ".*")) {
				currentStatement.setStatementType(1);
				if (currentIfElseObject == null) {
					currentIfElseObject = currentStatement;
					statementTree.add(currentStatement);
				} else {
					currentStatement.setParent(currentIfElseObject);
					currentIfElseObject.addChildElement(currentStatement);
					
					//set currentIfElseObject to currentStatement
					currentIfElseObject = currentStatement;
				}
				
			} else if (lines[i].contains(ELSE)) {
				currentStatement.setStatementType(2);
				
				// A second ELSE with no END-IF between climbs two levels, to the IF that encloses
				// the one the previous ELSE belonged to. This lets an ELSE IF chain share one
				// END-IF.
				if (currentIfElseObject.getStatementType() == 2) { //Case to handle ELSE-IF
					try {
						currentIfElseObject = currentIfElseObject.getParent().getParent();
					} catch (Exception e) {
						OS2200CorePlugin.logger.debug(e.getMessage(), e);
						//At this point there is no needfor applying AST since it will invalidate any results and display invalid error
						break;
					}

					//Now made currentIfElseObject the parent of this element.
					currentStatement.setParent(currentIfElseObject);
					currentIfElseObject.addChildElement(currentStatement);
					//set currentIfElseObject to currentStatement
					currentIfElseObject = currentStatement;
				} else { //ELSE is paired with IF
					//make ELSE the child of IF
					currentIfElseObject.addChildElement(currentStatement);
					currentStatement.setParent(currentIfElseObject);
					
					//set currentIfElseObject to currentStatement
					currentIfElseObject = currentStatement;				
				} 				
			} else if (lines[i].contains(ENDIF)) {
				currentStatement.setStatementType(3);
				COBOLStatements parentStatement = currentIfElseObject;
				
				//Pairing ENDIF here and then pairing parent
				//Handle ELSE-DO
				if (currentIfElseObject.getStatementType() == 2) {
					parentStatement = currentIfElseObject.getParent();
				}
				
				currentStatement.setParent(parentStatement);
				parentStatement.addChildElement(currentStatement);			
				
				currentIfElseObject = parentStatement.getParent();
				if (currentIfElseObject == null) {
					break;
				}							
			} else {
				// An ordinary line with no open IF ends tree building, and the tree is kept as
				// built so far.
				if (currentIfElseObject == null) {
					//At this point there is no need for applying AST since it will invalidate any results and display invalid error
					break;
				}
				
				// Statement types: 1 IF, 2 ELSE, 3 END-IF, 5 any other line.
				currentStatement.setStatementType(5);
				COBOLStatements parentStatement = currentIfElseObject; 
				//pairing a statement with correct state (of IF or ELSE)
				
				//Handle ELSE-DO
				if (currentIfElseObject.getStatementType() == 2) {
					parentStatement = currentIfElseObject.getParent();
				}
				
				currentStatement.setParent(parentStatement);
				parentStatement.addChildElement(currentStatement);
			}
		}
	
		/*
		 * Now that AST is completed, compare the Line column of parent and its 
		 * children.
		 */  
		for (int i = 0; i < statementTree.size(); i++) {
			String line = statementTree.get(i).getData();
			if (line.contains(IF)) {
				String words[] = line.split(SPACES);
				for (int indx = 0; indx < words.length; indx++) {
					if (words[indx].equalsIgnoreCase("IF") && indx + 1 < words.length) {
						// This is the gap between IF and the next word, minus the two letters of
						// "IF". For example, "           IF A = B" has IF at 11 and A at 14, so 3
						// - 2 = 1, which matches the default indentSpaces of 1.
						int indexDifference = line.indexOf(words[indx + 1]) - line.indexOf(IF); 
						if (indexDifference - 2 != indentSpaces) {
							// The error is reported on the sentence's first IF line.
							addToMap(INDENTATION_RULE, startLineOfIf + beginLine);
							break;
						}
					}
				}
			}
			findIndentationIssues(statementTree.get(i));
		}
	}
	
	/**
	 * This is resursion method which spells out the indentation issues.
	 * 
	 * @param parent
	 */
	private void findIndentationIssues(COBOLStatements parent) {
		ArrayList<COBOLStatements> children = parent.getChildElements();
		int indexOfIf = 0;
		if (children.size() == 0) {
			return;
		} else {
			// For an ELSE node, the IF column comes from its parent IF. Other nodes with children
			// are skipped.
			if (parent.getData().matches(".*(^|\\s)" + IF + ".*")) {
				indexOfIf = parent.getData().indexOf(IF);
			} else if (parent.getParent().getData().contains(IF)) {
				indexOfIf = parent.getParent().getData().indexOf(IF);
			} else {
				return;
			}
		}
		
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getData().contains(ELSE)) {
				// ELSE and END-IF must start in the same column as their IF.
				if (indexOfIf != children.get(i).getData().indexOf(ELSE)) {
					addToMap(INDENTATION_RULE, children.get(i).getLineNumber());
				}
			} else if (children.get(i).getData().contains(ENDIF)) {
				if (indexOfIf != children.get(i).getData().indexOf(ENDIF)) {
					addToMap(INDENTATION_RULE, children.get(i).getLineNumber());
				}
			} else if (isValidLine(children.get(i).getData())) { 
				// Statements must start at or right of the condition text. With IF at 11 and
				// indentSpaces 1, a statement at column index 13 is reported and one at 14 is not.
				if (indexOfIf + indentSpaces + 2 > findColumn(children.get(i).getData())) {
					addToMap(INDENTATION_RULE, children.get(i).getLineNumber());
				}
			} 
			findIndentationIssues(children.get(i));			
		}
	}
	
	/**
	 * A method which gives the column of a statement.
	 * 
	 * @param line
	 * @return
	 */
	private int findColumn(String line) {
		boolean validLine = isValidLine(line);
		if (!validLine) {
			return 0;
		}
		
		if (line.matches(".*(^|\\s)" + IF + ".*")) {
			return line.indexOf(IF);
		} else {
			// Returns 0 for non-code lines, which then always fail the check at the call site.
			int indexOfFirstWordofLine = 7;
			// skip the line numbers
			while (indexOfFirstWordofLine < line.length()) {
				if (!Character.isJavaIdentifierPart(line
						.charAt(indexOfFirstWordofLine))) {
					indexOfFirstWordofLine++;
				} else {
					return indexOfFirstWordofLine;
				}
			}
		}
		return 0;
	}
	
	// ================== Utility routines ====================

	/**
	 * This function determines whether the current line is comment line or not.
	 * 
	 * @param line
	 * @return
	 */
	private boolean isValidLine(String line) {		
		// Fixed format: the indicator sits at index 6 (column 7), so lines of six characters or
		// fewer are not code.
		if (line.length() <= 6) {
			return false;
		}

		if (line.charAt(6) == COMMENT_CHAR) {			
			return false;
		}
		
		// Only D, '/', space and '-' are accepted in the indicator column.
		if (!(line.charAt(6) == 'D' || line.charAt(6) == '/' || line.charAt(6) == ' ' || line.charAt(6) == '-')) {
			return false;
		}
		return true;
	}	
	
	/**
	 * Main logic for finding the duplicate names from the Standoutlineview 
	 * element tree.
	 */
	public void applyDuplicateNamesRule() {
		if (procedureElement != null) {
			Set<String> elementSet = new HashSet<String>();
			processElement(procedureElement, elementSet);
		}
	}
	
	/**
	 * Auxiliary routine for finding the duplicate names from the Standoutlineview 
	 * element tree.
	 * 
	 * @param startElement
	 * @param elementSet
	 */
	private void processElement(Element startElement, Set<String> elementSet) { 
		ArrayList<Element> childElementList = startElement.getChildElements();
		// All children of a node are recorded before recursing, so which occurrence counts as
		// first follows this traversal order.
		for (int i = 0; i < childElementList.size(); i++) {	
			Element eachElement = childElementList.get(i);
			String name = eachElement.getData();
			// One set is shared across the whole tree below the procedure element. A name repeated
			// anywhere, at any nesting, is reported at every occurrence after the first.
			// Comparison is case-sensitive.
			if (!elementSet.add(name)) {
				addToMap(DUPLICATES_RULE, eachElement.getLineNumber());
			}
		}
		// Call the same method recursively.
		for (int i = 0; i < childElementList.size(); i++) {
			processElement(childElementList.get(i), elementSet);
		}
	}
	
	/**
	 * A routine which adds all the issues found in COBOL code and the line
	 * number to the errorData.
	 * 
	 * @param rule
	 * @param lineNum
	 */
	private void addToMap(int rule, int lineNum) {		
		try {
			if (errorData != null) {
				// Each rule maps to its line numbers in the order found; the same line may appear
				// more than once.
				List<Integer> lineNumbers = errorData.get(rule);
				if (lineNumbers == null) {
					List<Integer> lineNumList = new ArrayList<Integer>();
					lineNumList.add(lineNum);
					errorData.put(rule, lineNumList);
				} else {
					lineNumbers.add(lineNum);
				}			
			}		
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}		
	}
	
	public COBOLErrorsObject getCOBOLErrorsObject() {
		return errorsObject;
	}
}
