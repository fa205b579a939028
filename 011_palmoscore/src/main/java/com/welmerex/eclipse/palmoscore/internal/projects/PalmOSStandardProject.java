package com.welmerex.eclipse.palmoscore.internal.projects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * This is the abstract base class for the PODS and Standard Palm OS projects. 
 * They share a common implementation of how the Makefile is parsed, but 
 * their configurations are different.
 */
public abstract class PalmOSStandardProject extends PalmOSProject {
	
	private static final String MAKEFILE_NAME = "makefile"; //$NON-NLS-1$
	
	private static final String AUTO_GENERATED_MAKEFILE_NAME = "auto-generated.mk"; //$NON-NLS-1$
	
	protected Map makefileDefs;
	
	/**
	 * Saves the project and re-reads the Makefile definitions. */	
	protected void saveProject(IProject p) {
		// The definitions map is rebuilt only here, after the superclass save, so lookups reflect
		// the files as of the last save and return null before the first one.
		super.saveProject(p);
		
		//Read in the Makefile into a map so each get can be performed more efficiently.		
		this.makefileDefs = this.readMakefileDefs();
		
	}

	public String getCreatorID() {
		return this.findPropertyInMakefile("CREATOR_ID"); //$NON-NLS-1$
	}

	public String getDBType() {		
		return this.findPropertyInMakefile("DB_TYPE"); //$NON-NLS-1$
	}

	public String getDatabaseVersion() {
		return this.findPropertyInMakefile("DATABASE_VERSION"); //$NON-NLS-1$
	}

	/**
	 * The bit counts as set whenever the variable is defined, whatever its value; a line like
	 * "DATABASE_BACKUP =" with nothing after it still sets it.
	 */
	public boolean backupBitIsSet() {		
		String value = this.findPropertyInMakefile("DATABASE_BACKUP"); //$NON-NLS-1$			
		return ( value != null );
	}

	public boolean hiddenBitIsSet() {
		String value = this.findPropertyInMakefile("DATABASE_HIDDEN"); //$NON-NLS-1$		
		return ( value != null );
	}

	public boolean copyPreventBitIsSet() {
		String value = this.findPropertyInMakefile("DATABASE_PROTECT"); //$NON-NLS-1$		
		return ( value != null );
	}

	public boolean resetBitIsSet() {
		String value = this.findPropertyInMakefile("DATABASE_RESET"); //$NON-NLS-1$	
		return ( value != null );
	}
	
	
	
	//This will retrieve the value of the property with the given key.
	//Returns null if the key is not found.
	// This should avoid throwing an exception
	protected String findPropertyInMakefile(String key) {
		String result = null;
		
		if ( this.makefileDefs != null ) {
			Object value = this.makefileDefs.get(key);
			if ( value != null ) {
				result = (String) value;
			}
		}
		return result;
	}
	
	//Read the Makefile and auto-generated.mk definitions into a map.
	//Definitions in the Makefile take precedence.
	protected Map readMakefileDefs() {
		
		Map map = new HashMap();

		BufferedReader reader = null;
		
		try {
			IPath path = this.getProject().getLocation().append(MAKEFILE_NAME);
			File file = new File(path.toOSString());
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader input = new InputStreamReader(fis);
			reader = new BufferedReader(input);
		} catch (FileNotFoundException e) {
			//should not happen, however if it does we will continue on quietly.		
		}
		
		if (reader == null)
			return map;

		String line = null;
		Matcher matcher = null;

		// The ":=" pattern must be tried first: the name group of the "=" pattern would
		// also match "A := b" and keep the colon, giving the key "A :".
		Pattern colonEqualsDefinition = Pattern
				.compile("[ ]*(.*)[ ]*:=[ ]*(.*)[ ]*");//$NON-NLS-1$
		Pattern equalsDefinition = Pattern
				.compile("[ ]*(.*?)[ ]*=[ ]*(.*)[ ]*");//$NON-NLS-1$

		try {
		try {
			// An IOException partway through keeps the definitions read up to that point.
			while ((line = reader.readLine()) != null) {
        		// Everything from the first '#' on is dropped, including a '#' inside a value.
        		int commentIndex = line.indexOf('#');
				if ( commentIndex != -1 ) {
					line = line.substring(0, commentIndex);
				}
					
				matcher = colonEqualsDefinition.matcher(line);
				if (matcher.matches()) {
					// A later definition of the same name in the Makefile replaces an earlier one.
					map.put(matcher.group(1).trim(), matcher.group(2).trim());
				} else {
					matcher = equalsDefinition.matcher(line);
					if (matcher.matches()) {
						map.put(matcher.group(1).trim(), matcher.group(2)
								.trim());
					}
				}
			}
		} catch (IOException e) {
			//keep going
		}
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				//This exception can be ignored.
			}
		}
		
		try {
			IPath path = this.getProject().getLocation().append(AUTO_GENERATED_MAKEFILE_NAME);
			File file = new File(path.toOSString());
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader input = new InputStreamReader(fis);
			reader = new BufferedReader(input);
		} catch (FileNotFoundException e) {
			//should not happen, however if it does we will continue on quietly.		
		}
		
		if (reader == null)
			return map;

		try {			

			try {
				while ((line = reader.readLine()) != null) {
					matcher = colonEqualsDefinition.matcher(line);
					// Here no '#' stripping is done, and a name is only added when absent, so
					// Makefile entries are never overwritten and the first definition in this file
					// wins.
					if (matcher.matches() && map.get(matcher.group(1).trim()) == null)
					{
						map.put(matcher.group(1).trim(), matcher.group(2).trim());
					} 
					else {
						matcher = equalsDefinition.matcher(line);
						if (matcher.matches() && map.get(matcher.group(1).trim()) == null)
						{
							map.put(matcher.group(1).trim(), matcher.group(2)
									.trim());
						}
					}
				}
			} catch (IOException e) {
				//keep going
			}
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				//This exception can be ignored.
			}
		}
		
		
		return map;
	}
	
	
}
