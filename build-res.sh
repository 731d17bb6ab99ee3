#!/usr/bin/env bash
# Unpacks the support AARs into the class path and makes R.java with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target; AARS=$T/aars; X=$T/aar-x; GEN=$T/generated-sources/r
mkdir -p $X $GEN $T/classes $T/test-classes
resargs=(); pkgs=com.jalnotia
for aar in $AARS/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  case "$n" in *test.monitor*|*espresso-idling*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN --extra-packages "$pkgs" -F $T/giftbox.ap_
