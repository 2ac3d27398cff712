#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here, called by pom.xml:
#   android.sh TARGET        unpack the AARs' classes into TARGET/classes, link the app's
#                            resources with theirs by Debian's aapt, make the R classes and
#                            the resources apk, and name them to Robolectric
#   android.sh TARGET test   unpack the test AARs' classes into TARGET/test-classes
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
here=$(cd "$(dirname "$0")/.." && pwd)

if [ "${2:-}" = test ]; then
  mkdir -p "$target/test-classes"
  for aar in "$target"/test-aar/*.aar; do
    unzip -qo -d "$target/test-aar/x" "$aar" classes.jar
    unzip -qo "$target/test-aar/x/classes.jar" -x 'META-INF/*' -d "$target/test-classes"
  done
  exit 0
fi

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}/
  rm -rf "$dir" && unzip -qo -d "$dir" "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    # Kotlin finds a library's top-level functions through its module file
    [ -f "$jar" ] && unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  done
  if [ -d "${dir}res" ]; then
    # aapt 1 knows <item type="id">, not the newer <id> tag
    find "${dir}res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "${dir}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$here/src/main/AndroidManifest.xml" -S "$here/src/main/res" "${res[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cymelia.mobileprint
EOF
