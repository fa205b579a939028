package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.actions.SendEmailDialog;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;

/**
 * The abstract class for handling the business logic of send via email option.
 */

public abstract class SendMailBase {

  protected static Shell shell;

  /* Maximum permissible file size. */
  public final static long maxFileSize = 10485760;

  /* The OFCS View ID */
  public final static String OFCSViewID = "com.fenrenix.tde.ui.views.OFCSView";

  /* The OS2200 View ID */
  private final static String OS2200ViewID = "com.fenrenix.tde.ui.views.OS2200View";

  /* The HostManager View ID */
  public final static String HMViewID =
    "com.fenrenix.tde.core.views.HostManagerView";

  public final static String SPACE = " ";

  public final static String DOT = ".";

  /* Back slash char */
  private final static String SLASH = "\\\\";

  /* Asterisk char */
  private final static String ASTERISK = "*";

  /* Comma char */
  private final static String COMMA = ",";

  /* flag for actual files in project resources/OFE */
  public static boolean actualFiles = false;

  /* The OS2200 Project Explorer name. */
  private final static String OS2200ProjectExplorer = "OS 2200 Explorer";

  /* The OFCS Explorer name */
  private final static String OFCSExplorer = "OS 2200 File Explorer";

  public static Shell getShell() {
    return shell;
  }

  public static boolean isOutlookConfigured() {
    return OS2200FileInterface.isOutlookConfigured;
  }

  /**
   * This method will get the OFCS selected element when the outlook
   * invocation come from OFCS onfocus
   * 
   * @return list of selected element
   */
  public static ArrayList<Object> getOFESelectedElements() {
    ArrayList<Object> selectedPaths = null;
    OFCSView ofe = getOFEViewObject();
    if (ofe != null) {
      if (ofe.isConnected(false)) {
        selectedPaths = new ArrayList<Object>();
        String pathString = ofe.getSelectedFilePath(true);
        if ((pathString != null) && (pathString.length() > 0)) {
          // Selected paths arrive as one string and are split on commas, so every comma starts a
          // new path.
          String[] paths = pathString.split(COMMA);
          if (paths != null) {
            for (String sourcePath : paths) {
              if (sourcePath != null) {
                File file = new File(sourcePath);
                selectedPaths.add(file);
              }
            }
            return selectedPaths;
          }
        }
      } else {
        // When the view exists but is not connected, an error is shown and null is returned, which
        // sendViaEmail treats as a silent stop. A connected view with nothing selected gives an
        // empty list instead.
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"), "The host is not reachable.");
      }
    }
    return selectedPaths;
  }

  /**
   * This method will get the project selected element when the outlook
   * invocation come from project explorer onfocus
   * 
   * @return list of selected element
   */
  public static ArrayList<Object> getProjectSelectedElements() {
    OS2200View view = getOS2200ViewObject();
    Object[] array = null;
    if (view != null) {
      IStructuredSelection selection = view.getCurrentSel();
      if (selection != null) {
        array = selection.toArray();
        return new ArrayList<Object>(Arrays.asList(array));
      }
    }
    return null;
  }

  /**
   * This method will return the path for the selected elements irrespective
   * from which environment the outlook is invoked.
   * 
   * @return list of selected element file paths
   */
  public static ArrayList<Object> getSelectedPathList(
    ArrayList<Object> selectedElements) {
    // Each counted file is keyed by its original selection object with its size in bytes, so a
    // repeated selection object collapses to one entry. The returned list comes from this map's
    // key set, so it does not keep the selection order.
    HashMap<Object, Double> selectedPaths = new HashMap<Object, Double>();
    ArrayList<Object> folderList = new ArrayList<Object>();
    ArrayList<Object> connFileList = new ArrayList<Object>();
    long totalFileSize = 0;
    boolean crossedSizeLimit = false;
    boolean smallerFile = false;

    /* Return to caller if the selection count is greater than 10. */
    if (selectedElements.size() > 10) {
      OS2200CorePlugin.logger
        .debug("Send Via Email -- The selected item count greater than 10 .");
      MessageDialog.openError(Display.getCurrent().getActiveShell(),
        Messages.getString("SendEmail.1"),
        Messages.getString("SendEmail.18")); //$NON-NLS-1$
      return null;
    }
    for (Object obj : selectedElements) {
      File file = null;
      if (obj instanceof IFile) {
        IFile iFile = (IFile) obj;

        String sourcePath = iFile.getLocation().toOSString();
        // For a file that is not initialized but has cache info, the remote path stands in for the
        // local one. If its host cannot be connected, the file goes to connFileList and is left
        // out of the size checks.
        if (TDECoreUtilities.isUnInitializedFile(iFile)) {

          FileInfo fileInfo =
            TDECoreUtilities.getInstance().getFileInfo(
              iFile.getLocation().toOSString());
          if (fileInfo != null) {
            sourcePath = fileInfo.getRemoteFile();
            if (!isIFileHostConnected(iFile)) {
              connFileList.add(iFile);
              continue;
            }
          } else {
            OS2200CorePlugin.logger
              .debug("Cache Path Error: " + iFile.getLocation().toOSString());
          }
        }

        if (sourcePath != null) {
          file = new File(sourcePath);
        }
      } else if (obj instanceof File) {
        file = (File) obj;
      } else {
        continue;
      }
      /*
       * Copy the folder details to folder list which can be used for future
       * notification.
       */
      if (file.isDirectory()) {
        folderList.add(obj);
        continue;
      }
      // Folders are skipped before this point, so they never count toward the total. Files left
      // out because their host is not connected are not counted either.
      long filesize = file.length();
      /* Total files size must not exceed 10MB. */
      totalFileSize += filesize;
      // smallerFile records whether at least one single file fits the limit, and crossedSizeLimit
      // whether the running total has passed it. With 6 MB and 5 MB files the total is 11 MB, so
      // both flags are set and the user picks a subset in the dialog. A single 12 MB file sets
      // only crossedSizeLimit, which ends in an error.
      if (filesize <= SendMailBase.maxFileSize) {
        smallerFile = true;
      }
      if (totalFileSize > SendMailBase.maxFileSize) {
        crossedSizeLimit = true;
      }
      selectedPaths.put(obj, new Double(filesize));
    }

    if (connFileList.size() > 0) {
      StringBuilder b = new StringBuilder();
      b.append(Messages.getString("SendEmail.27"));
      b = getArrayToString(b, connFileList);
      b.append(Messages.getString("SendEmail.26"));

      OS2200CorePlugin.logger
        .debug("Send Via Email -- Total elements count : "
          + connFileList.size());
      // When every usable file was waiting on a connection, the user only gets a confirmation, and
      // the result is null whatever they answer.
      if (selectedPaths.isEmpty()) {
        MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"),
          Messages.getString("SendEmail.28")); //$NON-NLS-1$
        return null;
      }
      // inform user to connect if not connected.
      boolean result =
        MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"), b.toString()); //$NON-NLS-1$
      if (!result) {
        return null;
      }
    }
    if (selectedPaths.isEmpty()) {
      OS2200CorePlugin.logger.debug("Send Via Email -- No valid selection.");
      MessageDialog.openError(Display.getCurrent().getActiveShell(),
        Messages.getString("SendEmail.1"),
        Messages.getString("SendEmail.19")); //$NON-NLS-1$
      return null;
    }

    if (crossedSizeLimit) {
      if (smallerFile) {
        SendEmailDialog diag =
          new SendEmailDialog(Display.getCurrent().getActiveShell(),
            selectedPaths, folderList);
        if (diag.open() == 0) {
          ArrayList<Object> result = diag.result;
          if (result != null) {
            return result;
          } else {
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
              Messages.getString("SendEmail.1"),
              Messages.getString("SendEmail.20"));
            return null;
          }
        }
        return null;
      } else {
        OS2200CorePlugin.logger
          .debug("Send Via Email -- The attachment(s) size exceeds the allowable limit of 10MB");
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"),
          Messages.getString("SendEmail.21"));
        return null;
      }
    }
    // inform user files in folder[s] are skipped
    StringBuilder b = new StringBuilder();
    b = getArrayToString(b, folderList);
    b.append(SPACE + Messages.getString("SendEmail.22")); //$NON-NLS-1$
    if (folderList.size() > 0) {
      OS2200CorePlugin.logger
        .debug("Send Via Email -- Total folder count : " + folderList.size());
      boolean result =
        MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"), b.toString()); //$NON-NLS-1$
      if (!result) {
        return null;
      }
    }
    // A null return from this method always means the send is abandoned. The caller sends only a
    // non-null list.
    return new ArrayList<Object>(selectedPaths.keySet());
  }

  /**
   * This method will convert array of objects to CSV
   */
  static StringBuilder getArrayToString(StringBuilder b,
    ArrayList<Object> list) {
    // Names are joined with commas and no trailing comma, so a.txt and dir give "a.txt,dir". An
    // element that is neither a File nor an IFile adds no name but still gets a separator.
    for (int i = 0; i < list.size(); i++) {
      Object dir = list.get(i);
      if (dir instanceof File) {
        b.append(((File) dir).getName());
      }
      if (dir instanceof IFile) {
        b.append(((IFile) dir).getName());
      }
      if (i != list.size() - 1) {
        b.append(COMMA);
      }
    }
    return b;
  }

  /**
   * This method will check whether the current file present on the focus is
   * OS2200 file or not.
   * 
   * @param filePath
   *            the original file path
   * @return true if its a mainframe file else return false.
   */
  public static boolean isOS2200File(String filePath) {
    // A path is treated as a host file only when it starts with two backslash characters.
    if ((filePath != null) && (filePath.startsWith(SLASH))) {
      return true;
    }
    return false;
  }

  /**
   * This method will get the editor File object. 
   * @return the file of the active editor, or null if it cannot be sent
   */
  public static Object getActiveEditorFilePath() {
    try {
      String filePath = null;
      // actualFiles is reset here and cleared only for a cached file that is not initialized.
      // sendViaEmail reads it right after this call, so the order of the two matters.
      actualFiles = true;
      IEditorPart iep =
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
          .getActiveEditor();
      if (iep == null) {
        return null;
      }
      if (iep.getEditorInput() instanceof OS2200FileEditorInput) {
        File file = ((OS2200FileEditorInput) iep.getEditorInput()).getFile();
        String shareName = null;
        long stat;
        if (((OS2200FileEditorInput) iep.getEditorInput()).isOS2200File()) {
          final HostAccount hostAcc =
            ((OS2200FileEditorInput) iep.getEditorInput()).getHostAcc()
              .getHostAccount();
          shareName = ((OS2200FileEditorInput) iep.getEditorInput())
            .getShareName();
          // A status of 0 means the CIFS connection succeeded. Any other value shows an error and
          // returns null.
          stat = OS2200FileInterface.connectCifs(hostAcc, shareName, false);
          if (stat == 0) {
            // update OS2200 Host Manager View
            Display.getDefault().syncExec(new Runnable() {
              public void run() {
                HostManagerView hmView = SendMailBase.getViewObject();
                if (hmView != null) {
                  hmView.updateHstMgrView(hostAcc, true);
                }
              }
            });
          } else {
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
              Messages.getString("SendEmail.1"),
              Messages.getString(
                "SendEmail.29", hostAcc.getHostId())); //$NON-NLS-1$
            return null;
          }
        }
        if (isAllowableSize(file.getPath())) {
          return file;
        } else {
          return null;
        }

      } else if (iep.getEditorInput() instanceof IFileEditorInput) {
        IFile file = ((IFileEditorInput) iep.getEditorInput()).getFile();
        filePath = file.getLocation().toOSString();
        if (TDECoreUtilities.isUnInitializedFile(file)) {
          FileInfo fileInfo =
            TDECoreUtilities.getInstance().getFileInfo(
              file.getLocation().toOSString());
          if (fileInfo != null) {
            actualFiles = false;
            filePath = fileInfo.getRemoteFile();
            if (!isIFileHostConnected(file)) {
              Properties projProps;
              projProps = OS2200ProjectUpdate.getProperties(file.getProject());
              String loginName =
                (projProps != null) ? projProps.getProperty("hostID") : null;
              LoginAccount ll = (loginName != null)
                ? LoginAccount.getLoginAccount(loginName) : null;
              MessageDialog.openError(Display.getCurrent().getActiveShell(),
                Messages.getString("SendEmail.1"),
                (ll != null) ? Messages.getString(
                  "SendEmail.29", ll.getHostAccount().getHostId()) //$NON-NLS-1$
                  : "The host is not reachable.");
              return null;
            }
          } else {
            OS2200CorePlugin.logger.debug("Cache Path Error: "
              + file.getLocation().toOSString());
          }
        }
        // The size check uses the remote path when the file is a cache file, but the IFile itself
        // is returned. Callers can therefore get either a File or an IFile.
        if (isAllowableSize(filePath)) {
          return file;
        } else {
          return null;
        }
      } else if (iep.getEditorInput() instanceof FileStoreEditorInput) {
        File file = new File(
          ((FileStoreEditorInput) iep.getEditorInput()).getURI().getPath());
        if (isAllowableSize(file.getPath())) {
          return file;
        } else {
          return null;
        }
      }
    } catch (Exception e) {
      OS2200CorePlugin.logger
        .debug("Send Via Email -- Exception in getActiveEditorFilePath() : "
          + e.getMessage());
      return null;
    }
    return null;
  }

  /**
   * This method will check whether the active file on the focus have size
   * less than 10MB
   * 
   * @param filePath
   *            the original file path
   * @return true if its less than 10 MB else return false.
   */
  static boolean isAllowableSize(String filePath) {
    File file = new File(filePath);
    if (file.exists()) {
      // A file of exactly maxFileSize bytes is allowed. Both the oversize case and the
      // missing-file case show a dialog before returning false.
      if (file.length() > SendMailBase.maxFileSize) {
        OS2200CorePlugin.logger
          .debug("Send Via Email -- The file size exceeds the allowable limit of 10MB");
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"),
          Messages.getString("SendEmail.23")); //$NON-NLS-1$
      } else {
        return true;
      }
    } else {
      OS2200CorePlugin.logger.debug("Send Via Email -- Files doesn't exists.");
      MessageDialog.openError(Display.getCurrent().getActiveShell(),
        Messages.getString("SendEmail.1"),
        Messages.getString("SendEmail.24", file.getName()));
    }
    return false;
  }

  /**
   * Creates the local path locations for the project path.
   * 
   * @param projectPath
   *            the projectPath
   */
  public static boolean makedir(Path projectPath) {
    File projPath = projectPath.toFile();
    boolean status = true;
    // If the folder already exists this returns true without calling mkdirs.
    if (!projPath.exists()) {
      status = projPath.mkdirs();
    }
    return status;
  }

  /**
   * Copy to local using channels.
   * 
   * @param sourceFilePath
   *            the fromPath
   * @param destFilePath
   *            the toPath
   */
  public static boolean copyToLocal(File sourceFilePath, File destFilePath,
    String progressInfo) {

    // The copy uses a 64 KB buffer. flip() is needed before each write so that only the bytes just
    // read are written, and clear() readies the buffer for the next read.
    int SIZE = 1024 * 64;
    /* Stream to read file */
    FileInputStream is = null;
    /* Stream to write to file */
    FileOutputStream os = null;
    /* Channel to read the source file */
    FileChannel fcSrc = null;
    /* Channel to write the dest file */
    FileChannel fcDst = null;
    int offset = 0;
    ByteBuffer bb = ByteBuffer.allocate(SIZE);
    OS2200CorePlugin.logger.debug("Send Via Email -- Copying File : "
      + sourceFilePath);
    String errorMsg = ""; //$NON-NLS-1$

    // The destination's parent folder is created before the source is checked, so a missing source
    // can still leave an empty folder behind.
    if (!destFilePath.exists()) {
      SendMailBase.makedir(new Path(destFilePath.getParent()));
    }
    if (!sourceFilePath.exists()) {
      return false;
    }
    try {
      is = new FileInputStream(sourceFilePath);
      os = new FileOutputStream(destFilePath);
      fcSrc = is.getChannel();
      fcDst = os.getChannel();

      while (true) {
        int length = fcSrc.read(bb);
        if (length == -1)
          break;
        bb.flip();
        fcDst.write(bb);
        bb.clear();
        offset += SIZE;

      }
    } catch (Exception e) {
      errorMsg = e.getMessage();
    } finally {
      // The destination channel is closed first. A failure while closing also makes the copy
      // report false.
      try {
        if (fcDst != null) {
          fcDst.close();
          fcDst = null;
        }
        if (fcSrc != null) {
          fcSrc.close();
          fcSrc = null;
        }
        if (os != null) {
          os.close();
          os = null;
        }
        if (is != null) {
          is.close();
          is = null;
        }
        if (bb != null) {
          bb.clear();
          bb = null;
        }
      } catch (Exception e) {
        errorMsg = e.getMessage();
      }
    }
    // Success is decided only by whether any exception message was recorded.
    if (errorMsg.length() == 0) {
      OS2200CorePlugin.logger.debug("Send Via Email -- Copied Succesfully");
      return true;
    } else {
      OS2200CorePlugin.logger.debug("Send Via Email -- Error copying : "
        + errorMsg);
      return false;
    }
  }

  /**
   * This method will check whether the project connection established or not
   * 
   * @param file
   * @return true if the host of the file's project is connected
   */
  static boolean isIFileHostConnected(IFile file) {
    try {
      IProject pro = file.getProject();
      Properties projProps = null;
      // Without project properties the host cannot be looked up, so the file counts as not
      // connected.
      projProps = OS2200ProjectUpdate.getProperties(file.getProject());
      if (projProps == null) {
        return false;
      }
      String loginName = projProps.getProperty("hostID");
      final LoginAccount ll = LoginAccount.getLoginAccount(loginName);
      // This call tries to connect, not just test the connection. Only a status of 0 counts as
      // connected, and then the Host Manager view is refreshed on the UI thread before returning.
      long stat = OS2200ProjectUpdate.connectOS2200(pro, false);
      if (stat == 0) {
        // update OS2200 Host Manager View
        Display.getDefault().syncExec(new Runnable() {
          public void run() {
            HostManagerView hmView = SendMailBase.getViewObject();
            if (hmView != null) {
              hmView.updateHstMgrView(ll.getHostAccount(), true);
            }
          }
        });
        // inform the caller this file can be processed.
        return true;
      }
    } catch (CoreException e) {
      OS2200CorePlugin.logger
        .debug("Send Via Email -- Exception while establishing connection : "
          + e.getMessage());
      return false;
    }
    return false;
  }

  /**
   * this method will return the host file location and qualifier filename
   * and ele
   */
  public static String getOS2200PathFormat(String filePath) {
    String path = ""; //$NON-NLS-1$
    if (filePath != null) {
      path = filePath;
      if (filePath.startsWith(SLASH)) {
        Path p = new Path(filePath.toUpperCase());
        // Only a path with exactly five segments is reformatted, and the text is upper-cased
        // first. For example, segments H, S, Q, F, E.T give "Q*F.E/T", then the SendEmail.8 text,
        // then H. Any other path is returned unchanged, and null gives "".
        if (p.segmentCount() == 5) {
          String qual = p.segment(2);
          String file = p.segment(3);
          String ele = p.segment(4);
          path =
            qual
              + ASTERISK
              + file
              + DOT
              + ele.replace(DOT, "/") + SPACE + Messages.getString("SendEmail.8") + SPACE + p.segment(0); //$NON-NLS-1$
        }
      }
    }
    return path;
  }

  /**
   * This method will return the original file location for a given file path
   * which opened from IFile eclipse resource.
   * 
   * @param element
   *            the element for which original path required
   * @return the original path of the file.
   */
  public static String getOrginalFileLocation(Object element) {
    String loc = ""; //$NON-NLS-1$
    if (element instanceof IFile) {
      IFile f = (IFile) element;
      String path = f.getLocation().toOSString();
      Path p = new Path(path);
      FileInfo fileInfo =
        TDECoreUtilities.getInstance().getFileInfo(
          f.getLocation().toOSString());
      if (fileInfo != null) {
        try {
          Properties pro = OS2200ProjectUpdate.getProperties(f.getProject());
          LoginAccount acc =
            LoginAccount.getLoginAccount(pro.getProperty("hostID"));
          // The result is the project's workFile property, then the upper-cased last segment with
          // dots turned into "/" (for example prog.c becomes PROG/C), then the SendEmail.8 text
          // and the CIFS host id. Any exception falls back to the local path.
          loc =
            pro.getProperty("workFile")
              + p.lastSegment().toUpperCase().replace(DOT, "/") + SPACE
              + Messages.getString("SendEmail.8") + SPACE //$NON-NLS-1$
              + acc.getHostAccount().getCifsHostId();
        } catch (Exception e) {
          loc = path;
        }
      } else {
        loc = path;
      }
    }
    // For an element that is neither an IFile nor a File, the result is "".
    if (element instanceof File) {
      File f = (File) element;
      loc = SendMailBase.getOS2200PathFormat(f.getPath());
    }
    return loc;
  }
  
  
  /**
   * This method will return the OFCS view instance.
   * @return the OFCS view, or null if not found
   */
  private static OFCSView getOFEViewObject() {
    IWorkbench iW = PlatformUI.getWorkbench();
    IWorkbenchWindow windows = iW.getActiveWorkbenchWindow();
    IWorkbenchPage pg = windows.getActivePage();
    if (pg != null) {
      IViewReference vr = pg.findViewReference(OFCSViewID);
      if (vr != null) {
        OFCSView cView = null;
        // getView(true) restores the view if it has not been created yet.
        cView = (OFCSView) vr.getView(true);
        return cView;
      }
    }
    return null;
  }

  /**
   * This method will return the OS2200 view instance.
   * @return the OS2200 view, or null if not found
   */
  private static OS2200View getOS2200ViewObject() {
    IWorkbench iW = PlatformUI.getWorkbench();
    IWorkbenchWindow windows = iW.getActiveWorkbenchWindow();
    IWorkbenchPage pg = windows.getActivePage();
    if (pg != null) {
      IViewReference vr = pg.findViewReference(OS2200ViewID);
      if (vr != null) {
        OS2200View cView = null;
        cView = (OS2200View) vr.getView(true);
        return cView;
      }
    }
    return null;
  }
  
  /**
   * This method will return the host manager view instance.
   * 
   * @return the class instance
   */
  private static HostManagerView getViewObject() {
    IWorkbench iW = PlatformUI.getWorkbench();
    IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
    // This always uses the first workbench window rather than the active one. If a reference
    // exists but no view is returned, showView opens it.
    IWorkbenchPage pg = windows[0].getActivePage();
    IViewReference vr = pg.findViewReference(HMViewID);
    HostManagerView hView = null;
    if (vr != null) {
      hView = (HostManagerView) vr.getView(true);
      if (hView == null) {
        try {
          hView = (HostManagerView) pg.showView(HMViewID);
        } catch (PartInitException e) {
          OS2200CorePlugin.logger.error(e.getMessage());
        }
      }
    }
    // Null when the page has no Host Manager reference or showView failed.
    return hView;
  }

  /**
   * This is the entry method for send via email implementation.
   */
  public static void sendViaEmail() {
    OS2200CorePlugin.logger.debug("Inside Send Via Email");

    // current selection check
    IWorkbench iW = PlatformUI.getWorkbench();
    IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
    final IWorkbenchPage pg = windows[0].getActivePage();

    // check the view title of current focus
    // if the focus belong to OS2200 explorer, then we can directly send the file
    // without checking dirty state.
    String title = pg.getActivePart().getTitle().trim();
    // Which source is used depends on the title of the focused part. The project explorer sends
    // with actual set to false and the file explorer with true. Anything else falls through to the
    // active editor.
    if ((title != null) && (title.equalsIgnoreCase(OS2200ProjectExplorer))) {
      OS2200CorePlugin.logger.debug("Send Via Email -- OS2200 Project Explorer on focus");
      ArrayList<Object> selectedProjFiles = getProjectSelectedElements();
      if ((selectedProjFiles != null) && (selectedProjFiles.size() > 0)) {
        ArrayList<?> paths = getSelectedPathList(selectedProjFiles);
        if (paths != null) {
          OS2200CorePlugin.logger.debug("Send Via Email -- valid file  count : "
            + paths.size());
          SendOutlookMail.getInstance().SendMail(paths,false);// invoke send email
        }
        return;
      } else {
        OS2200CorePlugin.logger.debug("Send Via Email -- No files selected.");
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"),
          Messages.getString("SendEmail.9")); //$NON-NLS-1$
        return;
      }
    } else if ((title != null) && (title.equalsIgnoreCase(OFCSExplorer))) {
      OS2200CorePlugin.logger.debug("Send Via Email -- OS2200 File Explorer on focus");
      ArrayList<Object> selectedOFEFiles = getOFESelectedElements();
      // Null means an error was already shown or there was no view, so nothing more is reported
      // here.
      if (selectedOFEFiles == null) {
        return;
      }
      if (selectedOFEFiles.size() > 0) {
        ArrayList<?> paths = getSelectedPathList(selectedOFEFiles);
        if (paths != null) {
          OS2200CorePlugin.logger.debug("Send Via Email -- valid file  count : "
            + paths.size());
          SendOutlookMail.getInstance().SendMail(paths,true);// invoke send email
        }
        return;
      } else {
        OS2200CorePlugin.logger.debug("Send Via Email -- No files selected.");
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"),
          Messages.getString("SendEmail.10")); //$NON-NLS-1$
        return;
      }
    }
    IEditorPart iep = pg.getActiveEditor();
    if (iep != null) {
      OS2200CorePlugin.logger.debug("Send Via Email -- Active editor on focus");
      ArrayList<Object> paths = new ArrayList<Object>();
      // check special scenario for new text editor like ;remote system
      // explorer.
      if (iep.getEditorInput() instanceof NonExistingFileEditorInput) {
        OS2200CorePlugin.logger.debug("Send Via Email -- new text editor");
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"),
          Messages.getString("SendEmail.11"));
        return;
      }
      // Check the dirty flag for the file in the editor under focus.
      if (iep.isDirty()) {
        OS2200CorePlugin.logger.debug("Send Via Email -- File dirty");
        // inform user to save the file before invoking the send option.
        boolean result =
          MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
            Messages.getString("SendEmail.1"),
            Messages.getString("SendEmail.2"));
        if (!result) {
          return;
        }

        // save the dirty file here to get the correct status in clean file
        // scenario.
        iep.doSave(new NullProgressMonitor());
        OS2200CorePlugin.logger.debug("Send Via Email -- file saved");

      }
      // This second dirty check catches a save that did not complete. Only a clean editor is sent.
      if (!iep.isDirty()) {
        OS2200CorePlugin.logger.debug("Send Via Email -- Dirty editor saved successfully.");
        // getActiveEditorFilePath must run before actualFiles is read, because it sets that flag.
        Object path = getActiveEditorFilePath();
        if (path != null) {
          paths.add(path);
          SendOutlookMail.getInstance().SendMail(paths,actualFiles);// invoke send email
        }
      } else {
        OS2200CorePlugin.logger.debug("Send Via Email -- Editor save was not successfull.");
        // Dirty flag check, inform user about save operation failure cases.
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
          Messages.getString("SendEmail.1"),
          Messages.getString("SendEmail.12"));
        return;
      }
    } else {
      OS2200CorePlugin.logger.debug("Send Via Email -- No active editor.");
      // if no editor or editor selection while invoking outlook, display error
      // msg.
      MessageDialog.openError(Display.getCurrent().getActiveShell(),
        Messages.getString("SendEmail.1"),
        Messages.getString("SendEmail.3"));
      return;
    }
  }

  /**
   * This method will be implemented in derived class.
   * 
   * @param pathList
   *            list of path to be placed in attachment.
   */
  protected abstract void SendMail(ArrayList<?> pathList,boolean actual);
}
