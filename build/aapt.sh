#!/bin/bash
# Links the app's resources with every AAR's (copied by maven-dependency-plugin to target/aar-files),
# makes R for the app and each library package, puts each AAR's classes on the class path and
# writes the test_config.properties through which Robolectric finds the resources and the manifest.
set -euo pipefail
T=$(realpath "${1:-target}")
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-config/com/android/tools
res=() pkgs=()
for f in $T/aar-files/*.aar; do
  aar=$T/aars/$(basename "$f" .aar)/
  [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes
  # support-compat only lends GraphView its classes; its resources repeat androidx core's
  case "$aar" in */com.android.support.support-compat/) continue;; esac
  if [ -d "$aar/res" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
# the app's R: the compiler plugin's exclude of the repository's copy would leave it out too
javac -nowarn -d $T/classes $T/generated-sources/r/ru/quavetia/pregnancy/R.java
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ru.quavetia.pregnancy
PROPS
