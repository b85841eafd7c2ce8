#!/usr/bin/env bash
# Compiles src/main/res, with the res/ of each AAR unpacked into android-libs/target/aar, into
# target/app.ap_ with Debian's aapt (apt packages aapt and android-framework-res), for Robolectric.
# The libraries' R.java go to target/generated-sources/aapt; the app's own R is the committed one,
# its ids pinned by src/main/res/values/public.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
aar=android-libs/target/aar
gen=target/generated-sources/aapt

# aapt 1 rejects <id name="x"/> (lifecycle and savedstate use it): write it as an item.
sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$aar"/*/res/values/values.xml 2>/dev/null || true

res=() packages=()
for lib in "$aar"/*/; do
  [ -d "$lib/res" ] && res+=(-S "$lib/res")
  [ -s "$lib/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done

rm -rf "$gen" && mkdir -p "$gen" target/assets
aapt package -m -f -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_ -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm "$gen/com/elrevio/gmmapp/R.java"
