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
 * Add existing OS2200 source code to the OS2200 project
 * 
 */

public class UpdateOS2200ProjectPage extends WizardPage {
	private boolean finishOk = true;
	private ElementSelection eltSelection;
	private IProject project;
	private ArrayList infolist;
	private InfoPack infPack;
	private String loginName;
    private LoginAccount ll;
	private String workFile;
	private String cifsHost;
	private String qualFile;
	private static JCS infoPackCache;
	private static Cache cacheObject = null;
	private final static String REGION = "ELEMENT_LIST";

	public UpdateOS2200ProjectPage(java.lang.String pageName) {
		super(pageName);
	}

	public UpdateOS2200ProjectPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	// Create screen controls
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		//  Set the font from the parent
		composite.setFont(parent.getFont());

		// set the help from the plugin
		initializeDialogUnits(parent);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.context_update_os22200_projects_screen_help");

		// Set layout for screen
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		composite.setLayoutData(gridData);

		// Create screen displays
		createEltSelector(composite);
		// Force initial messages to not display
		setErrorMessage(null);
		setMessage(null);
		
        setControl(composite); 

	}
	
	/**
	 * Runs the host work each time the page becomes visible, so the connection, element list and
	 * error state are refreshed on every entry, not once at creation.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) { // Indicates this window has been rendered on the screen, time to change something
	        IProject project = ((UpdateOS2200ProjectContents)getWizard()).getProject();
	        // Verify connection status
	        try {
	            // Any nonzero status means the connection failed; the page then shows the mapped
	            // message, records it as an error problem marker on the project and stays
	            // incomplete.
	            long stat = OS2200ProjectUpdate.connectOS2200(project, true);
	            if (stat != 0) {
	                setErrorMessage(OS2200FileInterface.getConnectErrorMsg(stat, project));
	                HashMap attributes = new HashMap();
	                attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
	                MarkerUtilities.setMessage(attributes, getErrorMessage());
	                OS2200CorePlugin.logger.info(getErrorMessage());
	                try {
	                    // A marker failure is only logged, so the error message still stays on the
	                    // page.
	                    MarkerUtilities.createMarker(project, attributes, IMarker.PROBLEM);
	                } catch (Exception ex) {
	                    OS2200CorePlugin.logger.warn("Exception from createMarker", ex);
	                }
	                setPageComplete(false);
	                return;
	            }
	        } catch (Exception e) {
	            setPageComplete(false);
	            return;
	        }
	           
	        loginName = ((UpdateOS2200ProjectContents)(this.getWizard())).getHostName();
	        ll = LoginAccount.getLoginAccount(loginName);
	        // This local value, not the cifsHost field, is what the no-elements error message
	        // reports.
	        String cifsHost = ll.getHostAccount().getCifsHostId();
	        workFile = ((UpdateOS2200ProjectContents)(this.getWizard())).getWorkFile();
			String CIFSDir = OS2200FileInterface.getCIFSDir(project);
	        this.setDescription(Messages.getString("UpdateOS2200ProjectContents.4", new String[] { workFile }));
       
 	       	       
	        File cifs = null;
	        Properties props = null;
			try {
				props = OS2200ProjectUpdate.getProperties(project);
			} catch (CoreException e) {
				e.printStackTrace();
			}
	        OS2200ProjectUpdate.Share shareState = OS2200ProjectUpdate.getShareState(project);
	        switch(shareState){
				case stdShare:
					cifs = new File(CIFSDir);
					break;
				case cstShare: 
					cifs = new File(CIFSDir);
					break;
				// Without a share, the directory is cut back to the part before its STD# or
				// SHARED# segment; failing both, a root of the form \\host\ProjectShare\ is built
				// from the project properties.
				case nShare:
					if (CIFSDir.contains("STD#")){
						CIFSDir = CIFSDir.substring(0, CIFSDir.indexOf("STD#"));
					}else if (CIFSDir.contains("SHARED#")){
						CIFSDir = CIFSDir.substring(0, CIFSDir.indexOf("SHARED#"));
					}else{
						String hostName =  ll.getHostAccount().getCifsHostId();
						CIFSDir = new StringBuilder("\\\\").append(hostName).append("\\").append(props.getProperty("ProjectShare")).append("\\").toString();
					}
					cifs = new File(CIFSDir);
					break;
				default:
					break;
			}			
	        Path CIFSPath = new Path(cifs.getPath());
	        Path projPath = TDECoreUtilities.getFullProjectpath(CIFSPath);
	        List<String> tocList = TDECoreUtilities.readTOC(projPath.toFile().getAbsoluteFile());
			List<ElementSelectionObject> cifsTOCList = new ArrayList<ElementSelectionObject>(tocList.size());
			for (String item : tocList) {
				// Each table-of-contents entry becomes a selection object with empty second and
				// third fields.
				ElementSelectionObject eso = new ElementSelectionObject(item, "", "");
				cifsTOCList.add(eso);
			}
			eltSelection.setLastRefreshedLabel(CIFSPath, projPath.toFile());
			InfoPack ipk = new InfoPack();
	        ipk.setQSFName(workFile);
	        // Sorting happens before the list goes into the InfoPack, so linking and the selector
	        // both see comparator order.
	        Collections.sort(cifsTOCList, new ElementSelectionObjectComparator());
	        ipk.setInfoList((ArrayList)cifsTOCList);
	        infPack = OS2200FileInterface.lnkProjWithElementNames(project,ipk);
	        infolist = infPack.getInfoList();
	        
	        // Replaces the description set above with the QSF name returned from linking, which
	        // may differ from the work file.
	        this.setDescription(Messages.getString("NewOS2200ProjectWizard.10", new String[] { infPack.getQSFName() }));
	        
	        // Only a null list disables finishing; an empty list still initializes the selector.
	        if (infolist != null) {
	    			eltSelection.initialize(infolist, 1, project, CIFSPath, true);
	        } else {
				finishOk = false;
				// Finish not allowed. Host query yielded no elements or query was incorrect.
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", new String[] { workFile, cifsHost }));
				return;
	        }
						    
		}
	}
	
	
	/**
	 * Returns whether the wizard may finish from this page.
	 */
	public boolean canFinish() {

		// Starts true and is only cleared when linking returns no list; nothing sets it back to
		// true.
		return finishOk;
	}
	
	// Display element selection list
	private void createEltSelector(Composite parent) {
		// workFile is only assigned in setVisible, so the selector gets whatever value the field
		// holds when the control is created.
		eltSelection = new ElementSelection(parent, workFile, SWT.NONE);
	}

	// Return ArrayList of Names of all selected elements from element
	// selection list
	public ArrayList getElementNames() {
		return eltSelection.getElementNames();
	}

	// Return ArrayList of corresponding copy Names of all selected elements
	// from element selection list
	public ArrayList getLinkNames() {
		return eltSelection.getLinkNames();
	}

	// Return ArrayList of ElementSelectionObject's of all items from element
	// selection list
	public ArrayList getESOList() {
		return eltSelection.getESOList();
	}

	// Updates the InfoPack object from the host and caches
	// it
	private void fetchDataAndCache(String loginName, String workFile) {
		try {
			infPack = OS2200FileInterface.getInfo(project, loginName, workFile);
			InfoPack ipk = new InfoPack(infPack);
			infoPackCache.put(cifsHost + "#" + qualFile + "#" + "NamesWithSubTypes", ipk);
		} catch (CacheException e) {
			e.printStackTrace();
		}
	}

	// Gets the work file and host name from the wizard
	private String getWorkFileAndLogin(StringBuffer loginName) {
		loginName.append(((UpdateOS2200ProjectContents)(this.getWizard())).getHostName());
		String workFile = ((UpdateOS2200ProjectContents)(this.getWizard())).getWorkFile();
		return workFile;
	}
}
