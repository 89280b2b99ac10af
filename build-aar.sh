#!/bin/bash
# Unpacks the AARs that pom.xml copies to target/aar (compile scope onto target/classes, test scope
# onto target/test-classes), makes R with Debian's aapt and writes Robolectric's test config.
set -e
cd "$(dirname "$0")"
T=$PWD/target
res=() pkgs=()
for aar in $T/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")") dir=$T/aar-x/$(basename "$aar" .aar)
    out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
    rm -rf "$dir"; mkdir -p "$dir" "$out"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ "$scope" = test ]; then continue; fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")); fi
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dalvabex.animeavatareditor\n' \
    "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
