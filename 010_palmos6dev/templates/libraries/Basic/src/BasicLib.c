// A shared library with one exported function (listed in SLibDef.sld).

#include "BasicLib.h"

int32_t BasicLibAdd(int32_t a, int32_t b)
{
	return a + b;
}
