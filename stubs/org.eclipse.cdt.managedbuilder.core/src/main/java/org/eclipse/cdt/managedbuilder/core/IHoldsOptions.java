/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A tool chain or tool: holds options, its own and those inherited from its super-class. */
public interface IHoldsOptions extends IBuildObject {
	IOption[] getOptions();

	IOption getOptionById(String id);

	/** The option whose id, or the id of one of its super-classes, is optionId; null if none. */
	IOption getOptionBySuperClassId(String optionId);
}
