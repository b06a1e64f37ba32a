#!/bin/bash
# Stand-in for the native engine RPSNativeFacade: builds libRPSNativeFacade.so with the machine's gcc.
# usage: build.sh OUTDIR [HEADERDIR]
#   OUTDIR     where libRPSNativeFacade.so is written
#   HEADERDIR  optional: the headers `javac -h` wrote for RPSWSJNI; when given, the library is
#              compiled against them and checked to define every function they declare.
set -euo pipefail
OUT=${1:?usage: build.sh OUTDIR [HEADERDIR]}
HDR=${2:-}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -z "${JAVA_HOME:-}" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$OUT"
LIB="$OUT/libRPSNativeFacade.so"
EXTRA=()
if [ -n "$HDR" ]; then
	EXTRA=(-include "$HDR/com_ca_arcflash_rps_jni_RPSWSJNI.h")
fi
gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	"${EXTRA[@]}" -o "$LIB" "$HERE"/*.c
if [ -n "$HDR" ]; then
	missing=0
	defined=$(nm -D --defined-only "$LIB")
	for f in $(grep -o 'Java_com_ca_arcflash_rps_jni_RPSWSJNI_[A-Za-z0-9_]*' "$HDR/com_ca_arcflash_rps_jni_RPSWSJNI.h" | sort -u); do
		if ! grep -qw "$f" <<<"$defined"; then
			echo "not bound: $f" >&2
			missing=1
		fi
	done
	[ $missing -eq 0 ] || exit 1
fi
echo "built $LIB"
