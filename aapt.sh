#!/bin/bash
# Called by exec-maven-plugin in generate-sources, from the project directory.
# $1 = target dir. maven-dependency-plugin has copied every .aar dependency into $1/aars.
# 1. unzip each AAR; its classes.jar goes into $1/classes (on the compile and test classpath);
# 2. aapt (Debian's aapt1) makes R.java for the app package and every AAR package with an R.txt,
#    and $1/resources.ap_ (binary manifest + resources.arsc + assets) for Robolectric.
set -euo pipefail
T=$1
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=() PKGS=()
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
