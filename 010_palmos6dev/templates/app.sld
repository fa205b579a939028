// Module definition of the application, read by palink: the kind of module and its entry point.
MODULE_TYPE = APPLICATION
ENTRY_POINT = PilotMain
