#!/usr/bin/env bash
# Runs inside `mvn` (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR to target/aar/{main,test}/<artifactId>.aar.
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test-only AARs)
#  2. makes AAR resources digestible for Debian's aapt (API 29): inlines <macro>s, rewrites a few newer syntaxes
#  3. builds target/fw-extra.apk from tools/fw-extra-values.xml: android:* attrs/colors/dimens of API 30-35
#     (android:lStar, @android:color/system_*) with their real IDs, given to aapt as a second -I
#  4. aapt: app R.java, resources apk, R.txt; then each library package's R.java from its own R.txt keys
#  5. writes com/android/tools/test_config.properties for Robolectric (binary resources)
#  6. copies src/main/java and stubs/java to target/src, the one source tree of both compilers, and
#     src/test/java and stubs/server to target/test-src, less the files that tools/build-excludes.txt
#     (or the list given as $3) names, as paths inside those trees
#  7. builds the native libraries the app loads from stubs/native/*.c with gcc into target/native
set -euo pipefail
BASE=$1; T=$2; EXCLUDES=${3:-$BASE/tools/build-excludes.txt}
APP_PKG=${APP_PKG:-mobile.scanner.pdf}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FW" ]; then
  # 6. sources
rm -rf "$T/src" "$T/test-src"; mkdir -p "$T/src" "$T/test-src"
cp -r "$BASE/src/main/java/." "$T/src/"
[ -d "$BASE/stubs/java" ] && cp -r "$BASE/stubs/java/." "$T/src/"
[ -d "$BASE/src/test/java" ] && cp -r "$BASE/src/test/java/." "$T/test-src/"
[ -d "$BASE/stubs/server" ] && cp -r "$BASE/stubs/server/." "$T/test-src/"
{ grep -v -e '^#' -e '^\s*$' "$EXCLUDES" || true; } | while read -r f; do rm -f "$T/src/$f" "$T/test-src/$f"; done

echo "android-prep: need Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
AAR=$T/aar
mkdir -p "$T/classes" "$T/test-classes"
# 0. maven-dependency-plugin copied the .aar files; unzip each into a directory of its own
for f in "$AAR"/main/*.aar "$AAR"/test/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}; sum=$(cksum < "$f")
  if [ "$(cat "$d/.aar-cksum" 2>/dev/null)" != "$sum" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; echo "$sum" > "$d/.aar-cksum"
  fi
done
for d in "$AAR"/main/*/ "$AAR"/test/*/; do [ -f "${d%/}.aar" ] || rm -rf "$d"; done   # AAR dropped from the pom

# 1. classes
unpack_jars() { # dir-of-aars dest
  local d j
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF" "$2/module-info.class"   # keep META-INF/*.kotlin_module
}
unpack_jars "$AAR/main" "$T/classes"
unpack_jars "$AAR/test" "$T/test-classes"

# 2. resources of the AARs
RES_ARGS=(); PKGS=()
MACROS=$T/aar-macros.sed; : > "$MACROS"
for d in "$AAR"/main/*/; do
  [ -d "$d/res" ] || continue
  # -v3x dirs name android:color/system_* etc.: tools/fw-extra-values.xml supplies them (set DROP_V3X=1 to drop instead)
  if [ "${DROP_V3X:-0}" = 1 ]; then
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9])(-.*)?$' -exec rm -rf {} +
  fi
  # <macro> (aapt2 of AGP 7+) -> collect for inlining
  grep -h '<macro name=' "$d"/res/values*/*.xml 2>/dev/null \
    | sed -E 's#^\s*<macro name="([^"]+)">(.*)</macro>\s*$#s\x01@macro/\1(["<])\x01\2\\1\x01g#' >> "$MACROS" || true
done
for d in "$AAR"/main/*/; do
  [ -d "$d/res" ] || continue
  if [ -s "$MACROS" ]; then
    { grep -rlE '<macro |@macro/' "$d/res" || true; } | while read -r f; do
      sed -i -E -e '/^\s*<macro name=/d' -f "$MACROS" "$f"; done
  fi
  # aapt1 lacks <id name=../> (newer shorthand) and refuses a format on android:* attrs in styleables
  for f in "$d"/res/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
              -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
              -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
              -e 's#<dimen name="([^"]+)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' "$f"
  done
  # aapt1 wants an id declared (@+id) before a layout refers to it (@id): declare on every use
  find "$d/res" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r grep -lZ '"@id/' \
    | xargs -0 -r sed -i 's#"@id/#"@+id/#g'  || true
  if [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done

# 3. framework attrs newer than API 29 (IDs from android.R of API 35)
FX=$T/fw-extra; rm -rf "$FX"; mkdir -p "$FX/res/values"
cat > "$FX/AndroidManifest.xml" <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
cp "$BASE/tools/fw-extra-values.xml" "$FX/res/values/public.xml"
"$AAPT" package -f -x -M "$FX/AndroidManifest.xml" -S "$FX/res" -F "$T/fw-extra.apk"

# 4. aapt
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
# assets: every AAR's assets/ (pdfbox-android ships its fonts there) + the app's, merged into one -A dir
MA=$T/merged-assets; rm -rf "$MA"; mkdir -p "$MA"
for d in "$AAR"/main/*/assets "$BASE/src/main/assets"; do [ -d "$d" ] && cp -r "$d"/. "$MA"/; done
ASSETS=(); [ -n "$(ls -A "$MA")" ] && ASSETS=(-A "$MA")
"$AAPT" package -f --auto-add-overlay --no-version-vectors -m -J "$GEN" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -I "$T/fw-extra.apk" \
  --min-sdk-version 21 --target-sdk-version 34 \
  --output-text-symbols "$T" \
  -F "$T/app-resources.ap_" 2> >(grep -v -e 'ResourceType W' -e 'Package not found for resource #0101' >&2)
# R for each library package: only the symbols of its own R.txt, with the app's final IDs (as AGP does;
# aapt --extra-packages would copy ALL ~8000 fields into every package: 63 MB of R.java for 22 packages)
# (several AARs may share one package, e.g. play-services-*: union their R.txt keys)
RT=$T/rtxt; rm -rf "$RT"; mkdir -p "$RT"
for d in "$AAR"/main/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && cat "$d/R.txt" >> "$RT/$p"
done
for f in "$RT"/*; do
  [ -f "$f" ] || continue
  p=$(basename "$f"); out="$GEN/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk 'FNR==NR { want[$2" "$3]=1; next }
    ($2" "$3) in want {
      if ($2 != cur) { if (cur != "") print "  }"; print "  public static final class " $2 " {"; cur = $2 }
      if ($1 == "int[]") { v = $0; sub(/^[^{]*\{/, "", v); sub(/\}.*/, "", v); print "    public static final int[] " $3 " = {" v "};" }
      else print "    public static final int " $3 " = " $4 ";"
    }
    END { if (cur != "") print "  }"; print "}" }' "$f" "$T/R.txt" \
    | { echo "package $p;"; echo "public final class R {"; cat; } > "$out"
done

# ScanActivity (package com.scanlibrary) uses the app's resources through its own R
mkdir -p "$GEN/com/scanlibrary"
sed 's/^package mobile.scanner.pdf;/package com.scanlibrary;/' "$GEN/mobile/scanner/pdf/R.java" > "$GEN/com/scanlibrary/R.java"

# 5. Robolectric
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<X
android_resource_apk=$T/app-resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
X
# 6. sources
rm -rf "$T/src" "$T/test-src"; mkdir -p "$T/src" "$T/test-src"
cp -r "$BASE/src/main/java/." "$T/src/"
[ -d "$BASE/stubs/java" ] && cp -r "$BASE/stubs/java/." "$T/src/"
[ -d "$BASE/src/test/java" ] && cp -r "$BASE/src/test/java/." "$T/test-src/"
[ -d "$BASE/stubs/server" ] && cp -r "$BASE/stubs/server/." "$T/test-src/"
{ grep -v -e '^#' -e '^\s*$' "$EXCLUDES" || true; } | while read -r f; do rm -f "$T/src/$f" "$T/test-src/$f"; done

# 7. native libraries the app loads: stubs/native/<Name>.c -> target/native/lib<Name>.so for the machine's own
#    architecture, with the JDK's jni.h; surefire puts target/native on java.library.path
NATIVE=$T/native; mkdir -p "$NATIVE"
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")"); [ -f "$JH/include/jni.h" ] || JH=${JAVA_HOME:-$JH}
for c in "$BASE"/stubs/native/*.c; do
  so=$NATIVE/lib$(basename "${c%.c}").so
  [ "$so" -nt "$c" ] || gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$so" "$c" -lm
done

echo "android-prep: ${#RES_ARGS[@]} res args / 2, ${#PKGS[@]} library R packages"
