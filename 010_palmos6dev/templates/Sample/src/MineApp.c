// A small mine hunting game: tap a cell to uncover it, or tick Flag and tap to mark a mine.
// Uncovering a mine loses the game; uncovering every other cell wins it.

#include <PalmOS.h>
#include "Mine.h"
#include "MineRsc.h"

static MineCell field[fieldRows][fieldColumns];
static Boolean gameOver;

static void DrawBitmap(DmResourceID id, Coord x, Coord y)
{
	MemHandle handle = DmGetResource(gApplicationDbP, bitmapRsc, id);
	WinDrawBitmap((BitmapType *) MemHandleLock(handle), x, y);
	MemHandleUnlock(handle);
	DmReleaseResource(handle);
}

static void DrawCell(int row, int col)
{
	MineCell *cell = &field[row][col];
	Coord x = fieldLeft + col * cellSize;
	Coord y = fieldTop + row * cellSize;
	Char digit;

	if (!cell->uncovered) {
		DrawBitmap(cell->flagged ? FlagBitmap : CoveredBitmap, x, y);
	} else if (cell->mine) {
		DrawBitmap(ExplodedBitmap, x, y);
	} else {
		DrawBitmap(EmptyBitmap, x, y);
		if (cell->neighbours > 0) {
			digit = '0' + cell->neighbours;
			WinDrawChars(&digit, 1, x + 5, y + 2);
		}
	}
}

static void DrawField(void)
{
	int row, col;

	for (row = 0; row < fieldRows; row++)
		for (col = 0; col < fieldColumns; col++)
			DrawCell(row, col);
}

static void NewGame(void)
{
	int placed = 0, row, col, r, c;

	MemSet(field, sizeof(field), 0);
	while (placed < fieldMines) {
		row = SysRandom(0) % fieldRows;
		col = SysRandom(0) % fieldColumns;
		if (!field[row][col].mine) {
			field[row][col].mine = true;
			placed++;
		}
	}
	for (row = 0; row < fieldRows; row++)
		for (col = 0; col < fieldColumns; col++)
			for (r = row - 1; r <= row + 1; r++)
				for (c = col - 1; c <= col + 1; c++)
					if (r >= 0 && r < fieldRows && c >= 0 && c < fieldColumns && field[r][c].mine)
						field[row][col].neighbours++;
	gameOver = false;
}

static void Uncover(int row, int col)
{
	int r, c;

	if (row < 0 || row >= fieldRows || col < 0 || col >= fieldColumns)
		return;
	if (field[row][col].uncovered || field[row][col].flagged)
		return;
	field[row][col].uncovered = true;
	DrawCell(row, col);
	if (field[row][col].neighbours == 0 && !field[row][col].mine)
		for (r = row - 1; r <= row + 1; r++)
			for (c = col - 1; c <= col + 1; c++)
				Uncover(r, c);
}

static Boolean AllCleared(void)
{
	int row, col;

	for (row = 0; row < fieldRows; row++)
		for (col = 0; col < fieldColumns; col++)
			if (!field[row][col].mine && !field[row][col].uncovered)
				return false;
	return true;
}

static void Tap(FormType *form, Coord x, Coord y)
{
	int row = (y - fieldTop) / cellSize;
	int col = (x - fieldLeft) / cellSize;
	ControlType *flag = (ControlType *) FrmGetObjectPtr(form, FrmGetObjectIndex(form, MainFlagCheckbox));

	if (gameOver || x < fieldLeft || y < fieldTop || row >= fieldRows || col >= fieldColumns)
		return;
	if (CtlGetValue(flag)) {
		field[row][col].flagged = !field[row][col].flagged;
		DrawCell(row, col);
	} else if (field[row][col].mine && !field[row][col].flagged) {
		field[row][col].uncovered = true;
		DrawCell(row, col);
		gameOver = true;
		FrmAlert(gApplicationDbP, LostAlert);
	} else {
		Uncover(row, col);
		if (AllCleared()) {
			gameOver = true;
			FrmAlert(gApplicationDbP, WonAlert);
		}
	}
}

static Boolean MainFormHandleEvent(EventType *event)
{
	FormType *form = FrmGetActiveForm();

	switch (event->eType) {
	case frmOpenEvent:
		NewGame();
		FrmDrawForm(form);
		DrawField();
		return true;
	case ctlSelectEvent:
		if (event->data.ctlSelect.controlID == MainNewGameButton) {
			NewGame();
			DrawField();
			return true;
		}
		break;
	case penDownEvent:
		Tap(form, event->screenX, event->screenY);
		break;
	default:
		break;
	}
	return false;
}

static Boolean AppHandleEvent(EventType *event)
{
	if (event->eType == frmLoadEvent) {
		FormType *form = FrmInitForm(gApplicationDbP, event->data.frmLoad.formID);
		FrmSetActiveForm(form);
		FrmSetEventHandler(form, MainFormHandleEvent);
		return true;
	}
	return false;
}

uint32_t PilotMain(uint16_t cmd, MemPtr cmdPBP, uint16_t launchFlags)
{
	EventType event;
	status_t error;

	if (cmd != sysAppLaunchCmdNormalLaunch)
		return errNone;
	SysRandom(TimGetSeconds());
	FrmGotoForm(gApplicationDbP, MainForm);
	do {
		EvtGetEvent(&event, evtWaitForever);
		if (!SysHandleEvent(&event) && !MenuHandleEvent(0, &event, &error) && !AppHandleEvent(&event))
			FrmDispatchEvent(&event);
	} while (event.eType != appStopEvent);
	FrmCloseAllForms();
	return errNone;
}
