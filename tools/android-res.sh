#!/usr/bin/env bash
# Called by exec-maven-plugin (generate-sources): android-res.sh BASEDIR BUILD_DIR APP_PACKAGE [MORE_PACKAGES]
#  MORE_PACKAGES: colon-separated packages that also get an R class from the app resources
#  - unpacks the AARs that maven-dependency-plugin copied to BUILD_DIR/aars/{main,test}
#    (classes.jar + libs/*.jar -> BUILD_DIR/classes or BUILD_DIR/test-classes)
#  - runs aapt 1: R.java for the app and every AAR package -> BUILD_DIR/generated-sources/r,
#    resource table -> BUILD_DIR/resources.ap_
#  - writes Robolectric's com/android/tools/test_config.properties into BUILD_DIR/test-classes
set -euo pipefail
BASE=$1 T=$2 PKG=$3 MORE=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs 'apt-get install -y aapt android-framework-res unzip'" >&2; exit 1
fi
U=$T/aar
rm -rf "$U" "$T/generated-sources/r" "$T/aapt-ids"
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aapt-ids/values"

S=() P=()
for kind in main test; do
  dest=$T/classes; [ "$kind" = test ] && dest=$T/test-classes
  for f in "$T/aars/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$U/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    if [ "$kind" = main ]; then
      if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
      if [ -n "$p" ] && [ "$p" != "$PKG" ]; then P+=("$p"); fi
    fi
  done
done

rm -rf "$T"/classes/module-info.class "$T"/classes/META-INF/versions "$T"/test-classes/module-info.class "$T"/test-classes/META-INF/versions

# aapt 1 chokes on three things that aapt2-era AARs contain:
#  <id name="x"/> (lifecycle, savedstate) -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/> in a styleable (constraintlayout) -> drop the format
#  @id/x used before its @+id/x (material) -> declare every @+id up front in aapt-ids/values/ids.xml
find "$U" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
{
  echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$U"/*/res 2>/dev/null || true; } \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$T/aapt-ids/values/ids.xml"

A=(); if [ -d "$BASE/src/main/assets" ]; then A=(-A "$BASE/src/main/assets"); fi
EXTRA=$(printf '%s\n' "${P[@]}" ${MORE//:/ } | sort -u | paste -sd: -)
# first -S wins: app res, then the AARs, then the generated ids (app's public.xml pins ids)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${S[@]}" -S "$T/aapt-ids" \
  -I "$FW" "${A[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
