#!/usr/bin/env bash
# 004_obvivia: the SNS stand-in (stubs/obvivia-sns/SnsServer.java) on 127.0.0.1:18091, keeping the
# published messages under /var/tmp/ci-services/obvivia-sns (sns.endpoint of the test settings).
# Idempotent: starts it if not running.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
RUN=/var/tmp/ci-services
mkdir -p "$RUN/obvivia-sns"
if ! curl -s -o /dev/null http://127.0.0.1:18091/ 2>/dev/null; then
  (setsid java "$ROOT/stubs/obvivia-sns/SnsServer.java" 18091 "$RUN/obvivia-sns" </dev/null >"$RUN/obvivia-sns.log" 2>&1 &)
  for _ in $(seq 1 30); do
    curl -s -o /dev/null http://127.0.0.1:18091/ 2>/dev/null && break
    sleep 1
  done
fi
echo "obvivia-sns: SNS stand-in on 127.0.0.1:18091, messages in $RUN/obvivia-sns"
