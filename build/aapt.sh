#!/usr/bin/env bash
# Usage: aapt.sh <basedir> <app-package> <excluded-extra-packages (colon separated, may be empty)>
# Expects AAR files copied by maven-dependency-plugin:copy-dependencies under target/aar-files/{main,test}/
# 1. puts every AAR's classes.jar and libs/*.jar into target/classes (main) or target/test-classes (test)
# 2. runs Debian aapt 1 on app res + every AAR res (overlays), writing R.java for the app and all AAR packages
# 3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE="$1"; APP_PKG="$2"; EXCLUDE=":${3:-}:"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
# unzip each copied AAR (target/aar-files/{main,test}/<artifactId>.aar) into target/aars/{main,test}/<artifactId>/
rm -rf "$T/aars"
for scope in main test; do
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); mkdir -p "$T/aars/$scope/$n"
    unzip -qo "$f" -d "$T/aars/$scope/$n"
  done
done
# aapt2-isms that aapt 1 rejects, rewritten in the unpacked copies:
#  <id name="x"/>                                 -> <item type="id" name="x"/>
#  <attr format="..." name="android:foo"/> (in declare-styleable) -> <attr name="android:foo"/>
find "$T/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
  s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
  s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g;
'
#  dotted style names whose implicit parent exists nowhere -> parent="" (scan includes the app res)
perl "$(dirname "$0")/fix-implicit-parents.pl" "$T/aars" "$BASE/src/main/res"
#  forward references "@id/x" in layouts/menus/xml (aapt2 accepts them, aapt 1 wants "@+id/x")
find "$T/aars" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  [ -d "$T/aars/$scope" ] || continue
  for d in "$T/aars/$scope"/*/; do
    d="${d%/}"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then
        # test-only AARs (androidx.test monitor ...) are needed at run time only; their *.kotlin_module files
        # (written by Kotlin 2.x) crash an older kotlinc that scans the test class path, so drop them.
        EXTRA_X=(); [ "$scope" = test ] && EXTRA_X=('META-INF/*.kotlin_module')
        rc=0; unzip -qo "$j" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' "${EXTRA_X[@]}" 2>/dev/null || rc=$?
        [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $j failed ($rc)" >&2; exit 1; }
      fi
    done
    [ "$scope" = test ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    if [ -f "$d/AndroidManifest.xml" ]; then
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"$//')
      if [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [[ "$EXCLUDE" != *":$p:"* ]] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then PKGS+=("$p"); fi
    fi
  done
done
# stand-ins for unserved libraries (stubs/libs) carry their own res and package, like an AAR
if [ -d "$BASE/stubs/libs/res" ]; then
  RES_ARGS+=(-S "$BASE/stubs/libs/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$BASE/stubs/libs/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"$//')")
fi
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/resources.ap_"
set +x
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
