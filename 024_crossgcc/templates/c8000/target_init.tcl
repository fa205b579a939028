# Run by the debug server before the program is loaded: stop the core.
halt
