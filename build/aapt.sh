#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aars (jetifying the old support-library
# ones first), puts their classes into target/classes and builds R and the resource apk with aapt.
# $1: the class path of jetifier-processor.
set -eu
cd "$(dirname "$0")/.."
t=target; out=$t/aar; mkdir -p $out $t/classes $t/generated-sources/r $t/jetified
res=(); pkgs=()
for aar in $t/aars/*.aar; do
  n=$(basename "$aar" .aar)
  unzip -p "$aar" classes.jar > $t/classes.tmp 2>/dev/null || true
  if [ -s $t/classes.tmp ] && unzip -p $t/classes.tmp '*.class' | grep -aq 'android/support/' \
     && ! unzip -p $t/classes.tmp '*.class' | grep -aq 'androidx/'; then
    [ -f $t/jetified/$n.aar ] || java -cp "$1" build/Jetify.java "$aar" $t/jetified/$n.aar
    aar=$t/jetified/$n.aar
  fi
  rm -rf "$out/$n"; unzip -q -o "$aar" -d "$out/$n"
  for j in "$out/$n"/classes.jar "$out/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $t/classes; done
  [ -d "$out/$n/res" ] && res+=(-S "$out/$n/res")
  if [ -s "$out/$n/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$n/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r ${extra:+--extra-packages $extra} \
  -F $t/resources.ap_
