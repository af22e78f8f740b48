#!/bin/bash
# Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources):
# puts each unpacked AAR's classes on the class path, builds R for the SDK and every AAR package
# with Debian's aapt, and writes the resource apk and test_config.properties that Robolectric loads.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-config/com/android/tools
res=()
pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    rm -rf "$T/aar-res/$n"
    cp -r "$d/res" "$T/aar-res/$n"
    find "$T/aar-res/$n" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
    find "$T/aar-res/$n" -name '*.xml' -exec sed -i '/android:lStar/d' {} +
    res+=(-S "$T/aar-res/$n")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=uz.myid.android.sdk
PROPS
