/*
 * Checks that CDT's ToolFactory returns an AStyleFormatter as the C/C++ code formatter, and that
 * formatting one region of a snippet rewrites only that region.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.cdt.core.ToolFactory;
import org.eclipse.cdt.core.formatter.CodeFormatter;
import org.eclipse.cdt.wilke.astyle.AStyleFormatter;
import org.eclipse.jface.text.Document;
import org.junit.Test;

/** 026: the AStyle formatter, registered as the C/C++ code formatter, formats a C snippet. */
public class AStyleTest {

	@Test
	public void formatsSelectedCodeThroughRegisteredFormatter() throws Exception {
		CodeFormatter formatter = ToolFactory.createCodeFormatter(null);
		assertTrue(String.valueOf(formatter), formatter instanceof AStyleFormatter);
		String source = "/* keep */\nint main(){return 0;}\n";
		Document document = new Document(source);
		// The region starts at "int", so the leading comment lies outside it and must come back
		// unchanged. main is split into braces on their own lines with a four-space indent.
		int start = source.indexOf("int");
		formatter.format(0, source, start, source.length() - start, 0, "\n").apply(document);
		assertEquals("/* keep */\nint main()\n{\n    return 0;\n}\n", document.get());
	}
}
