/*
 * Creates a new project's files from the resources of registered code set providers, filling
 * template placeholders with values from registered project data providers. generateContents is
 * the entry point: it merges all project data values once, then for each code set provider, in the
 * order added, copies its plain files, then its binaries, then its substituted templates. Each
 * generate step makes any missing parent folders and creates the file through the workspace. Any
 * destination that already exists aborts the run with a CoreException, and files made before that
 * point stay in the project.
 */
package com.welmerex.eclipse.palmoscore.codesets;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Container class used to generate files for CodeSets and access project data
 */
public class ProjectCodeGenerator 
{
	/**
	 * Message keys resolved through Messages.getString; the FILE_EXISTS text is prefixed directly
	 * to the clashing file's name.
	 */
	private static final String FILE_EXISTS         = "ProjectCodeGenerator.fileExists.text";         //$NON-NLS-1$
	private static final String GENERATING_CONTENTS = "ProjectCodeGenerator.generateContents.text";   //$NON-NLS-1$
	private static final String GENERATING_FILES    = "ProjectCodeGenerator.generateFiles.text";      //$NON-NLS-1$
	private static final String GENERATING_BINARIES = "ProjectCodeGenerator.generateBinaries.text";   //$NON-NLS-1$
	private static final String GENERATING_TEMPLATES= "ProjectCodeGenerator.generateTemplates.text";  //$NON-NLS-1$
	
	/**
	 * Both lists keep insertion order and never hold null, because the add methods skip null
	 * providers.
	 */
	private final Vector codeSetProviders    = new Vector();
	private final Vector projectDataProviders= new Vector();
		
	/**
	 * Add a code set provider to this project generator
	 */
	public void addCodeSetProvider (ICodeSetProvider provider)
	{
		if (provider != null)
			codeSetProviders.add (provider);
	}
	
	/**
	 * Add a project data provider to this project generator
	 */
	public void addProjectDataProvider (IProjectDataProvider provider)
	{
		if (provider != null)
			projectDataProviders.add (provider);
	}	
	
	/**
	 * Generate contents (i.e. project files) into a project
	 */
	public void generateContents (IProject project, IProgressMonitor monitor)
		throws CoreException	
	{
		monitor.subTask (Messages.getString (GENERATING_CONTENTS));
		
		// Built once per call and shared by every code set provider; generateTemplates copies it
		// before adding its own properties, so one provider's properties never reach the next
		// provider.
		Map projectDataValues = getProjectDataValues ();
		
		for (int i=0; i < codeSetProviders.size(); i++)
		{
			ICodeSetProvider provider = (ICodeSetProvider) codeSetProviders.elementAt(i);
			// Per provider the order is fixed: plain files, then binaries, then templates, with
			// any destination clash thrown at whichever step meets it.
			generateFiles      (provider, project, monitor);	
			generateBinaries   (provider, project, monitor);
			generateTemplates  (provider, project, projectDataValues, monitor);	
		}		
	}
	
	/**
	 * Copies each text resource line by line into the project without substitution; a null file
	 * array means the provider has no plain files.
	 */
	private void generateFiles (ICodeSetProvider provider, IProject project, IProgressMonitor monitor)
		throws CoreException
	{
		monitor.subTask (Messages.getString (GENERATING_FILES));
		CodeSetFileDescriptor[] files = provider.getFiles();
		if (files == null)
			return;

		for (int i=0; i < files.length; i++)
		{
			IFile fileHandle = project.getFile (files[i].getDestFileName());
			// The clash check runs before any folder is made, so a clashing file adds no new
			// folders.
			if (fileHandle.exists())
			{
				IStatus status=
					new Status (IStatus.ERROR, CorePlugin.getPluginID(), -1, Messages.getString(FILE_EXISTS)+fileHandle.getName(), null);
				throw new CoreException (status);	
			}
			
			Path filePath                   = new Path (files[i].getPluginPathFileName());
			ByteArrayOutputStream outStream = new ByteArrayOutputStream ();
			
			try
			{
				// Create any folders
				int folderPos = files[i].getDestFileName().indexOf ('/');
				while (folderPos != -1)
				{
					IFolder folderHandle = project.getFolder (files[i].getDestFileName().substring (0, folderPos));
					if (!folderHandle.exists())
						folderHandle.create (true, true, monitor);
					folderPos = files[i].getDestFileName().indexOf('/', folderPos+1);
				}
				
				// readLine drops each line terminator and newLine writes the platform separator,
				// so the copy gets platform line endings and its last line always ends with one;
				// both streams use the default charset.
				BufferedReader reader = new BufferedReader (new InputStreamReader (files[i].getSourcePlugin().openStream (filePath)));
				BufferedWriter writer = new BufferedWriter (new OutputStreamWriter (outStream));
				
				String line;
				while ((line = reader.readLine()) != null)
				{
					writer.write   (line);
					writer.newLine ();
				}
				
				reader.close      ();
				writer.flush      ();
				writer.close      ();
			}
			catch (IOException e)
			{	
				IStatus status=
					new Status (IStatus.ERROR, CorePlugin.getPluginID(), -1, e.getMessage(), e);
				throw new CoreException (status);	
			}
			
			// Now create the actual file in the project
			ByteArrayInputStream inStream = new ByteArrayInputStream (outStream.toByteArray());
			try
			{
				fileHandle.create (inStream, true, monitor);
			}
			catch (CoreException e)
			{
				e.printStackTrace();
				throw e;
			}
			
			// One unit of progress is reported for each file created.
			monitor.worked(1);
		}		
	}
	
	/**
	 * Streams binary resources straight into the new file with no line handling, so their bytes
	 * are kept as they are.
	 */
	private void generateBinaries (ICodeSetProvider provider, IProject project, IProgressMonitor monitor)
		throws CoreException
	{
		monitor.subTask (Messages.getString (GENERATING_BINARIES));
		CodeSetFileDescriptor[] files = provider.getBinaries();
		if (files == null)
			return;

		for (int i=0; i < files.length; i++)
		{
			Path filePath       = new Path (files[i].getPluginPathFileName());
			IFile fileHandle    = project.getFile (files[i].getDestFileName());
			
			if (fileHandle.exists())
			{
				IStatus status=
					new Status (IStatus.ERROR, CorePlugin.getPluginID(), -1, Messages.getString(FILE_EXISTS)+fileHandle.getName(), null);
				throw new CoreException (status);	
			}

			try
			{
 			    // Create any folders
				int folderPos = files[i].getDestFileName().indexOf ('/');
				while (folderPos != -1)
				{
					IFolder folderHandle = project.getFolder (files[i].getDestFileName().substring (0, folderPos));
					if (!folderHandle.exists())
						folderHandle.create (true, true, monitor);
					folderPos = files[i].getDestFileName().indexOf('/', folderPos+1);
				}					
				// The plugin stream is handed directly to create, with no buffering or charset
				// conversion.
				fileHandle.create (files[i].getSourcePlugin().openStream (filePath), true, monitor);
			}
			catch (CoreException e)
			{
				e.printStackTrace();
				throw e;
			}
			catch (IOException e)
			{
				IStatus status=
					new Status (IStatus.ERROR, CorePlugin.getPluginID(), -1, e.getMessage(), e);
				throw new CoreException (status);	
			}
			
			monitor.worked(1);
		}					
	}
		
	private void generateTemplates (ICodeSetProvider provider, IProject project, Map projectDataValues, IProgressMonitor monitor)
		throws CoreException
	{
		monitor.subTask (Messages.getString (GENERATING_TEMPLATES));
		CodeSetFileDescriptor[] templates = provider.getTemplates();
		if (templates == null)	
			return;
		
		// If the code set has substitutions defined, add them to the project data values
		Map templateProperties = provider.getTemplateProperties();
		if (templateProperties != null)	
		{
			// Copying the map before putAll leaves the caller's shared map unchanged; template
			// properties override project data values that have the same key.
			projectDataValues = new HashMap (projectDataValues);
			projectDataValues.putAll (templateProperties);
		}
		
		for (int i=0; i < templates.length; i++)
		{
			IFile fileHandle = project.getFile (templates[i].getDestFileName());
			if (fileHandle.exists())
			{
				IStatus status=
					new Status (IStatus.ERROR, CorePlugin.getPluginID(), -1, Messages.getString(FILE_EXISTS)+fileHandle.getName(), null);
				throw new CoreException (status);	
			}
			
			Path filePath                   = new Path (templates[i].getPluginPathFileName());
			ByteArrayOutputStream outStream = new ByteArrayOutputStream ();
			
			try
			{
				int folderPos = templates[i].getDestFileName().indexOf ('/');
				while (folderPos != -1)
				{
					IFolder folderHandle = project.getFolder (templates[i].getDestFileName().substring (0, folderPos));
					if (!folderHandle.exists())
						folderHandle.create (true, true, monitor);
					folderPos = templates[i].getDestFileName().indexOf('/', folderPos+1);
				}
				
				BufferedReader reader = new BufferedReader (new InputStreamReader (templates[i].getSourcePlugin().openStream (filePath)));
				BufferedWriter writer = new BufferedWriter (new OutputStreamWriter (outStream));
				
				String line;
				while ((line = reader.readLine()) != null)
				{
					// Substitution is done one line at a time, so a marker split across two lines
					// is never replaced.
					writer.write   (applySubstitutions(line, projectDataValues));
					writer.newLine ();
				}
				
				reader.close      ();
				writer.flush      ();
				writer.close      ();
			}
			catch (IOException e)
			{			
				IStatus status = new Status (IStatus.ERROR, CorePlugin.getPluginID(), -1, e.getMessage(), e);
				throw new CoreException (status);	
			}
			
			// Now create the actual file in the project
			ByteArrayInputStream inStream = new ByteArrayInputStream (outStream.toByteArray());
			try
			{
				fileHandle.create (inStream, true, monitor);
			}
			catch (CoreException e)
			{
				e.printStackTrace();
				throw e;
			}
			
			monitor.worked(1);
		}
	}
	
	// Replaces each ???key??? marker with its value from the map, or removes it when the key is unknown
	private String applySubstitutions (String original, Map projectDataValues)
	{
 	    // Marker keys are matched exactly against the map's keys; the map's values are cast to
 	    // String, so any other value type fails with ClassCastException.
 	    String value   = original;
 		int startIndex = value.indexOf ("???");
 		
		while (startIndex != -1)
		{
			// The closing marker is searched after the opening one; in "a???name???b" they are at
			// 1 and 8, giving key "name".
			int endIndex = value.indexOf ("???", startIndex+3);
			// A "???" without a closing partner ends the scan, leaving the rest of the line as it
			// is.
			if (endIndex != -1)
			{
				String projectValue = (String) projectDataValues.get (value.substring (startIndex+3, endIndex));
				if (projectValue != null)
				{
					// With name mapped to "X", "a???name???b" becomes "aXb".
					value = value.substring (0, startIndex) + 
							projectValue + 
							value.substring (endIndex+3, value.length());
				}
				else
				{
					// An unknown key drops the whole marker, so "a???nope???b" becomes "ab".
					value = value.substring (0, startIndex) + 
							value.substring (endIndex+3, value.length());
				}
				// The search restarts at the start of the rewritten line, so text just inserted is
				// scanned for markers too.
				startIndex = value.indexOf ("???");
			}
			else
				startIndex = -1;
						
		} 		
		
		return value;
	}
	
	/**
	 * Later data providers override earlier ones on duplicate keys, because each putAll replaces
	 * existing entries.
	 */
	private Map getProjectDataValues ()
	{
		HashMap values = new HashMap ();
		for (int i=0; i < projectDataProviders.size(); i++)
			values.putAll (((IProjectDataProvider)projectDataProviders.elementAt(i)).getProjectDataValues());
		return values;
	}
	
}
