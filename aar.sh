#!/usr/bin/env bash
# Build step (generate-resources): puts the AARs' classes on the class path and makes R and
# the resource APK (read by Robolectric, see test_config.properties) with Debian's aapt.
set -e
t=$PWD/target; res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/x/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  if [ -s $d/R.txt ] && [ -d $d/res ]; then
    # aapt v1 knows no <id> tag, and API 29's framework lacks android:lStar.
    sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' $d/res/values/values.xml
    res+=(-S $d/res); pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
  fi
done
rm -rf $t/gen; mkdir -p $t/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
