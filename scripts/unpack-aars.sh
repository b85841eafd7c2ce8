#!/usr/bin/env bash
# Unpacks each AAR that android-libs/pom.xml copied into target/aar: the whole of it into
# target/aar/<name>, and the classes of its classes.jar into target/classes.
set -euo pipefail
cd "$(dirname "$0")/../android-libs/target"
mkdir -p classes
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  (cd classes && jar xf "../$dir/classes.jar")
done
