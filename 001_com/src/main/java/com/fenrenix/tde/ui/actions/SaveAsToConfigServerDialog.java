/*
 * A resizable modal Save As dialog that writes the active text editor's document to a path on a
 * configured OS2200 host reached through a CIFS share, then reopens the saved copy in an editor.
 * The user picks a login account, a share mode kept in shareState (1 for the OS2200 share, 2 for
 * the work-file share) and, on MHFS hosts, an STD or SHARED prefix kept in mfd. The Go button,
 * Enter in an input field and choosing a list row all lead to saveSingleFile, which checks the
 * connection with isConnected and then calls fileSaveAction. fileSaveAction asks the shared
 * SFCSFileValidations instance to check the path. If the validator reports a save path,
 * performSave encodes and writes the document through transferStreams; otherwise updateList shows
 * the qualifiers, files or elements it returned so the user can browse further. The images and the
 * balloon tooltip are static and shared by all instances, and instanceCount tracks how many
 * dialogs use the images.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OFCSFileValidations;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.SFCSFileValidations;
import com.fenrenix.tde.core.characterset.CharacterConversion;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.views.OFCSListContentProvider;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Extends TrayDialog to get the standard OK and Cancel button bar; createContents relabels OK as
 * Go, and okPressed sends it to saveSingleFile instead of closing the dialog.
 */
public class SaveAsToConfigServerDialog extends TrayDialog {
	// Private member variables.
	private Combo hostSelect;
	/**
	 * Share name passed to validation and connection calls; isConnected uses os2200 when it is
	 * empty, and shareNameVerifyListener upper-cases any text inserted into it.
	 */
	private Text shareNameTxt;
	/**
	 * STD and SHARED radios are enabled only for an account whose first protocol has Property.MHFS
	 * set to true while the OS2200 share is chosen; selecting one sets mfd.
	 */
	private Button stdBtn;
	private Button sharedBtn;
	private Button os2200ShareBtn;
	private Button wrkFileShareBtn;
	/**
	 * Editable combo holding the path to validate; its drop-down comes from dialog settings and
	 * grows through saveToFileList, which keeps at most ten entries.
	 */
	private Combo fileNameTxt;
	/**
	 * Shows the array that the validator returned last; its OFCSListContentProvider also stores
	 * the parent string and status that openListItem reads back when a row is chosen.
	 */
	private TableViewer list;
	private CLabel statusLabel;
	/**
	 * Check box whose selection is passed as the last argument to validateInput and
	 * performUpOperation on each request.
	 */
	private Button refreshBtn;
	/**
	 * Static balloon that each new dialog replaces in createDialogArea; shellListener hides it on
	 * the next mouse-down or key-down anywhere on the display.
	 */
	private static ToolTip errToolTip;
	private ImageDescriptor fileIcon;
	private ImageDescriptor qualIcon;
	private ImageDescriptor eltIcon;
	private ImageDescriptor upIcon;
	private ImageDescriptor refreshIcon;
	private ImageDescriptor clearCacheIcon;
	/**
	 * Zero-length input used to blank the table without giving the viewer a null input.
	 */
	private String[] emptyList = new String[0];
	/**
	 * 1 selects the OS2200 share and 2 the work-file share; the value goes to validation,
	 * readability and file-type calls, and getFileEditorInput maps it to a Share constant.
	 */
	public int shareState = 1; // Correspods to OS2200 share in radio button.
	/**
	 * MHFS prefix sent with each validation request: empty, std# or shared#. setHostSelection
	 * resets it to empty for a new host and sets it to std# only when that host supports MHFS.
	 */
	private String mfd="";
	/**
	 * 64 KiB copy buffer shared by every call of transferStreams; the method synchronizes on it,
	 * so concurrent copies run one after another.
	 */
	private static final byte buffer[] = new byte[65536];
	private Button clearCache;
	private Button createNewWrkFileBtn;
	/** Image for files */
	private static Image fileImage = null;
	/** Image for qualifiers */
	private static Image qualImage = null;
	/** Image for elements */
	private static Image eltImage = null;
	/** Image for moving up */
	private static Image upImage = null;
	/** Image for refresh */
	private static Image refreshImage = null;
	/** Image for clear cache */
	private static Image clearCacheImage = null;
	/** Number of dialog instances not yet finalized */
	private static int instanceCount = 0;
	/** shell */
	private static Shell parentShell;

	/**
	 * Key in the OFCSView settings section for the recent-path list; createDialogArea reads it and
	 * saveToFileList writes it.
	 */
	private static final String STORE_FILE_SAVED = "Files Saved";
	private static final String HASH = "#";
	/**
	 * Area prefixes that a newly created work-file name may start with; createNewWrkListener
	 * strips them and sets the matching radio.
	 */
	private static final String STD_SHARE = "STD#";
	private static final String SHARED_SHARE = "SHARED#";
	public static final String SPACE = " ";
	/**
	 * The Java literal holds two backslashes, so startsWith(SLASH) matches a path that starts with
	 * a double backslash; performSave also uses it on exception messages.
	 */
	private static final String SLASH = "\\\\";
	/**
	 * Key in the SaveAsConfigureServerFileDialog section that setInitialValuesForSave reads; when
	 * present, its array replaces the recent list loaded from OFCSView.
	 */
	private final String FULLPATH = "File Path";

	/** No error while saving file */
	public static final int FILE_CREATION_OK = 0;

	/** Error while saving file- file already exist */
	public static final int FILE_EXIST = -1;

	/** Error while saving file- error while connecting to the host */
	public static final int CONNECTION_ERROR = -2;
	public static final String OFCSViewID = "com.fenrenix.tde.ui.views.OFCSView";
	/**
	 * getViewObject uses this id to find the host manager view, which isConnected refreshes after
	 * a successful connection.
	 */
	public static final String HMViewID = "com.fenrenix.tde.core.views.HostManagerView";


	/** SFCS file validations reference */
	static SFCSFileValidations fileValidation = null;;

	/** previous connection information */
	private String previousConn = "";

	// Icon locations
	private static final String fileIconPath = "/icons/file_icon.gif";
	private static final String qualIconPath = "/icons/qual_icon.gif";
	private static final String elementIconPath = "/icons/element_icon.gif";
	private static final String upIconPath = "/icons/Move-up-folder.png";
	private static final String refreshIconPath = "/icons/Refresh.png";
	private static final String clearCacheIconPath = "/icons/clear-cache-1.png";
	
	private static final String OS2200 = "OS2200";
	/**
	 * replaceAll takes a regular expression, so the dot is escaped; a bare "." would match every
	 * character and turn the whole name into slashes.
	 */
	private static final String REG_DOT = "\\.";
	public static final String FRW_SLASH = "/";
	private static final String STAR = "*";
	public static final String DOT = ".";
	private static final String BACK_SLASH = "\\";
	private static final String ELT = "ELT";
	private static final String HYPEN = "-";
	private static final String OFCSVIEW = "OFCSView";
	
	/** File encoding. */
	private String fileEncoding = null;

	
	/**
	* Mouse listener for list.
	*/
	MouseListener  listMouseListener = new MouseListener () {
		public void mouseUp(MouseEvent e){}
		public void mouseDown(MouseEvent e) {}
		// A double-click handles the current selection like Enter in the list, but without the
		// single-row check that listKeyListener makes.
		public void mouseDoubleClick(MouseEvent e) { 
			openListItem();
		}
	};


	/**
	 * Create New Workfile Listener.
	 */
	SelectionListener createNewWrkListener = new SelectionListener() {
		// Called on selection of createNewWrkFileBtn
		public void widgetSelected(SelectionEvent e) {
			Display display = Display.getCurrent();
			// The create dialog gets its own application-modal child shell; the boolean tells it
			// whether an MHFS prefix is currently chosen, meaning mfd is non-empty.
			Shell shell = new Shell(display.getActiveShell(), SWT.APPLICATION_MODAL|SWT.CLOSE);
			final OS2200CreateFileDialog dialog =  new OS2200CreateFileDialog(shell, 
					hostSelect.getText(), ((!mfd.isEmpty()) ? true : false));
			String workFileContents = null;
			// The shell is disposed as soon as the modal open returns; the dialog's results are
			// read from the dialog object and the static workFileName afterwards.
			boolean created = dialog.open() == Window.OK;
			shell.dispose();
			if (created) {
				workFileContents = dialog.getWorkFileContents();
				// If the create dialog gives no contents, the Save As fields stay unchanged even
				// after OK.
				if (workFileContents == null) 
					return;
				IRunnableWithProgress operation = new IRunnableWithProgress() {    
					public void run(IProgressMonitor monitor) {
						String newlyCreatedWFName = "";
						// Only status 0 changes the Save As fields; any other status falls to
						// default and leaves them as they are.
						int status = dialog.getWorkFileStatus();
						switch(status) {
							case 0:
								// workFileName is static on OS2200CreateFileDialog, so it holds
								// whatever the last create dialog stored.
								newlyCreatedWFName = OS2200CreateFileDialog.workFileName; 
								// 1. Check if the Wrk file is created in STD area.
								if (newlyCreatedWFName.startsWith(STD_SHARE)) { 
									// Cuts everything up to and including the first #, so STD#ABC
									// becomes ABC. The radios and mfd change only while stdBtn is
									// enabled, that is, for an MHFS host on the OS2200 share.
									newlyCreatedWFName = newlyCreatedWFName.substring(newlyCreatedWFName.indexOf(HASH)+1);
									// If qualifier contains #,make sure that MHFS properties are set too.
									if (stdBtn.isEnabled())
									stdBtn.setSelection(true);
									if (stdBtn.isEnabled())
									sharedBtn.setSelection(false);
									if (stdBtn.isEnabled())
									mfd = "std#";
								}
								// 2. Check if the Wrk file is created in SHARED Area.
								else if (newlyCreatedWFName.startsWith(SHARED_SHARE)) {
									// Same handling for the SHARED area, so SHARED#ABC becomes
									// ABC, and the SHARED radio and shared# are set only while
									// stdBtn is enabled.
									newlyCreatedWFName = newlyCreatedWFName.substring(newlyCreatedWFName.indexOf(HASH)+1);
									// If qualifier contains #,make sure that MHFS properties are set too.
									if (stdBtn.isEnabled())
										stdBtn.setSelection(false);
										if (stdBtn.isEnabled())
											sharedBtn.setSelection(true);
										if (stdBtn.isEnabled())
											mfd = "shared#";
								}
								// A cycle suffix is cut at the first parenthesis and replaced by a
								// dot, so ABC(+1) becomes ABC., ready to be typed on from.
								if ( newlyCreatedWFName.contains("(+") && newlyCreatedWFName.contains(")")) {
									newlyCreatedWFName = newlyCreatedWFName.substring(0, newlyCreatedWFName.indexOf("("))+DOT;
								}
								fileNameTxt.setText(newlyCreatedWFName);
								break;
							default:
								break;
						}
					}
				};    
				// The operation touches widgets, so it runs with fork false on the UI thread and
				// cannot be cancelled; a separate borderless shell parents the progress dialog and
				// is disposed in finally.
				Shell progShell = new Shell (Display.getCurrent().getActiveShell(), SWT.NONE);
				try {
					ProgressMonitorDialog  progMonitorDialog = 
							new ProgressMonitorDialog(progShell);
					progMonitorDialog.run(false, false, operation);
				}catch (Exception e1) {
					// A failure of the progress run is logged only, so the dialog stays open in
					// whatever state the operation reached.
					OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), e1);
				} finally {
					progShell.dispose();
				}
			}
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	};
	/**
	 * Shell listener.
	 */
	static Listener shellListener = new Listener() {
		// Hides the balloon on the first mouse-down or key-down on the display, then removes
		// itself as a filter; setBallonTooltip and createDialogArea add it again, so it stays
		// active only until the next input.
		public void handleEvent(Event event) {
			if (errToolTip != null)
				errToolTip.setVisible(false);
			parentShell.getDisplay().removeFilter(SWT.MouseDown, shellListener);
			parentShell.getDisplay().removeFilter(SWT.KeyDown, shellListener);
		}
	};
	/**
	 * Host combo listener.
	 */
	MouseListener hostMouseListener = new MouseListener() {
		public void mouseUp(MouseEvent e) {}
		// Rebuilds the host list on every mouse-down, so accounts added while the dialog is open
		// appear; the previous choice is reselected by name if it is still in the list.
		public void mouseDown(MouseEvent e) {
			LoginAccount h;
			String priviousHost = hostSelect.getText();
			if (hostSelect.getItemCount() > 0)
				hostSelect.remove(0, hostSelect.getItemCount()-1);
			LoginAccount[] las = LoginAccount.getLoginAccounts();
			if (las != null && las.length > 0)
			{
				for (LoginAccount h1 : las) 
				{
					h = h1;
					hostSelect.add(h.getName());
					// Storing each account under its name lets the other handlers turn the combo
					// text back into its LoginAccount with getData.
					hostSelect.setData(h.getName(), h);
				}
				if (! priviousHost.isEmpty()  && hostSelect.indexOf(priviousHost) >= 0)
					hostSelect.select(hostSelect.indexOf(priviousHost));
			}
			else
			clearCache.setEnabled(false);
		}
		public void mouseDoubleClick(MouseEvent e) {}
	};
	/**
	 * Label provider to display the labels and its images in the list.
	 */
	ColumnLabelProvider labelprovider =  new ColumnLabelProvider() {

		// Label corresponding the each Image.
		public Image getImage(Object element) {
			// The icon depends on the validator's current status, not on the row. Qualifier lists
			// get the qualifier image, file lists the file image, and other states the element
			// image; the " .." row gets the up image in file and element lists only.
			switch (fileValidation.getStructStatus()) {
				case QUAL_LIST:
				case QUAL_FILTER:
					// Displaing image corresponds to Qualifier.
					return qualImage;
				case FILE_LIST:
				case FILE_FILTER:
					// Displaying image corresponds to File Name.
					if (((String) element).equals(" .."))
						return upImage;
					return fileImage;
				default:
					if (((String) element).equals(" .."))
						return upImage;
					return eltImage;
			}
		}
		// The up row is shown as is. Element rows at index 0 on the work-file share show dots as
		// slashes. Otherwise, when there is a parent, dots become slashes only if the parent
		// contains *, and when there is no parent they always do; for example a.b under parent Q*F
		// shows as A/B. Every result is upper-cased.
		public String getText(Object element) {
			String str = (String) element;
			if (str.equals(" .."))
				return str;
			OFCSFileValidations.Status currentSate = fileValidation.getStructStatus();
			String parentStr = fileValidation.getParentStr().toUpperCase();
			switch (currentSate) {
				// If the display option is MHFS Help the '.' is replaced by '/'
				case ELT_LIST:
				case ELT_FILTER:
					if (shareState == 2 && fileValidation.getIdx() == 0) {
						str = str.replaceAll(REG_DOT, FRW_SLASH);
						return str.toUpperCase();
					}
					break;
				default:
					break;
			}
			if (! parentStr.isEmpty()) {
				if (parentStr.contains(STAR)) {
					str = str.replaceAll(REG_DOT, FRW_SLASH);
					return str.toUpperCase();
				} else {
					return str.toUpperCase();
				}
			}
			// If the display option is MHFS Help the '.' is replaced by '/'
			str = str.replaceAll(REG_DOT, FRW_SLASH);
			return str.toUpperCase();
		}
	};
	/**
	 * Verify listener for shareName Text.
	 *
	 */
	VerifyListener shareNameVerifyListener = new VerifyListener() {

		@Override
		public void verifyText(VerifyEvent e) {
			// Upper-cases inserted text before the field accepts it, so share names appear in
			// capitals whether typed or pasted.
			e.text = e.text.toUpperCase();

		}
	};
	/**
	 * Verify listener for fileNameTxt.
	 *
	 */
	VerifyListener fileNameVerifyListener = new VerifyListener() {

		@Override
		public void verifyText(VerifyEvent e) {
			// Same upper-casing for the file path combo, which is why saveToFileList stores
			// entries in upper case.
			e.text = e.text.toUpperCase();
		}
	};
	/**
	 * Clear Cache Listener.
	 */
	SelectionListener clearCacheListener = new SelectionListener(){
		// Clears the validator's local cache for the chosen host's CIFS id and shows any non-empty
		// result as a balloon at the host combo; with no host chosen, it asks for a valid host
		// instead.
		public void widgetSelected(SelectionEvent e) {
			LoginAccount  acc;
			if (hostSelect.getText() != null &&
					! hostSelect.getText().isEmpty()) {
				acc = (LoginAccount)hostSelect.getData((hostSelect.getText()));
				String result = fileValidation.clearLocalCache(
						acc.getHostAccount().getCifsHostId());
				if (! result.isEmpty())
					setBallonTooltip(result, OFCSFileValidations.Position.HOST);
			} else {
				setBallonTooltip(Messages.getString("OFCSView.validHost"), OFCSFileValidations.Position.HOST);
			}
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	};
	/**
	 * Host select listener.
	 */
	SelectionListener hostSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			setHostSelection();
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	};
	/**
	 * OS2200 Share button selection listener.
	 */
	SelectionListener os2200ShareSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			// Acts only when switching in from the work-file share. setos2200Share blanks
			// shareNameTxt, so OS2200 is written back after it.
			if (os2200ShareBtn.getSelection() && shareState !=1) {
				setos2200Share();
				shareNameTxt.setText(OS2200);
			}
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	};
	/**
	 * WRK File Share button selection listener.
	 */
	SelectionListener wrkFileShareSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			// Acts only when switching from the OS2200 share; after setwrkFileShare the share name
			// stays blank for the user to type.
			if (wrkFileShareBtn.getSelection() && shareState !=2) {
				setwrkFileShare();
			}
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	};
	/**
	 * STD button selection listener
	 */
	SelectionListener stdBtnSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			// Only records the prefix; the request that uses it is sent on the next save or
			// browse.
			mfd = "std#";
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	};
	/**
	 * Shared button selection listener.
	 */
	SelectionListener shareBtnSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			mfd = "shared#";
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	};
	/**
	 * enter key listener.
	 */
	KeyListener enterKeyListener = new KeyListener() {
		public void keyReleased(KeyEvent e) {
			// Enter released in any field it is attached to submits the trimmed path as a normal
			// request, not as an up operation.
			if (e.keyCode == SWT.CR)
				saveSingleFile(fileNameTxt.getText().trim(), false);
		}
		public void keyPressed(KeyEvent e) {}
	};
	/**
	 * hostKeyListener
	 */
	KeyListener hostKeyListener = new KeyListener() {
		public void keyReleased(KeyEvent e) {
			if (e.keyCode == SWT.CR)
				saveSingleFile(fileNameTxt.getText().trim(), false);
		}
		public void keyPressed(KeyEvent e) {}
	};
	/**
	 * listKeyListener
	 */
	KeyListener listKeyListener = new KeyListener() {
		public void keyReleased(KeyEvent e) {
			if (e.keyCode == SWT.CR){
				// Enter in the table opens a row only when exactly one row is selected; the
				// multi-row case is handled by getSelectedFilePath.
				IStructuredSelection sel = (IStructuredSelection) list.getSelection();
				if (sel.size() == 1)
					openListItem();
			}
		}
		public void keyPressed(KeyEvent e) {}
	};
	/**
	 * The Go Button listener
	 */
	SelectionListener goSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			// The Go button submits the trimmed path the same way as Enter in a field.
			saveSingleFile(fileNameTxt.getText().trim(), false);;
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	/**
	 * Creates an SaveAsToConfigServerDialog.
	 *
	 * @param shell the parent shell
	 */
	public SaveAsToConfigServerDialog(Shell shell) {
		super(shell);
		// Make this dialog resizable
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		// Descriptors are loaded per instance from the UI plugin bundle and used only to create
		// the shared images below.
		fileIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(fileIconPath));
		qualIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(qualIconPath));
		eltIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(elementIconPath));
		upIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(upIconPath));
		refreshIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(refreshIconPath));
		clearCacheIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(clearCacheIconPath));
		// Creates the images, separate for file, qual and element.
		synchronized (SaveAsToConfigServerDialog.class) {
			instanceCount++;
			if (fileImage == null)
				fileImage = fileIcon.createImage();
			if (qualImage == null)
				qualImage = qualIcon.createImage();
			if (eltImage == null)
				eltImage = eltIcon.createImage();
			if (upImage == null)
				upImage = upIcon.createImage();
			if (refreshImage == null)
				refreshImage = refreshIcon.createImage();
			if (clearCacheImage == null)
				clearCacheImage = clearCacheIcon.createImage();
		}
		// Make this dialog resizable
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		// Takes the validator from SFCSFileValidations and stores it in the static field that the
		// label provider and all save and browse logic read.
		fileValidation = SFCSFileValidations.getSFCSFileValidationsInstance();
	}
	/**
	 * Disposes the static images once no other dialog instance remains, and clears each one,
	 * so a second dispose is never attempted.
	 */
	public void finalize(){
		// Runs only when the garbage collector reclaims a dialog, so the images may outlive the
		// last visible dialog for some time.
		try{
			synchronized (SaveAsToConfigServerDialog.class) {
				// Resetting to zero after the decrement keeps the count from staying negative, so
				// a later constructor starts again from one.
				if (--instanceCount <= 0) {
					instanceCount = 0;
					if (fileImage != null) {
						fileImage.dispose();
						fileImage = null;
					}
					if (qualImage != null) {
						qualImage.dispose();
						qualImage = null;
					}
					if (eltImage != null) {
						eltImage.dispose();
						eltImage = null;
					}
					if (upImage != null) {
						upImage.dispose();
						upImage = null;
					}
					if (refreshImage != null) {
						refreshImage.dispose();
						refreshImage = null;
					}
					if (clearCacheImage != null) {
						clearCacheImage.dispose();
						clearCacheImage = null;
					}
				}
			}
			// The per-instance descriptors are only dropped here; only the shared images are
			// disposed.
			if (fileIcon != null) {
				fileIcon = null;
			}
			if (qualIcon != null) {
				qualIcon = null;
			}
			if (eltIcon != null) {
				eltIcon = null;
			}
			if (upIcon != null) {
				upIcon = null;
			}
			if (refreshIcon != null) {
				refreshIcon = null;
			}
			if (clearCacheIcon != null) {
				clearCacheIcon = null;
			}
			super.finalize();	
		}catch(Throwable e){
			// Any Throwable, including one from the superclass finalize, is logged as a warning
			// instead of being thrown back to the finalizer.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The button bar exists only after super.createContents, so the OK button can be
		// relabelled only after this call.
		Control control = super.createContents(parent);

		// The label is padded with spaces on both sides, which widens the button around the text.
		getButton(IDialogConstants.OK_ID).setText(" "+Messages.getString("OFCSView.go")+" ");
		return control;
	}
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) 
	{
		// Kept in a static field so the static shellListener can reach the display; the filters
		// are added here so the first click after opening also hides a leftover balloon.
		parentShell = parent.getShell();
		parentShell.setText(Messages.getString("SFCSDialog.1"));
		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);
		// Links the dialog area to its context help topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.Save_As_To_Configured_Server");

		Composite saveFileComp = new Composite(parent,SWT.NONE);
		saveFileComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout pathGrid = new GridLayout(2, false);
		pathGrid.horizontalSpacing = 5;
		pathGrid.marginWidth = 5;
		pathGrid.marginHeight = 5;
		saveFileComp.setLayout(pathGrid);

		Composite hostGroup = new Composite(saveFileComp,SWT.NONE);
		GridLayout hostGrpGrid = new GridLayout(3, false);
		hostGroup.setLayout(hostGrpGrid);
		GridData hostGrpData = new GridData();
		hostGrpData.horizontalSpan = 2;
		hostGroup.setLayoutData(hostGrpData);

		Label hostLabel = new Label(hostGroup, SWT.NONE);
		hostLabel.setText(Messages.getString("OFCSView.connection"));
		GridData hostLabelData = new GridData();
		hostLabelData.horizontalIndent = 5;
		hostLabel.setLayoutData(hostLabelData);
		hostSelect = new Combo(hostGroup, SWT.BORDER|SWT.READ_ONLY);
		GridData hostSelectData = new GridData();
		hostSelectData.widthHint=195;
		hostSelect.setLayoutData(hostSelectData);
		// Populate the combo with the configured login accounts.
		LoginAccount [] las = LoginAccount.getLoginAccounts();
		// The combo is filled once here; hostMouseListener rebuilds it on each click.
		if (las != null) {
			for (LoginAccount h : las) {
				hostSelect.add(h.getName());
				hostSelect.setData(h.getName(),h);
			}
		}
		hostSelect.addKeyListener(hostKeyListener);
		hostSelect.addMouseListener(hostMouseListener);
		hostSelect.addSelectionListener(hostSelectionListener);

		// Add the clears cache button and listener for the same
		clearCache = new Button(hostGroup,SWT.NONE);
		clearCache.setImage(clearCacheImage);
		// Stays off until a host is chosen through setHostSelection or restored by
		// initializeComponents.
		clearCache.setEnabled(false);
		clearCache.addSelectionListener(clearCacheListener);
		clearCache.addKeyListener(enterKeyListener);
		clearCache.setToolTipText(Messages.getString("OFCSView.clearCache"));
		// Add Shared group
		GridData shareGrData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		shareGrData.horizontalSpan = 2;
		Group shareGroup = new Group(saveFileComp, SWT.SHADOW_ETCHED_IN);
		shareGroup.setText(Messages.getString("OFCSView.share"));
		shareGroup.setLayoutData(shareGrData);
		// Set the cols and rows padding right by setting all margins.
		GridLayout shareGrGrid = new GridLayout(3, false);
		shareGrGrid.horizontalSpacing = 10;
		shareGrGrid.verticalSpacing = 10;
		shareGrGrid.marginWidth = 10;
		shareGrGrid.marginHeight = 5;
		shareGroup.setLayout(shareGrGrid);

		// Add share Compoiste first.
		Composite shareComp = new Composite(shareGroup,SWT.NONE);
		GridData shareCompData = new GridData();
		shareCompData.horizontalSpan = 3;
		shareComp.setLayoutData(shareCompData);
		shareComp.setLayout(new GridLayout(2, false));

		// OS2200 SHare radio button.
		os2200ShareBtn = new Button(shareComp, SWT.RADIO);
		os2200ShareBtn.setText(Messages.getString("OFCSView.os2200"));
		os2200ShareBtn.addSelectionListener(os2200ShareSelListener);
		os2200ShareBtn.addKeyListener(enterKeyListener);
		// OS2200 share is the starting mode, matching the initial shareState of 1.
		os2200ShareBtn.setSelection(true);

		// Work file share radio button
		wrkFileShareBtn = new Button(shareComp, SWT.RADIO);
		wrkFileShareBtn.setText(Messages.getString("OFCSView.wrkFileShr"));
		wrkFileShareBtn.addSelectionListener(wrkFileShareSelListener);
		wrkFileShareBtn.addKeyListener(enterKeyListener);
		wrkFileShareBtn.setSelection(false);

		// ShareName Text.
		shareNameTxt = new Text(shareGroup, SWT.BORDER);
		GridData shareNameTxtData = new GridData();
		shareNameTxtData.horizontalSpan = 3;
		shareNameTxtData.widthHint=258;
		shareNameTxt.setLayoutData(shareNameTxtData);
		// The default share name matches the OS2200 radio that is selected at start.
		shareNameTxt.setText(OS2200);
		shareNameTxt.addVerifyListener(shareNameVerifyListener);
		shareNameTxt.addKeyListener(enterKeyListener);

		// File panel
		GridData fileGrData = new GridData(GridData.FILL_HORIZONTAL);
		fileGrData.horizontalSpan = 2;
		Group fileGroup = new Group(saveFileComp, SWT.NONE);
		fileGroup.setText(Messages.getString("OFCSView.file"));
		fileGroup.setLayoutData(fileGrData);
		// Set the cols and rows padding right by setting all margins.
		GridLayout fileGrGrid = new GridLayout(2, false);
		fileGrGrid.horizontalSpacing = 10;
		fileGrGrid.verticalSpacing = 10;
		fileGrGrid.marginWidth = 10;
		fileGrGrid.marginHeight = 5;
		fileGroup.setLayout(fileGrGrid);

		// Add std, shard and OS2200 rows.
		GridData mhfsCompData = new GridData();
		mhfsCompData.horizontalSpan = 2;

		//1200 workfile button
		
		createNewWrkFileBtn = new Button(fileGroup, SWT.NONE);
		// The label and tooltip are literal strings rather than Messages keys.
		createNewWrkFileBtn.setText("Create New Workfile");
			createNewWrkFileBtn.addSelectionListener(createNewWrkListener);
			createNewWrkFileBtn.setLayoutData(mhfsCompData);
			createNewWrkFileBtn.setToolTipText ("Create New Workfile using telnet");

			Composite mhfsComp = new Composite(fileGroup,SWT.NONE);
			mhfsComp.setLayoutData(mhfsCompData);
			mhfsComp.setLayout(new RowLayout());

			// STD Button
			stdBtn = new Button(mhfsComp, SWT.RADIO);
			stdBtn.setText(Messages.getString("OFCSView.std"));
			// MHFS radios start disabled; setos2200Share, setHostSelection or initializeComponents
			// enable them for an MHFS host.
			stdBtn.setEnabled(false);
			stdBtn.addSelectionListener(stdBtnSelListener);
			stdBtn.addKeyListener(enterKeyListener);
			// Shared Button.
			sharedBtn = new Button(mhfsComp, SWT.RADIO);
			sharedBtn.setText(Messages.getString("OFCSView.shared"));
			sharedBtn.setEnabled(false);
			sharedBtn.addSelectionListener(shareBtnSelListener);
			sharedBtn.addKeyListener(enterKeyListener);

			// FileNameText
			fileNameTxt = new Combo(fileGroup, SWT.BORDER);
			// Recent paths come from the OFCSView section; setInitialValuesForSave may then
			// replace them with the FULLPATH list.
			IDialogSettings workbenchSettings = UiPlugin.getDefault().getDialogSettings();
			IDialogSettings ofcsSection = null;
			ofcsSection = workbenchSettings.getSection(OFCSVIEW);
			if(ofcsSection != null){
				if (ofcsSection.getArray(STORE_FILE_SAVED) != null) {
					fileNameTxt.setItems(ofcsSection.getArray(STORE_FILE_SAVED));				
				}
			}
			GridData fileNameTxtData = new GridData();
			fileNameTxtData.widthHint=250;
			fileNameTxt.setLayoutData(fileNameTxtData);
			fileNameTxt.addVerifyListener(fileNameVerifyListener);
			fileNameTxt.addKeyListener(enterKeyListener);

			GridData statusLabelData1 =  new GridData(GridData.FILL_HORIZONTAL);
			statusLabelData1.horizontalSpan = 2;
			statusLabelData1.horizontalAlignment = SWT.BEGINNING;

			// Refresh button
			refreshBtn = new Button(fileGroup, SWT.CHECK);
			refreshBtn.setToolTipText(Messages.getString("OFCSView.refresh"));
			refreshBtn.setImage(refreshImage);

			// Note label
			Label note = new Label(fileGroup, SWT.NONE);
			note.setText(Messages.getString("SFCSDialog.2"));
			note.setLayoutData(statusLabelData1);

			// Status lable
			statusLabel = new CLabel(saveFileComp,SWT.NONE);
			GridData statusLabelData = new GridData();
			statusLabelData.horizontalSpan = 2;
			statusLabelData.widthHint=280;
			statusLabelData.horizontalAlignment = SWT.BEGINNING;
			statusLabel.setLayoutData(statusLabelData);
			statusLabel.setText("");

			Composite tableComp = new Composite(saveFileComp,SWT.NONE);
			GridData tableCompData = new GridData(GridData.FILL,GridData.FILL, true,true);
			tableCompData.horizontalSpan = 2;
			tableCompData.verticalAlignment = GridData.FILL;
			tableCompData.grabExcessVerticalSpace = true;
			tableCompData.minimumHeight = 320;
			tableComp.setLayoutData(tableCompData);

			// Associtate the list viewer with list itself.
			list = new TableViewer(tableComp, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.RESIZE);
			// The content provider also stores the parent and status, which updateList writes and
			// openListItem reads.
			list.setContentProvider(new OFCSListContentProvider());
			list.getTable().setLinesVisible(false);
			list.getTable().addMouseListener(listMouseListener);
			list.getTable().addKeyListener(listKeyListener);

			// Add column to the viewer
			TableColumn column = new TableColumn(list.getTable(), SWT.NONE);
			column.setResizable(true);

			TableViewerColumn singleColumn = new TableViewerColumn(list, column);
			TableColumnLayout tableColumnLayout = new TableColumnLayout();
			// A weight of 100 on the only column makes it fill the table width as the dialog
			// resizes.
			tableColumnLayout.setColumnData(column, new ColumnWeightData(100));
			tableComp.setLayout(tableColumnLayout);
			singleColumn.setLabelProvider(labelprovider);

			// Ballon tool tip to display any error message.
			errToolTip = new ToolTip(parent.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
			errToolTip.setText("");
			errToolTip.setAutoHide(false);
			// gets the initial values, if there are any.
			setInitialValuesForSave();

		// Returns parent rather than saveFileComp; the content composite is already a child of
		// parent.
		return parent;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Neither button is the default button, so Enter in a field goes to the key listeners that
		// submit the path.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed
	 */
	protected void okPressed() {
		// Does not call super.okPressed, so Go leaves the dialog open; it closes only after a
		// successful save in fileSaveAction or through Cancel.
		saveSingleFile(fileNameTxt.getText().trim(), false);
	}

	/*
	 * Initializes the dialog with the values taken from the active editor.
	 */
	private void setInitialValuesForSave() {
		// Initialise the filepath combo with the file paths stored from past save actions
		IDialogSettings workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings dataDicSection = null;
		// When present, this section's path list replaces the combo items that createDialogArea
		// loaded.
		dataDicSection = workbenchSettings.getSection("SaveAsConfigureServerFileDialog");
		if(dataDicSection != null)
			if(dataDicSection.getArray(FULLPATH) != null)
				fileNameTxt.setItems(dataDicSection.getArray(FULLPATH));						
		String priviousHost = null;
		String filePath = "";
		OS2200ProjectUpdate.Share share =  null;
		String shareName = "";
		String fileMFD = null;
		// Get the previous host name.
		IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (iep !=null ) {
			if (iep.getEditorInput() instanceof OS2200FileEditorInput) {
				// get values from Editor Input , editor must have been opened from out side of a project
				// and must be a remote file
				if (((OS2200FileEditorInput)iep.getEditorInput()).isOS2200File()) {
					// For a remote OS2200 file, the host, share mode, share name, path, MHFS
					// prefix and encoding all come from the editor input.
					priviousHost = ((OS2200FileEditorInput)iep.getEditorInput()).getHostAcc().getHostAccount().getConnectionName();
					share = ((OS2200FileEditorInput)iep.getEditorInput()).getFileShare();
					shareName = ((OS2200FileEditorInput)iep.getEditorInput()).getShareName();
					filePath=((OS2200FileEditorInput)iep.getEditorInput()).getPath().toOSString();
					fileMFD= getMFD(filePath);
					fileEncoding = ((OS2200FileEditorInput)iep.getEditorInput()).getEncoding();
				}else
					filePath = iep.getEditorInput().getName();
				// values collected.
			} else if (iep.getEditorInput() instanceof  IFileEditorInput){
				try {
					IFile file = ((IFileEditorInput)iep.getEditorInput()).getFile();
					// The project properties name the login account under hostID; the remote path
					// comes from the file info for the local location, and the share mode from the
					// properties.
					Properties props = OS2200ProjectUpdate.getProperties(file.getProject());
					String loginName = props.getProperty("hostID");
					LoginAccount ll = LoginAccount.getLoginAccount(loginName);
					HostAccount hh = ll.getHostAccount();
					priviousHost = hh.getConnectionName();
					FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(file.getLocation().toOSString());
					// With no file info, filePath stays empty, so getMFD returns null and no MHFS
					// prefix is restored.
					if (fileInfo != null)
						filePath = fileInfo.getRemoteFile();
					fileMFD= getMFD(filePath);
					fileEncoding = file.getCharset(true);
					share = OS2200ProjectUpdate.getShareState(props);
					// Standard and custom shares take their name from OS2200Share, the work-file
					// share from ProjectShare; other modes leave the name empty.
					switch (share) {
						case stdShare:
						case cstShare:
							shareName = props.getProperty("OS2200Share");
							break;
						case nShare:
							shareName = props.getProperty("ProjectShare");
							break;
						default:
							break;
					}
				} catch(Exception e) {
					// Any exception is logged, and the values gathered before it are still passed
					// to initializeComponents.
					OS2200CorePlugin.logger.error(e);
				}
			}else
				// If it doesn't belong to the above types, the its regular file
				// System Editor, Search File Dialog etc
				filePath = iep.getEditorInput().getName();
			// Initialize the components.
			initializeComponents(priviousHost, share, shareName, fileMFD, filePath);

		}
	}


		
	/**
	 * Gets the MFD prefix of the qualifier, if the path has one.
	 */
	private static String getMFD(String filePath) {
		// Gives the third segment's text up to and including its first # when the path starts with
		// the double backslash and has exactly five segments, an empty string when that segment
		// has no #, and null in every other case. For example, a third segment STD#QUAL gives
		// STD#.
		String MFD = "";
		if (filePath != null && filePath.startsWith(SLASH)) {
			Path p = new Path(filePath);
			if (p.segmentCount() == 5) {
				String qual = p.segment(2);
				if (qual.contains(HASH)) {
					MFD = qual.substring(0, qual.indexOf(HASH)+1);
				}
				return MFD;
			}
		}
		return null;
	}
	/**
	 * Initialize the components with appropriate values.
	 * @param previousHost - previous host name
	 * @param share - share 
	 * @param shareName - share name
	 * @param fileMFD - mfd level
	 * @param filePath - file path
	 */
	private void initializeComponents(String previousHost, OS2200ProjectUpdate.Share share, String shareName,
			String fileMFD, String filePath) {
		String filetext = "";
		// Host, share mode, share name, MHFS radios and converted path are restored only when the
		// previous host is one of the combo's accounts; otherwise only the raw path is shown and
		// clear cache stays off.
		if (previousHost != null && hostSelect.indexOf(previousHost) >= 0) {
			hostSelect.select(hostSelect.indexOf(previousHost));
			// Recording the restored host keeps setHostSelection from treating it as a new host
			// and clearing the fields again.
			previousConn = hostSelect.getText();
			clearCache.setEnabled(true);

			switch (share) {
			// OS2200 or custom share
			case stdShare:
			case cstShare:
				os2200ShareBtn.setSelection(true);
				// The file text comes from getPathForsaveAs with mode 0; in the default branch it
				// stays empty.
				filetext = OS2200FileInterface.getPathForsaveAs(filePath, 0);
				setos2200Share();
				// OS2200 is written here, but the stored share name below replaces it when one is
				// present.
				shareNameTxt.setText(OS2200);
				break;
			case nShare:
				wrkFileShareBtn.setSelection(true);
				filetext = OS2200FileInterface.getPathForsaveAs(filePath, 0);
				setwrkFileShare();
				break;
			default:
				os2200ShareBtn.setSelection(true);
				setos2200Share();
				break;
			}

			if (shareName !=null)
				shareNameTxt.setText(shareName.toUpperCase());
			LoginAccount acc = LoginAccount.getLoginAccount(previousHost);
			// Set show radio  buttons, If OLD project is of MHFS project.
			if ("true".equals(acc.getProtocols()[0].getProperty("Property.MHFS"))
					 && fileMFD != null && !fileMFD.isEmpty()) {// Enables the std and shared.

				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				if (fileMFD.equalsIgnoreCase("std#")) {// check for STD Button
					stdBtn.setSelection(true);
					sharedBtn.setSelection(false);
					mfd = "std#";
				} else if (fileMFD.equalsIgnoreCase("shared#")) { // check for SHARED Button
					sharedBtn.setSelection(true);
					stdBtn.setSelection(false);
					mfd = "shared#";
				}
			}
			// The converted filetext is shown, not the raw filePath, so a default share mode
			// leaves the field empty.
			if (filePath != null)
				fileNameTxt.setText(filetext);
		} else {
			// Without a known host the unconverted path or editor name is shown so the user can
			// still edit it.
			if (! filePath.isEmpty())
				fileNameTxt.setText(filePath);
			clearCache.setEnabled(false);
		}

	}
	
	/**
	 * Sets OS2200 share, based on the selection of the button.
	 */
	private void setos2200Share() {
		// Blanks the share name and, only when coming from the work-file share, the list and path.
		// With a host chosen, an MHFS account gets STD and SHARED enabled with STD selected and
		// mfd set to std#, and the create-workfile button is enabled.
		shareNameTxt.setText("");
		if (shareState !=1) {
			clearList();
			fileNameTxt.setText("");
		}
		shareState = 1;
		wrkFileShareBtn.setSelection(false);
		if (!hostSelect.getText().isEmpty()) {
			LoginAccount acc = LoginAccount.getLoginAccount(hostSelect.getText());
			if ("true".equals(acc.getProtocols()[0].getProperty("Property.MHFS"))) {
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				stdBtn.setSelection(true);
				sharedBtn.setSelection(false);
				mfd = "std#";
			}
			createNewWrkFileBtn.setEnabled(true);
		}
	}
	/**
	 * Sets Work file share, based on the selection of the button.
	 */
	private void setwrkFileShare() {
		// Blanks the share name and, only when coming from the OS2200 share, the path and list,
		// then disables and clears both MHFS radios and the create-workfile button, since those
		// apply only to the OS2200 share.
		shareNameTxt.setText("");
		if (shareState !=2) {
			fileNameTxt.setText("");
			clearList();
		}
		shareState = 2;
		os2200ShareBtn.setSelection(false);
		stdBtn.setEnabled(false);
		sharedBtn.setEnabled(false);
		stdBtn.setSelection(false);
		sharedBtn.setSelection(false);
		createNewWrkFileBtn.setEnabled(false);
	}
	/**
	 * Clears the list contents, when there is new filename text.
	 */
	private void clearList() {
		// The status text is cleared together with the table, so it never names a parent the table
		// no longer shows.
		statusLabel.setText("");
		list.setInput(emptyList);
	}
	/**
	 * Open the list item selected.
	 */
	private void openListItem() {
		// Builds a new path from the chosen row and the provider's parent, then submits it.
		// Choosing the up row instead submits the parent as an up operation.
		OFCSListContentProvider provider = (OFCSListContentProvider)list.getContentProvider();
		if (provider !=  null) {
			OFCSFileValidations.Status currentSate = provider.getCurrentState();
			String parent = provider.getParent();
			IStructuredSelection sel = (IStructuredSelection)list.getSelection();
			if ( sel !=null && sel.size() > 0) {
				String itemSelected = (String)sel.getFirstElement();
				String file = "";
				if (itemSelected.equals(" ..")) {
					saveSingleFile(parent, true);
					return;
				}
				switch (currentSate) {
					case QUAL_LIST:
					case QUAL_FILTER:
					    // Choosing qualifier QUAL shows QUAL* in the field, and QUAL itself is
					    // submitted.
					    file = itemSelected;
						// Append * to the selected qualifier.
						fileNameTxt.setText(file+STAR);
						break;
					case FILE_LIST:
					case FILE_FILTER:
						// The parent and the row are joined: a result with * gets a trailing dot
						// in the field and one without gets a backslash, but the unsuffixed join
						// is what is submitted.
						file = parent+itemSelected;
						if (file.contains(STAR)) {
							fileNameTxt.setText(file+DOT);
						} else {
							fileNameTxt.setText(file+BACK_SLASH);
						}
						break;
					case ELT_LIST:
					case ELT_FILTER:
						// At index 0 on the work-file share the row alone is used, with dots as
						// slashes; at a deeper MHFS index the parent is joined as is; otherwise
						// the parent is joined and the row's dots become slashes.
						if (shareState == 2 && fileValidation.getIdx() == 0) { // Work file share
							file = itemSelected.replaceAll(REG_DOT, FRW_SLASH);
						} else if (fileValidation.getIdx() > 0){ // 2nd level in MHFS.
							file = parent+itemSelected;
						} else {
							file = parent+itemSelected.replaceAll(REG_DOT, FRW_SLASH);
						}
						fileNameTxt.setText(file);
						break;
					default:
						break;
				}
				// In a state not handled above, file stays empty and an empty path is submitted.
				saveSingleFile(file, false);
			}
		}
	}
	/**
	 * Depends on the host selection, std,shared and 1200 work file colors
	 * are enabled or disabled.
	 */
	private void setHostSelection() {
		// If the combo gets host then only clear cache button will be enabled.
		if (! hostSelect.getText().isEmpty())
			clearCache.setEnabled(true);
		else
			clearCache.setEnabled(false);
		// Only if there is a differenct host selection, new date needs to be refreshed
		if (! previousConn.equals(hostSelect.getText())) {
			// A different host resets the mode to the OS2200 share and the share name to OS2200.
			// mfd is then cleared and set to std# only if the account's first protocol has
			// Property.MHFS true, so a non-MHFS host ends with no prefix.
			os2200ShareBtn.setSelection(true);
			setos2200Share();
			shareNameTxt.setText(OS2200);
			LoginAccount acc = (LoginAccount)hostSelect.getData(hostSelect.getText());
			// Check if the LoginAccount has MPFS protocol, check for the property for MHFS.
			mfd ="";
			if ("true".equals(acc.getProtocols()[0].getProperty("Property.MHFS"))) {
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				sharedBtn.setSelection(false);
				stdBtn.setSelection(true);
				mfd = "std#";
			} else {
				stdBtn.setEnabled(false);
				sharedBtn.setEnabled(false);
				stdBtn.setSelection(false);
				sharedBtn.setSelection(false);
			}

			// The old host's listing is dropped so it is not browsed on the new host.
			statusLabel.setText("");
			list.setInput(emptyList);
		}
		// Updated on every call, so reselecting the same host keeps the list, path and share
		// settings.
		previousConn = hostSelect.getText();
		fileNameTxt.setFocus();
	}
	/**
	 * Sets the Balloon Tool Tip
	 */
	@SuppressWarnings("incomplete-switch")
	private void setBallonTooltip(String msg, OFCSFileValidations.Position state ) {
		// Each message is also logged at info level. HOST places the balloon from the combo's
		// location, SHARE from the caret location plus 50 and 10, and FILE from the combo's
		// selection values plus 75 and 10; other positions keep the last location.
		errToolTip.setMessage(msg);
		OS2200CorePlugin.logger.info(msg);

		switch (state) {
			case HOST:
				errToolTip.setLocation(hostSelect.toDisplay(hostSelect.getLocation()));
				break;
			case SHARE:
				errToolTip.setLocation(shareNameTxt.toDisplay(shareNameTxt.getCaretLocation().x+50, 
						shareNameTxt.getCaretLocation().y+10));
				break;
			case FILE:		    	  
				errToolTip.setLocation(fileNameTxt.toDisplay(fileNameTxt.getSelection().x+75, 
						fileNameTxt.getSelection().y+10));
				break;
		}
		errToolTip.setVisible(true);
		// Re-adds the display filters that shellListener removed, so the next click or key hides
		// this balloon.
		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);
	}

	/**
	 * This gets the paths selected 
	 * 
	 * Returns null if there is any error in the selected paths else return each list selected row
	 *
	 * @return String - files selected, separated by comma. Returns null in case of any errors.
	 *
	 */
	@SuppressWarnings("unchecked")
	public String getSelectedFilePath(boolean justGetPaths) {
		// Sends the selected rows and the provider's parent to validateMultipleOpen; only an
		// empty, non-null message returns the validator's paths. A null or non-empty message, or a
		// missing host or account, gives null.
		if (hostSelect.getText() != null && hostSelect.getText().length() > 0) {
			LoginAccount  acc = (LoginAccount)hostSelect.getData((hostSelect.getText()));
			if (acc !=null && acc.getHostAccount() != null) {
				OFCSListContentProvider provider = (OFCSListContentProvider)list.getContentProvider();
				IStructuredSelection sel = (IStructuredSelection)list.getSelection();
				List<String> itemSelected = sel.toList();
				String parent = provider.getParent();
				String message = fileValidation.validateMultipleOpen(
						acc.getHostAccount().getCifsHostId(), shareState, shareNameTxt.getText().trim(),
						parent, itemSelected.toArray(new String[0]), justGetPaths);
				// If no message is received from fileValidation class, the selected paths are correct 
				// and can be opened
				if (message != null && message.length() == 0)
					return fileValidation.getReturnPaths();
			}
		}
		return null;
	}

	/**
	 * Validates the given path and saves the file if it can be saved,
	 * otherwise updates the list.
	 */
	@SuppressWarnings("deprecation")
	private void fileSaveAction(String file, boolean isUpOperation) {
		// Get the selected host's account and the cifs host id for the same
		LoginAccount  acc = (LoginAccount)hostSelect.getData((hostSelect.getText()));
		String message;
		// update() repaints the label at once, so the fetching text is visible while the blocking
		// validation runs on the UI thread.
		statusLabel.setText(Messages.getString("OFCSView.fetchContent"));
		statusLabel.update();
		long stime = System.currentTimeMillis();
		
		// Both calls take the host's CIFS id, share mode, trimmed share name, prefix, path and
		// refresh flag; only the operation differs.
		if (isUpOperation) { // UP filter operation
			message = fileValidation.performUpOperation(
					acc.getHostAccount().getCifsHostId(), shareState, shareNameTxt.getText().trim(),
					mfd, file, refreshBtn.getSelection());
		} else {
			message = fileValidation.validateInput(
					acc.getHostAccount().getCifsHostId(), shareState, shareNameTxt.getText().trim(),
					mfd,file, refreshBtn.getSelection());
		}
		long ftime = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug(" *** OFE time consumed backend "+(ftime - stime) + " milliseconds *** ");
		long uistime = System.currentTimeMillis();
		// After the operation , if the file can be saved, 
		if (fileValidation.canBeSaved && !fileValidation.savePath.isEmpty()) {
			String savePath = 	fileValidation.savePath;
			Path path = new Path(fileValidation.savePath);
			String parentPath = path.removeLastSegments(1).toOSString();
			File parentFile = new File(parentPath);
			// Missing parent directories of the save path are created before any replace checks or
			// writes.
			parentFile.mkdirs();
			File destFile= new File(savePath);
			// When the target already exists, a directory or a read-only file stops with a
			// balloon, and so does declining the overwrite question; each case refreshes the
			// status and leaves the dialog open.
			if (fileValidation.wouldBeReplaced) {
				if (destFile.isDirectory()) {
					setBallonTooltip(Messages.getString("SFCSDialog.3"), OFCSFileValidations.Position.FILE);
					updateStatusLabel();
					return;
				} else if (!destFile.canWrite()) {
					setBallonTooltip(destFile.getName()+ " "+ Messages.getString("SFCSDialog.4"), OFCSFileValidations.Position.FILE);
					updateStatusLabel();
					return;
				} else if (!MessageDialog.openQuestion(
						parentShell, Messages.getString("SFCSDialog.5"),
						Messages.getString("SFCSDialog.6") + destFile.getName())) {
					updateStatusLabel();
					return;
				}
			}
			statusLabel.setText(Messages.getString("SFCSDialog.saveContent"));
			// A successful save records the typed path, not savePath, in the recent list and
			// closes the dialog; a failed save leaves it open with the balloon that performSave
			// showed.
			boolean status = performSave( fileValidation.savePath);
			updateStatusLabel();
			if (status) {
				// Store the file 
				saveToFileList(file);
				close();
			}
			return;
		}

		// Reached when nothing can be saved yet: the new listing is shown, followed by any
		// validator message at the position it reports.
		updateList(isUpOperation);
		if (message != null && ! message.isEmpty()) {
			setBallonTooltip(message, fileValidation.getErrPosition());
		}
		long uiftime = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug(" *** Total time OFE consumed to fetch and display"+(uiftime - uistime) + " milliseconds *** ");
	}
	/**
	 * Saves the file to the files lists only when its not already present
	 * 
	 * @param file  the file.
	 */
	private void saveToFileList(String file) {
		// Storing the file.
		for (String s : fileNameTxt.getItems()) {
			// Duplicates are checked without regard to case against the current items, so
			// re-saving a known path changes nothing.
			if (s.equalsIgnoreCase(file))
				return;
		}
		IDialogSettings workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings ofcsSection = workbenchSettings.getSection(OFCSVIEW);
		if(ofcsSection == null){
			ofcsSection = workbenchSettings.addNewSection(OFCSVIEW);
		}
		// Removes the first file, if the list already holds 10 or more files.
		if (fileNameTxt.getItemCount() >= 10)
			fileNameTxt.remove(0);
		fileNameTxt.add(file.toUpperCase());
		// The whole current item list is persisted, including any entries loaded from the FULLPATH
		// section.
		ofcsSection.put(STORE_FILE_SAVED, fileNameTxt.getItems());
	}
	/**
	 * After each operations, this will be called to update the list and 
	 * other components accordingly.
	 * 
	 * @param isUpOprtion  boolean
	 */
	@SuppressWarnings("deprecation")
	void updateList(boolean isUpOprtion) {
		String[] listContent = null;
		// Open each time when user clicks Open button. Once
		// initialized for one file, no need for initialization.
		switch (fileValidation.getStructStatus()) {
			case EMPTY:
				listContent = emptyList;
				statusLabel.setText("");
				break;
			case QUAL_LIST:
				listContent = fileValidation.getQualList();
				break;
			case QUAL_FILTER:
				listContent = fileValidation.getQualFilter();
				break;
			case FILE_LIST:
				listContent = fileValidation.getFileList();
				break;
			case FILE_FILTER:
				listContent = fileValidation.getFileFilter();
				break;
			case ELT_LIST:
				// Element lists are indexed by getIdx, and a negative index leaves listContent
				// null; the parent is also stored as a recent path.
				if (fileValidation.getIdx() > -1){
					listContent = fileValidation.getEltList()[fileValidation.getIdx()];
				}
				saveToFileList(fileValidation.getParentStr());
				break;
			case ELT_FILTER:
				listContent = fileValidation.getEltFilter();
				break;
			default:
				break;
		}
		// Non-empty arrays are sorted in place without regard to case before being shown; the
		// table is refilled unless the status is NONE.
		if (listContent != null && listContent.length > 0)
			Arrays.sort(listContent, String.CASE_INSENSITIVE_ORDER);
		// Add the list item, only if there is.
		if (fileValidation.getStructStatus() != OFCSFileValidations.Status.NONE)
			list.setInput(listContent);
		// Select the first item and set focus.
		// It has to be refreshed only when there is a new list
		if ((fileValidation.getStructStatus() != OFCSFileValidations.Status.NONE)){
			// Set focus and selection only if there is some contents in the lise.
			if (list.getTable().getItemCount() > 0) {
				// The first row is selected and focused, so Enter opens it straight away through
				// listKeyListener.
				list.getTable().setFocus();
				list.getTable().setSelection(0);
			}
			// Reset the data again in OFCSListContentProvider.
			((OFCSListContentProvider)list.getContentProvider()).setParent(fileValidation.getParentStr().toUpperCase());
			((OFCSListContentProvider)list.getContentProvider()).setCurrentState(fileValidation.getStructStatus());
			// With a parent, the status label names it. On an up operation the path field is
			// cleared for qualifier lists and for index 0 on the work-file share, and set to the
			// new parent otherwise.
			if (! fileValidation.getParentStr().isEmpty()) {
				// Update the status label.
				updateStatusLabel();
				if (isUpOprtion) {// Up Operation only
					if (fileValidation.getStructStatus() == OFCSFileValidations.Status.QUAL_LIST ||
							fileValidation.getStructStatus() == OFCSFileValidations.Status.QUAL_FILTER) {
						fileNameTxt.setText("");
					} else if (fileValidation.getStructStatus() == OFCSFileValidations.Status.ELT_LIST ||
							fileValidation.getStructStatus() == OFCSFileValidations.Status.ELT_FILTER){
						if (shareState == 2 && fileValidation.getIdx()==0) // Work file share, clear the textBox.
							fileNameTxt.setText("");
						else
							fileNameTxt.setText(fileValidation.getParentStr());
					}  else {
						fileNameTxt.setText(fileValidation.getParentStr());
					}
				}
			} else {
				statusLabel.setText("");
			}
		} else {
			// Under status NONE the table and provider keep their old data, and only the status
			// text is refreshed.
			updateStatusLabel();
		}
	}
	/**
	 * This updates the status label.
	 */
	void updateStatusLabel() {
		// The parent is named only while the table has rows; an empty table blanks the label.
		if (list.getTable().getItemCount() > 0) {
			statusLabel.setText(Messages.getString("OFCSView.display")+fileValidation.getParentStr().toUpperCase());
		} else
			statusLabel.setText("");
	}

	/**
	 * Save the single file.
	 * 
	 * @param file  file
	 * @param isUpAction  whether this is an up operation
	 */
	private void saveSingleFile(final String file, final boolean isUpAction) {
		// Runs under a busy cursor on the UI thread. With a host chosen and an account that has a
		// host account, it shows a connecting message and calls fileSaveAction only if isConnected
		// succeeds; otherwise it restores the previous status text.
		BusyIndicator.showWhile(parentShell.getDisplay(), 
				new Runnable() {
			public void run() {
				if (hostSelect.getText()!=null && hostSelect.getText().length() > 0)	{
					LoginAccount  acc = (LoginAccount)hostSelect.getData((hostSelect.getText()));
					if (acc!=null && acc.getHostAccount() != null) {
						// The old status text is kept so a failed connection puts the label back
						// as it was.
						String priviousMessage = statusLabel.getText();
						if (priviousMessage == null)
							priviousMessage = "";
						statusLabel.setText(Messages.getString("OFCSView.Conn")+acc.getHostAccount().getCifsHostId());
						statusLabel.update();
						if (isConnected(true)) {
							fileSaveAction(file, isUpAction);
						} else {
							statusLabel.setText(priviousMessage);
							statusLabel.update();
						}
					}
				} else {
					// An empty host shows a balloon; a host whose account or host account is
					// missing does nothing.
					setBallonTooltip(Messages.getString("OFCSView.validHost"), OFCSFileValidations.Position.HOST);;
				}
			}
		});
	}
	/**
	 * This method returns an OS2200FileEditorInput object
	 * @param filePath
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public OS2200FileEditorInput getFileEditorInput(String filePath) {
		File file = new File(filePath);
		OS2200ProjectUpdate.Share shareType = null;
		// Share type: mode 1 with the name OS2200 in any case gives stdShare, mode 1 with another
		// name gives cstShare, mode 2 gives nShare, and any other value leaves it null.
		switch(shareState) {
			case 1:
				if(shareNameTxt.getText().equalsIgnoreCase(OS2200)) {
					shareType = OS2200ProjectUpdate.Share.stdShare;
				} else {
					shareType = OS2200ProjectUpdate.Share.cstShare;
				}
				break;
			case 2:
				shareType = OS2200ProjectUpdate.Share.nShare;
				break;
		}

		OS2200FileEditorInput input = null;
		IFileStore fileStore = null;
		try {
			String fileCharConv = null;
			fileStore = EFS.getStore(file.toURI());
			// No encoding, or the workspace encoding, maps to the conversion name <NONE>, and
			// LETSJ to the Japanese conversion; any other encoding leaves the conversion null.
			if (fileEncoding == null || fileEncoding.equalsIgnoreCase(ResourcesPlugin.getEncoding())) {
				fileCharConv = "<NONE>";
			}
			if (fileEncoding != null && fileEncoding.equalsIgnoreCase("LETSJ")){
				fileCharConv = CharacterConversion.JAPANESE;
			}

			input = new OS2200FileEditorInput(fileStore, (LoginAccount)hostSelect.getData(hostSelect.getText()),
					shareType, shareNameTxt.getText(), fileCharConv, null, null);
		} catch(Exception e) {
			OS2200CorePlugin.logger.debug("Exception while creating the input : "+e.getMessage());
			// input is assigned last in the try block, so an exception here always returns null.
			return input;
		}
		return input;
	}
	/**
	 * Open the file.
	 * 
	 * @param filePath  path of the file
	 */
	private boolean openFile(String filePath) {
		File file = new File(filePath);

		// A non-null message from the readability check means the file cannot be opened; it is
		// shown and false is returned.
		String msg = OS2200FileInterface.isFileReadable(file, shareState);
		if (msg != null) {
			setBallonTooltip(msg, OFCSFileValidations.Position.FILE);
			return false;
		}
		OS2200FileEditorInput input = getFileEditorInput(filePath);
		if (input != null) {
			IEditorPart part = null;
			// A data file opens in the UDT editor under a name with dots turned into hyphens plus
			// .ELT, so A.B becomes A-B.ELT; other types go through OpenAction.
			if(OS2200FileInterface.determineType(filePath, shareState) == OS2200FileInterface.Type.DATA) {
				String filename = file.getName();
				OS2200CorePlugin.logger.debug("Opening the saved data file :  "+filename);
				if (filename.contains(DOT)){
					filename = filename.replace(DOT, HYPEN);
				}
				input.setEditorid("com.fenrenix.os2200.editor.UDTEditor");
				input.setFileName(filename + DOT + ELT);
				input.setDataFile(true);
				part = OS2200FileInterface.openFileInEditor(file, input);
			} else {
				OS2200CorePlugin.logger.debug("Opening the saved data file :  "+file.getName());
				input.setDataFile(false);
				part = OS2200FileInterface.OpenAction(file, input);
			}
			if (part != null) {
				OS2200CorePlugin.logger.debug("Opening the saved file succesfull.");
			} else {
				OS2200CorePlugin.logger.debug("Opening the saved file failed.");
				// A null editor part counts as a failed open, which makes performSave, and so the
				// save, report false.
				return false;
			}
			return true;
		}
		// If it doesn't open the input value, show ball tool tip and return
		String msg1 = Messages.getString("OFCSView.errOpen")+fileNameTxt.getText().trim();
		setBallonTooltip(msg1, OFCSFileValidations.Position.FILE);
		return false;
	}
	/**
	 * Check if it can connect to the host or not. If cannot connect to host or
	 * the share is not available, return with proper error message.
	 * 
	 * @returns  boolean
	 */
	// check for connection and set errorMsg accordingly
	private boolean isConnected(final boolean showMsg) {
		// Connects to the chosen host's share with connectCifs. A 0 result counts only if the
		// share directory exists, 53 gives the share-specific message, and any other value gives
		// the unreachable message; messages are shown as a balloon when showMsg is true and are
		// logged otherwise.
		long stat = 0;
		final LoginAccount loginAcc = (LoginAccount)hostSelect.getData(hostSelect.getText());
		if (loginAcc == null)
			return false;
		HostAccount hostAcc = loginAcc.getHostAccount();

		String sh = shareNameTxt.getText();
		if (sh == null || sh.isEmpty()) {
			// An empty share name falls back to the lower-case os2200.
			sh = "os2200";
		}
		stat = OS2200FileInterface.connectCifs(hostAcc, sh, false);
		// A zero result from connectCifs also requires the share's directory to exist; otherwise
		// the result is treated as -1.
		if (stat == 0) {// verify that the share path is reachable
			String hostname = hostAcc.getCifsHostId();
			File hostPath = OS2200FileInterface.getShareDir(hostname, sh);
			if(!hostPath.exists()) {
				stat = -1L;
			} else {
				stat = 0L;
			}
		}
		if (stat == 0L) {
			// The host manager view is refreshed through syncExec, which runs the update on the UI
			// thread and waits for it.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					LoginAccount login = (LoginAccount)hostSelect.getData(hostSelect.getText());
					HostManagerView hmView = getViewObject();
					if (hmView != null)
						hmView.updateHstMgrView(login.getHostAccount(), true);
				}
			});
		} else if (stat == 53L) {
			if (showMsg) {
				setBallonTooltip(Messages.getString("OFCSView.53Err", sh), OFCSFileValidations.Position.HOST);
			} else {
				OS2200CorePlugin.logger.info(Messages.getString("OFCSView.53Err", sh));
			}
			return false;
		} else {
			if (showMsg) {
				setBallonTooltip(Messages.getString("OFCSView.HostNotReachable"), OFCSFileValidations.Position.HOST);
			} else {
				OS2200CorePlugin.logger.info(Messages.getString("OFCSView.HostNotReachable"));
			}
			return false;
		}
		return true;
	}
	/**
	 * Gets the view Object
	 */
	private static HostManagerView   getViewObject() {
		// Looks only in the first workbench window's active page; if the view is found but cannot
		// be restored, showView is tried. When no reference exists, null is returned and the view
		// is not opened.
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		IViewReference vr = pg.findViewReference(HMViewID);
		HostManagerView hView = null;
		if (vr != null) {
			hView = (HostManagerView)vr.getView(true);
			if (hView==null) {
				try{
					hView= (HostManagerView)pg.showView(HMViewID);
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage());
				}
			}
		}
		return hView;
	}
	/**
	 * Saves the active editor's content to the destination location and
	 * opens the saved file.
	 * 
	 * @param destinationLoc   String
	 */
	@SuppressWarnings("deprecation")
	protected boolean performSave( String destinationLoc) {
		// Encodes the active editor's whole document, writes it through EFS, grants access to the
		// new file, closes the editor without saving and reopens the saved copy with openFile,
		// whose result is returned.
		OS2200CorePlugin.logger.debug("Inside performSave method."
				+"Destination location : "+destinationLoc);
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
		if (null != iworkbenchWindow)
		{
			IWorkbenchPage page =  iworkbenchWindow.getActivePage();
			if (null != page){

				IEditorPart editorPart = page.getActiveEditor();
				// Without an active editor nothing is written and false is returned.
				if (editorPart == null)
					return false;
				// gets the editor's input
				IEditorInput input = editorPart.getEditorInput();
				// gets the editor's document
				IDocument document =  ((ITextEditor) editorPart).getDocumentProvider().getDocument(input);
				File dFile = new File(destinationLoc);
				String encoding = null;
				encoding = fileEncoding;
				// fileEncoding was taken from the source editor in setInitialValuesForSave; an
				// unset or empty value falls back to the workspace encoding.
				if (encoding == null || encoding.isEmpty())
					encoding = ResourcesPlugin.getEncoding();
				OS2200CorePlugin.logger.info("File encoding : "+encoding);

				Charset charset = null;
				try {
					charset = Charset.forName(encoding);
				} catch(UnsupportedCharsetException ex) {
					OS2200CorePlugin.logger.error("Character encoding is not supported by this platform"+ex);
				}catch(IllegalCharsetNameException ex) {
					OS2200CorePlugin.logger.debug("Character encoding is not a legal character encoding."+ex);
				}
				// An unsupported or illegal charset name leaves charset null, so the workspace
				// encoding is used instead.
				if (charset == null)
					charset = Charset.forName(ResourcesPlugin.getEncoding());

				CharsetEncoder encoder = charset.newEncoder();
				// REPLACE on both errors substitutes the encoder's replacement bytes instead of
				// throwing.
				encoder.onMalformedInput(CodingErrorAction.REPLACE);
				encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
				try{
					ByteBuffer byteBuffer = encoder.encode( CharBuffer.wrap(document.get()));
					byte[] bytes;
					// The backing array can be longer than the encoded content, so the input
					// stream below is bounded by limit() rather than the array length.
					if (byteBuffer.hasArray()){
						bytes = byteBuffer.array();
					}else{
						bytes = new byte[byteBuffer.limit()];
						byteBuffer.get(bytes);
					}
					InputStream in = new ByteArrayInputStream(bytes, 0, byteBuffer.limit());
					int options =0;
					IFileStore fileStore = EFS.getStore(dFile.toURI());
					// Options 0 opens the store without the append flag, so existing contents are
					// replaced.
					OutputStream out = fileStore.openOutputStream(options, new NullProgressMonitor());
					transferStreams(in, out, fileStore.toString(), new NullProgressMonitor());
					OS2200CorePlugin.logger.info("Save as succesful");
					OS2200FileInterface.grantFullAccessToAllUsers(dFile);
				}catch (CoreException e) {
					// A message saying a device is not functioning becomes a balloon naming the
					// OS2200 path, or a generic one when no path is derived.
					if (e.getStatus().getException().getLocalizedMessage().contains("A device attached to the system is not functioning")) {
						String QF = OS2200FileInterface.getOS2200Path(destinationLoc, shareState);
						if (QF.isEmpty())
							setBallonTooltip(Messages.getString("NewOS2200ProjectPageOne.37"), OFCSFileValidations.Position.FILE);
						else
							setBallonTooltip(Messages.getString("NewOS2200ProjectPageOne.36", QF), OFCSFileValidations.Position.FILE);

					} 
					else if (e.getStatus().getException().getLocalizedMessage().startsWith(SLASH)) {
						// Messages that start with the double backslash are trimmed to the text
						// after the first space and then to the text inside the first parentheses,
						// so \\h\s\F (Access denied) shows Access denied.
						String strMsg = e.getStatus().getException().getLocalizedMessage().trim();
						if (strMsg.contains(SPACE))
							strMsg = strMsg.substring(strMsg.indexOf(SPACE)+1);
						if (strMsg.contains("(") && strMsg.contains(")"))
							strMsg = strMsg.substring(strMsg.indexOf("(")+1, strMsg.indexOf(")"));
						setBallonTooltip(strMsg, OFCSFileValidations.Position.FILE);
					} else { 
						setBallonTooltip(e.getStatus().getException().getLocalizedMessage(), OFCSFileValidations.Position.FILE);
					}
					return false;
				} catch(CharacterCodingException e){
					// An encoding error is only logged; the editor is still closed and the file
					// reopened below.
					OS2200CorePlugin.logger.error("Some characters cannot be mapped using "+encoding +" "+e);
				}
				// The editor is closed with save set to false, so the workspace copy is left as it
				// was before the dialog.
				page.closeEditor(editorPart, false);
				String fileName = dFile.getName();
				if (fileName!=null && fileName.contains("(") == true)
				{
					// A name whose last parenthesised part is exactly (+1), (+0) or (-0) is
					// reopened without that suffix, so F(+1) opens as F.
					String fileCycle = fileName.substring(fileName.lastIndexOf("("), dFile.getName().length());
					if (fileCycle.equals("(+1)") || fileCycle.equals("(+0)") || fileCycle.equals("(-0)"))
						dFile = new File (destinationLoc.substring(0, destinationLoc.lastIndexOf("(")));
				}
				// Open saved file in new editor
				return openFile(dFile.getPath());
			}
		}
		// With no active window or page nothing is written, yet true is returned.
		return true;
	}
	/**
	 * Reads bytes from source to destination using the given buffer.
	 *
	 * @param source the source to read from
	 * @param destination the destination to write to
	 * @throws CoreException
	 */
	public static final void transferStreams(InputStream source,
			OutputStream destination, String path, IProgressMonitor monitor) throws CoreException {
		// Copies in chunks of up to 64 KiB through the shared buffer until read returns -1, then
		// closes the destination and returns. Read and write failures become ResourceException
		// with FAILED_READ_LOCAL or FAILED_WRITE_LOCAL and the path. The monitor gets one unit of
		// work per chunk.
		try {
			// synchronize access to buffer so it can be shared.
			synchronized (buffer) {
				while (true) {
					int bytesRead = -1;
					try {
						bytesRead = source.read(buffer);
					} catch (IOException e) {
						String msg = Messages.getString("SFCSDialog.9", path);
						throw new ResourceException(IResourceStatus.FAILED_READ_LOCAL, new Path(path), msg, e);
					}

					try {
						if (bytesRead == -1) {
							destination.close();
							return;
						}
						destination.write(buffer, 0, bytesRead);
					} catch (IOException e) {
						String msg = Messages.getString("SFCSDialog.10", path);
						throw new ResourceException(IResourceStatus.FAILED_WRITE_LOCAL, new Path(path), msg, e);
					}
					monitor.worked(1);
				}
			}
		} finally {
			// The finally block closes both streams whatever happened above; safeClose swallows
			// any IOException from these closes.
			safeClose(source);
			safeClose(destination);
		}
	}
	/**
	 * A null stream is skipped and an IOException on close is dropped, so cleanup cannot replace
	 * an earlier exception.
	 */
	public static void safeClose(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
			// ignore
		}
	}
	@Override
	protected Point getInitialLocation(Point initialSize) {
		return super.getInitialLocation(initialSize);
	}
	@Override
	public boolean close() {
		// The filters are removed here because shellListener is static and would otherwise keep
		// running on the display after the dialog has gone.
		parentShell.getDisplay().removeFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().removeFilter(SWT.KeyDown, shellListener);
		return super.close();
	}

}
