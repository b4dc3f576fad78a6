#!/usr/bin/env bash
# Unpacks each copied AAR: target/aar/<group.artifact>/{classes.jar,res,package}; plain jars go beside.
set -e
target=$1
rm -rf "$target/aar"
mkdir -p "$target/aar"
for f in "$target"/deps/*; do
  name=$(basename "$f"); name=${name%.*}
  dir="$target/aar/$name"
  mkdir -p "$dir"
  case "$f" in
    *.aar)
      (cd "$dir" && unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
      [ -f "$dir/classes.jar" ] || (cd "$dir" && zip -q classes.jar -r . -i AndroidManifest.xml)
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 > "$dir/package"
      ;;
    *.jar) cp "$f" "$dir/classes.jar" ;;
  esac
done
