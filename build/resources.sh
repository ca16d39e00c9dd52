#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, resources for aapt2), links the app's resources
# with Debian's aapt2 into R.java and a resource apk, and writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/res-compiled $T/generated-sources/r $T/assets
links=()
packages="us.zoom.videomeetings:droidninja.filepicker:com.potyvideo.library:com.github.florent37.expansionpanel"
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  # The old support libraries (material-dialogs needs their classes) carry the same resources as AndroidX:
  # only their R classes are generated, from AndroidX's resources.
  case "$name" in *-28.0.0) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    zip=$T/res-compiled/$name.zip
    [ -f "$zip" ] || aapt2 compile --dir "$dir/res" -o "$zip"
    links+=(-R "$zip")
  fi
done
rm -f $T/res-compiled/app.zip
aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${links[@]}" -R $T/res-compiled/app.zip \
  --auto-add-overlay --java $T/generated-sources/r --extra-packages "$packages" -o $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.gallanix.progressreport285
PROPS
