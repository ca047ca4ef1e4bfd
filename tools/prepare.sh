#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that pom.xml fetched (their classes into
# target/classes, their res compiled with ours), makes R with Debian's aapt, builds the JNI library and
# writes Robolectric's test_config.properties. Run from the project root; $1 = the build directory (default target).
set -e
root=$(pwd)
t=${1:-$root/target}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/unpacked"
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$root/src/main/res")
packages=com.welnenix.yangsheng.v2:com.welnenix.moxa:com.welnenix.jacupoint:com.jx:com.hyphenate.easeui:com.brimezo.demo:com.melderio.crop
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/unpacked/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes"
        # android:lStar (API 31) is not in the API 29 framework that aapt links against: keep the field, as an own attribute
        [ -d "$dir/res/values" ] && sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' "$dir/res/values/values.xml"
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages=$packages:$pkg
    fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"
if [ -f "$root/src/main/jni/build.sh" ]; then
    bash "$root/src/main/jni/build.sh" "$t"
fi
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.welnenix.yangsheng
EOT
