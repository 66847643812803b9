#!/usr/bin/env bash
# Puts the AARs that Maven copied (target/aar, target/aar-test) on the class path, then runs aapt over
# the project's res and each AAR's res: R for every package into target/generated-sources/r, and
# target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=()
packages=com.chad.library
unpack() { # aar, classes dir
  local dir=$t/aar-x/$(basename "$1" .aar)
  rm -rf "$dir"; unzip -qo "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
}
for aar in $t/aar/*.aar; do
  unpack "$aar" $t/classes
  dir=$t/aar-x/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
for aar in $t/aar-test/*.aar; do unpack "$aar" $t/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$packages" -F $t/resources.ap_
