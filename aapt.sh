#!/usr/bin/env bash
# Runs Debian's aapt (apt-get install -y aapt android-framework-res) over the app's res plus every
# unpacked aar's res/, writing
#   $R_DIR/**/R.java  for $APP_PACKAGE and each library package whose classes use their R
#   $RES_APK          the resource apk (compiled manifest, resources.arsc, res/) Robolectric loads
# Inputs come from environment variables set by exec-maven-plugin in pom.xml.
set -euo pipefail
: "${APP_PACKAGE:?}" "${MANIFEST:?}" "${APP_RES:?}" "${AAR_DIR:?}" "${FRAMEWORK_RES:?}" "${R_DIR:?}" "${RES_APK:?}"

command -v aapt >/dev/null || { echo "aapt.sh: aapt not found; apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES missing; apt-get install -y android-framework-res" >&2; exit 1; }

res_args=(-S "$APP_RES")   # first -S wins: the app overrides libraries
extra=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && extra+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
# R classes only for the library packages whose classes reference their R (each R.java is a full
# copy of the merged table, so generating all of them slows javac down a lot)
referenced=$(for j in "$AAR_DIR"/*/classes.jar "$AAR_DIR"/*/libs/*.jar; do
               if [ -f "$j" ]; then unzip -p "$j" '*.class' 2>/dev/null || true; fi
             done | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' | sed 's#/R\$[a-z]*$##' | tr / . | sort -u || true)
kept=()
for p in "${extra[@]}"; do grep -qxF "$p" <<<"$referenced" && kept+=("$p"); done
extra_csv=$(IFS=:; echo "${kept[*]:-}")

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -J "$R_DIR" \
  --custom-package "$APP_PACKAGE" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  -F "$RES_APK"
rm -f "$R_DIR/ch/clientcard/android/Manifest.java"   # the given Manifest.java is the one in use
