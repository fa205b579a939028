/*
 * Lets the user pick a login connection, a share and a path, then browses the host's file
 * structure or opens a file in an editor over a CIFS connection. Go, Enter and double-click all
 * lead to openSingleFile. That method checks the connection through isConnected, then
 * fileOpenAction asks the shared OFCSFileValidations singleton either to validate the input or to
 * go up a level. After each request the singleton holds either a path to open in an editor or a
 * structure status with lists, which updateList loads into the table. The table's content provider
 * keeps the parent and status, and openListItem and the context menu read them back to build the
 * next request. shareState and mfd go with every request, saveState and initializeComponents carry
 * them across sessions, and the file combo's history is kept in dialog settings.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.PrefKeyStoreConst;
import com.fenrenix.tde.core.OFCSFileValidations;
import com.fenrenix.tde.core.OFCSFileValidations.Position;
import com.fenrenix.tde.core.OFCSFileValidations.Status;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.actions.CopyOS2200PathAction;
import com.fenrenix.tde.ui.actions.OFCSOpenAction;
import com.fenrenix.tde.ui.actions.OS2200CompareAction;
import com.fenrenix.tde.ui.actions.OS2200SearchAction;
import com.fenrenix.tde.ui.actions.OS2200SendEmailAction;
import com.fenrenix.tde.ui.handler.SendMailBase;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class OFCSView extends ViewPart {

	/**
	 * Read-only list of connection names. Each item's LoginAccount is stored with setData under
	 * its name, and most methods read it back with getData(getText()), so the text and the data
	 * key must stay equal.
	 */
	private Combo hostSelect;
	private Text shareNameTxt;
	private Button stdBtn;
	private Button sharedBtn;
	private Button os2200ShareBtn;
	private Button wrkFileShareBtn;
	/**
	 * Editable path field whose drop-down holds up to 10 previously opened paths, restored from
	 * and written to dialog settings.
	 */
	private Combo fileNameTxt;
	private Button goBtn;

	private TableViewer list;
	private CLabel statusLabel;
	private Button refreshBtn;
	/**
	 * The one balloon used for all validation and connection messages. It is static so the static
	 * shellListener can hide it.
	 */
	private static ToolTip errToolTip;
	private ImageDescriptor fileIcon;
	private ImageDescriptor qualIcon;
	private ImageDescriptor eltIcon;
	private ImageDescriptor upIcon;
	private ImageDescriptor refreshIcon;
	private ImageDescriptor clearCacheIcon;

	/**
	 * Zero-length input used to empty the table without passing null.
	 */
	private String[] emptyList = new String[0];

	/**
	 * 0 before any share radio has been handled, 1 for the OS2200 share, 2 for the work-file
	 * share. It is passed to every backend call and checked by the label provider and
	 * openListItem.
	 */
	public int shareState = 0;
	/**
	 * "" when no MFD choice applies, otherwise "std#" or "shared#". It is passed to validateInput
	 * and performUpOperation and saved in the memento.
	 */
	private String mfd = "";

	private OFCSOpenAction openMenuAction;
	private OS2200CompareAction compareAction;
	private CopyOS2200PathAction copyOS2200PathAction; 
	private IMemento memento;
	private Button clearCache;
	private Button minimizeOptionBtn;
	private OS2200SearchAction os2200SearchAction;
	private OS2200SendEmailAction sendEmailAction;

	/**
	 * Static images built in the constructor. The label provider's dispose releases four of them
	 * and the view's dispose releases the refresh and clear-cache images.
	 */
	private static Image fileImage = null;
	private static Image qualImage = null;
	private static Image eltImage = null;
	private static Image upImage = null;
	private static Image refreshImage = null;
	private static Image clearCacheImage = null;
	/**
	 * Set in createPartControl. The static listener and the busy indicators need it, so it must be
	 * set before any balloon or request.
	 */
	private static Shell parentShell;
	
	
	/**
	 * Key of the history array inside the OFCSVIEW dialog-settings section.
	 */
	private static final String STORE_FILE_OPENED = "Files Opened";
	
	/**
	 * Memento keys written by saveState and read back by initializeComponents.
	 */
	private static final String HOST_SELECTED = "HOST_SELECTED";
	private static final String SHARE_SELECTED = "SHARE_SELECTED";
	private static final String SHARE_NAME = "SHARE_NAME";
	private static final String CHAR_CONV_SELECTED = "CHAR_CONV_SELECTED";
	private static final String MFD_SELECTED = "MFD_SELECTED";
	private static final String FILE_TEXT = "FILE_TEXT";
	
	
	public static final String OFCSViewID = "com.fenrenix.tde.ui.views.OFCSView";
	public static final String HMViewID = "com.fenrenix.tde.core.views.HostManagerView";

	/**
	 * Singleton whose state after each request (structure status, parent, lists, index, open path,
	 * error position) is read right after the call, so requests must not interleave.
	 */
	static OFCSFileValidations fileValidation = null;
	/**
	 * Last connection name handled by setHostSelection. A different name triggers a reset of the
	 * share, MFD and list.
	 */
	private String previousConn = "";
	private Group fileGroup;
	
	private static final String fileIconPath = "/icons/file_icon.gif";
	private static final String qualIconPath = "/icons/qual_icon.gif";
	private static final String elementIconPath = "/icons/element_icon.gif";
	private static final String upIconPath = "/icons/Move-up-folder.png";
	private static final String refreshIconPath = "/icons/Refresh.png";
	private static final String clearCacheIconPath = "/icons/clear-cache-1.png";	
	private static final String OS2200 = "OS2200";
	/**
	 * Regex for a literal dot, used with replaceAll to turn dotted names into slash form.
	 */
	private static final String REG_DOT = "\\.";
	private static final String FRW_SLASH = "/";
	private static final String STAR = "*";
	private static final String DOT = ".";
	private static final String BACK_SLASH = "\\";
	private static final String ELT = "ELT";
	private static final String HYPEN = "-";
	private static final String OFCSVIEW = "OFCSView"; 
	public static final String SPACE = " ";
	private Label cacheLastDeleted;
	private Label wildCharLabel;
	private Font labelFont;
	private static final String FONTTYPE = "Consolas";

	/**
	 * Installed as a display filter on MouseDown and KeyDown when the part is created and each
	 * time a balloon is shown. The first such event anywhere hides the balloon and removes both
	 * filters, so a balloon lasts until the next click or key press.
	 */
	static Listener shellListener = new Listener() {
		public void handleEvent(Event event) {

			if (errToolTip != null) {
				errToolTip.setVisible(false);
			}
			parentShell.getDisplay().removeFilter(SWT.MouseDown, shellListener);
			parentShell.getDisplay().removeFilter(SWT.KeyDown, shellListener);
		}
	};

	/**
	 * Refills the combo on every mouse down, so login accounts added since the view was built
	 * appear without reopening it.
	 */
	MouseListener hostMouseListener = new MouseListener() {
		public void mouseUp(MouseEvent e) {
		}
		public void mouseDown(MouseEvent e) {
			
			// Read before the items are removed, because removing every item also clears the shown
			// text.
			String priviousHost = hostSelect.getText();
			if (hostSelect.getItemCount() > 0) {
				// remove(start, end) is inclusive, so 0 to count-1 removes every item.
				hostSelect.remove(0, hostSelect.getItemCount() - 1);
			}
			LoginAccount[] las = LoginAccount.getLoginAccounts();
			if (las != null && las.length > 0) {
				for (LoginAccount h : las) {
					hostSelect.add(h.getName());
					hostSelect.setData(h.getName(), h);
				}
				//Set selection to previous host selected, so that user doesn't
				//encounter unexpected behavior.
				if(!priviousHost.isEmpty() && hostSelect.indexOf(priviousHost)>=0){
					hostSelect.select(hostSelect.indexOf(priviousHost));
				}
			}
			else{
				// With no accounts there is no host whose cache could be cleared.
				clearCache.setEnabled(false);
			}
						
		}

		public void mouseDoubleClick(MouseEvent e) {
		}
	};
	
	/**
	 * Picks icons from the status of the last request rather than from the element, so the whole
	 * list shares one icon kind, except the up entry.
	 */
	ColumnLabelProvider labelprovider = new ColumnLabelProvider() {

		public Image getImage(Object element) {
			String name;
			switch (fileValidation.getStructStatus()) {
			case QUAL_LIST:
			case QUAL_FILTER:
				return qualImage;
			case FILE_LIST:
				
			case FILE_FILTER:
				name = (String) element;
				// The up entry is the literal " .." with a leading space, and every comparison in
				// the view uses that exact string.
				if (name.equals(" ..")) {
					return upImage;
				}
				else{
					return fileImage;
				}
			default:
				name = (String) element;
				if (name.equals(" ..")) {
					return upImage;
				}
				else{
					return eltImage;
				}
			}
		}

		// The images are static, so they are nulled after release. The next constructor creates
		// new ones.
		public void dispose() {
			if (qualImage != null) {
				qualImage.dispose();
				qualImage = null;
			}
			if (upImage != null) {
				upImage.dispose();
				upImage = null;
			}
			if (eltImage != null) {
				eltImage.dispose();
				eltImage = null;
			}
			if(fileImage != null){
				fileImage.dispose();
				fileImage = null;
			}
			super.dispose();
		}

		// Shows names in upper case, and in most cases turns dots into slashes. For example, "a.b"
		// in an element list on the work-file share at index 0 shows as "A/B", as it does when the
		// parent contains "*" (parent "Q*"). With parent "Q*F." and no star in the parent it would
		// stay "A.B". With an empty parent it becomes "A/B".
		public String getText(Object element) {
			String text = (String) element;
			
			if(text.equals(" ..")){
				return text;
			}
			Status currentSate = fileValidation.getStructStatus();
			// getParentStr is upper-cased here directly, so the singleton must return a non-null
			// parent whenever the table has rows.
			String parentStr = fileValidation.getParentStr().toUpperCase();

			switch (currentSate) {

			case ELT_LIST:
			case ELT_FILTER:
				if (shareState == 2 && fileValidation.getIdx()==0) {
					text = text.replaceAll(REG_DOT, FRW_SLASH);
					return text.toUpperCase();
				}
				break;
			}
			if (!parentStr.isEmpty()) {
				if (parentStr.contains(STAR)) {
					text = text.replaceAll(REG_DOT, FRW_SLASH);
					return text.toUpperCase();
				}
				return text.toUpperCase();
			}
		    text = text.replaceAll(REG_DOT, FRW_SLASH);
			return text.toUpperCase();
		}
		
		// The tooltip shows the raw element without upper-casing or slash conversion.
		public String getToolTipText(Object element){

			
			String text = (String) element;
			return text;
		}
	};

	/**
	 * Both verify listeners upper-case typed or pasted text before it is inserted, so host paths
	 * are always entered in upper case.
	 */
	VerifyListener shareNameVerifyListener = new VerifyListener() {
		public void verifyText(VerifyEvent e) {
			e.text = e.text.toUpperCase();
		}
	};
	VerifyListener fileNameVerifyListener = new VerifyListener() {
		public void verifyText(VerifyEvent e) {
			e.text = e.text.toUpperCase();
		}
	};

	/**
	 * Clears the local cache for the selected connection's CIFS host id. A non-empty result is
	 * shown as a balloon at the host combo, and the last-cleared label is refreshed in either
	 * case.
	 */
	SelectionListener clearCacheListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			if (hostSelect.getText() != null && !hostSelect.getText().isEmpty()) {
				LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
				String result = fileValidation.clearLocalCache(acc.getHostAccount().getCifsHostId());				
				if(!result.isEmpty()){
					setBallonTooltip(result, Position.HOST);
				}
				setCacheClearedLabel(acc);
			} else {
				setBallonTooltip(Messages.getString("OFCSView.validHost"), Position.HOST);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	SelectionListener hostSelectionListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {			
			setHostSelection();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * SWT radio buttons also report a selection event when they are deselected, so the
	 * getSelection check plus the state check make this run only on a real switch to the OS2200
	 * share.
	 */
	SelectionListener os2200ShareSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			if(os2200ShareBtn.getSelection() && shareState != 1){
				setos2200Share();
				// setos2200Share blanks the share name, so the default name is put back
				// afterwards.
				shareNameTxt.setText(OS2200);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Same guard as the OS2200 listener. The work-file share keeps the blank share name left by
	 * setwrkFileShare.
	 */
	SelectionListener wrkFileShareSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			if(wrkFileShareBtn.getSelection() && shareState != 2){
				setwrkFileShare();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * The two MFD radios set mfd directly. It is sent with the next request and saved on shutdown.
	 */
	SelectionListener stdBtnSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {			
			mfd = "std#";
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	SelectionListener shareBtnSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			mfd = "shared#";
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Shared by the share, file and clear-cache controls, so Enter in any of them starts a request
	 * with the trimmed file text.
	 */
	KeyListener enterKeyListener = new KeyListener() {
		public void keyReleased(KeyEvent e) {
			if (e.keyCode == SWT.CR) {
				openSingleFile(fileNameTxt.getText().trim(), false);
			}
		}

		public void keyPressed(KeyEvent e) {
		}
	};

	KeyListener hostKeyListener = new KeyListener() {
		public void keyReleased(KeyEvent e) {
			if (e.keyCode == SWT.CR) {
				openSingleFile(fileNameTxt.getText().trim(), false);
			}
		}

		public void keyPressed(KeyEvent e) {
		}
	};

	/**
	 * Enter opens the single selected row through openListItem, or every selected row through
	 * openMultipleFiles.
	 */
	KeyListener listKeyListener = new KeyListener() {
		public void keyReleased(KeyEvent e) {

			if (e.keyCode == SWT.CR) {
				IStructuredSelection sel = ((IStructuredSelection) list.getSelection());
				if(sel.size()==1){
					openListItem();
				}
				if(sel.size()>1){
					List<String> itemSelected = sel.toList();
					openMultipleFiles(itemSelected);
				}
			
			}

		}

		public void keyPressed(KeyEvent e) {
		}
	};

	SelectionListener goSelListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			openSingleFile(fileNameTxt.getText().trim(), false);
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	
	/**
	 * On a right-click (button 3) this sets which context actions are enabled before the menu
	 * appears. A lone up entry disables every action. Qualifier lists allow Open and Search. File
	 * and element lists also allow Compare and E-mail, and allow Copy Path only for a single row.
	 * An empty selection disables all of them.
	 */
	MouseListener listMouseListener = new MouseListener() {
		public void mouseUp(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {

			if (e.button == 3) {
				IStructuredSelection sel = (IStructuredSelection) list.getSelection();
				if (sel != null && sel.size() > 0) {
					
					if (sel.size() == 1) {
						String itemSelected = (String) sel.getFirstElement();
						if (itemSelected.equals(" ..")) {
							// Only the up entry is selected, so no action applies
							openMenuAction.setEnabled(false);
							compareAction.setEnabled(false);
							copyOS2200PathAction.setEnabled(false);
							os2200SearchAction.setEnabled(false);
							sendEmailAction.setEnabled(false);
							return;
						}
					}
					os2200SearchAction.setEnabled(true);
					OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
					// above line to get the state of the view from content provider
					Status currentSate = provider.getCurrentState();// get the current state and based on it enable and disable the menu items
					if (currentSate == Status.QUAL_LIST || currentSate == Status.QUAL_FILTER) {
						openMenuAction.setEnabled(true);
						compareAction.setEnabled(false);
						copyOS2200PathAction.setEnabled(false);
						sendEmailAction.setEnabled(false);
						return;
					} else {
						openMenuAction.setEnabled(true);
						compareAction.setEnabled(true);
						sendEmailAction.setEnabled(true);
						if (sel.size() == 1)// Enable copy only on single selection.
							copyOS2200PathAction.setEnabled(true);
						else
							copyOS2200PathAction.setEnabled(false);// Disable on Multi Selection.
					}
				} else {
					openMenuAction.setEnabled(false);
					compareAction.setEnabled(false);
					os2200SearchAction.setEnabled(false);
					copyOS2200PathAction.setEnabled(false);
					sendEmailAction.setEnabled(false);
				}
			}
		}

		// A double-click opens only the first selected row, even when several are selected.
		public void mouseDoubleClick(MouseEvent e) {
			openListItem();
		}
	};

	/*
	 * The constructor.
	 */
	public OFCSView() {
		// Icons are loaded from the UI plug-in bundle. The images are static, so each new view
		// instance replaces the previous ones.
		fileIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle()
				.getEntry(fileIconPath));
		qualIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle()
				.getEntry(qualIconPath));
		eltIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle()
				.getEntry(elementIconPath));
		upIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle()
				.getEntry(upIconPath));
		refreshIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle()
				.getEntry(refreshIconPath));
		
		clearCacheIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle()
				.getEntry(clearCacheIconPath));
		
		fileImage = fileIcon.createImage();
		qualImage = qualIcon.createImage();		
		eltImage = eltIcon.createImage();
		upImage = upIcon.createImage();
		refreshImage = refreshIcon.createImage();
		clearCacheImage = clearCacheIcon.createImage();

		// The same validation object serves every view instance and the static methods.
		fileValidation = OFCSFileValidations.getOFCSFileValidationsInstance();
	}
	/**
	 * Keeps the memento so that the previous session's values can be restored.
	 */
	public void init(IViewSite site, IMemento memento)
			throws PartInitException
	{
		// Kept so createPartControl can restore the previous session once every widget exists.
		this.memento = memento;
		super.init(site, memento);

	}
	/**
	 * Builds the host, share and file groups, the Go and minimize controls, the status line and
	 * the table with its context menu. parentShell is set first because the display filters and
	 * balloon need it, and the memento is applied last because it writes into the widgets.
	 */
	public void createPartControl(Composite parent) {
		parentShell = parent.getShell();

		FontData defaultFont = new FontData(FONTTYPE, 8, SWT.ITALIC);
		labelFont = new Font(parent.getDisplay(), defaultFont);

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		
		Composite comp = new Composite(sc, SWT.NONE);
		comp.setLayout(new FillLayout());
		sc.setContent(comp);
		
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setMinSize(310, 400); // This will not be shown as minimum size, Instead its maximum size before showing scroll bar.
		
		// Installed now, so the first input removes them. This is harmless when no balloon is
		// visible.
		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);

		
		GridLayout pathGrid = new GridLayout(2, false);		
		pathGrid.horizontalSpacing = 5;
		pathGrid.marginWidth = 5;
		pathGrid.marginHeight = 5;		
		
		comp.setLayout(pathGrid);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				"com.fenrenix.tde.ui.Opening_a_File_with_the_OS_2200_File_Explorer"); //$NON-NLS-1$		

		Group hostGroup = new Group(comp, SWT.NONE);
		GridLayout hostGrpGrid = new GridLayout(3, false);		
		hostGroup.setLayout(hostGrpGrid);
		GridData hostGrpData = new GridData();
		hostGrpData.horizontalSpan = 2;
		hostGroup.setLayoutData(hostGrpData);		
		
		Label hostLabel = new Label(hostGroup, SWT.NONE);
		hostLabel.setText(Messages.getString("OFCSView.connection")); //$NON-NLS-1$
		GridData hostLabelData = new GridData();
		hostLabelData.horizontalIndent = 5;		
		hostLabel.setLayoutData(hostLabelData);
		
		// READ_ONLY means only listed connections can be chosen, which keeps getData lookups
		// matching.
		hostSelect = new Combo(hostGroup, SWT.BORDER | SWT.READ_ONLY);
		GridData hostSelectData = new GridData();
		hostSelectData.widthHint = 168;
		hostSelect.setLayoutData(hostSelectData);
		LoginAccount[] las = LoginAccount.getLoginAccounts();
		if (las != null) {
			for (LoginAccount h : las) {
				hostSelect.add(h.getName());
				hostSelect.setData(h.getName(), h);
			}
		}
		hostSelect.addKeyListener(hostKeyListener);
		hostSelect.addMouseListener(hostMouseListener);		
		hostSelect.addSelectionListener(hostSelectionListener);
		
		clearCache = new Button(hostGroup, SWT.NONE);
		clearCache.setImage(clearCacheImage);
		// Stays disabled until a connection is selected or restored.
		clearCache.setEnabled(false);	
		clearCache.addSelectionListener(clearCacheListener);
		clearCache.addKeyListener(enterKeyListener);
		clearCache.setToolTipText(Messages.getString("OFCSView.clearCache"));
		
		
		Composite cacheshell = new Composite(hostGroup, SWT.NONE);		
		GridLayout cacheshellGrid = new GridLayout(1, false);
		cacheshell.setLayout(cacheshellGrid);		
		GridData cacheshellData = new GridData(GridData.FILL_HORIZONTAL);
		cacheshellData.horizontalSpan = 2;
		cacheshell.setLayoutData(cacheshellData);
		GridData cacheLastDeletedpData = new GridData(GridData.FILL_HORIZONTAL);
		cacheLastDeleted = new Label(cacheshell, SWT.NONE);
		cacheLastDeleted.setLayoutData(cacheLastDeletedpData);


		GridData shareGrData = new GridData(GridData.FILL_HORIZONTAL);
		shareGrData.horizontalSpan = 2;
		Group shareGroup = new Group(comp, SWT.SHADOW_IN);
		shareGroup.setText(Messages.getString("OFCSView.share")); //$NON-NLS-1$
		shareGroup.setLayoutData(shareGrData);
		GridLayout shareGrGrid = new GridLayout(1, false);		
		shareGrGrid.horizontalSpacing = 10;
		shareGrGrid.verticalSpacing = 10;
		shareGrGrid.marginWidth = 10;
		shareGrGrid.marginHeight = 5;
		shareGroup.setLayout(shareGrGrid);
		Composite shareComp = new Composite(shareGroup,SWT.NONE);
		GridData shareCompData=new GridData();
		
		shareComp.setLayoutData(shareCompData);
		shareComp.setLayout(new RowLayout());

		
		os2200ShareBtn = new Button(shareComp, SWT.RADIO);
		os2200ShareBtn.setText(Messages.getString("OFCSView.os2200")); //$NON-NLS-1$
		os2200ShareBtn.addSelectionListener(os2200ShareSelListener);
		os2200ShareBtn.addKeyListener(enterKeyListener);
		// The OS2200 radio starts selected while shareState is still 0. A saved 0 is restored as
		// the OS2200 share.
		os2200ShareBtn.setSelection(true);
		
		
		wrkFileShareBtn = new Button(shareComp, SWT.RADIO);
		wrkFileShareBtn.setText(Messages.getString("OFCSView.wrkFileShr")); //$NON-NLS-1$
		wrkFileShareBtn.addSelectionListener(wrkFileShareSelListener);
		wrkFileShareBtn.addKeyListener(enterKeyListener);
		wrkFileShareBtn.setSelection(false);

		shareNameTxt = new Text(shareGroup, SWT.BORDER);
		GridData shareNameTxtData = new GridData();
		shareNameTxtData.widthHint = 240;
		shareNameTxt.setLayoutData(shareNameTxtData);			
		shareNameTxt.setText(OS2200);
		shareNameTxt.addVerifyListener(shareNameVerifyListener);
		shareNameTxt.addKeyListener(enterKeyListener);

		GridData fileGrData = new GridData(GridData.FILL_HORIZONTAL);
		fileGrData.horizontalSpan = 2;
		fileGroup = new Group(comp, SWT.SHADOW_IN);
		fileGroup.setText(Messages.getString("OFCSView.file")); //$NON-NLS-1$
		fileGroup.setLayoutData(fileGrData);
		GridLayout fileGrGrid = new GridLayout(2, false);		
		fileGrGrid.horizontalSpacing = 10;
		fileGrGrid.marginWidth = 5;
		fileGrGrid.marginHeight = 5;

		fileGroup.setLayout(fileGrGrid);
		Composite mhfsComp = new Composite(fileGroup,SWT.NONE);
		GridData mhfsCompData=new GridData();
		mhfsCompData.horizontalSpan=2;
		mhfsComp.setLayoutData(mhfsCompData);
		mhfsComp.setLayout(new RowLayout());
		stdBtn = new Button(mhfsComp, SWT.RADIO);
		stdBtn.setText(Messages.getString("OFCSView.std")); //$NON-NLS-1$
		// The MFD radios stay disabled until the chosen account's first protocol has Property.MHFS
		// set to "true".
		stdBtn.setEnabled(false);
		stdBtn.addSelectionListener(stdBtnSelListener);
		stdBtn.addKeyListener(enterKeyListener);

		sharedBtn = new Button(mhfsComp, SWT.RADIO);
		sharedBtn.setText(Messages.getString("OFCSView.shared")); //$NON-NLS-1$
		sharedBtn.setEnabled(false);
		sharedBtn.addSelectionListener(shareBtnSelListener);
		sharedBtn.addKeyListener(enterKeyListener);
		
		fileNameTxt = new Combo(fileGroup, SWT.BORDER);
		IDialogSettings workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings ofcsSection = null;

		// Restores the history saved by saveToFileList, if any.
		ofcsSection = workbenchSettings.getSection(OFCSVIEW);//Retrieve
		if (ofcsSection != null && ofcsSection.getArray(STORE_FILE_OPENED) != null) {
			
			fileNameTxt.setItems(ofcsSection.getArray(STORE_FILE_OPENED));
		}
		GridData fileNameTxtData = new GridData();
		fileNameTxtData.widthHint = 216;
		fileNameTxt.setLayoutData(fileNameTxtData);		
		fileNameTxt.addVerifyListener(fileNameVerifyListener);
		fileNameTxt.addKeyListener(enterKeyListener);
		// Check button whose state goes to the backend as the refresh flag on every request.
		refreshBtn = new Button(fileGroup, SWT.CHECK);
		refreshBtn.setToolTipText(Messages.getString("OFCSView.refresh"));
		refreshBtn.setImage(refreshImage);
		
		wildCharLabel = new Label(fileGroup, SWT.NONE);
		wildCharLabel.setText(Messages.getString("OFCSView.wildcardLabel")); 
		wildCharLabel.setToolTipText(Messages.getString("OFCSView.wildcardTooltip"));		
		wildCharLabel.setFont(labelFont);		
		
		GridData wildCharLabelData = new GridData(GridData.FILL_HORIZONTAL);		
		wildCharLabel.setLayoutData(wildCharLabelData);
	
		goBtn = new Button(comp, SWT.NULL);
		goBtn.setText(" " + Messages.getString("OFCSView.go") + " "); //$NON-NLS-1$	
		GridData goBtnData=new GridData();
		goBtnData.horizontalSpan=2;
		goBtnData.horizontalIndent=273;
		goBtn.setLayoutData(goBtnData);
		goBtn.addSelectionListener(goSelListener);
		minimizeOptionBtn = new Button(comp, SWT.CHECK);
		minimizeOptionBtn.setText(Messages.getString("OFCSView.minimize1"));
		minimizeOptionBtn.setToolTipText(Messages.getString("OFCSView.minimize"));
		GridData minimizeOptionBtnData=new GridData();
		minimizeOptionBtnData.horizontalSpan=2;
		minimizeOptionBtnData.widthHint=305;
		minimizeOptionBtnData.horizontalAlignment=SWT.BEGINNING;
		minimizeOptionBtn.setLayoutData(minimizeOptionBtnData);
		minimizeOptionBtn.setSelection(false);



		statusLabel = new CLabel(comp, SWT.NONE);
		GridData statusLabelData = new GridData();
		statusLabelData.horizontalSpan = 2;
		statusLabelData.widthHint = 280;
		statusLabelData.horizontalAlignment=SWT.BEGINNING;
		statusLabel.setLayoutData(statusLabelData);
		statusLabel.setText(""); 		

		// Create the table viewer.
		Composite tableComp = new Composite(comp, SWT.NONE);
		GridData tableCompData = new GridData(GridData.FILL, GridData.FILL, true, true);
		tableCompData.horizontalSpan = 2;
		tableCompData.verticalAlignment = SWT.FILL;
		tableCompData.minimumWidth = 280;
		tableCompData.grabExcessVerticalSpace = true;
		tableComp.setLayoutData(tableCompData);
		// MULTI allows the multi-row open that the Enter key and Open menu handle.
		list = new TableViewer(tableComp, SWT.MULTI | SWT.RADIO | SWT.V_SCROLL | SWT.FULL_SELECTION);
		
		// Besides supplying rows, the provider keeps the parent and status that updateList stores
		// after each request.
		list.setContentProvider(new OFCSListContentProvider());		
		list.getTable().setLinesVisible(false);
		list.getTable().addMouseListener(listMouseListener);
		list.getTable().addKeyListener(listKeyListener);
		
		
		ColumnViewerToolTipSupport.enableFor(list, 1);

		TableColumn column = new TableColumn(list.getTable(), SWT.NONE);
		column.setResizable(true);

		TableViewerColumn singleColumn = new TableViewerColumn(list, column);
		
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		// One column with weight 100 takes the whole table width.
		tableColumnLayout.setColumnData(column, new ColumnWeightData(100));
		tableComp.setLayout(tableColumnLayout);

		singleColumn.setLabelProvider(labelprovider);

		// Auto-hide is off, so only shellListener hides the balloon.
		errToolTip = new ToolTip(parent.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
		errToolTip.setText(""); //$NON-NLS-1$
		errToolTip.setAutoHide(false);
		
		// Every action starts disabled and is enabled by the right-click handler according to the
		// selection.
		MenuManager popManager = new MenuManager();
		openMenuAction = new OFCSOpenAction();
		popManager.add(openMenuAction);
		openMenuAction.setEnabled(false);
		compareAction = new OS2200CompareAction();		
		compareAction.setText(Messages.getString("OFCSView.compare")); //$NON-NLS-1$
		popManager.add(compareAction);
		compareAction.setEnabled(false);
		copyOS2200PathAction = new CopyOS2200PathAction();
		copyOS2200PathAction.setText(Messages.getString("OFCSView.copyPath")); //$NON-NLS-1$
		popManager.add(copyOS2200PathAction);
		copyOS2200PathAction.setEnabled(false);
		os2200SearchAction = new OS2200SearchAction();	
		popManager.add(os2200SearchAction);
		
		/* Add the e-mail menu only when Outlook is configured.
		 */
		sendEmailAction = new OS2200SendEmailAction();
		// The e-mail action is always created, because the right-click handler calls setEnabled on
		// it, but it is added to the menu only when Outlook is configured.
		if(SendMailBase.isOutlookConfigured()){
			sendEmailAction.setText("Send Using E-mail");
			popManager.add(sendEmailAction);
			sendEmailAction.setEnabled(false);
		}

		Menu menu = popManager.createContextMenu(list.getTable());
		list.getTable().setMenu(menu);
		// A fresh view with no saved state keeps the defaults built above.
		if(memento != null){
			initializeComponents();
		}
	}
	/*
	 * This method initializes the widget component with the values saved from previous session
	 */
	private void initializeComponents()
	{
		// Restores only when the saved connection still exists in the combo. Otherwise nothing
		// else is restored and clear cache stays disabled.
		String previousHost = memento.getString(HOST_SELECTED);
		if(previousHost != null && hostSelect.indexOf(previousHost)>=0){
			hostSelect.select(hostSelect.indexOf(previousHost));
			// Recorded so that selecting the same connection again does not trigger the reset in
			// setHostSelection.
			previousConn = hostSelect.getText();
			clearCache.setEnabled(true);
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
			setCacheClearedLabel(acc);		
		
			// Saved states 0 and 1 both restore the OS2200 share, and any unexpected value falls
			// back to it as well.
			int previousShareState = memento.getInteger(SHARE_SELECTED);
			switch(previousShareState){
			case 0:
			case 1:
				os2200ShareBtn.setSelection(true);
				// The setters blank the share name and file text, so those values are restored
				// after the switch.
				setos2200Share();
				break;
			case 2:
				wrkFileShareBtn.setSelection(true);
				setwrkFileShare();
				break;
			default:
				os2200ShareBtn.setSelection(true);
				setos2200Share();
				break;
			}
			
			String previousShareName = memento.getString(SHARE_NAME);
			if(previousShareName != null){
				shareNameTxt.setText(previousShareName.toUpperCase());
			}
			
			
			// "std#" or "shared#" re-enables and selects the matching radio. Any other non-empty
			// value leaves both disabled. An empty value keeps whatever setos2200Share chose.
			String previousMFD = memento.getString(MFD_SELECTED);
			if(previousMFD != null && !previousMFD.isEmpty()){
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				if(previousMFD.equals("std#")){
					stdBtn.setSelection(true);
					sharedBtn.setSelection(false);
					mfd = "std#";
				}else{
					if(previousMFD.equals("shared#")){
						sharedBtn.setSelection(true);
						stdBtn.setSelection(false);
						mfd = "shared#";
					}else{
						stdBtn.setEnabled(false);
						sharedBtn.setEnabled(false);
					}
				}
			}
			
			
			// Set last because the share setters clear the file text.
			String previousFileInput = memento.getString(FILE_TEXT);
			if(previousFileInput != null){
				fileNameTxt.setText(previousFileInput);
			}
		}else{
			clearCache.setEnabled(false);
		}
		
	}
	
	/**
	 * Switching from another state clears the list and file text. Re-entering state 1 keeps them.
	 * When the selected account reports MHFS, both MFD radios are enabled with std selected. The
	 * account is looked up by name through LoginAccount rather than through the combo's data.
	 */
	private void setos2200Share(){
		
		shareNameTxt.setText("");
		if(shareState != 1){
			clearList();
			fileNameTxt.setText("");
		}
		shareState = 1;
		wrkFileShareBtn.setSelection(false);			
		if (!hostSelect.getText().isEmpty()) {
			//Get login account object
			LoginAccount acc = LoginAccount.getLoginAccount(hostSelect.getText());
			// Only the first protocol entry of the account is checked for the MHFS flag.
			if ("true".equals(acc.getProtocols()[0].getProperty("Property.MHFS"))) { //$NON-NLS-1$
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);				
				stdBtn.setSelection(true);
				sharedBtn.setSelection(false);
				mfd = "std#";
			}
		}
	}
	/**
	 * Switches to the work-file share, clears the list and file text on a real switch, and
	 * disables and deselects both MFD radios.
	 */
	private void setwrkFileShare(){
		
		shareNameTxt.setText("");
		if(shareState != 2){	
			fileNameTxt.setText("");
			clearList();
		}
		shareState = 2;
		os2200ShareBtn.setSelection(false);
		stdBtn.setEnabled(false);
		
		sharedBtn.setEnabled(false);
		stdBtn.setSelection(false);
		sharedBtn.setSelection(false);		
	}
	/**
	 * Clears both the status line and the table.
	 */
	private void clearList(){
		
		statusLabel.setText(""); //$NON-NLS-1$
		list.setInput(emptyList);
	}
	
	/**
	 * Builds the next request from the first selected row and the provider's parent and status,
	 * shows it in the file field, then opens it. For example, qualifier row "Q" shows "Q*" and
	 * requests "Q". File row "F" under parent "Q*" requests "Q*F" and shows "Q*F.". Under a parent
	 * without "*" the field shows the path plus a backslash.
	 */
	private void openListItem() {
		OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();

		if (provider != null) {
			Status currentSate = provider.getCurrentState();
			String parent = provider.getParent();
			IStructuredSelection sel = ((IStructuredSelection) list.getSelection());

			if (sel != null && sel.size() > 0) {
				String itemSelected = (String) sel.getFirstElement();
				String file = "";
				// The up entry asks the backend for the level above the current parent.
				if(itemSelected.equals(" ..")){
					openSingleFile(parent, true);
					return;
				}
				// For any other status the request path stays "".
				switch (currentSate) {
				case QUAL_LIST:
				case QUAL_FILTER:
					file = itemSelected;
					fileNameTxt.setText(file + STAR);
					break;
				case FILE_LIST:
				case FILE_FILTER:
					file = parent + itemSelected;	
					if(file.contains(STAR)){						
						fileNameTxt.setText(file + DOT);						
					}
					else{
						fileNameTxt.setText(file + BACK_SLASH);
					}
					
					break;
				case ELT_LIST:
				case ELT_FILTER:
					
					// At the work-file share root (index 0) the element name alone is used in
					// slash form. At index above 0 the parent and name are joined unchanged.
					// Otherwise the name's dots become slashes before the parent is prefixed.
					if (shareState == 2 && fileValidation.getIdx()==0) {
						file = itemSelected.replaceAll(REG_DOT, FRW_SLASH);
					}
					else if (fileValidation.getIdx()>0){
						file = parent + itemSelected;
					}
					else{
						file = parent + itemSelected.replaceAll(REG_DOT, FRW_SLASH);
					}
					fileNameTxt.setText(file);
					break;
				}
				openSingleFile( file, false);
			}
		}
	}
	/**
	 * Enables clear cache once a connection is chosen. When the connection differs from the last
	 * one handled, it resets the share to OS2200, sets the MFD radios from the account's MHFS flag
	 * and empties the list. It then records the connection and moves focus to the file field.
	 */
	private void setHostSelection()
	{
		//Clear cache available, since host is selected
		if(!hostSelect.getText().isEmpty()){
			clearCache.setEnabled(true);			
		}else{
			clearCache.setEnabled(false);
			cacheLastDeleted.setText("");
			
		}
		
		if (!previousConn.equals(hostSelect.getText())) {
			//Get login account object 
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
			
			setCacheClearedLabel(acc);													
						
			os2200ShareBtn.setSelection(true);
			setos2200Share();
			// Restored after setos2200Share blanked it.
			shareNameTxt.setText(OS2200);
			// Reset first, then set to "std#" only when the account supports MHFS. Otherwise no
			// MFD value is sent.
			mfd = "";
			if ("true".equals(acc.getProtocols()[0].getProperty("Property.MHFS"))) { //$NON-NLS-1$
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				sharedBtn.setSelection(false);
				stdBtn.setSelection(true);
				mfd = "std#";
			}else{
				stdBtn.setEnabled(false);
				sharedBtn.setEnabled(false);
				stdBtn.setSelection(false);
				sharedBtn.setSelection(false);
			}
			statusLabel.setText("");
			list.setInput(emptyList);
		}
		previousConn = hostSelect.getText();		
		fileNameTxt.setFocus();

	}
	/**
	 * Looks up the last-cleared timestamp stored under CACHE_TIMESTAMP plus the CIFS host id and
	 * shows it, or blanks the label when none is stored.
	 */
	private void setCacheClearedLabel(LoginAccount acc){
	
		String hostID = acc.getHostAccount().getCifsHostId();
		String date = PrefKeyStoreConst.getPrefValue(PrefKeyStoreConst.CACHE_TIMESTAMP+hostID);
		if(date != null && !date.isEmpty()){	
			cacheLastDeleted.setText(Messages.getString("OFCSView.cache", date));
			OS2200CorePlugin.logger.debug("Cache last cleared for host "+hostID+" on "+date);
		}else{
			cacheLastDeleted.setText("");
			OS2200CorePlugin.logger.debug("No cache cleared date and time for "+hostID);
		}
		
	}
	/**
	 * Positions the balloon near the field named by state: the host combo's location, the share
	 * text's caret shifted by 50 and 10, or a point from the file combo's selection shifted by 75
	 * and 10. It also adds the filters so the next mouse or key press hides it again.
	 */
	private void setBallonTooltip(String msg, final Position state) {
		errToolTip.setMessage(msg);
		// Each balloon message is also logged at info level.
		OS2200CorePlugin.logger.info(msg);
		switch (state) {
		case HOST:
			errToolTip.setLocation(hostSelect.toDisplay(hostSelect.getLocation()));
			break;
		case SHARE:
			errToolTip.setLocation(shareNameTxt.toDisplay(shareNameTxt.getCaretLocation().x + 50, shareNameTxt.getCaretLocation().y + 10));
			break;
		case FILE:			
			errToolTip.setLocation(fileNameTxt.toDisplay(fileNameTxt.getSelection().x + 75, fileNameTxt.getSelection().y + 10));
			break;
		}
		errToolTip.setVisible(true);
		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);
	}
	/**
	 * Enables or disables the share and file controls together. The share name stays disabled
	 * while the OS2200 share is selected, and the MFD radios are enabled only when status is true
	 * and the account reports MHFS.
	 */
	private void setOFCSStatus(boolean status) {
		os2200ShareBtn.setEnabled(status);
		wrkFileShareBtn.setEnabled(status);
		if (os2200ShareBtn.getSelection()) {
			shareNameTxt.setEnabled(false);
		} else {
			shareNameTxt.setEnabled(status);
		}
		if (hostSelect.getText() != null) {
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
			if (status && "true".equals(acc.getProtocols()[0].getProperty("Property.MHFS"))) { //$NON-NLS-1$
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
			} else {
				stdBtn.setEnabled(false);
				sharedBtn.setEnabled(false);
			}
		} else {
			stdBtn.setEnabled(false);
			sharedBtn.setEnabled(false);
		}
		fileNameTxt.setEnabled(status);
		refreshBtn.setEnabled(status);
	}

	/**
	 * Opens every selected row when there are several, otherwise the first one through
	 * openListItem.
	 */
	public void openMenuAction() {
		IStructuredSelection sel = (IStructuredSelection) list.getSelection();
		List<String> itemSelected = sel.toList();			
		if(itemSelected.size()>1){
			openMultipleFiles(itemSelected);						
		}else{
			openListItem();			
		}
	}
	
	/*
	 * This method takes care of opening model of multiple files at once
	 */
	private void openMultipleFiles(final List<String> fileSelected)
	{
		// BusyIndicator blocks user's interaction with workbench windows, inorder to show wait cursor. 
		BusyIndicator.showWhile(parentShell.getDisplay(), new Runnable()
		{
			// Runs under the busy cursor. It needs a selected account with a host account and a
			// live connection, and it restores the previous status text when the connection fails.
			public void run()
			{
				String priviousMessage = "";
				if (hostSelect.getText() != null && hostSelect.getText().length() > 0) {
					//Get login account object
					LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
					if (acc == null || acc.getHostAccount() == null) 
						return; // Not logged in to an O/S host
					
					priviousMessage = statusLabel.getText();
					//set status message
					statusLabel.setText(Messages.getString("OFCSView.Conn") + acc.getHostAccount().getCifsHostId());
					statusLabel.update();
					OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
					
					if(isConnected(true))
					{
					
						String parent = provider.getParent();											
						// Checks all selected names at once. A non-empty message is shown in a
						// confirm dialog, and cancelling stops the open.
						String message = fileValidation.validateMultipleOpen(acc.getHostAccount().getCifsHostId(), shareState,
								shareNameTxt.getText().trim(), parent, fileSelected.toArray(new String[0]), false);
						if(!message.isEmpty()){
							OS2200CorePlugin.logger.info(message);
							if(!MessageDialog.openConfirm(parentShell, Messages.getString("OFCSView.warn"), message)){ //User opts for not opening files
								return;
							}
						}
						
						if(!fileValidation.getOpenUp().isEmpty()){
							
							Status currentSate = provider.getCurrentState();						
							switch (currentSate) {
							
							case ELT_LIST:
							case ELT_FILTER:							
								// At the work-file share root the backend names are already
								// complete paths, so no parent is prefixed.
								if(shareState == 2 && fileValidation.getIdx()==0){
									parent = "";
								}								
								break;
							}	
							// getOpenUp is a comma-separated list. For example, "A,B" under parent
							// "Q*F." opens "Q*F.A" and then "Q*F.B", each through fileOpenAction.
							String[] files = fileValidation.getOpenUp().split(",");						
							for (String fileName : files){
								fileOpenAction( parent + fileName, false);
							}										
						}
	
					}
					else
					{
						statusLabel.setText(priviousMessage);
						statusLabel.update();
					}
					
				}			
				
			}
			
		});
	}
	
	/*
	 * Returns the paths of the selected files, or null if they cannot be resolved.
	 */
	public String getSelectedFilePath(boolean justGetPaths){
		// Asks the same validation for the selected rows with justGetPaths passed through, and
		// returns getReturnPaths only when the message is empty. No connection, no host account or
		// any message gives null.
		if (hostSelect.getText() != null && hostSelect.getText().length() > 0) {
			//Get login account object
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
			if (acc == null || acc.getHostAccount() == null) 
				return null; // Not logged in to an O/S host
				OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();							
				IStructuredSelection sel = (IStructuredSelection) list.getSelection();	
				List<String> itemSelected = sel.toList();											
				String parent = provider.getParent();											
				String message = fileValidation.validateMultipleOpen(acc.getHostAccount().getCifsHostId(), shareState,
						shareNameTxt.getText().trim(), parent, itemSelected.toArray(new String[0]), justGetPaths);
				if(message != null && message.length()==0)
				{
					String files = fileValidation.getReturnPaths();
					return files;
				}
			
		}
		
		return null;
		
	}
	
	/*
	 * Opens a single file path and shows the resulting list or message.
	 */
	private void fileOpenAction(String file, boolean isUpOperation){
		
		// Callers have already checked that an account is selected. The status line shows progress
		// while the backend call runs, and the backend time is logged.
		LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
		String priviousMessage = statusLabel.getText();
		statusLabel.setText(Messages.getString("OFCSView.fetchContent"));
		statusLabel.update();		
		long stime = System.currentTimeMillis();
				
		String message = null;
		// For an up request, file is the current parent and the backend works out the level above
		// it.
		if(isUpOperation){
			message = fileValidation.performUpOperation(acc.getHostAccount().getCifsHostId(), shareState, shareNameTxt.getText()
					.trim(), mfd, file, refreshBtn.getSelection());	
		}
		else{
			message = fileValidation.validateInput(acc.getHostAccount().getCifsHostId(), shareState,
					shareNameTxt.getText().trim(), mfd, file, refreshBtn.getSelection());			
		}	
		long ftime = System.currentTimeMillis();
		
		OS2200CorePlugin.logger.debug(" *** OFE time consumed backend "+(ftime-stime)+" milliseconds *** ");
	
		long uistime = System.currentTimeMillis();
		
		// A non-blank open path means the request resolved to a file to edit rather than a list.
		// The file is opened, and after a successful open the view may minimize and the path goes
		// into the history.
		if(!fileValidation.getOpenPath().trim().isEmpty()){
			boolean status = openFile(fileValidation.getOpenPath());
			
			if(list.getTable().getItemCount()>0){
				statusLabel.setText(Messages.getString("OFCSView.display")+fileValidation.getParentStr().toUpperCase());
			}else{
				statusLabel.setText("");
			}
			if(status){
				// Save the file to the history only after it has been opened successfully.
				if(minimizeOptionBtn.getSelection()){
					setOFCSViewState(true);
				}		
				saveToFileList(file);		
			}
			// Returning here skips the list refresh, the balloon and the display-time log.
			return;
		}
		else{
			// The list is refreshed before the balloon, so a message shows over the updated
			// contents.
			updateList(isUpOperation);
			if(message != null && !message.isEmpty()){
				setBallonTooltip(message, fileValidation.getErrPosition());
			}
		}
		
		long uiftime = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug(" *** Total time OFE consumed to fetch and display"+(uiftime-uistime)+" milliseconds *** ");
	
	}
	
	/**
	 * Skips paths already in the history, ignoring case. It keeps at most 10 by dropping index 0
	 * before adding the upper-cased path, so with 10 items an 11th removes the oldest. The whole
	 * array is then written to dialog settings.
	 */
	private void saveToFileList(String file){
				
		for(String item : fileNameTxt.getItems()){
			if(item.equalsIgnoreCase(file)){
				//File already serialized, return from here.
				return;
			}
		}
		IDialogSettings workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings ofcsSection = workbenchSettings.getSection(OFCSVIEW); 
		if (ofcsSection == null){
			//History section does not exists, create new section.
			ofcsSection = workbenchSettings.addNewSection(OFCSVIEW);
		}
	
		if(fileNameTxt.getItemCount() >= 10){ //Show only last 10 opened files, so delete 0th index element.
			fileNameTxt.remove(0);
		}				
		fileNameTxt.add(file.toUpperCase());	
		ofcsSection.put(STORE_FILE_OPENED, fileNameTxt.getItems());
	}

	/**
	 * Picks the array for the last structure status, sorts it and loads it into the table. It
	 * stores the parent and status in the content provider for later clicks and, after an up
	 * request, puts the new parent into the file field.
	 */
	void updateList(boolean isUpOperation) {
		String[] listContent = null;
					
		switch (fileValidation.getStructStatus()) {
		case EMPTY:
			listContent = emptyList;
			statusLabel.setText("");
			break;
		case QUAL_LIST:
			listContent = fileValidation.getQualList();			break;
		case QUAL_FILTER:
			listContent = fileValidation.getQualFilter();
			break;
		case FILE_LIST:
			listContent = fileValidation.getFileList();			break;
		case FILE_FILTER:
			listContent = fileValidation.getFileFilter();
			break;
		case ELT_LIST:
			// Take the element list at the current index
			if(fileValidation.getIdx()>-1){
				// The element list is two-dimensional and the singleton's index picks the row. An
				// index of -1 leaves the content null.
				listContent = fileValidation.getEltList()[fileValidation.getIdx()];
			}
			// Add the listed file to the file history
			saveToFileList(fileValidation.getParentStr());
			break;
		case ELT_FILTER:
			listContent = fileValidation.getEltFilter();
			break;
		}
		
		if(listContent !=null && listContent.length > 0){
			// Sorts the backend's array in place, ignoring case.
			Arrays.sort(listContent,  String.CASE_INSENSITIVE_ORDER);
		}
		
		// Status NONE keeps whatever the table showed before.
		if(fileValidation.getStructStatus() != Status.NONE){
			list.setInput(listContent);			
		}
		
		if(fileValidation.getStructStatus() != Status.NONE){
			if(list.getTable().getItemCount() > 0){
				list.getTable().setFocus();
				// The first row is selected and focused so Enter opens it right away.
				list.getTable().setSelection(0);				
			}			
			((OFCSListContentProvider) list.getContentProvider()).setParent(fileValidation.getParentStr().toUpperCase());
			((OFCSListContentProvider) list.getContentProvider()).setCurrentState(fileValidation.getStructStatus());				
			if (!fileValidation.getParentStr().isEmpty()) {						
				if(list.getTable().getItemCount() > 0){
					statusLabel.setText(Messages.getString("OFCSView.display")+fileValidation.getParentStr().toUpperCase());
				}else{
					statusLabel.setText("");
				}		
				
				// After going up, a qualifier list or the work-file share root leaves the field
				// empty, and any other level shows the new parent so it can be edited.
				if(isUpOperation){
					if(fileValidation.getStructStatus() == Status.QUAL_LIST ||
					fileValidation.getStructStatus() == Status.QUAL_FILTER ){
						fileNameTxt.setText("");
					}else if(fileValidation.getStructStatus() == Status.ELT_LIST ||
							fileValidation.getStructStatus() == Status.ELT_FILTER){
						if(shareState == 2 && fileValidation.getIdx()==0){
							fileNameTxt.setText("");
						}else{
							fileNameTxt.setText(fileValidation.getParentStr());
						}
					}else{
						fileNameTxt.setText(fileValidation.getParentStr());
					}
				}
			} else {
				statusLabel.setText("");
			}
		}else {			
			if (list.getTable().getItemCount() > 0) {				
				statusLabel.setText(Messages.getString("OFCSView.display")+fileValidation.getParentStr().toUpperCase());
			}else {
				statusLabel.setText("");
			}
		}
	}
	
	/**
	 * Runs under the busy cursor. It needs a selected connection, otherwise a balloon asks for
	 * one. The status line shows "connecting" until isConnected answers and is restored on
	 * failure.
	 */
	private void openSingleFile(final String file, final boolean isUpAction) {
		
		// BusyIndicator blocks user's interaction with workbench windows, inorder to show wait cursor. 
		BusyIndicator.showWhile(parentShell.getDisplay(), new Runnable()
		{
			public void run()
			{
				if (hostSelect.getText() != null && hostSelect.getText().length() > 0) {
					//Get login account object
					LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
					if (acc == null || acc.getHostAccount() == null) 
						return; // Not logged in to an O/S host

					String priviousMessage = statusLabel.getText();
					if(priviousMessage == null){
						priviousMessage="";
					}
					//set status message
					statusLabel.setText(Messages.getString("OFCSView.Conn") + acc.getHostAccount().getCifsHostId());
					statusLabel.update();

					if(isConnected(true))
					{
						fileOpenAction(file, isUpAction);			
					}
					else
					{
						statusLabel.setText(priviousMessage);
						statusLabel.update();
					}
					
				}else{
					setBallonTooltip(Messages.getString("OFCSView.validHost"), Position.HOST); //$NON-NLS-1$
				}
			
			}
		});
	}
	
	/**
	 * Maps shareState to the editor's share kind. State 1 with the name "OS2200" in any case
	 * becomes stdShare and any other name becomes cstShare. State 2 becomes nShare, and state 0
	 * leaves it null.
	 */
	public OS2200FileEditorInput getFileEditorInput(String filePath) {
		
		File file = new File(filePath);
		OS2200ProjectUpdate.Share shareType = null;
		
		switch (shareState) {
		case 1:
			if (shareNameTxt.getText().equalsIgnoreCase("OS2200")) {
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
			fileStore = EFS.getStore(file.toURI());
			input = new OS2200FileEditorInput(fileStore, (LoginAccount) hostSelect.getData(hostSelect.getText()),
					shareType, shareNameTxt.getText(), null, null, null);
			
		} catch (Exception e) {
			//Input stays null; callers check for null
		}
		
		return input;
	}
	
	/**
	 * Returns true only when an editor part was opened. An unreadable file or a missing input
	 * shows a balloon at the file field and returns false.
	 */
	private boolean openFile( String filePath) {
		File file = new File(filePath);

		String msg = OS2200FileInterface.isFileReadable(file, shareState);
		if (msg != null) {
			setBallonTooltip(msg, Position.FILE);
			return false;
		}
		OS2200FileEditorInput input = getFileEditorInput(filePath);
		
		if (input != null) {
			IEditorPart part = null;
			// Data files open in the UDT editor under a name with dots turned into hyphens plus
			// ".ELT". For example, "A.B" becomes "A-B.ELT".
			if (OS2200FileInterface.determineType(filePath, shareState) == OS2200FileInterface.Type.DATA) {
				String filename = file.getName();
				if(filename.contains(DOT)){
					filename = filename.replace(DOT, HYPEN);
				}
				input.setEditorid("com.fenrenix.os2200.editor.UDTEditor");
				input.setFileName(filename + DOT + ELT);
				input.setDataFile(true);
				part = OS2200FileInterface.openFileInEditor(file, input);
			} else {
				input.setDataFile(false);
				part = OS2200FileInterface.OpenAction(file, input);
			}
			if (part == null) {
				return false;
			}
			return true;
		}
		msg= Messages.getString("OFCSView.errOpen")+ fileNameTxt.getText().trim();
		setBallonTooltip(msg, Position.FILE);
		return false;
	}

	/**
	 * Checks to see that a connection to the remote host is available.
	 * 
	 * @return true if the connection to the remote host is available.
	 */
	public boolean isConnected(boolean showMsg) {
		// An empty share name falls back to "os2200" for the CIFS connect. The result is pushed to
		// the Host Manager view, and a failure is reported as a balloon or only logged, depending
		// on showMsg.
		long stat = 0;
		LoginAccount loginAcc = (LoginAccount) hostSelect.getData(hostSelect.getText());
		if (loginAcc == null)
			return false;
		HostAccount hostAcc = loginAcc.getHostAccount();
		String sh = shareNameTxt.getText();
		
		if (sh == null || sh.isEmpty()) {
			sh = "os2200";
		}
		stat = OS2200FileInterface.connectCifs(hostAcc, sh, false);
		if (stat == 0) {
			String hostname = hostAcc.getCifsHostId();
			// A zero status from connectCifs is not trusted alone. The directory of the host's
			// share must also exist, or the status becomes -1 and the call is treated as
			// unreachable.
			File hostPath = OS2200FileInterface.getShareDir(hostname, sh);
			if(!hostPath.exists()){
				stat = -1;
			}else{
				stat = 0;
			}
		}
		
		if (stat == 0) {
			// Update CIFS status in the host manager view.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					LoginAccount login = (LoginAccount)hostSelect.getData(hostSelect.getText());
					HostManagerView hmView = getViewObject();
					if (hmView != null) {
						hmView.updateHstMgrView(login.getHostAccount(), true);
					}
				}
			});
			return true;
		}
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				LoginAccount login = (LoginAccount)hostSelect.getData(hostSelect.getText());
				HostManagerView hmView = getViewObject();
				if (hmView != null) {
					hmView.updateHstMgrView(login.getHostAccount(), false);
				}
			}
		});
		// A status of HOST_NOT_FOUND gets its own message naming the share. Every other nonzero
		// status gets the generic host-not-reachable message. When showMsg is false, both cases
		// are only logged.
		if (stat == OS2200FileInterface.HOST_NOT_FOUND) {
			if(showMsg){
				setBallonTooltip(Messages.getString("OFCSView.53Err", sh), Position.HOST); //$NON-NLS-1$
			}
			else{
				OS2200CorePlugin.logger.info(Messages.getString("OFCSView.53Err", sh)); //$NON-NLS-1$
			}
			return false;
		}
		if(showMsg){
			setBallonTooltip(Messages.getString("OFCSView.HostNotReachable"), Position.HOST); //$NON-NLS-1$
		}
		else{
			OS2200CorePlugin.logger.info(Messages.getString("OFCSView.HostNotReachable"));
		}
		return false;
	}

	/**
	 * Returns the Host Manager view, or null if it is not found.
	 */
	private static HostManagerView getViewObject() {
		// Looks only at the first workbench window's active page. A view that exists but is not
		// created is restored or shown. A view with no reference at all gives null.
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		IViewReference vr = pg.findViewReference(HMViewID);
		HostManagerView hView = null;
		if (vr != null) {
			hView = (HostManagerView) vr.getView(true);
			if (hView == null) {
				try {
					hView = (HostManagerView) pg.showView(HMViewID);
				} 
				catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage());
				}
			}
		}
		return hView;
	}
	public void setFocus() {

	}

	/**
	 * Releases the font and the two images that the label provider's dispose does not handle.
	 */
	public void dispose() {
		if (labelFont != null) {
			labelFont.dispose();
			labelFont = null;
		}
		if (refreshImage != null) {
			refreshImage.dispose();
			refreshImage = null;
		}
		if (clearCacheImage != null) {
			clearCacheImage.dispose();
			clearCacheImage = null;
		}
		super.dispose();
	}
	
	/**
	 * Saves the connection, share state, share name, MFD value and file text for
	 * initializeComponents to restore.
	 */
	public void saveState(IMemento memento){
		
		
		super.saveState(memento);
		//Save details in the memento, so that it should be made available with previous selection on next BootUp
		memento.putString(HOST_SELECTED, hostSelect.getText().trim());
		memento.putInteger(SHARE_SELECTED, shareState);
		memento.putString(SHARE_NAME, shareNameTxt.getText());
		memento.putString(MFD_SELECTED, mfd);
		memento.putString(FILE_TEXT, fileNameTxt.getText());

	}

	/*
	 * Shows this view with the given connection and path, and optionally opens the path.
	 */
	public void setPathForOpenRunstream(String ConnectionName, String selectedString,boolean quickOpenMode)
	{
	
		// Acts only when the view could be shown. The connection is chosen by exact name match,
		// and an unknown name leaves the current choice.
		if(setOFCSViewState(false)){
			if (ConnectionName != null){
				for(int i=0;i<hostSelect.getItems().length;i++){
					if(hostSelect.getItem(i).equals(ConnectionName)){
						hostSelect.select(i);
						break;
					}
				}
			}
			fileNameTxt.setText(selectedString);
			if(quickOpenMode){
				// Quick mode opens the path right away. Otherwise only the connection change is
				// applied and the path is left for the user.
				openSingleFile(fileNameTxt.getText().trim(), false);
			}
			else
			{
				if (hostSelect.getText() != null && hostSelect.getText().length() > 0) {
					// setHostSelection resets share, MFD and list when the connection differs from
					// the last one. If the work-file share was active, this also blanks the file
					// text, so it is set again afterwards.
					setHostSelection();
					fileNameTxt.setText(selectedString);
				}
			}
		}		
	}

	/*
	 * Call this function to either minimize or show OFCSView
	 * Return true if successfully performed the action.
   	 */
	private static boolean setOFCSViewState( boolean isMinimize)
	{
		// Minimizes the view or shows it, and returns false when the part cannot be created.
		try{
			IWorkbench iW = PlatformUI.getWorkbench();
			IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
			IWorkbenchPage pg = windows[0].getActivePage();
			IViewReference vr = pg.findViewReference(OFCSViewID);
			if(isMinimize){
				pg.setPartState(vr, IWorkbenchPage.STATE_MINIMIZED);
			}
			else
			{
				if(vr != null){
					// getView(true) restores a view whose part was not created yet before showView
					// brings it forward.
					vr.getView(true);
				}
				pg.showView(OFCSViewID);
			}
			return true;
		}catch(PartInitException e){
			OS2200CorePlugin.logger.error(e.getMessage());
		}
		
		return false;
	}
	/*
	 * Returns the workspace encoding.
	 */
	public String getCurrentCharConvSelection(){		
		// Returns the workspace-wide encoding, not a choice made in this view.
		return ResourcesPlugin.getEncoding();
	}
		
	public String getShareNameTxt()
	{
		return shareNameTxt.getText();
	}


	public int getShareState() {
		return shareState;
	}
	
}
