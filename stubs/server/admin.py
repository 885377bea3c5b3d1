#!/usr/bin/env python3
"""The property office's side of the cloud server stand-in (cloud_server.py), from the command line.

  admin.py code ACCOUNT                           the verification code last sent to ACCOUNT
  admin.py notice COMMUNITY_ID TITLE TEXT [ATTACHMENT]   post a notice
  admin.py payment HOUSE_ID MONEY MONTH [DETAILS] [STATE]  a payment notice (state 0 unpaid, 1 paid, 2 overdue)
  admin.py alarm HOUSE_ID WARN_TYPE_ID [DEFENCE_NO] [DETECTOR_STATE]  an alarm of the house's detectors
           (notice, payment and alarm also reach the app through the broker stand-in, stubs/mq)
  admin.py repair-reply REPAIR_ID TEXT [--finish]  answer a repair request (in process, or finished)
  admin.py suggestion-reply SUGGESTION_ID TEXT     answer a suggestion or complaint
  admin.py review HOUSE_USER_ID STATE              review a house binding (1 approve, 2 refuse)
  admin.py qr COMMUNITY_ID                         the text of the community's QR code, which the app's house
           scan reads (AddHouseActivity): Base64 of "Type=CommunityInfo;Value=<id>", AES-encrypted with its key
  admin.py push ACCOUNT PAYLOAD                    push a transparent message ("login", "video") to the user's phone
  admin.py notify ACCOUNT TITLE CONTENT            push a notification to the user's phone
  admin.py call DEVICE_ID ACCOUNT [RING_SECONDS]   a visitor presses the door's button for ACCOUNT
           (the call rings on the phone until answered, refused or RING_SECONDS, default 30, pass)
  admin.py hangup DEVICE_ID|CALL_ID                the visitor leaves: the door ends its call
  admin.py calls [DEVICE_ID]                       what the doors did: each call, whether it was
           answered (by which rooms), the door opened during it, and who ended it and why
  admin.py reset                                   reload cloud_data.json
  admin.py state                                   print the whole state
Server: CLOUD_ADMIN_URL, default http://127.0.0.1:8090. Python 3 standard library only.
"""
import json
import os
import sys
import urllib.parse
import urllib.request
import base64

import aes

BASE = os.environ.get('CLOUD_ADMIN_URL', 'http://127.0.0.1:8090')
QR_KEY = b'YOUR_AES_KEY_16B'   # the key AddHouseActivity decrypts community codes with


def call(job, **fields):
    if job in ('code', 'state', 'calls'):
        req = urllib.request.Request(BASE + '/admin/' + job + '?' + urllib.parse.urlencode(fields))
    else:
        req = urllib.request.Request(BASE + '/admin/' + job, json.dumps(fields).encode('utf-8'),
                                     {'Content-Type': 'application/json'})
    with urllib.request.urlopen(req, timeout=10) as r:
        return json.loads(r.read().decode('utf-8'))


def main(argv):
    if not argv:
        sys.exit(__doc__)
    job, a = argv[0], argv[1:] + [None] * 5
    if job == 'code':
        answer = call('code', account=a[0])
    elif job == 'notice':
        answer = call('notice', communityId=a[0], title=a[1], text=a[2], attachment=a[3] or '')
    elif job == 'payment':
        answer = call('payment', houseId=a[0], money=a[1], month=a[2], details=a[3] or '', state=a[4] or '0')
    elif job == 'alarm':
        answer = call('alarm', houseId=a[0], warnTypeId=a[1], defenceNo=a[2] or '1', detectorState=a[3] or '0')
    elif job == 'repair-reply':
        answer = call('repairReply', repairId=a[0], info=a[1], finish='1' if a[2] == '--finish' else '')
    elif job == 'suggestion-reply':
        answer = call('suggestionReply', suggestionId=a[0], info=a[1])
    elif job == 'review':
        answer = call('review', houseUserId=a[0], state=a[1])
    elif job == 'push':
        answer = call('push', account=a[0], type='transmit', payload=a[1])
    elif job == 'notify':
        answer = call('push', account=a[0], type='notification', title=a[1], content=a[2])
    elif job == 'qr':
        known = any(c['communityId'] == a[0] for c in call('state')['state']['communities'])
        if not known:
            sys.exit('no such community: %s' % a[0])
        print(base64.b64encode(aes.encrypt_ecb(QR_KEY, ('Type=CommunityInfo;Value=%s' % a[0]).encode('ascii'))).decode())
        return 0
    elif job == 'call':
        answer = call('call', deviceId=a[0], account=a[1], ringSeconds=a[2] or '')
    elif job == 'hangup':
        answer = call('hangup', **{'callId' if (a[0] or '').startswith('call') else 'deviceId': a[0]})
    elif job == 'calls':
        answer = call('calls', **({'deviceId': a[0]} if a[0] else {}))
    elif job in ('reset', 'state'):
        answer = call(job)
    else:
        sys.exit(__doc__)
    print(answer.get('code') if job == 'code' and 'code' in answer else json.dumps(answer, ensure_ascii=False, indent=1))
    return 0 if answer.get('resultCode') == '10000' else 1


if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
