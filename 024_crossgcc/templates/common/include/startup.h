/* Symbols of the linker map (linkmap) that the start-up code uses. */
#ifndef STARTUP_H
#define STARTUP_H

extern unsigned long _sidata[]; /* load address of .data */
extern unsigned long _sdata[], _edata[]; /* .data in RAM */
extern unsigned long _sbss[], _ebss[]; /* .bss */

int main(void);

#endif
