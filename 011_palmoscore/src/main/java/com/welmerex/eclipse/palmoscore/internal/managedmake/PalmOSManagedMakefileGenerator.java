/*
 * Generates the makefiles for a CDT managed build from tools that other plug-ins contribute
 * through two extension points. `initialize` reads both extension points and instantiates only the
 * tools that have a dependency entry for the current configuration. It then gives each tool its
 * resolved dependency tools, input tools and matching `ITool`. Before the base class generates, a
 * resource visitor records every folder that holds a buildable source file. The populate methods
 * overridden here then join a shared header with each tool's text, in the order the tools were
 * loaded, and write the result. `initialize` must run before either generate method, because it
 * sets the project, build info and tool list that they read.
 */
package com.welmerex.eclipse.palmoscore.internal.managedmake;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.managedmake.IPalmOSManagedTool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.makegen.gnu.GnuMakefileGenerator;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * A GnuMakefile generator that outputs specialized linked sub makefiles
 * for each configuration.
 *
 */
public class PalmOSManagedMakefileGenerator extends GnuMakefileGenerator {

	/**
	 * Matches the `ROOT` make variable that `populateTopMakefile` defines as `..`.
	 */
	public static final String PROJECT_ROOT = "$(ROOT)";
	
	/**
	 * The header message for makefiles
	 */
	private final static String MSG_HEADER = "Makefile.header.line"; //$NON-NLS-1$

	/**
	 * Tool contribution definitions
	 */
	private static final String TOOL_CONTRIBUTION_POINT = "toolDefinitions";
	/**
	 * Attribute names on `toolDefinitions` elements: `class` is instantiated as an
	 * `IPalmOSManagedTool`, `ID` is matched against dependency entries, and
	 * `managedBuildInfoToolID` is matched against the ids of the configuration's tools.
	 */
	private static final String TOOL_CONTRIBUTION_CLASS = "class";
	private static final String TOOL_CONTRIBUTION_ID = "ID";
	private static final String TOOL_CONTRIBUTION_TOOL_ID = "managedBuildInfoToolID";

	/**
	 * Attribute names on `toolDependencyDefinitions` elements; `configurationIDs`, `dependencies`
	 * and `inputs` each hold comma-separated ids.
	 */
	private static final String DEPENDENCY_CONTRIBUTION_POINT = "toolDependencyDefinitions";
	private static final String DEPENDENCY_CONTRIBUTION_CONFIGS = "configurationIDs";
	private static final String DEPENDENCY_CONTRIBUTION_TOOL = "toolID";
	private static final String DEPENDENCY_CONTRIBUTION_DEPS = "dependencies";
	private static final String DEPENDENCY_CONTRIBUTION_INPUTS = "inputs";

	/**
	 * Kept in registry order, and that order sets the order of every tool's text in each generated
	 * makefile.
	 */
	private ArrayList myBuildTools = new ArrayList();  //an array of ToolInfo instances
	/**
	 * Maps a tool id to its `DependencyInfo`; a later element with the same `toolID` replaces an
	 * earlier one.
	 */
	private Map myDepInfo = new HashMap();
	
	private IProject myProject;
	private IProgressMonitor myMonitor;
	private IManagedBuildInfo myInfo;

	/**
	 * Folders that directly hold a buildable, non-generated source file whose path has no space;
	 * held without duplicates, in visit order, and written out as `SUBDIRS`.
	 */
	private Vector mySubDirList = new Vector();
	/**
	 * Parent folders of buildable files whose project-relative path contains a space; such a file
	 * does not add its folder to `mySubDirList`.
	 */
	private Vector myInvalidDirList = new Vector();
	
	public PalmOSManagedMakefileGenerator()
	{
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator#initialize(org.eclipse.core.resources.IProject, org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void initialize(IProject project, IManagedBuildInfo info, IProgressMonitor monitor) {
		// The three reads run in a fixed order. `readTools` keeps only ids already present in
		// `myDepInfo`, and `completeToolInitialization` resolves ids against the full
		// `myBuildTools` list.
		super.initialize(project, info, monitor);
		myProject = project;
		myMonitor = monitor;
		myInfo = info;

		readToolDependencies();
		readTools();
		completeToolInitialization();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator#generateMakefiles(org.eclipse.core.resources.IResourceDelta)
	 */
	public MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException {
		// Collects mySubDirList before the base class writes makefiles. populateSourcesMakefile
		// builds SUBDIRS from this list.
		IResourceProxyVisitor visitor = new MyResourceProxyVisitor(this, myInfo);
		// The visitor returns true for folders and the project, so the walk descends, and false
		// for files; `mySubDirList` is therefore complete before `populateSourcesMakefile` runs
		// inside the base class.
		myProject.accept(visitor, IResource.NONE);

		return super.generateMakefiles(delta);
	}

	/**
	 * Runs the same folder scan as `generateMakefiles` before a full regeneration, so `SUBDIRS` is
	 * filled in that path too.
	 */
	public MultiStatus regenerateMakefiles() throws CoreException {
		IResourceProxyVisitor visitor = new MyResourceProxyVisitor(this, myInfo);
		myProject.accept(visitor, IResource.NONE);

		return super.regenerateMakefiles();
	}

	/**
	 * All four header hooks return a fresh copy of the same header, so every generated makefile
	 * opens identically.
	 */
	protected StringBuffer addDefaultHeader() {
		// have the top folder element insert an autogen info header
		return palmOSHeader();
	}

	protected StringBuffer addFragmentDependenciesHeader() {
		return palmOSHeader();
	}

	protected StringBuffer addFragmentMakefileHeader() {
		return palmOSHeader();
	}

	protected StringBuffer addTopHeader() {
		return palmOSHeader();
	}

	/**
	 * Builds two comment lines around the localized header message, then two blank lines;
	 * `outputCommentLine` and `NEWLINE` come from the base class.
	 */
	private StringBuffer palmOSHeader() {
		StringBuffer buffer = new StringBuffer();
		outputCommentLine(buffer);
		buffer.append("# " + Messages.getString(MSG_HEADER) + NEWLINE);
		outputCommentLine(buffer);
		buffer.append(NEWLINE + NEWLINE);
		
		return buffer;
	}
	
	/**
	 * Writes `sources.mk`: the header, then each tool's non-empty sources text with a newline,
	 * then the `SUBDIRS` list. With tools A and B where B returns an empty string, only A's text
	 * appears.
	 */
	protected void populateSourcesMakefile(IFile makefile) throws CoreException
	{
		StringBuffer buffer = addDefaultHeader();
		
		//call each tool that contributes to this makefile
		Iterator iterator = myBuildTools.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = (ToolInfo) iterator.next();
			String contribution = info.toolClass.sourcesMakefileContribution();
			if (contribution != null && contribution.length() > 0)
			{
				buffer.append(contribution + NEWLINE);
			}
		}
		
		// add rules for making subdirs
		buffer.append(NEWLINE + addSubdirectories());

		save(buffer, makefile);
	}
	
	protected void populateFragmentMakefile(IContainer container) throws CoreException
	{
		IPath projectRelativePath = container.getProjectRelativePath();
		IPath buildWorkingDir = getBuildWorkingDir();
		// With no build working directory, no fragment is written for this container.
		if (buildWorkingDir == null) 
		{
			return;
		}

		// Mirrors the container under the build directory. For example, a build directory `Debug`
		// and a container `src/ui` give `Debug/src/ui/subdir.mk`, which the top makefile picks up
		// through `$(SUBDIRS:%=%/subdir.mk)`.
		IPath subdirPath = buildWorkingDir.append(projectRelativePath);
		
		IPath buildFolder = createDirectory(subdirPath.toString());
		IFile file = createFile(buildFolder.addTrailingSeparator().append("subdir.mk"));
		
		StringBuffer buffer = new StringBuffer();
		
		//add a header to the makefile
		buffer.append(addFragmentMakefileHeader());
		
		//call each tool that contributes to this makefile
		Iterator iterator = myBuildTools.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = (ToolInfo) iterator.next();
			String contribution = info.toolClass.fragmentMakefileContribution(container);
			if (contribution != null && contribution.length() > 0)
			{
				buffer.append(contribution + NEWLINE);
			}
		}
				
		save(buffer, file);
	}
	
	/**
	 * Writes `objects.mk` the same way as `sources.mk`, using each tool's objects text, with no
	 * `SUBDIRS` section.
	 */
	protected void populateObjectsMakefile(IFile makefile) throws CoreException
	{
		StringBuffer buffer = new StringBuffer();

		//add the default makefile header
		buffer.append(addDefaultHeader());
		
		//call each tool that contributes to this makefile
		Iterator iterator = myBuildTools.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = (ToolInfo) iterator.next();
			String contribution = info.toolClass.objectsMakefileContribution();
			if (contribution != null && contribution.length() > 0)
			{
				buffer.append(contribution + NEWLINE);
			}
		}
		
		save(buffer, makefile);
	}

	/**
	 * Emits, in order: the `ROOT` variable, optional includes, the `all` target, `dependents`,
	 * tool top-level text, `clean`, `.PHONY`, empty rules for referenced targets, and
	 * `makefile.targets`. A leading `-` on `include` lets make skip files that do not exist.
	 */
	protected void populateTopMakefile(IFile makefile, boolean regen) throws CoreException
	{
		StringBuffer buffer = addTopHeader();

		// Every later `$(ROOT)` path resolves one directory above the one make runs in.
		buffer.append("ROOT := ..");
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		
		buffer.append("-include $(ROOT)/makefile.init");
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);

		buffer.append("RM := ");
		buffer.append(myInfo.getCleanCommand() + NEWLINE);
		buffer.append(NEWLINE);
		
		buffer.append("-include $(ROOT)/auto-generated.mk");
		buffer.append(NEWLINE);
		
		
		buffer.append("-include sources.mk" + NEWLINE);
		// GNU make substitution turns each `SUBDIRS` entry into its fragment, for example `src/ui`
		// into `src/ui/subdir.mk` and `.` into `./subdir.mk`.
		buffer.append("-include $(SUBDIRS:%=%/subdir.mk)" + NEWLINE);
		
		buffer.append("-include objects.mk" + NEWLINE);
		
		Iterator iterator = myBuildTools.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = (ToolInfo) iterator.next();
			// Each tool's dependency files, escaped through `CorePlugin.escapeString`, become
			// optional includes; entries that are empty after escaping are skipped.
			String[] toolDepFiles = info.toolClass.getDependencyFiles();
			if (toolDepFiles != null && toolDepFiles.length > 0)
			{
				for (int i = 0;i<toolDepFiles.length;i++)
				{
					String depFile = CorePlugin.escapeString(toolDepFiles[i]);
					if (depFile != null && depFile.length() > 0)
					{
						buffer.append("-include " + depFile + NEWLINE);
					}
				}
			}
		}
				
		buffer.append("-include $(ROOT)/makefile.defs");
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		
		// Add the target
		
		// all:
		String allNeedle = "all:";
	
		// A null extension is treated as empty, so no dot is added. For example, prefix `lib`,
		// name `foo` and extension `a` give `all: libfoo.a`, while an empty extension gives `all:
		// libfoo`.
		String targExt = myInfo.getBuildArtifactExtension();
		if (targExt == null)
		{
			targExt = "";
		}
		String prefix = myInfo.getOutputPrefix(targExt);
		String makeGoal = "all";
		// On regeneration, referenced projects get `clean all` instead of `all`.
		if (regen) {
			makeGoal = "clean" + " " + makeGoal;
		}
			
		buffer.append(allNeedle + " " + CorePlugin.escapeString(prefix + myInfo.getBuildArtifactName()));
		
		if (targExt.length() > 0) {
			buffer.append("." + targExt);
		}
		
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		
		// for each referenced project, change into its build directory and invoke
		// $(MAKE) with "clean all" if a rebuild is needed, else with the default goal
		IProject[] references = (IProject[]) null;
		// If the referenced projects cannot be read, the stack trace is printed.
		try
		{
            references = myProject.getReferencedProjects();
        }
        catch (CoreException e1)
        {
            e1.printStackTrace();
        }

		ArrayList referencedTargs = new ArrayList(references.length);
		if (references.length > 0)
		{		
			String projLocation;	
			String targLocation;
			String goal;
			IManagedBuildInfo buildInfo;
			// Ensures the `dependents:` line is written once, and only when at least one
			// referenced project exists.
			boolean first = true;
			if (references != null)
			{
				for (int i = 0;i < references.length;i++)
				{
					IProject project = references[i];
					
					if (project.exists())
					{
						
						goal = makeGoal;
						
						if (first)
						{
							buffer.append("dependents:");
							buffer.append(NEWLINE);
							first = false;
						}
						
						// For a managed project, make runs in its configuration-named subfolder,
						// for example `/ws/lib` plus `Debug` gives `/ws/lib/Debug`; unmanaged
						// projects run in their own location.
						projLocation = project.getLocation().toString();
						
						if (ManagedBuildManager.manages(project))
						{				
							buildInfo = ManagedBuildManager.getBuildInfo(project);
							
							projLocation += "/";
							projLocation += buildInfo.getConfigurationName();
							
							String targName = buildInfo.getBuildArtifactName();
							String targetExt = buildInfo.getBuildArtifactExtension();
							String targPrefix = buildInfo.getOutputPrefix(targetExt);
							
							// A project that needs a rebuild gets `clean all` whether or not
							// `regen` is set.
							if (buildInfo.needsRebuild()) {
								goal = "clean all";
							}
			
							// The referenced artifact path is built as location, prefix, name and
							// optional extension, and kept for the empty rules written after
							// `.PHONY`.
							targLocation = projLocation + "/" + targPrefix + targName;
							if (targetExt.length() > 0) {
								targLocation += "." + targetExt;
							}
							
							referencedTargs.add(escapeWhitespaces(targLocation));
						}
						
						// The tab starts a make recipe line, and the leading `-` lets the build
						// continue if the `cd` or the sub-make fails.
						buffer.append("\t-cd "
								+ escapeWhitespaces(projLocation)
								+ " " + "&&" + " "
								+ "$(MAKE)"
								+ " "
								+ goal + NEWLINE);
					}
				}
			}
			buffer.append(NEWLINE);
		}    
				
		//add contribution from each tool
		iterator = myBuildTools.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = (ToolInfo) iterator.next();
			String contribution = info.toolClass.topMakefileContribution();
			if (contribution != null && contribution.length() > 0)
			{
				buffer.append(contribution + NEWLINE);
			}
		}
		
		buffer.append(NEWLINE + NEWLINE);
		// The `clean` recipe removes each tool's outputs and escaped dependency files, separated
		// by spaces; with no tools it is just `-$(RM) `.
		buffer.append("clean:" + NEWLINE);
		buffer.append("\t-$(RM) ");
		
		iterator = myBuildTools.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = (ToolInfo) iterator.next();
			String toolOutputs = info.toolClass.getOutputs();
			if (toolOutputs != null && toolOutputs.length() > 0)
			{
				buffer.append(toolOutputs + " ");
			}
			
			String[] toolDepFiles = info.toolClass.getDependencyFiles();
			if (toolDepFiles != null && toolDepFiles.length > 0)
			{
				for (int i = 0;i<toolDepFiles.length;i++)
				{
					String depFile = CorePlugin.escapeString(toolDepFiles[i]);
					if (depFile != null && depFile.length() > 0)
					{
						buffer.append(depFile + " ");
					}
				}
			}
		}
		
		buffer.append(NEWLINE + NEWLINE);
		buffer.append(".PHONY: all clean dependents");
		buffer.append(NEWLINE);
		
		// An empty rule with no prerequisites makes make treat a missing referenced artifact as up
		// to date instead of failing for lack of a rule.
		Iterator itr = referencedTargs.listIterator();
		while (itr.hasNext())
		{
			String dependee = (String)itr.next();
			buffer.append(dependee + ":" + NEWLINE);
		}
		
		buffer.append(NEWLINE);

		// Included last, so rules in that file come after all generated ones.
		buffer.append("-include $(ROOT)/makefile.targets");	
		buffer.append(NEWLINE);
		
		
		save(buffer, makefile);
	}
	
	/**
	 * One loaded tool: its instance, the id of its `ITool` in the build model, and the registry id
	 * used as the key into `myDepInfo` and for dependency lookup.
	 */
	private class ToolInfo
	{
		public IPalmOSManagedTool toolClass;
		public String managedBuildInfoToolID;
		public String UID;
	}

	/**
	 * Raw attribute strings from one dependency element; `dependencies` and `inputs` are
	 * comma-separated tool ids and may be null.
	 */
	private class DependencyInfo	
	{
		public String dependencies;
		public String inputs;
		public String toolID;
	}
	
	private void readToolDependencies()
	{
		IManagedBuildInfo buildInfo = myInfo;
		IConfiguration config = buildInfo.getDefaultConfiguration(buildInfo.getDefaultTarget());
		
		IConfigurationElement[] configs;
		IConfigurationElement config1;

		IExtension[] extensions;
		IExtensionPoint extensionPoint;
		
		
		// Elements are matched against the id of the default configuration's parent.
		String configID = config.getParent().getId();
		String extID = "com.welmerex.eclipse.palmoscore";

		extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
				extID, DEPENDENCY_CONTRIBUTION_POINT);

		String configIDs;
		
		extensions = extensionPoint.getExtensions();
		
		String[] cfgIDs;
		for (int i = 0; i < extensions.length; i++)
		{
			//get the list of configurations that this contribution applies to
			
			configs = extensions[i].getConfigurationElements();
			for (int j = 0; j < configs.length; j++) {
				config1 = configs[j];
				
				configIDs = config1.getAttribute(DEPENDENCY_CONTRIBUTION_CONFIGS);
				
				// Ids are split on commas and compared exactly, without trimming, so `a, b` yields
				// ` b`, which does not match `b`.
				cfgIDs = configIDs.split(",");
				boolean useDef = false;
				for (int k=0;k<cfgIDs.length;k++)
				{
					if (configID.equals(cfgIDs[k]))
					{
						useDef = true;
						break;
					}
				}
				
				if (!useDef)
				{
					continue;
				}
				
				DependencyInfo info = new DependencyInfo();
				info.dependencies = config1.getAttribute(DEPENDENCY_CONTRIBUTION_DEPS);
				info.inputs = config1.getAttribute(DEPENDENCY_CONTRIBUTION_INPUTS);
				info.toolID = config1.getAttribute(DEPENDENCY_CONTRIBUTION_TOOL);
				
				// Keyed by tool id, so a tool's entry comes from the last matching element read.
				this.myDepInfo.put(info.toolID, info);
			}
		}
	}
	
	/**
	 * Instantiates each contributed tool whose `ID` has a dependency entry for this configuration;
	 * tools without one are never created.
	 */
	private void readTools()
	{
		IConfigurationElement[] configs;
		IConfigurationElement config;

		IExtension[] extensions;
		IExtensionPoint extensionPoint;
			
		String extID = "com.welmerex.eclipse.palmoscore";

		extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
				extID, PalmOSManagedMakefileGenerator.TOOL_CONTRIBUTION_POINT);

		
		extensions = extensionPoint.getExtensions();
		
		String UID;
		for (int i = 0; i < extensions.length; i++)
		{		
			configs = extensions[i].getConfigurationElements();
			for (int j = 0; j < configs.length; j++) {
				config = configs[j];	
				UID = config.getAttribute(TOOL_CONTRIBUTION_ID);
				
				if (myDepInfo.containsKey(UID))
				{
					try {
						ToolInfo info = new ToolInfo();
						//try to create the tool class object
						info.toolClass = (IPalmOSManagedTool)config.createExecutableExtension(TOOL_CONTRIBUTION_CLASS);
						info.managedBuildInfoToolID = config.getAttribute(TOOL_CONTRIBUTION_TOOL_ID);
						info.UID = config.getAttribute(TOOL_CONTRIBUTION_ID);
						myBuildTools.add(info);
					}
					catch (CoreException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Turns each tool's comma-separated dependency and input ids into the loaded tool instances
	 * with those ids. Ids with no loaded tool are dropped, so `dependencies="x,y"` with only `y`
	 * loaded gives a one-element array.
	 */
	private void completeToolInitialization()
	{
		Iterator iterator = myBuildTools.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = (ToolInfo) iterator.next();
			DependencyInfo depInfo = (DependencyInfo)myDepInfo.get(info.UID);
	
			ArrayList depsList = new ArrayList();
			
			if (depInfo != null && depInfo.dependencies != null)
			{
				String[] depIDs = depInfo.dependencies.split(",");
				
				for (int i = 0;i<depIDs.length;i++)
				{
					Iterator iterator2 = myBuildTools.iterator();
					while (iterator2.hasNext())
					{
						ToolInfo depInfo2 = (ToolInfo) iterator2.next();
						if (depInfo2.UID != null && depInfo2.UID.equals(depIDs[i]))
						{
							depsList.add(depInfo2.toolClass);
						}
					}
				}
			}
	
			ArrayList inputsList = new ArrayList();
			
			if (depInfo != null && depInfo.inputs != null)
			{
				String[] inpIDs = depInfo.inputs.split(",");
				
				for (int i = 0;i<inpIDs.length;i++)
				{
					Iterator iterator2 = myBuildTools.iterator();
					while (iterator2.hasNext())
					{
						ToolInfo depInfo2 = (ToolInfo) iterator2.next();
						if (depInfo2.UID != null && depInfo2.UID.equals(inpIDs[i]))
						{
							inputsList.add(depInfo2.toolClass);
						}
					}
				}			
			}
			
			// Takes the first tool in the default configuration whose id equals
			// `managedBuildInfoToolID`; if none matches, null is passed to `initialize`.
			ITool toolRef = null;
			//find the ITool reference for this tool
			ITool[] config = myInfo.getDefaultConfiguration(myInfo.getDefaultTarget()).getTools();
			for (int j = 0; j < config.length; j++) {
				ITool tool = config[j];
				if (tool.getId() != null && tool.getId().equals(info.managedBuildInfoToolID))
				{
					toolRef= tool;
					break;
				}
			}
			
			info.toolClass.initialize(info.UID, myProject, toolRef, myInfo, (IPalmOSManagedTool [])depsList.toArray(new IPalmOSManagedTool[depsList.toArray().length]), (IPalmOSManagedTool [])inputsList.toArray(new IPalmOSManagedTool[inputsList.toArray().length]));
		}
	}

	
	/**
	 * Creates the section of the makefile that lists the subdirs containing buildable sources.
	 * 
	 * @return StringBuffer containing the subdirs
	 */
	private StringBuffer addSubdirectories() {
		// Each folder goes on a backslash-continued line, with the project root written as `.`.
		// For the root and `src/ui` the output is `SUBDIRS := \`, `. \`, `src/ui \`, then a blank
		// line that ends the continuation.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("SUBDIRS := \\\n");

		Iterator iterator = mySubDirList.listIterator();
		while (iterator.hasNext())
		{
			IContainer container = (IContainer)iterator.next();
			
			if (container.getFullPath().equals(myProject.getFullPath()))
			{
				buffer.append(". \\\n");
				continue;
			}
			IPath path = container.getProjectRelativePath();
			buffer.append(path.toString() + " " + "\\\n");
		}
		
		buffer.append(NEWLINE);
		
		return buffer;
	}
	
	
	/**
	 * Helper method. Creates a container with the specified path and proper resource attributes.
	 */
	private IPath createDirectory(String location) throws CoreException {

		// Takes a project-relative path, creates missing parents first by recursion, then the
		// folder itself. For example, `Debug/src/ui` creates `Debug`, `Debug/src` and
		// `Debug/src/ui` in that order.
		IFolder folder = myProject.getFolder(location);
		if(!folder.exists()) {		
			//recursively go up to make sure we have a folder to back this one up
			IPath parPath = new Path(location).removeLastSegments(1);
			if (!parPath.isEmpty() && !myProject.getFolder(parPath).exists())
			{
				createDirectory(parPath.toString());
			}

			try {
				folder.create(true, true, null);
			}
			catch (CoreException e)
			{
				// `PATH_OCCUPIED` means the folder already exists on disk but not in the
				// workspace, so it is refreshed instead; any other failure propagates.
				if (e.getStatus().getCode() != IResourceStatus.PATH_OCCUPIED)
				{
					throw e;
				}
				
				folder.refreshLocal(IResource.DEPTH_ZERO, null);
			}
			
			// Marks the folder derived; the method returns its full workspace path.
			if (!folder.isDerived()) {
				folder.setDerived(true);
			}
		}
		return folder.getFullPath();	
	}

	/**
	 * Creates an IFile with all the proper defenses in place.
	 * 
	 * @return IFile
	 */
	private IFile createFile(IPath location) throws CoreException {
		IFile file = null;
		IWorkspaceRoot root = CCorePlugin.getWorkspace().getRoot();
		// The path is first treated as a file-system location; if no workspace file maps to it, it
		// is used as a workspace path.
		file = root.getFileForLocation(location);
		if (file == null) {
			file = root.getFile(location);
		}
		
		InputStream contents = new ByteArrayInputStream(new byte[0]);
		try {
			// Creates the file empty and marks it derived only when it is new; an existing file at
			// that path is refreshed instead, and other errors propagate.
			file.create(contents, false, new SubProgressMonitor(myMonitor, 1));
			if (!file.isDerived()) {
				file.setDerived(true);
			}
		}
		catch (CoreException e)
		{
			if (e.getStatus().getCode() != IResourceStatus.PATH_OCCUPIED)
			{
				throw e;
			}
			
			//file already exists.  Refresh it.
			file.refreshLocal(IResource.DEPTH_ZERO, null);
		}
		return file;
	}

	/**
	 * Helper method. Writes buffer contents into the file specified
	 */
	
	static private void save(StringBuffer buffer, IFile file) throws CoreException {
		// `getBytes()` encodes with the platform default charset; `setContents` forces the write
		// and keeps local history.
		byte[] bytes = buffer.toString().getBytes();

		// Create a stream from the string
		ByteArrayInputStream contentStream = new ByteArrayInputStream(bytes);
		file.setContents(contentStream, true, true, null);
	}
	
	/**
	 * Fills the generator's folder lists during a proxy walk of the project. Non-file resources
	 * return true so the walk descends into them; every file returns false.
	 */
	private class MyResourceProxyVisitor implements IResourceProxyVisitor {
		private PalmOSManagedMakefileGenerator generator;
		private IManagedBuildInfo info;
		
		public MyResourceProxyVisitor(PalmOSManagedMakefileGenerator gen, IManagedBuildInfo aInfo) {
			generator = gen;
			info = aInfo;
		}
		public boolean visit(IResourceProxy proxy) throws CoreException
		{

			if (generator == null) {
				return false;
			}
			
			if (proxy.getType() == IResource.FILE) {

			IResource resource = proxy.requestResource();
			
			// only continue if the file is one we know how to build
			String ext = resource.getFileExtension();
			
			// Files whose extension the build does not handle are ignored.
			if (!info.buildsFileType(ext))
			{
				//dont care about this proxy
				return false;
			}
								
			// Generated files are skipped, so generated output cannot add its folder to `SUBDIRS`.
			if (!generator.isGeneratedResource(resource)) {

				IContainer parent = resource.getParent();

				//paths with spaces do not translate to make well
				String path = resource.getProjectRelativePath().toString();
				// A buildable file whose project-relative path has a space sends its parent folder
				// to `myInvalidDirList` instead of `mySubDirList`.
				if (path.indexOf(" ") != -1) {
					if (!generator.myInvalidDirList.contains(parent)) {
						generator.myInvalidDirList.add(parent);						
					}
					return false;
				}
			
				if (!generator.mySubDirList.contains(parent))
				{
					generator.mySubDirList.add(parent);
				}
				
				return false;
			}
			return false;
			}
			else {
				return true;
			}
		}

	}
}
