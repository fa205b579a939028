// A shared library with one function; the dispatch table is made from the .def file.

#include <PalmOS.h>
#include "SharedLib.h"

Err SharedLibOpen(UInt16 refNum)
{
	return errNone;
}

Err SharedLibClose(UInt16 refNum)
{
	return errNone;
}

Err SharedLibSleep(UInt16 refNum)
{
	return errNone;
}

Err SharedLibWake(UInt16 refNum)
{
	return errNone;
}

Int32 SharedLibAdd(UInt16 refNum, Int32 a, Int32 b)
{
	return a + b;
}
