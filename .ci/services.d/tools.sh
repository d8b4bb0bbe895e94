#!/usr/bin/env bash
# 001_tools: loads the tools / zentao / code_generate schemas and seed rows into the local MariaDB,
# and starts a Debian openssh-server on 127.0.0.1:2222 (own config, accepting the old algorithms
# ganymed-ssh2 262 speaks) with user toolslog / toolslog123 and dated log files for the seeded
# log node (easy_log_nodes). Idempotent: installs via apt if absent, starts sshd if not running.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
RUN=/var/tmp/ci-services
DIR=$RUN/tools-sshd
LOGS=$RUN/tools-logs
mkdir -p "$DIR" "$LOGS" /run/sshd

# --- schema and seed rows ---------------------------------------------------
for f in tools zentao code_generate; do
  mariadb --socket="$RUN/mysqld.sock" -uroot < "$ROOT/001_tools/src/main/resources/db/$f.sql"
done

# --- sshd -------------------------------------------------------------------
if ! [ -x /usr/sbin/sshd ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq openssh-server >/dev/null
fi
id toolslog >/dev/null 2>&1 || useradd -m -s /bin/bash toolslog
echo 'toolslog:toolslog123' | chpasswd
[ -f "$DIR/ssh_host_rsa_key" ] || ssh-keygen -q -t rsa -b 2048 -N '' -f "$DIR/ssh_host_rsa_key"
cat > "$DIR/sshd_config" <<CNF
Port 2222
ListenAddress 127.0.0.1
HostKey $DIR/ssh_host_rsa_key
PidFile $DIR/sshd.pid
HostKeyAlgorithms +ssh-rsa
KexAlgorithms +diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha1
MACs +hmac-sha1
PasswordAuthentication yes
KbdInteractiveAuthentication no
PubkeyAuthentication no
UsePAM no
PermitRootLogin no
AllowUsers toolslog
CNF
if ! { [ -f "$DIR/sshd.pid" ] && kill -0 "$(cat "$DIR/sshd.pid")" 2>/dev/null; }; then
  (setsid /usr/sbin/sshd -D -f "$DIR/sshd_config" -E "$DIR/sshd.log" </dev/null >/dev/null 2>&1 &)
  for _ in $(seq 1 20); do [ -f "$DIR/sshd.pid" ] && break; sleep 0.5; done
fi

# --- dated log files of the seeded node ---------------------------------------
write_log() {
  local day=$1 f="$LOGS/app-$1.log"
  [ -f "$f" ] && return 0
  for i in $(seq 1 300); do
    case $i in
      120) echo "$day 10:00:$((i % 60)) ERROR OrderService - order 1001 failed: timeout" ;;
      150) echo "$day 10:02:$((i % 60)) WARN  OrderService - order 1002 retry" ;;
      *)   echo "$day 09:$((i / 60)):$((i % 60)) INFO  App - heartbeat $i" ;;
    esac
  done > "$f"
}
write_log 2024-03-05
write_log "$(date +%F)"
chmod -R a+rX "$LOGS"
echo "tools: seed loaded, sshd on 127.0.0.1:2222 (toolslog), logs in $LOGS"
