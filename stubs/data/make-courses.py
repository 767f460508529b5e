#!/usr/bin/env python3
"""Makes the stub server's course data: short spoken audio (espeak-ng, then sox to low-rate
mono Ogg Vorbis; an existing .ogg is kept, as Ogg output differs from run to run), matching .srt
subtitles, each course's full subtitle (all its episodes in one .srt), tiny cover PNGs and the ads'
cover, and the LeanCloud rows leancloud/EnttResource.json and leancloud/_File.json.
Run from stubs/data: python3 make-courses.py"""
import json, os, struct, subprocess, tempfile, zipfile, zlib

COURSES = [  # id, type, title, region, year, createdAt, colour, episodes (lines each)
    ("film1", "Film", "Harbor Morning", "UK", 2019, "2024-01-10T08:00:00.000Z", (40, 90, 160),
     [["The boats are back.", "Good morning, captain."], ["Is the fish fresh?", "Yes, it came in today."]]),
    ("film2", "Film", "The Lost Key", "US", 2021, "2024-03-05T08:00:00.000Z", (160, 60, 40),
     [["Where is my key?", "Look under the mat."], ["I found it.", "Now we can go home."]]),
    ("speech1", "Speech", "Small Steps", "US", 2020, "2024-02-01T08:00:00.000Z", (60, 140, 60),
     [["Start with one small step.", "Then take another."], ["Practice every day.", "You will get better."]]),
    ("others1", "Others", "Kitchen Talk", "UK", 2022, "2024-02-20T08:00:00.000Z", (200, 160, 40),
     [["Pass me the salt, please.", "Here you are."], ["The soup smells good.", "Dinner is ready."]]),
]
MORE_SPEECH = 24  # courses speech2.. on speech1's files: the Speech list gets a second page (20 a page)


def png(path, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * 16 for _ in range(16))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def srt_time(s):
    ms = int(round(s * 1000))
    return "%02d:%02d:%02d,%03d" % (ms // 3600000, ms // 60000 % 60, ms // 1000 % 60, ms % 1000)


def write_srt(path, cues):
    with open(path, "w") as f:
        for n, (a, b, text) in enumerate(cues, 1):
            f.write("%d\n%s --> %s\n%s\n\n" % (n, srt_time(a), srt_time(b), text))


def episode(name, lines, tmp):
    parts, cues, t = [], [], 0.0
    for i, line in enumerate(lines):
        wav = os.path.join(tmp, "%s_%d.wav" % (name, i))
        subprocess.run(["espeak-ng", "-v", "en-us", "-s", "150", "-w", wav, line], check=True)
        gap = os.path.join(tmp, "%s_%d_gap.wav" % (name, i))
        subprocess.run(["sox", wav, "-r", "16000", "-c", "1", gap, "pad", "0", "0.4"], check=True)
        d = float(subprocess.run(["soxi", "-D", gap], check=True, capture_output=True, text=True).stdout)
        cues.append((t, t + d - 0.4, line))
        parts.append(gap)
        t += d
    if not os.path.exists("files/%s.ogg" % name):
        subprocess.run(["sox"] + parts + ["-C", "-1", "files/%s.ogg" % name], check=True)
    write_srt("files/%s.srt" % name, cues)
    return cues, t


def main():
    os.makedirs("files", exist_ok=True)
    os.makedirs("leancloud", exist_ok=True)
    resources, files = [], []
    with tempfile.TemporaryDirectory() as tmp:
        for cid, typ, title, region, year, created, rgb, eps in COURSES:
            png("files/%s-cover.png" % cid, rgb)
            files.append({"objectId": "%s-cover" % cid, "name": "%s-cover.png" % cid, "key": "%s-cover.png" % cid})
            subfiles, full, start = [], [], 0.0
            for n, lines in enumerate(eps, 1):
                name = "%s-ep%d" % (cid, n)
                cues, t = episode(name, lines, tmp)
                full += [(a + start, b + start, text) for a, b, text in cues]  # episodes one after another
                start += t
                for ext in ("ogg", "srt"):
                    files.append({"objectId": "%s-%s" % (name, ext), "name": "%s.%s" % (name, ext), "key": "%s.%s" % (name, ext)})
                subfiles.append({"audio_fileId": name + "-ogg", "srtx_fileId": name + "-srt",
                                 "duration": "00:%02d:%06.3f" % (int(t) // 60, t % 60)})
            write_srt("files/%s-full.srt" % cid, full)
            files.append({"objectId": "%s-full-srt" % cid, "name": "%s-full.srt" % cid, "key": "%s-full.srt" % cid})
            resources.append({"objectId": cid, "title": title, "desc": "%s: a short course made with espeak-ng." % title,
                              "type": typ, "region": region, "year": year, "proOnly": False, "createdAt": created,
                              "cover": {"__type": "File", "objectId": "%s-cover" % cid}, "subfiles": subfiles,
                              "srtxFile": {"__type": "File", "objectId": "%s-full-srt" % cid}})
    speech1 = next(r for r in resources if r["objectId"] == "speech1")
    for n in range(2, 2 + MORE_SPEECH):
        resources.append(dict(speech1, objectId="speech%d" % n, title="Small Steps %d" % n,
                              desc="Small Steps %d: the first course's episodes again." % n,
                              createdAt="2023-12-%02dT08:00:00.000Z" % n))
    png("files/ad-cover.png", (230, 120, 30))  # the popup and player banner ads of leancloud/AppConfig.json
    json.dump(resources, open("leancloud/EnttResource.json", "w"), indent=1, ensure_ascii=False)
    json.dump(files, open("leancloud/_File.json", "w"), indent=1)
    # A zip of one episode's audio and subtitle, for a download in the in-app browser (unpacked in the app).
    with zipfile.ZipFile("files/harbor-morning-ep1.zip", "w", zipfile.ZIP_DEFLATED) as z:
        for name in ("film1-ep1.ogg", "film1-ep1.srt"):
            z.writestr(zipfile.ZipInfo(name, (2024, 1, 10, 8, 0, 0)), open("files/" + name, "rb").read(), zipfile.ZIP_DEFLATED)


main()
