#!/usr/bin/env bash
# 004_obvivia: the S3 stand-in (stubs/obvivia-s3/S3Server.java) on 127.0.0.1:18090, storing the
# buckets' objects under /var/tmp/ci-services/obvivia-s3 (storage.endpoint of the test settings).
# Idempotent: starts it if not running.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
RUN=/var/tmp/ci-services
mkdir -p "$RUN/obvivia-s3"
if ! curl -s -o /dev/null http://127.0.0.1:18090/ 2>/dev/null; then
  (setsid java "$ROOT/stubs/obvivia-s3/S3Server.java" 18090 "$RUN/obvivia-s3" </dev/null >"$RUN/obvivia-s3.log" 2>&1 &)
  for _ in $(seq 1 30); do
    curl -s -o /dev/null http://127.0.0.1:18090/ 2>/dev/null && break
    sleep 1
  done
fi
echo "obvivia-s3: S3 stand-in on 127.0.0.1:18090, objects in $RUN/obvivia-s3"
