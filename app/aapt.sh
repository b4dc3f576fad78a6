#!/usr/bin/env bash
# Generates R (com.galvivo and each library package that reads its own R) with Debian's aapt, the
# resource apk, and the test_config.properties that Robolectric's binary resource mode reads.
set -e
root=$(cd "$1" && pwd); target=$2
aar=${3:-$root/libs/target/aar}
res=(-S "$root/src/main/res")
# -DdebugBuild=true: the debug variant, whose values (gradle_debug true) come first and so win
[ "$DEBUG_BUILD" = true ] && res=(-S "$root/src/debug/res" "${res[@]}")
pkgs=""
for d in "$aar"/com.android.support.* "$aar"/android.arch.* "$aar"/com.github.clans.fab "$aar"/com.makeramen.roundedimageview; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(cat "$d/package" 2>/dev/null || true)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
# androidx.core (brought by TapTargetView) reads its own R; its attrs clash with support-compat's,
# so only its ids go in.
core="$aar/androidx.core.core"
if [ -d "$core/res" ]; then
  mkdir -p "$target/androidx-core-ids/values"
  { echo '<resources>'; grep -ho '<item name="[^"]*" type="id"/>' "$core"/res/values/values.xml; echo '</resources>'; } > "$target/androidx-core-ids/values/ids.xml"
  res+=(-S "$target/androidx-core-ids"); pkgs="$pkgs:$(cat "$core/package")"
fi
assets="$root/src/main/assets"
[ -d "$assets" ] || { assets="$target/no-assets"; mkdir -p "$assets"; }
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -J "$target/generated-sources/r" -F "$target/resources.ap_"
conf="$target/test-classes/com/android/tools"
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.galvivo
PROPS
