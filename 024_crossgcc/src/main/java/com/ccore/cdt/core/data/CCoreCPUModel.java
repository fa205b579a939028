package com.ccore.cdt.core.data;

/**
 * The CPU models a project can be made for, and the branches (boards) of the C0 and C8000 models.
 */
public enum CCoreCPUModel {
	C0, C2000, C8000, C9000;

	public enum c0Branch {
		C001, C001B, C002, C003
	}

	public enum c8000Branch {
		PPC4601, DKY_TD
	}
}
