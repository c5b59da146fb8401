#!/usr/bin/env bash
# Stand-in for the Oracle database server: a local PostgreSQL cluster (Debian's packages) with the
# role "DB_USER"/DB_PASSWORD and the database "weather", created anew from the main code's schema.
# An Oracle-style to_date(text, text) that keeps the time is put ahead of PostgreSQL's own.
# Usage: stubs/database.sh [--keep] [seed.sql ...]   (as root; the files are loaded after the schema)
# With --keep a database "weather" that is already there is kept as it is and only the cluster is started.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_lsclusters -h | grep -q "^$version main " || pg_createcluster "$version" main
pg_ctlcluster "$version" main start 2>/dev/null || pg_ctlcluster "$version" main status >/dev/null
as_postgres() { su postgres -c "psql -q -v ON_ERROR_STOP=1 $*"; }
if [ "${1:-}" = --keep ]; then
    shift
    if [ "$(as_postgres -tA -c "\"SELECT 1 FROM pg_database WHERE datname = 'weather'\"")" = 1 ]; then
        echo "database weather kept on 127.0.0.1:5432"
        exit 0
    fi
fi
as_postgres <<'SQL'
DROP DATABASE IF EXISTS weather;
DROP ROLE IF EXISTS "DB_USER";
CREATE ROLE "DB_USER" LOGIN PASSWORD 'DB_PASSWORD';
CREATE DATABASE weather OWNER "DB_USER";
ALTER DATABASE weather SET search_path = public, pg_catalog;
SQL
export PGPASSWORD=DB_PASSWORD
db() { psql -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -U DB_USER -d weather "$@"; }
db <<'SQL'
CREATE FUNCTION public.to_date(text, text) RETURNS timestamp
    LANGUAGE sql IMMUTABLE AS $$ SELECT pg_catalog.to_timestamp($1, $2)::timestamp $$;
SQL
db -f "$here/../src/main/resources/db/schema.sql"
for seed in "$@"; do db -f "$seed"; done
echo "database weather ready on 127.0.0.1:5432"
