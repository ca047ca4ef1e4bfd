#!/bin/sh
# Builds libhadatafactory.so (the JNI library behind com.jx.HaDataFactory) into <build dir>/native/
# ($1 = the build directory, default target)
# with the machine's gcc against the running JDK's JNI headers.
set -e
root=$(cd "$(dirname "$0")/../../.." && pwd)
jdk=${JAVA_HOME:-}
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
out=${1:-$root/target}/native
mkdir -p "$out"
gcc -O2 -fPIC -shared -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libhadatafactory.so" "$root/src/main/jni/hadatafactory.c" -lpthread
