#!/bin/sh
# Makes the handbook data asset src/main/assets/ajzbb/ajzbb_data.zip from ajzbb_data.txt:
# the text with CRLF line ends, stored as ajzbb_data.bin (the file HaDataFactory reads).
set -e
root=$(cd "$(dirname "$0")/../../.." && pwd)
tmp=$(mktemp -d)
sed 's/\r*$/\r/' "$root/src/main/jni/ajzbb_data.txt" > "$tmp/ajzbb_data.bin"
mkdir -p "$root/src/main/assets/ajzbb"
rm -f "$root/src/main/assets/ajzbb/ajzbb_data.zip"
(cd "$tmp" && jar cfM "$root/src/main/assets/ajzbb/ajzbb_data.zip" ajzbb_data.bin)
rm -r "$tmp"
