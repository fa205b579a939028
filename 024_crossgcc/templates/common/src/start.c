/* Start-up: copies .data from its load address, clears .bss, then runs main. */
#include "startup.h"

void _start(void)
{
	unsigned long *src = _sidata, *dst = _sdata;

	while (dst < _edata)
		*dst++ = *src++;
	for (dst = _sbss; dst < _ebss;)
		*dst++ = 0;
	main();
	for (;;)
		;
}
