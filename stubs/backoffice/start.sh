#!/bin/bash
# Stand-in for the back office the app talks to, all on 127.0.0.1:
# the FTP server (master data TisaMST.zip down, JSON files up), the licence WebApi and the app storage (version.txt).
# Usage: start.sh        build the master data, start the three servers in the background, print the link QR text
#        start.sh stop   stop the servers started from RUN_DIR/backoffice.pids
# Env: FTP_PORT (2121) FTP_ROOT (./ftp) FTP_DIR (tisa) LICENCE_PORT (8091) STORAGE_PORT (8092) STORAGE_DIR (./storage) RUN_DIR (.)
set -e
HERE="$(cd "$(dirname "$0")" && pwd)"
FTP_PORT="${FTP_PORT:-2121}"
FTP_ROOT="${FTP_ROOT:-$HERE/ftp}"
FTP_DIR="${FTP_DIR:-tisa}"
LICENCE_PORT="${LICENCE_PORT:-8091}"
STORAGE_PORT="${STORAGE_PORT:-8092}"
STORAGE_DIR="${STORAGE_DIR:-$HERE/storage}"
RUN_DIR="${RUN_DIR:-$HERE}"
PIDS="$RUN_DIR/backoffice.pids"
PY=/usr/bin/python3

if [ "$1" = "stop" ]; then
    [ -f "$PIDS" ] || { echo "not running"; exit 0; }
    while read -r pid; do kill "$pid" 2>/dev/null || true; done < "$PIDS"
    rm -f "$PIDS"
    echo "stopped"
    exit 0
fi

[ -f "$PIDS" ] && { echo "already running ($PIDS)"; exit 1; }
mkdir -p "$FTP_ROOT/$FTP_DIR" "$RUN_DIR"
bash "$HERE/build-tisamst.sh" "$FTP_ROOT/$FTP_DIR"

$PY -m pyftpdlib -i 127.0.0.1 -p "$FTP_PORT" -d "$FTP_ROOT" -u tisa -P tisa -w > "$RUN_DIR/ftp.log" 2>&1 &
echo $! >> "$PIDS"
$PY "$HERE/licence_api.py" "$LICENCE_PORT" > "$RUN_DIR/licence.log" 2>&1 &
echo $! >> "$PIDS"
$PY -m http.server "$STORAGE_PORT" -d "$STORAGE_DIR" --bind 127.0.0.1 > "$RUN_DIR/storage.log" 2>&1 &
echo $! >> "$PIDS"

# Wait until the three ports accept connections
for port in "$FTP_PORT" "$LICENCE_PORT" "$STORAGE_PORT"; do
    for _ in $(seq 50); do
        (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
        sleep 0.1
    done
done

echo "FTP      ftp://tisa:tisa@127.0.0.1:$FTP_PORT/$FTP_DIR/ (root $FTP_ROOT)"
echo "Licence  http://127.0.0.1:$LICENCE_PORT/api/"
echo "Storage  http://127.0.0.1:$STORAGE_PORT/ ($STORAGE_DIR)"
echo "Link QR:"
echo "{\"ftp\":\"127.0.0.1\",\"port\":$FTP_PORT,\"user\":\"tisa\",\"password\":\"tisa\",\"dir\":\"$FTP_DIR\",\"warehouse\":1}"
