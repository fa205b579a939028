// Module definition of the shared library, read by palink: the kind of module and the functions
// it exports, in the order of its dispatch table.
MODULE_TYPE = SHARED_LIBRARY
EXPORTS = BasicLibAdd
