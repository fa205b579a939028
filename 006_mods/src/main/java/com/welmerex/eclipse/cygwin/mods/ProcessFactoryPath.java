/*
 * Answers the CDT spawner's request for process paths with the PATH preference stored under this
 * plugin's ID, found through CorePrefs.
 */
package com.welmerex.eclipse.cygwin.mods;

import java.util.ArrayList;

import org.eclipse.cdt.utils.spawner.IProcessFactoryPath;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ProcessFactoryPath implements IProcessFactoryPath {
	
	private static final String PATH = "PATH";//$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see org.eclipse.cdt.utils.spawner.IProcessFactoryPath#getPaths()
	 */
	public IPath[] getPaths() 
	{
		String value = CorePrefs.findProperty(CygwinModsPlugin.PLUGIN_ID, PATH);
		if (value==null)
			return new IPath[0];

		// The whole value becomes one Path and is never split on separators, so the returned array
		// holds at most one entry.
		Path path = new Path(value);
		ArrayList paths = new ArrayList();
		if (path!=null) paths.add(path);
		return (IPath [])paths.toArray(new IPath[paths.size()]);
	}


}
