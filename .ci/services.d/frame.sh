#!/usr/bin/env bash
# 003_admin / com.frame: a local SMTP server for the timed push mails (Debian python3-aiosmtpd) on
# 127.0.0.1:2525 that stores each mail it receives in the maildir /var/tmp/ci-services/frame-mail.
# Idempotent: installs via apt if absent, starts if not running.
set -euo pipefail
RUN=/var/tmp/ci-services
MAIL=$RUN/frame-mail
mkdir -p "$MAIL"/tmp "$MAIL"/new "$MAIL"/cur
if ! /usr/bin/python3 -c 'import aiosmtpd' 2>/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq python3-aiosmtpd >/dev/null
fi
if ! { [ -f "$RUN/frame-smtp.pid" ] && kill -0 "$(cat "$RUN/frame-smtp.pid")" 2>/dev/null; }; then
  (setsid /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:2525 -c aiosmtpd.handlers.Mailbox "$MAIL" \
     </dev/null >"$RUN/frame-smtp.log" 2>&1 & echo $! > "$RUN/frame-smtp.pid")
  for _ in $(seq 1 20); do (exec 3<>/dev/tcp/127.0.0.1/2525) 2>/dev/null && break; sleep 0.5; done
fi
echo "frame: SMTP on 127.0.0.1:2525, mails in $MAIL"
