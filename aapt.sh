#!/bin/bash
# Unpacks the AARs that the pom copies to target/aar (classes onto the classpath, res patched for
# aapt v1) and runs aapt: R for the app and each library package, and the resource apk for Robolectric.
set -e
T=target; R=$T/generated-sources/r
rm -rf $R; mkdir -p $R $T/android $T/classes
RES=(-S src/main/res); PKGS=com.xinlan.imageeditlibrary:com.evraria.lib_base
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] || continue
  find $d/res -path '*/values*' -name '*.xml' | xargs -r sed -i -E 's/<id name=/<item type="id" name=/; s/<attr format="[^"]*" name="android:/<attr name="android:/; s/(<attr name="android:[^"]*") format="[^"]*"/\1/'
  find $d/res -name '*.xml' ! -path '*/values*' | xargs -r sed -i 's/"@id\//"@+id\//g'
  RES+=(-S $d/res)
  [ -s $d/R.txt ] && PKGS+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${RES[@]}" -A src/main/assets --extra-packages $PKGS -J $R -F $T/android/resources.ap_
