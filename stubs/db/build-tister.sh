#!/bin/bash
# Builds the capture DB asset src/main/assets/databases/TisaTER.db3 (empty tables) from stubs/db/tister.sql.
set -e
cd "$(dirname "$0")/../.."
rm -f src/main/assets/databases/TisaTER.db3
mkdir -p src/main/assets/databases
python3 -c 'import sqlite3,sys; db=sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1]).read()); db.commit(); db.execute("VACUUM"); db.close()' stubs/db/tister.sql src/main/assets/databases/TisaTER.db3
