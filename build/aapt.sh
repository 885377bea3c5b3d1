#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes, compiles res/ with Debian's aapt into
# target/resources.ap_ and R.java, and points Robolectric at them.
set -euo pipefail
# unzip exits 11 when no META-INF entry matches the exclusion: that is no error.
unjar() { (cd target/classes && unzip -qo "../../$1" -x 'META-INF/*') || [ $? -eq 11 ]; }
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes; res=(-S src/main/res); pkgs=()
for a in target/aar/*.aar; do mkdir -p "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"; done
for d in target/aar/*/; do
  if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar"; fi
  for j in "$d"libs/*.jar; do if [ -f "$j" ]; then unjar "$j"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # androidx (easypermissions needs it) repeats the support library's attributes in other formats:
    # its R comes from the support library's resources, which hold the same names.
    case "$d" in *aar/androidx.*) ;; *) res+=(-S "$d/res") ;; esac
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -I "$fw" \
  "${assets[@]}" -J target/generated-sources/r -F target/resources.ap_ \
  ${pkgs:+--extra-packages "$(IFS=:; echo "${pkgs[*]}")"}
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
P
