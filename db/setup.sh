#!/usr/bin/env bash
# Installs and starts Debian's MariaDB, creates the database and user that database.properties
# names, and a second database (name + "2") that the tests and the README also write into, then
# loads db/schema.sql into both. Safe to run twice. Run as root.
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start >/dev/null
setting() { sed -n "s/^$1=//p" database.properties; }
db=$(setting database) user=$(setting user) pass=$(setting pass)
mysql -e "CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass'"
for d in "$db" "${db}2"; do
  mysql -e "CREATE DATABASE IF NOT EXISTS \`$d\`;
    GRANT ALL ON \`$d\`.* TO '$user'@'localhost';"
  mysql "$d" < db/schema.sql
done
