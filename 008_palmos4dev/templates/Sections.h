// Section attributes for functions placed outside the first code section (see Sections.def).
#ifndef SECTIONS_H
#define SECTIONS_H

#define CODE1_SECTION __attribute__ ((section ("code1")))

#endif
