package com.fenrenix.tde.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class FileCopy {

	/**
	 * These static fields pass the file pair from copy to copyFile. Overlapping calls share them,
	 * so copy sets its own pair again after the overwrite question.
	 */
	private static File fromFile;
	private static File toFile;

	private static boolean flag = false;

	/**
	 * Method: Copy To copy files from source to destination. This method has
	 * access specifiers as public and static to make it usable without creating
	 * instance
	 */
	public static void copy (String fromFileName, String toFileName) throws IOException 
	{
		OS2200CorePlugin.logger.debug("Inside Copy Method");
		//Take from and to file name as input
		fromFile = new File (fromFileName);
		toFile   = new File (toFileName);
		File from = fromFile, to = toFile;
		
		//validate both source and destination file. It will check file exist, read able , write able etc.
		flag = validateFile (fromFile, "Source");
		// The source check either returns true or throws, so only the destination result decides
		// whether copying happens.
		flag = validateFile (toFile, "Destination");
		
		//Copy from one file to another
		if(flag)
		{
		fromFile = from;
		toFile = to;
		copyFile ();
		}
	}

	/**
	 * Method: To validate file in source or destination This method has access
	 * specifiers as private and static, so that can be used only in this class
	 */
	private static boolean validateFile (File file, String type) throws IOException 
	{
		OS2200CorePlugin.logger.debug("Inside validate file method");
		//validation for source file
		if (type.equalsIgnoreCase ("Source")) 
		{
			if (!file.exists ()) 
			{
				throw new IOException ("FileCopy: " + type + " file: " + file + " can not be found");
			} 
			else if (!file.isFile ()) 
			{
				throw new IOException ("FileCopy: " + type+ " file: " + file+ " can not be copied as it is a directory");
			} 
			else if (!file.canRead ()) 
			{
				throw new IOException ("FileCopy: " + type+ " file: "+ file + " is unreadable: ");
			}
		}

		//validation for destination file
		if (file.exists () && type.equalsIgnoreCase ("Destination")) 
		{
			// An existing destination must be writable. A missing one skips these checks and is
			// created by the output stream.
			if (!file.canWrite ()) 
			{
				throw new IOException ("FileCopy: " + type + " file: " + file + " is unwriteable");
			} 
			else 
			{
				// This opens a dialog, so the method must run on the SWT UI thread. Answering no
				// skips the copy without an exception.
				if (MessageDialog.openQuestion (Display.getDefault().getActiveShell(), "File Exists", "Do you want to overwrite existing file?" + file))
					return true;
				else
					return false;

			}
		}

		return true;
	}

	/**
	 * Method: To copy source file contents to the destination file. This method
	 * has access specifiers as private and static, so that can be used only in
	 * this class
	 */
	private static void copyFile () throws IOException 
	{
		OS2200CorePlugin.logger.debug("Inside copy file method");
		FileInputStream from = null;
		FileOutputStream to = null;
		if (fromFile.getCanonicalFile ().equals (toFile.getCanonicalFile ()))
			return;
		try 
		{
			from = new FileInputStream (fromFile);
			// An existing destination file is truncated here before any bytes are copied.
			to = new FileOutputStream (toFile);
			byte[] buffer = new byte[4096];
			int bytesRead;
			// Only bytesRead bytes are written, so the last, partly filled 4096-byte chunk is
			// copied exactly.
			while ( (bytesRead = from.read (buffer)) != -1)
				to.write (buffer, 0, bytesRead); // write
		} finally 
		{
			// Close failures are only printed, so an exception from the copy itself is the one
			// that reaches the caller.
			if (from != null)
				try 
				{
					from.close ();
				} catch (IOException e) 
				{
					e.printStackTrace ();
				}
			if (to != null)
				try 
				{
					to.close ();
				} catch (IOException e) 
				{
					e.printStackTrace ();
				}
		}
	}
}
