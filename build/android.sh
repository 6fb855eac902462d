#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the Android archives (AARs) that
# maven-dependency-plugin copied, puts their classes on the class paths, and runs aapt
# to make R (for the app, the two picker packages and every AAR package) and the
# resource package Robolectric loads.
# Usage: android.sh <target dir> <project dir> <framework-res.apk>
set -euo pipefail
target="$1"; base="$2"; framework="$3"

unpack() { # folder of .aar files, folder their classes go to
  local aar d j
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

res=(-S "$base/src/main/res")
pkgs="me.crosswall.photo.pick:vn.soltarix.mediapicker"
for d in "$target"/aars/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" --extra-packages "$pkgs" -J "$target/generated-sources/r" -F "$target/resources.ap_"
