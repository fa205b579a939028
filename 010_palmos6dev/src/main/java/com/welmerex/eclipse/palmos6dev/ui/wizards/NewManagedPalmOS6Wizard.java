/*
 * Wizard for managed-build PalmOS Protein projects, built on the generic managed project wizard.
 * The superclass asks it for project data, code sets and build target ids; each target group pairs
 * a device id with a simulator id. After the superclass run creates the project, doRun adds the
 * managed Protein nature. No database build targets are offered, and the code sets use no-makefile
 * variants plus an empty static-library set.
 */
package com.welmerex.eclipse.palmos6dev.ui.wizards;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmos6dev.PalmOSProteinManagedNature;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6AppMetaData;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6BasicAppNoMakefile;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6BasicLibNoMakefile;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6SampleAppNoMakefile;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6SharedLibMetaDataNoMakefile;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6SimpleAppNoMakefile;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinProject;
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

public class NewManagedPalmOS6Wizard
	extends NewManagedPalmOSProjectWizard {

	private static final String WZ_TITLE = "ManagedWizard.title"; //$NON-NLS-1$
	private static final String WZ_DESC = "ManagedWizard.description"; //$NON-NLS-1$
	private static final String IMAGE_FILE = "icons/wizban.gif"; //$NON-NLS-1$

	// Build target ids for device and simulator
	private static final String APPLICATION_TARGET = "com.welmerex.eclipse.palmos6dev.target.protein.device.exe"; //$NON-NLS-1$
	/**
	 * Each device target id is paired with the simulator id of the same kind in the target getters
	 * below.
	 */
	private static final String SHARED_LIB_TARGET = "com.welmerex.eclipse.palmos6dev.target.protein.device.slib"; //$NON-NLS-1$
	private static final String STATIC_LIB_TARGET = "com.welmerex.eclipse.palmos6dev.target.protein.device.lib"; //$NON-NLS-1$
	private static final String SIM_APPLICATION_TARGET = "com.welmerex.eclipse.palmos6dev.target.protein.simulator.exe"; //$NON-NLS-1$
	private static final String SIM_SHARED_LIB_TARGET = "com.welmerex.eclipse.palmos6dev.target.protein.simulator.slib"; //$NON-NLS-1$
	private static final String SIM_STATIC_LIB_TARGET = "com.welmerex.eclipse.palmos6dev.target.protein.simulator.lib"; //$NON-NLS-1$

	// Titles and descriptions of code sets used in wizard
	private static final String WZ_BASIC_TITLE = "PalmOS6BasicApp.title"; //$NON-NLS-1$
	private static final String WZ_BASIC_DESC = "PalmOS6BasicApp.description"; //$NON-NLS-1$
	private static final String WZ_SIMPLE_TITLE = "PalmOS6SimpleApp.title"; //$NON-NLS-1$
	private static final String WZ_SIMPLE_DESC = "PalmOS6SimpleApp.description"; //$NON-NLS-1$
	private static final String WZ_SAMPLE_TITLE = "PalmOS6SampleApp.title"; //$NON-NLS-1$
	private static final String WZ_SAMPLE_DESC = "PalmOS6SampleApp.description"; //$NON-NLS-1$
	private static final String WZ_BASIC_LIB_TITLE = "PalmOS6BasicLib.title"; //$NON-NLS-1$
	private static final String WZ_BASIC_LIB_DESC = "PalmOS6BasicLib.description"; //$NON-NLS-1$
	/**
	 * These keys point at the PalmOS6MakefileApp resource strings and label both metadata code
	 * sets, the application one and the shared library one.
	 */
	private static final String WZ_METADATA_TITLE = "PalmOS6MakefileApp.title"; //$NON-NLS-1$
	private static final String WZ_METADATA_DESC = "PalmOS6MakefileApp.description"; //$NON-NLS-1$
	/**
	 * Labels the empty code set at index 6, the only "lib" entry.
	 */
	private static final String WZ_EMPTY_TITLE = "PalmOS6EmptyProject.title"; //$NON-NLS-1$
	private static final String WZ_EMPTY_DESC = "PalmOS6EmptyProject.description"; //$NON-NLS-1$

	public NewManagedPalmOS6Wizard() {
		// Unlike the makefile wizard, this constructor does not enable the database project
		// option.
		super(PalmOS6Plugin.getResourceString(WZ_TITLE),
				PalmOS6Plugin.getResourceString(WZ_DESC));
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		// The superclass init runs first so this banner image replaces any default it sets.
		setDefaultPageImageDescriptor(getImageDescriptor(IMAGE_FILE));
	}
	
	private ImageDescriptor getImageDescriptor(String fileName) {
		// Resolves the file relative to this plugin's bundle, found through its symbolic name.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PalmOS6Plugin.getDefault().getBundle().getSymbolicName(), fileName);
	}

	/**
	 * In addition to the normal values, we also set the OS API and SDK id.
	 */
	public Map getProjectDataValues() {
		// The superclass map is extended in place; existing SDK or OS_API entries are overwritten.
		Map data = super.getProjectDataValues();
		data.put("SDK", PalmOS6Plugin.getSDKId()); //$NON-NLS-1$
		data.put("OS_API", IPalmOSProteinProject.TARGET_OS_API_PROTEIN); //$NON-NLS-1$

		return data;
	}
	
	protected void doRun(IProgressMonitor pm) throws CoreException {
		// The superclass run is called without an SDK contributor and must finish first, because
		// the nature is added to the project it creates.
		super.doRun(pm);
		// The sub-monitor takes one tick of the parent progress monitor for adding the nature.
		PalmOSProteinManagedNature.addNature(getProjectHandle(), new SubProgressMonitor(pm, 1));
	}

	public CodeSetExtensionData[] getCodeSets() {
		// Seven entries with no "pdb" type, matching the empty list of database targets.
		CodeSetExtensionData[] codeSets = new CodeSetExtensionData[7];

		codeSets[0] = new CodeSetExtensionData(PalmOS6Plugin
				.getResourceString(WZ_METADATA_TITLE), PalmOS6Plugin
				.getResourceString(WZ_METADATA_DESC), "appl", //$NON-NLS-1$
				new PalmOS6AppMetaData());
		codeSets[1] = new CodeSetExtensionData(PalmOS6Plugin
				.getResourceString(WZ_BASIC_TITLE), PalmOS6Plugin
				.getResourceString(WZ_BASIC_DESC), "appl", //$NON-NLS-1$
				new PalmOS6BasicAppNoMakefile());
		codeSets[2] = new CodeSetExtensionData(PalmOS6Plugin
				.getResourceString(WZ_SIMPLE_TITLE), PalmOS6Plugin
				.getResourceString(WZ_SIMPLE_DESC), "appl", //$NON-NLS-1$
				new PalmOS6SimpleAppNoMakefile());
		codeSets[3] = new CodeSetExtensionData(PalmOS6Plugin
				.getResourceString(WZ_SAMPLE_TITLE), PalmOS6Plugin
				.getResourceString(WZ_SAMPLE_DESC), "appl", //$NON-NLS-1$
				new PalmOS6SampleAppNoMakefile());
		// Shared library metadata reuses the metadata labels of index 0 and differs by its "slib"
		// type.
		codeSets[4] = new CodeSetExtensionData(PalmOS6Plugin
				.getResourceString(WZ_METADATA_TITLE), PalmOS6Plugin
				.getResourceString(WZ_METADATA_DESC), "slib", //$NON-NLS-1$
				new PalmOS6SharedLibMetaDataNoMakefile());
		codeSets[5] = new CodeSetExtensionData(PalmOS6Plugin
				.getResourceString(WZ_BASIC_LIB_TITLE), PalmOS6Plugin
				.getResourceString(WZ_BASIC_LIB_DESC), "slib", //$NON-NLS-1$
				new PalmOS6BasicLibNoMakefile());
		// A static-library project starts from the empty code set, not from template sources.
		codeSets[6] = new CodeSetExtensionData(PalmOS6Plugin
				.getResourceString(WZ_EMPTY_TITLE), PalmOS6Plugin
				.getResourceString(WZ_EMPTY_DESC), "lib", //$NON-NLS-1$
				new EmptyCodeSet());

		return codeSets;
	}

	public String[] getApplicationTargets() {
		// Device id first, then simulator id, as in the other two target getters.
		return new String[] { APPLICATION_TARGET, SIM_APPLICATION_TARGET };
	}

	public String[] getSharedLibraryTargets() {
		return new String[] { SHARED_LIB_TARGET, SIM_SHARED_LIB_TARGET };
	}

	public String[] getStaticLibraryTargets() {
		return new String[] { STATIC_LIB_TARGET, SIM_STATIC_LIB_TARGET };
	}

	public String[] getDatabaseTargets() {
		// An empty array rather than null, so callers can iterate without a null check.
		return new String[0];
	}
}
