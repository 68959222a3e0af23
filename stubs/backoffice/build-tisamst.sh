#!/bin/bash
# Stands for the back office export: builds TisaMST.db3 from tisamst.sql and zips it as TisaMST.zip (one entry,
# TisaMST.db3; extractDB writes any entry to filesDir/TisaMST.db3), both in OUTDIR (default: ftp/ beside this script).
# Usage: bash stubs/backoffice/build-tisamst.sh [OUTDIR]
set -e
here="$(cd "$(dirname "$0")" && pwd)"
out="${1:-$here/ftp}"
mkdir -p "$out"
rm -f "$out/TisaMST.db3" "$out/TisaMST.zip"
python3 - "$here/tisamst.sql" "$out" <<'PY'
import os, sqlite3, sys, zipfile
sql, out = sys.argv[1], sys.argv[2]
db_path = os.path.join(out, "TisaMST.db3")
db = sqlite3.connect(db_path)
db.executescript(open(sql, encoding="utf-8").read())
db.commit()
db.execute("VACUUM")
db.close()
with zipfile.ZipFile(os.path.join(out, "TisaMST.zip"), "w", zipfile.ZIP_DEFLATED) as z:
    z.write(db_path, "TisaMST.db3")
PY
