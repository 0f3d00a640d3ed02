#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs (classes onto the class paths, res for aapt),
# run Debian's aapt over the app's and the AARs' resources (R.java for every package + resources.ap_),
# and gather the sources listed in build/sources/*.txt into target/selected-src.
set -euo pipefail
pkg=$1; framework=$2
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aapt $t/generated-sources/r

unpack() { # $1 = folder of copied AARs, $2 = class output
  [ -d "$1" ] || return 0
  for aar in "$1"/*/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
      # aapt v1 reads neither aapt2's <id name=".."/> nor the API 31 attribute android:lStar
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} + 2>/dev/null || true
    fi
  done
}
unpack $t/aar $t/classes
unpack $t/test-aar $t/test-classes

res=() ; pkgs=()
for d in $t/aar/*/*/; do
  [ -d "$d/res" ] && res+=(-S "${d}res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
cp src/main/AndroidManifest.xml $t/aapt/AndroidManifest.xml
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $t/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $t/aapt/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/aapt/resources.ap_
find $t/generated-sources/r -name R.java -exec sed -i -E \
  's#^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#' {} +

rm -rf $t/selected-src && mkdir -p $t/selected-src
shopt -s globstar nullglob
cat build/sources/*.txt | sed -e 's/#.*//' -e 's/[[:space:]]*$//' | grep -v '^$' | while read -r pattern; do
  for f in $pattern; do
    [ -f "$f" ] || continue
    rel=${f#src/main/java/}; rel=${rel#stubs/java/}
    mkdir -p "$t/selected-src/$(dirname "$rel")" && cp "$f" "$t/selected-src/$rel"
  done
done
