#!/usr/bin/env python3
"""Stand-in for a watch (bracelet) reporting to the health server: tells health_server.py (its
/admin/... URLs on 127.0.0.1:8003) that a watch measured something, moved, raised an alarm or went
on/offline. Python 3 standard library only.

  python3 stubs/server/health_admin.py reading IMEI heart 88         # also: steps N, sleep MINUTES, bp SBP DBP
  python3 stubs/server/health_admin.py reading IMEI bp 150 95 --time "2024-05-01 08:00:00"
  python3 stubs/server/health_admin.py location IMEI LAT LON [ADDRESS ...]
  python3 stubs/server/health_admin.py alarm IMEI TYPE [TEXT ...]   # 3 SOS, 4 fall, 9 low battery ...
  python3 stubs/server/health_admin.py online IMEI on|off
  python3 stubs/server/health_admin.py sensor IMEI heartrate=90 sbp=130 dbp=85   # values remoteMeasure reads
  python3 stubs/server/health_admin.py reset | state | pushes

IMEI may also be the deviceId. Prints the server's JSON answer; exits 1 when it is not "10000".
"""
import json
import os
import sys
import urllib.request

BASE = os.environ.get("HEALTH_ADMIN_URL", "http://127.0.0.1:8003/admin/")


def call(command, params):
    req = urllib.request.Request(BASE + command, data=json.dumps(params).encode("utf-8"), method="POST",
                                 headers={"Content-Type": "application/json;charset=utf-8",
                                          "Host": "health.example:8003"})
    with urllib.request.urlopen(req, timeout=5) as r:
        return json.loads(r.read().decode("utf-8"))


def main(argv):
    if not argv or argv[0] in ("-h", "--help"):
        print(__doc__.strip())
        return 0
    cmd, args = argv[0], argv[1:]
    params = {}
    if "--time" in args:
        i = args.index("--time")
        params["time"] = args[i + 1]
        args = args[:i] + args[i + 2:]
    try:
        if cmd in ("reset", "state", "pushes"):
            pass
        elif cmd == "reading":
            params.update(imei=args[0], kind=args[1], values=args[2:])
        elif cmd == "location":
            params.update(imei=args[0], lat=args[1], lon=args[2], address=" ".join(args[3:]))
        elif cmd == "alarm":
            params.update(imei=args[0], type=args[1], text=" ".join(args[2:]))
        elif cmd == "online":
            params.update(imei=args[0], online=args[1])
        elif cmd == "sensor":
            params["imei"] = args[0]
            params.update(a.split("=", 1) for a in args[1:])
        else:
            print("unknown command %r; see --help" % cmd, file=sys.stderr)
            return 2
    except (IndexError, ValueError):
        print("missing arguments; see --help", file=sys.stderr)
        return 2
    res = call(cmd, params)
    print(json.dumps(res, ensure_ascii=False, indent=1))
    return 0 if str(res.get("resultCode")) == "10000" else 1


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
