// Resource IDs shared by the sources and rsc/BasicApp.xrd.
#ifndef APP_RESOURCES_H
#define APP_RESOURCES_H

#define MainForm 1000

#endif
