/*
 * Builds and caches a tree node for each OS 2200 project, with one OS2200WorkFile child named from
 * the "workFile" property, pointing at the project's CIFS directory and holding the project's
 * linked files. getPseudo2200Proj keeps the object as a session property of the project and
 * rebuilds it when it is absent or not ready. refresh repopulates a cached object in place.
 * getIFileparent maps a file to the work file whose path equals the file's folder.
 * populateChildren also records host account details in the workbench preference store when the
 * work file is tied to a project of another name.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class Pseudo2200Proj {

	/**
	 * Holds the IProject passed in, which getParent returns as this node's parent.
	 */
	private Object project;

	private OS2200WorkFile os22WorkFile;

	public Object getParent() {
		return project;
	}

	/**
	 * populateChildren adds only the work file here, and linked files go under the work file
	 * instead.
	 */
	private ArrayList<Object> children = new ArrayList<Object>();

	public Object [] members()
	{
		return children.toArray();

	}

	/**
	 * Stays true until population finishes, and a cached object still marked true is rebuilt.
	 */
	private boolean notReady = true;

	public static Pseudo2200Proj getPseudo2200Proj(IProject proj)
	{
		Pseudo2200Proj pproj = null;
		try
		{
			// Any failure here, including a cached value of the wrong type, is treated as having
			// no cached object.
			pproj = (Pseudo2200Proj) proj.getSessionProperty(new QualifiedName("com.fenrenix.tde.core", "Pseudo2200Proj"));
		}
		catch (Exception Ex)
		{
			pproj = null;			
		}

		if (pproj == null || pproj.notReady)
    	{
			try
			{
		    	pproj = new Pseudo2200Proj();
		    	pproj.project = proj;
		    	
		    	//-- Read the properties from the project
		    	Properties props = OS2200ProjectUpdate.getProperties(proj);
		    	
		    	
		    	String workfile = props.getProperty("workFile");	    	
				String cifsDir = OS2200FileInterface.getCIFSDir(props);
		    	// Passing the directory through Path gives the same separator form as the IPath
		    	// strings that getIFileparent compares against it.
		    	cifsDir = new Path(cifsDir).toString();
		    	
				//-- Create the project's workfile.
		    	pproj.os22WorkFile = new OS2200WorkFile();
		    	pproj.os22WorkFile.setName(workfile);
		    	pproj.os22WorkFile.setWorkfilePath(cifsDir);
		    	pproj.os22WorkFile.setProject(proj);

				//-- Populate the children from the workfile and the project's linked files.
		    	populateChildren(proj,pproj); 
		    	
		    	//-- mark the object as ready
		    	pproj.notReady = false;
		    	
		    	//-- set the property of the project to the newly created object... 
		    	proj.setSessionProperty(new QualifiedName("com.fenrenix.tde.core", "Pseudo2200Proj"), pproj);
			}
			catch (Exception Ex)
			{
				// The partly built object is still returned but never stored, so the next call
				// builds it again.
				OS2200CorePlugin.logger.error(Messages
						.getString("Fenrenix.InternalError"), Ex);
				OS2200CorePlugin.logger.info("error build pseudo proj the first time" , Ex);
			}
    	}

    	return pproj;
    }
    
	private static void populateChildren(IProject iproj, Pseudo2200Proj pproj)
	{
    	
		try
		{
    		pproj.project = iproj;
    		// Clearing both lists first lets repeated calls run without duplicating children.
    		pproj.children.clear();
    		if(pproj.getOS2200WorkFile() != null){
    		pproj.os22WorkFile.children.clear();
    		}
    		// The stored value has the form "cifsHost#cifsUser#connection", for example
    		// "H1#U1#C1".
    		if (!pproj.os22WorkFile.getProject().getName().equals(iproj.getName()))
    		{
    			Properties props = OS2200ProjectUpdate.getProperties(iproj);          	
    			String loginName = props.getProperty("hostID");
    			LoginAccount ll = LoginAccount.getLoginAccount( loginName);
    			HostAccount hh = ll.getHostAccount();
    			pproj.os22WorkFile.setProject(iproj);
    			
	    		IPreferenceStore ips = PlatformUI.getPreferenceStore();
	    		ips.setValue(iproj.getName(), 
	    			hh.getCifsHostId() + "#" + hh.getCifsUserId() + "#"
	    			+ hh.getConnectionName());           		
	    		
	    		
    			// needsSaving is true once setValue has changed the value, and only then is the
    			// store written out.
    			if (ips.needsSaving()) 
    			{
    				try 
    				{
    					ips.putValue(iproj.getName(), 
    							hh.getCifsHostId() + "#" + hh.getCifsUserId() + "#"
    							+ hh.getConnectionName());
    					((IPersistentPreferenceStore)ips).save();
    				} 
    				catch (IOException e) 
    				{
						e.printStackTrace();
					}
    			}
    		}
				
			pproj.children.add(pproj.os22WorkFile);	    		
			
			// Only linked files among the project's direct members are added, and errors on one
			// member are ignored so the rest are still processed.
			Object []   o  = iproj.members();
    		for (int x = 0; x < o.length; x++) 
    		{
    			try 
    			{
    				IResource r = (IResource) o[x];
    				if (r instanceof IFile && r.isLinked() == true) 
    				{
        				IFile f = (IFile) o[x];
        				String fName = f.getName();
        				String fPath  = f.getLocation().removeLastSegments(1).toString();
	        			if(pproj.getOS2200WorkFile() != null){
	            			pproj.os22WorkFile.addchild(r);
	        			}
    				}
    			} catch (Exception e) {						
				}
    		}		
		}
		catch (Exception Ex)
		{
			OS2200CorePlugin.logger.error(Messages.getString("InternalError"), Ex);
		}
	}

	/**
	 * Falls back to the project when no work file matches. Example: a file at "/cifs/h/q/a.txt"
	 * gives "/cifs/h/q", which matches a work file whose path is "/cifs/h/q".
	 */
	public static Object getIFileparent(IFile file, IProject proj )
	{
		Object parent = proj;
		Pseudo2200Proj pProj = getPseudo2200Proj(proj);
		String spath = file.getLocation().removeLastSegments(1).toString();
		for (int x = 0; x < pProj.children.size(); x++)
		{
			Object child = pProj.children.get(x);
			if (child instanceof OS2200WorkFile)
			{
				OS2200WorkFile f = (OS2200WorkFile) child;
				if (spath.compareTo(f.getWorkfilePath()) == 0)
				{
					parent = child;
					break;				
				}
			}
		}
		return parent;
	}

	/**
	 * getNature throws for a closed project, and that is caught so refresh simply returns.
	 */
	public static void refresh(IProject proj)
	{
		try 
		{

			if (proj.getNature("com.fenrenix.tde.core.OS2200") != null)
			{
				Pseudo2200Proj pseudoProj = null;
				try
				{
					pseudoProj = (Pseudo2200Proj) proj.getSessionProperty(
								new QualifiedName("com.fenrenix.tde.core", 
												"Pseudo2200Proj"));
				}
				catch (Exception Ex)
				{
					pseudoProj = null;			
				}
		
				// A cached object is refilled in place, so the same instance is kept, and
				// otherwise a new one is built and cached.
				if (pseudoProj != null)
				{
					populateChildren(proj, pseudoProj);
				}
				else
				{
					getPseudo2200Proj(proj);	
				}
			}
		}
		catch (Exception e) 
		{
			return;	
		}
	}

	public OS2200WorkFile getOS2200WorkFile(){
		return os22WorkFile;
	}

}
