#include "startup.h"

volatile unsigned long counter;

int main(void)
{
	for (;;)
		counter++;
	return 0;
}
