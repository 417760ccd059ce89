#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars: their classes onto the class path (test AARs
# onto the test one), their res and packages into aapt, which writes R and target/resources.ap_.
# $1 is the framework-res.apk to link against.
set -e
T=target; S=; P=
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
for f in $T/aars/*/*.aar; do
  d=$T/aar/$(basename $f .aar); rm -rf $d; unzip -qo $f -d $d
  case $f in */test/*) c=$T/test-classes;; *) c=$T/classes;; esac
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $c
  [ ! -d $d/res ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $S \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
