package com.welmerex.eclipse.palmos4dev.ui.wizards;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmos4dev.PalmOS68KNature;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4BasicApp;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4DatabaseMakefile;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4MakefileApp;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SampleApp;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SharedLib;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SharedLibMakefile;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4SimpleApp;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4StaticLibMakefile;
import com.welmerex.eclipse.palmos4dev.projects.IPalmOS68KProject;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetExtensionData;
import com.welmerex.eclipse.palmoscore.codesets.EmptyCodeSet;
import com.welmerex.eclipse.palmoscore.codesets.PreferenceDataProvider;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.ui.wizards.NewMakePalmOSProjectWizard;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <code>NewMakePalmOS4Wizard</code> is used to create the Palm OS 4 Makefile based
 * projects that contribute code to the given Palm OS Application.
 */
public class NewMakePalmOS4Wizard extends NewMakePalmOSProjectWizard {

	/**
	 * The resource key for the wizard's title
	 */
	private static final String WZ_TITLE = "Wizard.title";

	/**
	 * The resource key for the wizard's description
	 */
	private static final String WZ_DESC = "Wizard.description";
	
	/**
	 * The relative path to the icon used for the wizard
	 */
	private static final String IMAGE_FILE = "icons/wizban.gif";

	/**
	 * The resource key for the Makefile based code set
	 */
	private static final String WZ_MAKE_TITLE = "PalmOS4MakefileApp.title";
	/**
	 * The resource key for the Makefile based code set
	 */
	private static final String WZ_MAKE_DESC = "PalmOS4MakefileApp.description";
	
	/**
	 * The resource key for the Basic Application
	 */
	private static final String WZ_BASIC_TITLE = "PalmOS4BasicApp.title";
	/**
	 * The resource key for the Basic Application
	 */
	private static final String WZ_BASIC_DESC = "PalmOS4BasicApp.description";
	
	/**
	 * The resource key for the Simple Application
	 */
	private static final String WZ_SIMPLE_TITLE = "PalmOS4SimpleApp.title";
	/**
	 * The resource key for the Simple Application
	 */
	private static final String WZ_SIMPLE_DESC = "PalmOS4SimpleApp.description";
	
	/**
	 * The resource key for the Sample Application 
	 */
	private static final String WZ_SAMPLE_TITLE = "PalmOS4SampleApp.title";
	/**
	 * The resource key for the Sample Application 
	 */
	private static final String WZ_SAMPLE_DESC = "PalmOS4SampleApp.description";
	
	/**
	 * The resource key for the Shared Library 
	 */
	private static final String WZ_SHARED_LIB_TITLE= "PalmOS4SharedLib.title";
	/**
	 * The resource key for the Shared Library 
	 */
	private static final String WZ_SHARED_LIB_DESC= "PalmOS4SharedLib.description";
	
	/**
	 * The resource key for an empty CodeSet
	 */
	private static final String WZ_EMPTY_TITLE = "PalmOS4Empty.title";
	/**
	 * The resource key for an empty CodeSet
	 */
	private static final String WZ_EMPTY_DESC = "PalmOS4Empty.description";
	
	/**
	 * The resource key for the PDB Makefile
	 */
	private static final String WZ_PDB_MAKEFILE_TITLE = "PalmOS4PDBMakefile.title";
	/**
	 * The resource key for the PDB Makefile
	 */
	private static final String WZ_PDB_MAKEFILE_DESC = "PalmOS4PDBMakefile.description";
	
	/**
	 * Creates a new wizard for Makefile based PalmOS 4 projects.
	 */
	public NewMakePalmOS4Wizard() {
		// Title and description are looked up by resource key when the wizard is constructed, not
		// when it is shown.
		super(PalmOS4Plugin.getResourceString(WZ_TITLE), PalmOS4Plugin.getResourceString(WZ_DESC));
		// Only the makefile wizard enables database projects, which is why getCodeSets below
		// offers a "pdb" code set; the managed wizard offers none.
		palmOSOptionsPage.allowDatabaseProject(true);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		// Runs after super.init so this plug-in's banner replaces any default from the base
		// wizard; the path is resolved against this bundle's symbolic name.
		setDefaultPageImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				 PalmOS4Plugin.getDefault().getBundle().getSymbolicName(), 
				 IMAGE_FILE));
	}

	@Override
	protected void doRun(IProgressMonitor monitor) throws CoreException {
		// The base run receives the Palm OS 4 SDK contributor. The 68K nature is added afterwards
		// and takes one unit of the parent monitor's work.
		super.doRun(PalmOS4Plugin.getDefault().getSDKContributor(), monitor);
		IProject project = getProjectHandle();
		PalmOS68KNature.addNature(project, new SubProgressMonitor(monitor, 1));
	}
	
	@Override
	public Map getProjectDataValues() {
		// The map from the base class is updated in place; these entries overwrite any existing
		// "SDK" or "OS_API" values.
		Map map = super.getProjectDataValues();
		map.put("SDK", PalmOS4Plugin.getSDKId());
		// Uses the same "68K" value that getPreferenceDataProvider passes, so project data and
		// preference lookup agree on the OS / API.
		map.put("OS_API", IPalmOS68KProject.TARGET_OS_API_68K);
		return map;
	}

	
	@Override
	public IProjectDataProvider getPreferenceDataProvider() {
		return new PreferenceDataProvider(IPalmOS68KProject.TARGET_OS_API_68K);
	}

	@Override
	public String[] getBinaryParsers() {
		// No binary parsers are configured for these projects; every call returns a new, empty
		// array, never null.
		String[] binParsers = new String[0];
		return binParsers; 
	}

	@Override
	public String getDiscoveredPathsArguments() {
		// If the SDK contributor throws, the exception is logged and null is returned, so callers
		// must accept a null argument string.
		String cmd = null;
		try {
			cmd = PalmOS4Plugin.getDefault().getSDKContributor().getDiscoveredPathSymbolsCommandArguments();
		} catch (CoreException e) {
			CorePlugin.log(e);
		}
		
		return (cmd);
	}

	@Override
	public String getDiscoveredPathsCommand() {
		// Same rule as the arguments: a CoreException is logged and turns into a null command.
		String cmd = null;
		
		try {
			cmd = PalmOS4Plugin.getDefault().getSDKContributor().getDiscoveredPathSymbolsCommand();
		} catch (CoreException e) {
			CorePlugin.log(e);
		}
		return (cmd);
	}

	@Override
	public CodeSetExtensionData[] getCodeSets() {
		// The size must equal the number of entries added below: 5 "appl" + 3 "slib" + 2 "lib" + 1
		// "pdb" = 11. An extra entry throws ArrayIndexOutOfBoundsException, and a missing one
		// leaves a trailing null.
		CodeSetExtensionData[] codeSets = new CodeSetExtensionData[11];
		int index = 0;
		
		// The fourth argument is the project type a code set belongs to. The makefile title and
		// description keys are reused for "slib" and "lib" with different code set classes.
		codeSets[index++] =	new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_MAKE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_MAKE_DESC),
				"appl", 
				new PalmOS4MakefileApp());
		
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_EMPTY_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_EMPTY_DESC), 
				"appl",
				new EmptyCodeSet()); 
		
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_BASIC_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_BASIC_DESC), 
				"appl",
				new PalmOS4BasicApp());
		
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_SIMPLE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_SIMPLE_DESC), 
				"appl",
				new PalmOS4SimpleApp());

		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_SAMPLE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_SAMPLE_DESC), 
				"appl", 
				new PalmOS4SampleApp());
		
		// Shared Library Template Code Sets
		codeSets[index++] =	new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_MAKE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_MAKE_DESC),
				"slib", 
				new PalmOS4SharedLibMakefile());
		
		// Each project type gets its own EmptyCodeSet instance rather than a shared one.
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_EMPTY_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_EMPTY_DESC), 
				"slib",
				new EmptyCodeSet()); 

		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_SHARED_LIB_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_SHARED_LIB_DESC), 
				"slib",
				new PalmOS4SharedLib());
		
		// Static Library Template Code Sets
		codeSets[index++] =	new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_MAKE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_MAKE_DESC),
				"lib", 
				new PalmOS4StaticLibMakefile());
		
		codeSets[index++] = new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_EMPTY_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_EMPTY_DESC), 
				"lib",
				new EmptyCodeSet()); 

		// Database Template Code Sets
		codeSets[index++] =	new CodeSetExtensionData(
				PalmOS4Plugin.getResourceString(WZ_PDB_MAKEFILE_TITLE), 
				PalmOS4Plugin.getResourceString(WZ_PDB_MAKEFILE_DESC),
				"pdb", 
				new PalmOS4DatabaseMakefile());
		
		return codeSets;
	}

}
