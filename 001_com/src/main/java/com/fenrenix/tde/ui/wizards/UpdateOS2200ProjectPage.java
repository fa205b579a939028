package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.ElementSelectionObjectComparator;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * This class creates the User Interface for the UpdateOS2200Project Wizard's Page 1
 *
 */

@SuppressWarnings("unused")
public class UpdateOS2200ProjectPage extends WizardPage {

	private boolean finishOk = true;

	private ElementSelection eltSelection;
	private IProject project;

	/*
	 * ArrayList which contains the array list of elements and links
	 */
	private ArrayList infolist;

	private InfoPack infPack;
	/*
	 * LoginAccount parameter
	 */
	private String loginName;

	private LoginAccount ll;

	/*
	 * Work file taken from the wizard
	 */
	private String workFile;

	/*
	 * CIFS Machine Name where the workFile belongs.
	 */
	private String cifsHost;

	/*
	 * Qualified file used in the cache key
	 */
	private String qualFile;

	/**
	 * Constructor which simply call the super class constructor
	 */
	public UpdateOS2200ProjectPage(String pageName) {
		super(pageName);
	}

	/**
	 * Constructor which simply call the super class constructor with the
	 * following arguments
	 *
	 * @param pageName
	 *            the name of the page
	 * @param title
	 *            the title for this wizard page
	 * @param titleImage
	 *            the image descriptor object for this wizard, or null if none
	 */

	public UpdateOS2200ProjectPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite
	 *      parent)
	 */
	public void createControl(Composite parent) {
		/*
		 * Creates the output Composite in which to place the widgets for this
		 * wizard page.
		 */
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());

		initializeDialogUnits(parent);
		/*
		 * Eclipse hyper linked help
		 */
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(composite, "com.fenrenix.tde.ui.context_update_os22200_projects_screen_help");

		/*
		 * Layout the output composite.
		 */
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(770));

		// eltSelection must exist before setVisible runs, since setVisible fills it with the
		// element list.
		this.createEltSelector(composite);

		setErrorMessage(null);
		setMessage(null);
		// setControl comes last so the page is only registered once its widgets are built.
		setControl(composite);
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizardPage#setVisible(boolean visible)
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			IProject project = ((UpdateOS2200ProjectContents) getWizard()).getProject();
			long stat = 0;
			try {
				stat = OS2200ProjectUpdate.connectOS2200(project, true);
				// A nonzero status means the connection failed. The page is marked incomplete, the
				// message is shown and also left as an error marker on the project, and the
				// element list is not read.
				if (stat != 0) {
					setErrorMessage(OS2200FileInterface
							.getConnectErrorMsg(stat, project));
					HashMap attributes = new HashMap();
					attributes.put(IMarker.SEVERITY, new Integer(
							IMarker.SEVERITY_ERROR));
					MarkerUtilities.setMessage(attributes, getErrorMessage());
					OS2200CorePlugin.logger.info(getErrorMessage());
					try {
						MarkerUtilities.createMarker(project, attributes,
								IMarker.PROBLEM);
					} catch (Exception ex) {
						OS2200CorePlugin.logger.warn(
								"Exception from createMarker", ex);
					}
					setPageComplete(false);
					return;
				}
			} catch (Exception ex) {
				OS2200CorePlugin.logger.warn("Exception from connectOS2200", ex);
				setErrorMessage(ex.toString());
				setPageComplete(false);
				return;
			}

			loginName = ((UpdateOS2200ProjectContents) getWizard())
					.getHostName();
			ll = LoginAccount.getLoginAccount(loginName);
			String cifsHost = ll.getHostAccount().getCifsHostId();
			workFile = ((UpdateOS2200ProjectContents) getWizard())
					.getWorkFile();
			String CIFSDir = OS2200FileInterface.getCIFSDir(project);

			setDescription(Messages
					.getString("UpdateOS2200ProjectContents.4", workFile));
			File cifs = null;
			Properties props = null;
			try {
				props = OS2200ProjectUpdate.getProperties(project);
			} catch (CoreException e2) {
				e2.printStackTrace();
			}

			OS2200ProjectUpdate.Share shareState = OS2200ProjectUpdate
					.getShareState(project);
			switch (shareState) {
			case stdShare:
				cifs = new File(CIFSDir);
				break;

			case cstShare:
				cifs = new File(CIFSDir);
				break;

			case nShare:
				// In the nShare case the directory is cut back to the part before the first "STD#"
				// or "SHARED#" segment, so "\\HOST\PROJ\STD#A" becomes "\\HOST\PROJ\". Without
				// either marker a share path "\\host\share\" is built from the CIFS host and the
				// ProjectShare property.
				if (CIFSDir.contains("STD#")) {
					CIFSDir = CIFSDir.substring(0, CIFSDir.indexOf("STD#")); //$NON-NLS-1$
				} else if (CIFSDir.contains("SHARED#")) { //$NON-NLS-1$
					CIFSDir = CIFSDir.substring(0, CIFSDir
							.indexOf("SHARED#")); //$NON-NLS-1$
				} else {
					if (props == null) {
						setErrorMessage(Messages.getString(
								"NewOS2200ProjectPageOne.10", workFile, cifsHost));
						setPageComplete(false);
						return;
					}
					String hostName = ll.getHostAccount().getCifsHostId();
					CIFSDir = "\\\\"
							+ hostName
							+ "\\"
							+ props.getProperty("ProjectShare")
							+ "\\";
				}
				cifs = new File(CIFSDir);
				break;

			default:
				break;
			}

			Path CIFSPath = new Path(cifs.getPath());

			// resolve the full project path from the CIFS path
			Path projPath = TDECoreUtilities.getFullProjectpath(CIFSPath);
			List<String> tocList = TDECoreUtilities.readTOC(projPath.toFile()
					.getAbsoluteFile());
			List<ElementSelectionObject> cifsTOCList = new ArrayList<ElementSelectionObject>(
					tocList.size());
			for (String item : tocList) {
				ElementSelectionObject eso = new ElementSelectionObject(item,
						"", "");
				cifsTOCList.add(eso);
			}
			eltSelection.setLastRefreshedLabel(CIFSPath, projPath.toFile());
			InfoPack ipk = new InfoPack();
			ipk.setQSFName(workFile);
			// The TOC entries are sorted before they are handed over, so the element list follows
			// the comparator's order rather than the TOC file's order.
			Collections.sort(cifsTOCList, new ElementSelectionObjectComparator());
			// The cast holds because cifsTOCList was created as an ArrayList.
			ipk.setInfoList((ArrayList) cifsTOCList);
			// Add the element list to the project properties which really links
			// the project
			infPack = OS2200FileInterface.lnkProjWithElementNames(project, ipk);
			infolist = infPack.getInfoList();
			// This replaces the description set from the wizard's work file with the QSF name
			// returned by the link step.
			setDescription(Messages.getString("NewOS2200ProjectWizard.10",
					infPack.getQSFName()));
			// A null info list means the elements could not be linked. The error is shown and
			// finishOk is cleared, so canFinish returns false from then on.
			if (infolist != null) {
				eltSelection.initialize(infolist,
						1, project, CIFSPath, true);
			} else {
				setErrorMessage(Messages.getString(
						"NewOS2200ProjectPageOne.10", workFile, cifsHost));
				finishOk = false;
			}

		}
	}

	/**
	 * Allows the selection after the contents (elements) finish downloading
	 */
	public boolean canFinish() {

		return finishOk;
	}

	/**
	 * Create a new composite to display the Element section. This particular
	 * composite can also be used to select some links
	 *
	 * @param parent
	 *            the parent composite
	 */

	private void createEltSelector(Composite parent) {

		eltSelection = new ElementSelection(parent, workFile, SWT.NONE);

	}

	/**
	 * gets the selected Element names
	 *
	 * @return the arraylist of selected element names
	 */
	public ArrayList getElementNames() {
		return eltSelection.getElementNames();
	}

	/**
	 * gets the array list of selected Links
	 *
	 * @return the array list of selected links
	 */
	public ArrayList getLinkNames() {
		return eltSelection.getLinkNames();
	}

	/**
	 * @return the list of ElementSelectionObjects (both checked and unchecked)
	 */
	public ArrayList getESOList() {
		return eltSelection.getESOList();
	}

	private void fetchDataAndCache(String loginName, String workFile) {
		try {
			infPack = OS2200FileInterface.getInfo(project, loginName, workFile);
			InfoPack ipk = new InfoPack(infPack);
			// The cache key has the form "cifsHost#qualFile#NamesWithSubTypes" and is built from
			// the fields, not from the method's parameters.
			infoPackCache.put(cifsHost + "#" + qualFile + "#"
					+ "NamesWithSubTypes", ipk); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CacheException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The host name is appended to the caller's buffer, which works as a second return value next
	 * to the work file.
	 */
	private String getWorkFileAndLogin(StringBuffer loginName) {
		loginName
				.append(((UpdateOS2200ProjectContents) getWizard())
						.getHostName());
		String workFile = ((UpdateOS2200ProjectContents) getWizard())
				.getWorkFile();
		return workFile;
	}

	private static JCS infoPackCache;
	private static Cache cacheObject = null;
	private static final String REGION = "ELEMENT_LIST";

}
