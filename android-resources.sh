#!/bin/bash
# Called by Maven (generate-sources) with the paths of every AAR dependency.
# Unpacks each AAR, puts its classes in target/classes, has Debian's aapt make R for the app and
# for every library, and tells Robolectric where the manifest and the resources are.
set -e
top=$PWD
mkdir -p target/aar target/r target/classes target/test-classes/com/android/tools
cd target
for aar in "$@"; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*'
    done
done
# aapt v1 does not know the <id name=".."/> shorthand.
sed -i 's/<id name=/<item type="id" name=/g' aar/*/res/values*/*.xml
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -F r.ap_ -J r --extra-packages "$packages" \
    -S "$top/src/main/res" $(for res in aar/*/res; do [ -d "$res" ] && echo "-S $res"; done)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$top/src/main/AndroidManifest.xml" "$PWD/r.ap_" \
    > test-classes/com/android/tools/test_config.properties
