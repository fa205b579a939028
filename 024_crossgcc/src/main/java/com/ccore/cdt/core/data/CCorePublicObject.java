package com.ccore.cdt.core.data;

import java.io.File;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.FrameworkUtil;

/**
 * What the new-project wizard chose (CPU model, branch, division and project type), and where the
 * template files of each model and branch are: the templates/ folder of this plug-in.
 */
public class CCorePublicObject {

	private static CCorePublicObject instance;

	private CCoreCPUModel cpuModel = CCoreCPUModel.C0;
	private Object branchModel = CCoreCPUModel.c0Branch.C001;
	private boolean withoutDiv;
	private String projectType = "exe"; //$NON-NLS-1$

	public static synchronized CCorePublicObject getDefault() {
		if (instance == null)
			instance = new CCorePublicObject();
		return instance;
	}

	public CCoreCPUModel getCpuModel() {
		return cpuModel;
	}

	public void setCpuModel(CCoreCPUModel cpuModel) {
		this.cpuModel = cpuModel;
	}

	/** A CCoreCPUModel.c0Branch or c8000Branch value. */
	public Object getBranchModel() {
		return branchModel;
	}

	public void setBranchModel(Object branchModel) {
		this.branchModel = branchModel;
	}

	/** Whether the C0 code is built for a core without the divide instruction. */
	public boolean isWithoutDiv() {
		return withoutDiv;
	}

	public void setWithoutDiv(boolean withoutDiv) {
		this.withoutDiv = withoutDiv;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	private String template(String path) {
		File root = FileLocator.getBundleFileLocation(FrameworkUtil.getBundle(CCorePublicObject.class)).get();
		return new File(new File(root, "templates"), path).getAbsolutePath(); //$NON-NLS-1$
	}

	// sources and headers copied into new projects

	public String getC0Include() {
		return template("common/include"); //$NON-NLS-1$
	}

	public String getC0Src() {
		return template("common/src"); //$NON-NLS-1$
	}

	public String getC03511Include() {
		return getC0Include();
	}

	public String getC03511Src() {
		return getC0Src();
	}

	public String getC03403Include() {
		return getC0Include();
	}

	public String getC03403Src() {
		return getC0Src();
	}

	public String getC8000PPC4601Include() {
		return getC0Include();
	}

	public String getC8000PPC4601Src() {
		return getC0Src();
	}

	public String getC8000PPC4601Sys() {
		return template("ppc/sys"); //$NON-NLS-1$
	}

	public String getC8000DKYInclude() {
		return getC0Include();
	}

	public String getC8000DKYSrc() {
		return getC0Src();
	}

	public String getC8000DKYSys() {
		return getC8000PPC4601Sys();
	}

	public String getC9000Include() {
		return getC0Include();
	}

	public String getC9000Src() {
		return getC0Src();
	}

	public String getC9000Sys() {
		return getC8000PPC4601Sys();
	}

	// gdbinit of each branch

	public String getC0DEMOGDBInitFile() {
		return template("c0/C001/gdbinit"); //$NON-NLS-1$
	}

	public String getC0DEMO_BIG_GDBInitFile() {
		return template("c0/C001B/gdbinit"); //$NON-NLS-1$
	}

	public String getC03511GDBInitFile() {
		return template("c0/C002/gdbinit"); //$NON-NLS-1$
	}

	public String getC03403GDBInitFile() {
		return template("c0/C003/gdbinit"); //$NON-NLS-1$
	}

	public String getC80004601GDBInitFile() {
		return template("c8000/PPC4601/gdbinit"); //$NON-NLS-1$
	}

	public String getC8000DKY001GDBInitFile() {
		return template("c8000/DKY_TD/gdbinit"); //$NON-NLS-1$
	}

	public String getC9000CCFCTAGDBInitFile() {
		return template("c9000/gdbinit"); //$NON-NLS-1$
	}

	// linker maps

	public String getC0LdsFile() {
		return template("c0/C001/linkmap"); //$NON-NLS-1$
	}

	public String getC03511LdsFile() {
		return template("c0/C002/linkmap"); //$NON-NLS-1$
	}

	public String getC03403LdsFile() {
		return template("c0/C003/linkmap"); //$NON-NLS-1$
	}

	public String getC8000PPC4601LdsFile() {
		return template("c8000/PPC4601/linkmap"); //$NON-NLS-1$
	}

	public String getC8000DKYLdsFile() {
		return template("c8000/DKY_TD/linkmap"); //$NON-NLS-1$
	}

	public String getC9000LdsFile2() {
		return template("c9000/linkmap"); //$NON-NLS-1$
	}

	// debug server files named in gdbinit

	public String getC0MemoryConfigFile() {
		return template("c0/mem_config"); //$NON-NLS-1$
	}

	public String getC8000MemoryConfigFile() {
		return template("c8000/mem_config"); //$NON-NLS-1$
	}

	public String getC9000MemoryConfigFile() {
		return template("c9000/mem_config"); //$NON-NLS-1$
	}

	public String getC8000TargetInitFile() {
		return template("c8000/target_init.tcl"); //$NON-NLS-1$
	}

	public String getC9000TargetInitFile() {
		return template("c9000/target_init.tcl"); //$NON-NLS-1$
	}

	public String getEflashProTclFile() {
		return template("debug_eflash/flash_pro.tcl"); //$NON-NLS-1$
	}

	public String getFlashEraseTclFile() {
		return template("debug_eflash/flash_erase.tcl"); //$NON-NLS-1$
	}

	public String getBuildConfigFile() {
		return template("build_config/build.conf"); //$NON-NLS-1$
	}

	// folders of the flash-loader programs

	public String getC0ElfPath() {
		return template("flash_loader/c0"); //$NON-NLS-1$
	}

	public String getPPCElfPath() {
		return template("flash_loader/ppc"); //$NON-NLS-1$
	}
}
