/*
 * Gives the inherited supplier the id of the cross path option for the vk variant only.
 */
package org.eclipse.cdt.internal.build.crossgcc;

/**
 * Returns the id of the option holding the path to the cross compiler
 */
public class CrossEnvironmentVariableSupplierVK extends CrossEnvironmentVariableSupplier {
	protected String getPathId(){
		return "cdt.managedbuild.option.gnu.cross.path.vk";
	}
}
