#!/bin/bash
# Unpacks the AARs that the pom copies, puts their classes on the class path, and runs Debian's aapt
# over the app's and the libraries' resources to make R.java, the resource package and Robolectric's
# test config. Usage: resources.sh <project dir> <build dir>
set -e
base="$1"; target="$2"
stamp="$target/resources.stamp"
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/stubs/payu/res" "$0" "$target/aar" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
unpack() { # aar, dest classes dir
  local d="$target/aar-x/$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}
for a in "$target"/aar/*.aar; do unpack "$a" "$target/classes"; done
for a in "$target"/aar-test/*.aar; do unpack "$a" "$target/test-classes"; done
res=(-S "$base/src/main/res")
[ -d "$base/stubs/payu/res" ] && res+=(-S "$base/stubs/payu/res")
pkgs="com.payu.ui:com.payu.commonui:com.payu.otpassist"
ordered=$(ls -d "$target"/aar-x/material-* "$target"/aar-x/appcompat-[0-9]* 2>/dev/null; ls -d "$target"/aar-x/* | grep -v '/material-\|/appcompat-[0-9]\|/monitor-\|/espresso-')
for d in $ordered; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$pkg"
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$pkgs" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.apps.teerapp2026
PROPS
touch "$stamp"
