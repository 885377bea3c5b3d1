#!/usr/bin/env python3
"""Stand-in for the health module's own server and for its watches (bracelets).

Stands in for:
  * the health server that com.rensanex.health.network.NetCall / NetWorkUtils talk to
    (JSON POST under /icloud/app/..., multipart uploads under /icloud/files/upload, answers
    {resultCode, message, object}, "10000" = success), on 127.0.0.1:8003 (hosts health.example
    and api.example) and 127.0.0.1:18003 (test.health.example);
  * the chart page HealthChartDetailActivity loads, http://chart-host.example:18004/chart/chart.html;
  * the watches: a plain device stand-in driven through /admin/... URLs (see health_admin.py) that
    reports readings, locations and alarms, and answers remote measurements with its sensor values.

State (users, families, members, watches and their settings, readings, locations, SOS numbers,
notices, voice reminders, uploaded files) is held in memory, loaded from health_data.json beside
this file; every request is answered from it, and adds/updates/deletes change it.
Python 3 standard library only. Start: python3 stubs/server/health_server.py (logs to stdout).
"""
import copy
import json
import math
import mimetypes
import os
import re
import signal
import sys
import threading
import traceback
import urllib.parse
import urllib.request
import uuid
from datetime import datetime, timedelta
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.environ.get("HEALTH_DATA", os.path.join(HERE, "health_data.json"))
CHART_FILE = os.path.join(HERE, "chart.html")
API_PORTS = (8003, 18003)
CHART_PORT = 18004
TF = "%Y-%m-%d %H:%M:%S"

OK = "10000"
E_PARAM = "10001"      # missing / invalid parameter, unknown record
E_LOGIN = "10002"      # no token or no userId
E_RIGHT = "10003"      # not a member / not the family's creator
E_OFFLINE = "10004"    # the watch is offline (commands that need the watch)

BOOL_SETTINGS = ("communityHealthReport", "indoorMachineReport", "fallEnable", "pedometerEnable",
                 "sleepEnable", "heartrateEnable")
INT_SETTINGS = ("frequencyStep", "stepObjective", "frequencyHeartRate", "thesholdHeartrateH",
                "thesholdHeartrateL", "frequencyLocation")
STR_SETTINGS = ("sleepPeriodBegin", "sleepPeriodEnd", "sbpH", "dbpL")
HEALTH_KEYS = ("name", "sex", "age", "height", "weight", "medicalHistory", "imgPath", "bloodType")
KINDS = {"steps": ("pedometer",), "sleep": ("sleepTime",), "heart": ("heartrate",), "bp": ("sbp", "dbp")}


def now():
    return datetime.now().replace(microsecond=0)


def fmt(t):
    return t.strftime(TF)


def log(msg):
    try:
        print("%s %s" % (fmt(now()), msg), flush=True)
    except (OSError, ValueError):  # stdout gone (started in the background and detached)
        pass


def parse_time(s, default=None):
    if not s:
        return default
    for f in (TF, "%Y-%m-%d %H:%M", "%Y-%m-%d"):
        try:
            return datetime.strptime(s.strip(), f)
        except ValueError:
            pass
    return default


def data_time(entry_time, base):
    """A data-file time: absolute "yyyy-MM-dd HH:mm:ss"; "-N HH:MM" = N days before the start day at
    that clock time; "Nd HH:MM" or "HH:MM" = that long before the server started."""
    t = parse_time(entry_time)
    if t:
        return t
    m = re.match(r"^\s*-(\d+)\s+(\d+):(\d+)\s*$", entry_time or "")
    if m:
        day = base.replace(hour=int(m.group(2)), minute=int(m.group(3)), second=0)
        return day - timedelta(days=int(m.group(1)))
    m = re.match(r"^\s*(?:(\d+)d)?\s*(\d+):(\d+)\s*$", entry_time or "")
    if not m:
        raise ValueError("bad time in data file: %r" % entry_time)
    return base - timedelta(days=int(m.group(1) or 0), hours=int(m.group(2)), minutes=int(m.group(3)))


class Fail(Exception):
    def __init__(self, code, message):
        Exception.__init__(self, message)
        self.code, self.message = code, message


def need(p, *keys):
    for k in keys:
        if not str(p.get(k) or "").strip():
            raise Fail(E_PARAM, "%s is required" % k)


def as_int(v, name):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        raise Fail(E_PARAM, "%s must be a number" % name)


class State:
    def __init__(self, path):
        self.path = path
        self.lock = threading.RLock()
        self.load()

    # ------------------------------------------------------------------ loading
    def load(self):
        with open(self.path, encoding="utf-8") as f:
            d = json.load(f)
        base = now()
        self.config = d["config"]
        self.users = {u["userId"]: dict(u) for u in d["users"]}
        self.families = {f["familyId"]: dict(f) for f in d["families"]}
        self.members = {}
        for m in d["members"]:
            m = dict(m)
            m.setdefault("health", None)
            m.setdefault("userId", "")
            self.members[m["memberId"]] = m
        self.devices = {}
        for dv in d["devices"]:
            dv = copy.deepcopy(dv)
            settings = copy.deepcopy(self.config["defaultSettings"])
            settings.update(dv.get("settings", {}))
            dv["settings"] = settings
            for k in ("houseId", "communityId", "buildingId", "unitId"):
                dv.setdefault(k, "")
            dv.setdefault("numbers", [])
            dv.setdefault("alerts", [])
            dv.setdefault("commands", [])
            dv.setdefault("sensor", {})
            self.devices[dv["deviceId"]] = dv
        self.readings = []
        for dev_id, kinds in d.get("readings", {}).items():
            for kind, rows in kinds.items():
                for row in rows:
                    r = {"deviceId": dev_id, "kind": kind, "time": data_time(row[0], base)}
                    for name, v in zip(KINDS[kind], row[1:]):
                        r[name] = int(v)
                    self.readings.append(r)
        self.readings.sort(key=lambda r: r["time"])
        self.locations = []
        for dev_id, rows in d.get("locations", {}).items():
            for row in rows:
                self.locations.append({"deviceId": dev_id, "time": data_time(row[0], base),
                                       "lat": float(row[1]), "lon": float(row[2]), "address": row[3]})
        self.locations.sort(key=lambda r: r["time"])
        self.notices = []
        for n in d.get("notices", []):
            n = dict(n)
            n["time"] = data_time(n.pop("time"), base)
            self.notices.append(self.make_notice_record(n))
        self.notices.sort(key=lambda n: n["time"])
        self.alert_types = d.get("alertTypes", [])
        self.invitations = []
        self.files = {}
        self.pushes = []
        self.ids = {}
        for kind, recs in (("family", self.families), ("member", self.members), ("device", self.devices)):
            self.ids[kind] = max([int(k) for k in recs if str(k).isdigit()] + [0])
        self.ids["notice"] = max([int(n["wristNoticeId"]) for n in self.notices] + [0])
        self.ids["invitation"] = 0
        log("state loaded from %s: %d users, %d families, %d members, %d watches, %d readings, "
            "%d locations, %d notices" % (self.path, len(self.users), len(self.families), len(self.members),
                                          len(self.devices), len(self.readings), len(self.locations),
                                          len(self.notices)))

    def next_id(self, kind):
        self.ids[kind] += 1
        return str(self.ids[kind])

    # ------------------------------------------------------------------ lookups
    def user(self, uid):
        """Users are the cloud stand-in's accounts; one first seen here gets a bare record."""
        if uid not in self.users:
            self.users[uid] = {"userId": uid, "account": "", "userName": "", "imgPath": ""}
        return self.users[uid]

    def family(self, fid):
        f = self.families.get(str(fid or ""))
        if not f:
            raise Fail(E_PARAM, "No such family")
        return f

    def family_members(self, fid):
        return sorted([m for m in self.members.values() if m["familyId"] == fid], key=lambda m: int(m["memberId"]))

    def is_member(self, uid, fid):
        return any(m["userId"] == uid for m in self.family_members(fid))

    def user_families(self, uid):
        return sorted([f for f in self.families.values() if self.is_member(uid, f["familyId"])],
                      key=lambda f: int(f["familyId"]))

    def creator_only(self, uid, f):
        if f["createBy"] != uid:
            raise Fail(E_RIGHT, "Only the creator of the family can do this")

    def member_device(self, mid):
        for dv in self.devices.values():
            if dv.get("memberId") == mid and dv.get("familyId"):
                return dv
        return None

    def find_device(self, key):
        """By deviceId or IMEI (the admin commands use the IMEI)."""
        key = str(key or "")
        if key in self.devices:
            return self.devices[key]
        for dv in self.devices.values():
            if dv["imei"] == key:
                return dv
        raise Fail(E_PARAM, "No such watch")

    def device_for(self, uid, dev_id):
        """A watch the user may see: bound to a family the user belongs to."""
        if not str(dev_id or "").strip():
            raise Fail(E_PARAM, "deviceId is required")
        dv = self.devices.get(str(dev_id))
        if not dv:
            raise Fail(E_PARAM, "No such watch")
        if not dv.get("familyId") or dv["familyId"] not in self.families:
            raise Fail(E_PARAM, "The watch is not bound")
        if not self.is_member(uid, dv["familyId"]):
            raise Fail(E_RIGHT, "The watch belongs to a family you are not in")
        return dv

    def wearer(self, dv):
        return self.members.get(dv.get("memberId") or "")

    def wearer_users(self, dv):
        """The app users of the watch's family (those who get its pushes)."""
        return [m["userId"] for m in self.family_members(dv.get("familyId") or "") if m["userId"]]

    # ------------------------------------------------------------------ shapes
    def member_name(self, m):
        if m["userId"]:
            return self.user(m["userId"]).get("userName") or m.get("memberName") or ""
        return m.get("memberName") or (m["health"] or {}).get("name") or ""

    def member_img(self, m):
        if m["userId"]:
            return self.user(m["userId"]).get("imgPath") or ""
        return (m["health"] or {}).get("imgPath") or ""

    def health_shape(self, m):
        h = m.get("health")
        if h is None:
            return None
        return {k: h.get(k, "") for k in HEALTH_KEYS}

    @staticmethod
    def wrist_shape(dv):
        return {"deviceId": dv["deviceId"], "imei": dv["imei"], "sim": dv["sim"],
                "deviceModel": dv["deviceModel"], "deviceVersion": dv["deviceVersion"]}

    def last(self, dev_id, kind):
        rows = [r for r in self.readings if r["deviceId"] == dev_id and r["kind"] == kind]
        return rows[-1] if rows else None

    def last_location(self, dev_id, before=None):
        rows = [r for r in self.locations if r["deviceId"] == dev_id and (before is None or r["time"] <= before)]
        return rows[-1] if rows else None

    # ------------------------------------------------------------------ notices and pushes
    def make_notice_record(self, n):
        dv = self.devices.get(n["deviceId"])
        ntype = str(n["noticeType"])
        loc = n.get("location")
        if loc is None:
            last = self.last_location(n["deviceId"], n["time"])
            loc = {"lat": last["lat"], "lon": last["lon"], "address": last["address"]} if last else \
                {"lat": 0.0, "lon": 0.0, "address": ""}
        text = n.get("noticeText") or self.config["noticeTexts"].get(ntype, "Watch notice")
        who = self.member_name(self.wearer(dv)) if dv and self.wearer(dv) else ""
        return {"wristNoticeId": str(n["wristNoticeId"]), "noticeType": ntype,
                "noticeTitle": n.get("noticeTitle") or ("%s: %s" % (who, text) if who else text),
                "noticeText": text, "time": n["time"], "deviceId": n["deviceId"],
                "communityId": n.get("communityId") or (dv or {}).get("communityId") or
                self.families.get((dv or {}).get("familyId") or "", {}).get("communityId", ""),
                "readCount": int(n.get("readCount", 0)), "topFlag": str(n.get("topFlag", "0")),
                "location": json.dumps(loc, ensure_ascii=False, separators=(",", ":"))}

    def add_notice(self, dv, ntype, text=None):
        rec = self.make_notice_record({"wristNoticeId": self.next_id("notice"), "deviceId": dv["deviceId"],
                                       "noticeType": str(ntype), "time": now(), "noticeText": text})
        self.notices.append(rec)
        self.push_notice(dv, rec)
        return rec

    def push_notice(self, dv, rec):
        """Hands the notice to the cloud stand-in's push service for every app user of the family.
        CloudIntentService reads it back: the title is "<text>{json}" with messageType, deviceId and
        wristNoticeId, and the content contains the marker it checks for."""
        body = json.dumps({"deviceId": dv["deviceId"], "messageType": int(rec["noticeType"]),
                           "wristNoticeId": rec["wristNoticeId"]}, separators=(",", ":"))
        title = rec["noticeTitle"] + body
        content = self.config["push"]["contentMarker"] + ": " + rec["noticeText"]
        for uid in self.wearer_users(dv):
            p = {"userId": uid, "account": self.user(uid).get("account", ""), "type": "notification",
                 "title": title, "content": content, "time": fmt(now()), "delivered": None}
            self.pushes.append(p)
            threading.Thread(target=deliver_push, args=(self.config["push"], p), daemon=True).start()

    def record_reading(self, dv, kind, values, t=None):
        r = {"deviceId": dv["deviceId"], "kind": kind, "time": t or now()}
        r.update(values)
        self.readings.append(r)
        self.readings.sort(key=lambda x: x["time"])
        dv["online"] = True
        if kind == "heart":
            dv["sensor"]["heartrate"] = values["heartrate"]
        elif kind == "bp":
            dv["sensor"]["sbp"], dv["sensor"]["dbp"] = values["sbp"], values["dbp"]
        # Limits of the watch's settings: out of range makes a notice (types 5..8 of PushMsgTypeEnum).
        s = dv["settings"]
        if kind == "heart" and s.get("heartrateEnable"):
            if values["heartrate"] > int(s["thesholdHeartrateH"]):
                self.add_notice(dv, 5)
            elif values["heartrate"] < int(s["thesholdHeartrateL"]):
                self.add_notice(dv, 6)
        if kind == "bp":
            if values["sbp"] > int(s["sbpH"]):
                self.add_notice(dv, 7)
            if values["dbp"] < int(s["dbpL"]):
                self.add_notice(dv, 8)
        return r


def deliver_push(cfg, p):
    """The cloud stand-in's admin push (POST {account, type, title, content}) queues it for the phone
    the account is logged in on (its /push/poll)."""
    try:
        data = json.dumps({k: p[k] for k in ("account", "type", "title", "content")}, ensure_ascii=False).encode("utf-8")
        req = urllib.request.Request(cfg["url"], data=data, method="POST",
                                     headers={"Content-Type": "application/json;charset=utf-8", "Host": cfg["host"]})
        with urllib.request.urlopen(req, timeout=3) as r:
            answer = json.loads(r.read().decode("utf-8") or "{}")
        p["delivered"] = str(answer.get("resultCode")) == OK
        if not p["delivered"]:
            p["error"] = answer.get("message", "refused")
    except Exception as e:  # the cloud stand-in may not run; the push stays listed in /admin/pushes
        p["delivered"] = False
        p["error"] = str(e)
    log("push to user %s: %s%s" % (p["userId"], "delivered" if p["delivered"] else "not delivered",
                                   "" if p["delivered"] else " (%s)" % p.get("error")))


STATE = None
HANDLERS = {}


def api(path):
    def reg(fn):
        HANDLERS[path] = fn
        return fn
    return reg


def ok(obj=None, **extra):
    r = {"resultCode": OK, "message": "success"}
    if obj is not None:
        r["object"] = obj
    r.update(extra)
    return r


def page(rows, p, first=1):
    """Pages rows by pageIndex (1-based; "0" is read as the first page) and pageSize."""
    size = max(1, as_int(p.get("pageSize") or 10, "pageSize"))
    idx = max(first, as_int(p.get("pageIndex") or first, "pageIndex"))
    return rows[(idx - 1) * size: idx * size], idx, size, max(1, int(math.ceil(len(rows) / float(size))))


# ============================================================================ users
@api("user/getAppUser")
def get_app_user(s, uid, p, ctx):
    # object{userId, userName, imgPath, phoneNo}
    u = s.user(uid)
    return ok({"userId": uid, "userName": u.get("userName", ""), "imgPath": u.get("imgPath", ""),
               "phoneNo": u.get("account", "")})


@api("user/updateUser")
def update_user(s, uid, p, ctx):
    # resultCode, message; sets the user's userName and imgPath
    u = s.user(uid)
    for k in ("userName", "imgPath"):
        if k in p:
            u[k] = p[k]
    return ok()


# ============================================================================ families
def family_shape(s, f):
    # {familyId, familyName, createBy, communityId, members[{memberId, familyId, userId, userName,
    #  memberName, phoneNo, imgPath, createBy, userType (2 creator / 1 other), wristDevice{deviceId,
    #  imei, sim, deviceModel, deviceVersion}|null, health{name, sex, age, height, weight,
    #  medicalHistory, imgPath, bloodType}|null}]}
    members = []
    for m in s.family_members(f["familyId"]):
        dv = s.member_device(m["memberId"])
        members.append({"memberId": m["memberId"], "familyId": f["familyId"], "userId": m["userId"],
                        "userName": s.member_name(m), "memberName": s.member_name(m),
                        "phoneNo": s.user(m["userId"]).get("account", "") if m["userId"] else "",
                        "imgPath": s.member_img(m), "createBy": m.get("createBy", ""),
                        "userType": 2 if m["userId"] and m["userId"] == f["createBy"] else 1,
                        "wristDevice": s.wrist_shape(dv) if dv else None, "health": s.health_shape(m)})
    return {"familyId": f["familyId"], "familyName": f["familyName"], "createBy": f["createBy"],
            "communityId": f.get("communityId", ""), "members": members}


@api("family/getFamilyList")
def get_family_list(s, uid, p, ctx):
    # object[family (see family_shape)] - the families the user belongs to, paged (pageIndex "0" = first)
    rows, _, _, _ = page(s.user_families(uid), p)
    return ok([family_shape(s, f) for f in rows])


@api("family/addFamily")
def add_family(s, uid, p, ctx):
    # resultCode, message, object{familyId, familyName, createBy}; the user becomes its creator member
    need(p, "familyName")
    fid = s.next_id("family")
    s.families[fid] = {"familyId": fid, "familyName": p["familyName"].strip(), "createBy": uid,
                       "communityId": p.get("communityId", ""), "createTime": fmt(now())}
    mid = s.next_id("member")
    s.members[mid] = {"memberId": mid, "familyId": fid, "userId": uid, "createBy": uid, "memberName": "",
                      "health": None}
    return ok({"familyId": fid, "familyName": s.families[fid]["familyName"], "createBy": uid})


@api("family/updateFamily")
def update_family(s, uid, p, ctx):
    # resultCode, message; renames the family (creator only)
    f = s.family(p.get("familyId"))
    s.creator_only(uid, f)
    need(p, "familyName")
    f["familyName"] = p["familyName"].strip()
    return ok()


@api("family/deleteFamily")
def delete_family(s, uid, p, ctx):
    # resultCode, message; dissolves the family (creator only): its members go, its watches are unbound
    f = s.family(p.get("familyId"))
    s.creator_only(uid, f)
    for dv in s.devices.values():
        if dv.get("familyId") == f["familyId"]:
            dv["familyId"], dv["memberId"] = "", ""
    for m in s.family_members(f["familyId"]):
        del s.members[m["memberId"]]
    del s.families[f["familyId"]]
    return ok()


@api("family/addFamilyInvitation")
def add_family_invitation(s, uid, p, ctx):
    # resultCode, message, object{invitationId, familyId, inviteUserId}; members of the family invite
    f = s.family(p.get("familyId"))
    if not s.is_member(uid, f["familyId"]):
        raise Fail(E_RIGHT, "You are not in this family")
    inv = {"invitationId": s.next_id("invitation"), "familyId": f["familyId"],
           "inviteUserId": p.get("inviteUserId", uid), "createTime": fmt(now())}
    s.invitations.append(inv)
    return ok({k: inv[k] for k in ("invitationId", "familyId", "inviteUserId")})


def health_from(p, name_key):
    return {"name": p.get(name_key, ""), "sex": p.get("sex", ""), "age": p.get("age", ""),
            "height": p.get("height", ""), "weight": p.get("weight", ""),
            "medicalHistory": p.get("medicalHistory", ""), "imgPath": p.get("imgPath", ""),
            "bloodType": p.get("bloodType", "")}


@api("family/addFamilyMember")
def add_family_member(s, uid, p, ctx):
    # resultCode, message, object{memberId}; a person without an account (memberName + health data)
    f = s.family(p.get("familyId"))
    s.creator_only(uid, f)
    need(p, "memberName")
    mid = s.next_id("member")
    s.members[mid] = {"memberId": mid, "familyId": f["familyId"], "userId": "", "createBy": uid,
                      "memberName": p["memberName"], "health": health_from(p, "memberName")}
    return ok({"memberId": mid})


@api("family/userJoinFamily")
def user_join_family(s, uid, p, ctx):
    # resultCode, message, object{memberId}; the user joins the family of a scanned invitation
    f = s.family(p.get("familyId"))
    if s.is_member(uid, f["familyId"]):
        raise Fail(E_PARAM, "You are already in this family")
    mid = s.next_id("member")
    s.members[mid] = {"memberId": mid, "familyId": f["familyId"], "userId": uid,
                      "createBy": p.get("createBy") or f["createBy"], "memberName": p.get("memberName", ""),
                      "health": None}
    return ok({"memberId": mid})


@api("family/updateFamilyMember")
def update_family_member(s, uid, p, ctx):
    # resultCode, message; the creator edits any member, a user edits their own member record
    f = s.family(p.get("familyId"))
    m = s.members.get(p.get("memberId", ""))
    if not m or m["familyId"] != f["familyId"]:
        raise Fail(E_PARAM, "No such member")
    if f["createBy"] != uid and m["userId"] != uid:
        raise Fail(E_RIGHT, "Only the creator of the family can do this")
    if p.get("memberName"):
        m["memberName"] = p["memberName"]
    h = m["health"] or {k: "" for k in HEALTH_KEYS}
    for k, v in health_from(p, "memberName").items():
        if k in p or k == "name" and p.get("memberName"):
            h[k] = v
    m["health"] = h
    return ok()


@api("family/deleteFamilyMember")
def delete_family_member(s, uid, p, ctx):
    # resultCode, message; creator only, not the creator's own record; a watch of the member is unbound
    f = s.family(p.get("familyId"))
    s.creator_only(uid, f)
    m = s.members.get(p.get("memberId", ""))
    if not m or m["familyId"] != f["familyId"]:
        raise Fail(E_PARAM, "No such member")
    if m["userId"] == f["createBy"]:
        raise Fail(E_PARAM, "The creator cannot be removed")
    dv = s.member_device(m["memberId"])
    if dv:
        dv["familyId"], dv["memberId"] = "", ""
    del s.members[m["memberId"]]
    return ok()


@api("family/userQuitFamily")
def user_quit_family(s, uid, p, ctx):
    # resultCode, message; the creator cannot quit (dissolve instead)
    f = s.family(p.get("familyId"))
    if f["createBy"] == uid:
        raise Fail(E_PARAM, "The creator cannot quit; dissolve the family instead")
    mine = [m for m in s.family_members(f["familyId"]) if m["userId"] == uid]
    if not mine:
        raise Fail(E_PARAM, "You are not in this family")
    for m in mine:
        dv = s.member_device(m["memberId"])
        if dv:
            dv["familyId"], dv["memberId"] = "", ""
        del s.members[m["memberId"]]
    return ok()


# ============================================================================ watches
@api("pension/getBraceletList")
def get_bracelet_list(s, uid, p, ctx):
    # object[{familyId, familyName, createBy, members[{memberId, familyId, memberName, imgPath, userId,
    #  health{name, sex, age, height, weight, medicalHistory, imgPath, bloodType}|null,
    #  wristDevice{deviceId, deviceVersion, deviceModel, imei, sim}}]}] - the user's families (or the one
    #  familyId), each with only its members that wear a watch (members may be [])
    fams = s.user_families(uid)
    if p.get("familyId"):
        fams = [f for f in fams if f["familyId"] == p["familyId"]]
    rows, _, _, _ = page(fams, p)
    out = []
    for f in rows:
        members = []
        for m in s.family_members(f["familyId"]):
            dv = s.member_device(m["memberId"])
            if dv:
                members.append({"memberId": m["memberId"], "familyId": f["familyId"], "memberName": s.member_name(m),
                                "imgPath": s.member_img(m), "userId": m["userId"], "health": s.health_shape(m),
                                "wristDevice": s.wrist_shape(dv)})
        out.append({"familyId": f["familyId"], "familyName": f["familyName"], "createBy": f["createBy"],
                    "members": members})
    return ok(out)


def bind_device(s, uid, p, f, m):
    imei = p["imei"].strip()
    dv = next((d for d in s.devices.values() if d["imei"] == imei), None)
    if dv and dv.get("familyId"):
        raise Fail(E_PARAM, "This watch is already bound")
    if not dv:
        did = s.next_id("device")
        dv = {"deviceId": did, "imei": imei, "sim": "", "deviceModel": s.config["newWatch"]["deviceModel"],
              "deviceVersion": s.config["newWatch"]["deviceVersion"], "online": True,
              "settings": copy.deepcopy(s.config["defaultSettings"]), "houseId": "", "communityId": "",
              "buildingId": "", "unitId": "", "numbers": [], "alerts": [], "commands": [],
              "sensor": copy.deepcopy(s.config["newWatch"]["sensor"])}
        s.devices[did] = dv
    dv["sim"] = p.get("sim", dv["sim"])
    dv["familyId"], dv["memberId"] = f["familyId"], m["memberId"]
    for k in ("communityId", "buildingId", "unitId", "houseId"):
        if p.get(k):
            dv[k] = p[k]
    return dv


@api("pension/addBracelet")
def add_bracelet(s, uid, p, ctx):
    # resultCode, message, object{deviceId, memberId}. Nested form {familyId, imei, sim, health{...}}
    # makes a new wearer member; flat form {familyId, memberId, imei, sim, houseId...} binds the watch
    # to that existing member. The IMEI must not be bound already.
    need(p, "familyId", "imei")
    f = s.family(p["familyId"])
    if not s.is_member(uid, f["familyId"]):
        raise Fail(E_RIGHT, "You are not in this family")
    if isinstance(p.get("health"), dict):
        h = {k: str(p["health"].get(k) or "") for k in HEALTH_KEYS}
        if not h["name"]:
            raise Fail(E_PARAM, "name is required")
        if any(d["imei"] == p["imei"].strip() and d.get("familyId") for d in s.devices.values()):
            raise Fail(E_PARAM, "This watch is already bound")
        mid = s.next_id("member")
        m = {"memberId": mid, "familyId": f["familyId"], "userId": "", "createBy": uid, "memberName": h["name"],
             "health": h}
        s.members[mid] = m
    else:
        m = s.members.get(p.get("memberId", ""))
        if not m or m["familyId"] != f["familyId"]:
            raise Fail(E_PARAM, "No such member")
        if s.member_device(m["memberId"]):
            raise Fail(E_PARAM, "This member already wears a watch")
    dv = bind_device(s, uid, p, f, m)
    return ok({"deviceId": dv["deviceId"], "memberId": m["memberId"]})


@api("pension/unbindBracelet")
def unbind_bracelet(s, uid, p, ctx):
    # resultCode, message; creator of the watch's family only. A wearer without an account goes with it.
    dv = s.device_for(uid, p.get("deviceId"))
    s.creator_only(uid, s.family(dv["familyId"]))
    m = s.wearer(dv)
    dv["familyId"], dv["memberId"] = "", ""
    if m and not m["userId"]:
        del s.members[m["memberId"]]
    return ok()


@api("pension/updateBracelet")
def update_bracelet(s, uid, p, ctx):
    # resultCode, message; {deviceName, simCard} (no caller in the app)
    dv = s.device_for(uid, p.get("deviceId"))
    if p.get("deviceName"):
        dv["deviceName"] = p["deviceName"]
    if p.get("simCard"):
        dv["sim"] = p["simCard"]
    return ok()


@api("pension/deviceBindFamily")
def device_bind_family(s, uid, p, ctx):
    # resultCode, message; moves a watch of the user's to another family of theirs (no caller in the app)
    dv = s.device_for(uid, p.get("deviceId"))
    f = s.family(p.get("familyId"))
    s.creator_only(uid, f)
    m = s.wearer(dv)
    if m:
        m["familyId"] = f["familyId"]
    dv["familyId"] = f["familyId"]
    return ok()


@api("pension/deviceUnBindFamily")
def device_unbind_family(s, uid, p, ctx):
    # resultCode, message; same as unbindBracelet (no caller in the app)
    return unbind_bracelet(s, uid, p, ctx)


@api("pension/getHealthInfo")
def get_health_info(s, uid, p, ctx):
    # object{familyId, familyName, memberId, memberName, imgPath, deviceId,
    #  health{name, sex, age, height, weight, medicalHistory, imgPath, bloodType}|null}
    dv = s.device_for(uid, p.get("deviceId"))
    m, f = s.wearer(dv), s.family(dv["familyId"])
    return ok({"familyId": f["familyId"], "familyName": f["familyName"], "memberId": m["memberId"],
               "memberName": s.member_name(m), "imgPath": s.member_img(m), "deviceId": dv["deviceId"],
               "health": s.health_shape(m)})


@api("pension/updateHealthInfo")
def update_health_info(s, uid, p, ctx):
    # resultCode, message; sets the wearer's health record {name, sex, age, medicalHistory, imgPath, bloodType}
    dv = s.device_for(uid, p.get("deviceId"))
    need(p, "name")
    m = s.wearer(dv)
    h = m["health"] or {k: "" for k in HEALTH_KEYS}
    for k in HEALTH_KEYS:
        if k in p:
            h[k] = p[k]
    m["health"] = h
    if not m["userId"]:
        m["memberName"] = h["name"]
    return ok()


@api("pension/getBraceletSetting")
def get_bracelet_setting(s, uid, p, ctx):
    # object{imei, sim, houseId, communityId, buildingId, unitId, communityHealthReport(bool),
    #  indoorMachineReport(bool), fallEnable(bool), pedometerEnable(bool), frequencyStep(int),
    #  stepObjective(int), sleepEnable(bool), sleepPeriodBegin, sleepPeriodEnd ("00000000HHmm00"),
    #  heartrateEnable(bool), frequencyHeartRate(int), thesholdHeartrateH(int), thesholdHeartrateL(int),
    #  frequencyLocation(int), sbpH(str), dbpL(str)}
    dv = s.device_for(uid, p.get("deviceId"))
    o = {"imei": dv["imei"], "sim": dv["sim"], "houseId": dv["houseId"], "communityId": dv["communityId"],
         "buildingId": dv["buildingId"], "unitId": dv["unitId"]}
    o.update(dv["settings"])
    return ok(o)


@api("pension/updateBraceletSetting")
def update_bracelet_setting(s, uid, p, ctx):
    # resultCode, message; any of the setting keys (strings "true"/"false", numbers) and sim
    dv = s.device_for(uid, p.get("deviceId"))
    st = dict(dv["settings"])
    for k, v in p.items():
        if k in BOOL_SETTINGS:
            if str(v).lower() not in ("true", "false"):
                raise Fail(E_PARAM, "%s must be true or false" % k)
            st[k] = str(v).lower() == "true"
        elif k in INT_SETTINGS:
            st[k] = as_int(v, k)
        elif k in STR_SETTINGS:
            if k in ("sbpH", "dbpL"):
                as_int(v, k)
            elif not re.match(r"^\d{14}$", str(v)):
                raise Fail(E_PARAM, "%s must be 14 digits" % k)
            st[k] = str(v)
    if "sim" in p:
        if not re.match(r"^1\d{10}$", p["sim"]):
            raise Fail(E_PARAM, "Invalid SIM number")
        dv["sim"] = p["sim"]
    dv["settings"] = st
    dv["commands"].append({"command": "settings", "time": fmt(now())})
    return ok()


def watch_command(s, uid, p, name):
    dv = s.device_for(uid, p.get("deviceId"))
    if not dv.get("online"):
        raise Fail(E_OFFLINE, "The watch is offline")
    dv["commands"].append({"command": name, "time": fmt(now())})
    return dv


@api("pension/deviceReboot")
def device_reboot(s, uid, p, ctx):
    # resultCode, message; the watch must be online (else 10004)
    watch_command(s, uid, p, "reboot")
    return ok()


@api("pension/deviceReset")
def device_reset(s, uid, p, ctx):
    # resultCode, message; the watch must be online; its settings go back to the defaults
    dv = watch_command(s, uid, p, "reset")
    dv["settings"] = copy.deepcopy(s.config["defaultSettings"])
    return ok()


@api("pension/deviceBindHouse")
def device_bind_house(s, uid, p, ctx):
    # resultCode, message; stores {communityId, buildingId, unitId, houseId} on the watch
    dv = s.device_for(uid, p.get("deviceId"))
    need(p, "houseId")
    for k in ("communityId", "buildingId", "unitId", "houseId"):
        dv[k] = p.get(k, "")
    return ok()


@api("pension/remoteMeasure")
def remote_measure(s, uid, p, ctx):
    # resultCode, message; functionCode "heart_rate" | "blood_pressure": the online watch measures now
    # (its sensor values) and the server records the reading
    dv = s.device_for(uid, p.get("deviceId"))
    code = p.get("functionCode", "")
    if code not in ("heart_rate", "blood_pressure"):
        raise Fail(E_PARAM, "Unknown functionCode")
    if not dv.get("online"):
        raise Fail(E_OFFLINE, "The watch is offline")
    sn = dv["sensor"]
    dv["commands"].append({"command": "measure " + code, "time": fmt(now())})
    if code == "heart_rate":
        s.record_reading(dv, "heart", {"heartrate": int(sn["heartrate"])})
    else:
        s.record_reading(dv, "bp", {"sbp": int(sn["sbp"]), "dbp": int(sn["dbp"])})
    return ok()


# ============================================================================ readings
@api("pension/getBraceletDates")
def get_bracelet_dates(s, uid, p, ctx):
    # object{online(bool), location{lat, lon (strings), address, createTime}|null,
    #  pedometer{pedometer, createTime}|null, sleep{sleepTime (minutes), createTime}|null,
    #  heartrate{heartrate, createTime}|null, bloodPressure{sbp, dbp, createTime}|null}
    #  - the latest of each; numbers as strings, times "yyyy-MM-dd HH:mm:ss"
    dv = s.device_for(uid, p.get("deviceId"))
    did = dv["deviceId"]
    o = {"online": bool(dv.get("online")), "deviceId": did}
    loc = s.last_location(did)
    o["location"] = {"lat": str(loc["lat"]), "lon": str(loc["lon"]), "address": loc["address"],
                     "createTime": fmt(loc["time"])} if loc else None
    for kind, key in (("steps", "pedometer"), ("sleep", "sleep"), ("heart", "heartrate"), ("bp", "bloodPressure")):
        r = s.last(did, kind)
        if r:
            o[key] = {n: str(r[n]) for n in KINDS[kind]}
            o[key]["createTime"] = fmt(r["time"])
        else:
            o[key] = None
    return ok(o)


def range_of(p):
    start = parse_time(p.get("startTime"), datetime.min)
    end = parse_time(p.get("endTime"), datetime.max)
    return start, end


def chart_data(s, uid, p, kind):
    """The chart answers (the chart page and HealthHistory read them):
    object{startTime, endTime, <key>{<key>Data{"yyyy-MM-dd" (newest day first): {<day fields>,
    <key>DayData[{<value fields>, measureTime}] (oldest first)}}}}, every number as an int string.
      pedometer:     pedometerDayTotal (the day's last running total); DayData {pedometer}
      sleep:         sleepDayTotal (minutes); DayData {sleepTime}
      heartrate:     heartrateDayHigh / heartrateDayLow = the watch's thesholdHeartrateH / L,
                     heartrateDayAvg; DayData {heartrate}
      bloodPressure: sbpDayHigh = sbpH, dbpDayLow = dbpL of the watch, sbpDayLow / dbpDayHigh = the
                     data file's bpLimits (a reading inside all four is normal); DayData {sbp, dbp}
    """
    key = {"steps": "pedometer", "sleep": "sleep", "heart": "heartrate", "bp": "bloodPressure"}[kind]
    dv = s.device_for(uid, p.get("deviceId"))
    start, end = range_of(p)
    rows = [r for r in s.readings if r["deviceId"] == dv["deviceId"] and r["kind"] == kind and start <= r["time"] <= end]
    days = {}
    for r in rows:
        days.setdefault(r["time"].strftime("%Y-%m-%d"), []).append(r)
    st = dv["settings"]
    out = {}
    for day in sorted(days, reverse=True):
        rs = days[day]
        data = [dict({n: str(r[n]) for n in KINDS[kind]}, measureTime=fmt(r["time"])) for r in rs]
        if kind == "steps":
            d = {"pedometerDayTotal": str(rs[-1]["pedometer"])}
        elif kind == "sleep":
            d = {"sleepDayTotal": str(sum(r["sleepTime"] for r in rs))}
        elif kind == "heart":
            d = {"heartrateDayHigh": str(st["thesholdHeartrateH"]), "heartrateDayLow": str(st["thesholdHeartrateL"]),
                 "heartrateDayAvg": str(int(round(sum(r["heartrate"] for r in rs) / float(len(rs)))))}
        else:
            d = {"sbpDayHigh": str(st["sbpH"]), "sbpDayLow": str(s.config["bpLimits"]["sbpLow"]),
                 "dbpDayHigh": str(s.config["bpLimits"]["dbpHigh"]), "dbpDayLow": str(st["dbpL"])}
        d[key + "DayData"] = data
        out[day] = d
    return ok({"startTime": p.get("startTime", ""), "endTime": p.get("endTime", ""), key: {key + "Data": out}})


@api("pension/getPedometerData")
def get_pedometer_data(s, uid, p, ctx):
    # see chart_data: object{startTime, endTime, pedometer{pedometerData{day: {...}}}}
    return chart_data(s, uid, p, "steps")


@api("pension/getSleepData")
def get_sleep_data(s, uid, p, ctx):
    # see chart_data: object{startTime, endTime, sleep{sleepData{day: {...}}}}
    return chart_data(s, uid, p, "sleep")


@api("pension/getHeartrateData")
def get_heartrate_data(s, uid, p, ctx):
    # see chart_data: object{startTime, endTime, heartrate{heartrateData{day: {...}}}}
    return chart_data(s, uid, p, "heart")


@api("pension/getBloodPressureData")
def get_blood_pressure_data(s, uid, p, ctx):
    # see chart_data: object{startTime, endTime, bloodPressure{bloodPressureData{day: {sbpDayHigh,
    # sbpDayLow, dbpDayHigh, dbpDayLow, bloodPressureDayData[{sbp, dbp, measureTime}]}}}}
    return chart_data(s, uid, p, "bp")


@api("pension/getLocationData")
def get_location_data(s, uid, p, ctx):
    # object{location[{lat, lon (numbers), address, locationTime "yyyy-MM-dd HH:mm:ss"}], total} - newest
    # first, within startTime..endTime (either may be absent), paged (pageIndex "0" = first page)
    dv = s.device_for(uid, p.get("deviceId"))
    start, end = range_of(p)
    rows = [r for r in reversed(s.locations) if r["deviceId"] == dv["deviceId"] and start <= r["time"] <= end]
    part, _, _, _ = page(rows, p)
    return ok({"total": len(rows), "location": [{"lat": r["lat"], "lon": r["lon"], "address": r["address"],
                                                 "locationTime": fmt(r["time"])} for r in part]})


# ============================================================================ SOS / family numbers
@api("pension/getFamilyNumber")
def get_family_number(s, uid, p, ctx):
    # resultCode, message, items[{seqid(int), name, phoneNumber, dialFlag(bool), priority}] (top level)
    dv = s.device_for(uid, p.get("deviceId"))
    return ok(items=sorted([dict(n) for n in dv["numbers"]], key=lambda n: n["seqid"]))


@api("pension/updateFamilyNumber")
def update_family_number(s, uid, p, ctx):
    # resultCode, message; sets the number in slot seqid (1..10), or clears it with clear "true"
    dv = s.device_for(uid, p.get("deviceId"))
    seq = as_int(p.get("seqid"), "seqid")
    if not 1 <= seq <= s.config["maxFamilyNumbers"]:
        raise Fail(E_PARAM, "seqid must be 1..%d" % s.config["maxFamilyNumbers"])
    rest = [n for n in dv["numbers"] if n["seqid"] != seq]
    if str(p.get("clear", "false")).lower() == "true":
        if len(rest) == len(dv["numbers"]):
            raise Fail(E_PARAM, "No number in this place")
        dv["numbers"] = rest
        return ok()
    need(p, "name", "phoneNumber")
    if not p["phoneNumber"].isdigit():
        raise Fail(E_PARAM, "The phone number must be digits")
    rest.append({"seqid": seq, "name": p["name"], "phoneNumber": p["phoneNumber"],
                 "dialFlag": str(p.get("dialFlag", "false")).lower() == "true", "priority": p.get("priority", "1")})
    dv["numbers"] = sorted(rest, key=lambda n: n["seqid"])
    return ok()


# ============================================================================ notices (alarms)
def notice_shape(n):
    # {wristNoticeId, noticeType ("3" SOS, "4" fall, "5"/"6" heart rate, "7"/"8" blood pressure,
    #  "9" low battery, "10" reminder confirmed), noticeTitle, noticeText, createTime, deviceId,
    #  communityId, readCount(int), topFlag, location (a string holding JSON {lat, lon, address})}
    o = {k: v for k, v in n.items() if k != "time"}
    o["createTime"] = fmt(n["time"])
    return o


def notice_page(s, rows, p):
    part, idx, size, total = page(list(reversed(rows)), p)
    return ok(items=[notice_shape(n) for n in part], pageIndex=idx, pageSize=size, pageTotal=total,
              itemTotal=len(rows))


@api("notice/getWristNotice")
def get_wrist_notice(s, uid, p, ctx):
    # resultCode, message, pageIndex, pageSize, pageTotal, itemTotal, items[notice] - newest first,
    # pageIndex 1-based
    dv = s.device_for(uid, p.get("deviceId"))
    return notice_page(s, [n for n in s.notices if n["deviceId"] == dv["deviceId"]], p)


@api("notice/getAllNotice")
def get_all_notice(s, uid, p, ctx):
    # as getWristNotice, for all watches of the user's families (no caller in the app)
    fams = {f["familyId"] for f in s.user_families(uid)}
    devs = {d["deviceId"] for d in s.devices.values() if d.get("familyId") in fams}
    return notice_page(s, [n for n in s.notices if n["deviceId"] in devs], p)


@api("notice/getWristNoticeById")
def get_wrist_notice_by_id(s, uid, p, ctx):
    # resultCode, message, object{notice}; reading it counts in readCount
    n = next((n for n in s.notices if n["wristNoticeId"] == p.get("wristNoticeId")), None)
    if not n:
        raise Fail(E_PARAM, "No such notice")
    s.device_for(uid, n["deviceId"])
    n["readCount"] += 1
    return ok(notice_shape(n))


# ============================================================================ voice reminders
def alert_shape(a, dv):
    # {alertId (the type's id, "" for a custom text), name, alertType(int 0 repeat / 1 once),
    #  alertTime ("WWWWWWW+HH+mm+" | "yyyyMMddHHmmss"), cycle(int 1 repeat / 2 once), seqId(int 1..3),
    #  deviceId, sound ("default" or the URL of the recorded amr file)}
    return {"alertId": a["alertId"], "name": a["name"], "alertType": a["alertType"], "alertTime": a["alertTime"],
            "cycle": a["cycle"], "seqId": a["seqId"], "deviceId": dv["deviceId"], "sound": a.get("sound", "default")}


@api("pension/wristAlert/getWristAlert")
def get_wrist_alert(s, uid, p, ctx):
    # object[alert] sorted by seqId
    dv = s.device_for(uid, p.get("deviceId"))
    return ok([alert_shape(a, dv) for a in sorted(dv["alerts"], key=lambda a: a["seqId"])])


@api("pension/wristAlert/addWristAlert")
def add_wrist_alert(s, uid, p, ctx):
    # multipart {amrFile?(file), deviceId, name, alertType, alertTime, cycle, seqId, alertId}:
    # resultCode, message; sets the reminder in slot seqId (adds or replaces); a new amrFile becomes its
    # sound, otherwise a replaced reminder keeps its sound
    dv = s.device_for(uid, p.get("deviceId"))
    need(p, "name", "alertTime", "seqId")
    seq = as_int(p["seqId"], "seqId")
    if not 1 <= seq <= s.config["maxWristAlerts"]:
        raise Fail(E_PARAM, "seqId must be 1..%d" % s.config["maxWristAlerts"])
    atype = as_int(p.get("alertType", "0"), "alertType")
    if atype == 0 and not re.match(r"^[01]{7}\+\d{2}\+\d{2}\+$", p["alertTime"]) or \
            atype == 1 and not re.match(r"^\d{14}$", p["alertTime"]) or atype not in (0, 1):
        raise Fail(E_PARAM, "Invalid alert time")
    old = next((a for a in dv["alerts"] if a["seqId"] == seq), None)
    sound = old.get("sound", "default") if old else "default"
    f = ctx["files"].get("amrFile")
    if f:
        sound = store_file(s, ctx, "amr", f)["filePath"]
    dv["alerts"] = [a for a in dv["alerts"] if a["seqId"] != seq] + [{
        "alertId": p.get("alertId", ""), "name": p["name"], "alertType": atype, "alertTime": p["alertTime"],
        "cycle": as_int(p.get("cycle") or (1 if atype == 0 else 2), "cycle"), "seqId": seq, "sound": sound}]
    dv["commands"].append({"command": "alert %d" % seq, "time": fmt(now())})
    return ok()


@api("pension/wristAlert/deleteWristAlert")
def delete_wrist_alert(s, uid, p, ctx):
    # resultCode, message; removes the reminder in slot seqId
    dv = s.device_for(uid, p.get("deviceId"))
    seq = as_int(p.get("seqId"), "seqId")
    if not any(a["seqId"] == seq for a in dv["alerts"]):
        raise Fail(E_PARAM, "No reminder in this place")
    dv["alerts"] = [a for a in dv["alerts"] if a["seqId"] != seq]
    return ok()


@api("pension/wristAlert/getWristAlertType")
def get_wrist_alert_type(s, uid, p, ctx):
    # object[{alertId, alertName, alertValue ("" or choices joined by "#")}]
    return ok([dict(t) for t in s.alert_types])


# ============================================================================ files
def store_file(s, ctx, file_type, f):
    name = f["filename"] or "file"
    ext = os.path.splitext(name)[1].lower()
    if not re.match(r"^\.[a-z0-9]{1,5}$", ext):
        ext = ""
    fid = uuid.uuid4().hex[:16]
    # also written to the cloud stand-in's files/upload/, so fileUrl + halfPath shows it there too
    half = "upload/%s%s" % (fid, ext)
    os.makedirs(os.path.join(HERE, "files", "upload"), exist_ok=True)
    with open(os.path.join(HERE, "files", half), "wb") as out:
        out.write(f["data"])
    guessed = mimetypes.guess_type(name)[0]
    s.files[half] = {"data": f["data"], "contentType": guessed or f["contentType"] or "application/octet-stream",
                     "name": name}
    return {"fileId": fid, "halfPath": half, "filePath": "http://%s/files/%s" % (ctx["host"], half),
            "fileName": name}


@api("files/upload")
def upload(s, uid, p, ctx):
    # multipart {file, fileType}: resultCode, message, object{fileId, filePath (full URL on the host
    # that was asked), halfPath ("upload/<fileId><ext>", the part after /files/ on this host and on the
    # cloud stand-in), fileName}; GET filePath serves the bytes back
    f = ctx["files"].get("file")
    if not f or not f["data"]:
        raise Fail(E_PARAM, "file is required")
    return ok(store_file(s, ctx, p.get("fileType", "0"), f))


# ============================================================================ watch stand-in (admin)
def admin(s, path, p, ctx):
    if path == "reset":
        s.load()
        return ok()
    if path == "state":
        return ok(json.loads(json.dumps({
            "users": s.users, "families": s.families, "members": s.members, "devices": s.devices,
            "readings": s.readings[-200:], "locations": s.locations[-200:], "notices": s.notices,
            "invitations": s.invitations, "files": sorted(s.files)}, default=str)))
    if path == "pushes":
        return ok(s.pushes)
    dv = s.find_device(p.get("imei") or p.get("deviceId"))
    if path == "reading":
        kind = p.get("kind", "")
        if kind not in KINDS:
            raise Fail(E_PARAM, "kind must be one of %s" % ", ".join(KINDS))
        vals = p.get("values")
        vals = vals if isinstance(vals, list) else str(vals or "").split()
        if len(vals) != len(KINDS[kind]):
            raise Fail(E_PARAM, "%s needs %d value(s)" % (kind, len(KINDS[kind])))
        r = s.record_reading(dv, kind, {n: as_int(v, n) for n, v in zip(KINDS[kind], vals)},
                             parse_time(p.get("time")))
        return ok(json.loads(json.dumps(r, default=str)))
    if path == "location":
        try:
            lat, lon = float(p.get("lat")), float(p.get("lon"))
        except (TypeError, ValueError):
            raise Fail(E_PARAM, "lat and lon must be numbers")
        r = {"deviceId": dv["deviceId"], "lat": lat, "lon": lon, "time": parse_time(p.get("time")) or now(),
             "address": p.get("address") or "%.5f, %.5f" % (lat, lon)}
        s.locations.append(r)
        s.locations.sort(key=lambda x: x["time"])
        dv["online"] = True
        return ok(json.loads(json.dumps(r, default=str)))
    if path == "alarm":
        t = as_int(p.get("type"), "type")
        return ok(notice_shape(s.add_notice(dv, t, p.get("text") or None)))
    if path == "online":
        dv["online"] = str(p.get("online", "true")).lower() in ("true", "1", "on", "yes")
        return ok({"deviceId": dv["deviceId"], "online": dv["online"]})
    if path == "sensor":
        for k in ("heartrate", "sbp", "dbp"):
            if p.get(k) not in (None, ""):
                dv["sensor"][k] = as_int(p[k], k)
        return ok(dict(dv["sensor"]))
    raise Fail(E_PARAM, "unknown admin command")


# ============================================================================ HTTP
def parse_multipart(ctype, body):
    msg = BytesParser(policy=policy.HTTP).parsebytes(
        b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
    fields, files = {}, {}
    for part in msg.iter_parts():
        name = part.get_param("name", header="content-disposition")
        if not name:
            continue
        data = part.get_payload(decode=True) or b""
        filename = part.get_filename()
        if filename is not None:
            files[name] = {"filename": filename, "data": data, "contentType": part.get_content_type()}
        else:
            fields[name] = data.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    server_version = "HealthStandIn/1.0"
    protocol_version = "HTTP/1.1"

    def log_message(self, f, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, obj, code=200):
        self.send(code, json.dumps(obj, ensure_ascii=False, separators=(",", ":")).encode("utf-8"),
                  "application/json;charset=utf-8")

    def host(self):
        return self.headers.get("Host") or "health.example:%d" % self.server.server_address[1]

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        port = self.server.server_address[1]
        if port == CHART_PORT:
            if path == "/chart/chart.html":
                with open(CHART_FILE, "rb") as f:
                    body = f.read()
                log("%s GET %s" % (self.host(), path))
                return self.send(200, body, "text/html;charset=utf-8")
            return self.send(404, b"not found", "text/plain")
        if path.startswith("/files/"):
            f = STATE.files.get(urllib.parse.unquote(path[len("/files/"):]))
            log("%s GET %s -> %s" % (self.host(), path, 200 if f else 404))
            if not f:
                return self.send(404, b"not found", "text/plain")
            return self.send(200, f["data"], f["contentType"])
        return self.handle_api("GET", path, b"")

    def do_POST(self):
        path = urllib.parse.urlparse(self.path).path
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n) if n else b""
        if self.server.server_address[1] == CHART_PORT:
            return self.send(404, b"not found", "text/plain")
        return self.handle_api("POST", path, body)

    def handle_api(self, method, path, body):
        query = dict(urllib.parse.parse_qsl(urllib.parse.urlparse(self.path).query))
        ctype = self.headers.get("Content-Type") or ""
        params, files = dict(query), {}
        try:
            if ctype.startswith("multipart/"):
                fields, files = parse_multipart(ctype, body)
                params.update(fields)
            elif ctype.startswith("application/x-www-form-urlencoded"):
                params.update(urllib.parse.parse_qsl(body.decode("utf-8")))
            elif body.strip():
                data = json.loads(body.decode("utf-8"))
                if isinstance(data, dict):
                    params.update({k: v if isinstance(v, (dict, list)) or v is None else str(v)
                                   for k, v in data.items() if v is not None})
        except (ValueError, UnicodeDecodeError):
            return self.reply(method, path, params, {"resultCode": E_PARAM, "message": "Bad request body"})
        ctx = {"files": files, "host": self.host()}
        with STATE.lock:
            try:
                if path.startswith("/admin/"):
                    res = admin(STATE, path[len("/admin/"):], params, ctx)
                else:
                    key = path[len("/icloud/app/"):] if path.startswith("/icloud/app/") else \
                        path[len("/icloud/"):] if path == "/icloud/files/upload" else None
                    fn = HANDLERS.get(key)
                    if not fn:
                        return self.reply(method, path, params, {"resultCode": "10404", "message": "Not found"}, 404)
                    # uploads carry only the file and fileType (NetWorkUtils.postMultyBody)
                    if key != "files/upload" and (not str(params.get("token") or "").strip()
                                                  or not str(params.get("userId") or "").strip()):
                        raise Fail(E_LOGIN, "Please log in")
                    res = fn(STATE, str(params.get("userId") or ""), params, ctx)
            except Fail as e:
                res = {"resultCode": e.code, "message": e.message}
            except Exception as e:  # a fault of the stand-in: answer it rather than drop the connection
                log("error in %s: %s\n%s" % (path, e, traceback.format_exc()))
                res = {"resultCode": "10500", "message": "Server error"}
        return self.reply(method, path, params, res)

    def reply(self, method, path, params, res, code=200):
        shown = {k: (v if len(str(v)) < 40 else str(v)[:37] + "...") for k, v in params.items() if k != "token"}
        log("%s %s %s %s -> %s %s" % (self.host(), method, path, json.dumps(shown, ensure_ascii=False),
                                      res.get("resultCode"), "" if res.get("resultCode") == OK else res.get("message")))
        self.send_json(res, code)


class Server(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    global STATE
    STATE = State(DATA_FILE)
    servers = []
    try:
        for port in API_PORTS + (CHART_PORT,):
            servers.append(Server(("127.0.0.1", port), Handler))
    except OSError as e:
        log("cannot listen: %s" % e)
        for srv in servers:
            srv.server_close()
        return 1
    for srv in servers:
        threading.Thread(target=srv.serve_forever, daemon=True).start()
    log("health stand-in listening on 127.0.0.1:%s (API: health.example, api.example, test.health.example), "
        "%d (chart page: chart-host.example)" % (",".join(map(str, API_PORTS)), CHART_PORT))
    stop = threading.Event()
    for sig in (signal.SIGTERM, signal.SIGINT):
        signal.signal(sig, lambda *a: stop.set())
    while not stop.wait(1):
        pass
    for srv in servers:
        srv.shutdown()
        srv.server_close()
    log("health stand-in stopped")
    return 0


if __name__ == "__main__":
    sys.exit(main())
