#!/usr/bin/env bash
# Starts the app: the stand-in server from stubs/ on 127.0.0.1, then MainActivity in Robolectric
# (the host), which saves the stub's address and key, logs in as a stub user and writes a PNG of
# each screen to target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${1:-8080}"
python3 stubs/server.py --port "$PORT" &
STUB=$!
trap 'kill $STUB 2>/dev/null || true' EXIT
for _ in $(seq 50); do
  python3 -c "import urllib.request; urllib.request.urlopen('http://127.0.0.1:$PORT/ping')" 2>/dev/null && break
  sleep 0.2
done
KEY=$(python3 -c "import json; print(json.load(open('stubs/data.json'))['api_key'])")
mvn -q test -Dtest=AppHostRun -Dapp.host.run=none -Dsurefire.failIfNoSpecifiedTests=false \
  -Dpackmate.server="http://127.0.0.1:$PORT/" -Dpackmate.apiKey="$KEY" \
  -Dpackmate.login="${PACKMATE_LOGIN:-jkowalski}" -Dpackmate.password="${PACKMATE_PASSWORD:-haslo123}"
ls target/screenshots/*.png
