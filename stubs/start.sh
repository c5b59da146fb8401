#!/usr/bin/env bash
# Starts the program against the stand-ins: the database (stubs/database.sh, with the weather rows of
# stubs/weather-seed.sql when it is made; kept from the last start) and the mail server
# (stubs/mail-server.sh), whose mails go to mail.log.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/database.sh --keep stubs/weather-seed.sql
bash stubs/mail-server.sh > mail.log 2>&1 &
trap 'kill $!' EXIT
WS_DB_URL=jdbc:postgresql://127.0.0.1:5432/weather WS_SMTP_HOST=127.0.0.1 WS_SMTP_PORT=8025 mvn -q -B javafx:run
