/*
 * Opens each selected workspace file in an editor, first downloading elements that are still empty
 * placeholders from the host, and giving extensionless files a guessed type by relinking them
 * under a typed name. run hands each selected file to initiateOpenElement, which downloads it if
 * needed and then calls openFile. openFile saves the file's problem markers, may call
 * autoSelectEditor, and passes the file to openInternal, which picks an editor by extension and
 * size and opens it through popUpEditor on the display thread. The fields ifile and problemMarkers
 * carry state between these steps, so only one file should be in flight at a time. After opening,
 * run starts one thread per file to refresh its sync flag and tree icon.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.util.ElementStateListener;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.dialogs.DialogUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Restriction warnings are suppressed because DialogUtil and IDEWorkbenchMessages come from
 * internal Eclipse UI packages.
 */
@SuppressWarnings("restriction")
public class OpenFileAction extends SelectionListenerAction {
	public static final String ID = "org.eclipse.ui.OpenFileAction"; //$NON-NLS-1$

	private IEditorDescriptor editorDescriptor;

	private IWorkbenchPage page;

	private boolean activate;

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes. At or above this size, openInternal and autoSelectEditor
	 * ask the user before opening the file.
	 */
	private final long LIMITED_FILE_SIZE = 5 * 1024 * 1024; // for 5 MB

	private final String ELT_EXT = "ELT"; //$NON-NLS-1$

	private Job j = null;

	/**
	 * Holds the resource that autoSelectEditor found at the typed link path after relinking. It is
	 * null until the first relink.
	 */
	IResource newResource = null;

	protected static final String PERIOD = ".";

	private static final String NEWLINE_CHAR = "\n"; //$NON-NLS-1$

	private static final String SPACE_CHAR = " "; //$NON-NLS-1$

	private static final String HOST_SHARE_PREFIX = "\\\\"; //$NON-NLS-1$

	private static final String OS2200_FILE_SEPARATOR = "\\"; //$NON-NLS-1$

	private static final String CIFS_SHARES = "/.cifs_shares"; //$NON-NLS-1$

	private static final String CIFSUT = "@Cifsut \n"; //$NON-NLS-1$

	protected static final String FWD_SLASH = "/"; //$NON-NLS-1$

	protected static final String ASTERISK = "*"; //$NON-NLS-1$

	protected static final String COBOL = "COB"; //$NON-NLS-1$

	protected static final String ELT = "ELT"; //$NON-NLS-1$

	protected static final String C = "C"; //$NON-NLS-1$

	protected static final String TXT = "TXT"; //$NON-NLS-1$

	/**
	 * The file currently being handled. run, initiateOpenElement and openFile each overwrite it,
	 * and autoSelectEditor can replace it with the relinked resource.
	 */
	private IFile ifile = null;

	/**
	 * Rebuilt on each run call. It holds only the files whose open attempt returned true, and only
	 * these get an icon update afterwards.
	 */
	private List<IFile> iFileList;

	IPreferenceStore ips = PlatformUI.getPreferenceStore();
	ArrayList<String> outOfSyncElementList = null;

	private Map<String, IFile> eltListMap = new HashMap<String,IFile>();
	
	HashMap<String, String> getCIFSListMap = new HashMap<String, String>();

	/**
	 * Arrays.asList wrapped in a new ArrayList yields a private, resizable copy, so the remove in
	 * the constructor leaves the shared eltTypes array unchanged.
	 */
	private List suppEditorTypes = new ArrayList(Arrays.asList(OS2200ProjectUpdate.eltTypes));

	/**
	 * Filled by openFile before autoSelectEditor deletes and relinks the resource. popUpEditor
	 * reads it to copy the markers onto the opened file, then sets it to null.
	 */
	private ArrayList<Map> problemMarkers = null;

	/**
	 * Creates a new action.
	 * 
	 * @param page
	 *            the page for activating the editor or <code>null</code> for
	 *            the active page
	 */
	public OpenFileAction(IWorkbenchPage page) {
		this(page, null);
		// The page is also assigned here, as in the two-argument constructor.
		this.page = page;
	}

	/**
	 * Creates an instance of this class that uses the given workbench page and
	 * editor.
	 * 
	 * @param page
	 *            the page for activating the editor or <code>null</code> for
	 *            the active page
	 * @param descriptor
	 *            the editor descriptor or <code>null</code> to use the default
	 *            editor
	 */
	public OpenFileAction(IWorkbenchPage page, IEditorDescriptor descriptor) {
		super(
				IDEWorkbenchMessages.OpenSystemEditorAction_text);
		// The label falls back to the generic open-file text when no descriptor is given.
		setText(descriptor == null ? IDEWorkbenchMessages.OpenFileAction_text
				: descriptor.getLabel());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				"org.eclipse.ui.ide.open_file_action_context");
		setToolTipText(IDEWorkbenchMessages.OpenFileAction_toolTip);
		setId(ID);
		editorDescriptor = descriptor;		
		this.page = page;
		// Drops the first entry of this instance's copy of the element types.
		suppEditorTypes.remove(0);
	}

	/**
	 * Opens the given file, selecting an element type first if the file has
	 * no extension.
	 * 
	 * @param iFile
	 *            the file
	 * @return <code>true</code> if the file was handed to the editor
	 */
	private boolean openFile(IFile iFile) {
		
		OS2200CorePlugin.logger.debug("");

		if (iFile != null) {
			
			try {
			
				this.ifile = iFile;
				
				IProject proj = ifile.getProject();
				Properties projProps = OS2200ProjectUpdate.getProperties(proj);
				String workFile = projProps.getProperty("workFile");				
				
				MemChecker memChecker = MemChecker.getInstance();				
				File ifileF = new File(ifile.getRawLocation().toOSString());
				
				// MemChecker decides on its own whether the file is too large. A true result stops
				// the open here, before any markers are saved or links changed.
				boolean isLargeFile = memChecker.isLargeFile(ifileF, true);
				
				if(isLargeFile) {
					return false;
				}
				
				String extn = ifile.getFileExtension();
	
				// Markers must be saved now, because autoSelectEditor may delete this resource,
				// and its markers would be lost with it.
				if (ifile != null) 
					problemMarkers = OS2200ProjectUpdate.saveMarkers(ifile);
				
				// A null extension means the name has no period, so the type is guessed and the
				// file is relinked under a typed name.
				if (extn == null){
	
				ifile  = autoSelectEditor(ifile, proj);
					// autoSelectEditor returns the original extensionless file when the user
					// declines, the host is unreachable or the native name is not found. A null
					// result means the relinked member could not be found. Both cases stop the
					// open.
					if(ifile == null)
						return false;
					else if(ifile.getFileExtension()== null){
						return false;
					}
				}
														
				File file = new File(ifile.getRawLocation().toOSString());
	
				OS2200CorePlugin.logger.debug(" opening File "+file.getName());
				
				if (!file.exists()) {
					MessageDialog
					.openError(Display.getDefault().getActiveShell(),							
							"Error Opening File",
							file.getName()
							+ " does not exist. ");
					
					return false;
				}
		        
				// openInternal wraps its failures in RuntimeException, so they land in the catch
				// below and show the generic error dialog.
				openInternal(ifile);
				return true;
				
			}catch (Exception se) {
				MessageDialog.openError(Display.getDefault().getActiveShell(),Messages.getString("OpenFileAction.4"), Messages.getString("OpenFileAction.5"));
				OS2200CorePlugin.logger.error("Error Occurred while Opening the file."
						+ se.getMessage(), se);
				return false;
			}
		}
		
		return false;
	}


	private String getEltType(IFile ifile){

		// Reads the local file behind the workspace resource line by line. The first line that
		// matches decides the type.
		File file  =  ifile.getLocation().toFile();

		String forCasesensitive = null;
		String forNotCasesensitive = null;
		Scanner in = null;

		try {
			in = new Scanner(new FileReader(file));

			while (in.hasNextLine()) {

				forCasesensitive = in.nextLine();
				// The upper-cased copy with runs of spaces collapsed to one lets COBOL headers
				// match regardless of case or spacing. For example, "  identification   division."
				// becomes "  IDENTIFICATION DIVISION." and yields "COB".
				forNotCasesensitive =  forCasesensitive.toUpperCase().replaceAll(" +"," ");

				// The C markers are matched case-sensitively. On a single line they are checked
				// before the COBOL header, so a line that matches both returns "C".
				if(forCasesensitive.indexOf("#include ")>=0){							
					return "C";
				}else if(forCasesensitive.indexOf("#define ")>=0){ 						
					return "C";
				}else if(forCasesensitive.indexOf("#ifndef ")>=0){						
					return "C";
				}else if(forCasesensitive.indexOf("typedef struct ")>=0){					
					return "C";
				}

				if(forNotCasesensitive.indexOf("IDENTIFICATION DIVISION.")>=0 || forNotCasesensitive.indexOf("IDENTIFICATION DIVISION .") >=0){
					return "COB";
				} 


			}
			
			// The fallback type when no line matches. A read failure also ends at the "ELT" return
			// below.
			return "ELT";

		} catch (IOException e) {
			
			e.printStackTrace();
			
		} finally {
			try {
				in.close();
			} catch (Exception e) {

			}
		}
		return "ELT";

	}

	private void openInternal(IFile file) {
		
		try {
			// Refreshing first brings the workspace in line with the file on disk, which a
			// download may have just changed.
			file.refreshLocal(IResource.DEPTH_ZERO,new NullProgressMonitor());
		} catch (CoreException e1) {
			OS2200CorePlugin.logger.warn(e1.getMessage(),e1);
		}
		
		OS2200CorePlugin.logger.debug("");

		try {
			
			String extension = file.getFileExtension();

			// These extensions (any case) open in the default editor at any size, without the size
			// check.
			if(extension.equalsIgnoreCase("ELT") || extension.equalsIgnoreCase("C") ||

					extension.equalsIgnoreCase("H") || extension.equalsIgnoreCase("ASM") ||

					extension.equalsIgnoreCase("FOR")) {
				popUpEditor(file,null);
				return;
			}

			InputStream is = file.getContents();

			// The content stream is read as a FileInputStream only to get its channel size. Both
			// channel and stream are closed before any dialog is shown.
			FileChannel fc = ((FileInputStream) is).getChannel();

			long size = fc.size();

			fc.close();

			fc = null;

			is.close();

			is = null;
			OS2200CorePlugin.logger.debug(Messages.getString("OpenFileAction.1") + file.getName()+Messages.getString("OpenFileAction.9")+ size
					+ Messages.getString("OpenFileAction.10"));
			// Below 5,242,880 bytes the default editor is used. A larger file opens only after
			// confirmation, and then with a fixed editor id.
			if (size < LIMITED_FILE_SIZE) {
				popUpEditor(file,null);
				return;
			}

			boolean confirm = MessageDialog
					.openConfirm(Display.getDefault().getActiveShell(),
							Messages.getString("OpenFileAction.6"),
							Messages.getString("OpenFileAction.7")
							);

			if (confirm) {
				popUpEditor(file,
						"com.fenrenix.os2200.editor.UDTEditor");
			} else {
				OS2200CorePlugin.logger.debug("User cancelled to open " + file.getName()
						+ " with Text Editor.");
			}

		} catch (Exception e) {
			
			// Wrapped so that openFile's general catch reports the failure.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Opens the selected file(s).
	 */
	public void run() {
		// Non-file selections such as folders are skipped. Each file goes through the download and
		// open path on its own.
		Iterator<? extends IResource> itr = getSelectedResources().iterator();
		iFileList = new ArrayList<IFile>();
		while (itr.hasNext()) {
			IResource resource = (IResource) itr.next();
			if (resource instanceof IFile) {
				ifile = (IFile) resource;
				if(initiateOpenElement(ifile)) {
					iFileList.add(ifile);
				}
			}
		}
		
		if(iFileList == null || iFileList.size() <= 0) return;
		
		for(IFile eltPath : iFileList) {
			IPath iFilePath = eltPath.getRawLocation();
			
			if(iFilePath == null) {
				OS2200CorePlugin.logger.warn("In updating element is getting file parameter as a 'null'");
				continue;
			}
			File localFile = new File(iFilePath.toOSString());
			
			// A timestamp of 1 is the same marker initiateOpenElement treats as not yet
			// downloaded, so such files get no icon update.
			if(localFile.lastModified() != 1) {
				final IFile iPath = eltPath;	
				// The nature check runs on a background thread. updateProjectTreeIcon then posts
				// the real work back to the display thread.
				Thread updateIconThread = new Thread("Update Icon") {					
					public void run() {
						try {														
							if(iPath.getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
								updateProjectTreeIcon(iPath);
							}							
						} catch (Exception e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage() + e);
						}
					}
				};
				updateIconThread.start();		
			}
		}
	}

	public boolean initiateOpenElement(IFile file) {
		if(file == null) {
			OS2200CorePlugin.logger.error("In initialized download element is getting file parameter as a 'null'");
			return false;
		}
		
		OS2200CorePlugin.logger.debug("Inside initiate open element method: "+file.getName());
		
		boolean status = false;
		ifile = file;
		// The initial "True" stays in place only when reading the property throws. The file is
		// then treated as a placeholder and downloaded. An unset property reads as null, which
		// skips the placeholder check on that property.
		String eltStatus = "True";
		
		File localFile = new File(ifile.getRawLocation().toOSString());						
		
		try {			
			eltStatus = ifile.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
			
			if(eltStatus!=null && eltStatus.equals("True")) {
				String isDir = ifile.getPersistentProperty(OS2200ArchitectureConstant.IS_DIRECTORY);
				// A zero-size placeholder marked as a directory cannot be opened. It is removed
				// from the workspace and the method returns false, so run skips it.
				if(isDir!=null && isDir.equals("True")) {		
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("information"), Messages.getString("OpenFileAction.13", file.getName()));
					file.delete(true, null);
					OS2200CorePlugin.logger.info("'" + file.getName() + "'"+" is a Directory.\nIt will be removed from your project tree.");
					return false;
				}
			}
		} catch (CoreException e1) {
			OS2200CorePlugin.logger.error("Error whiling getting Persistent Property: " + file.getName()+e1.getMessage(),e1);
		}
		
		// Any one of three signs marks a placeholder that must be downloaded first: the zero-size
		// property is "True", the utility reports it uninitialized, or its local timestamp is 1.
		if(eltStatus!=null && eltStatus.equals("True") || TDECoreUtilities.isUnInitializedFile(ifile) || localFile.lastModified() == 1) {
			try {
				OS2200CorePlugin.logger.debug("element is uninitialize: "+ file.getName());
				IProject proj = ifile.getProject();
				long isConnected = OS2200ProjectUpdate.connectOS2200(proj,false);
				// A result of 0 is handled as connected. Any other value takes the
				// network-unavailable branch below.
				if (isConnected == 0) {
					//Get Exclusive Lock on the file, show exclusive hold message and do not download
					String err = TDECoreUtilities.getInstance().downloadingUnInitializedElement(ifile, true);
					
					// An empty error string means the download succeeded. Any other text is an
					// exclusive-hold or download error, passed to the lock handler, and the file
					// is not opened.
					if(err.length() == 0) {
						status = openFile(ifile);						
					}
					else {
						Properties projProps = OS2200ProjectUpdate.getProperties(proj);
						String workFile = projProps.getProperty("workFile");
						// there was an error in getting exclusive lock handle it
						ExclusiveFileLockChecker.HandleForExclusiveFileHold(err,workFile,file.getName(),err);			
						status = false;
					}	
				} else {
					MessageDialog.openError(Display.getDefault().getActiveShell(),Messages.getString("OpenFileAction.4"),Messages.getString("OpenFileAction.11"));
					OS2200CorePlugin.logger.error("Network not available: "+ "Unable to open the element " + file.getName()
							+ " as it is not downloaded yet.");
					status = false;
				}
			} catch (CoreException e) {
				// On a CoreException the status stays false, so run does not add the file to its
				// list.
				OS2200CorePlugin.logger.error("Error Opening file " + file.getName()+e.getMessage());
			}
		} else {					
			status = openFile(ifile);			
		}
		return status;
	}
	
	private void updateProjectTreeIcon(final IFile file){
		// asyncExec queues the work on the display thread and returns at once, so the calling
		// background thread does not wait for it.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {

					if (file == null) {					
						return;
					}
					
					OS2200CorePlugin.logger.debug("Inside update project tree icon method: "+file.getName());
					
					IPath iFilePath = file.getRawLocation();
					IProject proj = file.getProject();

					File localFile = new File(iFilePath.toOSString());
					
					long isConnected = OS2200ProjectUpdate.connectOS2200(proj,false);
					// While connected, a missing FileInfo entry is built from the local file and
					// its CIFS host copy, with both timestamps. The sync flag is then set from a
					// direct comparison.
					if(isConnected == 0) {	
						FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(localFile.toString());
						
						if(fileInfo == null) {
							String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(iFilePath.toOSString());
							
							if(cifsPath==null) {
								OS2200CorePlugin.logger.error("Cache Path Error: "+iFilePath.toOSString());
								return;
							}
							File hostFilePath = new File(cifsPath);
							fileInfo = new FileInfo(localFile.getPath(), hostFilePath.getPath(),
									localFile.lastModified(),
									hostFilePath.lastModified());
							TDECoreUtilities.getInstance().addFileInfo(fileInfo);
						}
						
						if(TDECoreUtilities.isPhysicallyInSync(localFile)) {
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
						}
						else {
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
						}
					}
					else {
						// Offline, the only check is the local timestamp against the one recorded
						// in FileInfo. A change sets the flag to "False", and nothing here sets it
						// back to "True".
						FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(localFile.toString());
						
						if(fileInfo == null) {
							OS2200CorePlugin.logger.error("File Info Not found: "+iFilePath.toOSString());
							return;
						}
						
						long mapTimeStamp = fileInfo.getLocalFileLastModTimestamp();
						if(localFile.lastModified()!=mapTimeStamp) {
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
						}
					}				
					
					// Refreshing the tree node for this file redraws its icon from the updated
					// sync property.
					getViewObject().getViewer().refresh(file,true);	
					
				} catch (Exception e) {
					OS2200CorePlugin.logger.error("Error updating project tree icon "
							+ file.getName()+e.getMessage(),e);
				}
			}
		});
	}
	
	private static OS2200View getViewObject(){
		IWorkbench iW = PlatformUI.getWorkbench();
		
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Only the first workbench window's active page is searched. getView(true) restores the
		// view if needed. The result is null when there is no active page or the view is not open.
		IWorkbenchPage pg =  windows[0].getActivePage();		
		if(pg != null){
			IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OS2200View");
			OS2200View cView = null;
			if (vr != null){
				OS2200View viewObject = (OS2200View) vr.getView(true);
				cView = viewObject;
			}
			return cView;
		}
		return null;
	}	
	
	private void popUpEditor(final IFile file, final String editorID) {
		
		OS2200CorePlugin.logger.debug("");
		
		// syncExec blocks the caller until the editor is open and the markers are copied, so
		// openFile's true result means this work is done.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {

				try {
					IEditorPart iep = null;
					IWorkbenchPage pg = page != null ? page : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					activate = OpenStrategy.activateOnOpen();
					// The default editor or the action's descriptor is used only when no editor id
					// is forced. With a forced id the returned part is not kept, so the
					// element-state listener is added only in the first two cases.
					if (editorID == null) {
						if (editorDescriptor == null) {
							iep = IDE.openEditor(pg, file, activate);
						} else {
							iep = pg.openEditor(new FileEditorInput(file),
									editorDescriptor.getId(), activate);
						}
					} else {
						IDE.openEditor(pg, file, editorID);
					}
					
					if (iep instanceof AbstractTextEditor) {
		                AbstractTextEditor editor= (AbstractTextEditor) iep;                
		                IDocumentProvider documentProvider= editor.getDocumentProvider();              
		                documentProvider.addElementStateListener(new ElementStateListener());                   
					}
					
					if(problemMarkers != null && problemMarkers.size()>0){
						OS2200ProjectUpdate.copyMarks(problemMarkers, file);
					}
					// Cleared so markers from this file cannot be copied onto the next file
					// opened.
					problemMarkers = null;
										
				} catch (PartInitException e) {
					DialogUtil
							.openError(
									IDEWorkbenchMessages.OpenFileAction_openFileShellTitle,
									e);
					OS2200CorePlugin.logger.error(e);

				} catch (CoreException e) {					
					OS2200CorePlugin.logger.error(e);
				}
			}
		});					
	}

	/**
	 * Extracts the native name from an "ls -2" listing. The matching line must start with the
	 * name followed by a space. Example: ls2 "ABC.DEF  X*Y.ABC/DEF\n"
	 * with eltName "ABC.DEF" gives "X*Y.ABC/DEF", then the part after its first period, "ABC/DEF".
	 * Returns null when eltName is not in the listing.
	 */
	private String getQSFName(String ls2, String eltName){
		String nName = null;
		// A leading newline lets a match on the very first listing line be found with the same
		// newline + name + space pattern.
		String lines = NEWLINE_CHAR + ls2;
		int idx = lines.indexOf(NEWLINE_CHAR + eltName + SPACE_CHAR);
		if(idx >= 0){
			// The appended newline makes sure the next indexOf finds an end even when the match is
			// on the last line without a trailing newline.
			nName = lines.substring(idx).trim() + NEWLINE_CHAR;
			nName = nName.substring(0,nName.indexOf(NEWLINE_CHAR)).trim();
			nName = nName.substring(nName.indexOf(SPACE_CHAR)).trim();
			if(nName.contains(PERIOD)){
				nName = nName.substring(nName.indexOf(PERIOD)+1);
			}
		}

		return nName;

	}

	private IFile autoSelectEditor(IFile ifile, IProject proj){
		// "<NONE>" stands in when the file has no character conversion set.
		String ConvName = OS2200ProjectUpdate.getCharConversion(ifile);
		if(ConvName == null) ConvName = "<NONE>";

		if (OS2200FileInterface.elementNameMap.isEmpty()) {
			OS2200FileInterface.parseElementType();
		}

		String subType = null;
		String type = "";
		String eltName = ifile.getName();

		// Names not listed in elementNameMap get their type from the file's content. Listed names
		// take the mapped subtype, but only when it is "COB", "C" or the ELT value. Otherwise type
		// stays "", and linkName ends in a bare period.
		if (!OS2200FileInterface.elementNameMap.containsKey(eltName)) {
			
			try {				
				File tempFile = new File(ifile.getRawLocation().toOSString());
				int size = (int)tempFile.length();

		        if(size < LIMITED_FILE_SIZE){        
		        	type = getEltType(ifile);
		        } else {
		        	boolean confirm = MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
									Messages.getString("OpenFileAction.6"),Messages.getString("OpenFileAction.7")
											);
					
					if (confirm) {
						type = ELT;	
					} else {
				        OS2200CorePlugin.logger.debug("User cancelled to open " + ifile.getName()
				        			+ " with Text Editor.");
						// Returning the unchanged extensionless file makes openFile stop at its
						// null-extension check.
						return ifile;
					}					
				}
			} catch (Exception e) {				
				OS2200CorePlugin.logger.warn(e.getMessage(),e);
			}
		} else {
			subType = OS2200FileInterface.elementNameMap.get(eltName);

			if (subType != null && (subType.equals("COB") || subType.equals("C") ||
					subType.equals(ELT)))
				type = subType;
		}

		// For example, eltName "PROG" with type "COB" gives the link name "PROG.COB" in the
		// project root.
		String linkName = eltName + "." + type;
		String nName = eltName;
		String CIFSName = eltName;
		
		File cifsPath = new File(ifile.getRawLocation().toOSString());
		// The name comes from the raw location on disk, which can differ from the workspace name
		// and may contain a period.
		CIFSName = cifsPath.getName();
		
		String version = "";
		String element = "";
		if(CIFSName != null){
			if(CIFSName.contains(".")){
			// Only the first period splits element from version. All periods become "/" in nName,
			// so "ABC.DEF" gives element "ABC", version "DEF" and nName "ABC/DEF".
			nName = CIFSName.replace(".","/");
			element = CIFSName.substring(0,CIFSName.indexOf("."));
			version = CIFSName.substring(CIFSName.indexOf(".")+1);
			}else{
				element = CIFSName;
			}
		}

		// When either part is not a legal element name, the native name is taken from the host
		// listing instead. A name missing from the listing leaves nName null and leads to the
		// information dialog below.
		if(!OS2200FileInterface.legalOS2200EltName(element) || !OS2200FileInterface.legalOS2200EltName(version)){
			try {
				long isConnected = OS2200ProjectUpdate.connectOS2200(proj,false);
				if(isConnected == 0)	{					
					String ls2 = getCIFSList(proj);
					if(CIFSName != null && ls2 != null){
					nName =  getQSFName(ls2.toUpperCase(), CIFSName.toUpperCase());
					}
				} else {					
					MessageDialog.openError(Display.getDefault().getActiveShell(),Messages.getString("OpenFileAction.4"),Messages.getString("OpenFileAction.12"));
					OS2200CorePlugin.logger.error("Network is not available. Therefore, unable to extract the native-name for " +  element +	".");		
					return ifile;
				}
			} catch (Exception e) {				
				OS2200CorePlugin.logger.error(e.getMessage(),e);
				return ifile;
			}
		}
		if(CIFSName != null &&  nName != null){
			ElementSelectionObject eso = new ElementSelectionObject(CIFSName, linkName, type, nName,ConvName);
			ArrayList esoList = new ArrayList();
			esoList.add(eso);
			IPath p = proj.getFullPath().append(linkName);

			try {
				// The extensionless resource is deleted (keeping local history) before the typed
				// link is added for the same file.
				ifile.delete(IResource.KEEP_HISTORY,new NullProgressMonitor());
				OS2200ProjectUpdate.addLinks(proj, esoList, new NullProgressMonitor());			
				
			} catch (OperationCanceledException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(),e);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(),e);
			}
			
			// findMember returns null when the link was not created, and openFile then stops on
			// the null result.
			newResource = ResourcesPlugin.getWorkspace().getRoot().findMember(p);
			
			ifile = (IFile)newResource;
		}else{
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),"Information", "Failed to identify the element Type. Please change the element type manually.");
		}
		return ifile;

	}
	
	private String getCIFSList(IProject proj){
		String loginStat = null;
		try {
			String cifsResult = "";					
			
			Properties props = OS2200ProjectUpdate.getProperties(proj);
			
			String loginName = props.getProperty("hostID");
			LoginAccount loginAccount = LoginAccount.getLoginAccount(loginName);
			
			HostAccount hostAccount = loginAccount.getHostAccount();
			// The CIFS host id, share name and CIFS directory together build both the UNC prefix
			// and the host-side directory to list.
			String cifsHost = hostAccount.getCifsHostId();
			
			
			String cifsDir = OS2200FileInterface.getCIFSDir(props);
			String shr = OS2200ProjectUpdate.getShareName(props);
			OS2200ProjectUpdate.Share shareSt = OS2200ProjectUpdate.getShareState(props);
			
			loginStat = OS2200FileInterface.establishSession(props);									
			
			// An empty, trimmed login status is treated as success. Any other text is logged as
			// the session error.
			if(loginStat != null && loginStat.trim().length()==0){	
				
				// This yields a prefix of the form \\host\share\, which is stripped from the CIFS
				// directory below.
				String hostShare = HOST_SHARE_PREFIX + cifsHost + OS2200_FILE_SEPARATOR + shr + OS2200_FILE_SEPARATOR;
				
				String osPath = "";
				
				if(shareSt ==OS2200ProjectUpdate.Share.nShare){
					osPath =  CIFS_SHARES+FWD_SLASH+ shr ;
				}else{
					// For example, with host H and share S, a CIFS directory \\H\S\Q\F leaves
					// "Q\F". That becomes "Q*F.", and the path becomes "/S/" followed by the host
					// path built from it.
					String qualFile = cifsDir.substring(hostShare.length());
					qualFile = qualFile.replace(OS2200_FILE_SEPARATOR, ASTERISK)+(".");	
					osPath = FWD_SLASH + shr + FWD_SLASH + OS2200FileInterface.getOS2200Path(qualFile);				
				
					if(shareSt == OS2200ProjectUpdate.Share.cstShare){
						osPath = CIFS_SHARES+osPath;					
					} 						
				}				 							
				
				// The response must contain "CIFSUT" before the cd is attempted, and the cd output
				// must not contain "ERROR" before the listing is taken.
				cifsResult = OS2200FileInterface.executeCommand(CIFSUT);
				if(cifsResult.contains("CIFSUT")){
					String dirResult = OS2200FileInterface.executeCommand("cd "+osPath+NEWLINE_CHAR);
					if(!dirResult.contains("ERROR")){
						// The listing command runs before the finally block, so its output is
						// captured before the session is logged out.
						return OS2200FileInterface.executeCommand("ls -2 "+NEWLINE_CHAR);
			
					}else{
						OS2200CorePlugin.logger.error("cd command ended in error: "+dirResult);		
						
					}
				}else{
					OS2200CorePlugin.logger.error("Couldn't get into Cifsut");				
				}		
				
			}else{									
				
				OS2200CorePlugin.logger.error("Error while establishing session: "+loginStat);					
				
			}
		} catch (CoreException e1) {
			
			OS2200CorePlugin.logger.error(e1.getMessage());
			
			return null;
		} finally {	
			// Logout runs only when the session was established, including after the early return
			// with the listing. Every failure path returns null.
			if(loginStat != null && loginStat.trim().length()==0)	{
				OS2200FileInterface.sessionLogout();					
			}
		}
		
		return null;
		
	}

}
