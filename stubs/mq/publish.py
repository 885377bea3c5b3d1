#!/usr/bin/env python3
"""Stands in for the cloud server's publisher on the RabbitMQ broker (stubs/mq/setup.sh).

Sends one message {"code": CODE, "value": VALUE} to exchange direct_exchange with routing key 123456
in virtual host securityprotection, where the app's RabbitMqConnect has bound its queue
vdp.app.icloud.<userId>. CODE is pushNotifivation, pushExpenses or pushAlarmInfo; VALUE is the JSON
object of NotificationBean, ExpensesBean or PushAlarmInfoBean. Goes through the broker's management
API on 127.0.0.1:15672 (Python standard library only).

Usage:  publish.py pushNotifivation '{"communityId":"1","noticeTitle":"Water","noticeText":"Off at 9"}'
Prints "routed" when a queue took the message, "not routed" when none is bound.
From Python: publish(code, value_dict) returns True when routed.
"""
import base64
import json
import sys
import urllib.request

API = "http://127.0.0.1:15672/api/exchanges/securityprotection/direct_exchange"
AUTH = "Basic " + base64.b64encode(b"security-protection:YOUR_MQ_PASSWORD").decode()


def _call(method, url, body):
    req = urllib.request.Request(url, json.dumps(body).encode("utf-8"), method=method,
                                 headers={"Authorization": AUTH, "Content-Type": "application/json"})
    with urllib.request.urlopen(req, timeout=10) as resp:
        text = resp.read().decode("utf-8")
        return json.loads(text) if text else None


def publish(code, value):
    # Declared as RabbitMqConnect declares it (direct, not durable), so either side may come first.
    _call("PUT", API, {"type": "direct", "durable": False, "auto_delete": False})
    message = json.dumps({"code": code, "value": value}, ensure_ascii=False)
    answer = _call("POST", API + "/publish", {"properties": {}, "routing_key": "123456",
                                              "payload": message, "payload_encoding": "string"})
    return answer["routed"]


if __name__ == "__main__":
    if len(sys.argv) != 3:
        sys.exit(__doc__)
    print("routed" if publish(sys.argv[1], json.loads(sys.argv[2])) else "not routed")
