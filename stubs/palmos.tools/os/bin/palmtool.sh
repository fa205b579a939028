# Shared part of the Palm OS tool stand-ins in this folder; each of them sources it.
# A stand-in writes the file named after -o, computed from the input files on its command line:
# a first line naming what it made, then each input under a "== name" line.

TOOL=$(basename "$0")
OUT=
INPUTS=
SOURCE=

while [ $# -gt 0 ]; do
	case "$1" in
	-o) OUT=$2; shift ;;
	-c) SOURCE=$2; shift ;;
	-dbName) DB_NAME=$2; shift ;;
	-dbType) DB_TYPE=$2; shift ;;
	-dbCreator) DB_CREATOR=$2; shift ;;
	-dbVersion|-p|-locale|-only|-omit|-target) shift ;;
	-M|-MM) DEPEND=1 ;;
	-*) ;;
	*) if [ -f "$1" ]; then INPUTS="$INPUTS $1"; else NAMED="$NAMED $1"; fi ;;
	esac
	shift
done
[ -n "$SOURCE" ] && INPUTS="$SOURCE$INPUTS"

fail() {
	echo "$TOOL: $*" >&2
	exit 1
}

# Every named input must exist, and a compiler needs its source
check_inputs() {
	for f in $NAMED; do
		fail "$f: No such file"
	done
	[ -z "$SOURCE" ] || [ -f "$SOURCE" ] || fail "$SOURCE: No such file"
	[ -n "$OUT" ] || fail "no output file (-o)"
}

# write KIND: the output file, its first line "KIND", then each input; with -M or -MM (GCC's
# dependency options) a make rule instead: the object of the file named after -o depends on the
# inputs
write_output() {
	check_inputs
	if [ -n "$DEPEND" ]; then
		mkdir -p "$(dirname "$OUT")"
		echo "${OUT%.*}.o:$INPUTS" > "$OUT"
		return
	fi
	mkdir -p "$(dirname "$OUT")"
	{
		echo "$1"
		for f in $INPUTS; do
			echo "== $f"
			cat "$f"
		done
	} > "$OUT"
}

# A Palm OS database: the 78-byte header (name, attributes, version, dates, type, creator,
# no record list), then the merged inputs
write_database() {
	check_inputs
	[ -n "$DB_NAME" ] && [ ${#DB_TYPE} -eq 4 ] && [ ${#DB_CREATOR} -eq 4 ] || fail "-dbName, -dbType and -dbCreator (four characters) are needed"
	mkdir -p "$(dirname "$OUT")"
	{
		printf '%s' "$DB_NAME" | head -c 31
		head -c $((32 - $(printf '%s' "$DB_NAME" | head -c 31 | wc -c))) /dev/zero
		head -c 28 /dev/zero
		printf '%s%s' "$DB_TYPE" "$DB_CREATOR"
		head -c 10 /dev/zero
		for f in $INPUTS; do
			echo "== $f"
			cat "$f"
		done
	} > "$OUT"
}
