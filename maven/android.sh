#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for; exec-maven-plugin runs this in each module
# with the module's name (see ../pom.xml).
#   aars, test-aars: unpack the AARs that maven-dependency-plugin copied into target/libs: their
#     classes into target/classes (the module's jar), and their resources into target/res/<aar> for
#     aapt, with the package of each into target/res/packages.
#   app: copies the Kotlin sources for kapt; aapt writes R.java for com.tormerix and every library
#     package, and the resource APK that Robolectric loads.
#   kapt: drops what kapt generated again beside the Dagger/Hilt classes kept in src/main/java.
set -euo pipefail
cd "$(dirname "$0")/$([ "$1" = kapt ] && echo app || echo "$1")"
if [ "$1" = kapt ]; then
  cd target/generated-sources/kapt/compile
  find . -name '*.java' | while read -r f; do [ ! -f "../../../../../../src/main/java/$f" ] || rm "$f"; done
  exit 0
fi
if [ "$1" = app ]; then
  # kapt reads the Kotlin sources alone: Hilt would make the Java ones in src/main/java anew.
  rm -rf target/kapt-sources; mkdir -p target/kapt-sources
  (cd ../../src/main/java && find . -name '*.kt' -exec cp --parents {} "$OLDPWD/target/kapt-sources" \;)
  res=(-S ../../src/main/res)
  for d in ../aars/target/res/*/; do res+=(-S "$d"); done
  mkdir -p target/generated-sources/r
  exec aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J target/generated-sources/r \
    --extra-packages "$(paste -sd: ../aars/target/res/packages)" -F target/resources.ap_
fi
rm -rf target/classes target/res target/aar
mkdir -p target/classes target/res target/aar
: > target/res/packages
for lib in target/libs/*.aar; do
  aar=target/aar/$(basename "$lib" .aar)
  unzip -qo "$lib" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -d "$aar/res" ]; then
    # aapt v1 reads neither aapt2's short <id/> nor android:lStar (API 31; the framework here is 29).
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d' {} +
    mv "$aar/res" "target/res/$(basename "$aar")"
  fi
  if [ -s "$aar/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" >> target/res/packages
  fi
done
