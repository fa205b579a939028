package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Widens the selection in a COBOL or UDT editor to whole fixed-format data item definitions. Scan
 * state lives in fields, so one instance serves one getSelection call at a time.
 */
public class RetrieveSelectionForFieldSize {

    private final String LEVEL_NUMS = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,66,77,88";

    private final String LF = "\n";

    private final String EMPTY_STR = "";

    private final String SINGLE_SPACE = " ";

    private final String EIGHTY_SPACES = "                                                                                ";

    private final String CHARS_FOR_COMMENT = "*D-/";

    private final String PERIOD = ".";

    private final String TAB_CHAR = "\t";

    private final String FOUR_SPACES = "    ";

    private final String USAGE = " USAGE";

    private final String DISPLAY = " DISPLAY";

    private final String DISP = " DISP";

    private final String SPL_LEVELS = "77"; // level that ends the scan of a group item

    private final int MAX_SCAN = 5; // maximum lines scanned for reaching start of data names

    private IEditorPart edtPart = null;

    private IDocument document = null;

    private String[] wholeLines = null;

    public static String lineDelimiter = null;

    private String firstSelLine = "";

    private String lastSelLine = "";

    private String strTemp = "";

    private String level = "";

    public String stat = "";

    private int varLevel = 0;

    private int count = 0;

    private int startLine = -1;

    private int endLine = -1;

    private int docLength = 0;

    private boolean isMoreExpected = false;

    /**
     * This function allows you to retrieve the current selected data-items from the active editor. The caller will
     * have to do a check for the validity of the string returned.
     *
     * @return The string selected.
     *
     */

    public String getSelection() {

        long time1 = System.currentTimeMillis();

        initialize();

        // Cleared so a failed call never leaves the delimiter of an earlier call visible. This
        // field is static and shared by all instances.
        lineDelimiter = null;

        String selectedString = null;

        // Get active editor
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        if (page != null) {
            edtPart = page.getActiveEditor();

            if (edtPart != null) {
                try {
                    if (edtPart instanceof ITextEditor) {

                        // Get the selection provider
                        ISelectionProvider selectionProvider = ((ITextEditor) edtPart).getSelectionProvider();

                        // Get the selection
                        ISelection selection = selectionProvider.getSelection();

                        if (selection instanceof ITextSelection) {
                            ITextSelection textSelection = (ITextSelection) selection;

                            if (edtPart instanceof COBOLEditor) {
                                COBOLEditor editor = (COBOLEditor) edtPart;

                                if (editor == null) {
                                    logError("FieldSizeInput.9", "FieldSizeInput.1");
                                    return null;
                                }

                                document = editor.getDocumentProvider().getDocument(edtPart.getEditorInput());

                            } else if (edtPart instanceof UDTEditor) {

                                UDTEditor editor = (UDTEditor) edtPart;

                                if (editor == null) {
                                    logError("FieldSizeInput.9", "FieldSizeInput.1");
                                    return null;
                                }

                                document = editor.getDocumentProvider().getDocument(edtPart.getEditorInput());
                            } // if..elseif..

                            else {
                                logError("FieldSizeInput.7", "FieldSizeInput.8");
                                return null;
                            }

                            // Get the starting line number
                            startLine = textSelection.getStartLine();

                            // get the end line number
                            endLine = textSelection.getEndLine();

                            if (document == null) {
                                logError("FieldSizeInput.9", "FieldSizeInput.2");
                                return null;
                            }

                            // Get the line separator used
                            lineDelimiter = document.getLineDelimiter(startLine);

                            if (lineDelimiter != null) {
                                wholeLines = document.get().split(lineDelimiter);
                            } // if
                            else {
                                OS2200CorePlugin.logger.debug(Messages.getString("FieldSizeInput.10"));
                                // assume lines delimited by only LF
                                wholeLines = document.get().split(LF);
                            } // else

                            // Set the selection
                            selectedString = markSelection(startLine, endLine);

                            // The raw selection must be non-blank before it is widened to whole
                            // data items.
                            if (selectedString == null || selectedString.trim().length() <= 0) {
                                logError("FieldSizeInput.9", "FieldSizeInput.3");
                                return null;
                            }

                            selectedString = getCompleteSelection();
                        } // if

                    } // if
                    else {
                        stat = Messages.getString("FieldSizeInput.7");
                        OS2200CorePlugin.logger.debug(stat);
                        return null;
                    }
                } catch (Exception ex) {
                    logError("FieldSizeInput.9", ex.getMessage());
                    return null;
                }
            } // if
        } // if

        if (selectedString == null || selectedString.trim().length() <= 0) {
            logError("FieldSizeInput.9", "FieldSizeInput.3");
            return null;
        }

        selectedString = formatString(selectedString); // to replace tab characters

        long time2 = System.currentTimeMillis();
        // Integer division reports whole seconds, so any call under 1000 ms logs 0.
        OS2200CorePlugin.logger.info(Messages.getString("FieldSizeInput.4", Long.toString((time2 - time1) / 1000)));

        return selectedString;

    }

    private void logError(String errSrc, String errSub) {
        stat = Messages.getString(errSrc);
        if (errSub != null && errSub.length() > 0) {
            // Text starting with "FieldSizeInput." is looked up as a message key. Anything else,
            // such as an exception message, is appended as is.
            if (errSub.startsWith("FieldSizeInput.")) {
                stat += Messages.getString("FieldSizeInput.14") + Messages.getString(errSub);
            } else {
                stat += Messages.getString("FieldSizeInput.14") + errSub;
            }
        } // if
        if (stat.length() > 0) {
            // Only the first line of a multi-line status is logged.
            if (stat.contains(LF)) {
                OS2200CorePlugin.logger.debug(stat.substring(0, stat.indexOf(LF)));
            } else {
                OS2200CorePlugin.logger.debug(stat);
            }
        } // if
    }

    /**
     * Returns the text from the level line of the first selected item through the end of the last
     * item's definition or group. Returns null with stat set when no valid range remains.
     */
    private String getCompleteSelection() {

        String strErr = EMPTY_STR;

        docLength = wholeLines.length;

        if (docLength <= 0) {
            logError("FieldSizeInput.9", "FieldSizeInput.11");
            return null;
        }
        if (startLine >= docLength) {
            OS2200CorePlugin.logger.debug(Messages.getString("FieldSizeInput.12", Integer.toString(startLine),
                    Integer.toString(docLength)));
            startLine = 0;
        }
        // String.split drops trailing empty strings, so wholeLines can be shorter than the
        // document. Out-of-range lines are clamped rather than rejected.
        if (endLine >= docLength || endLine < startLine) {
            OS2200CorePlugin.logger.debug(Messages.getString("FieldSizeInput.13", Integer.toString(endLine),
                    Integer.toString(docLength)));
            endLine = docLength - 1;
        }

        int saveStartLine = startLine;
        int saveEndLine = endLine;

        // get first line of selection
        firstSelLine = formatString(wholeLines[startLine]);
        // pad the line past column 72
        // to avoid StringIndexOutOfBoundsException
        firstSelLine += EIGHTY_SPACES;
        // get cols 7 thru 72 only
        firstSelLine = firstSelLine.substring(6, 72);

        // get last line of selection
        lastSelLine = formatString(wholeLines[endLine]);
        // pad the line past column 72
        // to avoid StringIndexOutOfBoundsException
        lastSelLine += EIGHTY_SPACES;
        // get cols 7 thru 72 only
        lastSelLine = lastSelLine.substring(6, 72);

        // start of processing first line of selection
        if (!isCommented(firstSelLine)) {

            // drop the indicator column and trim
            firstSelLine = firstSelLine.substring(1).trim();

            // extend the range back to the line holding the level number
            if (!hasLevel(firstSelLine)) {
                startLine = getLevelFromPrevLines(startLine);
            }
        } // if

        // Resets the scan state and stat before the last line is processed.
        initialize();

        // start of processing last line of selection
        if (!isCommented(lastSelLine)) {

            // drop the indicator column and trim
            lastSelLine = lastSelLine.substring(1).trim();

            // move back to the line holding the level number
            if (!hasLevel(lastSelLine)) {
                endLine = getLevelFromPrevLines(endLine);
                if (endLine < 0) {
                    endLine = saveEndLine;
                }
            } // if

            // get last line of selection
            lastSelLine = formatString(wholeLines[endLine]);
            // pad the line past column 72
            // to avoid StringIndexOutOfBoundsException
            lastSelLine += EIGHTY_SPACES;
            // get cols 7 thru 72 only
            lastSelLine = lastSelLine.substring(6, 72);

        } // if

        // get Usage, PICture of last data-item if any
        if (!isCommented(lastSelLine)) {

            // drop the indicator column and trim
            lastSelLine = lastSelLine.substring(1).trim();

            if (hasLevel(lastSelLine)) {

                try {

                    strTemp = EMPTY_STR;
                    // The first token must parse as an integer. A NumberFormatException is logged
                    // below, and the range found so far is still returned.
                    varLevel = Integer.parseInt(lastSelLine.substring(0, lastSelLine.indexOf(SINGLE_SPACE)).trim());

                    // Only items without USAGE, or with USAGE DISPLAY or DISP, are extended over
                    // the rest of their definition and their subordinate items.
                    if (!lastSelLine.contains(USAGE)) {
                        processLastSelLine();
                    } // if
                    else {
                        strTemp = lastSelLine.substring(lastSelLine.indexOf(USAGE) + USAGE.length());
                        if (strTemp.contains(DISPLAY) || strTemp.contains(DISP)) {
                            processLastSelLine();
                        }

                    }
                } // try
                catch (NumberFormatException nfe) {
                    logError("FieldSizeInput.9", nfe.getMessage());
                } // catch
                catch (Exception ex) {
                    logError("FieldSizeInput.9", ex.getMessage());
                } // catch

            } // if
        } // if

        // make a selection
        if (startLine > -1 && endLine > -1 && endLine < wholeLines.length && startLine <= endLine) {
            return markSelection(startLine, endLine);
        }

        OS2200CorePlugin.logger.info(Messages.getString("FieldSizeInput.5", Integer.toString(saveStartLine),
                Integer.toString(saveEndLine)));
        strErr = Messages.getString("FieldSizeInput.6", Integer.toString(startLine), Integer.toString(endLine));

        logError("FieldSizeInput.9", strErr);
        return null;

    }

    private void processLastSelLine() {

        // endLine is first moved to the line that ends the selected item. isMoreExpected is then
        // cleared before the group scan.
        getCompleteVarDefinition();

        initialize();

        processGroupLevel();

    }

    private String formatString(String str) {

        if (str == null || str.length() <= 0) {
            return str;
        }
        return str.replace(TAB_CHAR, FOUR_SPACES);

    }

    private void getCompleteVarDefinition() {
        // get subsequent lines, if needed, to end of data item
        if (hasPeriod(lastSelLine)) {
            return;
        }
        for (int i = endLine + 1; i < docLength; i++) {
            // get line
            lastSelLine = formatString(wholeLines[i]);
            // pad the line past column 72
            // to avoid StringIndexOutOfBoundsException
            lastSelLine += EIGHTY_SPACES;
            // get cols 7 thru 72 only
            lastSelLine = lastSelLine.substring(6, 72);

            if (!isCommented(lastSelLine)) {
                lastSelLine = lastSelLine.substring(1).trim();

                // A new level line means the item ended without a period, so the range stops on
                // the line before it.
                if (hasLevel(lastSelLine)) {
                    endLine = i - 1;
                    return;
                }

                if (hasPeriod(lastSelLine)) {
                    endLine = i;
                    return;
                }
            }
        } // for
    }

    private int getLevelFromPrevLines(int lineNo) {

        // scan a limited number of previous lines
        for (int i = lineNo - 1; i >= 0; i--) {
            // get line
            String selLine = formatString(wholeLines[i]);
            // pad the line past column 72
            // to avoid StringIndexOutOfBoundsException
            selLine += EIGHTY_SPACES;
            // get cols 7 thru 72 only
            selLine = selLine.substring(6, 72);

            if (!isCommented(selLine)) {
                selLine = selLine.substring(1).trim();

                // A level line without a period starts a definition that runs into the lines
                // below, so the range moves back to it. A level line ending in a period is already
                // complete, so lineNo stays unchanged.
                if (hasLevel(selLine)) {
                    if (!hasPeriod(selLine)) {
                        lineNo = i;
                    } // if
                    break;

                }

                // A period ends the previous item, so the selected line cannot belong to an item
                // above it.
                if (hasPeriod(selLine)) {
                    break;
                }

                count++;
                // Only non-comment lines are counted, so the search gives up after six such lines
                // without a level and returns lineNo unchanged.
                if (count > MAX_SCAN) {
                    break;
                }

            }
            // if
        } // for

        count = 0;

        return (lineNo);
    }

    private void processGroupLevel() {
        // scan subsequent lines, if needed, to end of group data item
        for (int i = endLine + 1; i < docLength; i++) {
            lastSelLine = formatString(wholeLines[i]);
            // pad the line past column 72
            // to avoid StringIndexOutOfBoundsException
            lastSelLine += EIGHTY_SPACES;
            // get cols 7 thru 72 only
            lastSelLine = lastSelLine.substring(6, 72);
            if (!isCommented(lastSelLine)) {
                lastSelLine = lastSelLine.substring(1).trim();
                // Start processing
                if (hasLevel(lastSelLine)) {
                    if (isMoreExpected) {
                        isMoreExpected = false;
                    }

                    if (level.trim().length() <= 0) {
                        return;
                    }

                    if (!NumberUtils.isNumber(level)) {
                        return;
                    }

                    // An item whose level is at or above the selected item's level ends the group.
                    // For example, with varLevel 1, "05 A PIC 9." extends endLine, while "01 B"
                    // stops the scan. Levels 66 and 88 are greater than 1 and so are included.
                    if (Integer.parseInt(level) <= varLevel) {
                        return;
                    }

                    // Level 77 is numerically higher than most group levels but always ends the
                    // group.
                    if (SPL_LEVELS.equals(level)) {
                        return;
                    }

                    // subordinate item belongs to the group
                    endLine = i;
                    if (!hasPeriod(lastSelLine)) {
                        isMoreExpected = true;
                    } // if
                } // if
                else {
                    // continuation line of the previous item
                    if (!isMoreExpected) {
                        return;
                    }

                    if (hasPeriod(lastSelLine)) {
                        endLine = i;
                        isMoreExpected = false;
                    } // if
                } // else
            } // if
        } // for
    }

    private boolean isCommented(String line) {
        // The first character is the indicator column. Any of "*D-/" there excludes the line from
        // level and period checks.
        if (CHARS_FOR_COMMENT.indexOf(line.substring(0, 1)) >= 0) {
            return true;
        }

        return false;
    }

    private boolean hasLevel(String line) {
        level = EMPTY_STR;

        // A line with no space, such as a lone "01", never counts as a level line. level is
        // cleared on every call, so it always reflects the last line tested.
        if (line.contains(SINGLE_SPACE)) {
            String lvl = line.substring(0, line.indexOf(SINGLE_SPACE)).trim();
            // The token counts as a level when it occurs anywhere within the LEVEL_NUMS text, not
            // only as a whole list entry; on a match it is kept in level for processGroupLevel.
            if (LEVEL_NUMS.indexOf(lvl) >= 0) {
                level = lvl;
                return true;
            } // if
        } // if

        return false;
    }

    private boolean hasPeriod(String line) {
        if (line.endsWith(PERIOD)) {
            return true;
        }

        return false;
    }

    private void initialize() {
        count = 0;
        isMoreExpected = false;
        stat = EMPTY_STR;
    }

    private String markSelection(int sLine, int eLine) {

        int startOffset = -1;
        int endOffset = -1;
        int length = -1;

        try {
            // get start offset of specified sLine
            startOffset = document.getLineOffset(sLine);
            // get end offset of specified eLine
            endOffset = document.getLineOffset(eLine) + document.getLineLength(eLine);
            length = endOffset - startOffset;
            return document.get(startOffset, length);
        } catch (BadLocationException ex) {
            logError("FieldSizeInput.9", ex.getMessage());
            return null;
        }

    }

}
