#!/bin/bash
# Run by Maven at generate-sources. Unpacks the AARs that maven-dependency-plugin copied to
# target/aar/{main,test}, puts their classes on the class paths, and has Debian's aapt make R.java
# and target/resources.ap_ from src/main/res and the AARs' res. Then tells Robolectric where the
# manifest and the resources are.
set -e
cd "$(dirname "$0")"
T="$PWD/target"
res=(); pkgs=()
for scope in main test; do
    dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
    mkdir -p "$dest"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        # test lists every AAR; those in main are on both class paths already
        [ "$scope" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue
        d="$T/aar-unpacked/$(basename "$aar" .aar)"
        rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then
            unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null || [ $? = 11 ]
        fi
        if [ "$scope" = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            # aapt 1 knows no <id name="x"/>
            find "$d/res" -path '*/values*' -name '*.xml' \
                -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
