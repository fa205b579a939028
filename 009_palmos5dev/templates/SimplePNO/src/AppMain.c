// ???ARTIFACT_NAME???: a 68K application that calls its ARM native function (src/ArmMain.c) and
// shows the result.

#include <PalmOS.h>
#include <PceNativeCall.h>
#include "AppResources.h"

#define appFileCreator '???CREATOR_ID???'

typedef struct {
	UInt32 a;
	UInt32 b;
} AddArgs;

static UInt32 NativeAdd(UInt32 a, UInt32 b)
{
	AddArgs args;
	MemHandle code;
	UInt32 sum;

	args.a = a;
	args.b = b;
	code = DmGetResource('armc', ArmCodeID);
	sum = PceNativeCall((NativeFuncType *) MemHandleLock(code), &args);
	MemHandleUnlock(code);
	DmReleaseResource(code);
	return sum;
}

static Boolean AppHandleEvent(EventType *event)
{
	Char text[12];

	if (event->eType == frmLoadEvent) {
		FormType *form = FrmInitForm(event->data.frmLoad.formID);
		FrmSetActiveForm(form);
		return true;
	}
	if (event->eType == frmOpenEvent) {
		FormType *form = FrmGetActiveForm();
		FrmDrawForm(form);
		StrIToA(text, NativeAdd(2, 3));
		FrmCopyLabel(form, MainSumLabel, text);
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
