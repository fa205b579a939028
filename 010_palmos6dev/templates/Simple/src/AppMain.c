// ???ARTIFACT_NAME???: a simple Palm OS Protein application with one form.

#include <PalmOS.h>
#include "AppResources.h"

#define appFileCreator '???CREATOR_ID???'

static Boolean MainFormHandleEvent(EventType *event)
{
	if (event->eType == frmOpenEvent) {
		FrmDrawForm(FrmGetActiveForm());
		return true;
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
	FrmGotoForm(gApplicationDbP, MainForm);
	do {
		EvtGetEvent(&event, evtWaitForever);
		if (!SysHandleEvent(&event) && !MenuHandleEvent(0, &event, &error) && !AppHandleEvent(&event))
			FrmDispatchEvent(&event);
	} while (event.eType != appStopEvent);
	FrmCloseAllForms();
	return errNone;
}
