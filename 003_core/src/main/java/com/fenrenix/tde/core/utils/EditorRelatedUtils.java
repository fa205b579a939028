/*
 * Turns the file behind an editor into an OS 2200 style name for display, and reloads the active
 * editor's file. getPathIn2200Format picks a route by editor input type; for share-backed inputs
 * it passes the path to parseShare, which builds names such as "QUAL*FILE.ELT/SYM ON HOST" from
 * path segments. Both write the static tooltip field, so each call overwrites the previous result.
 * reloadEditor checks the input, refreshes a workspace file from its host copy, closes the editor
 * without saving and reopens it by input type. Workspace files reopen through openInternal, which
 * calls popUpEditor, or openEditor for large files after confirmation; both set the shared static
 * page and activate fields.
 */
package com.fenrenix.tde.core.utils;

import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class EditorRelatedUtils {

	/**
	 * The surrounding spaces separate the file part of a name from the host segment, as in
	 * "FILE.ELT ON HOST".
	 */
	private static final String ON =" ON ";
	private static final String STAR ="*";
	private static final String DOT =".";
	private static final String SLASH ="/";
	/**
	 * Shared by getPathIn2200Format and parseShare, which both assign it before returning, so it
	 * holds only the most recent result.
	 */
	private static String tooltip =null;
	
	
	   // Limiting the open of editor for the large file (greater than this size)
	   private static final long LIMITED_FILE_SIZE = 5 * 1024 * 1024; // 5MB
	   
	
	/**
	 * Get the path of the file shown in the editor in OS 2200 format.
	 * @param input IEditorInput of the editor.
	 * @param inPosixFormatBuffer if not null, receives the path in local format
	 * @return The OS 2200 format path for the editorInput <code>input</code>
	 */
	public static String getPathIn2200Format(IEditorInput input, StringBuffer inPosixFormatBuffer) {
		IPath path = null;
		if (input instanceof IFileEditorInput) {
			final IFileEditorInput inp = (IFileEditorInput) input;
			path = inp.getFile().getRawLocation();
			// The 2200 name is derived from the cached local location; the buffer below still
			// receives the plain local path, while the name is returned uppercased.
			tooltip = TDECoreUtilities.getOS2200FormatfromCachePath(path);
			if (inPosixFormatBuffer != null) {
				inPosixFormatBuffer.append(path.toOSString());
			}
			path = null;
			return tooltip.toUpperCase();
		} else if (input instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput os2200fei = (OS2200FileEditorInput) input;
			// The share kind decides which segment layout parseShare applies.
			OS2200ProjectUpdate.Share mShare = os2200fei.getFileShare();
			path = new Path(os2200fei.getfFile().toURI().getPath());
			// The share is a directory on this platform: the name comes from the path in the share,
			// and the local path is the file's own.
			String[] onShare = TDECoreUtilities.shareSegments(path, TDECoreUtilities.getShareRoot());
			if (onShare != null) {
				if (inPosixFormatBuffer != null)
					inPosixFormatBuffer.append(path.toOSString());
				// Rebuilds an absolute path from the segments below the share root, so parseShare
				// counts segments from there. A null buffer is passed because the local path was
				// already appended just above.
				return parseShare(null, mShare, new Path("/" + String.join("/", onShare)), null).toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// A ":\" in the OS string marks a drive path such as "C:\dir\f", which is returned
			// uppercased as is, with no 2200 conversion.
			if (path.toOSString().contains(":\\")) {
				tooltip = path.toOSString(); // POSIX string note change the
												// above if condition based on
												// the OS
				tooltip = tooltip.substring(0, tooltip.length());
				if (inPosixFormatBuffer != null) {
					inPosixFormatBuffer.append(tooltip);
				}
			} else {
				// parseShare appends to the buffer itself, and only in its shorter-path branches.
				tooltip = parseShare(null, mShare, path, inPosixFormatBuffer);
			}
			path = null;
			return tooltip.toUpperCase();
		} else if (input instanceof FileStoreEditorInput) {
			final FileStoreEditorInput inp = (FileStoreEditorInput) input;
			tooltip = inp.getURI().getPath();
			// A local file URI path starts with a slash. On Windows, "/C:/dir/f.txt" becomes
			// "C:/dir/f.txt", then "C:\dir\f.txt", and is returned as "C:\DIR\F.TXT"; elsewhere the
			// path keeps its leading slash and separators. Paths starting with "//" keep their
			// leading slashes. Percent escapes such as %20 are decoded.
			if (!tooltip.startsWith("//")
					&& !tooltip.startsWith("\\\\") && File.separatorChar == '\\') {
				tooltip = tooltip
						.substring(1, tooltip.length());
			}
			if (tooltip.contains(SLASH)) {
				tooltip = tooltip.replace(SLASH, File.separator);
			}
			if (inPosixFormatBuffer != null) {
				inPosixFormatBuffer.append(tooltip);
			}
			return tooltip.toUpperCase();
		}
		// Any other input type falls back to its tooltip text, which is not uppercased, and the
		// buffer receives nothing.
		return input.getToolTipText();
	}

	/**
	 * Builds a 2200 name from path segments. Segment 0 is always the host after " ON "; which
	 * other segments are used depends on whether the share is nShare. Paths too long for either
	 * layout come back as the plain OS string.
	 */
	private static String parseShare(String workfile, OS2200ProjectUpdate.Share mShare,
			IPath path, StringBuffer posixFormatBuffer) {
		OS2200CorePlugin.logger.info("");
		String eltName=null;
		try{
			// A null share is handled the same way as any share other than nShare.
			if (mShare == null || !mShare.equals(OS2200ProjectUpdate.Share.nShare)) {
				int pathlength = path.segmentCount();
				// More than five segments returns the local path string unchanged and leaves the
				// buffer untouched.
				if (pathlength > 5) {
					tooltip = path.toOSString();
				} else {
					// Dots in the element name become slashes, so "ELT.SYM" turns into "ELT/SYM".
					eltName=path.lastSegment();
					if(eltName.contains(DOT)){
						eltName=eltName.replace(DOT, SLASH);
					}
					if (pathlength == 4) {
						// Four segments, for example /HOST/X/QUAL/FILE, give "QUAL*FILE. ON HOST";
						// segment 1 is not used.
						tooltip = path.segment(2) + STAR +
									path.segment(3) + DOT + ON +
									path.segment(0);
					} else {
						// Five segments, for example /HOST/X/QUAL/FILE/ELT.SYM, give
						// "QUAL*FILE.ELT/SYM ON HOST". Case is kept here, and callers uppercase
						// the result.
						tooltip = path.segment(2) + STAR +
										path.segment(3) + DOT + eltName + ON +
										path.segment(0);
					}
					if (posixFormatBuffer != null) {
						posixFormatBuffer.append(path
								.toOSString().toUpperCase());
					}
				}
				return tooltip;
			}
			try{
				eltName=path.lastSegment();
				int pathlength = path.segmentCount();
				// For nShare the cutoff is five or more segments, one lower than in the other
				// layout.
				if (pathlength >= 5) {
					tooltip = path.toOSString();
				} else {
					if (eltName.contains(DOT)) {
						eltName = eltName.replace(DOT,
								SLASH);
					}
					// The uppercased local path is appended before the name is composed, so the
					// buffer is filled even if composing fails.
					if (posixFormatBuffer != null) {
						posixFormatBuffer.append(path
								.toOSString().toUpperCase());
					}
					// The calls shown all pass a null workfile, so the segment 1 form below is the
					// one used.
					if (workfile != null) {
						tooltip = workfile + eltName + ON
										+ path.segment(0);
					} else {
						// For example, /HOST/FILE/ELT.SYM gives "FILE.ELT/SYM ON HOST".
						tooltip = path.segment(1) + DOT + eltName + ON
								+ path.segment(0);
					}
				}
				return tooltip;
			}catch(Exception e){
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		// Reached only after an exception was logged; the unconverted path string is returned.
		return path.toOSString();
	}
	
	
	/**
	 * Reloads the file of the active editor, refreshing project files from
	 * the OS 2200 system first.
	 */
	public static void reloadEditor() {
		try{
			OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
			// showWhile runs the runnable on the calling thread, showing a busy cursor until it
			// returns.
			BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
				public void run() {
					// Uses the active workbench window.
					final IWorkbenchWindow iWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (iWindow != null) {
						final IWorkbenchPage page = iWindow.getActivePage();
						if (page != null) {
							final IEditorPart iep = page.getActiveEditor();
							if (iep == null) {
								MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("EditorReload.1"), Messages.getString("EditorReload.10"));
								return;
							}
							final IEditorInput input = iep.getEditorInput();
							// Compare views and inputs for files that do not exist cannot be
							// reloaded, so only a message is shown.
							if (input instanceof CompareEditorInput
									|| input instanceof OS2200NonExistingFileEditorInput) {
								MessageDialog.openInformation(Display
										.getDefault().getActiveShell(),
										Messages.getString("EditorReload.1"),
										Messages.getString("EditorReload.8"));
								return;
							}
							try {
								if (input instanceof IFileEditorInput) {
									final IFileEditorInput inp = (IFileEditorInput) input;
									if (inp != null) {
										final IFile file = inp.getFile();							
										// The user must confirm the reload before anything is
										// copied or closed.
										final boolean confirm = MessageDialog
												.openQuestion(
														Display
																.getDefault()
																.getActiveShell(),
														Messages.getString("EditorReload.1"), //$NON-NLS-1$
														Messages.getString("EditorReload.9")); //$NON-NLS-1$
										if (!confirm) {
											return;
										}
										// Unsaved changes are asked about here, before the copy
										// writes the host file to the local file.
										if (iep.isDirty() && !MessageDialog.openQuestion(Display
												.getDefault().getActiveShell(), Messages.getString("EditorReload.1"),
												Messages.getString("EditorReload.2"))) {
											return;
										}
										// The file info is looked up by local path. A null result
										// skips the copy, and the file is still closed and
										// reopened.
										FileInfo info = TDECoreUtilities.getInstance().getFileInfo(
												file.getRawLocation().toOSString());
										if (info != null) {
											final String message = TDECoreUtilities.getInstance().
												copyToLocal(new File(info.getRemoteFile()), new File(
														info.getLocalFile()));
											// A non-empty message means the copy failed. The lock
											// handling runs, the file is marked unsynced, and the
											// editor stays open.
											if (message.trim().length() > 0){
												OS2200CorePlugin.logger.info(message);
												
												ExclusiveFileLockChecker.HandleForExclusiveFileHold(
														message, OS2200ProjectUpdate.getWorkFileForProj(file.getProject()), message);
												file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, 
														"False");
												return;
											}else {
												OS2200CorePlugin.logger.debug("Copied successfully from the OS 2200 system." + info.toString());
												// An empty message means success, and the file is
												// marked as in sync.
												file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, 
														"True");
											}
										}
									}
								} else if (input instanceof OS2200FileEditorInput) {
									OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
									if (os2200FEI != null) {
										// verifyAccessibility shows its own error dialog, so a
										// false result only has to stop the reload.
										if(!verifyAccessibility(os2200FEI.getFileLocation())){
										return;
										}
									}
								}else if (input instanceof FileStoreEditorInput) {
									FileStoreEditorInput fsei = (FileStoreEditorInput) input;
									if (fsei != null) {
										String filterPath =fsei.getURI().getPath();
										if(!verifyAccessibility(filterPath)){
								    		return;
								    	}
									}
								}
							} catch (Exception e) {
								// Any failure in these checks stops the reload before the editor
								// is closed.
								OS2200CorePlugin.logger.error(e.getMessage(), e);
								return;
							}
							
							// Workspace files were asked about before the copy. Declining here
							// only keeps the editor open.
							if (iep.isDirty() == true && !(input instanceof IFileEditorInput)) {
								boolean cont = MessageDialog.openQuestion(Display
										.getDefault().getActiveShell(), Messages.getString("EditorReload.1"),
										Messages.getString("EditorReload.2"));
								if (!cont) {
									return;
								}
							}
							// Passing false closes without saving, which is why dirty editors were
							// asked about first. An input of any type not handled below is closed
							// and not reopened.
							page.closeEditor(page.findEditor(input), false);
							if (input instanceof IFileEditorInput) {
								IFileEditorInput inp = (IFileEditorInput) input;
								if (inp != null) {
									final IFile file = inp.getFile();
									if (OS2200CorePlugin.logger.isDebugEnabled()) {
										OS2200CorePlugin.logger.debug(file
												.getRawLocation().toOSString()
												+ " is a Project file.");
									}
									openInternal(file);
								}
							} else if (input instanceof OS2200FileEditorInput) {
								OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
								if (OS2200CorePlugin.logger.isDebugEnabled()) {
									OS2200CorePlugin.logger.debug(os2200FEI
											.getFile().getAbsolutePath()
											+ " is a OFCS file.");
								}
								// Reopens with the same input object, so its host account and
								// share stay attached.
								OS2200FileInterface.openFileInEditor(os2200FEI.getFile(),os2200FEI);
							} else if (input instanceof FileStoreEditorInput) {
								FileStoreEditorInput fsei = (FileStoreEditorInput) input;
								String filterPath =fsei.getURI().getPath();
								if (OS2200CorePlugin.logger.isDebugEnabled()) {
									OS2200CorePlugin.logger.debug(filterPath
											+ " is a Local File system file.");
								}
								IFileStore fileStore = EFS.getLocalFileSystem().getStore(new Path(filterPath));
								// The editor is reopened only if the store still exists and is not
								// a directory; otherwise it stays closed.
								if (!fileStore.fetchInfo().isDirectory()
										&& fileStore.fetchInfo().exists()) {
									try {
										IDE.openEditorOnFileStore(page, fileStore);
									} catch (PartInitException e) {
										OS2200CorePlugin.logger.error(e.getMessage(), e);
									}
								}
							}
						}
					}
				}
			});    	
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Shared by popUpEditor and openEditor; page is set before opening so the catch blocks can
	 * take the shell from it.
	 */
	private static boolean activate;
	private static IWorkbenchPage page;
	   /**
	    * Editor id used for files at or above the size limit once the user confirms.
	    */
	   private final static String EditorID= "com.fenrenix.os2200.editor.UDTEditor";  //$NON-NLS-1$

    private static void openInternal(final IFile file) {
        OS2200CorePlugin.logger.info("");
        try {
            // Refreshing only the file itself lets the workspace pick up the freshly copied
            // contents; a failure is logged and opening continues.
            file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
        } catch (CoreException e) {
            OS2200CorePlugin.logger.error(e.getMessage(),e);
        }
       
     
        try {
            final String extension = file.getFileExtension();
            // Source files with these extensions open in their associated editor at any size,
            // without a size check.
            if (extension != null && (extension.equalsIgnoreCase("ELT") || 
                extension.equalsIgnoreCase("C") || 
                extension.equalsIgnoreCase("H") ||
                extension.equalsIgnoreCase("ASM") ||
                extension.equalsIgnoreCase("FOR"))) {
                popUpEditor(file);
                return;
            }
            // The size comes from the stream's channel, so the cast needs a FileInputStream. Any
            // exception is caught below and nothing is opened. Both channel and stream are closed
            // before an editor opens.
            InputStream is = file.getContents();
            FileChannel fc = ((FileInputStream) is).getChannel();
            final long size = fc.size();
            fc.close();
            fc = null;
            is.close();
            is = null;
            OS2200CorePlugin.logger.debug(Messages.getString("EditorReload.3") + file.getName() + Messages.getString("EditorReload.4") //$NON-NLS-1$ //$NON-NLS-2$
            + size + Messages.getString("EditorReload.5")); //$NON-NLS-1$
            // The limit is 5,242,880 bytes. A 6,000,000-byte file fails this test and reaches the
            // confirmation; confirming opens it in the UDT editor, and cancelling only logs.
            if (size < LIMITED_FILE_SIZE) {
                popUpEditor(file);
                return;
            }
            final boolean confirm = MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
                            Messages.getString("EditorReload.6"), Messages.getString("EditorReload.7")); //$NON-NLS-1$ //$NON-NLS-2$ 
            if (confirm) {
                openEditor(file);
                return;
            }
            OS2200CorePlugin.logger.debug("User cancelled to open " + file.getName() //$NON-NLS-1$
                            + " with Text Editor."); //$NON-NLS-1$
            return;
        } catch (Exception e) {
            OS2200CorePlugin.logger.error(e.getMessage(),e);
            return;
        }
	}
    /**
     * syncExec runs the open on the display thread and waits for it. IDE.openEditor picks the
     * editor from the file's association and activates it as OpenStrategy says.
     */
    private static void popUpEditor(final IFile file) {
        OS2200CorePlugin.logger.debug("");
        Display.getDefault().syncExec(new Runnable() { // do in display
            // thread
                    public void run() {
                        try {
                            activate = OpenStrategy.activateOnOpen();
                            page = PlatformUI.getWorkbench()
                                    .getWorkbenchWindows()[0].getActivePage();
                            IDE.openEditor(page,
                                    file, activate);
                        } catch (PartInitException e) {
                            // The error dialog uses the shell of the page assigned just before the
                            // failed open.
                            ErrorDialog.openError(page.getWorkbenchWindow().getShell(),
                                    IDEWorkbenchMessages.OpenFileAction_openFileShellTitle,
                                    e.getMessage(), e.getStatus());
                            OS2200CorePlugin.logger.error(e.getMessage(), e);
                        } catch (CoreException e) {
                            OS2200CorePlugin.logger.error(e.getMessage(), e);
                        }
                    }
                });
    }
    
	   /**
	    * Opens the file in the UDT editor.
	    * @param f - file to be opened
	    */
	   private static void openEditor(IFile f) {
	       // Forces the UDT editor by id instead of the associated one. It runs on the caller's
	       // thread, without syncExec.
	       OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
	       try {
	    	   activate = OpenStrategy.activateOnOpen();
	    	   page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	    	   IDE.openEditor(page, f,EditorID);
	           
	       } catch (PartInitException e) {
	           OS2200CorePlugin.logger.error(e.getMessage(), e);
	           ErrorDialog.openError(page.getWorkbenchWindow().getShell(),
	 					"Open External File With ...", e.getMessage(), //$NON-NLS-1$
						e.getStatus());
	       }
	    }
	   /**
	    * Verifies the existance of the file in the host system when the file access is lost for the external files opened in Editor.
	    * @param filePath path of the file to check
	    * @return true if the file can be opened for reading, false otherwise
	    */
	   private static boolean verifyAccessibility(String filePath){
		   FileInputStream inStream = null;
		   try{
			   File file= new File (filePath);
			   // Opening a read stream is the whole check; any exception, such as a missing file
			   // or denied access, counts as inaccessible.
			   inStream = new FileInputStream(file);
			   // The finally block still closes the stream before true is returned.
			   return true;
		   }catch(Exception e){
			   OS2200CorePlugin.logger.error(e.getMessage(), e);
			   // The dialog text is the localized prefix followed by the exception's message.
			   MessageDialog.openError(Display.getDefault().getActiveShell(),
                       Messages.getString("EditorReload.11"),
                       new StringBuilder(Messages.getString("EditorReload.12")).
   						append(e.getMessage()).toString());
			   return false;
		   } finally {
			   try {
				    if (inStream != null) {
				    	inStream.close();
				    	inStream=null;
				    }
			   } catch (Exception e) {
				   // A failed close is logged at info level and does not change the result.
				   OS2200CorePlugin.logger.info(e.getMessage(), e);
			   }
		   }
	   }
}
