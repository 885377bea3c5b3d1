#!/usr/bin/env bash
# Starts the stand-ins for the outside servers in the background, on 127.0.0.1 only, and returns
# when they listen: the cloud server (server/cloud_server.py, port 8090) and, when present, the
# health server (server/health_server.py, port 8003). Logs and pid files go to server/log/.
# Already running ones are left as they are. "start.sh stop" stops the ones it started.
set -euo pipefail
cd "$(dirname "$0")/server"
mkdir -p log
# name, script, the ports it must listen on
servers=("cloud cloud_server.py 8090")
if [ -f health_server.py ]; then servers+=("health health_server.py 8003"); fi

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
running() { [ -f "log/$1.pid" ] && kill -0 "$(cat "log/$1.pid")" 2>/dev/null; }

for s in "${servers[@]}"; do
  read -r name script ports <<<"$s"
  if [ "${1:-}" = stop ]; then
    if running "$name"; then kill "$(cat "log/$name.pid")" && echo "stopped $name"; fi
    rm -f "log/$name.pid"
    continue
  fi
  if running "$name" || listening "${ports%% *}"; then continue; fi
  nohup python3 -u "$script" >>"log/$name.log" 2>&1 </dev/null &
  echo $! >"log/$name.pid"
  for port in $ports; do
    for _ in $(seq 100); do listening "$port" && break; sleep 0.1; done
    if ! listening "$port"; then echo "$name did not listen on $port, see stubs/server/log/$name.log" >&2; exit 1; fi
  done
  echo "started $name ($script) on $ports"
done
