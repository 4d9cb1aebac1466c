#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes in target/classes (Maven puts no AAR on a class path), and compiles src/main/res with
# each distinct AAR res/ through Debian's aapt into R classes and target/resources.ap_, which
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r"
res=() packages=() sums=" "
for aar in "$t"/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$t/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        sum=$(cd "$dir/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -c1-40)
        [[ $sums == *" $sum "* ]] || { sums+="$sum "; res+=(-S "$dir/res"); }
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [[ " ${packages[*]} " == *" $package "* ]] || packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --custom-package com.brisavio.addapp --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brisavio.addapp
PROPERTIES
