package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ICDescriptor;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IContainerEntry;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.cdt.internal.core.model.IncludeEntry;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo;
import org.eclipse.cdt.make.core.scannerconfig.ScannerConfigBuilder;
import org.eclipse.cdt.make.core.scannerconfig.ScannerConfigNature;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathContainer;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.ui.ManagedBuilderUIPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades standard or managed make projects whose project version
 * is below 10100 to project version 10100.
 */
public class PODS11ProjectUpgrader extends ProjectUpgrader {

	/**
	 * Filled by loadProjectsToUpgrade, which starts them afresh, and handled by performUpgrade in
	 * insertion order.
	 */
	private Vector managedMakeProjects = new Vector();

	private Vector standardMakeProjects = new Vector();

	public PODS11ProjectUpgrader() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.internal.projects.IProjectUpgrader#loadProjectsToUpgrade(org.eclipse.core.resources.IProject[])
	 */
	public boolean loadProjectsToUpgrade(IProject[] projects) {
		boolean foundProjectsNeedingUpgrade = false;
		managedMakeProjects.clear();
		standardMakeProjects.clear();
		// Projects without Palm OS info are skipped. Projects at version 10100 or above are left
		// alone, so an upgraded project is not queued again.
		for(int i = 0; i < projects.length; i++) {
    		IProject project = projects[i];
    		IPalmOSProject palmOSProject = CorePlugin.getPalmOSProject(project);
    		if(palmOSProject != null) {
    			// A missing or unparsable PROJECT_VERSION reads as 0, so such projects are always
    			// queued.
    			if(palmOSProject.getProjectVersion() < 10100) {
	    			if(palmOSProject.isManagedProject()) {
	    				managedMakeProjects.add(project);
	    			}
	    			else {
	    				standardMakeProjects.add(project);
	    			}
	    			foundProjectsNeedingUpgrade = true;
    			}
    		}
		}
		return foundProjectsNeedingUpgrade;
	}

	/* (non-Javadoc)
	 * @see com.welmerex.eclipse.palmoscore.internal.projects.IProjectUpgrader#performUpgrade(org.eclipse.core.runtime.IProgressMonitor, boolean)
	 */
	public void performUpgrade(IProgressMonitor monitor, boolean force) {
			
		// Managed make projects go first. Each project has its own try block, so a failure is
		// logged and shown, and the remaining projects are still processed.
		for(int i = 0; i < managedMakeProjects.size(); i++) {

			IProject project = (IProject)managedMakeProjects.elementAt(i);

			try {
				// set the flag
				boolean upgradeProject = true;
	
				// refresh the local resources in the project
				project.refreshLocal(IResource.DEPTH_ONE, null);
		
				// add all the files you are expecting to find in your project
				String[] expectedFiles = new String[]{".project", ".cdtproject", ".cdtbuild"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  
	
				// validate the files in the project
				for(int j = 0; j < expectedFiles.length; j++) {
					// The depth-one refresh above lets exists() see files added or removed outside
					// Eclipse. Each missing file gets its own dialog, because the loop does not
					// stop at the first one.
					IFile file = project.getFile(expectedFiles[j]);
					if(file == null || !file.exists()) {
						MessageDialog.openError(ManagedBuilderUIPlugin.getDefault().getShell(), 
								Messages.getString(ERROR_TITLE),
								MessageFormat.format(Messages.getString(ERROR_MISSING_FILE), new String[]{project.getName(), file.getName()}));
						upgradeProject = false;
					}
				}
		
				// perform the upgrade if the project found
				// all of the expected files
				if(upgradeProject) {					
		
					// refresh the local resources in the project
					project.refreshLocal(IResource.DEPTH_ZERO, null);
		
					// get the project's project info
					IPalmOSProject palmOSProject = CorePlugin.getPalmOSProject(project);
	
					// find any old style options in the palmrc
					// that can no longer be handled by the PalmRC tool
					boolean hasChangedTheProject = false;
					// Every configuration of every target is visited. Changes are saved once, at
					// the end, through saveBuildInfo.
					IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
					Iterator iter = info.getTargets().iterator();
					while(iter.hasNext()) {
						ITarget target = (ITarget)iter.next();
						IConfiguration[] configurations = target.getConfigurations();
						for(int c = 0; c < configurations.length; c++) {
		
							// get the palmrc tool that
							// handles resources in the project
							IConfiguration configuration = configurations[c];
							ITool tool = configuration.getToolById("com.welmerex.eclipse.palmostools.compiler.palmrc"); //$NON-NLS-1$
							if(tool != null) {
		
								// get the specific option for the locale setting
								IOption option = tool.getOptionById("tool.compiler.palmrc.option.locale"); //$NON-NLS-1$
								if(option != null) {
		
									// check the old style -localeXXX option value
									String localeOldStyle = option.getStringValue();
									if(localeOldStyle != null) {
										// Strips the 7-character "-locale" prefix, e.g.
										// "-localeen" becomes "en". Values already in the new form
										// are not touched, so running this again changes nothing.
										if(localeOldStyle.startsWith("-locale")) { //$NON-NLS-1$
		
											// if there is an old style PalmRC locale defined as
											// -localeen then we should replace it with en
											String localeNewStyle = localeOldStyle.substring(7, localeOldStyle.length());
											configuration.setOption(option, localeNewStyle);
		
											// make sure we save the project afterwards
											hasChangedTheProject = true;
										}
									}
								}
		
							}
		
							if(configuration != null) {
								// Only simulator configurations, matched by id prefix, get the
								// entry flag.
								if(configuration.getId().startsWith("configuration.pno.sim.exe")) { //$NON-NLS-1$
									// get the linker tool that
									// links the object files
									ITool linkTool = configuration.getToolById("com.welmerex.eclipse.palmos5dev.linker.gcc"); //$NON-NLS-1$
									if(linkTool != null) {
			
										// get the option for the other linker flags
										IOption option = linkTool.getOptionById("tool.linker.gcc.x86.option.otherFlags"); //$NON-NLS-1$
										if(option != null) {
			
											// check current flags
											boolean found = false;
											String[] currentFlags = option.getStringListValue();
											for(int k = 0; k < currentFlags.length; k++) {
												// This is an exact string match, so the same flag
												// written with different spacing counts as absent.
												if(currentFlags[k] != null && currentFlags[k].equals("--entry 0")) {
													found = true;
												}
											}
											
											// add the new start location of 0
											if(!found) {
												// The new flag goes first and the existing flags
												// shift up by one, e.g. [a, b] becomes ["--entry 0",
												// a, b].
												String[] newFlags = new String[currentFlags.length+1];
												System.arraycopy(currentFlags, 0, newFlags, 1, currentFlags.length);
												newFlags[0] = "--entry 0"; //$NON-NLS-1$
												configuration.setOption(option, newFlags);
				
												// make sure we save the project afterwards
												hasChangedTheProject = true;
											}
										}
				
									}
								}
							}
						}
					}
	
					// re-save the build info 
					if(hasChangedTheProject) {
						// Skipped when no option was set, so the build file is only rewritten
						// after a real change.
						ManagedBuildManager.saveBuildInfo(project, true);
					}
	
					// use the active configuration's artifact name without
					// its extension as the database name, then update the
					// Palm OS project version setting for the new project
					// version number
					String activeTargetSetting = palmOSProject.getActiveTarget().getActiveConfiguration().getArtifactName();
					// Only the last extension is removed, e.g. "app.debug.prc" gives "app.debug".
					// A name with no dot is used as it is.
					int index = activeTargetSetting.lastIndexOf("."); //$NON-NLS-1$
					if(index != -1){
						activeTargetSetting = activeTargetSetting.substring(0,index);
					}
					changePalmOSSetting(palmOSProject.getProject(), null, "DB_NAME", activeTargetSetting); //$NON-NLS-1$
					// This runs after all the other changes. A project that throws earlier keeps
					// its old version and is queued again on the next load.
					changePalmOSSetting(palmOSProject.getProject(), null, "PROJECT_VERSION", String.valueOf(10100)); //$NON-NLS-1$
					removePalmOSSetting(palmOSProject.getProject(), null, "SDK5_LOCATION"); //$NON-NLS-1$
					removePalmOSSetting(palmOSProject.getProject(), null, "SDK6_LOCATION"); //$NON-NLS-1$
				}
			}
			catch(Exception e) {
				CorePlugin.log(e);
				MessageDialog.openError(ManagedBuilderUIPlugin.getDefault().getShell(), 
						Messages.getString(ERROR_TITLE),
						MessageFormat.format(Messages.getString(ERROR_GENERAL_UPGRADE_ERR), new String[]{project.getName(), e.getMessage()}));
			}
		}


		for(int i = 0; i < standardMakeProjects.size(); i++) {

			IProject project = (IProject)standardMakeProjects.elementAt(i);

			// Only CoreException is caught here. Any other exception leaves the loop and skips the
			// remaining standard projects.
			try {

				// set the flag
				boolean upgradeProject = true;
	
				// refresh the local resources in the project
				project.refreshLocal(IResource.DEPTH_ONE, null);
		
				// add all the files you are expecting to find in your project
				String[] expectedFiles = new String[]{".project", ".cdtproject"}; //$NON-NLS-1$ //$NON-NLS-2$   
	
				// validate the files in the project
				for(int j = 0; j < expectedFiles.length; j++) {
					// Standard make projects are checked only for .project and .cdtproject.
					IFile file = project.getFile(expectedFiles[j]);
					if(file == null || !file.exists()) {
						MessageDialog.openError(ManagedBuilderUIPlugin.getDefault().getShell(), 
								Messages.getString(ERROR_TITLE),
								MessageFormat.format(Messages.getString(ERROR_MISSING_FILE), new String[]{project.getName(), file.getName()}));
						upgradeProject = false;
					}
				}

				// perform the upgrade if the project found
				// all of the expected files
				if(upgradeProject) {
	
					// The owner is remapped and the scanner config nature added before the old
					// scanner settings are moved into path entries.
					CCorePlugin.getDefault().mapCProjectOwner(project, MakeCorePlugin.MAKE_PROJECT_ID, true);
		
					// inject scanner config into the projects
					ScannerConfigNature.addScannerConfigNature(project);
		
					// get the project
					IPalmOSProject palmOSProject = CorePlugin.getPalmOSProject(project);
	
					// copy the old scanner config info into the
					// discovered info and project compiler paths
					updateScannerInfo(monitor, project, palmOSProject.getScannerInfoCommand(), palmOSProject.getScannerInfoArguments());
	
					// update the Palm OS project version setting for
					// the new project version number
					changePalmOSSetting(palmOSProject.getProject(), null, "PROJECT_VERSION", String.valueOf(10100)); //$NON-NLS-1$
					// The SDK location settings are removed because the include paths that used
					// them are dropped in updateScannerInfo.
					removePalmOSSetting(palmOSProject.getProject(), null, "SDK5_LOCATION"); //$NON-NLS-1$
					removePalmOSSetting(palmOSProject.getProject(), null, "SDK6_LOCATION"); //$NON-NLS-1$

					// refresh the project
					project.refreshLocal(IResource.DEPTH_ONE, null);
				}
			}
			catch(CoreException e) {
				CorePlugin.log(e);
				MessageDialog.openError(ManagedBuilderUIPlugin.getDefault().getShell(), 
						Messages.getString(ERROR_TITLE),
						MessageFormat.format(Messages.getString(ERROR_GENERAL_UPGRADE_ERR), new String[]{project.getName(), e.getMessage()}));
			}
	
		}
	}

	/**
	 * Copies the old scanner config info into the discovered info and
	 * project compiler paths.
	 * @param monitor A progress monitor.
	 * @param project The Eclipse project.
	 * @param localCompiler The compilers command name or full path.
	 * @param localCompilerArguments The arguments passed to the compiler.
	 * @throws CoreException
	 */
	public static void updateScannerInfo(IProgressMonitor monitor, IProject project, String localCompiler, String localCompilerArguments) throws CoreException {

		// local variables
		List defines = new ArrayList();
		List includes = new ArrayList();
		List compilerArgs = new ArrayList();

		// read user's scanner info settings
		try {
			
			// get the Eclipse project description
			ICDescriptor descriptor = CCorePlugin.getDefault().getCProjectDescription(project, false);
	
			// get the make scanner info
			if (descriptor != null) {
			
				// load the old project settings
				Element scannerInfo = descriptor.getProjectData("org.eclipse.cdt.make.core.makeScannerInfo"); //$NON-NLS-1$
				Node child;
				Node child2;

				// get the nodes			
				NodeList children = scannerInfo.getChildNodes();
		
				// read from the existing nodes
				for (int j = 0; j < children.getLength(); j++) {
					// Include paths that mention SDK5_LOCATION or SDK6_LOCATION and defines that
					// contain __MWERKS__ are dropped. Every other include path and define is
					// carried over.
					child = children.item(j);
					String nodeName = child.getNodeName();
					if (nodeName != null) {
						if (nodeName.equals("includePath")) { //$NON-NLS-1$
							child2 = child.getAttributes().getNamedItem("path"); //$NON-NLS-1$
							String value = child2.getNodeValue();
							if (value != null && value.indexOf("SDK5_LOCATION") == -1 && value.indexOf("SDK6_LOCATION") == -1) { //$NON-NLS-1$ //$NON-NLS-2$
								includes.add(value);
							}
						} else if (nodeName.equals("definedSymbol")) { //$NON-NLS-1$
							child2 = child.getAttributes().getNamedItem("symbol"); //$NON-NLS-1$
							String value = child2.getNodeValue();
							if (value != null && value.indexOf("__MWERKS__") == -1) { //$NON-NLS-1$
								defines.add(value);
							}
						}
					}					
				}

				// remove the contents of the scanner info
				child2 = scannerInfo.getFirstChild();
				// Removes every child, text nodes included, then saves, so the old settings are
				// not read again on a later run.
				while (child2 != null) {
					scannerInfo.removeChild(child2);
					child2 = scannerInfo.getFirstChild();
				}
				
				// re-save the project to ensure it is
				// cleaned of the old nodes
				descriptor.saveProjectData();
			}
		}
		catch (CoreException e) {
			// A failure here is only logged. Path entries and discovery settings are still
			// applied, using whatever was collected before the failure.
			CorePlugin.log(e);
		}

		// copy the old build data into the new project path structure
		// get the Eclipse info for the standard make project
		ICProject icProj = CoreModel.getDefault().create(project);
		if (icProj != null) {

			// get the include paths, macro definitions and container info
			IPathEntry[] entries = icProj.getRawPathEntries();
			List newEntries = new ArrayList();

			// creates a new list of include paths to replace the list at the 
			// end of this method
			for (int i = 0; i < entries.length; i++) {

				// get the path entry
				IPathEntry tempEntry = entries[i];

				// remove include paths with SDKX_LOCATION variables
				String includePath = null;
				// Only include entries are filtered. Macros, containers and other entry kinds pass
				// through unchanged.
				if (tempEntry instanceof IncludeEntry) {
					includePath = ((IncludeEntry)tempEntry).getIncludePath().toString();
					if (includePath == null || (includePath.indexOf("SDK5_LOCATION") == -1 && includePath.indexOf("SDK6_LOCATION") == -1)) { //$NON-NLS-1$ //$NON-NLS-2$
						newEntries.add(tempEntry);
					}
				}
				else {
					newEntries.add(tempEntry);
				}
			}
			
			// add back in the version of the paths that are
			// at least good for the first time
			for (Iterator iterator = includes.iterator(); iterator.hasNext();) {
				String includePath = (String) iterator.next();
				IPath path = new Path(includePath);
				// Each old include path becomes a project-wide entry, with an empty resource path
				// and an empty base path.
				newEntries.add(CoreModel.newIncludeEntry(Path.EMPTY, Path.EMPTY, path));
			}

			// add back in definitions
			for (Iterator iterator = defines.iterator(); iterator.hasNext();) {
				String oldStyleDefine = (String) iterator.next();
				String name = oldStyleDefine;
				String value = "1"; //$NON-NLS-1$
				// Splits at the first '=', e.g. "DEBUG=2" gives name DEBUG and value 2, and "FOO="
				// gives an empty value. A define without '=' gets the value 1.
				if (name.indexOf('=') != -1) {
					value = name.substring(name.indexOf('=') + 1);
					name = name.substring(0, name.indexOf('='));
				}
				newEntries.add(CoreModel.newMacroEntry(Path.EMPTY, name, value));
			}

			// add the container id info
			IContainerEntry tempEntry = CoreModel.newContainerEntry(DiscoveredPathContainer.CONTAINER_ID);
			// contains uses entry equality, so the discovered path container is added only once,
			// even if the project already had it.
			if (!newEntries.contains(tempEntry)) {
				newEntries.add(tempEntry);
			}

			// set the project's path entries
			entries = (IPathEntry[]) newEntries.toArray(new IPathEntry[newEntries.size()]);
			// Replaces the whole raw entry list. Any entry not in newEntries is removed from the
			// project.
			icProj.setRawPathEntries(entries, monitor);
		}

		// clear the previously discovered info
		MakeCorePlugin.getDefault().getDiscoveryManager().removeDiscoveredInfo(project);

		// Turn on discovery path info generation
		IScannerConfigBuilderInfo cinfo1 = MakeCorePlugin.createScannerConfigBuildInfo(project, ScannerConfigBuilder.BUILDER_ID);
		// Discovery runs the given compiler with the given arguments, and GCC parsers read both
		// the build console and the compiler's output.
		cinfo1.setAutoDiscoveryEnabled(true);
		cinfo1.setMakeBuilderConsoleParserEnabled(true);
		cinfo1.setMakeBuilderConsoleParserId("org.eclipse.cdt.make.core.GCCScannerInfoConsoleParser"); //$NON-NLS-1$
	
		// Setup scaner configuration command
		cinfo1.setESIProviderCommandEnabled(true);
		// The default command is turned off, so the localCompiler and arguments passed in are used
		// instead.
		cinfo1.setUseDefaultESIProviderCmd(false);
		cinfo1.setESIProviderCommand(new Path(localCompiler));
		cinfo1.setESIProviderArguments(localCompilerArguments);
		
		// setup scanner configuration parser
		cinfo1.setESIProviderConsoleParserId("org.eclipse.cdt.make.core.GCCSpecsConsoleParser"); //$NON-NLS-1$
		cinfo1.setSIProblemGenerationEnabled(true);
	}
}
