#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes onto the class paths, their
# res/ into the aapt run), then has Debian's aapt make R and the resource APK that Robolectric loads.
set -euo pipefail
target=$1
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$aars/unpacked"
res=() packages=()
for aar in "$aars"/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/unpacked/$name
    classes=$target/test-classes
    [ -e "$aars/main/$name.aar" ] && classes=$target/classes
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
    fi
    if [ "$classes" = "$target/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
