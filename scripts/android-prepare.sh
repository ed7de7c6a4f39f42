#!/usr/bin/env bash
# Unpack AARs, compile resources with aapt (v1), generate R.java, write Robolectric test_config.properties.
# Usage: android-prepare.sh <app-package> <framework-res.apk>   (run from the project basedir)
set -euo pipefail
APP_PKG="$1"; FRAMEWORK="$2"
T="${3:-target}"; A=$T/android
mkdir -p $A/aar $A/res-filtered $T/classes $T/test-classes $T/generated-sources/r $T/generated-test-resources/robolectric/com/android/tools
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

tr ':' '\n' < $A/aars-main.txt | sed '/^$/d' > $A/main.lst
tr ':' '\n' < $A/aars-test.txt | sed '/^$/d' > $A/all.lst
grep -vxF -f $A/main.lst $A/all.lst > $A/testonly.lst || true

# names of the attrs that the framework-res.apk defines (filter-res.sh rewrites the others)
aapt dump resources "$FRAMEWORK" | grep -oP 'spec resource 0x[0-9a-f]+ android:attr/\K\w+' | sort -u > $A/framework-attrs.txt
export FWATTRS=$(cd $A && pwd)/framework-attrs.txt
RES_ARGS=(); PKGS=()
unpack() {  # $1 = aar file, $2 = class output dir
  local aar="$1" out="$2" name d
  name=$(basename "$aar" .aar); d=$A/aar/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; touch "$d/.done"
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # copy and filter: aapt v1 + API 29 framework cannot read some newer attributes/qualifiers
    local f=$A/res-filtered/$name
    if [ ! -d "$f" ]; then
      cp -r "$d/res" "$f"
      bash scripts/filter-res.sh "$f" "$FWATTRS"
    fi
    RES_ARGS+=(-S "$f")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
while read -r aar; do unpack "$aar" $T/classes; done < $A/main.lst
while read -r aar; do unpack "$aar" $T/test-classes; done < $A/testonly.lst

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J $T/generated-sources/r \
  --extra-packages "$EXTRA" \
  -F $A/resources.ap_
set +x
cat > $T/generated-test-resources/robolectric/com/android/tools/test_config.properties <<EOP
android_resource_apk=$(cd $A && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOP
echo "android-prepare: $(wc -l < $A/main.lst) main AARs, $(wc -l < $A/testonly.lst) test-only AARs, ${#PKGS[@]} resource packages"
