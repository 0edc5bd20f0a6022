#!/usr/bin/env bash
# Puts the AAR dependencies into the build and runs aapt over the app's and the libraries' resources.
# Called by Maven (generate-sources) after dependency:copy-dependencies has put the AARs in target/aar/{main,test}.
#  - each AAR's classes.jar and libs/*.jar go into target/classes (test AARs: target/test-classes);
#  - each AAR's res/ is unpacked and rewritten where aapt 10 can't read its spelling;
#  - one aapt run makes target/resources.ap_ and the R classes of the app's packages; each library package
#    gets an R whose inner classes extend the app's, so its bytecode reads the same ids.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
target=target
app_package=com.alvenix.certmodule
extra_packages=com.alvenix.certification_new_and
out="$target/aar/x"
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 = folder of AARs, $2 = class output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -e "$out/$name" ] && continue
    mkdir -p "$out/$name"
    unzip -qo "$aar" -d "$out/$name"
    for jar in "$out/$name/classes.jar" "$out/$name"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    done
    echo "$name" >> "$out/.$(basename "$1")"
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res_args=(-S src/main/res)
for name in $(sort "$out/.main" 2>/dev/null); do
  res="$out/$name/res"
  [ -d "$res" ] && [ -n "$(ls -A "$res")" ] || continue
  find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
    s/<attr name="android:lStar"\s*\/>/<attr format="float" name="android_lStar"\/>/g;'
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
  res_args+=(-S "$res")
done

[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  "${res_args[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package "$app_package" --extra-packages "$extra_packages"

# The app's R classes: inner classes open to extension (the fields stay final constants).
app_r="$target/generated-sources/r/${app_package//.//}/R.java"
for pkg in $app_package ${extra_packages//:/ }; do
  perl -pi -e 's/public static final class (\w+) \{/public static class $1 {/' "$target/generated-sources/r/${pkg//.//}/R.java"
done
# Library R classes.
for name in $(sort "$out/.main" 2>/dev/null); do
  rtxt="$out/$name/R.txt"
  [ -s "$rtxt" ] || continue
  pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$out/$name/AndroidManifest.xml")
  dir="$target/generated-sources/r/${pkg//.//}"
  [ -e "$dir/R.java" ] && continue
  mkdir -p "$dir"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for type in $(awk '{print $2}' "$rtxt" | sort -u); do
      grep -q "public static class $type {" "$app_r" || continue
      echo "  public static final class $type extends $app_package.R.$type { private $type() {} }"
    done
    echo "}"
  } > "$dir/R.java"
done
