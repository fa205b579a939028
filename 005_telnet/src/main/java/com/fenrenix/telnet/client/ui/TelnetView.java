package com.fenrenix.telnet.client.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.telnet.client.ui.TelnetMacroMap.MacroKey;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;
import com.fenrenix.telnet.lib.session.IOutputListener;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.console.actions.TextViewerAction;
import org.eclipse.ui.internal.console.ConsoleResourceBundleMessages;
import org.eclipse.ui.internal.console.IConsoleHelpContextIds;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * This is the Eclipse view displaying Telnet connections.
 */
public class TelnetView extends ViewPart implements IOutputListener {
  private TextViewer viewer = null;

  private Document document = null;

  private StyledText textWidget = null;

  public ISession session = null;

  private Display mydisplay = Display.getDefault();

  /**
   * Document offset where pending user input begins; everything before it is session output, and
   * in buffered mode edits before it are refused.
   */
  private int outputMark = 0;

  private boolean autoscroll = true;

  /**
   * Set while the view is at the bottom. One scroll event away from the bottom after that leaves
   * autoscroll on, and a further one turns it off.
   */
  private boolean madmouse = false;

  private String myKey = ""; // $NON_NLS_1$

  // the text view's context menu
  private MenuManager fMenuManager;

  // global actions
  private TextViewerAction fCopyAction;

  private TextViewerAction fPasteAction;

  private TextViewerAction fSelectAllAction;

  private HostAccount myHost;

  private LoginAccount myLogin;

  /**
   * True: input is edited locally and sent a line at a time. False: each keystroke and each edit
   * goes straight to the session.
   */
  private boolean buffered = true;

  private RecentLines lineList;

  protected Map fGlobalActions = new HashMap();

  protected ArrayList fSelectionActions = new ArrayList();

  private IViewSite viewSite;
  
  private Properties telnetMacroProperties;

  private static final String NEW_LINE_CHAR = "\\n"; // $NON_NLS_1$

  private static final String EXTRA_SPACE_REG = "\\s+$"; // $NON_NLS_1$

  private static final String PARAM_CHAR = "[XXX]"; // $NON_NLS_1$

  private static final String PARAM_CHAR_REG = "\\[XXX\\]"; // $NON_NLS_1$
  
  /**
   * Lines containing this, compared in upper case, are logged as the bare command.
   */
  static final String pwdCmd = "@PASSWD"; // $NON_NLS_1$

  private File telnetLogFile = null;

  int numberOfLines = 0;

  /** File handle */
  private FileWriter writer = null;

  /** If we should append to previous log file. */
  private boolean appendLog = false;

  /**
   * Default constructor
   */
  public TelnetView() {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
    lineList = new RecentLines(); 
    
    telnetMacroProperties = OS2200FileInterface.loadTelnetMacroProperties();
    loadTelnetMacroToProperties();
  }

  /**
   * Cleans up at the end.
   */
  public void dispose() {
    super.dispose();
    // writeToFile closes the writer after every write, so this usually finds it null.
    if (writer != null) {
      try {
        writer.close();
        writer = null;
      } catch (IOException e) {
        OS2200CorePlugin.logger.error(e.getMessage(), e);
      }
    }
  }
  
  /**
   * Property names that are not MacroKey constant names are skipped. Loaded entries are put over
   * the current map contents; the map is cleared only when no properties were loaded.
   */
  private void loadTelnetMacroToProperties(){
    if(telnetMacroProperties != null){
      OS2200CorePlugin.logger.debug("TelnetMacro : Loading telnet properties");
      for(Map.Entry<Object, Object> entry : telnetMacroProperties.entrySet()){
        try{
          TelnetMacroMap.getInstance().getConfiguredMacro().put(TelnetMacroMap.MacroKey.valueOf((String)entry.getKey()),(String)entry.getValue());
        }catch (IllegalArgumentException iae) {
        }
      }
      OS2200CorePlugin.logger.debug("TelnetMacro : Count of properties : "+telnetMacroProperties.size());
    }else{
      TelnetMacroMap.getInstance().getConfiguredMacro().clear();
    }
  }

  /**
   * Initialize the menu, popup menus and controls.
   */
  public void createPartControl(Composite parent) {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
    viewer = new TextViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL);
    GridData viewerData = new GridData(GridData.FILL_BOTH);
    viewer.getControl().setLayoutData(viewerData);
    // The widget stays editable; the verify listeners below decide which edits are kept.
    viewer.setEditable(true);
    PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(),
        "com.fenrenix.telnet.client.telnetview_context"); // $NON_NLS-1$
    // set the document
    document = new Document();
    viewer.setDocument(document);
    setPartName(Messages.getString("TelnetView.4")); // $NON_NLS-1$
    // set styles
    ITextViewer itv = viewer;
    textWidget = itv.getTextWidget();
    textWidget.setFont(JFaceResources.getTextFont());
    textWidget.forceFocus();

    fMenuManager = new MenuManager("TelnetView"); // $NON_NLS-1$
    fMenuManager.setRemoveAllWhenShown(true);
    fMenuManager.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager m) {
        OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
        contextMenuAboutToShow(m);
      }
    });
    Menu menu = fMenuManager.createContextMenu(viewer.getControl());
    viewer.getControl().setMenu(menu);

    IFindReplaceTargetExtension findReplaceTarget = (IFindReplaceTargetExtension) viewer.getFindReplaceTarget();

    createActions();

    viewer.addSelectionChangedListener(selectionChangedListener);

    viewer.addTextListener(textListener);

    // make selection service available via view's site
    getViewSite().setSelectionProvider(viewer);
    viewer.getSelectionProvider().addSelectionChangedListener(
        selectionChangedListener);
    getViewSite().registerContextMenu(fMenuManager,
        getViewSite().getSelectionProvider());

    // Closing the view releases its key in ClientPlugin and logs the session out. Any failure,
    // including a call on a session that was never created, is only logged.
    textWidget.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent event) {
        OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
        try {
          ClientPlugin.removeKey(myKey);
          session.Logout();
        } catch (Exception e) {
          OS2200CorePlugin.logger.warn(e);
        }
      }
    });

    // In buffered mode Enter after the mark is suppressed here because keyPressed inserts and
    // sends the line itself. Backspace at the mark is suppressed so it cannot erase session
    // output. Unbuffered, no key edits the widget, and keyPressed forwards characters to the
    // session.
    textWidget.addVerifyKeyListener(new VerifyKeyListener() {
      public void verifyKey(VerifyEvent e) {
        Character keyChar = new Character(e.character);
        if (buffered) {
          e.doit = true;

          if (textWidget.getCaretOffset() > outputMark) {
            if (keyChar.equals('\r')) {
              e.doit = false;
            }
          } else {
            if (textWidget.getCaretOffset() == outputMark) {
              if (keyChar.equals('\b')) {
                e.doit = false;
              }
            }
          }
        } else {
          e.doit = false;
        }

      }
    });

    // Ctrl+Up and Ctrl+Down replace the pending input after the mark with the next or previous
    // history line and put the caret at the end. A null from RecentLines leaves the input
    // unchanged.
    textWidget.addKeyListener(new KeyListener() {
      public void keyReleased(KeyEvent e) {
        if (buffered){
          int code = e.keyCode;
          int mask = e.stateMask;
          if (code == SWT.ARROW_UP && mask == SWT.CTRL) {
        	int charCount = textWidget.getCharCount();
            int length = charCount - outputMark;          
        	String line = lineList.getNext();
            if (line != null){
              textWidget.replaceTextRange(outputMark, length, line);
              textWidget.setCaretOffset(textWidget.getCharCount());
            }
          }
          if (code == SWT.ARROW_DOWN && mask == SWT.CTRL) {
            int charCount = textWidget.getCharCount();
            int length = charCount - outputMark;
            String line = lineList.getPrevious();
            if (line != null){
              textWidget.replaceTextRange(outputMark, length, line);
              textWidget.setCaretOffset(textWidget.getCharCount());
            }
          }
        }
      }

    public void keyPressed(KeyEvent e) {
      Character keyChar = new Character(e.character);
      int mask = e.stateMask;
        
      // Every key starts cancelled; only the local-echo branches below set doit back to true.
      e.doit = false;
       
      //Map for Function Key Control(Ctrl) d
      if( (e.stateMask == SWT.CTRL) && (e.keyCode == 100) ){
        parsekeyPress(MacroKey.Ctrl_d);
        return;
      }
        
      //Map for Function Key Control(Ctrl) g
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 103)){
        parsekeyPress(MacroKey.Ctrl_g);
        return;
      }

      //Map for Function Key Control(Ctrl) j
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 106)){
        parsekeyPress(MacroKey.Ctrl_j);
        return;
      }
        
      //Map for Function Key Control(Ctrl) k
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 107)){
        parsekeyPress(MacroKey.Ctrl_k);
        return;
      }
        
      //Map for Function Key Control(Ctrl) l
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 108)){
        parsekeyPress(MacroKey.Ctrl_l);
        return;
      }
      
      //Map for Function Key Control(Ctrl) o
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 111)){
        parsekeyPress(MacroKey.Ctrl_o);
        return;
      }

      //Map for Function Key Control(Ctrl) p
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 112)){
        parsekeyPress(MacroKey.Ctrl_p);
        return;
      }

      //Map for Function Key Control(Ctrl) r
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 114)){
        parsekeyPress(MacroKey.Ctrl_r);
        return;
      }
        
      //Map for Function Key Control(Ctrl) forward slash (/)
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 47)){
        parsekeyPress(MacroKey.Ctrl_FRWSLASH);
        return;
      }
        
      //Map for Function Key Control(Ctrl) t
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 116)){
        parsekeyPress(MacroKey.Ctrl_t);
        return;
      }
        
      //Map for Function Key Control(Ctrl) F3
      if((e.stateMask == SWT.CTRL) && (e.keyCode == SWT.F3)){
        parsekeyPress(MacroKey.Ctrl_F3);
        return;
      }
        
      //Map for Function Key Control(Ctrl) y
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 121)){
        parsekeyPress(MacroKey.Ctrl_y);
        return;
      }
        
      //Map for Function Key Control(Ctrl) z
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 122)){
        parsekeyPress(MacroKey.Ctrl_z);
        return;
      }
        
      //Map for Function Key Control(Ctrl) 0
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 48)){
        parsekeyPress(MacroKey.Ctrl_0);
        return;
      }

      //Map for Function Key Control(Ctrl) 1
      if((e.stateMask == SWT.CTRL) && (e.keyCode == 49)){
        parsekeyPress(MacroKey.Ctrl_1);
        return;
      }
      
      //Map for Function Key Control(Ctrl) 2 
      if ((e.stateMask == SWT.CTRL) && (e.keyCode == 50)) {
        parsekeyPress(MacroKey.Ctrl_2);
        return;
      }
      
      //Map for Function Key Control(Ctrl) 7      
      if ((e.stateMask == SWT.CTRL) && (e.keyCode == 55)) {
        parsekeyPress(MacroKey.Ctrl_7);
        return;
      }
      
      //Map for Function Key Control(Ctrl) 8
      if ((e.stateMask == SWT.CTRL) && (e.keyCode == 56)) {
        parsekeyPress(MacroKey.Ctrl_8);
        return;
      }
      
      //Map for Function Key Control(Ctrl) 9      
      if ((e.stateMask == SWT.CTRL) && (e.keyCode == 57)) {
        parsekeyPress(MacroKey.Ctrl_9);
        return;
      }
      
      // Function keys do not return. They carry character 0 and so skip the character handling
      // below, while a Ctrl combination with no entry above falls through to it.
      switch(e.keyCode){
        case SWT.F2 : {
          parsekeyPress(MacroKey.F2);
          break;
        }
        case SWT.F3 : {
          parsekeyPress(MacroKey.F3);
          break;
        }        
        case SWT.F4 : {
          parsekeyPress(MacroKey.F4);
          break;
        }        
        case SWT.F8 : {
          parsekeyPress(MacroKey.F8);
          break;
        }
        case SWT.F9 : {
          parsekeyPress(MacroKey.F9);
          break;
        }
        case SWT.F10 : {
          parsekeyPress(MacroKey.F10);
          break;
        }
      }      

      if (e.character != 0){
        if ( ((mask & SWT.ALT) != 0) && ((mask & SWT.SHIFT) == 0) && ((mask & SWT.CTRL) == 0))
          // ALT keystrokes alone are not sent to the session.
          return;
        if (session.active()) {
          if (!buffered) {
            session.SendCommandAsync(keyChar.toString());
          }
          else if (session.getLocalEcho() || keyChar.equals('\r')) {
            e.doit = true;
            if (keyChar.equals('\r')) {
              e.doit = false;
              textWidget.setCaretOffset(textWidget.getCharCount());
              textWidget.insert("\r"); // $NON_NLS-1$
              int length = textWidget.getCharCount() - outputMark;
              String line = textWidget.getTextRange(outputMark, length);
              // Only the bare command is logged, so the rest of the line never reaches the log
              // file.
              if (line.toUpperCase().contains(pwdCmd)){
                writeToFile("@PASSWD" + "\r"); // $NON_NLS-1$ $NON_NLS-2$
              }
              else if (!session.getLocalEcho()) {
                // hidden input such as a password is not logged
                writeToFile("\r"); // $NON_NLS-1$
              }
              else {
                writeToFile(line);
              }
              // Advancing the mark turns the sent line into read-only output.
              outputMark = textWidget.getCharCount();
              lineList.addLine(line);
              session.SendCommandAsync(line);
            }
          }
          else {
            // Without local echo the typed characters are still inserted, but with the background
            // colour as foreground, which hides them.
            e.doit = true;
            int length = textWidget.getCharCount() - outputMark;
            StyleRange sr = new StyleRange(outputMark, length, textWidget
                .getBackground(), textWidget.getBackground());
            textWidget.setStyleRange(sr);
          }
        } else {
          // A printable keystroke on an inactive session starts a new login with the last account;
          // the character itself is not sent.
          login(myLogin);
        }
      }
    }
      
    });

    // Buffered, text cannot be inserted before the mark, and a "\r\n" insertion is refused, so
    // line ends come only from the "\r" the key handler inserts. Unbuffered, nothing is inserted
    // locally and the text, for example a paste, goes straight to the session.
    textWidget.addVerifyListener(new VerifyListener() {
      public void verifyText(VerifyEvent e) {
        if (buffered) {
          if (textWidget.getCaretOffset() < outputMark) {
            e.doit = false;
          }
          if (e.text.equals("\r\n")) { // $NON_NLS-1$
            e.doit = false;
          }
        } else {
          e.doit = false;
          session.SendCommandAsync(e.text);
        }
      }
    });

    // Add a scroll listener
    ScrollBar verticalBar = textWidget.getVerticalBar();
    verticalBar.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        // Being within 1000 characters of the end of the visible region counts as being at the
        // bottom.
        if ((viewer.getBottomIndexEndOffset() + 1000) < viewer
            .getVisibleRegion().getLength()) {
          // If not at bottom, values are not important
          if (madmouse != true) {
            // not done by us
            autoscroll = false;
          } else {
            // done by us
            madmouse = false;
          }
        } else {
          // we know we are at bottom
          madmouse = true;
          autoscroll = true;
        }
      }

      public void widgetDefaultSelected(SelectionEvent event) {
        // Will not come here for Scroll Bar
      }
    });

  }

  /**
   * Execute command.
   * 
   * @param command
   *          Input to be sent to the session.
   * @param executeAnyway 
   *                  Execute the command.
   * @return -1 if the command was only copied into the view, otherwise the
   *         result of sending it to the session
   */
  private int executeCmd(String command, boolean executeAnyway) {
    // NEW_LINE_CHAR is the two characters backslash and n, not a line feed. Macro text LIST
    // followed by backslash-n becomes "LIST" plus a real line feed and is always executed.
    if(command.endsWith(NEW_LINE_CHAR)){
      OS2200CorePlugin.logger.debug("TelnetMacro : Command contains new line character.");
      command = command.substring(0, command.lastIndexOf(NEW_LINE_CHAR)).trim();
      command = command + '\n'; // $NON_NLS-1$
      executeAnyway = true;
    }else{
        OS2200CorePlugin.logger.debug("TelnetMacro : Command don't have new line character.");
        // Without the marker the command is executed only when executeAnyway is set, and it is
        // trimmed either way.
        command = command.trim();
        if (executeAnyway){
          command = command + '\n';
        }
    }
    
    // Unbuffered, the command goes straight to the session and nothing is shown locally.
    if (!buffered) {
      return session.SendCommandAsync(command);
    } else {
      textWidget.setCaretOffset(textWidget.getCharCount());
      textWidget.insert(command);
      textWidget.setCaretOffset(textWidget.getCharCount());
      OS2200CorePlugin.logger.debug("Command copied in telnet view"); // $NON_NLS-1$
      if(executeAnyway) {
        // The log gets all pending text from the mark, including anything typed before the macro,
        // while the history and the session get only the command.
        int length = textWidget.getCharCount() - outputMark;
        String text = textWidget.getTextRange(outputMark, length);
        if (text.toUpperCase().contains(pwdCmd)){
          writeToFile("@PASSWD" + "\r"); // $NON_NLS-1$
        }
        else {
          writeToFile(text);
        }
        outputMark = textWidget.getCharCount();
        lineList.addLine(command);
        OS2200CorePlugin.logger.debug("Command sent for execution."); // $NON_NLS-1$
        return session.SendCommandAsync(command);
      } else {
        // -1 means the command was only placed in the view, for the user to complete and send.
        return -1;
      }
    }
  }

  /**
   * 
   * Inserts text at end of window without sending it to session
   * 
   * @param command
   *          String to be inserted into window 
   */
  void insertLine(String command) {
    textWidget.setCaretOffset(textWidget.getCharCount());
    textWidget.insert(command);
    textWidget.setCaretOffset(textWidget.getCharCount());
  }

  /**
   * This method is called when a Function key or Ctrl
   * key combination is pressed.
   * 
   * @param MacroKey key
   *
   */
  private void parsekeyPress(MacroKey key){
    // Keys without a configured macro do nothing.
    String command = TelnetMacroMap.getInstance().getConfiguredMacro().get(key);
    if(command != null){
      SendForExecution(command, false);
    }
  }
  
  /**
   * This method return the no of possible occurrence of 
   * the token in the given string.
   * 
   * @param String string in which possible occurrence is to be found.
   *        String token which is to be searched for occurrence.
   *
   */
  public static int countSubStr(String string,String substring){
    // Matches may overlap because the search resumes one character after each match start, so
    // "aaa" holds "aa" twice.
    int count = 0;
    int idx = 0;
    
    while ( (idx = string.indexOf(substring, idx)) != -1 )
    {
        idx++;
        count++;
    }
    
    return count;
}
  
  /**
   * This method send the command to the Telnet View
   * 
   * @param String command
   *              command to be executed
   * @param boolean executeAnyway
   *                execute the command else only write the command.
   */
  public void SendForExecution(String command, boolean executeAnyway){
    if(command != null){
      // Trailing whitespace is stripped first so that a macro ending in the backslash-n marker
      // followed by spaces is still recognised by executeCmd.
      command = command.replaceAll(EXTRA_SPACE_REG,"");
      // Each [XXX] placeholder is filled left to right by its own dialog; cancelling any one of
      // them abandons the whole command.
      while(command.contains(PARAM_CHAR)){
        OS2200CorePlugin.logger.debug("TelnetMacro : Need input from user(parameter)");
        TelnetMacroParamInputDlg dlg = new TelnetMacroParamInputDlg(Display.getCurrent().getActiveShell(), command);
        int result = dlg.open();
        if(result != 0){
          // Cancel button is pressed
          return;
        }
        String arg = dlg.getValue();
        command = command.replaceFirst(PARAM_CHAR_REG, Matcher.quoteReplacement(arg));
      }        
      int i = executeCmd(command, executeAnyway);
      // 0 is logged as executed; -1 from executeCmd, or any other result, is logged as copied.
      if (i == 0){
        OS2200CorePlugin.logger.debug("Command executed"); // $NON_NLS-1$
      } 
      else {
        OS2200CorePlugin.logger.debug("Command copied in telnet view"); // $NON_NLS-1$
      }
    }    
  }

  /**
   * This method toggles the buffered flag
   */
  public void toggleBuffered() {
    buffered = !buffered;
    if (buffered) {
      session.setLocalEcho(true);
      // Entering buffered mode sends one backspace fewer than the length of the line holding the
      // mark and moves the mark back by the same count. A 5-character line sends 4 backspaces and
      // moves the mark 4 to the left. Failures are only logged.
      try {
        IRegion lineInfo = this.document.getLineInformationOfOffset(outputMark);
        int lineLength = lineInfo.getLength();
        for (int i = 1; i < lineLength; i++) {
          session.SendCommandAsync("\b"); // $NON_NLS-1$
          outputMark--;
        }
      } catch (Exception e) {
        OS2200CorePlugin.logger.debug(e);
      }
    } else {
      // Leaving buffered mode flushes the pending text to the session as it is, with no line end
      // added, moves the mark to the end and turns local echo off.
      int length = textWidget.getCharCount() - outputMark;
      String text = textWidget.getTextRange(outputMark, length);
      outputMark = textWidget.getCharCount();
      textWidget.setCaretOffset(textWidget.getCharCount());
      session.SendCommandAsync(text);
      session.setLocalEcho(false);
    }
  }

  /**
   * This method returns the stored value of the "buffered" variable
   * 
   * @return state of Buffered Flag
   */
  public boolean getBuffered() {
    return buffered;
  }

  /**
   * This method sets the Title Image
   *
   * @param Image titleImage
   *          Icon for the view
   */
  public void setImage(Image titleImage) {
    setTitleImage(titleImage);
  }

  /**
   * Connects using the given login account.
   * 
   * @param login
   *          Account to be used for connecting.
   */
  public void login(LoginAccount login) {
    // If OS2200 host, do buffered
    if (login.getHostAccount().getOS2200()) {
      this.buffered = true;
    } else {
      this.buffered = false;
    }
    myLogin = login;
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
    session = Session.New(login);
    session.addOutputListener(this);
    Runnable runnable = new Runnable() {
      public void run() {
        // Runs off the UI thread. An empty message means success; anything else is error text and
        // is shown through syncExec, because the dialog must open on the display thread.
        String msg = session.Login();
        if (msg.length() == 0) {
          OS2200CorePlugin.logger.debug("done with login: " + msg); // $NON_NLS-1$
          OS2200CorePlugin.logger.debug("output message is set"); // $NON_NLS-1$
          // Local echo follows the mode chosen above.
          session.setLocalEcho(buffered);
          OS2200CorePlugin.logger.debug("finished login run"); // $NON_NLS-1$
        } else {
          final String error = msg;
          Display.getDefault().syncExec(new Runnable() {
            public void run() {
              MessageDialog
                  .openError(Display.getDefault().getActiveShell(),
                      "Error in connecting", //$NON-NLS-1$
                      error);
            }
          });

        }
      }
    };
    // Run login in another thread so screen refreshes
    new Thread(runnable).start();
  }

  /**
   * Connects to the given host with a Telnet protocol.
   * 
   * @param hostId
   * @param port
   * @param charSet
   * @param ssl 
   */
  public void login(String hostid, String port, String charSet, boolean ssl) {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$

    // Plain Telnet connections run in character mode; only SSL connections are buffered.
    buffered = false;
    if(ssl){
      buffered = true;
    }
    myHost = new HostAccount();
    myHost.setHostId(hostid);
    myLogin = new LoginAccount();
    myLogin.setHostAccount(myHost);
    Protocol protocol = new Protocol();
    protocol.setConnectionType("Telnet"); //$NON-NLS-1$
    protocol.setProperty("Property.Port", port); //$NON-NLS-1$
    protocol.setProperty("Property.CharSet", charSet); //$NON-NLS-1$
    protocol.setProperty("Property.SecureSSL", Boolean.toString(ssl)); //$NON-NLS-1$;
    myLogin.addProtocol(protocol);

    session = Session.New(myLogin);
    session.addOutputListener(this);
    Runnable runnable = new Runnable() {
      public void run() {
        String msg = session.Login();
        // Whatever Login returns is passed to the view, including an empty string.
        newOutput(msg);
      }
    };
    // Run login in another thread so screen refreshes
    new Thread(runnable).start();
  }

  /**
   * This method processes a reply from the session and sends it to the output
   * 
   * @param output
   *          Reply from the session
   */
  public void newOutput(String output) {

    // Runs on the display thread; syncExec is safe when already on it.
    mydisplay.syncExec(new Runnable() {
      public void run() {
        try {
          String temptext;
          temptext = output;
          String outbuff;
          if (temptext == null) {
            return;
          }

          // Output is logged as received, before any control characters are processed.
          writeToFile(temptext);

          // Lines are split on "\r\n" when the chunk contains one, otherwise on "\n".
          String newLineChars = new String("\r\n"); // $NON_NLS-1$
          if (!temptext.contains(newLineChars)) {
            newLineChars = new String("\n"); // $NON_NLS-1$
          }

          // If it's small, it's probably not supposed
          // to have carriage returns (or linefeeds)
          if (temptext.length() <= 3) {
            outbuff = ""; // $NON_NLS-1$
            // Chunks of up to 3 characters are handled one character at a time. Backspace first
            // flushes what has been collected so far, so that it applies to it. CR and LF are
            // kept, other control characters below 32 are dropped, and 127 to 159 are kept.
            for (int i = 0; i < temptext.length(); i++) {
              Character character = temptext.charAt(i); // $NON_NLS-1$

              int codePoint = temptext.codePointAt(i);
              if(Character.isISOControl(codePoint)){
                switch(codePoint){
                  case 8: // Backspace
                    {
                      // Nothing is deleted when the line holding the mark is empty, so a backspace
                      // on an empty line has no effect.
                      IRegion lineInfo = document.getLineInformationOfOffset(outputMark);
                      if (lineInfo.getLength() > 0) {
                        if (outbuff.length() > 0) {
                          document.replace(outputMark, 0, outbuff);
                          outputMark = outputMark + outbuff.length();
                          outbuff = ""; // $NON-NLS-1$
                        }
                        outputMark--;
                        document.replace(outputMark,1,""); // $NON-NLS-1$
                      }
                      break;
                    }
                  case 13: // \r
                  case 10: // \n
                    {
                      outbuff += character;
                      break;
                    }
                  default:
                    if(codePoint >= 32){
                      outbuff += character;
                    }
                }
              }
              else{
                 outbuff += character;
              }
            }
            if (outbuff.length() > 0) {
                
                int lines = 1;
                StringBuffer buffer = removeFromDocument(lines, newLineChars);
                buffer.append(outbuff);
                document.replace(outputMark, 0, outbuff);
                outputMark = outputMark + outbuff.length();
                outbuff = ""; // $NON_NLS-1$
              
            }
          } else {
            // count the number of lines we are about to add
            // and remove any extras from the text
            StringTokenizer newLines = new StringTokenizer(temptext,
                newLineChars);
            int linesInDocument = textWidget.getLineCount();
            int newLinesTotal = newLines.countTokens();
            int totalLines = linesInDocument + newLinesTotal;
            // Maximum number of lines kept in the document
            int maxLines = 10000;
            // For example, 9990 lines in the view plus 30 new ones gives 10020, so the 20 oldest
            // lines are dropped and the new text is appended after the rest.
            if (totalLines > maxLines) {
              StringBuffer buffer = new StringBuffer();
              int howManyToIgnore = totalLines - maxLines;
              if (linesInDocument > howManyToIgnore) {
                buffer = removeFromDocument(howManyToIgnore, newLineChars);
                buffer.append(temptext);
              } else {
                // Here the new text alone reaches the cap, so the old document is discarded and
                // the leading lines of the new text are skipped. With 100 lines in the view and
                // 10050 new, 50 separators are skipped in the new text.
                totalLines -= linesInDocument;
                howManyToIgnore = totalLines - maxLines;
                // See if, by ourselves we need to remove lines because we
                // are
                // already over the top
                if(totalLines > howManyToIgnore) {
                  int crlfIndex = 0;
                  for(int ignoreCount = 0;ignoreCount != howManyToIgnore;ignoreCount++) {
                    crlfIndex = temptext.indexOf(newLineChars,crlfIndex);
                    crlfIndex += newLineChars.length();
                  }
                  buffer.append(temptext.substring(crlfIndex,temptext.length()));
                } else {
                  buffer.append(temptext);
                }
              }
              // Replace the whole document with the trimmed text.
              document.set(buffer.toString());
              // After a trim the whole document counts as output, so the mark sits at its end.
              outputMark = document.getLength();
            } else {
              // Under the cap the text goes in at the mark, ahead of any pending input after it,
              // and the mark moves past it.
              document.replace(outputMark, 0, temptext);
              outputMark = outputMark + temptext.length();
            }
          }
        } catch (Exception e) {
          OS2200CorePlugin.logger.debug("Exception in Newoutput", e);
        }
        // Placing the last line at the top index shows the end of the document.
        if (autoscroll) {
          try {
            if (!textWidget.isDisposed()) {
              int lineCount = textWidget.getLineCount();
              textWidget.setTopIndex(lineCount - 1);
            }
          } catch (Exception e) {
            OS2200CorePlugin.logger.debug("Exception in Newoutput", e);
          }
        }
        // This will put it at the end
        viewer.setSelectedRange(outputMark, 0);
      }
    });
  }

  /**
   * This method returns the document
   * 
   * @return document
   */
  public Document getDocument() {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
    return document;
  }

  /**
   * This method sets the part name
   * 
   * @param name
   *          Name for this view
   */
  public void setName(String name) {
    OS2200CorePlugin.logger.debug(name); // $NON_NLS-1$
    // myKey names this view in ClientPlugin and in the log file name Telnet-<myKey>.log.
    this.myKey = name;
    this.setPartName(name);

  }

  public void setFocus() {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$

  }

  /**
   * This method returns the session
   * 
   * @return session
   */
  public ISession getSession() {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
    return session;
  }

  /**
   * This method sets up the contents of the context menu
   */
  private void createActions() {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
    IWorkbenchWindow window = PlatformUI.getWorkbench()
        .getActiveWorkbenchWindow();
    ISharedImages images = window.getWorkbench().getSharedImages();
    // Get the action bars
    IActionBars actionBars = getViewSite().getActionBars();
 
    // create the shared actions
    fCopyAction = new TextViewerAction(viewer, ITextOperationTarget.COPY);
    fCopyAction.configureAction(Messages.getString("TelnetView.16"), Messages.getString("TelnetView.16"), Messages.getString("TelnetView.16")); // $NON_NLS-3$ $NON_NLS-2$ $NON_NLS-1$
    fCopyAction.setImageDescriptor(images
        .getImageDescriptor(org.eclipse.ui.ISharedImages.IMG_TOOL_COPY));
    fCopyAction
        .setDisabledImageDescriptor(images
            .getImageDescriptor(org.eclipse.ui.ISharedImages.IMG_TOOL_COPY_DISABLED));
    actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), fCopyAction);

    fPasteAction = new TextViewerAction(viewer, ITextOperationTarget.PASTE);
    fPasteAction.configureAction(Messages.getString("TelnetView.19"), Messages.getString("TelnetView.19"), Messages.getString("TelnetView.19")); // $NON_NLS-3$ $NON_NLS-2$ $NON_NLS-1$
    fPasteAction.setImageDescriptor(images
        .getImageDescriptor(org.eclipse.ui.ISharedImages.IMG_TOOL_PASTE));
    fPasteAction
        .setDisabledImageDescriptor(images
            .getImageDescriptor(org.eclipse.ui.ISharedImages.IMG_TOOL_PASTE_DISABLED));
    actionBars
        .setGlobalActionHandler(ActionFactory.PASTE.getId(), fPasteAction);

    fSelectAllAction = new TextViewerAction(viewer,
        ITextOperationTarget.SELECT_ALL);
    fSelectAllAction.configureAction(Messages.getString("TelnetView.22"), Messages.getString("TelnetView.22"), Messages.getString("TelnetView.22")); // $NON_NLS-3$ $NON_NLS-2$ $NON_NLS-1$
    actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(),
        fSelectAllAction);

    String cmdId;
    // create viewer-specific actions
    ResourceBundle bundle = ConsoleResourceBundleMessages.getBundle();
    FindReplaceAction fraction = new FindReplaceAction(bundle,
        "find_replace_action_", this); // $NON_NLS-1$
    PlatformUI.getWorkbench().getHelpSystem().setHelp(fraction,
        IConsoleHelpContextIds.CONSOLE_FIND_REPLACE_ACTION);
    cmdId = ActionFactory.FIND.getId();
    setGlobalAction(actionBars, cmdId, fraction);

    actionBars.updateActionBars();

  }

  /**
   * This method controls how the context menu is displayed based on selections
   * @param menuManager
   */
  protected void contextMenuAboutToShow(IMenuManager menuManager) {
    OS2200CorePlugin.logger.debug(""); // $NON_NLS-1$
    menuManager.add(fCopyAction);
    menuManager.add(fPasteAction);
    menuManager.add(fSelectAllAction);

    // Other plug-ins can contribute their actions here
    menuManager.add(new Separator("additions")); // $NON_NLS-1$

  }

  /**
   * The selection changed listener
   */
  private ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {
    // The field is initialised during construction, so the listener already exists when
    // createPartControl registers it.
    public void selectionChanged(SelectionChangedEvent event) {
      updateSelectionDependentActions();
    }
  };

  /**
   * This method redraws the context menu dependent on the selection from the
   * user
   */
  protected void updateSelectionDependentActions() {
    fCopyAction.update();
    Iterator iterator = fSelectionActions.iterator();
    while (iterator.hasNext())
      updateAction((String) iterator.next());
  }

  /**
   * This is not used
   */
  public void saveState(IMemento mem) {
    // not saved here
  }

  /**
   * The text listener notifies all text actions that the text has been changed.
   */
  private ITextListener textListener = new ITextListener() {
    // Keeps the find/replace action current as text changes; it is a no-op until createActions has
    // registered that action.
    public void textChanged(TextEvent event) {
      // text has yet changed > update text related global actions
      IUpdate findReplace = (IUpdate) fGlobalActions
          .get(ActionFactory.FIND.getId());
      if (findReplace != null)
        findReplace.update();
    }
  };

  /**
   * This method redraws the context menu
   * @param actionID
   */
  protected void updateAction(String actionID) {
    IAction action = (IAction) fGlobalActions.get(actionID);
    if (action instanceof IUpdate)
      ((IUpdate) action).update();
  }

  /**
   * This method sets up the global context menu actions
   * @param actionBars
   * @param actionID
   * @param action
   */
  protected void setGlobalAction(IActionBars actionBars, String actionID,
      IAction action) {
    fGlobalActions.put(actionID, action);
    actionBars.setGlobalActionHandler(actionID, action);
  }

  /**
   * This method returns the type of Corresponding Adapter based on the Class
   * passed.
   * 
   * @param required
   *          Contains the class object which is user in comparison
   * @return Corresponding Adapter
   */
  public Object getAdapter(Class required) {
    // Only find/replace and the text widget are adapted; every other request gets null without
    // consulting the superclass.
    if (IFindReplaceTarget.class.equals(required)) {
      return viewer.getFindReplaceTarget();
    }
    if (Widget.class.equals(required)) {
      return viewer.getTextWidget();
    }
    return null;
  }

  /**
   * This method is used to Initialize the Title and title tooltip.
   * 
   * @param Content
   *          site represents the context in which this part is used
   * @param Content
   *          memento
   */
  @Override
  public void init(IViewSite isite, IMemento imem) throws PartInitException {
    super.init(isite, imem);
    this.viewSite = isite;
  }

  /**
   * This method is used to Write the contents to the Log File.
   * 
   * @param String
   *          containing the File Contents.
   */
  private void writeToFile(String fileContents) {

    long start = System.currentTimeMillis();
    try {
      /** If writer not in use, open it. */
      if (writer == null) {
        /**
         * Log file is Telnet-<name of this view>.log in the logs folder.
         */
        String logFile = HostAccount.PrivateUserPath() + "logs" //$NON-NLS-1$
            + File.separatorChar + "Telnet-" + myKey + ".log"; //$NON-NLS-1$ //$NON-NLS-2$
        File testFileLoc = new File(logFile);
        File parent = testFileLoc.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
          logFile = HostAccount.PrivateUserPath() + "logs" //$NON-NLS-1$
              + File.separatorChar + "Telnet-" + myKey + ".log"; // $NON-NLS-1$
        }
        telnetLogFile = new File(logFile);
        OS2200CorePlugin.logger.info("Telnet log file is at " //$NON-NLS-1$
            + telnetLogFile.toString());
        // The writer is opened and closed on every call. The first call of a view truncates any
        // existing log, and later calls append because appendLog stays true.
        writer = new FileWriter(telnetLogFile, appendLog);
        appendLog = true;
      }
      writer.write(fileContents);
      writer.flush();
    } catch (IOException e) {
      OS2200CorePlugin.logger.error(e.getMessage(), e);
    } finally {
      try {
        if (writer != null) {
          writer.close();
        }
      } catch (IOException e) {
        OS2200CorePlugin.logger.info(e.getMessage(), e);
      }
      // writer is always null after this call, so the next call reopens the file.
      writer = null;
    }
    long end = System.currentTimeMillis();
    if (OS2200CorePlugin.logger.isDebugEnabled()) {
      OS2200CorePlugin.logger.debug("Took " + (end - start) //$NON-NLS-1$
          + " milli seconds to write to the " + telnetLogFile.toString() //$NON-NLS-1$
          + " telnet log file."); //$NON-NLS-1$
    }
  }

  /**
   * This method returns the telnet log file.
   * 
   * @return telnetLogFile
   */
  public File getTelnetLogFile() {
    return telnetLogFile;
  }

  /**
   * This method is used to remove the contents from the Document.
   * 
   * @param lines
   * @param newLineChars
   * @return Contents remained in the Document.
   */
  private StringBuffer removeFromDocument(int lines, String newLineChars) {
    // Returns the lines from index lines to the end, joined by newLineChars and without a trailing
    // separator. lines=2 on a 5-line widget returns lines 2, 3 and 4. lines must not exceed the
    // line count, since the loop stops only on equality.
    int linesInDocument = textWidget.getLineCount();
    //
    // Keep the lines from index "lines" onward, dropping the first ones
    //
    StringBuffer buffer = new StringBuffer();
    while (lines != linesInDocument) {
      buffer.append(textWidget.getLine(lines++)).append(newLineChars);
    }
    //
    // Remove the trailing newline (or crlf) characters if present
    //
    if (buffer.length() >= newLineChars.length()
        && buffer.substring(buffer.length()-newLineChars.length()
        ,buffer.length()).equals(newLineChars)) {
      buffer.delete(buffer.length()-newLineChars.length(),buffer.length());
    }
    return buffer;
  }
}
