/*
 * Sets up the shared makefile project wizard for PalmOS5 PNO projects. The constructor turns
 * shared-library projects off and database projects on, and init sets the banner image from this
 * plugin's bundle. The project data map gets this plugin's SDK id and the Garnet OS API. doRun
 * lets the superclass create the project with the PalmOS4 plugin's SDK contributor, then adds the
 * PNO nature to that project. The code set list offers application, library and database
 * templates, keyed by "appl", "lib" and "pdb".
 */
package com.welmerex.eclipse.palmos5dev.ui.wizards;

import com.welmerex.eclipse.palmos4dev.PalmOS4Plugin;
import com.welmerex.eclipse.palmos4dev.codesets.PalmOS4DatabaseMakefile;
import com.welmerex.eclipse.palmos5dev.PalmOS5Plugin;
import com.welmerex.eclipse.palmos5dev.PalmOSPNONature;
import com.welmerex.eclipse.palmos5dev.codesets.PalmOS5MakefileApp;
import com.welmerex.eclipse.palmos5dev.codesets.PalmOS5SimplePNOApp;
import com.welmerex.eclipse.palmos5dev.codesets.PalmOS5StaticLib;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetExtensionData;
import com.welmerex.eclipse.palmoscore.codesets.EmptyCodeSet;
import com.welmerex.eclipse.palmoscore.codesets.PreferenceDataProvider;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.ui.wizards.NewMakePalmOSProjectWizard;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Wizard to create a new PalmOS5 makefile based project
 *  
 */
public class NewMakePalmOS5Wizard extends NewMakePalmOSProjectWizard {

    private static final String WZ_TITLE = "Wizard.title"; //$NON-NLS-1$
    private static final String WZ_DESC = "Wizard.description"; //$NON-NLS-1$

    private static final String IMAGE_FILE = "icons/wizban.gif"; //$NON-NLS-1$

    // Project type
    private static final String WZ_BASIC_TITLE = "PalmOS5MakefileApp.title"; //$NON-NLS-1$
    private static final String WZ_BASIC_DESC = "PalmOS5MakefileApp.description"; //$NON-NLS-1$

    // Project type
    private static final String WZ_SIMPLE_TITLE = "PalmOS5SimplePNOApp.title"; //$NON-NLS-1$
    private static final String WZ_SIMPLE_DESC = "PalmOS5SimplePNOApp.description"; //$NON-NLS-1$

    // Project type
    private static final String WZ_EMPTY_TITLE = "PalmOS5Empty.title"; //$NON-NLS-1$
    private static final String WZ_EMPTY_DESC = "PalmOS5Empty.description"; //$NON-NLS-1$

    private static final String WZ_PDB_MAKEFILE_TITLE = "PalmOS4PDBMakefile.title"; //$NON-NLS-1$
    private static final String WZ_PDB_MAKEFILE_DESC = "PalmOS4PDBMakefile.description"; //$NON-NLS-1$

    public NewMakePalmOS5Wizard() {
        super(PalmOS5Plugin.getResourceString(WZ_TITLE), PalmOS5Plugin.getResourceString(WZ_DESC));
        // palmOSOptionsPage is inherited, so it can only be used here, after the superclass
        // constructor has run.
        palmOSOptionsPage.allowSharedLibProject(false);
        palmOSOptionsPage.allowDatabaseProject(true);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        super.init(workbench, selection);
        // The image path is resolved inside this plugin's bundle, found by its symbolic name.
        setDefaultPageImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
                PalmOS5Plugin.getDefault().getBundle().getSymbolicName(), IMAGE_FILE));
    }

    public Map getProjectDataValues() {
        // Adds to the map the superclass built, so its keys stay and put overwrites any earlier
        // SDK or OS_API value.
        Map projectDataValues = super.getProjectDataValues();
        projectDataValues.put("SDK", PalmOS5Plugin.getSDKId()); //$NON-NLS-1$
        // Same text as IPalmOSPNOProject.TARGET_OS_API_GARNET, written here as a literal.
        projectDataValues.put("OS_API", "Garnet"); //$NON-NLS-1$ //$NON-NLS-2$
        return projectDataValues;
    }

    public IProjectDataProvider getPreferenceDataProvider() {
        // A new provider is built on each call, given the same Garnet name that is used for
        // OS_API.
        return new PreferenceDataProvider("Garnet"); //$NON-NLS-1$
    }

    protected void doRun(IProgressMonitor monitor) throws CoreException {
        // The SDK contributor comes from PalmOS4Plugin, not PalmOS5Plugin. The nature is added
        // only after super.doRun returns, so the project handle points at a created project, and
        // that step takes one unit of the parent monitor's work.
        super.doRun(PalmOS4Plugin.getDefault().getSDKContributor(), monitor);
        PalmOSPNONature.addNature(getProjectHandle(), new SubProgressMonitor(monitor, 1));
    }

    public String[] getBinaryParsers() {
        // Both a PE and an ELF parser id are returned, so binaries in either format can be parsed.
        return new String[] { "org.eclipse.cdt.core.Cygwin_PE", "org.eclipse.cdt.core.ELF" };
    }

    public String getDiscoveredPathsArguments() {
        // Stays null if the contributor throws; the error is only logged, so callers must handle a
        // null argument string.
        String arguments = null;
        try {
            arguments = PalmOS4Plugin.getDefault().getSDKContributor()
                    .getDiscoveredPathSymbolsCommandArguments();
        } catch (CoreException e) {
            CorePlugin.log(e);
        }
        return arguments;
    }

    public String getDiscoveredPathsCommand() {
        // Same pattern as above: null is returned after the CoreException is logged.
        String command = null;
        try {
            command = PalmOS4Plugin.getDefault().getSDKContributor()
                    .getDiscoveredPathSymbolsCommand();
        } catch (CoreException e) {
            CorePlugin.log(e);
        }
        return command;
    }

    public CodeSetExtensionData[] getCodeSets() {
        // Entries 0 and 3, and 1 and 4, share title and description keys, so only the type string
        // and code set tell them apart.
        CodeSetExtensionData[] datas = new CodeSetExtensionData[6];
        datas[0] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_BASIC_TITLE),
                PalmOS5Plugin.getResourceString(WZ_BASIC_DESC),
                "appl", new PalmOS5MakefileApp()); //$NON-NLS-1$
        datas[1] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_EMPTY_TITLE),
                PalmOS5Plugin.getResourceString(WZ_EMPTY_DESC),
                "appl", new EmptyCodeSet()); //$NON-NLS-1$
        datas[2] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_SIMPLE_TITLE),
                PalmOS5Plugin.getResourceString(WZ_SIMPLE_DESC),
                "appl", new PalmOS5SimplePNOApp()); //$NON-NLS-1$
        datas[3] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_BASIC_TITLE),
                PalmOS5Plugin.getResourceString(WZ_BASIC_DESC),
                "lib", new PalmOS5StaticLib()); //$NON-NLS-1$
        datas[4] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_EMPTY_TITLE),
                PalmOS5Plugin.getResourceString(WZ_EMPTY_DESC),
                "lib", new EmptyCodeSet()); //$NON-NLS-1$
        // The database entry reads its title and description from PalmOS4Plugin's resources,
        // unlike the other five.
        datas[5] = new CodeSetExtensionData(PalmOS4Plugin.getResourceString(WZ_PDB_MAKEFILE_TITLE),
                PalmOS4Plugin.getResourceString(WZ_PDB_MAKEFILE_DESC),
                "pdb", new PalmOS4DatabaseMakefile()); //$NON-NLS-1$
        return datas;
    }

}
