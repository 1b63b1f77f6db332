#!/usr/bin/env bash
# Builds the SQLite assets from the schema text: the main database, split into the parts
# <db_name>aa, <db_name>ab, ... that DatabaseServiceImpl joins on first start, and the same for
# the temp database temp_<db_name> that the sync writes before migrateData (DatabaseManager's
# "temp_" holder copies its tables from these parts).
set -e
out="$1"
here="$(cd "$(dirname "$0")" && pwd)"
[ -f "$here/schema.sql" ] || exit 0
name=$(sed -n 's#.*<string name="db_name">\(.*\)</string>.*#\1#p' "$here/../res/values/strings.xml")
for db in "$name" "temp_$name"; do
	rm -f "$out/$db" "$out/$db"??
	sqlite3 "$out/$db" < "$here/schema.sql"
	split -b 1000000 "$out/$db" "$out/$db"
	rm -f "$out/$db"
done
