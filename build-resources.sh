#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes into target/classes, and makes every R class and target/resources.ap_ with
# one run of Debian's aapt: the app's resources first, then each AAR's.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
mkdir -p target/classes "$gen"
res=(-S src/main/res)
packages=com.libs.libs
for aar in target/aar/*.aar; do
    dir="$PWD/${aar%.aar}" file="$PWD/$aar"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$file")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
    --extra-packages "$packages"
