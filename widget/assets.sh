#!/usr/bin/env bash
# The widget app's assets (android-res.sh runs this before aapt, which packs ASSETS_OUT_DIR):
# zips webapp/base and webapp/adb into ASSETS_OUT_DIR/widget/base.zip and adb.zip (the web
# content WelcomeFragment/UpdateService unzip into the local server's folder) and copies
# webapp/base_release.sql and webapp/tempfiles.txt beside them.
# Usage: assets.sh MODULE_DIR ASSETS_OUT_DIR
set -euo pipefail
mod=$(cd "$1" && pwd)
out=$2/widget
mkdir -p "$out"
python3 - "$mod/webapp" "$out" <<'PY'
import os, sys, zipfile
src, out = sys.argv[1], sys.argv[2]
for name in ("base", "adb"):
    root = os.path.join(src, name)
    files = sorted(os.path.join(dp, f) for dp, _, fn in os.walk(root) for f in fn)
    with zipfile.ZipFile(os.path.join(out, name + ".zip"), "w", zipfile.ZIP_DEFLATED) as z:
        for path in files:
            # fixed dates keep the zips the same from build to build
            info = zipfile.ZipInfo(os.path.relpath(path, root).replace(os.sep, "/"), (1980, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            info.external_attr = 0o644 << 16
            with open(path, "rb") as fh:
                z.writestr(info, fh.read())
PY
cp "$mod/webapp/base_release.sql" "$mod/webapp/tempfiles.txt" "$out/"
