#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# has copied every AAR to target/aar-files/main/ (compile/runtime) and target/aar-files/test/ (test).
#  1. puts each AAR's classes.jar (+ libs/*.jar) onto the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test AARs, e.g. androidx.test:monitor)
#  2. apklibs: sources -> target/generated-sources/apklib, res -> aapt
#  3. runs aapt once over the app res + every AAR/apklib res, writing R.java for the app package,
#     com.pelvalia.player, the apklib packages and each AAR manifest package whose R the
#     library classes reference, and the binary resource APK
#     target/resources.ap_ that Robolectric loads (see test_config.properties).
set -euo pipefail
BASE=${1:?basedir}; T=${2:?builddir}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=in.mimsconsult.mims.com
EXTRA=()   # manifest packages of the AARs
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
# unzip each copied AAR (target/aar-files/{main,test}/X.aar) into target/aar/X/ or target/aar-test/X/
for kind in main test; do
  out="$T/aar"; [ $kind = test ] && out="$T/aar-test"
  for f in "$T/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    [ $kind = test ] && [ -f "$T/aar-files/main/$(basename "$f")" ] && continue  # main AARs are done
    n=$(basename "$f" .aar); rm -rf "$out/$n"; mkdir -p "$out/$n"; unzip -qo "$f" -d "$out/$n"
  done
done
unjar() { unzip -qo "$1" -d "$2"; rm -rf "$2/META-INF"; }
RES=(-S "$BASE/src/main/res")
APP_EXTRA=(com.pelvalia.player)
# apklibs (old android-maven-plugin format: AndroidManifest.xml + src/ + res/): their Java
# sources go to target/generated-sources/apklib (compiled with the app), res to aapt, and
# their package always gets an R (the sources use it)
mkdir -p "$T/generated-sources/apklib"
for f in "$T"/aar-files/main/*.apklib; do
  [ -f "$f" ] || continue
  d="$T/apklib/$(basename "$f" .apklib)"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -d "$d/src" ] && cp -r "$d/src/." "$T/generated-sources/apklib/"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  APP_EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
if [ -d "$T/aar" ]; then
  for d in "$T"/aar/*/; do
    [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$T/classes"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "${d%/}/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
    [ -n "$p" ] && EXTRA+=("$p")
  done
fi
if [ -d "$T/aar-test" ]; then
  for d in "$T"/aar-test/*/; do
    [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$T/test-classes"
  done
fi
# keep only library packages whose R some library class really uses (46 -> 16 R.java here);
# the app's own packages (APP_PKG, com.pelvalia.player) and apklib packages are always kept
LIB_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | grep -vxF -e "$APP_PKG" "${APP_EXTRA[@]/#/-e}" || true)
USED=$(for j in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -p "$j" '*.class' 2>/dev/null; done \
        | grep -aoF -f <(printf '%s\n' $LIB_PKGS | sed 's#\.#/#g; s#$#/R$#') | sed 's#/R\$$##; s#/#.#g' | sort -u || true)
EXTRA_CSV=$(printf '%s\n' "${APP_EXTRA[@]}" $USED | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$EXTRA_CSV" \
  -F "$T/resources.ap_"
echo "aapt: R.java for $APP_PKG + $EXTRA_CSV; $(( ${#RES[@]} / 2 )) res dirs -> $T/resources.ap_"
# stand-in server TLS (stubs/server): a self-signed key store for every *.example host name the code
# uses, the SDK's API hosts (player/BuildType) and the deep-link hosts (the *.com names followed by a path in
# AppIndexingActivity), a trust store holding its certificate, and a JVM hosts file (-Djdk.net.hosts.file) mapping
# those names to the loopback address; made again when the list of names changes
S="$T/stub"; mkdir -p "$S"
NAMES=$( (grep -rhoE '[a-z0-9][a-z0-9.-]*\.example\b' "$BASE/src/main/java"
  grep -hoE '[a-z0-9][a-z0-9.-]*\.com/' "$BASE/src/main/java/com/priratec/mimsconsult/AppIndexingActivity.java" | tr -d /
  sed -n 's/^ *[A-Z]*("\([a-z0-9.-]*\)".*/\1/p' "$BASE/src/main/java/com/pelvalia/player/BuildType.java") | sort -u || true)
HOSTS=$(printf "${3:-127.0.0.1} %s\n" localhost $NAMES)
if [ ! -f "$S/server.p12" ] || [ ! -f "$S/trust.p12" ] || [ "$HOSTS" != "$(cat "$S/hosts" 2>/dev/null)" ]; then
  rm -f "$S/server.p12" "$S/trust.p12" "$S/server.cer"
  keytool -genkeypair -keystore "$S/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=medref.example -ext "SAN=$(printf 'dns:%s\n' $NAMES | paste -sd,)"
  keytool -exportcert -keystore "$S/server.p12" -storepass changeit -alias stub -file "$S/server.cer"
  keytool -importcert -noprompt -keystore "$S/trust.p12" -storetype PKCS12 -storepass changeit -alias stub -file "$S/server.cer"
  printf '%s\n' "$HOSTS" > "$S/hosts"
  echo "stub TLS: $(echo $NAMES | wc -w) host names -> $S"
fi
