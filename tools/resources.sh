#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes onto the class path), then makes org.locator.nanogps.R and each
# library package's R, and the resource package that Robolectric reads, with Debian's aapt, from src/main/res, the
# libraries' res/ and src/main/AndroidManifest.xml, and gathers the libraries' assets.
set -eu
shopt -s nullglob
target=$1
unpack() { # AAR folder, classes folder
  for aar in "$target/$1"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi; done
  done
}
unpack aar "$target/classes"
unpack test-aar "$target/test-classes"
res=() pkgs=()
for d in "$target"/aar/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
mkdir -p "$target/generated-sources/r" "$target/assets"
for d in "$target"/aar/*/assets; do cp -r "$d/." "$target/assets/"; done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -A "$target/assets" -J "$target/generated-sources/r" -F "$target/resources.ap_"
