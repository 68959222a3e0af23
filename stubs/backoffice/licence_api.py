# Stand-in for the back-office licence WebApi (api/device/registry and api/device/status).
# It records licence requests in memory and never grants a licence: isLicensed is always false.
# Usage: python3 licence_api.py [PORT]   (default 8091, binds 127.0.0.1)
import json, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

requests = {}  # deviceId -> createdOn of its licence request


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body=None):
        data = json.dumps(body).encode() if body is not None else b""
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def license(self, device_id, app_type):
        created_on = requests.get(device_id)
        return {"isLicensed": False, "deviceId": device_id, "createdOn": created_on or time.strftime("%Y-%m-%dT%H:%M:%S"),
                "customerId": 0, "name": "", "requested": created_on is not None, "type": app_type}

    def do_POST(self):
        url = urlsplit(self.path)
        if url.path != "/api/device/registry": return self.answer(404)
        if not self.headers.get("Api-Key"): return self.answer(401)
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        if "deviceId" not in body or not isinstance(body.get("type"), int): return self.answer(400)
        requests.setdefault(body["deviceId"], time.strftime("%Y-%m-%dT%H:%M:%S"))
        self.answer(200, self.license(body["deviceId"], body["type"]))

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/api/device/status": return self.answer(404)
        if not self.headers.get("Api-Key"): return self.answer(401)
        query = parse_qs(url.query, keep_blank_values=True)
        if "deviceId" not in query or not query.get("appType", [""])[0].isdigit(): return self.answer(400)
        self.answer(200, self.license(query["deviceId"][0], int(query["appType"][0])))


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8091), Handler).serve_forever()
