#!/usr/bin/env bash
# Builds the SQLite assets from the schema text: the main database, split into the parts
# <db_name>aa, <db_name>ab, ... that DatabaseServiceImpl joins on first start.
set -e
out="$1"
here="$(cd "$(dirname "$0")" && pwd)"
[ -f "$here/schema.sql" ] || exit 0
name=$(sed -n 's#.*<string name="db_name">\(.*\)</string>.*#\1#p' "$here/../res/values/strings.xml")
rm -f "$out/$name" "$out/$name"??
sqlite3 "$out/$name" < "$here/schema.sql"
split -b 1000000 "$out/$name" "$out/$name"
rm -f "$out/$name"
