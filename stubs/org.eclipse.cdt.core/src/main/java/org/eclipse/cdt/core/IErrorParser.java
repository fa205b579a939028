package org.eclipse.cdt.core;

/**
 * Stand-in for CDT's IErrorParser: reads one line of build output; true when it made a marker
 * from it. Contributed at org.eclipse.cdt.core.ErrorParser.
 */
public interface IErrorParser {

	boolean processLine(String line, ErrorParserManager eoParser);
}
