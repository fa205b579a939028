/*
 * Reacts to a change of the handled option by treating its string value as a library directory. It
 * adds that directory, when absent, to the rpath-link and library path options of the first cross
 * C linker and the first cross C++ linker in the folder's tool chain. insertUniqueStringListOption
 * reads a tool's current list, prepends the value and writes the result through the parent
 * configuration. handleValue does the same work for every event and reports any exception as
 * false.
 */
package org.eclipse.cdt.internal.build.crossgcc;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LibSearchPathValueHandler implements IManagedOptionValueHandler {

	public LibSearchPathValueHandler(){}
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, int event) {
		IFolderInfo configFolder;
		try{
			// A build object that is not an IFolderInfo throws here, and the catch turns that into
			// false.
			configFolder = (IFolderInfo) configuration;
			String fullPathToLibrary = (String)option.getValue();
	
		
		ITool[] toolsC = configFolder.getToolChain().getToolsBySuperClassId("cdt.managedbuild.tool.gnu.cross.c.linker");
		// Only the first matching tool is changed; an empty array throws, and the method returns
		// false.
		ITool cLinkTool = toolsC[0];
		// Writes go through the folder's parent configuration, not the folder itself.
		insertUniqueStringListOption(configFolder.getParent(), cLinkTool, "gnu.cross.c.link.option.rpathlink" , fullPathToLibrary);
		insertUniqueStringListOption(configFolder.getParent(), cLinkTool, "gnu.c.link.option.paths", fullPathToLibrary);
	
		ITool[] toolsCpp = configFolder.getToolChain().getToolsBySuperClassId("cdt.managedbuild.tool.gnu.cross.cpp.linker");
		ITool cppLinkTool = toolsCpp[0];
		insertUniqueStringListOption(configFolder.getParent(), cppLinkTool, "gnu.cross.cpp.link.option.rpathlink" , fullPathToLibrary);
		insertUniqueStringListOption(configFolder.getParent(), cppLinkTool, "gnu.cpp.link.option.paths", fullPathToLibrary);
		
		
		
	
		// True once all four inserts have run, even if one of them printed a setOption failure.
		return true;
		}catch(Exception e){
		}
		return false;
	}
	
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String defaultValue){
		return false;
	}
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String enumValue,
			String defaultValue){
		return false;}
	// Prepends optionValue to the option's string list unless it is already present
	public void insertUniqueStringListOption(IConfiguration config, ITool tool, String optionId, String optionValue)
	{
		// When the tool has no such option, the method changes nothing.
		IOption option = tool.getOptionBySuperClassId(optionId);
		String[] stringValue = new String[0];
		String[] newStringValue = null;
		boolean found = false;
		if(null != option)
		{

			try{
				stringValue = option.getBasicStringListValue();
				for(String string : stringValue)
				{
					if(string.equals(optionValue))
						found = true;
				}
				
			}catch(BuildException e)
			{
				// If the list cannot be read as a basic string list, the raw value is used
				// instead.
				Object value = option.getValue();
				
				if(value instanceof ArrayList)
				{
					if(((ArrayList)value).contains(optionValue))
						found = true;
					
					// When the raw value is not an ArrayList, stringValue stays empty, so the new
					// list holds only optionValue.
					stringValue = (String[]) ((ArrayList)value).toArray(new String[((ArrayList)value).size()]);
				}
			}finally
			{
				// This runs after either branch. Example: with existing ["/a","/b"] and value
				// "/c", it writes ["/c","/a","/b"]; a duplicate causes no write.
				if(!found)
				{
					newStringValue = new String[stringValue.length + 1];
					newStringValue[0] = optionValue;
					
					System.arraycopy(stringValue, 0, newStringValue, 1, stringValue.length);
					
					try {
						config.setOption(tool, option, newStringValue);
					} catch (BuildException e) {
						// The failure is printed, not rethrown, so the caller never sees it.
						e.printStackTrace();
					}
				}
				else
					return;
			}
		}
	}
}
