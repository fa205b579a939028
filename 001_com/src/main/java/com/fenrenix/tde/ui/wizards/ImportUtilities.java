package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * The Class ImportUtilities.
 * 
 *	Provides support to import the projects with out Cache Folder.
 *
 */
public class ImportUtilities {

	/** The instance. */
	private static ImportUtilities instance = null;
	private String pluginLocation  = null;
	public List<String>  rejectedProjects = new ArrayList<String>();
	/**
	 * Instantiates a new import utilities.
	 */
	public ImportUtilities(){
		
	}
		
	/**
	 * Gets the single instance of ImportUtilities.
	 * 
	 * @return single instance of ImportUtilities
	 */
	public static ImportUtilities getInstance(){
		// Lazy singleton. The constructor is public, so each separately created instance has its
		// own pluginLocation and rejectedProjects.
		if(instance == null )
			instance = new ImportUtilities();
		return instance;
	}	
	/**
	 * This Method copies the .project file and the .settings folder of a project into a temporary
	 * import folder and updates the Data-Cache locations in the copied .project file.
	 * 
	 * @param pth -- holds the location of the .Project property file location
	 * @return IPath --- location of the duplicate .project file
	 * @throws Exception the exception
	 */
	public IPath createImportRepository(IPath pth) throws Exception{
		OS2200CorePlugin.logger.debug("");
		
		IPath newPath =null;
		String dstDotProjPluginLoc = null;
		String dstDotSettingsPluginLoc = null;
		String dotProperties=null;
		String sourceDotSettings = null;
		ChangeXML xml = null;
		
		try {
			// ".import.migration" is appended to the state location name, giving a sibling folder.
			// The last folder is the segment before ".project": "/ws/MyProj/.project" gives
			// "MyProj".
			pluginLocation  = Platform.getStateLocation(Platform.getBundle("com.fenrenix.os2200.util")).toOSString()+".import.migration" //$NON-NLS-1$ //$NON-NLS-2$
			+File.separator+pth.segment(pth.segmentCount()-2);
			File projectFolder = new File(pluginLocation);
			if (!projectFolder.exists()) {
			    if (projectFolder.mkdirs()) {
			        System.out.println("success"); //$NON-NLS-1$
			    } else {
			        System.out.println("failed"); //$NON-NLS-1$
			    }
			    	
			}
			dstDotProjPluginLoc  = pluginLocation +File.separator+".project"; //$NON-NLS-1$
			dstDotSettingsPluginLoc  = pluginLocation+File.separator+".settings"; //$NON-NLS-1$
			dotProperties = pth.toOSString();
			
			//Adding this check for scenario where the project has been imported once and then again we try to import the same project.
			File file = new File(dstDotProjPluginLoc);
			// If a copy already exists, the project is recorded as rejected. Nothing is copied and
			// null is returned.
			if(file.exists()){
				
				rejectedProjects.add(file.getParentFile().getName());
					
			}else if(file.createNewFile()){
						
				TDECoreUtilities.getInstance().copyToLocal(new File(dotProperties),new File(dstDotProjPluginLoc));
			
			sourceDotSettings = pth.removeLastSegments(1).toOSString()+File.separator+".settings";//$NON-NLS-1$
			
			// A missing or failing .settings copy is only logged. The import continues without
			// settings, and true keeps file dates.
			try {
				FileUtils.copyDirectory(new File(sourceDotSettings), new File(
						dstDotSettingsPluginLoc), true);
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
			
			xml = new ChangeXML(); 
		    xml.setDotProjectLoc(dstDotProjPluginLoc);
			// parseXML rethrows. The catch below then leaves newPath null.
			xml.parseXML();
							
			newPath = new Path(dstDotProjPluginLoc) ; 
					
		}
			
		} catch (Exception e) {
			e.printStackTrace();
			dstDotProjPluginLoc  = null;
			dstDotSettingsPluginLoc  = null;
			dotProperties=null;
			sourceDotSettings = null;
			xml = null;
		}finally{
			dstDotProjPluginLoc  = null;
			dstDotSettingsPluginLoc  = null;
			dotProperties=null;
			sourceDotSettings = null;
			xml = null;
		}		
		// The result is null on rejection or any failure. Otherwise it is the path of the
		// rewritten copy.
		return newPath;	
	}
	
	
	/**
	 * Clean folder.
	 *This Method is used to delete the temporary import folder created by createImportRepository.
	 */
	public void cleanFolder(){
		OS2200CorePlugin.logger.debug("");
		
		File file = null;
		try{
        if(pluginLocation != null){
         file = new File(pluginLocation);
        if (file.exists()) {
		    	// This deletes the parent folder, which removes every project copied under
		    	// ".import.migration", not just the last one.
		    	if(delete(file.getParentFile())){
		    		OS2200CorePlugin.logger.debug(new StringBuilder(file.getName()).append(" - Cache Folder deletion successful").toString());//$NON-NLS-1$
		    	}else{
		    		OS2200CorePlugin.logger.debug(new StringBuilder(file.getName()).append("  - Cache Folder deletion failed").toString());//$NON-NLS-1$
		    	}
		    }
           }
		    }catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		finally{
		file = null;	
		}

	}
	
	/**
	 * Delete.
	 * The method deletes the folder
	 *
	 * @param file - which need to be delete
	 * @return boolean - always true
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static boolean delete(File file) throws IOException {
      
        if (file.isDirectory()) {
            for (File subFile : file.listFiles()) {
                if(!delete(subFile)){
                	OS2200CorePlugin.logger.debug(new StringBuilder(subFile.getName()).append("  - deletion failed").toString());//$NON-NLS-1$
                }
            }
        }
        

        // The exists check keeps files that are already gone out of the failure log.
        if (file.exists() && !file.delete()) {
        	OS2200CorePlugin.logger.debug(new StringBuilder(file.getName()).append("  - deletion failed").toString());//$NON-NLS-1$
        }
        return true;
    }
	
}
