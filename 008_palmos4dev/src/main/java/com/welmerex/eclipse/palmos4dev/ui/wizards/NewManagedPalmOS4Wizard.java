/*
 * Creates Palm OS 4 managed-build projects by layering 68K-specific choices onto the generic
 * managed Palm OS project wizard. The constructor and init supply localized text and a banner
 * image from this plug-in, getProjectDataValues tags the project data with the SDK id and the 68K
 * OS API, and getCodeSets lists the starting templates grouped by project kind. The target getters
 * name one build target id per kind, with none for databases. doRun lets the base wizard build the
 * project first and only then adds the 68K managed nature to the resulting project handle.
 */
package com.welmerex.eclipse.palmos4dev.ui.wizards;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmos4dev.PalmOS68KManagedNature;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4BasicAppNoMakefile;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SampleAppNoMakefile;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SharedLibMetaData;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SharedLibNoMakefile;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SimpleAppNoMakefile;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KProject;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetExtensionData;
import com.welmerex.eclipse.palmoscore.codesets.EmptyCodeSet;
import com.welmerex.eclipse.palmoscore.ui.wizards.NewManagedPalmOSProjectWizard;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <code>NewManagedPalmOS4Wizard</code> is used to create the Palm OS 4 managed
 * projects that contribute code to the given Palm OS Project.
 */
public class NewManagedPalmOS4Wizard extends NewManagedPalmOSProjectWizard {

	private static final String WZ_TITLE = "ManagedWizard.title";
	private static final String WZ_DESC = "ManagedWizard.description";
	private static final String IMAGE_FILE = "icons/wizban.gif";
	/**
	 * Target ids handed out by the three non-empty target getters below, each wrapped as the sole
	 * element of a new array.
	 */
	private static final String APPLICATION_TARGET = "com.welmerex.eclipse.palmos4dev.target.m68k_palmos.exe"; 
	private static final String SHARED_LIB_TARGET = "com.welmerex.eclipse.palmos4dev.target.m68k_palmos.slib"; 
	private static final String STATIC_LIB_TARGET =  "com.welmerex.eclipse.palmos4dev.target.m68k_palmos.lib"; 
		
	private static final String WZ_BASIC_TITLE = "PalmOS4BasicApp.title";
	private static final String WZ_BASIC_DESC = "PalmOS4BasicApp.description";
	private static final String WZ_SIMPLE_TITLE = "PalmOS4SimpleApp.title";
	private static final String WZ_SIMPLE_DESC = "PalmOS4SimpleApp.description";
	private static final String WZ_SAMPLE_TITLE = "PalmOS4SampleApp.title";
	private static final String WZ_SAMPLE_DESC = "PalmOS4SampleApp.description";	

	//	Shared Library
	private static final String WZ_SHARED_LIB_TITLE= "PalmOS4SharedLib.title";
	private static final String WZ_SHARED_LIB_DESC= "PalmOS4SharedLib.description";
	
	//	Code Set titles/descriptions
	private static final String WZ_METADATA_TITLE = "PalmOS4ManagedMetaData.title";
	private static final String WZ_METADATA_DESC = "PalmOS4ManagedMetaData.description";
	
	/**
	 * Creates a new wizard for ManagedBuild PalmOS 4 projects.
	 */
	public NewManagedPalmOS4Wizard() {
		// The two keys are resolved through the plug-in's resource strings before reaching the
		// base constructor, so the base wizard receives display text rather than keys.
		super(PalmOS4Plugin.getResourceString(WZ_TITLE), PalmOS4Plugin.getResourceString(WZ_DESC));
	}


	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		// The banner is loaded after the base init so it is set on top of whatever the base init
		// configured.
		setDefaultPageImageDescriptor(getImageDescriptor(IMAGE_FILE));
	}

	/**
	 * @brief Get an image descriptor from a relative path within this
	 * plug-in.
	 * 
	 * @param relativePath A relative path within this plug-in
	 * @return the relative path image descriptor
	 */
	private ImageDescriptor getImageDescriptor(String relativePath) {
		// Resolves relativePath inside this plug-in's own bundle, identified by its symbolic name.
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				PalmOS4Plugin.getDefault().getBundle().getSymbolicName(),
				relativePath);
	}
	
	@Override
	public Map getProjectDataValues() {
		// Adds the SDK id and the 68K OS API under the SDK and OS_API keys; Map.put replaces any
		// value the base map already held for those keys.
		Map map = super.getProjectDataValues();
		map.put("SDK", PalmOS4Plugin.getSDKId());
		map.put("OS_API", IPalmOS68KProject.TARGET_OS_API_68K);
		return map;
	}


	@Override
	public CodeSetExtensionData[] getCodeSets() {
		// The size must equal the number of entries filled below, seven: four "appl", two "slib"
		// and one "lib". Adding an entry without raising it throws ArrayIndexOutOfBoundsException,
		// and a larger size leaves null slots at the end.
		CodeSetExtensionData[] codeSets = new CodeSetExtensionData[7];

		int	index=0;
		
		// Each project kind starts with a metadata-only entry using the same title and
		// description; for "appl" and "lib" it carries an EmptyCodeSet, while "slib" uses the
		// shared-library metadata set.
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_METADATA_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_METADATA_DESC), 
				"appl",
				new EmptyCodeSet());     
		
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_BASIC_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_BASIC_DESC), 
				"appl",
				new PalmOS4BasicAppNoMakefile());
		
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_SIMPLE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_SIMPLE_DESC), 
				"appl",
				new PalmOS4SimpleAppNoMakefile());

		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_SAMPLE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_SAMPLE_DESC), 
				"appl", 
				new PalmOS4SampleAppNoMakefile());
		
		// Shared Library Template Code Sets
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_METADATA_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_METADATA_DESC), 
				"slib",
				new PalmOS4SharedLibMetaData());    
		
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_SHARED_LIB_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_SHARED_LIB_DESC), 
				"slib",
				new PalmOS4SharedLibNoMakefile());

		// Static Library Template Code Sets
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_METADATA_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_METADATA_DESC), 
				"lib",
				new EmptyCodeSet());
		
		return codeSets;	
	}		

	@Override
	protected void doRun(IProgressMonitor monitor) throws CoreException {
		// The nature is added only after the base run returns; if it throws CoreException, the
		// project gets no 68K managed nature, and the sub-monitor takes one tick of the parent's
		// work.
		super.doRun(monitor);
		PalmOS68KManagedNature.addNature(getProjectHandle(), new SubProgressMonitor(monitor, 1));
	}

	public String[] getApplicationTargets() {
		return new String[]{APPLICATION_TARGET};
	}

	public String[] getSharedLibraryTargets() {
		return new String[]{SHARED_LIB_TARGET};
	}

	public String[] getStaticLibraryTargets() {
		return new String[]{STATIC_LIB_TARGET};
	}


	/**
	 * No "pdb" code sets are listed above either, so no database project kind is offered by this
	 * wizard.
	 */
	public String[] getDatabaseTargets() {
		// This implementation does not provide any database targets
		return new String[0];
	}
}
