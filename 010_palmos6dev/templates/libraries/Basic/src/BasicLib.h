// ???ARTIFACT_NAME???: the interface of the shared library.
#ifndef BASIC_LIB_H
#define BASIC_LIB_H

#include <PalmTypes.h>

#define BasicLibCreator '???CREATOR_ID???'

int32_t BasicLibAdd(int32_t a, int32_t b);

#endif
