#!/usr/bin/env bash
# Run by Maven at generate-sources, after dependency:build-classpath listed the AARs in target/aar-{main,test}.txt.
# 0) copies src/main/java into target/src-main, less the first-commit files named in not-in-build.txt
#    (files that don't compile yet; the list only shrinks) and the files written since that wait on
#    others still missing (waiting.txt), so kotlinc and javac see only what builds;
# 1) unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test),
#    where kotlinc, javac and surefire all see them;
# 2) links app + AAR resources with aapt (API 29 framework-res) into target/resources.ap_ and writes R.java
#    (target/generated-sources/r) for the app's R packages and for every AAR package whose R the AAR code reads;
# 3) writes Robolectric's com/android/tools/test_config.properties onto the test class path.
set -euo pipefail
cd "$(dirname "$0")"; T=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/src-main; mkdir -p $T/src-main
(cd src/main/java && find . -type f -printf '%P\n' | grep -vxF -f <(cat ../../../not-in-build.txt ../../../waiting.txt 2>/dev/null | sed -n 's#^src/main/java/##p'; echo /) \
  | xargs -r -d '\n' cp --parents -t $T/src-main)
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then  # fresh machine
  [ "$(id -u)" = 0 ] || { echo "run: sudo apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
# up to date? (a changed pom.xml, script, manifest or res/ file, or mvn clean, redoes everything)
[ -f $T/resources.ap_ ] && [ -z "$(find pom.xml $0 src/main/AndroidManifest.xml src/main/res src/main/assets -newer $T/resources.ap_ 2>/dev/null)" ] && exit 0
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=(); i=0
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $(tr ':' ' ' < $T/aar-$scope.txt); do
    d=$T/aar/$((i++))-$(basename $aar .aar); unzip -qo $aar -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
    grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2 | sed 's#\.#/#g; s#$#/R$#' >> $T/aar/r-refs
    if [ -d $d/res ]; then  # aapt v1 rejects <id name=..>, forward @id/ refs and re-declared android: attrs
      find $d/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/"@id\//"@+id\//g' \
        -e 's/<attr \(format="[^"]*" \)\?name="\(android:[^"]*\)"\( format="[^"]*"\)\?/<attr name="\2"/g' {} +
      S+=(-S $d/res)
    fi
  done
done
# an AAR package needs an R class if any AAR's code reads it (its constant pool names pkg/R$...)
extra=$(for j in $T/aar/*/classes.jar; do unzip -p $j; done | grep -aoF -f $T/aar/r-refs | sort -u \
  | sed 's#/R\$$##; s#/#.#g' | paste -sd: || true)
# the app's own R packages: the code reads its resources through each of these
own=com.norleren.gl:res:savedstate:ru.evtatia.sdk.auth:ru.evtatia.sdk.guiCompose:ru.evtatia.sdk.kassa.payments
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) --extra-packages $own${extra:+:$extra} \
  -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
