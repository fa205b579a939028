/*
 * Gives the inherited generator the id of the cross prefix option for the native variant; nothing
 * else is overridden.
 */
package org.eclipse.cdt.internal.build.crossgcc;

/**
 * Returns a command line which is based on gnu command line generator
 * and adds cross compiler prefix
 *
 */
public class CrossCommandLineGeneratorNative extends CrossCommandLineGenerator{
	protected String getPrefixId(){
		return "cdt.managedbuild.option.gnu.cross.prefix.native";
	}
}
