/* System calls of the C library for a board without an operating system. */
#include <errno.h>

extern char _end[]; /* end of .bss: the heap starts here (linkmap) */
static char *heap = _end;

void *_sbrk(int increment)
{
	char *previous = heap;

	heap += increment;
	return previous;
}

void _exit(int status)
{
	for (;;)
		;
}

int _write(int fd, const char *buf, int len)
{
	errno = ENOSYS;
	return -1;
}
