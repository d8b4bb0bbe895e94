#!/usr/bin/env bash
# 004_obvivia: the AWS stand-ins, idempotent (each started if not running):
#   stubs/obvivia-s3/S3Server.java   127.0.0.1:18090, the buckets' objects under /var/tmp/ci-services/obvivia-s3
#                                    (storage.endpoint of the test and local settings)
#   stubs/obvivia-sns/SnsServer.java 127.0.0.1:18091, the published messages under /var/tmp/ci-services/obvivia-sns
#                                    (sns.endpoint of the test and local settings)
#   stubs/obvivia-sat/FakeSat.java   127.0.0.1:18092, the SAT and PAC services of a local run, what it stamped kept
#                                    while it runs (sat.* of configuration.properties, pac.* of facturable-local.properties)
#   stubs/obvivia-sfn/StepFunctionsServer.java 127.0.0.1:18093, the started executions' inputs under
#                                    /var/tmp/ci-services/obvivia-sfn (stepfunctions.endpoint of the test and local settings)
#   stubs/obvivia-geocoder/GeocoderServer.java 127.0.0.1:18094, the geocoder of Localizar, its places in the stand-in
#                                    (maps.endpoint and maps.key of the test and local settings)
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
RUN=/var/tmp/ci-services

# start NAME SOURCE PORT: runs the stand-in with its port and folder and waits until it answers
start() {
  mkdir -p "$RUN/$1"
  if ! curl -s -o /dev/null "http://127.0.0.1:$3/" 2>/dev/null; then
    (setsid java "$ROOT/$2" "$3" "$RUN/$1" </dev/null >"$RUN/$1.log" 2>&1 &)
    for _ in $(seq 1 30); do
      curl -s -o /dev/null "http://127.0.0.1:$3/" 2>/dev/null && break
      sleep 1
    done
  fi
  echo "$1: stand-in on 127.0.0.1:$3, files in $RUN/$1"
}

start obvivia-s3 stubs/obvivia-s3/S3Server.java 18090
start obvivia-sns stubs/obvivia-sns/SnsServer.java 18091
start obvivia-sat stubs/obvivia-sat/FakeSat.java 18092
start obvivia-sfn stubs/obvivia-sfn/StepFunctionsServer.java 18093
start obvivia-geocoder stubs/obvivia-geocoder/GeocoderServer.java 18094
