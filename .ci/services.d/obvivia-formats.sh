#!/usr/bin/env bash
# 004_obvivia: the print formats and templates the program reads from its store, put in the local
# run's store (the S3 stand-in that obvivia-aws.sh starts; storage.* of facturable-local.properties):
# 004_obvivia/src/main/resources/reports/* (each .jrxml compiled into its .jasper) and templates/*,
# each under the same key, by ObviviaFormatos.java on 004_obvivia's class path. Idempotent.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
RUN=/var/tmp/ci-services
RES="$ROOT/004_obvivia/src/main/resources"
CP="$RUN/obvivia-formatos.cp"
mvn -q -B -o -f "$ROOT/004_obvivia/pom.xml" dependency:build-classpath -Dmdep.outputFile="$CP" >/dev/null 2>&1 \
  || mvn -q -B -f "$ROOT/004_obvivia/pom.xml" dependency:build-classpath -Dmdep.outputFile="$CP" >/dev/null
java -cp "$(cat "$CP")" "$ROOT/.ci/services.d/ObviviaFormatos.java" "$RES/facturable-local.properties" "$RES" >"$RUN/obvivia-formatos.log" 2>&1
echo "obvivia formats: $(grep -c '^http' "$RUN/obvivia-formatos.log") files in the local run's store"
