/*
 * Turns compiler output lines into CDT problem markers. Each line is tried against three patterns,
 * from most to least specific: location with line and column, location with line only, and
 * location alone. Each pattern is followed by severity, error code and description. A match
 * creates an error or warning marker on the resolved file.
 */
package com.welmerex.eclipse.palmoscore.internal.errorparsers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;

public class PACCErrorParser implements IErrorParser 
{
	static String LPAREN  = "\\(";
	static String RPAREN  = "\\)";
	static String WHITE   = "\\s*";
	static String LOCATION= "(.+)";	
	/**
	 * Two empty groups keep the group numbers equal across all three patterns, so groups 2 and 3
	 * exist even when no line is given.
	 */
	static String NOLINE = "()()";
	static String LINE   = LPAREN+"(\\d+)()"+RPAREN;
	static String LINEOFFSET = LPAREN+"(\\d+),"+WHITE+"(\\d+)"+RPAREN;

	static String FIELDSEPARATOR = WHITE+"\\:"+WHITE;
	static String SEVERITY       = "(error|warning)";
	static String ERRORCODE      = "(.+)";
	static String DESCRIPTION    = "(.+)";

	static Pattern LINEOFFSET_PATTERN = Pattern.compile(
			LOCATION+LINEOFFSET+FIELDSEPARATOR+SEVERITY+WHITE+ERRORCODE+FIELDSEPARATOR+DESCRIPTION);
	static Pattern LINE_PATTERN = Pattern.compile(
			LOCATION+LINE+FIELDSEPARATOR+SEVERITY+WHITE+ERRORCODE+FIELDSEPARATOR+DESCRIPTION);
	static Pattern NOLINE_PATTERN = Pattern.compile(
			LOCATION+NOLINE+FIELDSEPARATOR+SEVERITY+WHITE+ERRORCODE+FIELDSEPARATOR+DESCRIPTION);

	public boolean processLine (String line, ErrorParserManager eoParser) 
	{
	    Matcher m;
	    
		m = LINEOFFSET_PATTERN.matcher (line);
		if (!m.matches()) m = LINE_PATTERN.matcher (line);
		if (!m.matches()) m = NOLINE_PATTERN.matcher (line);
		if (m.matches())
		{
			String filename   = m.group(1);
			String linenumber = m.group(2);
			String lineoffset = m.group(3);
			String severity   = m.group(4);
			String errorcode  = m.group(5);
			String description= m.group(6);

			eoParser.generateMarker (
					getFile (filename, eoParser),
					linenumber.length() == 0 ? 0 : Integer.parseInt (linenumber),
					description, 
					severity.equalsIgnoreCase("warning") ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_ERROR,
					null);
			return true;
		}
		return false;
	}

	private IFile getFile(String filePath, ErrorParserManager eoParser) 
	{
		IFile f = eoParser.findFilePath(filePath);
		if (f == null) 
		{
			f = eoParser.findFileName(filePath);
		}
		return f;
	}
}
