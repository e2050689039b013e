#!/usr/bin/env bash
# Unpacks every AAR that Maven copied, puts its classes on the class path and runs Debian's aapt once over the
# app's res and each AAR's res: R for the app and each library package, and the resource apk
# that Robolectric loads. Called by pom.xml (generate-sources) with the build directory.
set -euo pipefail
target="$1"; aars="$target/aars"
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res); pkgs=()
for a in "$aars"/*.aar; do
  d="${a%.aar}"
  [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R class of the first commit (src/main/java/androidx/cardview/R.java).
    [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
