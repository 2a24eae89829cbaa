#!/bin/bash
# Unpacks the aars, then makes R for the app's packages and for each library that ships resources,
# and the resource package (.ap_) that Robolectric loads: aapt.sh <build dir> <framework-res.apk>
set -e
out=$1; mkdir -p "$out/aars"
res="-S src/main/res"
pkgs="fentavio.norrerix.com.ui:com.norrerix.push:com.norrerix.ltegps:fentavio.tbit.com.niftydiaolg"
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || unzip -qqo "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" || [ $? = 11 ]
  [ -d "$d/res" ] || continue
  # androidx's res repeats the support library's attributes; what uses androidx here needs its classes only
  case "$d" in */aars/androidx.*) continue ;; esac
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -M src/main/AndroidManifest.xml $res --auto-add-overlay \
  -I "$2" -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/app-resources.ap_"
