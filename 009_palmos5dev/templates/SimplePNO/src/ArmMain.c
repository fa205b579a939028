// The ARM native function (PNO) of the application: adds the two numbers it is given.
// PceNativeCall passes the emulator state, the 68K entry point and the user data.

#include <PceNativeCall.h>
#include <Standalone.h>

STANDALONE_CODE_RESOURCE_ID(1000);

typedef struct {
	unsigned long a;
	unsigned long b;
} AddArgs;

static unsigned long Swap32(unsigned long n)
{
	return (n >> 24) | ((n >> 8) & 0xFF00) | ((n << 8) & 0xFF0000) | (n << 24);
}

unsigned long PNOMain(const void *emulStateP, void *userData68KP, Call68KFuncType *call68KFuncP)
{
	AddArgs *args = (AddArgs *) userData68KP;

	return Swap32(args->a) + Swap32(args->b);
}
