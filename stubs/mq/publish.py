#!/usr/bin/env python3
"""Stands in for the cloud server's publisher on the RabbitMQ broker (stubs/mq/setup.sh).

Sends one message {"code": CODE, "value": VALUE} to the queue vdp.app.icloud.<USER_ID> that the app's
RabbitMqConnect declares for the logged-in user USER_ID, through the default exchange of virtual host
securityprotection (it routes by queue name). CODE is pushNotifivation, pushExpenses or pushAlarmInfo;
VALUE is the JSON object of NotificationBean, ExpensesBean or PushAlarmInfoBean. Goes through the
broker's management API on 127.0.0.1:15672 (Python standard library only).

Usage:  publish.py u1001 pushNotifivation '{"communityId":"1","noticeTitle":"Water","noticeText":"Off at 9"}'
Prints "routed" when the user's queue took the message, "not routed" when the user has none.
From Python: publish(user_id, code, value_dict) returns True when routed.
"""
import base64
import json
import sys
import urllib.request

API = "http://127.0.0.1:15672/api/exchanges/securityprotection/amq.default"
AUTH = "Basic " + base64.b64encode(b"security-protection:YOUR_MQ_PASSWORD").decode()


def _call(method, url, body):
    req = urllib.request.Request(url, json.dumps(body).encode("utf-8"), method=method,
                                 headers={"Authorization": AUTH, "Content-Type": "application/json"})
    with urllib.request.urlopen(req, timeout=10) as resp:
        text = resp.read().decode("utf-8")
        return json.loads(text) if text else None


def publish(user_id, code, value):
    message = json.dumps({"code": code, "value": value}, ensure_ascii=False)
    answer = _call("POST", API + "/publish", {"properties": {}, "routing_key": "vdp.app.icloud." + user_id,
                                              "payload": message, "payload_encoding": "string"})
    return answer["routed"]


if __name__ == "__main__":
    if len(sys.argv) != 4:
        sys.exit(__doc__)
    print("routed" if publish(sys.argv[1], sys.argv[2], json.loads(sys.argv[3])) else "not routed")
