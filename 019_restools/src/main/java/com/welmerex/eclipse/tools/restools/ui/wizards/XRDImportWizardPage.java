/*
 * Builds an Eclipse import wizard page that runs XRDGenerate on a chosen resource file and imports
 * the generated files into a workspace project folder. The source, destination and option widgets
 * feed back into the page through handleEvent, which fills in default destination names and lets
 * the superclass revalidate. On finish, the generator writes into a per-call temporary directory,
 * collectPaths lists what it produced, and an ImportOperation copies those files into the project.
 * The temporary directory is deleted on each exit path from finish that follows its creation.
 * Visible text comes from the plugin's resource bundle through getText, using the XRD-prefixed
 * keys.
 */
package com.welmerex.eclipse.tools.restools.ui.wizards;

import com.welmerex.eclipse.tools.restools.ResToolsPlugin;
import com.welmerex.eclipse.tools.restools.internal.tools.XRDGenerate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.WizardResourceImportPage;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;

public class XRDImportWizardPage extends WizardResourceImportPage {
	private static final String DEFAULT_XRD_FOLDER = "rsc";
	private static final String DEFAULT_XRD_EXTENSION = "xrd";

	/**
	 * A single filter entry whose three patterns are separated by semicolons, so the file dialog
	 * shows all three types together under one filter.
	 */
	private static final String[] RESOURCE_EXTENSIONS = {
		"*.PRC;*.RSRC;*.XRD"};
	
	/**
	 * Prefix shared by every bundle key below; for example XRDnoSourceMsg resolves to the key
	 * "XRDImportWizard.msg.noSource".
	 */
	private static final String XRD =
		"XRDImportWizard.";
	private static final String XRDtitle =
		XRD + "title";
	private static final String XRDdescription =
		XRD + "description";
	private static final String XRDfrom =
		XRD + "from";
	private static final String XRDdest =
		XRD + "dest";
	private static final String XRDbrowse =
		XRD + "browse";
	private static final String XRDtarget =
		XRD + "target";
	private static final String XRDlocale =
		XRD + "locale";
	private static final String XRDunknownResources =
		XRD + "unknownResources";
	private static final String XRDrawResources =
		XRD + "rawResources";
	private static final String XRDdatabaseHeader =
		XRD + "databaseHeader";
	private static final String XRDcodeResources =
		XRD + "codeResources";
	private static final String XRDexternalResources =
		XRD + "externalResources";
	private static final String XRDexternalDir =
		XRD + "externalDir";
	private static final String XRDexternalDirTitle =
		XRD + "externalDirTitle";
	private static final String XRDexternalDirMsg =
		XRD + "externalDirMsg";
	private static final String XRDnoSourceMsg =
		XRD + "msg" + ".noSource";
	private static final String XRDnoDestinationMsg =
		XRD + "msg" + ".noDestination";
	private static final String XRDwrongFileTypeMsg =
		XRD + "msg" + ".wrongFileType";
	private static final String XRDimportFailedMsg =
		XRD + "msg" + ".importFailed";
	private static final String XRDgenerateFailedMsg =
		XRD + "msg" + ".generateFailed";
	
	protected Text sourceText;
	protected Button browseButton;
	protected Text destText;
	
	protected Combo targetCombo;
	protected Combo localeCombo;
	protected Button noUnknownResourcesButton;
	protected Button rawResourcesButton;
	protected Button databaseHeaderButton;
	protected Button codeResourcesButton;
	protected Button externalFilesButton;
	protected Label externalDirLabel;
	protected Text externalDirText;
	protected Button externalDirButton;
	protected Composite externalDir;
	
	/**
	 * Last resource path seen by updateWidgetEnablements, kept so that the default folder is
	 * appended to a bare project name only once.
	 */
	protected IPath project = null;
	
	public XRDImportWizardPage(String name, IStructuredSelection selection) {
		super(name, selection);
		
		setTitle(getText(XRDtitle));
		setDescription(getText(XRDdescription));
	}
	
	/**
	 * Lays out a three-column grid: label, text and Browse button on the first row, then the
	 * destination label and text, which fill two of the three cells on the next row. Both text
	 * fields report Modify events to handleEvent, so validation runs as the user types.
	 */
	protected void createSourceGroup(Composite parent) {
		// Specify source label and text field
		Composite sourceComposite = new Composite(parent, SWT.NONE);
		sourceComposite.setLayout(new GridLayout(3, false));
		sourceComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label sourceLabel = new Label(sourceComposite, SWT.NONE);
		sourceLabel.setText(getText(XRDfrom));
		sourceLabel.setLayoutData(new GridData ( GridData.HORIZONTAL_ALIGN_FILL));
	
		sourceText = new Text(sourceComposite, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 250;
		sourceText.setLayoutData(data);
		sourceText.addListener(SWT.Modify, this);
		
		browseButton = new Button(sourceComposite, SWT.PUSH);
		browseButton.setText(getText(XRDbrowse));
		setButtonLayoutData(browseButton);
		browseButton.addListener(SWT.Selection, this);
	
		createSpacer(parent);
		
		// Specify destination label and text field
		Label destLabel = new Label(sourceComposite, SWT.NONE);
		destLabel.setText(getText(XRDdest));
		destLabel.setLayoutData(new GridData ( GridData.HORIZONTAL_ALIGN_FILL));

		destText = new Text(sourceComposite, SWT.SINGLE | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 250;
		destText.setLayoutData(data);
		destText.addListener(SWT.Modify, this);
	}
	
	/**
	 * Uses four equal columns: each combo row is a label in one cell plus the combo across two,
	 * the four checkboxes sit two per row, and the external-directory row spans all four. The
	 * full-width spacers force a new row because a four-cell span cannot fit in the space that
	 * remains.
	 */
	protected void createOptionsGroupButtons(Group buttonGroup) {
		buttonGroup.setLayout(new GridLayout(4, true));
		this.createSpacer(buttonGroup, 4);

		Label targetLabel = new Label(buttonGroup, SWT.NONE);
		targetLabel.setText(getText(XRDtarget));
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.horizontalSpan = 1;
		targetLabel.setLayoutData(data);
		targetCombo = new Combo(buttonGroup, SWT.NONE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		targetCombo.setLayoutData(data);
		// Fills the combo from the keys "XRDImportWizard.target" + "List", "Default" and
		// ".<entry>".
		initComboFromResources(targetCombo, XRDtarget);
		this.createSpacer(buttonGroup, 4);

		Label localeLabel = new Label(buttonGroup, SWT.NONE);
		localeLabel.setText(getText(XRDlocale));
		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.horizontalSpan = 1;
		localeLabel.setLayoutData(data);
		localeCombo = new Combo(buttonGroup, SWT.NONE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		localeCombo.setLayoutData(data);
		initComboFromResources(localeCombo, XRDlocale);
		this.createSpacer(buttonGroup, 4);
	
		noUnknownResourcesButton = new Button(buttonGroup, SWT.CHECK);
		noUnknownResourcesButton.setText(getText(XRDunknownResources));
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		noUnknownResourcesButton.setLayoutData(data);

		databaseHeaderButton = new Button(buttonGroup, SWT.CHECK);
		databaseHeaderButton.setText(getText(XRDdatabaseHeader));
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		databaseHeaderButton.setLayoutData(data);

		rawResourcesButton = new Button(buttonGroup, SWT.CHECK);
		rawResourcesButton.setText(getText(XRDrawResources));
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		rawResourcesButton.setLayoutData(data);

		codeResourcesButton = new Button(buttonGroup, SWT.CHECK);
		codeResourcesButton.setText(getText(XRDcodeResources));
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		codeResourcesButton.setLayoutData(data);
	
		createSpacer(buttonGroup, 4);
		
		externalFilesButton = new Button(buttonGroup, SWT.CHECK);
		externalFilesButton.setText(getText(XRDexternalResources));
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 4;
		externalFilesButton.setLayoutData(data);
		// Listening here lets updateWidgetEnablements enable or disable the external-directory row
		// as the box is toggled.
		externalFilesButton.addListener(SWT.Selection, this);
	
		externalDir = new Composite(buttonGroup, SWT.NONE);
		externalDir.setLayout(new GridLayout(3, false));
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 4;
		externalDir.setLayoutData(data);
	
		externalDirLabel = new Label(externalDir, SWT.NONE);
		externalDirLabel.setText(getText(XRDexternalDir));
		externalDirLabel.setLayoutData(new GridData (GridData.HORIZONTAL_ALIGN_FILL));
	
		externalDirText = new Text(externalDir, SWT.SINGLE | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 250;
		externalDirText.setLayoutData(data);
		externalDirText.addListener(SWT.Modify, this);
		
		externalDirButton = new Button(externalDir, SWT.PUSH);
		externalDirButton.setText(getText(XRDbrowse));
		setButtonLayoutData(externalDirButton);
		externalDirButton.addListener(SWT.Selection, this);
		
		this.createSpacer(buttonGroup, 4);
	}

	private Label createSpacer(Composite composite, int colSpan) {
		Label spacer = new Label(composite, SWT.NONE);

		GridData gd = new GridData();
		gd.horizontalSpan = colSpan;
		spacer.setLayoutData(gd);
		return spacer;
	}

	/**
	 * Reads a space-separated list of entry keys from the bundle, shows each entry's localized
	 * name, and stores the key under that name with setData so that getComboOption can map the
	 * shown text back to the key. The entry equal to the bundle's default is selected, using i,
	 * which matches the order in which the items are added.
	 */
	private void initComboFromResources(Combo combo, String prefix) {
		String defaultString = getText(prefix + "Default");
		String listString = getText(prefix + "List");
		String[] entries = listString.split(" ");
	
		combo.select(0);

		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i];
			String name = getText(prefix + "." + entry);
			combo.add(name);
			combo.setData(name, entry);
			if (entries[i].equals(defaultString))
				combo.select(i);
		}
	}

	/**
	 * Handles the page's own buttons and the source field before passing the event to the
	 * superclass, so the superclass validation sees the destination and data-directory text that
	 * handleSourceChange has just written.
	 */
	public void handleEvent(Event event) {
		Widget source = event.widget;

		if (source == this.browseButton)
			handleSourceBrowse(event);
		else if (source == this.externalDirButton)
			handleExternalDirBrowse(event);

		if (source == this.sourceText)
			handleSourceChange(event);        
		super.handleEvent(event);
	}
	
	private void handleSourceBrowse(Event event) {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFileName(sourceText.getText());
		dialog.setFilterExtensions(RESOURCE_EXTENSIONS);
		String file;
		if ((file = dialog.open()) != null)
			sourceText.setText(file);
	}
	
	/**
	 * Stores the chosen folder relative to the resource path. For example, picking /proj/rsc/app
	 * with resource path /proj/rsc shares two leading segments, which leaves "app".
	 */
	private void handleExternalDirBrowse(Event event) {
		IPath container = queryForContainer(getSpecifiedContainer(), getText(XRDexternalDirTitle), getText(XRDexternalDirMsg));
		if (container != null) {
			IPath resourcePath = getResourcePath();
			IPath relativePath = container.removeFirstSegments(container.matchingFirstSegments(resourcePath));
			externalDirText.setText(relativePath.makeRelative().toString());
		}
	}

	/**
	 * Derives both defaults from the source file name. For example, /home/u/app.prc gives
	 * destination "app.xrd" and data directory "app". An empty source clears both fields.
	 */
	private void handleSourceChange(Event event) {
		String dest, dir;

		IPath path = getSourcePath();
		if (path.isEmpty()) {
			dest = dir = "";
		} else {
			dest = path.removeFileExtension().lastSegment();
			dest += "." + DEFAULT_XRD_EXTENSION;
			dir = path.removeFileExtension().lastSegment();
		}
		destText.setText(dest);
		externalDirText.setText(dir);
	}
	
	/**
	 * Destination must be non-empty and end in "xrd", in any case, to pass; each failure sets its
	 * own error message and stops at the first problem.
	 */
	protected boolean validateSourceGroup() {
		IPath sourcePath = getSourcePath();
		IPath destPath = getDestPath();
		
		// The resource path is not checked here
		if (sourcePath.isEmpty()) {
			this.setErrorMessage(getText(XRDnoSourceMsg));
			return false;
		}

		if (destPath.isEmpty()) {
			this.setErrorMessage(getText(XRDnoDestinationMsg));
			return false;
		}

		if (!DEFAULT_XRD_EXTENSION.equalsIgnoreCase(destPath.getFileExtension())) {
			this.setErrorMessage(getText(XRDwrongFileTypeMsg));
			return false;
		}

		return true;
	}
	
	protected boolean validateOptionsGroup() {
		// No constraints on options
		return true;
	}
	
	/**
	 * The generator writes into tempDir/resourceFolder, and that tree is then imported into the
	 * project. Each exit path after mkdirs deletes tempDir: generator failure, cancel, an
	 * exception from the operation, and the normal path.
	 */
	public boolean finish() {
		IPath tempDir = getTempPath();
		IPath projectPath = getProjectPath();
		IPath resourceFolder = getResourceFolder();
		IPath sourcePath = getSourcePath();
		IPath destPath = getDestPath();
		// For example, with temp dir /tmp/welmerex-tmp-N and resource folder rsc, output goes to
		// /tmp/welmerex-tmp-N/rsc.
		IPath destDir = tempDir.append(resourceFolder);
		IPath dataDirPath = getDataDirPath();
		destDir.toFile().mkdirs();
		
		// Run XRDGenerate to create the output files
		XRDGenerate gen = new XRDGenerate(sourcePath, destPath, destDir);
		gen.setTarget(getComboOption(targetCombo));
		gen.setLocale(getComboOption(localeCombo));
		gen.setOptions(this.getGenerateOptions());
		gen.setDataDirectory(dataDirPath);
		IStatus status = gen.execute();
		// If it fails, bail.
		if (!status.isOK()) {
			deleteAll(tempDir.toFile());
			ErrorDialog.openError(getContainer().getShell(), getText(XRDimportFailedMsg), null, status);
			return false;
		}
		
		// Use ImportOperation to copy over the outputs in tempDir into the workspace:
		List structures = new ArrayList();	
		// Starts the walk at the resource folder, not at tempDir itself, so the list holds that
		// folder and everything under it.
		collectPaths(structures, tempDir, resourceFolder);
		ImportOperation importOperation = new ImportOperation(
				projectPath,
				tempDir.toFile(),
				FileSystemStructureProvider.INSTANCE,
				this,
				structures);
		importOperation.setContext(getShell());
		// With container structure off, each file keeps only its path relative to tempDir, so
		// rsc/app.xrd lands at project/rsc/app.xrd.
		importOperation.setCreateContainerStructure(false);
		
		try {
			// Runs forked and cancelable; cancellation surfaces as InterruptedException and a
			// failure inside the operation as InvocationTargetException.
			getContainer().run(true, true, importOperation);
		} catch (InterruptedException e) {
			deleteAll(tempDir.toFile());
			return false;
		} catch (InvocationTargetException e) {
			deleteAll(tempDir.toFile());
			displayErrorDialog(e.getTargetException());
			return false;
		}

		// Remove the temporary directory
		deleteAll(tempDir.toFile());
		
		// Bail now if the operation failed:
		status = importOperation.getStatus();
		if (!status.isOK()) {
			ErrorDialog.openError(getContainer().getShell(), getText(XRDimportFailedMsg), null, status);
			return false;
		}
		
		return true;
	}

	/**
	 * Converts the displayed name back to the entry key stored by initComboFromResources. Text
	 * that the user types into the editable combo and that matches no entry gives null.
	 */
	private String getComboOption(Combo combo) {
		String value = combo.getText();
		if (value == null)
			return null;
		return (String) combo.getData(value);
	}

	/**
	 * Builds the bit mask passed to XRDGenerate, one bit per checkbox. The first bit is set when
	 * its box is unchecked, not when it is checked. With the defaults from restoreWidgetValues
	 * (first box checked, external files checked, others clear), the result is 0x20.
	 */
	private int getGenerateOptions() {
		int options = 0;
		if (!noUnknownResourcesButton.getSelection())
			options |= 0x02;
		if (rawResourcesButton.getSelection())
			options |= 0x04;
		if (databaseHeaderButton.getSelection())
			options |= 0x08;
		if (codeResourcesButton.getSelection())
			options |= 0x10;
		if (externalFilesButton.getSelection())
			options |= 0x20;
		return options;
	}
	
	public IPath getSourcePath() {
		return getPathFromText(sourceText);
	}
	
	/**
	 * Made relative so that a leading slash typed by the user does not produce an absolute
	 * destination.
	 */
	public IPath getDestPath() {
		IPath destPath = getPathFromText(destText);
		return destPath.makeRelative();
	}

	public IPath getDataDirPath() {
		return getPathFromText(this.externalDirText);
	}
	
	/**
	 * uptoSegment(1) keeps only the first segment, so a bare "/proj" also yields "proj".
	 */
	public IPath getProjectPath() {
		IPath resourcePath = getResourcePath();
		if (resourcePath == null)
			return null;
		// resourcePath is /project/rsc; projectPath is project
		return resourcePath.makeRelative().uptoSegment(1);
	}
	
	/**
	 * A path holding only the project name has no folder part, so the folder is looked up in the
	 * project or falls back to "rsc".
	 */
	public IPath getResourceFolder() {
		IPath resourcePath = getResourcePath();
		if (resourcePath == null)
			return null;
		if (resourcePath.segmentCount() <= 1)
			return getDefaultResourceFolder();
		// resourcePath is /project/rsc; resourceFolder is rsc
		return resourcePath.removeFirstSegments(1);
	}

	/**
	 * Matches a top-level project folder whose name equals "rsc" ignoring case, and returns the
	 * folder's actual name so that an existing "RSC" folder is reused as it is spelled. If no
	 * match is found or listing the members fails, the result is the plain "rsc".
	 */
	private IPath getDefaultResourceFolder() {
		// Look up the project by name, so we can find the "rsc" folder if it exists
		IPath projectPath = getProjectPath();
		if (projectPath == null)
			return null;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		if (root == null)
			return null;
		String projectName = projectPath.lastSegment();
		if (projectName == null)
			return null;
		IProject proj = root.getProject(projectName);
		if (proj == null)
			return null;
		// See if "rsc" exists; if so, return that
		try {
			IResource[] list = proj.members();
			for (int i = 0; i < list.length; i++) {
				if (list[i].getType() == IResource.FOLDER &&
					DEFAULT_XRD_FOLDER.equalsIgnoreCase(list[i].getProjectRelativePath().toString()))
					return new Path(list[i].getName());
			}
		} catch (CoreException e) {
			e.printStackTrace();
			// Fall back to the default folder name
		}
			
		return new Path(DEFAULT_XRD_FOLDER);
	}
	
	private IPath getParentPath(IPath path) {
		if (path == null)
			return null;
		int count = path.segmentCount();
		if (count > 1)
			path = path.uptoSegment(count - 1);
		return path;
	}
	
	private IPath getTempPath() {
		IPath tempPath = new Path(System.getProperty("java.io.tmpdir", File.pathSeparator));
		// The millisecond suffix gives each finish call its own temporary folder, e.g.
		// "welmerex-tmp-1234".
		return tempPath.append("welmerex-tmp-" + System.currentTimeMillis());
	}
	
	/**
	 * Adds the file or folder itself before recursing, so each directory precedes its contents in
	 * the list given to ImportOperation.
	 */
	private void collectPaths(List structures, IPath tempDir, IPath path) {
		File file = tempDir.append(path).toFile();
		structures.add(file);
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			for (int i = 0; i < list.length; i++) {
				collectPaths(structures, tempDir, path.append(list[i].getName()));
			}
		}
	}
	
	/**
	 * Deletes children before their directory, because File.delete does not remove a directory
	 * that still has contents.
	 */
	private void deleteAll(File root) {
		if (root.isFile()) { 
			root.delete();
		} else if (root.isDirectory()) {
			File[] list = root.listFiles();
			for (int i = 0; i < list.length; i++) {
				deleteAll(list[i]);
			}
			root.delete();
		}
	}
	
	/**
	 * The superclass can call this before the option buttons exist, hence the null guard.
	 * Database-header and code options are enabled only for a .prc source.
	 */
	protected void updateWidgetEnablements() {
		super.updateWidgetEnablements();
		if (databaseHeaderButton == null || codeResourcesButton == null)
			return;
		boolean enable = validateSourceType();
		databaseHeaderButton.setEnabled(enable);
		codeResourcesButton.setEnabled(enable);
		enable = externalFilesButton.getSelection();
		externalDirLabel.setEnabled(enable);
		externalDirText.setEnabled(enable);
		externalDirButton.setEnabled(enable);
		
		IPath resourcePath = getResourcePath();
		// When the user enters only a project, for example "proj", the field is rewritten to
		// "proj/rsc" and project records /proj/rsc. The next call then sees an equal path and
		// leaves the field alone instead of appending rsc again.
		if (!resourcePath.equals(project)) {
			// User changed the destination
			if (resourcePath.segmentCount() == 1) {
				// Only the project was given
				IPath defaultFolder = getDefaultResourceFolder();
				resourcePath = resourcePath.append(defaultFolder);
				// Set the default "/project/rsc"
				setContainerFieldValue(resourcePath.makeRelative().toString());
			}
			// Remember the resourcePath so we don't keep building onto it
			project = resourcePath;
		}
	}
	
	
	private boolean validateSourceType() {
		if (sourceText != null) {
			IPath path = getSourcePath();
			String ext = path.getFileExtension();
			if (ext != null && ext.equalsIgnoreCase("PRC"))
				return true;
		}
		return false;
	}
	
	/**
	 * After the superclass restores its values, the checkboxes are set to the same fixed values
	 * each time.
	 */
	protected void restoreWidgetValues() {
		super.restoreWidgetValues();
		noUnknownResourcesButton.setSelection(true);
		rawResourcesButton.setSelection(false);
		databaseHeaderButton.setSelection(false);
		codeResourcesButton.setSelection(false);
		externalFilesButton.setSelection(true);
	}
	
	protected void saveWidgetValues() {
		super.saveWidgetValues();
	}
	
	protected ITreeContentProvider getFileProvider() {
		return null;
	}

	protected ITreeContentProvider getFolderProvider() {
		return null;
	}
	
	/**
	 * Every key used on this page, including the derived combo keys, is looked up through the
	 * plugin's shared resource lookup.
	 */
	private static String getText(String key) {
		return ResToolsPlugin.getResourceString(key);
	}


}
