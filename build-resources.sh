#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar and
# target/test-aar, puts their classes on the class paths, and packages the app's and the AARs'
# resources with aapt into target/resources.ap_ and the R classes of the AARs' packages.
set -eu
t=target
rm -rf $t/aars $t/generated-sources/aapt
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/aapt
res=()
packages=()
for aar in $t/aar/*.aar $t/test-aar/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  classes=$t/classes
  case "$aar" in $t/test-aar/*) classes=$t/test-classes ;; esac
  unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  if [ -d "$d/res/values" ]; then
    # aapt v1 knows no <id> element, nor a format on an android: attribute inside a styleable
    sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d/res/values/values.xml"
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -F $t/resources.ap_ -J $t/generated-sources/aapt --extra-packages "$(IFS=:; echo "${packages[*]}")"
# R.java in src/main keeps the app's own ids
rm $t/generated-sources/aapt/com/bridezo/web/R.java
