#!/usr/bin/env bash
# Starts the stand-ins for the outside servers (stubs/server/*_server.py that exist) in the
# background on 127.0.0.1 and returns when they listen; "start.sh stop" stops the ones it started.
# Logs and pid files go to stubs/server/log/.
set -euo pipefail
cd "$(dirname "$0")/server"
mkdir -p log
# name, script, a port it listens on
servers=()
if [ -f cloud_server.py ]; then servers+=("cloud cloud_server.py 8090"); fi
if [ -f health_server.py ]; then servers+=("health health_server.py 8003"); fi

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
running() { [ -f "log/$1.pid" ] && kill -0 "$(cat "log/$1.pid")" 2>/dev/null; }

for s in "${servers[@]}"; do
  read -r name script port <<<"$s"
  if [ "${1:-}" = stop ]; then
    if running "$name"; then kill "$(cat "log/$name.pid")" && echo "stopped $name"; fi
    rm -f "log/$name.pid"
    continue
  fi
  if running "$name" || listening "$port"; then continue; fi
  nohup python3 -u "$script" >>"log/$name.log" 2>&1 </dev/null &
  echo $! >"log/$name.pid"
  for _ in $(seq 100); do listening "$port" && break; sleep 0.1; done
  if ! listening "$port"; then echo "$name did not listen on $port, see stubs/server/log/$name.log" >&2; exit 1; fi
  echo "started $name ($script) on $port"
done
