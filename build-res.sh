#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the support libraries' AAR classes on the class path,
# makes R for the app, the editor library and the support libraries with Debian's aapt, and tells
# Robolectric where the resource apk is.
set -e
cd "$(dirname "$0")"
t=${1:-target}
for a in $t/aars/*.aar $t/test-aars/*.aar; do
  d=${a%.aar}; out=$t/classes
  case $a in *test-aars*) out=$t/test-classes;; esac
  mkdir -p "$d" "$out"
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
done
res=(); pkgs=""
for d in $t/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p $t/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "${pkgs#:}:com.garvotec.videoeditor"
cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.valdebex.tech.videoshow\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > "$cfg/test_config.properties"
