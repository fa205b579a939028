/*
 * Sets up the shared managed-build project wizard for PalmOS5 PNO projects. The constructor turns
 * shared-library projects off, and init sets the banner image from this plugin's bundle. The
 * project data map gets this plugin's SDK id and the Garnet OS API. doRun creates the project
 * through the superclass, then adds the managed PNO nature to it. The code sets and build target
 * ids returned here cover applications and static libraries only, and each has a device target and
 * a sim target.
 */
package com.welmerex.eclipse.palmos5dev.ui.wizards;

import com.welmerex.eclipse.palmos5dev.PalmOS5Plugin;
import com.welmerex.eclipse.palmos5dev.PalmOSPNOManagedNature;
import com.welmerex.eclipse.palmos5dev.codesets.PalmOS5SimplePNOAppNoMakefile;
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
 * Wizard to create a new PalmOS5 managed project
 *  
 */
public class NewManagedPalmOS5Wizard extends NewManagedPalmOSProjectWizard {

    private static final String WZ_TITLE = "ManagedWizard.title"; //$NON-NLS-1$
    private static final String WZ_DESC = "ManagedWizard.description"; //$NON-NLS-1$

    private static final String IMAGE_FILE = "icons/wizban.gif"; //$NON-NLS-1$

    private static final String WZ_SIMPLE_TITLE = "PalmOS5SimplePNOApp.title"; //$NON-NLS-1$
    private static final String WZ_SIMPLE_DESC = "PalmOS5SimplePNOApp.description"; //$NON-NLS-1$

    /**
     * Used for both the empty "appl" code set and the empty "lib" code set.
     */
    private static final String WZ_METADATA_TITLE = "PalmOS5ManagedMetaData.title"; //$NON-NLS-1$
    private static final String WZ_METADATA_DESC = "PalmOS5ManagedMetaData.description"; //$NON-NLS-1$

    /**
     * Build target ids come in device and sim pairs, and each pair is returned together from the
     * matching getter.
     */
    private static final String APPLICATION_TARGET = "com.welmerex.eclipse.palmos5dev.target.pno.device.exe"; //$NON-NLS-1$
    private static final String STATIC_LIB_TARGET = "com.welmerex.eclipse.palmos5dev.target.pno.device.lib"; //$NON-NLS-1$
    private static final String SIM_APPLICATION_TARGET = "com.welmerex.eclipse.palmos5dev.target.pno.sim.exe"; //$NON-NLS-1$
    private static final String SIM_STATIC_LIB_TARGET = "com.welmerex.eclipse.palmos5dev.target.pno.sim.lib"; //$NON-NLS-1$

    public NewManagedPalmOS5Wizard() {
        super(PalmOS5Plugin.getResourceString(WZ_TITLE), PalmOS5Plugin.getResourceString(WZ_DESC));
        palmOSOptionsPage.allowSharedLibProject(false);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        super.init(workbench, selection);
        // Unlike the makefile wizard, the bundle lookup goes through the private helper below.
        setDefaultPageImageDescriptor(getImageDescriptor(IMAGE_FILE));
    }

    private ImageDescriptor getImageDescriptor(String icon) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(PalmOS5Plugin.getDefault().getBundle()
                .getSymbolicName(), icon);
    }

    public Map getProjectDataValues() {
        // Adds to the superclass map, so its other keys stay and SDK and OS_API overwrite any
        // earlier values.
        Map projectDataValues = super.getProjectDataValues();
        projectDataValues.put("SDK", PalmOS5Plugin.getSDKId()); //$NON-NLS-1$
        projectDataValues.put("OS_API", "Garnet"); //$NON-NLS-1$ //$NON-NLS-2$
        return projectDataValues;
    }

    protected void doRun(IProgressMonitor monitor) throws CoreException {
        // The superclass call gets no SDK contributor here. The managed nature is added after the
        // project is created, with one unit of the parent monitor's work.
        super.doRun(monitor);
        PalmOSPNOManagedNature.addNature(getProjectHandle(), new SubProgressMonitor(monitor, 1));
    }

    public CodeSetExtensionData[] getCodeSets() {
        // Entries 0 and 2 share the same title, description and EmptyCodeSet, and differ only by
        // "appl" versus "lib".
        CodeSetExtensionData[] datas = new CodeSetExtensionData[3];
        datas[0] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_METADATA_TITLE),
                PalmOS5Plugin.getResourceString(WZ_METADATA_DESC), "appl", new EmptyCodeSet()); //$NON-NLS-1$
        datas[1] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_SIMPLE_TITLE),
                PalmOS5Plugin.getResourceString(WZ_SIMPLE_DESC), "appl", //$NON-NLS-1$
                new PalmOS5SimplePNOAppNoMakefile());
        datas[2] = new CodeSetExtensionData(PalmOS5Plugin.getResourceString(WZ_METADATA_TITLE),
                PalmOS5Plugin.getResourceString(WZ_METADATA_DESC), "lib", new EmptyCodeSet()); //$NON-NLS-1$
        return datas;
    }

    public String[] getApplicationTargets() {
        // Device target first, sim target second; the static library getter keeps the same order.
        String[] targets = new String[2];
        targets[0] = APPLICATION_TARGET;
        targets[1] = SIM_APPLICATION_TARGET;
        return targets;
    }

    public String[] getSharedLibraryTargets() {
        // An empty array rather than null, so callers can loop over it without a check; database
        // targets below work the same way.
        return new String[0];
    }

    public String[] getStaticLibraryTargets() {
        String[] targets = new String[2];
        targets[0] = STATIC_LIB_TARGET;
        targets[1] = SIM_STATIC_LIB_TARGET;
        return targets;
    }

    public String[] getDatabaseTargets() {
        return new String[0];
    }

}
