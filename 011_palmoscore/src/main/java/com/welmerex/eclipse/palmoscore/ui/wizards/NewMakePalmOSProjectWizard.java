package com.welmerex.eclipse.palmoscore.ui.wizards;

import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.PalmOSNature;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetExtensionData;
import com.welmerex.eclipse.palmoscore.codesets.ProjectCodeGenerator;
import com.welmerex.eclipse.palmoscore.internal.projects.PODS11ProjectUpgrader;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ICDescriptor;
import org.eclipse.cdt.core.ICExtensionReference;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.cdt.make.core.IMakeBuilderInfo;
import org.eclipse.cdt.make.core.MakeBuilder;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.make.core.scannerconfig.ScannerConfigNature;
import org.eclipse.cdt.make.ui.wizards.MakeProjectWizardOptionPage;
import org.eclipse.cdt.make.ui.wizards.NewMakeProjectWizard;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Common base for wizards that create Palm OS make projects.
 * 
 */
@SuppressWarnings("nls")
public abstract class NewMakePalmOSProjectWizard extends NewMakeProjectWizard
		implements IProjectDataProvider {
 
	/**
	 * Resource key for task message
	 */
	private static final String KEY_TASK_NAME = "MakePalmOSAppWizard.task_name";

    /**
     * Wizard page for choosing the code set.
     */
    protected CodeSetSelectionWizardPage codeSetSelectionWizardPage;

    /**
     * Wizard page for the Palm options.
     */
    protected PalmOSOptionsPage palmOSOptionsPage;
  	
    private ProjectCodeGenerator projCodeGenerator = new ProjectCodeGenerator();
    
    
    /**
	 * Constructor for NewMakePalmOSProjectWizard.
	 * Requires a string to title the window and descripton for the info page.
	 * 
	 *  @param winTitle title for the window
	 *  @param infoTitle title for the info page
	 */
    public NewMakePalmOSProjectWizard(String winTitle, String infoTitle) {
        super(winTitle, infoTitle);
	    // The options page takes its default artifact name from the main page. The code set page
	    // filters by the options page's PROJECT_TYPE, so the options page must exist first.
	    this.palmOSOptionsPage = new PalmOSOptionsPage(new DefaultNameProvider());
	    // getCodeSets is called during construction, before subclass fields are initialised, so
	    // implementations must not rely on their own instance fields.
	    this.codeSetSelectionWizardPage = new CodeSetSelectionWizardPage(this.palmOSOptionsPage, this.getCodeSets());
	}

    /**
	 * Accessor in subclasses for available CodeSets. 
	 * 
	 * @return Array of available CodeSetExtensionData for entire SDK
	 */
    public abstract CodeSetExtensionData[] getCodeSets();
   
    /**
     * Accessor for the SDK specific Preferences DataProvider. 
     * This provides SDK specific metadata for the project.
     * 
     * @return - IProjectDataProvider for this project
     */
    public abstract IProjectDataProvider getPreferenceDataProvider();
     
    /**
	 * Accessor in subclasses for the binary parsers that should be used with
	 * this project type. Note, a NULL return is OK for a project with no
	 * binary parsers.
	 * 
	 * @return Array of Binary Parsers, or NULL if no binary parsers
	 */
	public abstract String[] getBinaryParsers();

	
    /**
     * Accessor in subclasses for command to discover paths and defines for a given SDK
     * @return String containing command
     */
    public abstract String getDiscoveredPathsCommand(); 

	
    /**
     * Accessor in subclasses for arguments to the command to discover paths and defines for a given SDK
     * @return String containing command arguments
     */
    public abstract String getDiscoveredPathsArguments();

	/**
	 * Runs the actual creation of the project. This includes:
	 * 
	 * <ul>
	 * <li> Create the initial project
	 * <li> Add the C++ and Palm OS natures to the project
	 * <li> Set up the project based on the options selected
	 * <li> Generate all the code
	 * <li> Add the SDK's default define symbols to the project
	 * </ul>
	 * 	 
	 * @param contributor the currently active ISDKContributor
	 * @param monitor Progress monitor
	 */
	protected void doRun(ISDKContributor contributor, IProgressMonitor monitor) throws CoreException {
		
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		// Ten units: 5 for creating the base project and 1 each for the two natures. Later steps
		// get the whole monitor.
		monitor.beginTask(Messages.getString(KEY_TASK_NAME), 10);
		
		super.doRun(new SubProgressMonitor(monitor, 5));
		
		IProject proj = getProjectHandle();
		CCProjectNature.addCCNature(proj, new SubProgressMonitor(monitor, 1));
		PalmOSNature.addNature( proj, new SubProgressMonitor(monitor, 1));
		// Runs after the natures are added. If no Palm OS make builder is in the build spec at
		// this point, no arguments are written.
		performApply(getProjectHandle(), monitor);
    
        // Add the code generators and project types
		projCodeGenerator.addProjectDataProvider(this.getPreferenceDataProvider());
        projCodeGenerator.addProjectDataProvider(this.palmOSOptionsPage);
        projCodeGenerator.addProjectDataProvider(this.codeSetSelectionWizardPage);        
        projCodeGenerator.addProjectDataProvider(this);
        // Works even if the code set page was never shown; it then uses the first code set for the
        // current project type.
        projCodeGenerator.addCodeSetProvider(this.codeSetSelectionWizardPage.getSelectedCodeSet());
      
        projCodeGenerator.generateContents(proj, monitor);

		// push stuff onto the SDK client's configuration
		ICProject cProj = CoreModel.getDefault().create(getProjectHandle());
        // Macros are added only when an SDK contributor is given and the project has a C model.
        if ((contributor != null) && (cProj != null)) {
    		IPathEntry[]  oldEntries = cProj.getRawPathEntries();
            List newEntries = new ArrayList();
            // Existing raw path entries are kept, and the SDK macros are appended after them.
            newEntries.addAll(Arrays.asList(oldEntries));
    				
            // SDK contributions to preprocessor info
            Set values = contributor.getDefaultDefineSymbols().entrySet();
            if (values != null) {
                Iterator iter = values.iterator();
                Map.Entry e;
                while (iter.hasNext()) {
                    e = (Map.Entry)iter.next();
                    // Each define becomes a macro for the whole project (empty path). Keys and
                    // values must be Strings.
                    newEntries.add(CoreModel.newMacroEntry(Path.EMPTY, (String)e.getKey(),(String) e.getValue()));
                }
            }
    				
            // Last of all, update the project file with the new Macro entries
            IPathEntry[] newEntryArr = new IPathEntry[newEntries.size()];
            cProj.setRawPathEntries((IPathEntry[])newEntries.toArray(newEntryArr), monitor);
        }
	}

	
	/**
	 * Adds our special pages
	 */
	public final void addPages() {
		
		// Order is base pages, then options, then code sets, so the project type is chosen before
		// the code set list is filtered.
		super.addPages();
		this.addPage(this.palmOSOptionsPage);
		this.addPage(this.codeSetSelectionWizardPage);
		fOptionPage = new MakeProjectWizardOptionPageProxy(this);
	}

	/**
	 * Return our custom properties for this build.
	 * 
	 * @return the hash table with Palm OS properties.
	 */
	public Map getProjectDataValues() {
		Map aMap = new Hashtable();
		// Hashtable rejects null values, so PROJECT_TYPE from the options page must be non-null
		// here or put throws NullPointerException.
		aMap.put("PROJECT_VERSION", String.valueOf(10100));
		aMap.put("PROJECT_TYPE", this.palmOSOptionsPage.getProjectDataValues().get("PROJECT_TYPE"));
		return aMap;
	}

	/**
	 * Apply the Make configuration to the build command
	 * 
	 * @param project Current project
	 * @param monitor Progress monitor
	 * @throws CoreException If the project description cannot be read or written
	 */
	protected void performApply(IProject project, IProgressMonitor monitor)
			throws CoreException {
		ICommand rBuildCommand = null;
		
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		
		// Only the first Palm OS make builder command is updated. If there is none, the project is
		// left unchanged.
		for (int i = 0; i < commands.length; ++i) {
			if (commands[i].getBuilderName().equals(
					"com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) { //$NON-NLS-1$
				rBuildCommand = commands[i];
				break;
			}
		}

		if (rBuildCommand != null) {
			
			Map aMap = rBuildCommand.getArguments();
			if (aMap == null)
				aMap = new Hashtable();
			Map projectDataValues = getProjectDataValues();

			// Merge rule: keys from getProjectDataValues overwrite existing arguments, and all
			// other arguments stay.
			for (Iterator i = projectDataValues.keySet().iterator(); i.hasNext(); ) {
				String key = (String)i.next();
				aMap.put(key, projectDataValues.get(key));
					
			}
						
			rBuildCommand.setArguments(aMap);
			// The changed command only takes effect once the build spec is set back and the
			// description is saved.
			description.setBuildSpec(commands);
			project.setDescription(description, monitor);
		}
	}
	
	/**
     * Inner class that returns default name to the first page of the wizard
     */
    private class DefaultNameProvider implements IProjectDataProvider {
        public Map getProjectDataValues() {
            Map values = new Hashtable();
            // Read when the options page asks for defaults, so it gives whatever name is on the
            // main page at that moment.
            values.put("ARTIFACT_NAME", fMainPage.getProjectName());
            return values;
        }
    }

    
    /**
	 * Option page that configures the make builder, the binary parsers and
	 * the scanner info of the new project.
	 */
	private static class MakeProjectWizardOptionPageProxy extends
			MakeProjectWizardOptionPage {
       
        final NewMakePalmOSProjectWizard wizard;
		
       public MakeProjectWizardOptionPageProxy(
                NewMakePalmOSProjectWizard wizardIn) {
            super("", ""); //$NON-NLS-1$ //$NON-NLS-2$
            // Keeps the wizard so performApply can reach the project handle and the SDK's parser
            // and discovery settings.
            this.wizard = wizardIn;
        }

		@Override
        public void performApply(IProgressMonitor monitor) {
			// Any failure is logged and stops the remaining steps of this method.
			try {
		        IMakeBuilderInfo info = MakeCorePlugin
                        .createBuildInfo(this.wizard.getProjectHandle(),  MakeBuilder.BUILDER_ID);
				info.setAutoBuildEnable(true);
				info.setAutoBuildTarget("all");
		        ICDescriptor projectDescription = CCorePlugin.getDefault().getCProjectDescription(this.wizard.newProject, false);
                String[] binaryParsers = wizard.getBinaryParsers();
                // A null array leaves the project's default parsers in place.
                if (binaryParsers != null) {
                    // add every requested parser except ELF; if ELF was not
                    // requested, remove it from the project
                    boolean foundELFParser = false; 
                    for (int i = 0; i < binaryParsers.length; i ++) {
                        // ELF is never created here. When it is requested, any ELF entry the
                        // project already has is kept.
                        if (binaryParsers[i].equals(CCorePlugin.PLUGIN_ID + ".ELF")) { //$NON-NLS-1$
                            foundELFParser = true;
                        } else {
                            projectDescription.create(CCorePlugin.BINARY_PARSER_UNIQ_ID, binaryParsers[i]);
                        }
                    }
                    if (!foundELFParser) {
                        ICExtensionReference[] currentList = projectDescription.get(CCorePlugin.BINARY_PARSER_UNIQ_ID); 
                        ICExtensionReference foundElf = null;
                        // Only the first ELF entry found is removed.
                        for (int i = 0; i < currentList.length && foundElf == null; i++) {
                            ICExtensionReference binParser = currentList[i];
                            if (binParser.getID().equals(CCorePlugin.PLUGIN_ID + ".ELF")) { //$NON-NLS-1$
                                foundElf = binParser;
                            }
                        }
                        if (foundElf != null) {
                            projectDescription.remove(foundElf);
                        }
                    }
                } // else, the wizard wants to punt and let the default do its thing.
				
				// Need to set these for the PODS 1.1 projects 
				ScannerConfigNature.addScannerConfigNature(this.wizard.getProjectHandle());
				
	            // Runs after the scanner config nature is added, using the SDK's discovery command
	            // and arguments.
	            PODS11ProjectUpgrader.updateScannerInfo(monitor, this.wizard.getProjectHandle(), wizard.getDiscoveredPathsCommand(), wizard.getDiscoveredPathsArguments());

			} catch (Exception e) {
				MakeCorePlugin.log(e);
			}
		}
	}
}
