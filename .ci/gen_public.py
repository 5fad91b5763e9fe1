#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml from the numeric resource tables in the code.

Each name that the code uses (as R.<type>.name or Table.name) and that a table holds is pinned to the
table's value, so R.<type>.name and the table constant are the same number. Ids are declared in
values/ids_public.xml; other types are pinned only once their resource exists under src/main/res.
Run from the project's root: python3 .ci/gen_public.py
"""
import collections, os, re, sys

SRC = "src/main/java"
RES = "src/main/res"
TYPES = {7: "dimen", 8: "drawable", 9: "id", 10: "integer", 11: "layout", 14: "raw", 15: "string"}
value = re.compile(r"\b(\w+)\s*=\s*(21[34]\d{7})\s*;")

tables = {}
for root, _, files in os.walk(SRC):
    for f in files:
        path = os.path.join(root, f)
        found = value.findall(open(path, errors="replace").read())
        if len(found) >= 3:
            tables[path] = [(n, int(v)) for n, v in found]

pins = collections.defaultdict(dict)
bad = []
for table, entries in tables.items():
    for name, v in entries:
        rtype = TYPES[(v >> 16) & 0xFF]
        old = pins[rtype].setdefault(name, v)
        if old != v:
            bad.append(f"{rtype}/{name}: {old} and {v} ({table})")
for rtype, names in pins.items():
    by_value = collections.defaultdict(set)
    for n, v in names.items():
        by_value[v].add(n)
    bad += [f"{rtype} {v}: {sorted(ns)}" for v, ns in by_value.items() if len(ns) > 1]
if bad:
    print("tables disagree:\n  " + "\n  ".join(bad))

used = collections.defaultdict(set)
refs = re.compile(r"\b(?:R\.(\w+)|(" + "|".join(sorted({os.path.basename(t)[:-5] for t in tables})) + r"))\.(\w+)")
for root, _, files in os.walk(SRC):
    for f in files:
        for rtype, table, name in refs.findall(open(os.path.join(root, f), errors="replace").read()):
            used[rtype or "*"].add(name)

defined = collections.defaultdict(set)
for root, _, files in os.walk(RES):
    folder = os.path.basename(root).split("-")[0]
    for f in files:
        if folder != "values":
            defined[folder].add(f.split(".")[0])
        elif f not in ("public.xml", "ids_public.xml"):
            for tag, attrs in re.findall(r"<(\w+)\b([^>]*\bname=\"\w+\"[^>]*)>", open(os.path.join(root, f)).read()):
                rtype = re.search(r'type="(\w+)"', attrs) if tag == "item" else None
                defined[rtype.group(1) if rtype else tag].add(re.search(r'name="(\w+)"', attrs).group(1))

lines, ids = [], []
for rtype in sorted(pins):
    for name, v in sorted(pins[rtype].items(), key=lambda e: e[1]):
        if name not in used[rtype] and name not in used["*"]:
            continue
        if rtype == "id":
            ids.append(f'    <item type="id" name="{name}"/>')
        elif name not in defined[rtype]:
            continue
        lines.append(f'    <public type="{rtype}" name="{name}" id="0x{v:08x}"/>')
head = '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/gen_public.py from the numeric tables in the code. -->\n<resources>\n'
open(f"{RES}/values/public.xml", "w").write(head + "\n".join(lines) + "\n</resources>\n")
open(f"{RES}/values/ids_public.xml", "w").write(head + "\n".join(ids) + "\n</resources>\n")
print(f"{len(lines)} pinned, {len(ids)} ids declared")
sys.exit(1 if bad else 0)
