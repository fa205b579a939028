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
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * This Class is used to create Pseudo Project.
 */
public class Pseudo2200Proj {

	/** The project. */
	private Object project;
    
    
    /** The os2200 work file. */
    private OS2200WorkFile os22WorkFile;
    
	/** The children. */
	private ArrayList<Object> children = new ArrayList<Object>();
	
	/** The not ready. */
	private boolean notReady = true;

	
	/**
	 * Gets the parent.
	 * 
	 * @return the parent
	 */
	public Object getParent(){
		return project;
	}
	
	/**
	 * Members.
	 * 
	 * @return the object[]
	 */
	public Object[] members(){
		return children.toArray();
	}
	
	/**
	 * Gets the pseudo2200 proj.
	 * 
	 * @param proj
	 *            the proj
	 * 
	 * @return the pseudo2200 proj
	 */
	public static Pseudo2200Proj getPseudo2200Proj(IProject proj){
		Pseudo2200Proj pseudoProj = null;
		try{
			// The cached instance lives in a project session property. A read failure or a value
			// of another type leaves it null, and the instance is then rebuilt.
			pseudoProj = (Pseudo2200Proj)proj.getSessionProperty(new QualifiedName("com.fenrenix.tde.core", "Pseudo2200Proj")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch(Exception e){
			pseudoProj = null;
		}
		
		// A cached instance whose notReady flag is still true did not finish an earlier build, so
		// it is rebuilt from scratch.
		if(pseudoProj == null || pseudoProj.notReady){
			try{
				pseudoProj = new Pseudo2200Proj();
				pseudoProj.project = proj;
				Properties props = OS2200ProjectUpdate.getProperties(proj);	
				String workfile = props.getProperty("workFile"); //$NON-NLS-1$
				String cifsDir = OS2200FileInterface.getCIFSDir(props);
				Path path = new Path(cifsDir);
				// Normalizing through Path lets getIFileparent compare this string directly with
				// IFile locations trimmed the same way.
				cifsDir = path.toString();
				
				pseudoProj.os22WorkFile = new OS2200WorkFile();
				pseudoProj.os22WorkFile.setName(workfile);
				pseudoProj.os22WorkFile.setWorkfilePath(cifsDir);
				pseudoProj.os22WorkFile.setProject(proj);
				
				populateChildren(proj, pseudoProj);
				// The flag is cleared only after populateChildren returns, just before caching. A
				// failure at any earlier step leaves nothing new in the session property.
				pseudoProj.notReady = false;
				proj.setSessionProperty(new QualifiedName("com.fenrenix.tde.core", "Pseudo2200Proj"), pseudoProj); //$NON-NLS-1$ //$NON-NLS-2$
			}catch(Exception e){
				// On failure the partly built instance is still returned without being cached, so
				// the next call tries again.
				OS2200CorePlugin.logger.error(com.fenrenix.tde.ui.Messages.getString("Fenrenix.InternalError"), e); //$NON-NLS-1$
				OS2200CorePlugin.logger.info("error build pseudo proj the first time", e); //$NON-NLS-1$
			}
			
		}
		return pseudoProj;
	}
	
	
	/**
	 * Populate children.
	 * 
	 * @param iproj
	 *            the iproj
	 * @param pproj
	 *            the pproj
	 */
	private static void populateChildren(IProject iproj, Pseudo2200Proj pproj){
		try{
						
			pproj.project = iproj;
			
			// Both child lists are cleared first, so repeated refreshes do not add duplicates.
			pproj.children.clear();
			
			if(pproj.getOS2200WorkFile() != null){
				pproj.os22WorkFile.children.clear();
			}
			
	         //Add the user to the preference page
	         
	        if(!pproj.os22WorkFile.getProject().getName().equals(iproj.getName())){
	 
			
				// This runs only when the work file is bound to a project with another name. It
				// rebinds the work file and stores "cifsHost#cifsUser#connection" under the
				// project name.
				Properties props = OS2200ProjectUpdate.getProperties(iproj);
				String loginName = props.getProperty("hostID"); //$NON-NLS-1$			
				LoginAccount ll = LoginAccount.getLoginAccount(loginName);
				HostAccount hh = ll.getHostAccount();
				pproj.os22WorkFile.setProject(iproj);
				IPreferenceStore ips = PlatformUI.getPreferenceStore();
				ips.setValue(iproj.getName(), hh.getCifsHostId()+"#"+hh.getCifsUserId()+"#"+hh.getConnectionName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
				// putValue stores the value without firing change events. The store is then saved,
				// which assumes the platform store is persistent.
				if(ips.needsSaving()) {
					try {
						ips.putValue(iproj.getName(), hh.getCifsHostId()+"#"+hh.getCifsUserId()+"#"+hh.getConnectionName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 	
						((IPersistentPreferenceStore)ips).save();
					} catch (IOException e) {

						e.printStackTrace();
					}
			 	}   
		   }
	            // The work file is always the first and only direct child.
	            pproj.children.add(pproj.os22WorkFile);
			    Object[] o = iproj.members();
				// Only linked files are attached to the work file. A failure on one member is
				// swallowed so the rest are still scanned.
				for(int x = 0; x < o.length; x++){
					try{
						IResource r = (IResource)o[x];
						if(r instanceof IFile){
							if(r.isLinked() == true){
								IFile f = (IFile)o[x];
								String fName = f.getName();
								String fPath = f.getLocation().removeLastSegments(1).toString();
								if(pproj.getOS2200WorkFile() != null){
									pproj.os22WorkFile.addchild(r);
										if(fName.startsWith(" ")){ //$NON-NLS-1$
											pproj.os22WorkFile.addchild(r);
										}
								}
							}
						}
					} catch(Exception e){}
				}
		} catch(Exception e){
			OS2200CorePlugin.logger.error(Messages.getString("InternalError"), e); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Gets the iFileparent.
	 * 
	 * @param file
	 *            the file
	 * @param proj
	 *            the proj
	 * 
	 * @return the iFileparent
	 */
	public static Object getIFileparent(IFile file, IProject proj){
		Object parent = proj;
		Pseudo2200Proj pProj = getPseudo2200Proj(proj);
		// The file's parent folder must match the work file path exactly, case included. Otherwise
		// the project itself is the parent.
		String spath = file.getLocation().removeLastSegments(1).toString();
		
		for(int x = 0; x < pProj.children.size(); x++){
			Object child = pProj.children.get(x);
			if(child instanceof OS2200WorkFile ){
				  OS2200WorkFile f = (OS2200WorkFile)child;
				  if(spath.compareTo(f.getWorkfilePath()) == 0){
					 parent = child;
					 break;
				  }
			  }	
		}
		return parent;
	}
	

	
	/**
	 * Refresh.
	 * 
	 * @param proj
	 *            the proj
	 */
	public static void refresh(IProject proj){
		try{
			// Only projects with the OS2200 nature are handled. A closed project makes getNature
			// throw, and refresh then does nothing.
			IProjectNature nature = proj.getNature("com.fenrenix.tde.core.OS2200"); //$NON-NLS-1$
			if(nature != null){
				Pseudo2200Proj pseudoProj = null;
				try{
					pseudoProj = (Pseudo2200Proj)proj.getSessionProperty(new QualifiedName("com.fenrenix.tde.core", "Pseudo2200Proj")); //$NON-NLS-1$ //$NON-NLS-2$
				} catch(Exception e){
					pseudoProj = null;
				}
				// An existing instance is repopulated in place. Otherwise one is built and cached.
				if(pseudoProj != null){
					populateChildren(proj, pseudoProj);
				}else{
					getPseudo2200Proj(proj);
				}
			}
		} catch(Exception e){}
	}
	
	
	/**
	 * Gets the oS2200 work file.
	 * 
	 * @return the oS2200 work file
	 */
	public OS2200WorkFile getOS2200WorkFile() {
		return os22WorkFile;
	}
}
