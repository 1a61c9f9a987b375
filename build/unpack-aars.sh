#!/usr/bin/env bash
# Unpacks each AAR in $1/aar-files: classes.jar into $1/classes, everything into $1/aar/<name>.
set -e
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
done
rm -rf "$target/classes/META-INF"
