// ???ARTIFACT_NAME???: a simple Palm OS application with one form and an About menu item.

#include <PalmOS.h>
#include "AppResources.h"
#include "Sections.h"

#define appFileCreator '???CREATOR_ID???'
#define appVersionNum  0x01

static Boolean MainFormHandleEvent(EventType *event) CODE1_SECTION;

static Boolean MainFormHandleEvent(EventType *event)
{
	FormType *form;

	switch (event->eType) {
	case frmOpenEvent:
		form = FrmGetActiveForm();
		FrmDrawForm(form);
		return true;
	case menuEvent:
		if (event->data.menu.itemID == MainOptionsAbout) {
			FrmAlert(AboutAlert);
			return true;
		}
		break;
	default:
		break;
	}
	return false;
}

static Boolean AppHandleEvent(EventType *event)
{
	if (event->eType == frmLoadEvent) {
		UInt16 formId = event->data.frmLoad.formID;
		FormType *form = FrmInitForm(formId);
		FrmSetActiveForm(form);
		if (formId == MainForm)
			FrmSetEventHandler(form, MainFormHandleEvent);
		return true;
	}
	return false;
}

static void AppEventLoop(void)
{
	EventType event;
	Err error;

	do {
		EvtGetEvent(&event, evtWaitForever);
		if (SysHandleEvent(&event))
			continue;
		if (MenuHandleEvent(0, &event, &error))
			continue;
		if (AppHandleEvent(&event))
			continue;
		FrmDispatchEvent(&event);
	} while (event.eType != appStopEvent);
}

UInt32 PilotMain(UInt16 cmd, MemPtr cmdPBP, UInt16 launchFlags)
{
	if (cmd == sysAppLaunchCmdNormalLaunch) {
		FrmGotoForm(MainForm);
		AppEventLoop();
		FrmCloseAllForms();
	}
	return errNone;
}
