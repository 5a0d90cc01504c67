#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that Maven resolved (their classes go to
# target/classes, the test-only ones to target/test-aar-classes) and compiles the app's resources
# with theirs into R sources and the resource apk that Robolectric reads.
# Usage: resources.sh FRAMEWORK_RES_APK RESOURCE_APK
set -euo pipefail
framework=$1 apk=$2
out=target
main_aars=$(tr ':' ' ' < $out/aars-main.txt)
test_aars=$(tr ':' ' ' < $out/aars-test.txt)
rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/classes $out/test-aar-classes $out/generated-sources/r

res_dirs=() packages=()
for aar in $test_aars; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    classes=$out/test-aar-classes
    if [[ " $main_aars " == *" $aar "* ]]; then
        classes=$out/classes
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects <id name=".."/> in values; it takes the same as <item type="id"/>.
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' {} +
            res_dirs+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -I "$framework" -J $out/generated-sources/r --extra-packages "$extra" -F "$apk"
