#!/usr/bin/env bash
# Run by Maven in generate-sources, from the project's root, after the AARs are copied to
# target/aar: unpacks them, puts each AAR's classes on the class path (in target/classes), compiles the app's
# resources with those of every AAR in one Debian aapt run (R sources and target/resources.ap_),
# and tells Robolectric where they are.
set -euo pipefail
target=$PWD/target
res=() packages=()
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    [ -f "$aar/classes.jar" ] && (cd "$target/classes" && jar xf "$aar/classes.jar")
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    [ -s "$aar/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=lorvolia.map4it_android
PROPERTIES
