/*
 * Looks up a string preference by qualifier and key through the Eclipse preferences service. If
 * that yields null, it falls back to a "<qualifier>.pref" properties file in the directory named
 * by the PODSPrefDir system property.
 */
package com.welmerex.eclipse.cygwin.mods;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class CorePrefs {

	public static String findProperty(String qualifier, String property)
	{
		if (qualifier!=null && property!=null)
		{
			// The null default makes a missing key come back as null, which is what sends control
			// into the file fallback.
			String value = Platform.getPreferencesService().getString(qualifier, property, null, null);
			if (value == null)
			{
				// Fall back to a "<qualifier>.pref" properties file in the PODSPrefDir directory
				String dirStr = System.getProperty("PODSPrefDir");
				if (dirStr!=null)
				{
					IPath dir = new Path(dirStr);
					if (dir.toFile().exists())
					{
						IPath fileName=dir.append(qualifier+".pref");
						if (fileName.toFile().exists())
						{
							Properties prefs = new Properties();
							InputStream tmpStream = null;
							try
							{
								tmpStream = new FileInputStream(fileName.toFile());
								if (tmpStream!=null)
								{
									prefs.load(tmpStream);
								}
							} catch (IOException e) { 
							}  finally
							{
								try { if (tmpStream!=null) tmpStream.close(); }catch(IOException e) { }
							}
							// Reached even if loading threw, so an unreadable file gives null from
							// the empty Properties.
							return prefs.getProperty(property);
						}
					}
				}
			}
			else
				return value;
		}
		// Reached for null arguments, an unset PODSPrefDir, or a missing directory or file.
		return null;
	}
}
