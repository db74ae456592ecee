#!/usr/bin/env bash
# Run by the pom (antrun, generate-sources) after Maven copied the AARs to target/aar:
# takes each AAR's classes for the class path, then packages src/main/res with the AARs' res
# through Debian's aapt into the resource package that Robolectric loads, with their R classes.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-classes $T/generated-sources/r $T/test-config/com/android/tools
res=() pkgs=()
for aar in $(find $T/aar -name '*.aar' | sort); do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && cp "$d/classes.jar" "$T/aar-classes/$n.jar"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && cp "$j" "$T/aar-classes/$n-$(basename "$j")"; done
  [ -d "$d/res" ] && [ -s "$d/R.txt" ] || continue
  # aapt 1 and API 29 don't read some of the newer resource forms
  rm -rf "$d"/res/values-v31 "$d"/res/values-night-v31 \
    "$d"/res/drawable-v31/glance_loading_layout_background.xml "$d"/res/drawable-v31/glance_error_layout_background.xml
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"\/>/d' -e '/<item name="android:clipToOutline">/d' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK -S src/main/res "${res[@]}" "${assets[@]}" -J $T/generated-sources/r -F $T/resources.ap_
# R.java of the app is committed with its ids pinned (res/values/public.xml); keep that one
rm -f $T/generated-sources/r/com/telvito/aurora/widgets/R.java
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telvito.aurora.widgets
PROPS
