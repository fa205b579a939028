// Resource IDs shared by the sources and rsc/MineHunt.xrd.
#ifndef MINE_RSC_H
#define MINE_RSC_H

#define MainForm            1000
#define MainNewGameButton   1001
#define MainFlagCheckbox    1002
#define LostAlert           1000
#define WonAlert            1001

// Cell bitmaps
#define CoveredBitmap       2001
#define EmptyBitmap         2002
#define MineBitmap          2003
#define FlagBitmap          2004
#define ExplodedBitmap      2005
#define WrongFlagBitmap     2006

// Game button faces: playing, pressed, won, lost
#define PlayingFaceBitmap   2102
#define PressedFaceBitmap   2103
#define WonFaceBitmap       2104
#define LostFaceBitmap      2105

#endif
