#!/bin/sh
# Usage: aar-classes.sh JAR_TOOL DEST_DIR AAR...
# Maven puts an .aar file itself on a classpath, where Java finds no classes;
# this unpacks each AAR's classes.jar into DEST_DIR (e.g. target/classes).
set -e
jar_tool=$1; dest=$2; shift 2
mkdir -p "$dest"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
for aar in "$@"; do
  rm -f "$tmp/classes.jar"
  (cd "$tmp" && "$jar_tool" xf "$aar" classes.jar)
  (cd "$dest" && "$jar_tool" xf "$tmp/classes.jar")
done
rm -rf "$dest/META-INF/MANIFEST.MF"
