"""Stand-in for the company's server, for trying and testing the app on this machine.

POST /prueba.aspx runs the SQL in the body on its own SQLite database (built from seed.sql)
and answers the rows as a JSON array of objects; GET /Content/Images/<name> serves an image
of Content/Images; GET /dude.apk serves the update package.

    python3 stubs/server/server.py PORT
"""
import json
import os
import sqlite3
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, "Content", "Images")

db = sqlite3.connect(":memory:", check_same_thread=False)
db.row_factory = sqlite3.Row
with open(os.path.join(HERE, "seed.sql"), encoding="utf-8") as seed:
    db.executescript(seed.read())
lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path != "/prueba.aspx":
            return self.answer(404, b"not found", "text/plain")
        query = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        try:
            with lock:
                rows = [dict(row) for row in db.execute(query)]
                db.commit()
        except sqlite3.Error as e:
            return self.answer(500, str(e).encode("utf-8"), "text/plain")
        self.answer(200, json.dumps(rows).encode("utf-8"), "application/json")

    def do_GET(self):
        if self.path == "/dude.apk":
            path, content_type = os.path.join(HERE, "dude.apk"), "application/vnd.android.package-archive"
        elif self.path.startswith("/Content/Images/"):
            path, content_type = os.path.join(IMAGES, os.path.basename(self.path)), "image/png"
        else:
            return self.answer(404, b"not found", "text/plain")
        if not os.path.isfile(path):
            return self.answer(404, b"not found", "text/plain")
        with open(path, "rb") as f:
            self.answer(200, f.read(), content_type)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("serving on", server.server_address, flush=True)
    server.serve_forever()
