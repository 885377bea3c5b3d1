#!/usr/bin/env python3
"""Stands in for the residents' intercom cloud server (the hosts cloud.example and
test.cloud.example of src/main/assets/server_config.xml), which can't be had.

Serves on 127.0.0.1:8090 (CLOUD_PORT):
  POST /cloud/<field>   every request URL of the server config: JSON body (multipart for
                        addRepairInfoUrl), JSON answer {"resultCode": "10000" | error, "message", ...}
  GET  /files/<path>    the file server: seeded and uploaded files under files/ (repair pictures go
                        to files/upload/; the health upload is to store there too, as <halfPath>)
  GET  /push/poll?clientId=ID
                        the push queue of one phone: waits up to 1 s, answers
                        {"resultCode":"10000","object":[{"type":"transmit","payload":..} |
                        {"type":"notification","title":..,"content":..}]}
  POST /talk/<op>       the door stations' side of intercom calls (the app's CloudInterfaceImpl):
                        poll (waits up to 1 s for the user's call events: {"event":"call",
                        "callId","dest","seconds"} | {"event":"hangup","callId","reason"}), monitor,
                        pick, unlock, hangup; JSON with token and userId like /cloud/
  GET  /admin/calls[?deviceId=D]   the doors' calls: who, answered, unlocked, ended by whom and why
  GET  /admin/code?account=A   the last verification code sent to A (SMS and e-mail are outside)
  GET  /admin/state            the whole state, and the temporary unlock passwords
  POST /admin/<job>     the property office's side: notice, payment, alarm (these three also go to
                        the app through the broker stand-in, stubs/mq/publish.py, when it runs: to
                        the users with an approved house in the notice's community, or in the house),
                        repairReply, suggestionReply, review, push, reset, and the doors: call (a
                        visitor presses the door button: the call rings on the resident's phone,
                        which the server wakes with the push "video"), hangup (see admin.py)
State lives in memory, loaded from cloud_data.json (CLOUD_DATA) at start and on reset.
Python 3 standard library only.
"""
import email.parser
import email.policy
import json
import mimetypes
import os
import random
import re
import secrets
import sys
import threading
import time
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

sys.path.append(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'mq'))

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.environ.get('CLOUD_DATA', os.path.join(HERE, 'cloud_data.json'))
FILES = os.path.join(HERE, 'files')
UPLOAD = os.path.join(FILES, 'upload')
PORT = int(os.environ.get('CLOUD_PORT', '8090'))

# Result codes; the app's AppMessage has a text for each.
OK = '10000'
E_PARAM = '10001'            # a required field is missing
E_TOKEN = '10002'            # not logged in, or the session ended
E_NO_ACCOUNT = '10003'       # no such account
E_PASSWORD = '10004'         # wrong password
E_EXISTS = '10005'           # the account is already registered
E_CODE = '10006'             # wrong verification code
E_CODE_EXPIRED = '10007'     # no code was sent, or it expired
E_CLOCK = '10008'            # the clock of the SMS request is unknown or expired
E_PHONE = '10009'            # not a phone number
E_PLACE = '10010'            # no such community, building or unit
E_DEVICE = '10011'           # no such device (or not bound to the user)
E_DEVICE_BOUND = '10012'     # the device is already bound
E_HOUSE = '10013'            # no such house or house binding
E_PERSON = '10014'           # no such person or contact
E_PERMISSION = '10015'       # the user may not do that
E_RECORD = '10016'           # no such notice, repair, suggestion or record
E_NOT_APPROVED = '10017'     # the house binding is not approved yet
E_OFFLINE = '10018'          # the device is offline
E_FILE = '10019'             # no such file
E_EMAIL = '10050'            # not an e-mail address
E_EMAIL_EXISTS = '10051'     # the e-mail address is already registered
E_HOUSE_BOUND = '11000'      # this person is already bound to the house

CODE_SECONDS = 600
CLOCK_SECONDS = 300
EMAIL_RE = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')

lock = threading.RLock()
push_cond = threading.Condition(lock)
state = {}
sessions = {}      # token -> {"userId", "clientId"}
codes = {}         # account -> (code, time)
clocks = {}        # clock -> time
passwords = []     # temporary unlock passwords
push_queues = {}   # clientId -> [message]
talk_events = {}   # userId -> [call event]
counter = [int(time.time()) % 100000 * 10]


def log(text):
    print(time.strftime('%H:%M:%S ') + text, flush=True)


def load():
    with lock:
        state.clear()
        state.update(json.load(open(DATA, encoding='utf-8')))
        sessions.clear(), codes.clear(), clocks.clear(), passwords.clear(), push_queues.clear(), talk_events.clear()
    os.makedirs(UPLOAD, exist_ok=True)


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def new_id(prefix):
    counter[0] += 1
    return '%s%d' % (prefix, counter[0])


class Err(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


def req(p, *names):
    for n in names:
        if not p.get(n):
            raise Err(E_PARAM, 'missing ' + n)


def find(table, **kv):
    for row in state[table]:
        if all(row.get(k) == v for k, v in kv.items()):
            return row
    return None


def page(rows, p):
    index, size = int(p.get('pageIndex') or 1), int(p.get('pageSize') or 20)
    return rows[(index - 1) * size:index * size]


def newest(rows, key):
    return sorted(rows, key=lambda r: r.get(key, ''), reverse=True)


def oldest(rows, key):
    """Records go oldest first: the app's record list shows them from the end."""
    return sorted(rows, key=lambda r: r.get(key, ''))


# ---- places ----

def place(house_id):
    """(community, building, unit, house) of a house id, or Err."""
    for c in state['communities']:
        for b in c['buildings']:
            for u in b['units']:
                for h in u['houses']:
                    if h['houseId'] == house_id:
                        return c, b, u, h
    raise Err(E_HOUSE, 'no such house')


def community(cid):
    c = find('communities', communityId=cid)
    if not c:
        raise Err(E_PLACE, 'no such community')
    return c


def child(rows, key, value):
    for r in rows:
        if r[key] == value:
            return r
    raise Err(E_PLACE, 'no such building or unit')


def house_info(hu):
    c, b, u, h = place(hu['houseId'])
    person = find('persons', personId=hu['personId']) or {}
    return {'buildingId': b['buildId'], 'buildingName': b['buildName'], 'cardId': person.get('idCard', ''),
            'communityId': c['communityId'], 'communityName': c['communityName'], 'email': person.get('email', ''),
            'facePath': person.get('facePath', ''), 'houseId': h['houseId'], 'houseName': h['houseName'],
            'houseUserId': hu['houseUserId'], 'phoneNo': person.get('telephone', ''), 'sex': person.get('sex', ''),
            'state': hu['state'], 'unitId': u['unitId'], 'unitName': u['unitName'],
            'userName': person.get('name', ''), 'userTypeId': hu['userTypeId']}


def house_person(hu, detail=False):
    person = find('persons', personId=hu['personId']) or {}
    row = {'appUserId': hu.get('appUserId', ''), 'email': person.get('email', ''), 'facePath': person.get('facePath', ''),
           'houseUserId': hu['houseUserId'], 'idCard': person.get('idCard', ''), 'name': person.get('name', ''),
           'peopleId': '', 'personId': hu['personId'], 'phoneNo': person.get('telephone', ''),
           'sex': person.get('sex', ''), 'state': hu['state'], 'type': hu['userTypeId']}
    if detail:
        row['telephone'] = row['phoneNo']
    return row


def my_bindings(user, approved=False):
    return [hu for hu in state['houseUsers']
            if hu.get('appUserId') == user['userId'] and (not approved or hu['state'] == '1')]


def is_owner(user, house_id):
    return any(hu['houseId'] == house_id and hu['userTypeId'] == '0' for hu in my_bindings(user, True))


def binding(house_user_id):
    hu = find('houseUsers', houseUserId=house_user_id)
    if not hu:
        raise Err(E_HOUSE, 'no such house binding')
    return hu


def device_row(du):
    d = find('devices', deviceId=du['deviceId'])
    c = find('communities', communityId=d['communityId'])
    return {'buildingName': d.get('buildingName', ''), 'unitName': d.get('unitName', ''), 'deviceName': d['deviceName'],
            'deviceTypeName': d['deviceTypeName'], 'communityName': c['communityName'], 'deviceId': d['deviceId'],
            'deviceUserId': du['deviceUserId'], 'key': d['key'], 'online': d['online'], 'selectState': 0}


def my_device(user, device_id):
    du = find('deviceUsers', deviceId=device_id, userId=user['userId'])
    if not du:
        raise Err(E_DEVICE, 'no such device')
    return du


def opens(device, house_id):
    c, b, u, h = place(house_id)
    return (device['communityId'] == c['communityId'] and device.get('buildId') in ('', None, b['buildId'])
            and device.get('unitId') in ('', None, u['unitId']))


# ---- push ----

def push(client_id, message):
    if client_id:
        with push_cond:
            push_queues.setdefault(client_id, []).append(message)
            push_cond.notify_all()
        log('push to %s: %s' % (client_id, json.dumps(message, ensure_ascii=False)))


def client_of(user_id):
    return next((s['clientId'] for s in sessions.values() if s['userId'] == user_id and s.get('clientId')), None)


def residents(house_ids):
    """The users with an approved binding to one of the houses."""
    return sorted({hu['appUserId'] for hu in state['houseUsers']
                   if hu['houseId'] in house_ids and hu['state'] == '1' and hu.get('appUserId')})


def mq(users, code, value):
    """Publishes {"code", "value"} on the broker stand-in (stubs/mq), when it runs, to each user's queue."""
    def send():
        for uid in users:
            try:
                import publish
                log('mq %s to %s: %s' % (code, uid, 'routed' if publish.publish(uid, code, value) else 'not routed'))
            except Exception as e:
                log('mq %s to %s not sent: %s' % (code, uid, e))
    threading.Thread(target=send, daemon=True).start()


# ---- requests of the app ----

ROUTES = {}


def route(*names, auth=True):
    def deco(f):
        for n in names:
            ROUTES[n] = (f, auth)
        return f
    return deco


@route('logInUrl', auth=False)
def login(p, user):
    req(p, 'account', 'password')
    acc = find('accounts', account=p['account'])
    if not acc:
        raise Err(E_NO_ACCOUNT, 'account not registered')
    if acc['password'] != p['password']:
        raise Err(E_PASSWORD, 'wrong password')
    for token, s in list(sessions.items()):
        if s['userId'] == acc['userId']:
            del sessions[token]
            if s.get('clientId') and s['clientId'] != p.get('clientId'):
                push(s['clientId'], {'type': 'transmit', 'payload': 'login'})
    token = secrets.token_hex(16)
    sessions[token] = {'userId': acc['userId'], 'clientId': p.get('clientId')}
    log('login %s (client %s)' % (acc['account'], p.get('clientId')))
    return {'object': {'userId': acc['userId'], 'token': token, 'account': acc['account']}}


@route('loginByAppId')
def refresh_login(p, user):
    if p.get('clientId'):
        sessions[p['token']]['clientId'] = p['clientId']
    return {'object': {'userId': user['userId'], 'token': p['token'], 'account': user['account']}}


@route('loginOutUrl')
def logout(p, user):
    sessions.pop(p['token'], None)
    log('logout %s' % user['account'])
    return {}


@route('clockUrl', auth=False)
def clock(p, user):
    value = secrets.token_hex(8)
    clocks[value] = time.time()
    return {'clock': value}


def send_code(account, how):
    code = '%06d' % random.randint(0, 999999)
    codes[account] = (code, time.time())
    log('%s to %s: verification code %s' % (how, account, code))


def check_code(account, code):
    sent = codes.get(account)
    if not sent or time.time() - sent[1] > CODE_SECONDS:
        raise Err(E_CODE_EXPIRED, 'no valid verification code, please request one')
    if sent[0] != code:
        raise Err(E_CODE, 'wrong verification code')
    del codes[account]


@route('sendRegisterSMSUrl', auth=False)
def send_sms(p, user):
    req(p, 'areaCode', 'phone', 'clock')
    issued = clocks.pop(p['clock'], None)
    if issued is None or time.time() - issued > CLOCK_SECONDS:
        raise Err(E_CLOCK, 'request expired, please try again')
    if not (p['areaCode'] + p['phone']).isdigit():
        raise Err(E_PHONE, 'not a phone number')
    account = p['areaCode'] + p['phone']
    exists = find('accounts', account=account) is not None
    if p.get('type') == '1' and not exists:
        raise Err(E_NO_ACCOUNT, 'account not registered')
    if p.get('type') != '1' and exists:
        raise Err(E_EXISTS, 'account already registered')
    send_code(account, 'SMS')
    return {}


@route('verifyCodeUrl', auth=False)
def send_email(p, user):
    if not EMAIL_RE.match(p.get('email') or ''):
        raise Err(E_EMAIL, 'not an e-mail address')
    send_code(p['email'], 'E-mail')
    return {}


def add_account(account, password):
    acc = {'userId': new_id('u'), 'account': account, 'password': password}
    state['accounts'].append(acc)
    log('registered %s' % account)


@route('registUrl', 'registerAppUser', auth=False)
def register(p, user):
    req(p, 'account', 'password', 'verifyCode')
    if find('accounts', account=p['account']):
        raise Err(E_EXISTS, 'account already registered')
    check_code(p['account'], p['verifyCode'])
    add_account(p['account'], p['password'])
    return {}


@route('emailRegistUrl', auth=False)
def email_register(p, user):
    req(p, 'password', 'verifyCode')
    if not EMAIL_RE.match(p.get('email') or ''):
        raise Err(E_EMAIL, 'not an e-mail address')
    if find('accounts', account=p['email']):
        raise Err(E_EMAIL_EXISTS, 'e-mail address already registered')
    check_code(p['email'], p['verifyCode'])
    add_account(p['email'], p['password'])
    return {}


@route('authorizeUrl', auth=False)
def change_password(p, user):
    req(p, 'account', 'password', 'verifyCode')
    acc = find('accounts', account=p['account'])
    if not acc:
        raise Err(E_NO_ACCOUNT, 'account not registered')
    check_code(p['account'], p['verifyCode'])
    acc['password'] = p['password']
    log('password changed for %s' % acc['account'])
    return {}


# houses

@route('allHouseListNewUrl', 'allHouseListUrl', 'groupHouseListUrl')
def house_list(p, user):
    return {'list': [house_info(hu) for hu in my_bindings(user)]}


@route('houseListForPwdUrl')
def house_list_for_pwd(p, user):
    req(p, 'deviceIds')
    devices = [find('devices', deviceId=my_device(user, d)['deviceId']) for d in p['deviceIds'].split(',')]
    return {'list': [house_info(hu) for hu in my_bindings(user, True)
                     if any(opens(d, hu['houseId']) for d in devices)]}


@route('saveRandomPwdUrl')
def save_password(p, user):
    req(p, 'deviceIds', 'houseId')
    hus = [hu for hu in my_bindings(user) if hu['houseId'] == p['houseId']]
    if not hus:
        raise Err(E_PERMISSION, 'not your house')
    if not any(hu['state'] == '1' for hu in hus):
        raise Err(E_NOT_APPROVED, 'the house binding is not approved yet')
    device_ids = [my_device(user, d)['deviceId'] for d in p['deviceIds'].split(',')]
    digits = 12 if p.get('pwdType') == '1' else 6
    pwd = ''.join(random.choice('0123456789') for _ in range(digits))
    hours = int(p.get('hours') or 1)
    passwords.append({'randomPwd': pwd, 'deviceIds': device_ids, 'count': p.get('count'), 'houseId': p['houseId'],
                      'userId': user['userId'], 'hours': hours, 'pwdType': p.get('pwdType'),
                      'expires': time.time() + hours * 3600})
    log('unlock password %s for %s, %s uses, %d h' % (pwd, ','.join(device_ids), p.get('count'), hours))
    return {'randomPwd': pwd}


@route('buildInfoUrl')
def build_info(p, user):
    c = community(p.get('communityId'))
    return {'communitieName': c['communityName'],
            'builds': [{'buildId': b['buildId'], 'buildName': b['buildName']} for b in c['buildings']]}


@route('unitInfoUrl')
def unit_info(p, user):
    b = child(community(p.get('communityId'))['buildings'], 'buildId', p.get('buildId'))
    return {'units': [{'unitId': u['unitId'], 'unitName': u['unitName']} for u in b['units']]}


@route('houseInfoUrl')
def house_info_list(p, user):
    b = child(community(p.get('communityId'))['buildings'], 'buildId', p.get('buildId'))
    u = child(b['units'], 'unitId', p.get('unitId'))
    return {'houses': [{'houseId': h['houseId'], 'houseName': h['houseName']} for h in u['houses']]}


@route('findpersonInfo')
def find_person(p, user):
    community(p.get('communityId'))
    person = find('persons', communityId=p['communityId'], appUserId=user['userId']) or {'personId': ''}
    keys = ('personId', 'name', 'idCard', 'telephone', 'email', 'sex', 'type')
    return {'message': '', 'object': {k: person.get(k, '') for k in keys}}


def save_person(p, person):
    for key in ('name', 'sex', 'idCard', 'telephone', 'email'):
        if p.get(key) is not None:
            person[key] = p[key]
    if p.get('facePath'):
        person['facePath'] = p['facePath']
    person['type'] = p['userType']


def app_user_of(p):
    for a in state['accounts']:
        if a['account'] in (p.get('telephone'), p.get('email')) or (p.get('telephone') and a['account'].endswith(p['telephone'])):
            return a['userId']
    return ''


@route('houseBind', 'saveHouseUrl')
def bind_house(p, user):
    req(p, 'houseId', 'name', 'userType')
    c, b, u, h = place(p['houseId'])
    member = p.get('bindType') == '1'
    if member and not is_owner(user, h['houseId']):
        raise Err(E_PERMISSION, 'only the approved owner adds members')
    app_user = app_user_of(p) if member else user['userId']
    person = find('persons', personId=p.get('personId')) if p.get('personId') else None
    if person is None and app_user:
        person = find('persons', communityId=c['communityId'], appUserId=app_user)
    if person is None and member and p.get('idCard'):
        person = find('persons', communityId=c['communityId'], idCard=p['idCard'])
    if person is None:
        person = {'personId': new_id('p'), 'communityId': c['communityId'], 'appUserId': app_user}
        state['persons'].append(person)
    if find('houseUsers', houseId=h['houseId'], personId=person['personId']):
        raise Err(E_HOUSE_BOUND, 'already bound to this house')
    save_person(p, person)
    state['houseUsers'].append({'houseUserId': new_id('hu'), 'houseId': h['houseId'], 'personId': person['personId'],
                                'appUserId': app_user, 'userTypeId': p['userType'], 'isOwner': p.get('isOwner', '0'),
                                'state': p.get('state') or '0'})
    log('binding of %s to house %s waits for review' % (person.get('name'), h['houseId']))
    return {'message': 'submitted, the property office reviews it'}


@route('bindHouseUrl')
def update_house(p, user):
    req(p, 'houseUserId', 'name', 'userType')
    hu = binding(p['houseUserId'])
    if hu.get('appUserId') != user['userId']:
        raise Err(E_PERMISSION, 'not your house binding')
    save_person(p, find('persons', personId=hu['personId']))
    hu.update({'userTypeId': p['userType'], 'isOwner': p.get('isOwner', '0'), 'state': p.get('state') or '0'})
    return {'message': 'submitted, the property office reviews it'}


@route('deleteHouse', 'deleteHouseUrl')
def delete_house(p, user):
    hu = binding(p.get('houseUserId'))
    if hu.get('appUserId') != user['userId']:
        raise Err(E_PERMISSION, 'not your house binding')
    state['houseUsers'].remove(hu)
    return {}


@route('housePersonList')
def house_persons(p, user):
    req(p, 'houseId')
    if not any(hu['houseId'] == p['houseId'] for hu in my_bindings(user)):
        raise Err(E_PERMISSION, 'not your house')
    return {'object': [house_person(hu) for hu in state['houseUsers'] if hu['houseId'] == p['houseId']]}


def house_member(user, house_user_id):
    """The binding, if the user may change it: their own, or they own its house."""
    hu = binding(house_user_id)
    if hu.get('appUserId') != user['userId'] and not is_owner(user, hu['houseId']):
        raise Err(E_PERMISSION, 'not your house')
    return hu


@route('housePersonInfo')
def house_person_info(p, user):
    hu = binding(p.get('houseUserId'))
    if not any(h['houseId'] == hu['houseId'] for h in my_bindings(user)):
        raise Err(E_PERMISSION, 'not your house')
    return {'object': house_person(hu, True)}


@route('housePersonDelete')
def house_person_delete(p, user):
    state['houseUsers'].remove(house_member(user, p.get('houseUserId')))
    return {}


@route('housePersonUpdate')
def house_person_update(p, user):
    hu = house_member(user, p.get('houseUserId'))
    find('persons', personId=hu['personId'])['facePath'] = p.get('facePath') or ''
    return {}


# common contacts and faces

def contact_row(c):
    return {'appUserId': '', 'email': c.get('email', ''), 'facePath': c.get('facePath', ''), 'houseUserId': '',
            'idCard': c.get('idCard', ''), 'name': c['name'], 'peopleId': c['peopleId'], 'personId': c.get('personId', ''),
            'phoneNo': c.get('phoneNo', ''), 'sex': c.get('sex', ''), 'state': '1', 'type': c.get('type', '')}


def my_contact(user, people_id):
    c = find('contacts', peopleId=people_id, appUserId=user['userId'])
    if not c:
        raise Err(E_PERSON, 'no such contact')
    return c


def save_contact(p, c):
    for key in ('name', 'sex', 'idCard', 'phoneNo', 'email', 'facePath', 'remark'):
        c[key] = p.get(key) or ''


@route('contactsList')
def contacts(p, user):
    return {'object': [contact_row(c) for c in state['contacts'] if c['appUserId'] == user['userId']]}


@route('contactsInfo')
def contact_info(p, user):
    return {'object': contact_row(my_contact(user, p.get('peopleId')))}


@route('addContacts')
def add_contact(p, user):
    req(p, 'name')
    c = {'peopleId': new_id('pe'), 'appUserId': user['userId']}
    save_contact(p, c)
    state['contacts'].append(c)
    return {}


@route('updateCommonPeople')
def update_contact(p, user):
    req(p, 'name')
    save_contact(p, my_contact(user, p.get('peopleId')))
    return {}


@route('deleteCommonPeople')
def delete_contact(p, user):
    state['contacts'].remove(my_contact(user, p.get('peopleId')))
    return {}


@route('deleteFace')
def delete_face(p, user):
    my_contact(user, p.get('peopleId'))['facePath'] = ''
    return {}


@route('updateFace')
def update_face(p, user):
    req(p, 'facePath')
    my_contact(user, p.get('peopleId'))['facePath'] = p['facePath']
    return {}


@route('beforeDelete')
def delete_upload(p, user):
    req(p, 'fileId')
    for folder, dirs, names in os.walk(FILES):
        for name in names:
            if os.path.splitext(name)[0] == p['fileId']:
                os.remove(os.path.join(folder, name))
                return {}
    raise Err(E_FILE, 'no such file')


# door devices

@route('deviceListUrl', 'deviceInfoByUserIdUrl')
def device_list(p, user):
    return {'deviceList': [device_row(du) for du in state['deviceUsers'] if du['userId'] == user['userId']]}


@route('deviceInfoByIdUrl')
def device_info(p, user):
    return {'object': device_row(my_device(user, p.get('deviceId')))}


@route('deleteDeviceUrl')
def delete_device(p, user):
    du = find('deviceUsers', deviceUserId=p.get('deviceUserId'), userId=user['userId'])
    if not du:
        raise Err(E_DEVICE, 'no such device')
    state['deviceUsers'].remove(du)
    return {}


@route('bindDeviceUrl')
def bind_device(p, user):
    d = find('devices', bindCode=p.get('code'))
    if not d:
        raise Err(E_DEVICE, 'no such device')
    if find('deviceUsers', deviceId=d['deviceId'], userId=user['userId']):
        raise Err(E_DEVICE_BOUND, 'device already bound')
    state['deviceUsers'].append({'deviceUserId': new_id('du'), 'deviceId': d['deviceId'], 'userId': user['userId']})
    return {}


@route('functionUrl')
def remote_unlock(p, user):
    d = find('devices', deviceId=my_device(user, p.get('deviceId'))['deviceId'])
    if d['online'] != '1':
        raise Err(E_OFFLINE, 'device offline')
    # 133: "App remote unlock" of the app's unlock_type list (index = id - 129)
    state['unlockLogs'].append({'unlock_log_id': new_id('ul'), 'userId': user['userId'], 'deviceId': d['deviceId'],
                                'unlockTypeId': '133', 'unlockDt': now(), 'roomNumber': p.get('roomNumber', ''),
                                'channel': p.get('channel', ''), 'pictures': [], 'videos': []})
    log('door %s opened for %s (rooms %s)' % (d['deviceId'], user['account'], p.get('roomNumber')))
    return {}


# records

def in_range(p, value):
    return (not p.get('startTime') or value >= p['startTime']) and (not p.get('endTime') or value <= p['endTime'])


def device_addr(device_id):
    d = find('devices', deviceId=device_id) or {}
    c = find('communities', communityId=d.get('communityId')) or {}
    return c.get('communityName', '') + ' ' + d.get('buildingName', '') + d.get('unitName', '') + d.get('deviceName', '')


def device_type(device_id):
    """The index in the app's device_type list: 0 door station, 1 wall station."""
    return '0' if (find('devices', deviceId=device_id) or {}).get('deviceTypeName') == '门口机' else '1'


@route('warnLogListUrl')
def warn_logs(p, user):
    rows = []
    for w in oldest(state['warnLogs'], 'warnDt'):
        if w['userId'] == user['userId'] and in_range(p, w['warnDt']):
            c, b, u, h = place(w['houseId'])
            rows.append({'communityName': c['communityName'], 'buildingName': b['buildName'], 'unitName': u['unitName'],
                         'houseName': h['houseName'], 'warnTypeId': w['warnTypeId'], 'defenceNo': w['defenceNo'],
                         'warnDt': w['warnDt']})
    return {'logList': rows}


@route('talkLogListUrl')
def talk_logs(p, user):
    keys = ('sourceAddr', 'sourceType', 'destAddr', 'destType', 'talkLenght', 'callDt')
    return {'logList': [{k: t[k] for k in keys} for t in oldest(state['talkLogs'], 'callDt')
                        if t['userId'] == user['userId'] and in_range(p, t['callDt'])]}


@route('unlockLogListUrl')
def unlock_logs(p, user):
    return {'logList': [{'destAddr': device_addr(u['deviceId']), 'destType': device_type(u['deviceId']),
                         'unlockTypeId': u['unlockTypeId'],
                         'unlockDt': u['unlockDt'], 'channel': u['channel'], 'unlock_log_id': u['unlock_log_id']}
                        for u in oldest(state['unlockLogs'], 'unlockDt')
                        if u['userId'] == user['userId'] and in_range(p, u['unlockDt'])]}


@route('getFileUrl')
def record_files(p, user):
    u = find('unlockLogs', unlock_log_id=p.get('unlockLogId'), userId=user['userId'])
    if not u:
        raise Err(E_RECORD, 'no such record')
    paths = u['videos'] if p.get('fileType') == '2' else u['pictures']
    return {'listFile': [{'file_path': p['_base'] + '/files/' + path} for path in paths]}


# notices, payments, suggestions, repairs

@route('appNoticeListUrl')
def notices(p, user):
    rows = [n for n in newest(state['notices'], 'createTime') if n['communityId'] == p.get('communityId')]
    keys = ('attachment', 'createTime', 'noticeText', 'noticeTitle')
    # A notice without a picture has no attachment (null), as NoticeDetailActivity checks.
    return {'items': [{k: n[k] for k in keys if n.get(k)} for n in page(rows, p)]}


@route('paymentInfoUrl')
def payments(p, user):
    houses = {hu['houseId'] for hu in my_bindings(user, True)}
    rows = [x for x in newest(state['payments'], 'noticeTime') if x['communityId'] == p.get('communityId')
            and x['houseId'] in houses and x['state'] == p.get('state')]
    keys = ('money', 'noticeTime', 'paymentDetails', 'paymentMonthly')
    return {'items': [{k: x[k] for k in keys} for x in page(rows, p)]}


def mine(table, key, user, value):
    row = find(table, **{key: value})
    if not row or row['userId'] != user['userId']:
        raise Err(E_RECORD, 'no such ' + table[:-1])
    return row


@route('suggestionListUrl')
def suggestions(p, user):
    rows = [s for s in newest(state['suggestions'], 'createTime') if s['userId'] == user['userId']
            and s['communityId'] == p.get('communityId') and s['type'] == p.get('type')]
    keys = ('communityId', 'createTime', 'info', 'suggestionId')
    return {'items': [{k: s[k] for k in keys} for s in page(rows, p)]}


@route('addSuggestionInfoUrl')
def add_suggestion(p, user):
    req(p, 'communityId', 'type', 'content')
    community(p['communityId'])
    state['suggestions'].append({'suggestionId': new_id('s'), 'communityId': p['communityId'], 'userId': user['userId'],
                                 'houseId': p.get('houseId', ''), 'contact': p.get('contact', ''),
                                 'contactPhone': p.get('contactPhone', ''), 'type': p['type'], 'info': p['content'],
                                 'createTime': now(), 'replies': []})
    return {}


@route('suggestionReplyInfoUrl')
def suggestion_replies(p, user):
    s = mine('suggestions', 'suggestionId', user, p.get('suggestionId'))
    return {'items': {'createTime': s['createTime'], 'suggestionReplyPoList': page(s['replies'], p)}}


@route('submitSuggestionReplyUrl')
def reply_suggestion(p, user):
    req(p, 'content')
    mine('suggestions', 'suggestionId', user, p.get('suggestionId'))['replies'].append({'info': p['content'], 'time': now()})
    return {}


@route('repairListUrl')
def repairs(p, user):
    rows = [r for r in newest(state['repairs'], 'createTime') if r['userId'] == user['userId']
            and r['communityId'] == p.get('communityId') and r['state'] == p.get('type')]
    keys = ('area', 'communityId', 'createTime', 'info', 'name', 'phoneNumber', 'repairId', 'state')
    return {'items': [{k: r[k] for k in keys} for r in page(rows, p)]}


@route('addRepairInfoUrl')
def add_repair(p, user):
    req(p, 'communityId', 'content')
    community(p['communityId'])
    repair_id = new_id('r')
    pics = []
    for i, (filename, data) in enumerate(p.get('_files', [])):
        name = '%s_%d%s' % (repair_id, i, os.path.splitext(filename)[1] or '.jpg')
        with open(os.path.join(UPLOAD, name), 'wb') as f:
            f.write(data)
        pics.append('upload/' + name)
    state['repairs'].append({'repairId': repair_id, 'communityId': p['communityId'], 'userId': user['userId'],
                             'houseId': p.get('houseId', ''), 'name': p.get('name', ''),
                             'phoneNumber': p.get('phoneNumber', ''), 'area': p.get('area', ''), 'info': p['content'],
                             'state': '0', 'createTime': now(), 'pics': pics, 'processes': []})
    log('repair %s with %d pictures' % (repair_id, len(pics)))
    return {}


@route('repairReplyInfoUrl')
def repair_replies(p, user):
    r = mine('repairs', 'repairId', user, p.get('repairId'))
    return {'items': {'createTime': r['createTime'], 'pics': [{'imgPath': x} for x in r['pics']],
                      'repairProcessPoList': page(r['processes'], p)}}


@route('submitRepairProcessUrl')
def reply_repair(p, user):
    req(p, 'reply')
    mine('repairs', 'repairId', user, p.get('repairId'))['processes'].append({'createTime': now(), 'repairInfo': p['reply']})
    return {}


@route('submitRepairFinishUrl')
def finish_repair(p, user):
    mine('repairs', 'repairId', user, p.get('repairId'))['state'] = '2'
    return {}


# ---- door stations: their side of intercom calls ----
# A call is a door calling a resident (admin.py call) or a resident monitoring a door (talk/monitor).
# It rings, is answered (talking) or monitored, and ends; the door ends it when its ring, talk or
# monitor time is up (state "talk") or the visitor leaves (admin.py hangup). The phone learns of
# the door's doings from its call events (talk/poll).

LIVE = ('ringing', 'talking', 'monitor')


def remote_name(d):
    """The door's name in calls, as the app builds it for monitoring: community:OS:building-unit-device
    for door stations, community:GS:building-device for the others."""
    c = find('communities', communityId=d['communityId'])
    b, n = d.get('buildingName', '').replace('栋', '-'), d['deviceName'].replace('号', '')
    if d['deviceTypeName'] == '门口机':
        return '%s:OS:%s%s%s' % (c['communityName'], b, d.get('unitName', '').replace('单元', '-'), n)
    return '%s:GS:%s%s' % (c['communityName'], b, n)


def live_calls(**kv):
    return [c for c in state['calls'] if c['state'] in LIVE and all(c.get(k) == v for k, v in kv.items())]


def new_call(d, acc, kind, state_, seconds):
    call = {'callId': new_id('call'), 'deviceId': d['deviceId'], 'dest': remote_name(d), 'userId': acc['userId'],
            'account': acc['account'], 'kind': kind, 'state': state_, 'reason': '', 'endedBy': '',
            'createTime': now(), 'answerTime': '', 'endTime': '', 'roomNumber': '', 'unlocks': [],
            '_deadline': time.time() + seconds}
    state['calls'].append(call)
    return call


def remaining(call):
    return max(0, int(call['_deadline'] - time.time() + 0.5))


def talk_event(user_id, event):
    with push_cond:
        talk_events.setdefault(user_id, []).append(event)
        push_cond.notify_all()
    log('call event to %s: %s' % (user_id, json.dumps(event, ensure_ascii=False)))


def end_call(call, reason, by):
    """Ends a live call; the talk record goes to the user's call records. The phone is told unless
    it ended the call itself."""
    call.update(state='ended', reason=reason, endedBy=by, endTime=now())
    talked = int(time.time() - call['_answered']) if call.get('_answered') else 0
    door, phone = (call['dest'], device_type(call['deviceId'])), (call['account'], '2')
    source, dest = (door, phone) if call['kind'] == 'call' else (phone, door)
    state['talkLogs'].append({'talkLogId': new_id('t'), 'userId': call['userId'], 'sourceAddr': source[0],
                              'sourceType': source[1], 'destAddr': dest[0], 'destType': dest[1],
                              'talkLenght': str(talked), 'callDt': call['createTime']})
    if by != 'app':
        talk_event(call['userId'], {'event': 'hangup', 'callId': call['callId'], 'reason': reason})
    log('call %s of %s and %s ended by the %s: %s' % (call['callId'], call['dest'], call['account'], by, reason))


def my_call(user, call_id):
    call = find('calls', callId=call_id, userId=user['userId'])
    if not call:
        raise Err(E_RECORD, 'no such call')
    return call


def call_answer(call):
    return {'callId': call['callId'], 'state': call['state'], 'reason': call['reason'], 'seconds': remaining(call)}


def door_timer():
    """The doors' clocks: a call nobody answers in time ends as "noanswer", a talk or monitor past
    its time as "timeout"."""
    while True:
        time.sleep(0.2)
        with lock:
            for call in live_calls():
                if time.time() >= call['_deadline']:
                    end_call(call, 'noanswer' if call['state'] == 'ringing' else 'timeout', 'door')


TALK = {}


def talk(name):
    def deco(f):
        TALK[name] = f
        return f
    return deco


@talk('poll')
def talk_poll(p, user):
    push_cond.wait_for(lambda: talk_events.get(user['userId']), timeout=1.0)
    # A call that ended before the phone came to fetch it is not rung any more.
    return {'object': [e for e in talk_events.pop(user['userId'], [])
                       if e['event'] != 'call' or find('calls', callId=e['callId'])['state'] in LIVE]}


@talk('monitor')
def talk_monitor(p, user):
    req(p, 'remoteId')
    d = find('devices', key=p['remoteId'])
    if not d or not find('deviceUsers', deviceId=d['deviceId'], userId=user['userId']):
        raise Err(E_DEVICE, 'no such device')
    if d['online'] != '1':
        raise Err(E_OFFLINE, 'device offline')
    if live_calls(deviceId=d['deviceId']):
        log('door %s is busy, no monitoring for %s' % (d['deviceId'], user['account']))
        return {'callId': '', 'state': 'ended', 'reason': 'busy', 'seconds': 0}
    call = new_call(d, user, 'monitor', 'monitor', state['talk']['monitorSeconds'])
    log('door %s monitored by %s' % (d['deviceId'], user['account']))
    return call_answer(call)


@talk('pick')
def talk_pick(p, user):
    call = my_call(user, p.get('callId'))
    if call['state'] in ('ringing', 'monitor'):
        call.update(state='talking', answerTime=now(), roomNumber=p.get('roomNumber', ''),
                    _answered=time.time(), _deadline=time.time() + state['talk']['talkSeconds'])
        log('call %s answered by %s (rooms %s)' % (call['callId'], user['account'], call['roomNumber']))
    return call_answer(call)


@talk('unlock')
def talk_unlock(p, user):
    call = my_call(user, p.get('callId'))
    if call['state'] not in ('talking', 'monitor'):
        return {'result': '0'}
    call['unlocks'].append({'time': now(), 'roomNumber': p.get('roomNumber', '')})
    state['unlockLogs'].append({'unlock_log_id': new_id('ul'), 'userId': user['userId'], 'deviceId': call['deviceId'],
                                'unlockTypeId': '131' if call['kind'] == 'call' else '132', 'unlockDt': now(),
                                'channel': '0', 'pictures': [], 'videos': []})
    log('door %s opened during call %s (rooms %s)' % (call['deviceId'], call['callId'], p.get('roomNumber', '')))
    return {'result': '1'}


@talk('hangup')
def talk_hangup(p, user):
    call = my_call(user, p.get('callId'))
    if call['state'] in LIVE:
        end_call(call, p.get('reason') or 'normal', 'app')
    return {}


# ---- the property office (admin.py) ----

ADMIN = {}


def admin(name):
    def deco(f):
        ADMIN[name] = f
        return f
    return deco


@admin('notice')
def admin_notice(p):
    req(p, 'communityId', 'title', 'text')
    c = community(p['communityId'])
    notice = {'noticeId': new_id('n'), 'communityId': c['communityId'], 'noticeTitle': p['title'],
              'noticeText': p['text'], 'attachment': p.get('attachment', ''), 'createTime': now()}
    state['notices'].append(notice)
    mq(residents({h['houseId'] for b in c['buildings'] for u in b['units'] for h in u['houses']}),
       'pushNotifivation', dict(notice, noticeType='0', noticeUserId=''))
    return {}


@admin('payment')
def admin_payment(p):
    req(p, 'houseId', 'money', 'month')
    c, b, u, h = place(p['houseId'])
    text = p.get('details') or '%s-%s-%s: %s for %s' % (b['buildName'], u['unitName'], h['houseName'], p['money'], p['month'])
    payment = {'paymentInfoId': new_id('pay'), 'communityId': c['communityId'], 'houseId': h['houseId'],
               'money': p['money'], 'noticeTime': now(), 'paymentDetails': text, 'paymentMonthly': p['month'],
               'state': p.get('state') or '0'}
    state['payments'].append(payment)
    mq(residents({h['houseId']}), 'pushExpenses', {'communityId': c['communityId'], 'expensesText': text,
                                                   'paymentInfoId': payment['paymentInfoId'], 'state': payment['state']})
    return {}


@admin('alarm')
def admin_alarm(p):
    req(p, 'houseId', 'warnTypeId')
    c, b, u, h = place(p['houseId'])
    warn = {'warnLogId': new_id('w'), 'houseId': h['houseId'], 'warnTypeId': p['warnTypeId'],
            'defenceNo': p.get('defenceNo') or '1', 'warnDt': now()}
    for uid in {hu['appUserId'] for hu in state['houseUsers'] if hu['houseId'] == h['houseId'] and hu.get('appUserId')}:
        state['warnLogs'].append(dict(warn, userId=uid))
    mq(residents({h['houseId']}), 'pushAlarmInfo',
       {'building_name': b['buildName'], 'defence_no': warn['defenceNo'], 'defence_type': '',
        'detectorstate': p.get('detectorState') or '0', 'device_no': '', 'device_type_name': '',
        'event_code': '', 'house_name': h['houseName'], 'unit_name': u['unitName'],
        'warn_dt': warn['warnDt'], 'warn_log_id': warn['warnLogId'], 'warn_type_id': warn['warnTypeId']})
    return {}


@admin('repairReply')
def admin_repair_reply(p):
    req(p, 'repairId', 'info')
    r = find('repairs', repairId=p['repairId'])
    if not r:
        raise Err(E_RECORD, 'no such repair')
    r['processes'].append({'createTime': now(), 'repairInfo': p['info']})
    r['state'] = '2' if p.get('finish') else '1'
    return {}


@admin('suggestionReply')
def admin_suggestion_reply(p):
    req(p, 'suggestionId', 'info')
    s = find('suggestions', suggestionId=p['suggestionId'])
    if not s:
        raise Err(E_RECORD, 'no such suggestion')
    s['replies'].append({'info': p['info'], 'time': now()})
    return {}


@admin('review')
def admin_review(p):
    req(p, 'houseUserId', 'state')
    binding(p['houseUserId'])['state'] = p['state']
    return {}


@admin('push')
def admin_push(p):
    req(p, 'account')
    acc = find('accounts', account=p['account'])
    client = acc and client_of(acc['userId'])
    if not client:
        raise Err(E_TOKEN, 'the account is not logged in on any phone')
    if p.get('type', 'transmit') == 'transmit':
        push(client, {'type': 'transmit', 'payload': p.get('payload', '')})
    else:
        push(client, {'type': 'notification', 'title': p.get('title', ''), 'content': p.get('content', '')})
    return {}


@admin('call')
def admin_call(p):
    """A visitor at the door presses the button for a resident."""
    req(p, 'deviceId', 'account')
    d = find('devices', deviceId=p['deviceId'])
    acc = find('accounts', account=p['account'])
    if not d or not acc or not find('deviceUsers', deviceId=d['deviceId'], userId=acc['userId']):
        raise Err(E_DEVICE, 'no such device for that account')
    if live_calls(deviceId=d['deviceId']):
        raise Err(E_PERMISSION, 'the door is in a call')
    busy = live_calls(userId=acc['userId'])
    call = new_call(d, acc, 'call', 'ringing', int(p.get('ringSeconds') or state['talk']['ringSeconds']))
    talk_event(acc['userId'], {'event': 'call', 'callId': call['callId'], 'dest': call['dest'], 'seconds': remaining(call)})
    client = client_of(acc['userId'])
    push(client, {'type': 'transmit', 'payload': 'video'})
    if busy:
        push(client, {'type': 'notification', 'title': 'New call', 'content': call['dest'] + ' is calling'})
    log('door %s calls %s' % (d['deviceId'], acc['account']))
    return {'callId': call['callId']}


@admin('hangup')
def admin_hangup(p):
    """The visitor leaves: the door ends its call (by callId, or the live call of deviceId)."""
    calls = live_calls(callId=p['callId']) if p.get('callId') else live_calls(deviceId=p.get('deviceId'))
    if not calls:
        raise Err(E_RECORD, 'no call in progress')
    end_call(calls[0], 'normal', 'door')
    return {}


@admin('reset')
def admin_reset(p):
    load()
    return {}


# ---- HTTP ----

def parse_multipart(content_type, body):
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b'Content-Type: ' + content_type.encode() + b'\r\n\r\n' + body)
    fields, files = {}, []
    for part in msg.iter_parts():
        name = part.get_param('name', header='content-disposition')
        if part.get_filename():
            files.append((part.get_filename(), part.get_payload(decode=True)))
        else:
            fields[name] = part.get_payload(decode=True).decode('utf-8')
    fields['_files'] = files
    return fields


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def answer(self, status, body, content_type='application/json;charset=utf-8'):
        if isinstance(body, dict):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.startswith('/files/'):
            path = os.path.normpath(os.path.join(FILES, url.path[len('/files/'):]))
            if not path.startswith(FILES + os.sep) or not os.path.isfile(path):
                return self.answer(404, {'resultCode': E_FILE, 'message': 'no such file'})
            with open(path, 'rb') as f:
                return self.answer(200, f.read(), mimetypes.guess_type(path)[0] or 'application/octet-stream')
        if url.path == '/push/poll':
            client = q.get('clientId', '')
            with push_cond:
                push_cond.wait_for(lambda: push_queues.get(client), timeout=1.0)
                messages = push_queues.pop(client, [])
            return self.answer(200, {'resultCode': OK, 'message': '', 'object': messages})
        if url.path == '/admin/code':
            with lock:
                sent = codes.get(q.get('account', ''))
            if not sent:
                return self.answer(200, {'resultCode': E_CODE_EXPIRED, 'message': 'no code sent to that account'})
            return self.answer(200, {'resultCode': OK, 'message': '', 'code': sent[0]})
        if url.path == '/admin/calls':
            with lock:
                calls = [{k: v for k, v in c.items() if not k.startswith('_')} for c in state['calls']
                         if q.get('deviceId') in (None, c['deviceId'])]
            return self.answer(200, {'resultCode': OK, 'message': '', 'object': calls})
        if url.path == '/admin/state':
            with lock:
                return self.answer(200, {'resultCode': OK, 'message': '', 'state': state, 'passwords': passwords})
        self.answer(404, {'resultCode': E_PARAM, 'message': 'no such URL'})

    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        content_type = self.headers.get('Content-Type', '')
        try:
            if content_type.startswith('multipart/'):
                p = parse_multipart(content_type, body)
            else:
                p = {k: ('' if v is None else str(v)) for k, v in json.loads(body or b'{}').items()}
        except ValueError:
            return self.answer(400, {'resultCode': E_PARAM, 'message': 'body is no JSON'})
        p['_base'] = 'http://' + self.headers.get('Host', '127.0.0.1:%d' % PORT)
        name = url.path.rsplit('/', 1)[-1]
        if url.path.startswith('/cloud/') and name in ROUTES:
            f, auth = ROUTES[name]
            call = lambda: f(p, authenticate(p) if auth else None)
        elif url.path.startswith('/talk/') and name in TALK:
            call = lambda: TALK[name](p, authenticate(p))
        elif url.path.startswith('/admin/') and name in ADMIN:
            call = lambda: ADMIN[name](p)
        else:
            return self.answer(404, {'resultCode': E_PARAM, 'message': 'no such URL'})
        try:
            with lock:
                result = {'resultCode': OK, 'message': 'ok'}
                result.update(call())
        except Err as e:
            result = {'resultCode': e.code, 'message': e.message}
        except (KeyError, ValueError, TypeError) as e:
            traceback.print_exc()
            result = {'resultCode': E_PARAM, 'message': 'bad request: %r' % e}
        if url.path == '/talk/poll' and not result.get('object'):
            return self.answer(200, result)
        log('%s %s -> %s' % (url.path, ' '.join('%s=%s' % (k, v) for k, v in sorted(p.items())
                                                   if not k.startswith('_') and k not in ('password', 'token')),
                             result['resultCode']))
        self.answer(200, result)


def authenticate(p):
    s = sessions.get(p.get('token') or '')
    acc = s and find('accounts', userId=s['userId'])
    if not acc or acc['userId'] != p.get('userId'):
        raise Err(E_TOKEN, 'please log in again')
    return acc


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        # A phone that drops its connection is no error of the server.
        if not isinstance(sys.exc_info()[1], ConnectionError):
            super().handle_error(request, client_address)


def main():
    load()
    threading.Thread(target=door_timer, daemon=True).start()
    server = Server(('127.0.0.1', PORT), Handler)
    log('cloud server stand-in on 127.0.0.1:%d with %s' % (PORT, DATA))
    server.serve_forever()


if __name__ == '__main__':
    main()
