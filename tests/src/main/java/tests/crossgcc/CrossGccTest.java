/*
 * Checks the managed-build setup of the cross GCC tool chains, using project and finish from
 * CrossProjectExample. finish with C0 settings must write tool-chain options, a post-build step
 * and project files. The C9000 assembler command line must chain two passes. Each of five variant
 * tool chains must have its own command-line generator and environment supplier, which apply that
 * variant's prefix and path. The library search path option must feed both linkers. CPU model,
 * branch and divide settings live on the CCorePublicObject singleton and are set before finish is
 * called.
 */
package tests.crossgcc;

import static cdt.examples.CrossProjectExample.finish;
import static cdt.examples.CrossProjectExample.project;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.junit.Test;

import com.ccore.cdt.core.data.CCoreCPUModel;
import com.ccore.cdt.core.data.CCoreMessages;
import com.ccore.cdt.core.data.CCorePublicObject;

/** 024: the cross GCC tool chains, their registered classes, and the new-project finish operation. */
public class CrossGccTest {
	/**
	 * Index i pairs with cfgs[i] from a project made with "debug.cl" through "debug.vx", so the
	 * order here must match the order of the configurations.
	 */
	private static final String[] VARIANTS = { "cl", "gl", "native", "vk", "vx" };

	private static ITool tool(IConfiguration cfg, String id) {
		// Takes the first tool derived from the given superclass id; if there is none, indexing
		// the empty array throws.
		return cfg.getToolChain().getToolsBySuperClassId(id)[0];
	}

	private static Object value(ITool tool, String optionId) {
		// A missing option makes this throw a NullPointerException rather than return null.
		return tool.getOptionBySuperClassId(optionId).getValue();
	}

	@Test
	public void finishSetsUpC0ProjectForChosenBranch() throws Exception {
		IProject project = project("crossC0", "debug");
		CCorePublicObject.getDefault().setCpuModel(CCoreCPUModel.C0);
		CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c0Branch.C001B);
		CCorePublicObject.getDefault().setWithoutDiv(true);
		// With tool path "/opt/c0/bin", the chain's prefix must become "c0-elf-" and its path that
		// same directory.
		finish(project, "/opt/c0/bin");

		IConfiguration cfg = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
		IToolChain chain = cfg.getToolChain();
		assertEquals("c0-elf-", chain.getOptionBySuperClassId("cdt.managedbuild.option.gnu.cross.prefix").getValue());
		assertEquals("/opt/c0/bin", chain.getOptionBySuperClassId("cdt.managedbuild.option.gnu.cross.path").getValue());
		assertEquals(CCoreMessages.C0_POST_BUILD_CMD, cfg.getPostbuildStep());
		ITool linker = tool(cfg, "cdt.managedbuild.tool.gnu.cross.c.linker");
		assertEquals("ld", linker.getToolCommand());
		// With branch C001B and no-divide chosen, both linker search paths end with the
		// /big/c0_nodiv suffix and a closing quote. The endian options carry -EB and -mbig-endian.
		assertEquals(List.of(CCoreMessages.C0_LINKER_PATH1 + "/big/c0_nodiv\"", CCoreMessages.C0_LINKER_PATH2 + "/big/c0_nodiv\""),
				value(linker, "gnu.c.link.option.paths"));
		assertEquals("-EB", linker.getOptionBySuperClassId("gnu.c.link.option.cpu.type").getCommand());
		ITool compiler = tool(cfg, "cdt.managedbuild.tool.gnu.cross.c.compiler");
		assertEquals("-mbig-endian", compiler.getOptionBySuperClassId("gnu.c.compiler.option.endian").getCommand());
		assertEquals(Boolean.TRUE, value(compiler, "gnu.c.compiler.option.nodiv"));
		assertEquals(5, ((List<?>) value(tool(cfg, "cdt.managedbuild.tool.gnu.cross.assembler"),
				"gnu.both.asm.option.include.paths")).size());

		// Files that finish writes are read straight from the project's directory on disk.
		Path dir = project.getLocation().toFile().toPath();
		String gdbinit = Files.readString(dir.resolve("gdbinit"));
		assertTrue(gdbinit, gdbinit.contains("set endian big\ntarget remote localhost:3333\n"));
		assertTrue(gdbinit, gdbinit.contains("define fw_restart"));
		assertTrue(Files.readString(dir.resolve("linkmap")).contains("ENTRY(_start)"));
		assertTrue(Files.exists(dir.resolve("src/start.c")) && Files.exists(dir.resolve("include/startup.h")));
		assertTrue(Files.exists(dir.resolve("debug_eflash/flash_erase.tcl")) && Files.exists(dir.resolve("debug_eflash/flash_pro.tcl")));
		List<String> conf = Files.readAllLines(dir.resolve("build_config/build.conf"));
		// Only the last line of build.conf is checked, which must give the project type as exe.
		assertEquals("project_type:exe", conf.get(conf.size() - 1));
		assertTrue(Files.readString(dir.resolve(".cproject")).contains("c0-elf-"));
	}

	@Test
	public void c9000AssemblerRunsTwoPassesAndRemovesIntermediateFile() throws Exception {
		IProject project = project("crossC9000", "debug");
		CCorePublicObject.getDefault().setCpuModel(CCoreCPUModel.C9000);
		// An empty tool path is passed because only the assembler command line is checked.
		finish(project, "");

		ITool as = tool(ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration(),
				"cdt.managedbuild.tool.gnu.cross.assembler");
		// Inputs are output "start.o" and source "../start.S". The result is three commands joined
		// by a line separator and a tab: the first pass writes start.o.i, the second assembles it
		// into start.o, and rm removes start.o.i.
		String line = as.getCommandLineGenerator().generateCommandLineInfo(as, as.getToolCommand(),
				new String[] { CCoreMessages.C9000_ASSEMBLER_FLAGS }, as.getOutputFlag(), "", "start.o",
				new String[] { "../start.S" }, as.getCommandLinePattern()).getCommandLine();
		assertEquals("powerpc-elf-as -E -o start.o.i ../start.S" + System.lineSeparator()
				+ "\tpowerpc-elf-as -mbig-endian -g -o start.o start.o.i" + System.lineSeparator() + "\trm -f start.o.i",
				line);
	}

	@Test
	public void generatorsPutEachToolChainsPrefixBeforeCommand() throws Exception {
		IProject project = project("crossPrefix", "debug.cl", "debug.gl", "debug.native", "debug.vk", "debug.vx");
		IConfiguration[] cfgs = ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations();
		// Each variant's prefix option must reach its own generator. For example, "cl-elf-" for cl
		// yields "cl-elf-gcc -c -o main.o ../main.c". The class name is compared ignoring case.
		for (int i = 0; i < VARIANTS.length; i++) {
			IToolChain chain = cfgs[i].getToolChain();
			IOption prefix = chain.getOptionBySuperClassId("cdt.managedbuild.option.gnu.cross.prefix." + VARIANTS[i]);
			ManagedBuildManager.setOption(cfgs[i], chain, prefix, VARIANTS[i] + "-elf-");
			ITool gcc = tool(cfgs[i], "cdt.managedbuild.tool.gnu.cross.c.compiler");
			IManagedCommandLineGenerator generator = gcc.getCommandLineGenerator();
			assertTrue(generator.getClass().getSimpleName(), generator.getClass().getSimpleName().equalsIgnoreCase(
					"CrossCommandLineGenerator" + VARIANTS[i]));
			assertEquals(VARIANTS[i] + "-elf-gcc -c -o main.o ../main.c", generator.generateCommandLineInfo(gcc,
					gcc.getToolCommand(), new String[] { "-c" }, gcc.getOutputFlag(), "", "main.o",
					new String[] { "../main.c" }, gcc.getCommandLinePattern()).getCommandLine());
		}
	}

	@Test
	public void suppliersPutEachToolChainsPathFirstOnPath() throws Exception {
		IProject project = project("crossPath", "debug.cl", "debug.gl", "debug.native", "debug.vk", "debug.vx");
		IConfiguration[] cfgs = ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations();
		for (int i = 0; i < VARIANTS.length; i++) {
			IToolChain chain = cfgs[i].getToolChain();
			assertTrue(chain.getEnvironmentVariableSupplier().getClass().getSimpleName()
					.equalsIgnoreCase("CrossEnvironmentVariableSupplier" + VARIANTS[i]));
			ManagedBuildManager.setOption(cfgs[i], chain,
					chain.getOptionBySuperClassId("cdt.managedbuild.option.gnu.cross.path." + VARIANTS[i]), "/opt/" + VARIANTS[i]);
			// For cl, after the path option is set to "/opt/cl", the resolved PATH must begin with
			// "/opt/cl" and the path separator, so the tool chain's directory comes before all
			// others.
			String path = ManagedBuildManager.getEnvironmentVariableProvider().getVariable("PATH", cfgs[i], true).getValue();
			assertTrue(path, path.startsWith("/opt/" + VARIANTS[i] + java.io.File.pathSeparator));
		}
	}

	@Test
	public void librarySearchPathGoesFirstOnBothLinkersOnce() throws Exception {
		IProject project = project("crossLib", "debug");
		IConfiguration cfg = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
		IToolChain chain = cfg.getToolChain();
		ITool cLinker = tool(cfg, "cdt.managedbuild.tool.gnu.cross.c.linker");
		// The C linker starts with /usr/lib. Setting the search path twice to the same value must
		// add it once, at the front, giving ["/sysroot/lib", "/usr/lib"], and fill rpath-link as
		// well.
		cfg.setOption(cLinker, cLinker.getOptionBySuperClassId("gnu.c.link.option.paths"), new String[] { "/usr/lib" });
		IOption option = chain.getOptionBySuperClassId("cdt.managedbuild.option.gnu.cross.libsearchpath");
		ManagedBuildManager.setOption(cfg, chain, option, "/sysroot/lib");
		ManagedBuildManager.setOption(cfg, chain, option, "/sysroot/lib");

		assertEquals(List.of("/sysroot/lib", "/usr/lib"), value(cLinker, "gnu.c.link.option.paths"));
		assertEquals(List.of("/sysroot/lib"), value(cLinker, "gnu.cross.c.link.option.rpathlink"));
		ITool cppLinker = tool(cfg, "cdt.managedbuild.tool.gnu.cross.cpp.linker");
		// The C++ linker had no earlier paths, so it holds just /sysroot/lib, read here as a
		// string array.
		assertArrayEquals(new String[] { "/sysroot/lib" },
				cppLinker.getOptionBySuperClassId("gnu.cpp.link.option.paths").getBasicStringListValue());
		assertEquals(List.of("/sysroot/lib"), value(cppLinker, "gnu.cross.cpp.link.option.rpathlink"));
	}
}
