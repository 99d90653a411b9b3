#!/usr/bin/env python3
"""Stand-in for the company's server, which can't be had here.

Serves the REST calls the app makes (ApiService, ApiClient.testServerConnection /
testApiAuthorization, AppUpdater) from data.json beside this file, checks the X-API-KEY header on
every API call, stores what is uploaded (waybill photos, return photos, vehicle inspections) and
lists it back, serves the stored images under /photos/<name> and /returns/<name>, and the update
file under /updates/packmate.apk.

    python3 stubs/server.py --port 8080 [--storage DIR] [--data FILE] [--no-update]
"""
import argparse
import email.parser
import email.policy
import json
import os
import re
import shutil
import tempfile
import threading
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


class Store:
    def __init__(self, data_file, storage, with_update):
        with open(data_file, encoding="utf-8") as f:
            self.data = json.load(f)
        self.storage = storage
        self.lock = threading.Lock()
        self.photos = []        # waybill photo metas: list_id, kl_numer, file_name, is_signature, user_id
        self.return_photos = []  # return photo metas: kl_numer, name, lat, lng, user_id
        self.inspections = []
        for folder in ("photos", "returns", "updates"):
            os.makedirs(os.path.join(storage, folder), exist_ok=True)
        update = os.path.join(storage, "updates", "packmate.apk")
        if with_update and not os.path.exists(update):
            with zipfile.ZipFile(update, "w") as z:
                z.writestr("AndroidManifest.xml", "update placeholder")

    def save_file(self, folder, name, content):
        name = os.path.basename(name) or "upload.jpg"
        base, ext = os.path.splitext(name)
        n = 1
        while os.path.exists(os.path.join(self.storage, folder, name)):
            name = f"{base}_{n}{ext}"
            n += 1
        with open(os.path.join(self.storage, folder, name), "wb") as f:
            f.write(content)
        return name


def parse_multipart(headers, body):
    raw = b"Content-Type: " + headers["Content-Type"].encode() + b"\r\n\r\n" + body
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(raw)
    fields, files = {}, {}
    for part in msg.iter_parts():
        name = part.get_param("name", header="content-disposition")
        payload = part.get_payload(decode=True) or b""
        filename = part.get_filename()
        if filename is not None:
            files[name] = (filename, payload)
        else:
            fields[name] = payload.decode("utf-8")
    return fields, files


def make_handler(store):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def log_message(self, fmt, *args):
            print("stub:", fmt % args, flush=True)

        def send(self, code, body=b"", content_type="application/json", head=False):
            if not isinstance(body, bytes):
                body = json.dumps(body, ensure_ascii=False).encode("utf-8")
            self.send_response(code)
            self.send_header("Content-Type", content_type)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            if not head:
                self.wfile.write(body)

        def body(self):
            return self.rfile.read(int(self.headers.get("Content-Length") or 0))

        def authorized(self):
            if self.headers.get("X-API-KEY") == store.data["api_key"]:
                return True
            self.send(401, {"success": False, "message": "Nieprawidłowy klucz API"})
            return False

        def serve_file(self, folder, name, head=False):
            path = os.path.join(store.storage, folder, os.path.basename(unquote(name)))
            if not os.path.isfile(path):
                return self.send(404, {"success": False, "message": "Brak pliku"}, head=head)
            with open(path, "rb") as f:
                content = f.read()
            kind = "application/vnd.android.package-archive" if folder == "updates" else "image/jpeg"
            self.send(200, content, kind, head=head)

        def do_HEAD(self):
            self.do_GET(head=True)

        def do_GET(self, head=False):
            url = urlparse(self.path)
            path, query = url.path.strip("/"), parse_qs(url.query)
            m = re.fullmatch(r"(photos|returns|updates)/([^/]+)", path)
            if m:
                return self.serve_file(m.group(1), m.group(2), head)
            if path == "ping":
                return self.send(200, {"success": True, "message": "pong"}, head=head)
            if not self.authorized():
                return
            d = store.data
            with store.lock:
                if path == "auth_check":
                    return self.send(200, {"success": True, "message": "OK"})
                if path in ("users", "waybills", "waybill_points", "waybill_packages", "package_items", "vehicles"):
                    return self.send(200, d[path])
                if path == "photos_info":
                    return self.send(200, [{k: p[k] for k in ("list_id", "kl_numer", "file_name", "is_signature")} for p in store.photos])
                if path == "vehicle_inspections":
                    return self.send(200, store.inspections)
                if path == "return_clients":
                    fl, nip, nazwa = (query.get(k, [""])[0].strip().lower() for k in ("fl", "nip", "nazwa"))
                    hits = [c for c in d["return_clients"] if
                            (fl and (fl in c["kl_skr"].lower() or fl in c["kl_numer"].lower())) or
                            (nip and nip in c["kl_nip"].lower()) or (nazwa and nazwa in c["kl_nazwa"].lower())]
                    return self.send(200, hits)
                if path == "return_photos":
                    kl = query.get("kl_numer", [""])[0].strip()
                    return self.send(200, [{"kl_numer": p["kl_numer"], "name": p["name"]} for p in store.return_photos if p["kl_numer"] == kl])
            self.send(404, {"success": False, "message": "Nieznany adres"})

        def do_POST(self):
            path = urlparse(self.path).path.strip("/")
            if not self.authorized():
                return
            body = self.body()
            with store.lock:
                if path in ("photos", "returns"):
                    fields, files = parse_multipart(self.headers, body)
                    if "file" not in files:
                        return self.send(400, {"success": False, "message": "Brak pliku"})
                    name = store.save_file(path, *files["file"])
                    if path == "photos":
                        store.photos.append({"list_id": fields.get("list_id", ""), "kl_numer": fields.get("kl_numer", ""), "file_name": name,
                                             "is_signature": int(fields.get("is_signature", "0") or 0), "user_id": fields.get("user_id")})
                    else:
                        store.return_photos.append({"kl_numer": fields.get("kl_numer", "").strip(), "name": name, "lat": fields.get("lat"),
                                                    "lng": fields.get("lng"), "user_id": fields.get("user_id")})
                    return self.send(200, {"success": True, "message": name})
                if path == "vehicle_inspections":
                    inspection = json.loads(body or b"{}")
                    store.inspections.append(inspection)
                    for v in store.data["vehicles"]:
                        if v["id"] == inspection.get("vehicle_id"):
                            v["status"] = inspection.get("vehicle_status", v["status"])
                    return self.send(200, {"success": True, "message": "Zapisano kontrolę"})
            self.send(404, {"success": False, "message": "Nieznany adres"})

        def do_DELETE(self):
            path = urlparse(self.path).path.strip("/")
            if not self.authorized():
                return
            m = re.fullmatch(r"photos/([^/]+)", path)
            if not m:
                return self.send(404, {"success": False, "message": "Nieznany adres"})
            name = os.path.basename(unquote(m.group(1)))
            with store.lock:
                before = len(store.photos)
                store.photos = [p for p in store.photos if p["file_name"] != name]
                file = os.path.join(store.storage, "photos", name)
                if os.path.isfile(file):
                    os.remove(file)
                found = before != len(store.photos)
            self.send(200 if found else 404, {"success": found, "message": name})

    return Handler


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the company's server")
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    parser.add_argument("--storage", help="where uploads go (default: a new temporary folder)")
    parser.add_argument("--no-update", action="store_true", help="serve no update file")
    args = parser.parse_args()
    storage = args.storage or tempfile.mkdtemp(prefix="packmate-stub-")
    store = Store(args.data, storage, not args.no_update)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(store))
    print(f"stub: serving http://127.0.0.1:{args.port}/ (API key in {args.data}), uploads in {storage}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        if not args.storage:
            shutil.rmtree(storage, ignore_errors=True)


if __name__ == "__main__":
    main()
