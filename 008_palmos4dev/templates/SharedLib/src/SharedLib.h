// Interface of the shared library: each entry point is a system trap of the library.
#ifndef SHARED_LIB_H
#define SHARED_LIB_H

#include <PalmOS.h>

#define sharedLibTrapAdd (sysLibTrapCustom)

extern Err SharedLibOpen(UInt16 refNum) SYS_TRAP(sysLibTrapOpen);
extern Err SharedLibClose(UInt16 refNum) SYS_TRAP(sysLibTrapClose);
extern Err SharedLibSleep(UInt16 refNum) SYS_TRAP(sysLibTrapSleep);
extern Err SharedLibWake(UInt16 refNum) SYS_TRAP(sysLibTrapWake);
extern Int32 SharedLibAdd(UInt16 refNum, Int32 a, Int32 b) SYS_TRAP(sharedLibTrapAdd);

#endif
