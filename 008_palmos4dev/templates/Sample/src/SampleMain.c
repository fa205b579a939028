// ???ARTIFACT_NAME???: a sample tally counter. Add counts up, Reset starts again from zero; the
// count is kept in the application preferences between launches.

#include <PalmOS.h>
#include "Sample.h"
#include "SampleRsc.h"

static SamplePreferences prefs;

static void ShowCount(FormType *form)
{
	static Char text[12];

	StrIToA(text, prefs.count);
	FrmCopyLabel(form, MainCountField, text);
}

static Boolean MainFormHandleEvent(EventType *event)
{
	FormType *form = FrmGetActiveForm();

	switch (event->eType) {
	case frmOpenEvent:
		FrmDrawForm(form);
		ShowCount(form);
		return true;
	case ctlSelectEvent:
		if (event->data.ctlSelect.controlID == MainAddButton)
			prefs.count++;
		else if (event->data.ctlSelect.controlID == MainResetButton)
			prefs.count = 0;
		else
			break;
		ShowCount(form);
		return true;
	default:
		break;
	}
	return false;
}

static Boolean AppHandleEvent(EventType *event)
{
	if (event->eType == frmLoadEvent) {
		FormType *form = FrmInitForm(event->data.frmLoad.formID);
		FrmSetActiveForm(form);
		FrmSetEventHandler(form, MainFormHandleEvent);
		return true;
	}
	return false;
}

UInt32 PilotMain(UInt16 cmd, MemPtr cmdPBP, UInt16 launchFlags)
{
	EventType event;
	Err error;
	UInt16 size = sizeof(prefs);

	if (cmd != sysAppLaunchCmdNormalLaunch)
		return errNone;
	if (PrefGetAppPreferences(appFileCreator, appPrefID, &prefs, &size, true) == noPreferenceFound)
		prefs.count = 0;
	FrmGotoForm(MainForm);
	do {
		EvtGetEvent(&event, evtWaitForever);
		if (!SysHandleEvent(&event) && !MenuHandleEvent(0, &event, &error) && !AppHandleEvent(&event))
			FrmDispatchEvent(&event);
	} while (event.eType != appStopEvent);
	FrmCloseAllForms();
	PrefSetAppPreferences(appFileCreator, appPrefID, appPrefVersion, &prefs, sizeof(prefs), true);
	return errNone;
}
