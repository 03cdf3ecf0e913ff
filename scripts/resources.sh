#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and builds the
# resource APK and R classes with Debian's aapt2, linked against framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aapt/aar $T/generated-sources/r
pkgs=(); zips=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aapt/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then aapt2 compile --dir "$dir/res" -o "$dir/res.zip"; fi
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -f "$dir/res.zip" ] && zips+=(-R "$dir/res.zip")
done
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay --no-version-vectors \
  --java $T/generated-sources/r --extra-packages "$extra" -A src/main/assets \
  "${zips[@]}" -R $T/aapt/app.zip -o $T/resources.ap_
