package cdt.examples;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.cdt.core.ToolFactory;
import org.eclipse.cdt.core.formatter.CodeFormatter;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.text.edits.TextEdit;

/**
 * CDT's C editor's part in Source > Format, played by an example (CDT is not to be had here): it
 * formats a C file through the registered code formatter (ToolFactory.createCodeFormatter, extension
 * point org.eclipse.cdt.core.CodeFormatter), applies the formatter's edit to the file's document and
 * prints the result. Run as application cdt.examples.format with the file as argument.
 */
public class FormatExample implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		File file = new File(args[0]);
		Document document;
		try {
			document = new Document(Files.readString(file.toPath()));
		} catch (IOException e) {
			System.err.println("Cannot read " + file + ": " + e);
			return 1;
		}
		CodeFormatter formatter = ToolFactory.createCodeFormatter(null);
		TextEdit edit = formatter == null ? null : formatter.format(0, document.get(), 0, document.getLength(), 0,
				TextUtilities.getDefaultLineDelimiter(document));
		if (edit == null) {
			System.err.println(file + " was not formatted: " + (formatter == null ? "no code formatter is registered"
					: formatter.getClass().getName() + " gave no edit (its error is in the log)"));
			return 1;
		}
		edit.apply(document);
		System.out.print(document.get());
		return EXIT_OK;
	}

	public void stop() {
	}
}
