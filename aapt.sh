#!/bin/bash
set -e
T=target; rm -rf $T/aar $T/gen; mkdir -p $T/aar $T/gen $T/classes
RES=(); PKGS=()
SKIPRES=" stripe-android-9.3.5 "
for f in $T/deps/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n; mkdir -p $d; unzip -q -o $f -d $d; [ -d $d/res ] && find $d/res -name "*.xml" -exec sed -i -E "s/<id name=\"([^\"]*)\" *\/>/<item type=\"id\" name=\"\1\"\/>/g" {} +
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  if [[ "$SKIPRES" != *" $n "* ]] && [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then RES+=(-S $d/res); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_ --extra-packages "$EXTRA"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.synotia.gyuto
P
