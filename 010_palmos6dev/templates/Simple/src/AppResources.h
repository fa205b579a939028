// Resource IDs shared by the sources and rsc/SimpleApp.xrd.
#ifndef APP_RESOURCES_H
#define APP_RESOURCES_H

#define MainForm        1000
#define MainHelloLabel  1001

#endif
