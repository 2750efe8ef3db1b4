#!/usr/bin/env python3
"""Stand-in server (not the real thing): a plain stand-in for the cloud API server ("IDC") and
the NVR recorders it lists. Those are servers that command other machines; they are not rebuilt.
One process plays the IDC (/PocketMonitorApi/...) and the one NVR (/nvr/...); the NVR's inner and
outer address in replies is this server's own host:port.

State lives in memory, seeded from seed.json at start and on POST /stub/reset. Replies are
computed from that state. SMS codes are printed to stdout, as an SMS gateway's stand-in would.
Test-only endpoints live under /stub/ (see stub() below).

    python3 stubs/server/stub_server.py [--port 18086] [--host 127.0.0.1]
"""
import argparse
import gzip
import json
import os
import random
import re
import struct
import sys
import threading
import zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit
from xml.sax.saxutils import escape

SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")
NVR_TIME = "%Y-%m-%d %H:%M:%S"
PAGE = 10          # alarms per page
RECORD_PAGE = 3    # records per recordlist reply
LOCK = threading.RLock()
S = {}             # the state
HOST, PORT = "127.0.0.1", 18086


class Fail(Exception):
    """An error reply: IDC <rsp status="fail"> or NVR {"code": code}."""

    def __init__(self, msg, code):
        super().__init__(msg)
        self.msg, self.code = msg, code


def reset():
    global S
    with open(SEED, encoding="utf-8") as f:
        S = json.load(f)
    S.update(sids={}, connects={}, nvrSessions={}, codes={}, reports=[])


def addr():
    return "%s:%d" % (HOST, PORT)


def token(n=16):
    return "".join(random.choice("0123456789abcdef") for _ in range(n))


# ---------------------------------------------------------------- replies

def xml_ok(inner=""):
    return '<rsp status="ok">%s</rsp>' % inner


def xml_str(text):
    return xml_ok("<String>%s</String>" % escape(text))


def xml_json(obj):
    return xml_str(json.dumps(obj, ensure_ascii=False))


def xml_result(text):
    return xml_ok("<result>%s</result>" % escape(text))


def xml_fail(msg, code):
    return ('<rsp status="fail"><result_info><error>%s</error><code>%d</code></result_info></rsp>'
            % (escape(msg), code))


# ---------------------------------------------------------------- state lookups

def user_by(mobile):
    return next((u for u in S["users"] if u["mobile"] == mobile), None)


def user_by_id(uid):
    return next((u for u in S["users"] if u["id"] == uid), None)


def camera(serial):
    return next((c for c in S["cameras"] if c["serialNo"] == serial), None)


def bound_camera(serial):
    c = camera(serial)
    if c is None or c["managerId"] is None:
        raise Fail("摄像头不存在", 404)
    return c


def can_see(c, uid):
    return c["managerId"] is not None and (c["managerId"] == uid or any(v["uid"] == uid for v in c["visitors"]))


def managed_camera(serial, uid):
    c = bound_camera(serial)
    if c["managerId"] != uid:
        raise Fail("您不是该摄像头的管理员", 403)
    return c


def user_cameras(uid):
    return [c for c in S["cameras"] if can_see(c, uid)]


def the_nvr(nvr_no, uid=None):
    """The NVR by number; with uid, it must be bound by that user."""
    nvr = S["nvr"]
    if nvr_no != nvr["nvrNo"]:
        raise Fail("录像机不存在", 404)
    if uid is not None and nvr["binderId"] != uid:
        raise Fail("您没有绑定该录像机", 403)
    return nvr


def nvr_cameras(nvr_no):
    return [c for c in S["cameras"] if c["managerId"] is not None and c.get("nvrNo") == nvr_no]


def unlink(c):
    c["nvrNo"] = None
    if c["storageMode"] == 2:
        c["storageMode"] = 0


def push_cfg(uid, serial):
    return next((p for p in S["push"] if p["uid"] == uid and p["serialNo"] == serial),
                {"uid": uid, "serialNo": serial, "song": 1, "push": 1})


def check_code(mobile, purpose, code):
    entry = S["codes"].get(mobile)
    if not entry or entry["used"] or entry["purpose"] != purpose or entry["code"] != code:
        raise Fail("验证码错误", 400)
    entry["used"] = True


def send_code(mobile, purpose):
    code = "%06d" % random.randrange(1000000)
    S["codes"][mobile] = {"code": code, "purpose": purpose, "used": False}
    print("[SMS] to %s: your %s code is %s" % (mobile, purpose, code), flush=True)
    return xml_result("验证码已发送")


# ---------------------------------------------------------------- JSON shapes

def camera_bean(c, uid):
    keys = ("id", "serialNo", "type", "name", "status", "enableAlarm", "alarmInterval", "recordKeepDay",
            "primaryResolution", "primaryFps", "primaryCode", "secondResolution", "secondFps", "secondCode",
            "storageMode")
    bean = {k: c[k] for k in keys}
    bean.update(own=1 if c["managerId"] == uid else 0, binderId=c["managerId"], isActive=1)
    if c.get("nvrNo") == S["nvr"]["nvrNo"]:
        bean["nvrId"] = S["nvr"]["id"]
    return bean


def nvr_server_bean(nvr):
    return {"id": nvr["id"], "nvrNo": nvr["nvrNo"], "name": nvr["name"], "type": nvr["type"],
            "status": nvr["status"], "visitMode": nvr["visitMode"], "binderId": nvr["binderId"],
            "isActive": 1, "deployMode": 0,
            "innerNvrAddress": HOST, "innerNvrPort": str(PORT), "outerNvrAddress": HOST, "outerNvrPort": str(PORT),
            "innerSipAddress": nvr["sipAddress"], "innerSipPort": nvr["sipPort"],
            "outerSipAddress": nvr["sipAddress"], "outerSipPort": nvr["sipPort"],
            "cameraCount": len(nvr_cameras(nvr["nvrNo"]))}


def group_bean(g, address, port, cams, uid, nvr_id=None):
    """NvrCameraListBean: one NVR (or the p2p group) with the user's cameras under it."""
    bean = {"nvrNo": g["nvrNo"], "nvrName": g["name"], "innerAddress": address, "innerPort": port,
            "outerAddress": address, "outerPort": port, "innerSipAddress": g["sipAddress"],
            "innerSipPort": g["sipPort"], "outerSipAddress": g["sipAddress"], "outerSipPort": g["sipPort"],
            "nvrAuthCode": g["nvrAuthCode"], "visitMode": g["visitMode"], "status": 1,
            "cameraBeanList": [camera_bean(c, uid) for c in cams]}
    if nvr_id is not None:
        bean["nvrId"] = nvr_id
    return bean


def alarm_log(a, uid):
    return {"tid": str(a["tid"]), "serialNo": a["serialNo"], "cameraName": camera(a["serialNo"])["name"],
            "alarmType": a["alarmType"], "createTime": a["createTime"], "song": push_cfg(uid, a["serialNo"])["song"]}


def nvr_camera(c):
    return {"id": c["id"], "camera_no": c["serialNo"], "name": c["name"], "status": c["status"],
            "primary_resolution": c["primaryResolution"], "primary_fps": str(c["primaryFps"]),
            "primary_code": c["primaryCode"], "second_resolution": c["secondResolution"],
            "second_fps": str(c["secondFps"]), "second_code": c["secondCode"], "enable_alarm": c["enableAlarm"],
            "alarm_interval": c["alarmInterval"], "record_keep_day": c["recordKeepDay"]}


# ---------------------------------------------------------------- IDC: login, version, report

def login(p):
    u = user_by(p.get("loginName", ""))
    if u is None:
        raise Fail("用户不存在", 404)
    if not u["pwd"]:
        raise Fail("账号未激活", 403)
    if p.get("pwd") != u["pwd"]:
        raise Fail("用户名或密码错误", 401)
    sid = token()
    S["sids"][sid] = u["id"]
    return xml_ok("<result_info><code>%s</code><user_id>%d</user_id><servers><server><url>%s</url></server>"
                  "</servers></result_info>" % (sid, u["id"], escape("http://%s/PocketMonitorApi" % addr())))


def vtuple(name):
    return tuple(int(x) for x in re.findall(r"\d+", name or ""))


def check_version(p):
    v = S["version"]
    force = v["force"] if vtuple(v["name"]) > vtuple(p.get("version")) else -1
    return xml_ok("<version_info><version>%s</version><last_modified>%s</last_modified><size>%d</size>"
                  "<force>%d</force><update_url>%s</update_url></version_info>"
                  % (escape(v["name"]), escape(v["lastModified"]), len(update_file()), force,
                     escape("http://%s/download/update.apk" % addr())))


def report(p, body):
    try:
        text = gzip.decompress(body).decode("utf-8")
    except (OSError, EOFError, UnicodeDecodeError):
        raise Fail("日志格式错误", 400)
    names = ("clientVersion", "userId", "eventId", "eventParam", "eventTime")
    rows = [dict(zip(names, r.split("<!*!>")), hd=p.get("hd", ""), ct=p.get("ct", ""))
            for r in text.split("<@*@>") if r.strip()]
    S["reports"].extend(rows)
    print("[report] %d rows from %s" % (len(rows), p.get("hd", "")), flush=True)
    return xml_ok()


# ---------------------------------------------------------------- IDC: method dispatch

IDC = {}


def idc(method, auth=True):
    def register(fn):
        IDC[method] = (fn, auth)
        return fn
    return register


@idc("selbenix_api_connect", auth=False)
def connect(p, _):
    uid = S["sids"].get(p.get("sid", ""))
    if uid is None:
        raise Fail("会话无效，请重新登录", 401)
    code = token()
    S["connects"][code] = uid
    return xml_ok("<user_info><user_name>%s</user_name><connect_code>%s</connect_code><user_id>%d</user_id>"
                  "</user_info>" % (escape(user_by_id(uid)["mobile"]), code, uid))


def account(p, activated):
    """The user named by mobileNo. activated: True = must have a password, False = must not
    (None for register: may be absent)."""
    u = user_by(p.get("mobileNo", ""))
    if activated is None:
        if u is not None and u["pwd"]:
            raise Fail("该手机号已注册", 409)
    elif u is None:
        raise Fail("用户不存在", 404)
    elif activated and not u["pwd"]:
        raise Fail("账号未激活", 403)
    elif not activated and u["pwd"]:
        raise Fail("账号已激活", 409)
    return u


def set_password(u, p, purpose=None):
    if not p.get("password"):
        raise Fail("密码不能为空", 400)
    if purpose:
        check_code(u["mobile"], purpose, p.get("securityCode", ""))
    u["pwd"] = p["password"]


@idc("selbenix_send_register_sms", auth=False)
def send_register_sms(p, _):
    account(p, None)
    return send_code(p.get("mobileNo", ""), "register")


@idc("selbenix_register", auth=False)
def register_user(p, _):
    mobile = p.get("mobileNo", "")
    u = account(p, None) or {"id": max(x["id"] for x in S["users"]) + 1, "mobile": mobile, "displayName": mobile}
    set_password(u, p, "register")
    if u not in S["users"]:
        S["users"].append(u)
    return xml_result("注册成功")


@idc("selbenix_set_password_code", auth=False)
def activation_code(p, _):
    return send_code(account(p, False)["mobile"], "activate")


@idc("selbenix_set_password", auth=False)
def activate(p, _):
    set_password(account(p, False), p, "activate")
    return xml_result("激活成功")


@idc("selbenix_resetpwd_code", auth=False)
def reset_code(p, _):
    return send_code(account(p, True)["mobile"], "reset")


@idc("selbenix_resetpwd_mobile", auth=False)
def reset_password(p, _):
    set_password(account(p, True), p, "reset")
    return xml_result("密码已重置")


@idc("selbenix_update_pwd", auth=False)
def update_password(p, _):
    u = account(p, True)
    if p.get("oldpassword") != u["pwd"]:
        raise Fail("原密码错误", 403)
    set_password(u, p)
    return xml_result("密码修改成功")


@idc("selbenix_api_monitor_get_cameralist_with_authcode")
def camera_list(p, uid):
    nvr, g = S["nvr"], S["p2p"]
    cams = user_cameras(uid)
    on_nvr = [c for c in cams if c.get("nvrNo") == nvr["nvrNo"]]
    rest = [c for c in cams if c.get("nvrNo") != nvr["nvrNo"]]
    groups = []
    if on_nvr or nvr["binderId"] == uid:
        groups.append(group_bean(nvr, HOST, str(PORT), on_nvr, uid, nvr["id"]))
    if rest:
        groups.append(group_bean(g, g["address"], g["port"], rest, uid))
    return xml_json({"nvrCameraListBeanList": groups})


def alarm_page(p, uid, serial=None):
    mine = [a for a in S["idcAlarms"] if can_see(camera(a["serialNo"]), uid)]
    rows = sorted((a for a in mine if serial is None or a["serialNo"] == serial), key=lambda a: -a["tid"])
    if p.get("tid"):
        rows = [a for a in rows if a["tid"] < int(p["tid"])]
    return xml_json({"alarmLogs": [alarm_log(a, uid) for a in rows[:PAGE]], "total": len(rows),
                     "maxAlarmId": max([a["tid"] for a in mine], default=0)})


@idc("selbenix_api_monitor_get_alarmlist")
def alarms(p, uid):
    return alarm_page(p, uid)


@idc("selbenix_api_monitor_get_alarmlist_idc")
def camera_alarms(p, uid):
    c = bound_camera(p.get("cameraNo", ""))
    if not can_see(c, uid):
        raise Fail("无权查看该摄像头", 403)
    return alarm_page(p, uid, c["serialNo"])


@idc("selbenix_api_monitor_get_latest_alarm")
def latest_alarms(p, uid):
    since = int(p.get("alarm_id") or 0)
    mine = [a for a in S["idcAlarms"] if can_see(camera(a["serialNo"]), uid)]
    rows = [a for a in mine if a["tid"] > since and push_cfg(uid, a["serialNo"])["push"] == 1]
    return xml_json({"alarmLogs": [alarm_log(a, uid) for a in rows], "total": len(rows),
                     "maxAlarmId": max([since] + [a["tid"] for a in mine])})


def visible_camera(serial, uid):
    c = bound_camera(serial)
    if not can_see(c, uid):
        raise Fail("无权访问该摄像头", 403)
    return c


@idc("selbenix_api_monitor_camera_set_push_config")
def set_push(p, uid):
    c = visible_camera(p.get("cameraId", ""), uid)
    cfg = push_cfg(uid, c["serialNo"])
    if cfg not in S["push"]:
        S["push"].append(cfg)
    cfg.update(song=int(p.get("song", cfg["song"])), push=int(p.get("push", cfg["push"])))
    return xml_str("ok")


@idc("selbenix_api_monitor_camera_get_push_config")
def get_push(p, uid):
    c = visible_camera(p.get("cameraId", ""), uid)
    cfg = push_cfg(uid, c["serialNo"])
    return xml_json({"customerId": uid, "cameraId": c["id"], "song": cfg["song"], "push": cfg["push"]})


def user_bean(u, name=None):
    return {"id": u["id"], "displayName": name or u["displayName"], "mobile": u["mobile"]}


@idc("selbenix_api_monitor_get_assigned_users")
def visitors(p, uid):
    c = managed_camera(p.get("cameraNo", ""), uid)
    return xml_json({"list": [user_bean(user_by_id(v["uid"]), v["name"]) for v in c["visitors"]]})


@idc("selbenix_api_monitor_get_user_bymobile")
def user_by_mobile(p, uid):
    u = user_by(p.get("mobile", ""))
    if u is None:
        raise Fail("用户不存在", 404)
    return xml_json(user_bean(u))


@idc("selbenix_api_monitor_update_assigned_user_name")
def rename_visitor(p, uid):
    entries = [v for c in S["cameras"] if c["managerId"] == uid for v in c["visitors"] if str(v["uid"]) == p.get("uid")]
    if not entries:
        raise Fail("访客不存在", 404)
    for v in entries:
        v["name"] = p.get("name", "")
    return xml_str("ok")


@idc("selbenix_api_monitor_delete_assigned_user")
def delete_visitor(p, uid):
    c = managed_camera(p.get("cameraNo", ""), uid)
    left = [v for v in c["visitors"] if str(v["uid"]) != p.get("uid")]
    if len(left) == len(c["visitors"]):
        raise Fail("访客不存在", 404)
    c["visitors"] = left
    return xml_str("ok")


@idc("selbenix_api_monitor_assign_users")
def assign_visitor(p, uid):
    c = managed_camera(p.get("cameraNo", ""), uid)
    mobile, name = p.get("mobile", ""), p.get("name", "")
    u = user_by(mobile)
    if u is None:
        if not p.get("pwd"):
            raise Fail("新用户需要设置密码", 400)
        u = {"id": max(x["id"] for x in S["users"]) + 1, "mobile": mobile, "displayName": name or mobile,
             "pwd": p["pwd"]}
        S["users"].append(u)
    if can_see(c, u["id"]):
        raise Fail("该用户已是访客", 409)
    c["visitors"].append({"uid": u["id"], "name": name or u["displayName"]})
    return xml_str("ok")


@idc("selbenix_api_monitor_is_camera_manager")
def is_manager(p, uid):
    managed_camera(p.get("cameraNo", ""), uid)
    return xml_str("ok")


@idc("selbenix_api_monitor_set_camera_name")
def rename_camera(p, uid):
    c = managed_camera(p.get("cameraNo", ""), uid)
    if not p.get("newname"):
        raise Fail("名称不能为空", 400)
    c["name"] = p["newname"]
    return xml_str(c["name"])


@idc("selbenix_api_monitor_check_camera")
def check_camera(p, uid):
    c = camera(p.get("cameraNo", ""))
    if c is None:
        raise Fail("摄像头不存在", 404)
    if c["managerId"] is not None:
        raise Fail("该摄像头已被绑定", 409)
    return xml_json(camera_bean(c, uid))


@idc("selbenix_api_monitor_check_nvr")
def check_nvr(p, uid):
    nvr = the_nvr(p.get("nvrNo", ""))
    if nvr["binderId"] is not None:
        raise Fail("该录像机已被绑定", 409)
    return xml_json(nvr_server_bean(nvr))


def set_storage(c, p, uid):
    storage = int(p.get("storage", "0"))
    if storage not in (0, 1, 2):
        raise Fail("存储方式无效", 400)
    if storage == 2:
        c["nvrNo"] = the_nvr(p.get("nvrNo", ""), uid)["nvrNo"]
    c["storageMode"] = storage


@idc("selbenix_api_monitor_bind_camera")
def bind_camera(p, uid):
    c = camera(p.get("cameraNo", ""))
    if c is None:
        raise Fail("摄像头不存在", 404)
    if c["managerId"] is not None:
        raise Fail("该摄像头已被绑定", 409)
    set_storage(c, p, uid)
    c.update(managerId=uid, visitors=[], name=p.get("name") or c["name"])
    return xml_str("ok")


@idc("selbenix_api_monitor_get_binded_nvrs")
def nvr_list(p, uid):
    nvr = S["nvr"]
    return xml_json({"nvrServerBeanList": [nvr_server_bean(nvr)] if nvr["binderId"] == uid else []})


@idc("selbenix_api_monitor_bind_nvr")
def bind_nvr(p, uid):
    nvr = the_nvr(p.get("nvrNo", ""))
    if nvr["binderId"] is not None:
        raise Fail("该录像机已被绑定", 409)
    nvr.update(binderId=uid, name=p.get("name") or nvr["name"])
    return xml_str("ok")


@idc("selbenix_api_monitor_get_binded_cameras")
def nvr_union_list(p, uid):
    nvr = the_nvr(p.get("nvrNo", ""), uid)
    cams = [dict(camera_bean(c, uid), canUnion=0 if c.get("nvrNo") == nvr["nvrNo"] else 1)
            for c in S["cameras"] if c["managerId"] == uid]
    return xml_json({"cameras": cams})


@idc("selbenix_api_monitor_get_nvr_detail")
def nvr_detail(p, uid):
    return xml_json(nvr_server_bean(the_nvr(p.get("nvrNo", ""), uid)))


@idc("selbenix_api_monitor_nvr_union_camera")
def union_camera(p, uid):
    nvr = the_nvr(p.get("nvrNo", ""), uid)
    c = managed_camera(p.get("cameraNo", ""), uid)
    if p.get("operate") == "1":
        c["nvrNo"] = nvr["nvrNo"]
    elif c.get("nvrNo") == nvr["nvrNo"]:
        unlink(c)
    return xml_str("ok")


@idc("selbenix_api_monitor_update_nvr_name")
def rename_nvr(p, uid):
    nvr = the_nvr(p.get("nvrNo", ""), uid)
    if not p.get("name"):
        raise Fail("名称不能为空", 400)
    nvr["name"] = p["name"]
    return xml_str("ok")


@idc("selbenix_api_monitor_unbind_camera")
def unbind_camera(p, uid):
    c = managed_camera(p.get("cameraNo", ""), uid)
    unlink(c)
    c.update(managerId=None, visitors=[], storageMode=0)
    S["push"] = [x for x in S["push"] if x["serialNo"] != c["serialNo"]]
    return xml_str("ok")


@idc("selbenix_api_monitor_unbind_nvr")
def unbind_nvr(p, uid):
    nvr = the_nvr(p.get("nvrNo", ""), uid)
    for c in nvr_cameras(nvr["nvrNo"]):
        unlink(c)
    nvr["binderId"] = None
    return xml_str("ok")


@idc("selbenix_api_monitor_update_camera_storage")
def update_storage(p, uid):
    set_storage(managed_camera(p.get("cameraNo", ""), uid), p, uid)
    return xml_str("ok")


def idc_call(p):
    entry = IDC.get(p.get("method", ""))
    if entry is None:
        raise Fail("未知方法 %s" % p.get("method", ""), 400)
    fn, auth = entry
    uid = S["connects"].get(p.get("authcode", ""))
    if auth and uid is None:
        raise Fail("登录已失效，请重新登录", 401)
    return fn(p, uid)


# ---------------------------------------------------------------- NVR API (JSON)

NVR = {}


def nvr_method(name):
    def register(fn):
        NVR[name] = fn
        return fn
    return register


def nvr_visible(uid):
    nvr = S["nvr"]
    return [c for c in nvr_cameras(nvr["nvrNo"]) if nvr["binderId"] == uid or can_see(c, uid)]


def nvr_camera_of(p, uid):
    c = next((c for c in nvr_visible(uid) if c["serialNo"] == p.get("camera_no")), None)
    if c is None:
        raise Fail("camera not found", -3)
    return c


def face(tag):
    f = next((f for f in S["faces"] if f["pic_tag"] == tag), None)
    if f is None:
        raise Fail("picture not found", -3)
    return f


@nvr_method("auth")
def nvr_auth(p, _):
    u = user_by(p.get("username", ""))
    if u is None or not u["pwd"] or u["pwd"] != p.get("password") or (
            S["nvr"]["binderId"] != u["id"] and not nvr_visible(u["id"])):
        raise Fail("auth failed", -2)
    code = token()
    S["nvrSessions"][code] = u["id"]
    n = S["nvr"]
    return {"authcode": code, "inner_nvr_ip": HOST, "inner_nvr_port": str(PORT), "outer_nvr_ip": HOST,
            "outer_nvr_port": str(PORT), "inner_sip_ip": n["sipAddress"], "inner_sip_port": n["sipPort"],
            "outer_sip_ip": n["sipAddress"], "outer_sip_port": n["sipPort"],
            "transfer_port_range": n["transferPortRange"]}


@nvr_method("cameralist")
def nvr_camera_list(p, uid):
    return {"cameras": [nvr_camera(c) for c in nvr_visible(uid)]}


@nvr_method("recordlist")
def nvr_records(p, uid):
    c = nvr_camera_of(p, uid)
    start = datetime.strptime(p["start_time"], NVR_TIME) if p.get("start_time") else datetime.min
    rows = sorted((r for r in S["records"] if r["camera_no"] == c["serialNo"] and
                   datetime.strptime(r["start_time"], NVR_TIME) + timedelta(seconds=r["record_length"]) > start),
                  key=lambda r: r["start_time"])
    return {"records": [dict(r, play_url="http://%%s/nvr/record/%d.mp4" % r["id"],
                             record_path="/record/%s/%d.mp4" % (c["serialNo"], r["id"])) for r in rows[:RECORD_PAGE]]}


@nvr_method("canplay")
def nvr_can_play(p, uid):
    if p.get("camera_no") not in [c["serialNo"] for c in nvr_visible(uid)]:
        raise Fail("no permission to play this camera", 0)
    return {}


@nvr_method("alarmlist")
def nvr_alarms(p, uid):
    c = nvr_camera_of(p, uid)
    rows = sorted((a for a in S["nvrAlarms"] if a["camera_no"] == c["serialNo"]), key=lambda a: -a["id"])
    if p.get("id"):
        rows = [a for a in rows if a["id"] < int(p["id"])]
    return {"alarms": rows[:PAGE]}


@nvr_method("cameradetail")
def nvr_camera_detail(p, uid):
    return nvr_camera(nvr_camera_of(p, uid))


@nvr_method("setcameraname")
def nvr_rename(p, uid):
    c = nvr_camera_of(p, uid)
    if uid not in (c["managerId"], S["nvr"]["binderId"]):
        raise Fail("no permission", -3)
    if not p.get("name"):
        raise Fail("name is empty", -4)
    c["name"] = p["name"]
    return {"msg": "修改成功"}


@nvr_method("getpic")
def nvr_pic(p, uid):
    return {"url": "http://%s/nvr/pic/%s.png" % (addr(), face(p.get("pic_tag", ""))["pic_tag"])}


@nvr_method("piclinkperson")
def nvr_link_person(p, uid):
    f, name = face(p.get("pic_tag", "")), p.get("person_name", "")
    if not name:
        raise Fail("name is empty", -4)
    f["person_name"] = name
    if all(x["name"] != name for x in S["persons"]):
        S["persons"].append({"id": str(1 + max([int(x["id"]) for x in S["persons"]], default=0)), "name": name})
    return {}


@nvr_method("personlist")
def nvr_persons(p, uid):
    return {"persons": S["persons"]}


@nvr_method("faceresultlist")
def nvr_faces(p, uid):
    c = nvr_camera_of(p, uid)
    after = int(p.get("id") or 0)
    rows = sorted((f for f in S["faces"] if f["camera_no"] == c["serialNo"] and int(f["id"]) > after),
                  key=lambda f: int(f["id"]))
    return {"results": [{k: f[k] for k in ("id", "person_name", "level", "camera_no")} for f in rows]}


def nvr_call(p):
    fn = NVR.get(p.get("method", ""))
    try:
        if fn is None:
            raise Fail("unknown method", -1)
        uid = S["nvrSessions"].get(p.get("authcode", ""))
        if fn is not nvr_auth and uid is None:
            raise Fail("authcode invalid", -1)
        return dict({"code": "1", "msg": ""}, **fn(p, uid))
    except Fail as e:
        return {"code": str(e.code), "msg": e.msg}
    except (ValueError, KeyError):
        return {"code": "-4", "msg": "bad parameter"}


# ---------------------------------------------------------------- served files

def png():
    """A 1x1 grey PNG (stands in for a face picture)."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 1, 1, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"\x00\x80")) + chunk(b"IEND", b""))


def mp4():
    """A tiny MP4 container (ftyp + movie header, no tracks): a URL a VideoView can be given."""
    def box(kind, data):
        return struct.pack(">I", 8 + len(data)) + kind + data
    matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    mvhd = struct.pack(">IIIIIIH10x", 0, 0, 0, 1000, 0, 0x10000, 0x100) + matrix + bytes(24) + struct.pack(">I", 1)
    return box(b"ftyp", b"isom\x00\x00\x02\x00isomiso2mp41") + box(b"moov", box(b"mvhd", mvhd))


def update_file():
    v = S["version"]
    return ("stand-in update package, version %s (code %d)\n" % (v["name"], v["code"])).encode() * 64


# ---------------------------------------------------------------- test-only endpoints

def stub_alarm(p):
    c = camera(p.get("serialNo", ""))
    if c is None:
        raise LookupError("no camera " + p.get("serialNo", ""))
    now = datetime.now()
    a = {"tid": 1 + max([x["tid"] for x in S["idcAlarms"]], default=1000), "serialNo": c["serialNo"],
         "alarmType": p.get("type", "0"),
         "createTime": now.astimezone(timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")}
    S["idcAlarms"].append(a)
    out = {"idc": a, "nvr": None}
    if c.get("nvrNo") == S["nvr"]["nvrNo"]:
        out["nvr"] = {"id": 1 + max([x["id"] for x in S["nvrAlarms"]], default=0), "camera_no": c["serialNo"],
                      "alarm_type": int(p.get("type", "0")), "create_time": now.strftime(NVR_TIME)}
        S["nvrAlarms"].append(out["nvr"])
    return out


def stub_version(p):
    v = S["version"]
    v["code"] = int(p["code"])
    v["name"] = p.get("name") or "1.%d" % (v["code"] - 1)
    v["force"] = int(p.get("force", "0"))
    return v


def stub(method, path, p):
    """Returns (status, content type, body) for /stub/ paths."""
    def as_json(obj):
        return 200, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False, indent=1)
    if method == "GET" and path == "/stub/codes":
        entry = S["codes"].get(p.get("mobile", ""))
        return (200, "text/plain; charset=utf-8", entry["code"]) if entry else (404, "text/plain", "no code")
    if method == "GET" and path == "/stub/state":
        return as_json(S)
    if method == "GET" and path == "/stub/reports":
        return as_json(S["reports"])
    if method == "POST" and path == "/stub/reset":
        reset()
        return as_json({"reset": True})
    if method == "POST" and path == "/stub/version":
        return as_json(stub_version(p))
    if method == "POST" and path == "/stub/alarm":
        return as_json(stub_alarm(p))
    if method == "POST" and path == "/stub/alarm/clear":
        serial = p.get("serialNo", "")
        S["idcAlarms"] = [a for a in S["idcAlarms"] if a["serialNo"] != serial]
        S["nvrAlarms"] = [a for a in S["nvrAlarms"] if a["camera_no"] != serial]
        return as_json({"cleared": serial})
    return 404, "text/plain", "no such stub endpoint"


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def handle_any(self, method):
        url = urlsplit(self.path)
        path, p = url.path.rstrip("/") or "/", dict(parse_qsl(url.query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        xml = "text/xml; charset=utf-8"
        with LOCK:
            try:
                if path in ("/PocketMonitorApi/ping", "/nvr/ping"):
                    return self.reply(200, "text/plain", "ok")
                if path.startswith("/stub/"):
                    return self.reply(*stub(method, path, p))
                if method == "GET":
                    return self.get_file(path)
                if path == "/nvr/api":
                    form = dict(parse_qsl(body.decode("utf-8"), keep_blank_values=True))
                    return self.reply(200, "application/json; charset=utf-8",
                                      json.dumps(nvr_call(dict(p, **form)), ensure_ascii=False))
                if path == "/PocketMonitorApi/login":
                    return self.reply(200, xml, login(p))
                if path == "/PocketMonitorApi/version":
                    return self.reply(200, xml, check_version(p))
                if path == "/PocketMonitorApi/report":
                    return self.reply(200, xml, report(p, body))
                if path in ("/PocketMonitorApi/app", "/PocketMonitorApi/register") \
                        or path.startswith("/PocketMonitorApi/user/"):
                    return self.reply(200, xml, idc_call(p))
                return self.reply(404, "text/plain", "not found")
            except Fail as e:
                return self.reply(200, xml, xml_fail(e.msg, e.code))
            except (ValueError, KeyError, LookupError) as e:
                if path.startswith("/stub/"):
                    return self.reply(400, "text/plain", "bad request: %s" % e)
                return self.reply(200, xml, xml_fail("参数错误", 400))

    def get_file(self, path):
        m = re.fullmatch(r"/nvr/record/(\d+)\.mp4", path)
        if m and any(r["id"] == int(m.group(1)) for r in S["records"]):
            return self.reply(200, "video/mp4", mp4())
        m = re.fullmatch(r"/nvr/pic/(\w+)\.png", path)
        if m and any(f["pic_tag"] == m.group(1) for f in S["faces"]):
            return self.reply(200, "image/png", png())
        if path == "/download/update.apk":
            return self.reply(200, "application/vnd.android.package-archive", update_file())
        return self.reply(404, "text/plain", "not found")

    def reply(self, status, ctype, body):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("[http] %s\n" % (fmt % args))


def main():
    global HOST, PORT
    ap = argparse.ArgumentParser(description="Stand-in for the cloud API server and its NVR.")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=18086)
    args = ap.parse_args()
    reset()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    HOST = args.host if args.host not in ("", "0.0.0.0") else "127.0.0.1"
    PORT = server.server_address[1]
    print("listening on %s:%d" % (args.host, PORT), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
