#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied
# the AAR dependencies to target/aar/*.aar (compile/runtime) and target/aar-test/*.aar (test).
#  1. unzip each AAR next to itself: target/aar/<artifactId>-<version>/
#  2. aapt: app res + each app-library res -> R.java for the app package and for every
#     library package that has res (--extra-packages), plus the resource apk target/resources.ap_
#     that Robolectric runs the app with: its assets are the app's merged with stubs/assets (the
#     ffmpeg stand-in), for runs and tests only
#  3. classes.jar (+ libs/*.jar) of app AARs -> target/classes, of test AARs -> target/test-classes
#  4. com/android/tools/test_config.properties (as the Android Gradle plugin writes it) for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
BASE=$PWD
T=$BASE/target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

unpack_aars() {   # $1 = folder with *.aar, $2 = where their classes go
  local aar jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack_aars "$T/aar" "$T/classes"
unpack_aars "$T/aar-test" "$T/test-classes"

res_args=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  lib=${aar%.aar}
  if [ -d "$lib/res" ]; then
    res_args+=(-S "$lib/res")
    pkgs+=("$(manifest_package "$lib/AndroidManifest.xml")")
  fi
done
mkdir -p "$T/generated-sources/r"
rm -rf "$T/merged-assets" && mkdir -p "$T/merged-assets"
cp -r src/main/assets/. stubs/assets/. "$T/merged-assets/"
aapt_cmd=(aapt package -f -m --auto-add-overlay
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES"
  "${res_args[@]}" -A "$T/merged-assets"
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
  -J "$T/generated-sources/r" -F "$T/resources.ap_")
echo "${aapt_cmd[*]}" > "$T/aapt-command.txt"
"${aapt_cmd[@]}"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/merged-assets
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS
