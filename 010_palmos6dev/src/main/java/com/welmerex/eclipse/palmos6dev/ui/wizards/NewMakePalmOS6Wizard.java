/*
 * Wizard for makefile-based PalmOS Protein projects that fills in the generic project wizard with
 * PalmOS 6 specifics. Its titles, descriptions and code-set labels come from the plugin's resource
 * strings. The superclass drives the run: doRun passes it the plugin's SDK contributor and then
 * adds the Protein nature to the new project. The other methods feed the superclass the project
 * data, preference provider, binary parsers, discovered-path command and eight code sets.
 */
package com.welmerex.eclipse.palmos6dev.ui.wizards;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmos6dev.PalmOSProteinNature;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6BasicApp;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6BasicLib;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6DatabaseMakefile;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6MakefileApp;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6MakefileStaticLib;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6SampleApp;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6SharedLibMetaData;
import com.welmerex.eclipse.palmos6dev.codesets.PalmOS6SimpleApp;
import com.welmerex.eclipse.palmos6dev.projects.IPalmOSProteinProject;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetExtensionData;
import com.welmerex.eclipse.palmoscore.codesets.PreferenceDataProvider;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;
import com.welmerex.eclipse.palmoscore.ui.wizards.NewMakePalmOSProjectWizard;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NewMakePalmOS6Wizard
    extends NewMakePalmOSProjectWizard {
    // Information provided by wizard
    private static final String WZ_TITLE = "Wizard.title"; //$NON-NLS-1$
    private static final String WZ_DESC = "Wizard.description"; //$NON-NLS-1$
    /**
     * Bundle-relative path of the banner image, resolved against this plugin's bundle in init.
     */
    private static final String IMAGE_FILE = "icons/wizban.gif"; //$NON-NLS-1$

    // Titles and descriptions of code sets used in wizard
    private static final String WZ_MAKE_TITLE = "PalmOS6MakefileApp.title"; //$NON-NLS-1$
    /**
     * The makefile title and description keys are reused by three code sets in getCodeSets
     * (application, shared library and static library), which differ only in their type string and
     * code set object.
     */
    private static final String WZ_MAKE_DESC = "PalmOS6MakefileApp.description"; //$NON-NLS-1$
    private static final String WZ_BASIC_TITLE = "PalmOS6BasicApp.title"; //$NON-NLS-1$
    private static final String WZ_BASIC_DESC = "PalmOS6BasicApp.description"; //$NON-NLS-1$
    private static final String WZ_SIMPLE_TITLE = "PalmOS6SimpleApp.title"; //$NON-NLS-1$
    private static final String WZ_SIMPLE_DESC = "PalmOS6SimpleApp.description"; //$NON-NLS-1$
    private static final String WZ_SAMPLE_TITLE = "PalmOS6SampleApp.title"; //$NON-NLS-1$
    private static final String WZ_SAMPLE_DESC = "PalmOS6SampleApp.description"; //$NON-NLS-1$
    private static final String WZ_BASIC_LIB_TITLE = "PalmOS6BasicLib.title"; //$NON-NLS-1$
    private static final String WZ_BASIC_LIB_DESC = "PalmOS6BasicLib.description"; //$NON-NLS-1$
    private static final String WZ_PDB_MAKEFILE_TITLE = "PalmOS6PDBMakefile.title"; //$NON-NLS-1$
    /**
     * The database makefile keys label the "pdb" code set, the only one of that type.
     */
    private static final String WZ_PDB_MAKEFILE_DESC = "PalmOS6PDBMakefile.description"; //$NON-NLS-1$

    /**
     * Title and description are resolved through the plugin's resource strings before reaching the
     * superclass.
     */
    public NewMakePalmOS6Wizard() {
	super(PalmOS6Plugin.getResourceString(WZ_TITLE), PalmOS6Plugin
		.getResourceString(WZ_DESC));
	
	// Enables the database project choice on the inherited options page; it pairs with the "pdb"
	// entry at index 7 of getCodeSets.
	palmOSOptionsPage.allowDatabaseProject(true);
    }


    public void init(IWorkbench workbench, IStructuredSelection selection) {
	// The superclass init runs first so this banner image replaces any default it sets.
	super.init(workbench, selection);
	setDefaultPageImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
		PalmOS6Plugin.getDefault().getBundle().getSymbolicName(), IMAGE_FILE));
    }

    protected void doRun(IProgressMonitor pm) throws CoreException {
	// Unlike the discovered-path getters, a CoreException from getSDKContributor is not caught
	// here and aborts the run.
	super.doRun(PalmOS6Plugin.getDefault().getSDKContributor(), pm);
	// The nature is added only after the superclass has created the project behind
	// getProjectHandle; the sub-monitor takes one tick of the parent monitor.
	PalmOSProteinNature.addNature(getProjectHandle(), new SubProgressMonitor(pm, 1));
    }
    
    /**
     * In addition to the normal values, we also set the OS API and SDK id.
     */
    public Map getProjectDataValues() {
		// The superclass map is extended in place, so any SDK or OS_API value it already held is
		// overwritten by Map.put.
		Map data = super.getProjectDataValues();
		data.put("SDK", PalmOS6Plugin.getSDKId());
		data.put("OS_API", IPalmOSProteinProject.TARGET_OS_API_PROTEIN);
		
		return data;
	}
    
	public IProjectDataProvider getPreferenceDataProvider() {
		// Preferences are looked up under the Protein OS API name, the same string stored as
		// OS_API above.
		return new PreferenceDataProvider(IPalmOSProteinProject.TARGET_OS_API_PROTEIN);
	}
	
	/**
	 * Two CDT binary parser ids are returned, one for PE binaries and one for ELF binaries.
	 */
	public String[] getBinaryParsers() {
		return new String[] { 
				"org.eclipse.cdt.core.Cygwin_PE", //$NON-NLS-1$
				"org.eclipse.cdt.core.ELF" //$NON-NLS-1$
	        };
	}
	
	/**
	 * Get the arguments for the discovered paths command, as provided by the
	 * SDK contributor, or null if they cannot be obtained.
	 */
	public String getDiscoveredPathsArguments() {
		// Stays null if the contributor cannot be obtained, so callers must handle a null result.
		String discoveredPathsArgs = null;
		try {
			ISDKContributor sdkContributor = PalmOS6Plugin.getDefault().getSDKContributor();
			// Whatever the contributor returns, including null, is passed through unchanged.
			discoveredPathsArgs = sdkContributor.getDiscoveredPathSymbolsCommandArguments();
		} catch (CoreException e) {
			CorePlugin.log(e);
		}
		return discoveredPathsArgs;
	}

	/**
	 * Get the command which should be run to generate the scanner config
	 * discovered paths symbols, as provided by the SDK contributor, or null
	 * if it cannot be obtained.
	 */
	public String getDiscoveredPathsCommand() {
		// Same fallback as getDiscoveredPathsArguments: null when the contributor lookup fails.
		String discoveredPathsCmd = null;
		try {
			ISDKContributor sdkContributor = PalmOS6Plugin.getDefault().getSDKContributor();
			discoveredPathsCmd = sdkContributor.getDiscoveredPathSymbolsCommand();
		} catch (CoreException e) {
			CorePlugin.log(e);
		}
		return discoveredPathsCmd;
	}
	
	/**
	 * Get the code sets that are available by default for a PalmOS/Protein project.
	 */
    public CodeSetExtensionData[] getCodeSets() {
        // Fixed size of eight, so adding a code set means raising this size and using the next
        // index.
        CodeSetExtensionData[] codeSets = new CodeSetExtensionData[8];

        // Indices 0 to 3 are application code sets, all of type "appl".
        codeSets[0] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_MAKE_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_MAKE_DESC), "appl", //$NON-NLS-1$ 
        		new PalmOS6MakefileApp());
        codeSets[1] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_BASIC_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_BASIC_DESC),	"appl", //$NON-NLS-1$
                new PalmOS6BasicApp());
        codeSets[2] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_SIMPLE_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_SIMPLE_DESC), "appl", //$NON-NLS-1$
                new PalmOS6SimpleApp());
        codeSets[3] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_SAMPLE_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_SAMPLE_DESC), "appl", //$NON-NLS-1$
                new PalmOS6SampleApp());
        // Shared library entry reusing the makefile title and description, told apart from index 0
        // only by the "slib" type.
        codeSets[4] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_MAKE_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_MAKE_DESC), "slib", //$NON-NLS-1$
                new PalmOS6SharedLibMetaData());
        codeSets[5] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_BASIC_LIB_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_BASIC_LIB_DESC), "slib", //$NON-NLS-1$
                new PalmOS6BasicLib());
        // Static library entry with the same makefile labels but type "lib".
        codeSets[6] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_MAKE_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_MAKE_DESC), "lib", //$NON-NLS-1$
                new PalmOS6MakefileStaticLib());
        // Database entry of type "pdb", offered because the constructor allows database projects.
        codeSets[7] = new CodeSetExtensionData(PalmOS6Plugin.getResourceString(WZ_PDB_MAKEFILE_TITLE),
        		PalmOS6Plugin.getResourceString(WZ_PDB_MAKEFILE_DESC), "pdb", //$NON-NLS-1$
                new PalmOS6DatabaseMakefile());

        return codeSets;
    }
}
