// Resource IDs shared by the sources and rsc/AppResources.xrd.
#ifndef APP_RESOURCES_H
#define APP_RESOURCES_H

#define MainForm            1000
#define MainHelloLabel      1001
#define MainMenuBar         1000
#define MainOptionsAbout    1000
#define AboutAlert          1000

#endif
