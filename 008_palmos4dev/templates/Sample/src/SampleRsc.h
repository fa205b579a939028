// Resource IDs shared by the sources and rsc/Sample.xrd.
#ifndef SAMPLE_RSC_H
#define SAMPLE_RSC_H

#define MainForm            1000
#define MainCountField      1001
#define MainAddButton       1002
#define MainResetButton     1003

#endif
