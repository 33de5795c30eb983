#!/usr/bin/env bash
# Android resource step of each module's build (the pom runs it in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars (classes onto the class path
# in target/classes, res/ to aapt), runs aapt to make R and the resource package, and writes the
# test_config.properties through which Robolectric finds the manifest and the resources.
# Usage: android-res.sh MODULE_DIR
set -euo pipefail
mod=$(cd "$1" && pwd)
t=$mod/target
r_package=org.sytavik.wbpalmstar.widgetone.uexaaagv10023
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/assets"
res_args=(-S "$mod/res")
extra=""
[ -f "$mod/extra-packages" ] && extra=$(paste -sd: "$mod/extra-packages")   # the stand-ins' R packages
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && (unzip -qo "$jar" -x 'META-INF/*' -d "$t/classes" 2>/dev/null || true)
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    extra=${extra:+$extra:}$pkg
  fi
done
# module-specific assets are laid into target/assets by the module's own step, if any
if [ -x "$mod/assets.sh" ]; then "$mod/assets.sh" "$mod" "$t/assets"; fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  --custom-package "$r_package" --extra-packages "$extra" \
  -M "$mod/AndroidManifest.xml" "${res_args[@]}" -A "$t/assets" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$mod/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$r_package
PROPS
