#!/usr/bin/env bash
# Android glue for the Maven build (run by exec-maven-plugin at generate-sources; can also be run by hand after `mvn initialize`).
#  1. unzips every AAR that maven-dependency-plugin copied to target/aars/{main,test}
#  2. puts each AAR's classes.jar (and libs/*.jar) onto the class paths: extracted into target/aar-classes/{main,test}
#     (kotlinc's -classpath) and copied into target/classes / target/test-classes (javac's and surefire's)
#  3. runs aapt over the app's res/ plus every AAR's res/: R.java for the app and for every library package,
#     R.txt, and a binary resource APK for Robolectric
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
#  5. writes the source lists for kotlinc and javac: every source of src/main/java, stubs/sdk and stubs/im (main), src/test/java
#     and stubs/server (test), less the files named in build/excluded.txt (the files not yet in the build)
set -euo pipefail
BASEDIR="${1:-$(pwd)}"
APP_PACKAGE="${2:?app package}"
ASM_CP="${3:-}"   # asm and asm-commons, for build/Jetify.java
cd "$BASEDIR"
T=target
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
MIN_SDK="${MIN_SDK:-21}"
TARGET_SDK="${TARGET_SDK:-29}"

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android

explode() { # $1 = dir holding *.aar, $2 = where their classes go
  local d="$1" out="$2" aar x
  for aar in "$d"/*.aar; do
    [ -e "$aar" ] || continue
    x="${aar%.aar}"
    if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
      rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
      # aapt (v1) can't read two aapt2-era idioms found in AAR values: <id name=".."/> and a format on an android: attr
      if [ -d "$x/res" ]; then
        find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name=#<item type="id" name=#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        # aapt (v1) rejects a forward @id/ reference in a layout; @+id/ is the same id and always allowed
        find "$x/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] || continue
      if [ ! -e "$j.checked" ] && grep -q --binary-files=text 'android/support/' <(unzip -p "$j"); then
        # built against the pre-androidx support library: rewrite to androidx, as Gradle's Jetifier would
        java -cp "$ASM_CP" build/Jetify.java "$j" "$j.jetified" && mv "$j.jetified" "$j"
      fi
      touch "$j.checked"
      unzip -q -o "$j" -d "$out"
    done
    rm -f "$out/module-info.class" "$out/META-INF/MANIFEST.MF"
  done
  return 0
}
# AAR classes: target/aar-classes/{main,test} is what kotlinc gets on its -classpath; a copy goes into
# target/classes and target/test-classes, which is where javac and surefire look (kotlinc must NOT get its own -d
# directory on -classpath: it then fails to see nested classes such as RecyclerView.Adapter)
rm -rf $T/aar-classes; mkdir -p $T/aar-classes/main $T/aar-classes/test
explode $T/aars/main $T/aar-classes/main
explode $T/aars/test $T/aar-classes/test
cp -a $T/aar-classes/main/. $T/classes/
cp -a $T/aar-classes/test/. $T/test-classes/

# resource dirs (app first: the first -S wins) and library packages
RES_ARGS=(-S src/main/res)
for x in stubs/*/res; do if [ -d "$x" ]; then RES_ARGS+=(-S "$x"); fi; done   # resources of the stand-ins (attrs, their R packages)
PKGS=()
for x in $T/aars/main/*/; do
  x="${x%/}"
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then RES_ARGS+=(-S "$x/res"); fi
  if [ -f "$x/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    # no R for the app's package, nor for a package whose R.java the project holds (its ids are pinned in public.xml)
    [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && [ ! -f "src/main/java/${p//.//}/R.java" ] && PKGS+=("$p")
  fi
done
# the TUIKit modules (project files and stubs/im) read their own R: tuichat, tuiconversation, tuigroup
PKGS+=(com.tencent.qcloud.tuikit.tuichat com.tencent.qcloud.tuikit.tuiconversation com.tencent.qcloud.tuikit.tuigroup)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
echo "$EXTRA" | tr ':' '\n' > $T/android/library-packages.txt

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

rm -rf $T/generated-sources/r/*
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -J $T/generated-sources/r \
  --output-text-symbols $T/android \
  -F $T/android/resources.ap_

# Robolectric reads this from the test class path (binary resources mode)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$BASEDIR/$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
P
# source lists (kotlinc and javac read them as @argfiles)
mkdir -p $T/sources
sources() { # $@ = roots; prints their .kt and .java files, less those in build/excluded.txt
  local r
  for r in "$@"; do if [ -d "$r" ]; then find "$r" -name '*.kt' -o -name '*.java'; fi; done | sort \
    | { grep -vxF -f <(grep -v '^#' "$EXCLUDED_LIST" | sed '/^$/d'; echo /dev/null) || true; } | sed "s#^#$BASEDIR/#"
}
EXCLUDED_LIST="${HOLE_EXCLUDED_LIST:-build/excluded.txt}"   # another list may be given, to try a build with more files
sources src/main/java stubs/sdk stubs/im > $T/sources/main.txt
find "$BASEDIR/$T/generated-sources/r" -name '*.java' | sort > $T/sources/r.txt
cat $T/sources/main.txt $T/sources/r.txt > $T/sources/kotlin-main.txt
{ grep '\.java$' $T/sources/main.txt; cat $T/sources/r.txt; } > $T/sources/java-main.txt
sources src/test/java stubs/server > $T/sources/kotlin-test.txt
echo "android.sh: $(wc -l < $T/sources/main.txt) main sources in the build, $(grep -vc '^#' "$EXCLUDED_LIST") left out"
echo "android.sh: $(ls $T/aars/main/*.aar | wc -l) main AARs, $(ls $T/aars/test/*.aar 2>/dev/null | wc -l) test AARs, $(echo "$EXTRA" | tr ':' '\n' | wc -l) library R packages"
