// Resource IDs shared by the sources and rsc/AppResources.xrd.
#ifndef APP_RESOURCES_H
#define APP_RESOURCES_H

#define MainForm        1000
#define MainSumLabel    1001
#define ArmCodeID       1000

#endif
