#!/bin/bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin with the channel-list
# address and the JDK's home: puts the AARs' classes into target/classes, packages the app's and
# the libraries' resources with Debian's aapt, compiles the libraries' R classes and builds the
# native library keys with gcc.
set -e
url=$1 jdk=$2 t=target
rm -rf $t/aar-x $t/gen
mkdir -p $t/aar-x $t/gen $t/native $t/classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename $aar .aar)
    unzip -qo $aar -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
    [ -f $d/res/values/values.xml ] || continue
    # Two forms that aapt v1 rejects: <id name=.../> and android: attrs redeclared with a format.
    sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/' \
        -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/' $d/res/values/values.xml
    res+=(-S $d/res)
    pkgs+=($(grep -o -m1 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${pkgs[*]}") \
    -J $t/gen -F $t/resources.ap_
# The committed R.java is the app's R: only the libraries' R classes are compiled.
rm $t/gen/net/jalririx/R.java
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/classes/com/android/tools/test_config.properties
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -DAPI_KEY="\"$(printf %s "$url" | base64 -w0)\"" \
    src/main/cpp/keys.c -o $t/native/libkeys.so
