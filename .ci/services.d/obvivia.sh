#!/usr/bin/env bash
# 004_obvivia: the administration and company databases (schema and seed rows of
# 004_obvivia/src/main/resources/db/core-*.sql) in the local MariaDB, and the ping stand-in of
# the online backend (stubs/obvivia/PingServer.java) on 127.0.0.1:18089, and GTK 3 for JavaFX.
# Idempotent.
#   facturable_admin    administration database of a local run (facturable-local.properties)
#   obvivia_admin_test  administration database of the tests (src/test/resources)
#   facturable_empresa  company database of the seeded company (tblParametrosConexion)
set -euo pipefail
# JavaFX (glass) needs GTK 3 under Xvfb.
if ! dpkg -s libgtk-3-0 >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq libgtk-3-0 >/dev/null
fi
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
RUN=/var/tmp/ci-services
DB="$ROOT/004_obvivia/src/main/resources/db"
SQL="mariadb --socket=$RUN/mysqld.sock -uroot"

for admin in facturable_admin obvivia_admin_test; do
  $SQL -e "CREATE DATABASE IF NOT EXISTS $admin CHARACTER SET utf8mb4"
  $SQL "$admin" < "$DB/core-admin.sql"
  $SQL "$admin" < "$DB/core-seed-admin.sql"
  for f in base-admin base-seed-admin accounting-admin inventory-admin cfd-admin; do $SQL "$admin" < "$DB/$f.sql"; done
done
$SQL -e "CREATE DATABASE IF NOT EXISTS facturable_empresa CHARACTER SET utf8mb4"
$SQL facturable_empresa < "$DB/core-empresa.sql"
$SQL facturable_empresa < "$DB/core-seed-empresa.sql"
for f in base-empresa base-seed-empresa sales-empresa inventory-empresa accounting-company accounting-seed-empresa cfd-empresa usocfdi-empresa operation-seed-empresa reports-seed-empresa; do
  $SQL facturable_empresa < "$DB/$f.sql"
done

if ! curl -fs http://127.0.0.1:18089/ping >/dev/null 2>&1; then
  (setsid java "$ROOT/stubs/obvivia/PingServer.java" 18089 >"$RUN/obvivia-ping.log" 2>&1 &)
  for _ in $(seq 1 30); do
    curl -fs http://127.0.0.1:18089/ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
