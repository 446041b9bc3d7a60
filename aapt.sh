#!/usr/bin/env bash
# Run by Maven before the Kotlin compile: unpacks the AARs that copy-dependencies left in
# target/aars, makes R (the app's and each library's) and the resource package with Debian's aapt,
# and tells Robolectric where that package is.
set -e
T=target A=target/aar
mkdir -p $A $T/classes $T/r $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/aars/*.aar; do
  d=$A/$(basename $f .aar)
  rm -rf $d && unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] || continue
  # aapt v1 reads neither <id name=> tags, format= on android: attrs in a styleable, nor forward @id/.
  find $d/res -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's#"@id/#"@+id/#g' {} +
  res+=(-S $d/res) pkgs+=($(sed -nE 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/app.ap_ \
  --extra-packages $(IFS=:; echo "${pkgs[*]}")
javac -nowarn -d $T/classes $(find $T/r -name R.java)
echo "android_resource_apk=$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
