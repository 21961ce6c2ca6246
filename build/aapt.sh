#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied into target/aars: each into target/aar/<name>,
# its classes (and libs/*.jar) into target/classes, or, for androidx.test's, into
# target/test-aar-classes. Then runs aapt once over the app's and every library's resources, writing
# R.java for each package and target/resources.ap_, and the file through which Robolectric finds them.
set -euo pipefail
target=$1 aapt=$2 framework=$3
base=$(cd "$target/.." && pwd)
cd "$target"
rm -rf aar && mkdir -p aar classes test-aar-classes generated-sources/r test-classes/com/android/tools
res_args=() packages=()
for f in aars/*.aar; do
  name=$(basename "$f" .aar)
  dir=aar/$name
  mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
  out=classes
  case $name in androidx.test*) out=test-aar-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = classes ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
"$aapt" package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.solbero.indiair
PROPS
