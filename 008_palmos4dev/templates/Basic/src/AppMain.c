// ???ARTIFACT_NAME???: a basic Palm OS application that shows its main form.

#include <PalmOS.h>
#include "AppResources.h"

#define appFileCreator '???CREATOR_ID???'

static Boolean AppHandleEvent(EventType *event)
{
	if (event->eType == frmLoadEvent) {
		FormType *form = FrmInitForm(event->data.frmLoad.formID);
		FrmSetActiveForm(form);
		return true;
	}
	if (event->eType == frmOpenEvent) {
		FrmDrawForm(FrmGetActiveForm());
		return true;
	}
	return false;
}

UInt32 PilotMain(UInt16 cmd, MemPtr cmdPBP, UInt16 launchFlags)
{
	EventType event;
	Err error;

	if (cmd != sysAppLaunchCmdNormalLaunch)
		return errNone;
	FrmGotoForm(MainForm);
	do {
		EvtGetEvent(&event, evtWaitForever);
		if (!SysHandleEvent(&event) && !MenuHandleEvent(0, &event, &error) && !AppHandleEvent(&event))
			FrmDispatchEvent(&event);
	} while (event.eType != appStopEvent);
	FrmCloseAllForms();
	return errNone;
}
