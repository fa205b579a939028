# Shared part of the stand-ins for the Palm OS host programs in this folder (Emulator, PalmSim,
# DeviceLink); each of them sources it. Arguments: [-launch APP [-code N] [-sublaunch] [-data D]]
# FILE...; other options are the target's host arguments and are noted only.
# Each FILE is installed (copied into NAME.storage/ beside the program), then APP, which must be
# installed, is started with its launch code (normal launch when none) and data. Every step is
# noted in NAME.log beside the program.

HOST=$(basename "$0")
DIR=$(dirname "$0")
LOG="$DIR/$HOST.log"
STORAGE="$DIR/$HOST.storage"
APP=
CODE=
HOW=SysUIAppSwitch
DATA=
FILES=

while [ $# -gt 0 ]; do
	case "$1" in
	-launch) APP=$2; shift ;;
	-code) CODE=$2; shift ;;
	-sublaunch) HOW=SysAppLaunch ;;
	-data) DATA=$2; shift ;;
	-*) echo "option $1" >> "$LOG" ;;
	*) [ -f "$1" ] || { echo "$HOST: $1: No such file" >&2; exit 1; }; FILES="$FILES
$1" ;;
	esac
	shift
done

echo "started" >> "$LOG"
mkdir -p "$STORAGE"
printf '%s\n' "$FILES" | while IFS= read -r f; do
	[ -n "$f" ] || continue
	cp "$f" "$STORAGE/" && echo "installed $(basename "$f")" >> "$LOG"
done
if [ -n "$APP" ]; then
	[ -f "$STORAGE/$(basename "$APP")" ] || { echo "$HOST: $(basename "$APP") is not installed" >&2; exit 1; }
	echo "launched $(basename "$APP") code ${CODE:-normal} $HOW data $DATA" >> "$LOG"
fi
