// ???ARTIFACT_NAME???: a basic Palm OS Protein application that shows its main form.

#include <PalmOS.h>
#include "AppResources.h"

#define appFileCreator '???CREATOR_ID???'

uint32_t PilotMain(uint16_t cmd, MemPtr cmdPBP, uint16_t launchFlags)
{
	EventType event;
	status_t error;

	if (cmd != sysAppLaunchCmdNormalLaunch)
		return errNone;
	FrmGotoForm(gApplicationDbP, MainForm);
	do {
		EvtGetEvent(&event, evtWaitForever);
		if (event.eType == frmLoadEvent)
			FrmSetActiveForm(FrmInitForm(gApplicationDbP, event.data.frmLoad.formID));
		else if (event.eType == frmOpenEvent)
			FrmDrawForm(FrmGetActiveForm());
		else if (!SysHandleEvent(&event) && !MenuHandleEvent(0, &event, &error))
			FrmDispatchEvent(&event);
	} while (event.eType != appStopEvent);
	FrmCloseAllForms();
	return errNone;
}
