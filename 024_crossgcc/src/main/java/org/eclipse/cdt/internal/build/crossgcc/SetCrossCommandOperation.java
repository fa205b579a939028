/*
 * Configures a new cross-GCC project after its wizard finishes, for the CPU model and branch model
 * held in the shared public object. The project name and tool path come from a wizard page, and
 * the toolchain prefix is derived from the CPU model. The prefix and path are written to every
 * build configuration, and the prefix is prepended to each scanner-discovery "specsFile" run
 * command while previously discovered paths are cleared. Per-tool commands and per-option values
 * such as flags, include paths, libraries and endianness are then chosen by model, the build info
 * is saved and scanner discovery is rerun. Last, template sources, a gdbinit script, flash Tcl
 * scripts, a build config file and a linker script are copied into the project folder.
 */
package org.eclipse.cdt.internal.build.crossgcc;

import com.ccore.cdt.core.data.CCoreCPUModel;
import com.ccore.cdt.core.data.CCoreMessages;
import com.ccore.cdt.core.data.CCorePublicObject;
import com.ccore.cdt.core.util.CCoreUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set;
import org.eclipse.cdt.build.core.scannerconfig.ScannerConfigBuilder;
import org.eclipse.cdt.build.internal.core.scannerconfig.CfgDiscoveredPathManager;
import org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager;
import org.eclipse.cdt.core.templateengine.SharedDefaults;
import org.eclipse.cdt.core.util.Logger;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollector;
import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollectorCleaner;
import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathInfo;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredScannerInfoStore;
import org.eclipse.cdt.make.internal.core.scannerconfig2.SCProfileInstance;
import org.eclipse.cdt.make.internal.core.scannerconfig2.ScannerConfigProfileManager;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class SetCrossCommandOperation implements IRunnableWithProgress {	
	private Logger logger = Logger.getLogger();
	/**
	 * Tag passed as the first argument of every log call in this class, so all of this operation's
	 * messages can be filtered together.
	 */
	private final String LOG_TAG = "log-SetCrossCommandOperation";
	
	/**
	 * GDB user-command definitions appended as the last entry of every generated gdbinit.
	 * core_reset echoes a marker and sends "monitor core_reset". fw_restart sets pc to its first
	 * argument and, only when the second argument is non-zero, sets a temporary breakpoint there
	 * before continuing. For example, "fw_restart 0x20000000 0" sets pc to 0x20000000 and
	 * continues with no breakpoint.
	 */
	private final String DEFINE_CMD = "define core_reset\n"
										+ "echo ---core reset\n" 
										+ "monitor core_reset\n"
										+ "end\n\n"
										+ "define fw_restart\n"
										+ "echo ---reset\n"
										+ "monitor reg pc $arg0\n"
										+ "if $arg1 != 0\n"
										+ "tbreak $arg1\n"
										+ "end\n"
										+ "continue\n"
										+ "end\n";
		
	/**
	 * Does its work in three phases: toolchain and discovery settings, model-specific tool and
	 * option values, then template files. It returns without error when the project is missing or
	 * has no managed build info. Scanner-info and build exceptions are only logged, so only a
	 * failure while creating files reaches the caller, as an InvocationTargetException. The
	 * monitor argument is never used.
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		
		logger.info(LOG_TAG, "run");
		// get data from wizard page
		String projectName = 
			(String)MBSCustomPageManager.getPageProperty("org.eclipse.cdt.build.crossgcc.setcCrossCommandWizardPage",
				"crossProjectName");		
		// The prefix read from the page here is overwritten by getPrefix() right after, so the
		// prefix that gets applied always comes from the selected CPU model.
		String prefix =
			(String)MBSCustomPageManager.getPageProperty("org.eclipse.cdt.build.crossgcc.setcCrossCommandWizardPage",
				"crossCommandPrefix");
		String path = 
			(String)MBSCustomPageManager.getPageProperty("org.eclipse.cdt.build.crossgcc.setcCrossCommandWizardPage",
				"crossCommandPath");
		// getPrefix() returns an empty string for any model other than C0, C8000 and C9000, for
		// example C2000. In that case the prefix option is set to empty and the run commands keep
		// their old value.
		prefix = getPrefix();
		
		// Path and prefix are stored in the shared defaults before the project checks, so they are
		// persisted by updateShareDefaultsMap even when the method returns early below.
		SharedDefaults.getInstance().getSharedDefaultsMap().put("path", path);
		SharedDefaults.getInstance().getSharedDefaultsMap().put("prefix", prefix);
		SharedDefaults.getInstance().updateShareDefaultsMap(SharedDefaults.getInstance().getSharedDefaultsMap());
		// getProject returns a handle whether or not the project exists, which is why exists() is
		// checked before anything is changed.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (!project.exists()) {
			return;
		}
		
		// A project that is not a managed build project has no build info; then nothing is
		// configured and no files are created.
		IManagedBuildInfo buildInfo = 
			ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null) {
			return;
		}

		// set option for all configurations
		IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();
		// Every configuration, for example Debug and Release, gets the same prefix, path and
		// discovery changes.
		for(IConfiguration config : configs) {
			// set toolchain prefix and path
			IToolChain toolchain = config.getToolChain();
			// Options are looked up by superclass id so that the configuration's own derived
			// option is found. setOption writes the value in the context of this configuration and
			// toolchain.
			IOption option = toolchain.getOptionBySuperClassId("cdt.managedbuild.option.gnu.cross.prefix");
			ManagedBuildManager.setOption(config, toolchain, option, prefix);
			option = toolchain.getOptionBySuperClassId("cdt.managedbuild.option.gnu.cross.path");
			ManagedBuildManager.setOption(config, toolchain, option, path);
			
			// set scannerconfig specsFile
			ICfgScannerConfigBuilderInfo2Set cbi = CfgScannerConfigProfileManager.getCfgScannerConfigBuildInfo(config);
			String providerId;
			// Each entry holds the discovery settings of one context, either the whole
			// configuration or a resource inside it, and each context is updated and cleared on
			// its own.
			Map<CfgInfoContext, IScannerConfigBuilderInfo2> map = cbi.getInfoMap();
			
			for (CfgInfoContext cfgInfoContext : map.keySet()) {
				IScannerConfigBuilderInfo2 bi = map.get(cfgInfoContext);
				providerId = "specsFile"; 
				// The prefix is prepended, not substituted, so a prefix "abc-" and run command
				// "gcc" give "abc-gcc". Running this operation again on the same project would
				// give "abc-abc-gcc".
				String runCommand = bi.getProviderRunCommand(providerId);
				bi.setProviderRunCommand(providerId, prefix + runCommand);
				try {	
					// A failed save is logged through the plug-in activator and the loop goes on,
					// so the discovered-path cleanup below still runs for this context.
					bi.save();
				} catch (CoreException e) {					
					Activator.log(e);			
				}
				
				// clean discovered paths
				DiscoveredPathInfo pathInfo = new DiscoveredPathInfo(project);
				InfoContext infoContext = cfgInfoContext.toInfoContext();
				DiscoveredScannerInfoStore dsiStore = DiscoveredScannerInfoStore.getInstance();
				try {
					dsiStore.saveDiscoveredScannerInfoToState(project, infoContext, pathInfo);
				} catch (CoreException e) {
					e.printStackTrace();
				}
				
				// remove paths
				CfgDiscoveredPathManager cdpManager = CfgDiscoveredPathManager.getInstance();
				// Also drops the discovered info held by the configuration-level path manager for
				// the same context, so it is not reused before discovery runs again.
				cdpManager.removeDiscoveredInfo(project, cfgInfoContext);
				
				// clean collected info by collector
				IScannerConfigBuilderInfo2 buildInfo2 = map.get(cfgInfoContext);
				if (buildInfo2 != null) {
					ScannerConfigProfileManager scpManager = ScannerConfigProfileManager.getInstance();
					String selectedProfileId = buildInfo2.getSelectedProfileId();
					SCProfileInstance profileInstance = scpManager.getSCProfileInstance(project, infoContext, selectedProfileId);
					IScannerInfoCollector collector = profileInstance.getScannerInfoCollector();
					// Only collectors that implement the cleaner interface can have their
					// collected data deleted; other collectors are left as they are.
					if (collector instanceof IScannerInfoCollectorCleaner) {
						((IScannerInfoCollectorCleaner)collector).deleteAll(project);
					}
					buildInfo2 = null;
				}
			}			
		}
		
		// set path of post build.
		CCoreCPUModel selectedModel = CCorePublicObject.getDefault().getCpuModel();
		
		try {
			for(IConfiguration config : configs) {
				String projTypeId = buildInfo.getManagedProject().getProjectType().getId();
				// The post-build step is only set for the cross executable project type. For C2000
				// or any unlisted model the existing post-build step is kept.
				if("cdt.managedbuild.target.gnu.cross.exe".equals(projTypeId)) {
					if(selectedModel == CCoreCPUModel.C8000) {
						config.setPostbuildStep(CCoreMessages.C8000_POST_BUILD_CMD);
					} else if(selectedModel == CCoreCPUModel.C9000) {
						config.setPostbuildStep(CCoreMessages.C9000_POST_BUILD_CMD);
					} else if(selectedModel == CCoreCPUModel.C2000) {
						
					} else if(selectedModel == CCoreCPUModel.C0) {
						config.setPostbuildStep(CCoreMessages.C0_POST_BUILD_CMD);
					} 
				}
				
				IToolChain toolchain = config.getToolChain();
				ITool[] tools = toolchain.getTools();
				// Tool ids are matched with contains because a configuration's tools carry ids
				// derived from the superclass id with a suffix appended.
				for(ITool tool : tools){
					String toolId = tool.getId();
					// set command of linker
					if(toolId.contains("cdt.managedbuild.tool.gnu.cross.c.linker")) {
						if(selectedModel == CCoreCPUModel.C8000) {
							tool.setToolCommand(CCoreMessages.C8000_LINKER_CMD);
						} else if(selectedModel == CCoreCPUModel.C9000) {
							tool.setToolCommand(CCoreMessages.C9000_LINKER_CMD);
						} else if(selectedModel == CCoreCPUModel.C2000) {
							tool.setToolCommand(CCoreMessages.C8000_LINKER_CMD);
						} else if(selectedModel == CCoreCPUModel.C0) {
							tool.setToolCommand(CCoreMessages.C0_LINKER_CMD);
						}
					} else if(toolId.contains("cdt.managedbuild.tool.gnu.cross.assembler") ) {
						if(selectedModel == CCoreCPUModel.C8000) {
							tool.setToolCommand(CCoreMessages.C8000_ASSEMBLER_CMD);
						} else if(selectedModel == CCoreCPUModel.C9000) {
							// For C9000 the assembler runs as three commands separated by
							// ${NEWLINE}. The tool command first writes an intermediate file
							// ${OUTPUT_I}, powerpc-elf-as then assembles it into ${OUTPUT} using
							// ${FLAGS2}, and the intermediate file is deleted. The tool command
							// itself is not changed here.
							tool.setCommandLinePattern("${COMMAND} ${FLAGS} ${OUTPUT_FLAG} ${OUTPUT_PREFIX}${OUTPUT_I} ${INPUTS}" +
									" ${NEWLINE}powerpc-elf-as ${FLAGS2} ${OUTPUT_FLAG} ${OUTPUT} ${OUTPUT_I}" +
									"${NEWLINE}rm -f ${OUTPUT_I}");
						} else if(selectedModel == CCoreCPUModel.C2000) {
							
						} else if(selectedModel == CCoreCPUModel.C0) {
							tool.setToolCommand(CCoreMessages.C0_ASSEMBLER_CMD);
						} 
					}
					
					// Each option goes through the else-if chain below, and only the first id
					// substring that matches is applied. Null entries in the returned array are
					// skipped.
					IOption[] options = tool.getOptions();
					for(IOption op : options) {					
						if(op != null){							
							if(op.getId().contains("gnu.c.compiler.option.misc.other")  ) {
								if(selectedModel == CCoreCPUModel.C0) {
									op.setValue(CCoreMessages.C0_COMPILER_FLAGS);
								} else if(selectedModel == CCoreCPUModel.C8000) {
									op.setValue(CCoreMessages.C8000_COMPILER_FLAGS);	
								} else if(selectedModel == CCoreCPUModel.C9000) {
									op.setValue(CCoreMessages.C9000_COMPILER_FLAGS);
								} 
							}
							else if(op.getId().contains("gnu.c.compiler.option.include.paths") ) {
								// The list is always written, even when empty. For a model outside
								// C0, C8000 and C9000 the compiler include paths are therefore
								// cleared.
								List<String> paths = new ArrayList<String>();	
								if(selectedModel == CCoreCPUModel.C0) {
									paths.add(CCoreMessages.C0_COMPILER_PATH1);
									paths.add(CCoreMessages.C0_COMPILER_PATH2);
									paths.add(CCoreMessages.C0_COMPILER_PATH3);
									paths.add(CCoreMessages.C0_COMPILER_PATH4);									
								} else if(selectedModel == CCoreCPUModel.C8000) {
									paths.add(CCoreMessages.C8000_COMPILER_PATH1);
									paths.add(CCoreMessages.C8000_COMPILER_PATH2);
									paths.add(CCoreMessages.C8000_COMPILER_PATH3);	
									paths.add(CCoreMessages.C8000_COMPILER_PATH4);	
									paths.add(CCoreMessages.C8000_COMPILER_PATH5);
								} else if(selectedModel == CCoreCPUModel.C9000) {
									paths.add(CCoreMessages.C9000_COMPILER_PATH1);
									paths.add(CCoreMessages.C9000_COMPILER_PATH2);
									paths.add(CCoreMessages.C9000_COMPILER_PATH3);
								} 
								// The list order is kept as added, which is the order the include
								// paths appear in.
								op.setValue(paths);	
							}
							else if(op.getId().contains("gnu.c.compiler.option.debugging.other") ) {
								// Only C0 gets extra debugging flags; for other models this option
								// keeps its value.
								if(selectedModel == CCoreCPUModel.C0) {
									op.setValue(CCoreMessages.C0_COMPILER_DUG_FLAGS_OTHER);
								}
							}
							else if(op.getId().contains("gnu.c.link.option.libs") ) {
								// As with include paths, the library list is replaced as a whole,
								// and an unlisted model ends up with an empty list.
								List<String> libs = new ArrayList<String>();
							    if(selectedModel == CCoreCPUModel.C0) {
							    	libs.add(CCoreMessages.C0_LINKER_LIB1);
							    	libs.add(CCoreMessages.C0_LINKER_LIB2);
									libs.add(CCoreMessages.C0_LINKER_LIB3);
									libs.add(CCoreMessages.C0_LINKER_LIB4);
									libs.add(CCoreMessages.C0_LINKER_LIB5);
									libs.add(CCoreMessages.C0_LINKER_LIB6);
									libs.add(CCoreMessages.C0_LINKER_LIB7);
									libs.add(CCoreMessages.C0_LINKER_LIB8);
								} else if(selectedModel == CCoreCPUModel.C8000) {
									libs.add(CCoreMessages.C8000_LINKER_LIB1);
									libs.add(CCoreMessages.C8000_LINKER_LIB2);
									libs.add(CCoreMessages.C8000_LINKER_LIB3);	
									libs.add(CCoreMessages.C8000_LINKER_LIB4);
								} else if(selectedModel == CCoreCPUModel.C9000) {
									libs.add(CCoreMessages.C9000_LINKER_LIB1);
									libs.add(CCoreMessages.C9000_LINKER_LIB2);
									libs.add(CCoreMessages.C9000_LINKER_LIB3);
									libs.add(CCoreMessages.C9000_LINKER_LIB4);
									libs.add(CCoreMessages.C9000_LINKER_LIB5);	
									libs.add(CCoreMessages.C9000_LINKER_LIB6);
									libs.add(CCoreMessages.C9000_LINKER_LIB7);
								} 
								op.setValue(libs);
							}
							else if(op.getId().contains("gnu.c.link.option.paths") ) {
								List<String> paths = new ArrayList<String>();								
								// For C0 each of the two base link paths gets two suffixes. "/big"
								// is added only for branch C001B. Then either "/c0_nodiv\"" or
								// "/c0_div\"" is added, depending on isWithoutDiv. For example,
								// base P on C001B without division becomes P/big/c0_nodiv followed
								// by a double quote.
								if(selectedModel == CCoreCPUModel.C0) {
									logger.info(LOG_TAG, "load link path");
									String path1 = CCoreMessages.C0_LINKER_PATH1;
									String path2 = CCoreMessages.C0_LINKER_PATH2;	
									
									Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
									if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
										path1 += "/big";
										path2 += "/big";
									}
									
									if(CCorePublicObject.getDefault().isWithoutDiv()){// without div ?
										path1 += "/c0_nodiv\"";
										path2 += "/c0_nodiv\"";
									} else {
										path1 += "/c0_div\"";
										path2 += "/c0_div\"";
									}
									
									paths.add(path1);
									paths.add(path2);									
								} else if(selectedModel == CCoreCPUModel.C8000) {
								    logger.info(LOG_TAG, "c8000 load link path");
									String path1 = CCoreMessages.C8000_LINKER_PATH1;
									String path2 = CCoreMessages.C8000_LINKER_PATH2;
									String path3 = CCoreMessages.C8000_LINKER_PATH3;

									paths.add(path1);
									paths.add(path2);
									paths.add(path3);
								} else if(selectedModel == CCoreCPUModel.C9000) {									
									logger.info(LOG_TAG, "c9000 load link path");
									String path1 = CCoreMessages.C9000_LINKER_PATH1;
									String path2 = CCoreMessages.C9000_LINKER_PATH2;
									String path3 = CCoreMessages.C9000_LINKER_PATH3;									
									paths.add(path1);
									paths.add(path2);
									paths.add(path3);
								}
								
								// Written for every model, so any model other than C0, C8000 and
								// C9000 gets an empty library search path list.
								op.setValue(paths);
							} 
							else if(op.getId().contains("gnu.c.link.option.ldflags") ) {
								// Linker flags are a single string value; unlisted models keep
								// their existing flags.
								logger.info(LOG_TAG, "------------add LINKER_FLAGS");
								if(selectedModel == CCoreCPUModel.C0) {
									op.setValue(CCoreMessages.C0_LINKER_FLAGS);
								} else if(selectedModel == CCoreCPUModel.C8000) {
									op.setValue(CCoreMessages.C8000_LINKER_FLAGS);	
								} else if(selectedModel == CCoreCPUModel.C9000) {
									op.setValue(CCoreMessages.C9000_LINKER_FLAGS);									
								} 
							}
							else if(op.getId().contains("gnu.c.link.option.ldpath") ) {
								// Only the C0, C8000 and C9000 branches set the linker script
								// option.
								if(selectedModel == CCoreCPUModel.C0) {
									op.setValue(CCoreMessages.C0_LINKER_MAP_PATH);
								} else if(selectedModel == CCoreCPUModel.C8000) {
									op.setValue(CCoreMessages.C8000_LINKER_MAP_PATH);	
								} else if(selectedModel == CCoreCPUModel.C9000) {
									op.setValue(CCoreMessages.C9000_LINKER_MAP_PATH);									
								} 
							}
							else if(op.getId().contains("gnu.both.asm.option.flags") ) {
								if(selectedModel == CCoreCPUModel.C0) {
									op.setValue(CCoreMessages.C0_ASSEMBLER_FLAGS);
								} else if(selectedModel == CCoreCPUModel.C8000) {
									op.setValue(CCoreMessages.C8000_ASSEMBLER_FLAGS);	
								} else if(selectedModel == CCoreCPUModel.C9000) {
									op.setValue(CCoreMessages.C9000_ASSEMBLER_FLAGS);									
								} 
							}
							else if(op.getId().contains("gnu.both.asm.option.include.paths") ) {
								// Unlike the compiler include paths, setValue is only called
								// inside a model branch, so an unlisted model keeps its existing
								// assembler include paths.
								List<String> libs = new ArrayList<String>();
								
								if(selectedModel == CCoreCPUModel.C0) {
									libs.add(CCoreMessages.C0_ASSEMBLER_PATH1);
									libs.add(CCoreMessages.C0_ASSEMBLER_PATH2);
									libs.add(CCoreMessages.C0_ASSEMBLER_PATH3);
									libs.add(CCoreMessages.C0_ASSEMBLER_PATH4);
									libs.add(CCoreMessages.C0_ASSEMBLER_PATH5);									
									
									op.setValue(libs);
								} else if(selectedModel == CCoreCPUModel.C8000) {
									libs.add(CCoreMessages.C8000_ASSEMBLER_PATH1);
									libs.add(CCoreMessages.C8000_ASSEMBLER_PATH2);
									libs.add(CCoreMessages.C8000_ASSEMBLER_PATH3);	
									libs.add(CCoreMessages.C8000_ASSEMBLER_PATH4);
									libs.add(CCoreMessages.C8000_ASSEMBLER_PATH5);
									libs.add(CCoreMessages.C8000_ASSEMBLER_PATH6);
									
									op.setValue(libs);
								} else if(selectedModel == CCoreCPUModel.C9000) {
									libs.add(CCoreMessages.C9000_ASSEMBLER_PATH1);
									
									op.setValue(libs);
								} 
							}
							else if(op.getId().contains("gnu.c.compiler.option.warnings.allwarn") ) {
								// The all-warnings switch is turned on for the three listed models
								// and left untouched otherwise.
								if(selectedModel == CCoreCPUModel.C0) {
									op.setValue(true);
								} else if(selectedModel == CCoreCPUModel.C8000) {
									op.setValue(true);	
								} else if(selectedModel == CCoreCPUModel.C9000) {
									op.setValue(true);									
								} 
							}
							else if(op.getId().contains("gnu.both.asm.option.sec.flags") ) {
								// The secondary assembler flags are cleared for C0 and C8000; only
								// C9000 gets a value. C9000's command-line pattern above passes
								// this value as ${FLAGS2}.
								if(selectedModel == CCoreCPUModel.C0) {
									op.setValue("");
								} else if(selectedModel == CCoreCPUModel.C8000) {
									op.setValue("");	
								} else if(selectedModel == CCoreCPUModel.C9000) {
									op.setValue(CCoreMessages.C9000_ASSEMBLER_SECOND_FLAGS);									
								} 
							}
							else if(op.getId().contains("gnu.c.compiler.option.endian") ) {
								logger.info(LOG_TAG, "!!!!load gnu.c.compiler.option.endian");
								
								// The option value is set to the displayed enumeration name and
								// the command to the matching flag. Only C0 on a branch other than
								// C001B gets little endian. Every other case, C2000 included, gets
								// big endian.
								if(selectedModel == CCoreCPUModel.C0) {
									
									Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
									if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
										op.setValue("Big Endian(-mbig-endian)");
										op.setCommand("-mbig-endian");
									} else {
										op.setValue("Little Endian(-mlittle-endian)");
										op.setCommand("-mlittle-endian");
									}	
								} else {
									op.setValue("Big Endian(-mbig-endian)");
									op.setCommand("-mbig-endian");						
								} 
							}
							else if(op.getId().contains("gnu.cpp.compiler.option.cpu.type") ) {
								// Same mapping as the C compiler endian option, applied to the C++
								// option.
								if(selectedModel == CCoreCPUModel.C0) {									
									Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
									if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
										op.setValue("Big Endian(-mbig-endian)");
										op.setCommand("-mbig-endian");
									} else {
										op.setValue("Little Endian(-mlittle-endian)");
										op.setCommand("-mlittle-endian");
									}	
								} else {
									op.setValue("Big Endian(-mbig-endian)");
									op.setCommand("-mbig-endian");						
								} 
							}
							else if(op.getId().contains("gnu.c.link.option.cpu.type") ) {
								Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
								// The linker uses -EB/-EL instead of the
								// -mbig-endian/-mlittle-endian style. C0 on C001B and every non-C0
								// model get -EB, and other C0 branches get -EL.
								if(selectedModel == CCoreCPUModel.C0) {
									if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
										op.setValue("Big Endian(-EB)");
										op.setCommand("-EB");
									} else {
										op.setValue("Little Endian(-EL)");
										op.setCommand("-EL");
									}	
								} else {
									op.setValue("Big Endian(-EB)");
									op.setCommand("-EB");						
								} 
							}
							else if(op.getId().contains("gnu.asm.option.cpu.type") ) {
								Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
								// The assembler uses -EB/-EL for C0 but -mbig-endian for C8000 and
								// C9000. Unlike the compiler options, unlisted models keep their
								// existing value here.
								if(selectedModel == CCoreCPUModel.C0) {
									if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
										op.setValue("Big Endian(-EB)");
										op.setCommand("-EB");
									} else {
										op.setValue("Little Endian(-EL)");
										op.setCommand("-EL");
									}	
								} else if(selectedModel == CCoreCPUModel.C8000) {
									op.setValue("Big Endian(-mbig-endian)");
									op.setCommand("-mbig-endian");
								} else if(selectedModel == CCoreCPUModel.C9000) {
									op.setValue("Big Endian(-mbig-endian)");
									op.setCommand("-mbig-endian");
								} 
							}
							else if(op.getId().contains("gnu.c.compiler.option.nodiv") ) {								
								// For C0 the boolean mirrors isWithoutDiv, the same flag that
								// chose the c0_nodiv or c0_div link path suffix above. C8000 and
								// C9000 leave it unchanged.
								if(selectedModel == CCoreCPUModel.C0) {
									if(CCorePublicObject.getDefault().isWithoutDiv()) {
										op.setValue(true);
									} else {
										op.setValue(false);
									}	
								} else if(selectedModel == CCoreCPUModel.C8000) {
									
								} else if(selectedModel == CCoreCPUModel.C9000) {
									
								} 
							}
						}
					}
				}
			}
		} catch (BuildException e) {
			// A BuildException ends all remaining tool and option updates for every configuration.
			// The settings already made are still saved below.
			e.printStackTrace();
		}
		
		// Persists every change made to the configurations above. It runs before scanner discovery
		// so that discovery works from the new prefix and options.
		ManagedBuildManager.saveBuildInfo(project, true);
		
		for(IConfiguration config : configs) {			
			// Scanner discovery is rerun for each configuration, passing the flag value 1 and a
			// progress monitor that reports nothing.
			ScannerConfigBuilder.build(config, 1, new NullProgressMonitor());
		}
		
		try {
			// File creation: every step here can throw. The first failure is printed and rethrown
			// as an InvocationTargetException, and the steps after it are skipped.
			if(selectedModel == CCoreCPUModel.C0) {// C0
				
				Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
				// C001 and C001B share the same source template. An unknown C0 branch gets no
				// sources but still gets a gdbinit file.
				if(cpuModel == CCoreCPUModel.c0Branch.C001) {
					createMainFile(project);	
				} else if(cpuModel == CCoreCPUModel.c0Branch.C002) {
					createC03511MainFile(project);			
				} else  if(cpuModel == CCoreCPUModel.c0Branch.C003) {
					createC03403MainFile(project);			
				} else if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
					createMainFile(project);			
				} else {
					logger.error(LOG_TAG, "unknown c0 model");
				}
				// create gdbinit file.
				createGDBInitFile(project);
			} else if(selectedModel == CCoreCPUModel.C8000) {
				
				Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
				// An unknown C8000 branch gets no sources but still gets the C8000 gdbinit file.
				if(cpuModel == CCoreCPUModel.c8000Branch.PPC4601) {
					createC8000MainFile(project);
				} else if(cpuModel == CCoreCPUModel.c8000Branch.DKY_TD) {
					createC8000DKYMainFile(project);
				}
				
				// create gdbinit file.
				createC8000GDBInitFile(project);
			} else if(selectedModel == CCoreCPUModel.C9000) {
				createC9000MainFile(project);
				// create gdbinit file.
				createC9000GDBInitFile(project);
		   	}			
			
			// The flash scripts and build config are copied for every model, including ones that
			// got no sources or gdbinit above. The flash script paths are the ones named in the
			// commented-out gdbinit lines.
			createFlashProTclFile(project);
			
			createFlashEraseTclFile(project);
			
			createBuildConfigFile(project);
			
			// Every linker script template is copied to the same file name "linkmap" in the
			// project root, so exactly one of them is written for a known branch. C001 and C001B
			// share the same template.
			if(selectedModel == CCoreCPUModel.C0) {
				Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
				if(cpuModel == CCoreCPUModel.c0Branch.C001) {
					createC0LdsFile(project);	
				} else if(cpuModel == CCoreCPUModel.c0Branch.C002) {
					createC03511LdsFile(project);		
				} else if(cpuModel == CCoreCPUModel.c0Branch.C003) {
					createC03403LdsFile(project);	
				} else if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
					createC0LdsFile(project);	
				}
				
			} else if(selectedModel == CCoreCPUModel.C8000){
				
				Object cpuModel = CCorePublicObject.getDefault().getBranchModel();				
				if(cpuModel == CCoreCPUModel.c8000Branch.PPC4601) {
					createC8000PPC4601LdsFile(project);
				} else  if(cpuModel == CCoreCPUModel.c8000Branch.DKY_TD) {
					createC8000DKYLdsFile(project);
				}			
			} else if(selectedModel == CCoreCPUModel.C9000){
				createC9000LdsFile(project);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			throw new InvocationTargetException(e);
		}			
	}
	
	/**
	 * Maps the CPU model to its toolchain prefix and falls back to an empty string for any other
	 * model.
	 */
	private String getPrefix() {
		String prefix = "";
		CCoreCPUModel selectedModel = CCorePublicObject.getDefault().getCpuModel();
		
		if(selectedModel == CCoreCPUModel.C0) {
			prefix = CCoreMessages.C0_PREFIX;
		} else if(selectedModel == CCoreCPUModel.C8000) {
			prefix = CCoreMessages.C8000_PREFIX;
		} else if(selectedModel == CCoreCPUModel.C9000) {
			prefix = CCoreMessages.C9000_PREFIX;
		}
		return prefix;
	}
	
	/**
	 * Copies the PPC4601 linker script template to <project location>/linkmap. This and the
	 * following linker script methods differ only in which template is copied.
	 */
	private void createC8000PPC4601LdsFile(IProject project) throws Exception {
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getC8000PPC4601LdsFile(),
				project.getLocation().toFile().getAbsolutePath() + File.separator + "linkmap");
	}
	
	private void createC8000DKYLdsFile(IProject project) throws Exception {
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getC8000DKYLdsFile(),
				project.getLocation().toFile().getAbsolutePath() + File.separator + "linkmap");
	}	
	
	private void createC0LdsFile(IProject project) throws Exception {
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getC0LdsFile(),
				project.getLocation().toFile().getAbsolutePath() + File.separator + "linkmap");
	}
	
	private void createC03511LdsFile(IProject project) throws Exception {
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getC03511LdsFile(),
				project.getLocation().toFile().getAbsolutePath() + File.separator + "linkmap");
	}
	
	private void createC03403LdsFile(IProject project) throws Exception {
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getC03403LdsFile(),
				project.getLocation().toFile().getAbsolutePath() + File.separator + "linkmap");
	}
	
	private void createC9000LdsFile(IProject project) throws Exception {
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getC9000LdsFile2(),
				project.getLocation().toFile().getAbsolutePath() + File.separator + "linkmap");
	}
	
	/**
	 * Creates include and src folders in the project and fills each from the C0 templates.
	 * File.mkdir returns false when the folder already exists or cannot be created, and in that
	 * case the copy is skipped, so folders that already exist are never filled again.
	 */
	private void createMainFile(IProject project) throws Exception {
		// copy the include path.
		String incPath = project.getLocation().toFile().getAbsolutePath() + "/" + "include";
		File includeFolder = new File(incPath);
		boolean incSucc = includeFolder.mkdir();
		if(incSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC0Include(), incPath);			
		}
		
		// copy the src path.
		String srcPath = project.getLocation().toFile().getAbsolutePath() + "/src";
		File srcFolder = new File(srcPath);
		boolean succ = srcFolder.mkdir();
		if(succ) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC0Src(), srcPath);			
		}
	}
	
	/**
	 * Same create-then-copy pattern as createMainFile, using the C03511 include and source
	 * templates.
	 */
	private void createC03511MainFile(IProject project) throws Exception {
		// copy the include path.
		String incPath = project.getLocation().toFile().getAbsolutePath() + "/" + "include";
		File includeFolder = new File(incPath);
		boolean incSucc = includeFolder.mkdir();
		if(incSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC03511Include(), incPath);			
		}
		
		// copy the src path.
		String srcPath = project.getLocation().toFile().getAbsolutePath() + "/src";
		File srcFolder = new File(srcPath);
		boolean succ = srcFolder.mkdir();
		if(succ) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC03511Src(), srcPath);			
		}
	}
	
	/**
	 * Same create-then-copy pattern as createMainFile, using the C03403 include and source
	 * templates.
	 */
	private void createC03403MainFile(IProject project) throws Exception {
		// copy the include path.
		String incPath = project.getLocation().toFile().getAbsolutePath() + "/" + "include";
		File includeFolder = new File(incPath);
		boolean incSucc = includeFolder.mkdir();
		if(incSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC03403Include(), incPath);			
		}
		
		// copy the src path.
		String srcPath = project.getLocation().toFile().getAbsolutePath() + "/src";
		File srcFolder = new File(srcPath);
		boolean succ = srcFolder.mkdir();
		if(succ) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC03403Src(), srcPath);			
		}
	}
	
	/**
	 * Like createMainFile, but also creates and fills a sys folder; each of the three folders is
	 * copied only if its mkdir succeeds.
	 */
	private void createC8000MainFile(IProject project) throws Exception {
		// copy the include path.
		String incPath = project.getLocation().toFile().getAbsolutePath() + "/" + "include";
		File includeFolder = new File(incPath);
		boolean incSucc = includeFolder.mkdir();
		if(incSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC8000PPC4601Include(), incPath);			
		}
		
		// copy the src path.
		String srcPath = project.getLocation().toFile().getAbsolutePath() + "/src";
		File srcFolder = new File(srcPath);
		boolean succ = srcFolder.mkdir();
		if(succ) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC8000PPC4601Src(), srcPath);			
		}
		
		// copy the sys path.
		String sysPath = project.getLocation().toFile().getAbsolutePath() + "/sys";
		File sysFolder = new File(sysPath);
		boolean sysSucc = sysFolder.mkdir();
		if(sysSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC8000PPC4601Sys(), sysPath);			
		}
	}
	
	/**
	 * Same three-folder pattern as createC8000MainFile, using the DKY templates.
	 */
	private void createC8000DKYMainFile(IProject project) throws Exception {
		// copy the include path.
		String incPath = project.getLocation().toFile().getAbsolutePath() + "/" + "include";
		File includeFolder = new File(incPath);
		boolean incSucc = includeFolder.mkdir();
		if(incSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC8000DKYInclude(), incPath);			
		}
		
		// copy the src path.
		String srcPath = project.getLocation().toFile().getAbsolutePath() + "/src";
		File srcFolder = new File(srcPath);
		boolean succ = srcFolder.mkdir();
		if(succ) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC8000DKYSrc(), srcPath);			
		}
		
		// copy the sys path.
		String sysPath = project.getLocation().toFile().getAbsolutePath() + "/sys";
		File sysFolder = new File(sysPath);
		boolean sysSucc = sysFolder.mkdir();
		if(sysSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC8000DKYSys(), sysPath);			
		}
	}

	/**
	 * Same three-folder pattern as createC8000MainFile, using the C9000 templates.
	 */
	private void createC9000MainFile(IProject project) throws Exception {
		// copy the include path.
		String incPath = project.getLocation().toFile().getAbsolutePath() + "/" + "include";
		File includeFolder = new File(incPath);
		boolean incSucc = includeFolder.mkdir();
		if(incSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC9000Include(), incPath);			
		}
		
		// copy the src path.
		String srcPath = project.getLocation().toFile().getAbsolutePath() + "/src";
		File srcFolder = new File(srcPath);
		boolean succ = srcFolder.mkdir();
		if(succ) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC9000Src(), srcPath);			
		}
		
		// copy the sys path.
		String sysPath = project.getLocation().toFile().getAbsolutePath() + "/sys";
		File sysFolder = new File(sysPath);
		boolean sysSucc = sysFolder.mkdir();
		if(sysSucc) {
			CCoreUtil.copyAllFilesUnderFolder(CCorePublicObject.getDefault().getC9000Sys(), sysPath);			
		}
	}
	
	/**
	 * Builds the GDB startup lines for C0 and passes them with a branch-specific gdbinit template
	 * to copyFileAndAppendContent, with <project>/gdbinit as the destination. Endianness is big
	 * only for branch C001B. Lines starting with "#" are GDB comments, so the memory-config,
	 * flash-script and pc-setting commands are written but not run.
	 */
	private void createGDBInitFile(IProject project) throws Exception {
		List<String> contents = new ArrayList<String>();
				
		String endianStr;		
		Object cpuModel = CCorePublicObject.getDefault().getBranchModel();
		if(cpuModel == CCoreCPUModel.c0Branch.C001B) {
			endianStr = "set endian big";
			logger.info(LOG_TAG, "createGDBInitFile---set endian big");
		} else {
			endianStr = "set endian little";
			logger.info(LOG_TAG, "createGDBInitFile---set endian little");
		}
		
		// Connects to a remote debug target on local port 3333 before halting and loading the
		// program.
		String targrtStr = "target remote localhost:3333";
		String rawFlashEraseTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/"
																		+ "flash_erase.tcl";
		String rawFlashProTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/"
																		+ "flash_pro.tcl";
		contents.add("\n");
		contents.add(endianStr);
		contents.add(targrtStr);
		// The Java literal "\\n" puts a backslash and n into the file, which GDB's echo prints as
		// a newline.
		contents.add("echo halt target C0 \\n");
		contents.add("monitor halt");
		contents.add("#monitor load_without_resume");
		contents.add("#monitor core_reset");
		contents.add("#monitor mem_config \"" + CCorePublicObject.getDefault().getC0MemoryConfigFile() + "\"");
		// Backslashes in the project path are turned into forward slashes so a Windows path works
		// inside the quoted monitor script argument.
		contents.add("#monitor script \"" + rawFlashEraseTclPath.replace("\\", "/") + "\"");
		contents.add("#monitor script \"" + rawFlashProTclPath.replace("\\", "/") + "\"");
		// Concatenates to "#monitor reg pc 0x20000000".
		contents.add("#monitor reg pc 0x" + "20000000");		
		contents.add("load");
		contents.add(DEFINE_CMD);		

		Object branchModel = CCorePublicObject.getDefault().getBranchModel();
		// Defaults to the C0 demo template, so a branch not listed below still gets that template.
		String srcGdbinitPath = CCorePublicObject.getDefault().getC0DEMOGDBInitFile();
		if(CCoreCPUModel.c0Branch.C001 == branchModel) {
			srcGdbinitPath = CCorePublicObject.getDefault().getC0DEMOGDBInitFile();
		} else if(CCoreCPUModel.c0Branch.C002 == branchModel) {
			srcGdbinitPath = CCorePublicObject.getDefault().getC03511GDBInitFile();
		} else if(CCoreCPUModel.c0Branch.C003 == branchModel) {
			srcGdbinitPath = CCorePublicObject.getDefault().getC03403GDBInitFile();
		} else  if(CCoreCPUModel.c0Branch.C001B == branchModel) {
			srcGdbinitPath = CCorePublicObject.getDefault().getC0DEMO_BIG_GDBInitFile();
		}
		logger.info(LOG_TAG, "createGDBInitFile-contents", contents);
		logger.info(LOG_TAG, "createGDBInitFile-srcPath=" + srcGdbinitPath);
		logger.info(LOG_TAG, "createGDBInitFile-dstPath=" + project.getLocation().toFile().getAbsolutePath() + "/" + 
				"gdbinit");		
		CCoreUtil.copyFileAndAppendContent(srcGdbinitPath, 
				project.getLocation().toFile().getAbsolutePath() + "/" + "gdbinit", 
				(String[])contents.toArray(new String[0]));
	}    
	
	/**
	 * Same layout as the C0 gdbinit but always big endian. The mem_config path is not quoted, and
	 * the target init script command is active, not commented out.
	 */
	private void createC8000GDBInitFile(IProject project) throws Exception {
		List<String> contents = new ArrayList<String>();
		
		CCorePublicObject.getDefault().getBranchModel();
		String endianStr = "set endian big";
		
		String targrtStr = "target remote localhost:3333";
		String rawFlashEraseTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/"
																		+ "flash_erase.tcl";
		String rawFlashProTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/"
																		+ "flash_pro.tcl";
		contents.add("\n");
		contents.add(endianStr);
		contents.add(targrtStr);
		contents.add("echo halt target C8000 \\n");
		contents.add("monitor halt");
		contents.add("#monitor load_without_resume");
		contents.add("#monitor core_reset");
		contents.add("#monitor mem_config " + CCorePublicObject.getDefault().getC8000MemoryConfigFile());
		contents.add("monitor script " + CCorePublicObject.getDefault().getC8000TargetInitFile());
		contents.add("#monitor script " + rawFlashEraseTclPath.replace("\\", "/") );
		contents.add("#monitor script " + rawFlashProTclPath.replace("\\", "/") );
		contents.add("#monitor reg pc 0x" + "20000000");		
		contents.add("load");
		contents.add(DEFINE_CMD);
		
		Object branchModel = CCorePublicObject.getDefault().getBranchModel();
		// Defaults to the PPC4601 template when the branch is neither PPC4601 nor DKY_TD.
		String srcGdbinitPath = CCorePublicObject.getDefault().getC80004601GDBInitFile();
		if(CCoreCPUModel.c8000Branch.PPC4601 == branchModel) {
			srcGdbinitPath = CCorePublicObject.getDefault().getC80004601GDBInitFile();
		} else if(CCoreCPUModel.c8000Branch.DKY_TD == branchModel) {
			srcGdbinitPath = CCorePublicObject.getDefault().getC8000DKY001GDBInitFile();
		}
		
		logger.info(LOG_TAG, "createGDBInitFile-contents", contents);
		logger.info(LOG_TAG, "createGDBInitFile-srcPath=" + srcGdbinitPath);
		logger.info(LOG_TAG, "createGDBInitFile-dstPath=" + project.getLocation().toFile().getAbsolutePath() + "/" + 
				"gdbinit");
		
		CCoreUtil.copyFileAndAppendContent(srcGdbinitPath, 
				project.getLocation().toFile().getAbsolutePath() + "/" + "gdbinit", 
				(String[])contents.toArray(new String[0]));
	}
	
	/**
	 * Same as the C8000 gdbinit except for the halt message, the C9000 memory-config and
	 * target-init files, and a single template used for every branch.
	 */
	private void createC9000GDBInitFile(IProject project) throws Exception {
		List<String> contents = new ArrayList<String>();
		
		CCorePublicObject.getDefault().getBranchModel();
		String endianStr = "set endian big";
		
		String targrtStr = "target remote localhost:3333";
		String rawFlashEraseTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/"
																		+ "flash_erase.tcl";
		String rawFlashProTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/"
																		+ "flash_pro.tcl";
		contents.add("\n");
		contents.add(endianStr);
		contents.add(targrtStr);
		contents.add("echo halt target C9000 \\n");
		contents.add("monitor halt");
		contents.add("#monitor load_without_resume");
		contents.add("#monitor core_reset");
		contents.add("#monitor mem_config " + CCorePublicObject.getDefault().getC9000MemoryConfigFile());
		contents.add("monitor script " + CCorePublicObject.getDefault().getC9000TargetInitFile());
		contents.add("#monitor script " + rawFlashEraseTclPath.replace("\\", "/") );
		contents.add("#monitor script " + rawFlashProTclPath.replace("\\", "/") );
		contents.add("#monitor reg pc 0x" + "20000000");		
		contents.add("load");
		contents.add(DEFINE_CMD);
		
		String srcGdbinitPath = CCorePublicObject.getDefault().getC9000CCFCTAGDBInitFile();				
		logger.info(LOG_TAG, "createGDBInitFile-contents", contents);
		logger.info(LOG_TAG, "createGDBInitFile-srcPath=" + srcGdbinitPath);
		logger.info(LOG_TAG, "createGDBInitFile-dstPath=" + project.getLocation().toFile().getAbsolutePath() + "/" + 
				"gdbinit");
		
		CCoreUtil.copyFileAndAppendContent(CCorePublicObject.getDefault().getC9000CCFCTAGDBInitFile(), 
				project.getLocation().toFile().getAbsolutePath() + "/" + "gdbinit", 
				(String[])contents.toArray(new String[0]));
	}
		
	/**
	 * Copies the flash programming script to debug_eflash/flash_pro.tcl, the path the generated
	 * gdbinit names in its flash_pro script line.
	 */
	private void createFlashProTclFile(IProject project) throws Exception {
		String destFlashProTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/" 
				+ "flash_pro.tcl";
		
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getEflashProTclFile(), 
				destFlashProTclPath);
	}
	
	/**
	 * Copies the flash erase script to debug_eflash/flash_erase.tcl, the path the generated
	 * gdbinit names in its flash_erase script line.
	 */
	private void createFlashEraseTclFile(IProject project) throws Exception {
		String destFlashProTclPath = project.getLocation().toFile().getAbsolutePath() + "/debug_eflash/" 
				+ "flash_erase.tcl";
		
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getFlashEraseTclFile(), 
						destFlashProTclPath);		
	}
	
	/**
	 * Copies the build config template to build_config/build.conf, then passes one
	 * "project_type:<type>" line to writeByLine for the same path. For example, a project type
	 * "exe" gives the line "project_type:exe". The copy must come first so the template exists at
	 * that path before the line is written.
	 */
	private void createBuildConfigFile(IProject project) throws Exception {
		String proTypeConf = "project_type:" + CCorePublicObject.getDefault().getProjectType();
		ArrayList<String> confs = new ArrayList<String>();
		confs.add(proTypeConf);
		String destBuildConfPath = project.getLocation().toFile().getAbsolutePath() + "/build_config/build.conf";
		CCoreUtil.copyFile(CCorePublicObject.getDefault().getBuildConfigFile(), 
						destBuildConfPath);
		CCoreUtil.writeByLine(confs, destBuildConfPath);
	}
}
